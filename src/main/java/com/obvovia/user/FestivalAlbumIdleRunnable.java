package com.obvovia.user;

/**
 * Runnable tied to the festival album activity whose run method does nothing.
 */
class FestivalAlbumIdleRunnable implements Runnable{
    final FestivalAlbumActivity activity;

    FestivalAlbumIdleRunnable(FestivalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(){

    }
}
