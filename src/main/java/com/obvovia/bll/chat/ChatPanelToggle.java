package com.obvovia.bll.chat;

import android.view.View;

import com.obvovia.bll.first.FirstPageAct;

/**
 * Static switch that shows or hides the same seven views across the pages of the current
 * FirstPageAct. panelsVisible records which call ran last.
 */
public class ChatPanelToggle {

    static boolean panelsVisible = false;

    /**
     * Needs FirstPageAct.currentInstance and every page field set; any null throws
     * NullPointerException partway, leaving some views changed.
     */
    public static void showPanels(){
        panelsVisible = true;
        FirstPageAct.currentInstance.postsPage.bottomBar.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.discountPage.container.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.datePage.footer.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.chatPage.badge.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.navigateBar.divider.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.routePage.content.setVisibility(View.VISIBLE);
        FirstPageAct.currentInstance.settingPage.header.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden views take no layout space.
     */
    public static void hidePanels(){
        panelsVisible = false;
        FirstPageAct.currentInstance.postsPage.bottomBar.setVisibility(View.GONE);
        FirstPageAct.currentInstance.discountPage.container.setVisibility(View.GONE);
        FirstPageAct.currentInstance.datePage.footer.setVisibility(View.GONE);
        FirstPageAct.currentInstance.chatPage.badge.setVisibility(View.GONE);
        FirstPageAct.currentInstance.navigateBar.divider.setVisibility(View.GONE);
        FirstPageAct.currentInstance.routePage.content.setVisibility(View.GONE);
        FirstPageAct.currentInstance.settingPage.header.setVisibility(View.GONE);
    }

}
