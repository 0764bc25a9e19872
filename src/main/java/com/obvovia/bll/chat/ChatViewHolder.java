/*
 * Caches a chat row's child views. They are stored as the row's tag so that recycled rows skip the
 * view lookups. talkBackground is filled only for left rows.
 */
package com.obvovia.bll.chat;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.ViewExt.PlayerImage;

class ChatViewHolder {
    TextView contentText;
    RelativeLayout introducePlay;
    ImageView introducePicture;
    ImageView pictureShadow;
    RelativeLayout pictureLayout;
    RelativeLayout talkBackground;
    ImageView portrait;
    RelativeLayout popBackground;
    ImageView picture;
    PlayerImage playerImage;
    TextView playContent;
    TextView timeText;

    ChatViewHolder() {
    }
}
