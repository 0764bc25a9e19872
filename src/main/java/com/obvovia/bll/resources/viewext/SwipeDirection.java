package com.obvovia.bll.resources.viewext;

/**
 * Describes the current swipe state. 
 * Tabs may be swiped left, right, or not at all.
 */
enum SwipeDirection {
        /**
         * Declaration order fixes the ordinal values.
         */
        None, Left, Right
}
