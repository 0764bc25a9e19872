/*
 * Both methods reach through FirstPageAct.currentInstance, so it and every page view must exist
 * when either is called, or a NullPointerException follows. Because they change view visibility,
 * callers belong on the UI thread.
 */
package com.obvovia.bll.chat;

import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

/**
 * Static switch that shows or hides the seven new-message icons across the pages of the current
 * FirstPageAct. panelsVisible records which call ran last.
 */
public class ChatPanelToggle {

    /**
     * Static, so it reflects the last call across all activities. It starts false, and nothing in
     * this class reads it.
     */
    static boolean panelsVisible = false;

    /**
     * Sets the flag before touching any view, so the flag is already true even if a later view
     * call throws.
     */
    public static void showPanels(){
        panelsVisible = true;
        FirstPageAct.currentInstance.postsPage.newMessageIcon.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.discountPage.newMessageIcon.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.datePage.newMessageIcon.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.chatPage.badge.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.navigateBar.newMessageIcon.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.routePage.newMessageIcon.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.settingPage.newMessageIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden icons give up their layout space.
     */
    public static void hidePanels(){
        panelsVisible = false;
        FirstPageAct.currentInstance.postsPage.newMessageIcon.setVisibility(View.GONE);
        FirstPageAct.currentInstance.discountPage.newMessageIcon.setVisibility(View.GONE);
        FirstPageAct.currentInstance.datePage.newMessageIcon.setVisibility(View.GONE);
        FirstPageAct.currentInstance.chatPage.badge.setVisibility(View.GONE);
        FirstPageAct.currentInstance.navigateBar.newMessageIcon.setVisibility(View.GONE);
        FirstPageAct.currentInstance.routePage.newMessageIcon.setVisibility(View.GONE);
        FirstPageAct.currentInstance.settingPage.newMessageIcon.setVisibility(View.GONE);
    }

}
