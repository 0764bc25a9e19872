/*
 * Holds position values for the swipeable tabs as plain public ints, with no logic beyond a debug
 * string.
 */
package com.obvovia.bll.resources.viewext;

class TabPositions {
        public int oldPos;
        public int leftPos;
        public int rightPos;
        public int currentPos;
        public int targetPos;
        public int nextPos;

        /**
         * Only oldPos, leftPos, rightPos and currentPos are printed, while targetPos and nextPos
         * are left out.
         */
        @Override public String toString() {
                StringBuilder sb = new StringBuilder(25);
                sb.append("oldPos: ");
                sb.append(oldPos);
                sb.append(", ");
                sb.append("leftPos: ");
                sb.append(leftPos);
                sb.append(", ");
                sb.append("rightPos: ");
                sb.append(rightPos);
                sb.append(", ");
                sb.append("currentPos: ");
                sb.append(currentPos);
                return sb.toString();
        }

}
