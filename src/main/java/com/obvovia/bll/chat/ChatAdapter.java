/*
 * Binds each ShareRecord in the chat list to a left row (others' messages, view type 0) or a right
 * row (the current user's, type 1). getView inflates a layout and caches its views in a
 * ChatViewHolder, or takes the holder from a recycled row. It then sets portrait, text or
 * voice-play views, picture, timestamp and click handlers from the record. It reads
 * ChatWindowActivity fields such as pendingPosition, the portrait files and peerUser, and each
 * listener gets this adapter so it can reach the activity.
 */
package com.obvovia.bll.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.ViewExt.PlayerImage;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.model.ShareRecord;
import com.obvovia.util.BitmapUtil;
import com.obvovia.util.DateFormats;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.ArrayList;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

class ChatAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * A raw list read by position. Every element is cast to ShareRecord, so any other element
     * fails when its row is bound.
     */
    ArrayList items;
    final ChatWindowActivity activity;

    public ChatAdapter(ChatWindowActivity activity, Context context, ArrayList items) {
        super();
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 when the record's sender id equals the current user's id, else 0. These two
        // values must stay within getViewTypeCount's 2, and the same value picks both the layout
        // and the later branches in getView.
        return ((ShareRecord) getItem(position)).getSenderId().getId().equals(Obvovia.getInstance().getCurrentUser().getUserId().getId()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONArray shares = null;
        View row = convertView;
        Photo photo;
        int itemViewType = getItemViewType(position);
        ChatViewHolder chatViewHolder;
        // A null convertView means there is no recycled row: the layout for this type is inflated
        // and its views are looked up once. Only left rows fill talkBackground; right rows leave
        // it null, which is why it is used only for type 0.
        if (convertView == null) {
            ChatViewHolder holder = new ChatViewHolder();
            switch (itemViewType) {
                case 0:
                    row = View.inflate(this.context, R.layout.chat_window_item_left, null);
                    holder.popBackground = (RelativeLayout) row.findViewById(R.id.ll_chat_window_item_left_pop_bg);
                    holder.portrait = (ImageView) row.findViewById(R.id.iv_chat_window_item_left_portrait);
                    holder.contentText = (TextView) row.findViewById(R.id.tv_chat_window_item_left_content);
                    holder.picture = (ImageView) row.findViewById(R.id.iv_chat_window_item_left_picture);
                    holder.playContent = (TextView) row.findViewById(R.id.tv_chat_window_item_left_play_content);
                    holder.pictureShadow = (ImageView) row.findViewById(R.id.iv_chat_window_item_left_picture_shadow);
                    holder.timeText = (TextView) row.findViewById(R.id.tv_chat_window_item_left_time);
                    holder.introducePicture = (ImageView) row.findViewById(R.id.iv_chat_window_item_Introduce_left_picture);
                    holder.pictureLayout = (RelativeLayout) row.findViewById(R.id.iv_chat_window_item_left_picture_layout);
                    holder.talkBackground = (RelativeLayout) row.findViewById(R.id.ic_talk_background);
                    holder.introducePlay = (RelativeLayout) row.findViewById(R.id.iv_chat_window_item_Introduce_left_play);
                    holder.playerImage = (PlayerImage) row.findViewById(R.id.left_play_picture_bk);
                    break;
                case 1:
                    row = View.inflate(this.context, R.layout.chat_window_item_right, null);
                    holder.popBackground = (RelativeLayout) row.findViewById(R.id.ll_chat_window_item_right_pop_bg);
                    holder.portrait = (ImageView) row.findViewById(R.id.iv_chat_window_item_right_portrait);
                    holder.contentText = (TextView) row.findViewById(R.id.tv_chat_window_item_right_content);
                    holder.playContent = (TextView) row.findViewById(R.id.tv_chat_window_item_right_play_content);
                    holder.picture = (ImageView) row.findViewById(R.id.iv_chat_window_item_right_picture);
                    holder.pictureShadow = (ImageView) row.findViewById(R.id.iv_chat_window_item_right_picture_shadow);
                    holder.timeText = (TextView) row.findViewById(R.id.tv_chat_window_item_right_time);
                    holder.introducePicture = (ImageView) row.findViewById(R.id.iv_chat_window_item_Introduce_right_picture);
                    holder.pictureLayout = (RelativeLayout) row.findViewById(R.id.iv_chat_window_item_right_picture_layout);
                    holder.introducePlay = (RelativeLayout) row.findViewById(R.id.iv_chat_window_item_Introduce_right_play);
                    holder.playerImage = (PlayerImage) row.findViewById(R.id.right_play_picture_bk);
                    break;
            }
            row.setTag(holder);
            chatViewHolder = holder;
        } else {
            row = convertView;
            chatViewHolder = (ChatViewHolder) convertView.getTag();
        }
        // A recycled row may still be animating playback for an earlier position. The animation
        // keeps running only when this is pendingPosition, the row whose playback was last tapped.
        if (position != this.activity.pendingPosition && chatViewHolder.playerImage.isAnimating()) {
            chatViewHolder.playerImage.stopAnimation();
        }
        ShareRecord shareRecord = (ShareRecord) this.items.get(position);
        JSONObject extras = null;
        try {
            // Extras are optional. Empty JSON leaves extras null, and malformed JSON is printed
            // and treated the same way.
            if (!TextUtils.isEmpty(shareRecord.getExtrasJson())) {
                extras = new JSONObject(shareRecord.getExtrasJson());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The path is looked up twice: once to test found, once to read the object, which is cast
        // to JSONArray.
        if (extras != null && extras.findObjectForPath("share").found) {
            shares = (JSONArray) extras.findObjectForPath("share").object;
        }
        Photo shownUser = new Photo();
        // Without a share, the shared-user picture is hidden and the shown user takes the sender's
        // gender and name. Its user id stays unset.
        if (shares == null || shares.length() < 1) {
            shownUser.setGender(shareRecord.getSenderGender());
            shownUser.setNickname(shareRecord.getSenderName());
            chatViewHolder.introducePicture.setVisibility(View.GONE);
            photo = shownUser;
        } else {
            chatViewHolder.introducePicture.setVisibility(View.VISIBLE);
            try {
                // Only the first share entry is used. Its uid, gd and nm fields become the shown
                // user's id, gender and nickname.
                JSONObject share = shares.getJSONObject(0);
                String uid = share.optString("uid");
                String gender = share.optString("gd");
                String nickname = share.optString("nm");
                shownUser.setUserId(new MongoId(uid));
                shownUser.setGender(gender);
                shownUser.setNickname(nickname);
                Object cachedPortrait = new UserApiClient().getCachedPortrait(shownUser.getUserId().getId(), this.activity, shownUser.getUserId().getId(), "jpg", 122, null, 604800);
                // Only a File result is shown. Any other result clears the image.
                if (cachedPortrait instanceof File) {
                    chatViewHolder.introducePicture.setImageURI(Uri.fromFile((File) cachedPortrait));
                } else {
                    chatViewHolder.introducePicture.setImageDrawable(null);
                }
                // This rewrites the record's content on every bind, replacing whatever they held.
                shareRecord.setContent(new StringBuffer().append("推荐给你用户：").append(shownUser.getNickname()).append("\n").append("点击图片查看他(她)").toString());
                photo = shownUser;
            } catch (Exception e2) {
                e2.printStackTrace();
                photo = shownUser;
            }
        }
        if (itemViewType == 0) {
            // getGender() must be non-null. "M" in any case picks the male drawable, and any
            // other value picks the female one.
            if (photo.getGender().equalsIgnoreCase("M")) {
                chatViewHolder.talkBackground.setBackgroundResource(R.drawable.ic_talk_pic_male);
            } else {
                chatViewHolder.talkBackground.setBackgroundResource(R.drawable.ic_talk_pic_female);
            }
        }
        // Listeners are created on every bind, so a recycled row acts on the record and position
        // bound now, not on the one it showed before.
        chatViewHolder.introducePicture.setOnClickListener(new ShareUserClickListener(this, photo));
        chatViewHolder.popBackground.setOnLongClickListener(new ItemLongClickListener(this, shareRecord));
        chatViewHolder.popBackground.setOnClickListener(new ItemClickListener(this, shareRecord, position, chatViewHolder));
        // isValid records are shown as playback rows: the text and picture are hidden and the play
        // view shows the content.
        if (shareRecord.isValid()) {
            chatViewHolder.contentText.setVisibility(View.GONE);
            chatViewHolder.picture.setVisibility(View.GONE);
            chatViewHolder.introducePlay.setVisibility(View.VISIBLE);
            // Null or empty content clears the label, since a recycled row may still carry older
            // text.
            if (shareRecord.getContent() == null || shareRecord.getContent().equals("")) {
                chatViewHolder.playContent.setText("");
            } else {
                chatViewHolder.playContent.setText(shareRecord.getContent());
            }
        } else {
            chatViewHolder.contentText.setVisibility(View.VISIBLE);
            chatViewHolder.picture.setVisibility(View.VISIBLE);
            chatViewHolder.introducePlay.setVisibility(View.GONE);
        }
        // Left rows show the peer: the activity's otherPortraitFile decoded with sizes 100 and
        // 100, or a default image by gender. Their text is formatted with the peer's nickname
        // first and the fixed self label second. Right rows below swap the two names and use
        // selfPortraitFile and the current user's gender.
        if (itemViewType == 0) {
            if (this.activity.otherPortraitFile != null) {
                chatViewHolder.portrait.setImageBitmap(BitmapUtil.decodeSampledBitmap(this.activity.otherPortraitFile.getAbsolutePath(), 100, 100));
            } else if (photo.getGender().equalsIgnoreCase("M")) {
                chatViewHolder.portrait.setImageResource(R.drawable.ic_default_male);
            } else {
                chatViewHolder.portrait.setImageResource(R.drawable.ic_default_female);
            }
            // Text is set from non-empty content and cleared otherwise.
            if (shareRecord.getContent() != null && !shareRecord.getContent().equals("")) {
                chatViewHolder.contentText.setText(Obvovia.getInstance().formatMessage(shareRecord.getContent(), this.activity.peerUser.getNickname(), "我"));
            } else {
                chatViewHolder.contentText.setText("");
            }
        } else if (itemViewType == 1) {
            if (this.activity.selfPortraitFile != null) {
                chatViewHolder.portrait.setImageBitmap(BitmapUtil.decodeSampledBitmap(this.activity.selfPortraitFile.getAbsolutePath(), 100, 100));
            } else if (Obvovia.getInstance().getCurrentUser().getGender().equalsIgnoreCase("M")) {
                chatViewHolder.portrait.setImageResource(R.drawable.ic_default_male);
            } else {
                chatViewHolder.portrait.setImageResource(R.drawable.ic_default_female);
            }
            if (shareRecord.getContent() != null && !shareRecord.getContent().equals("")) {
                chatViewHolder.contentText.setText(Obvovia.getInstance().formatMessage(shareRecord.getContent(), "我", this.activity.peerUser.getNickname()));
            } else {
                chatViewHolder.contentText.setText("");
            }
        }
        // A record with a picture URL shows only the picture frame and hides the bubble. A record
        // without one shows only the bubble.
        if (TextUtils.isEmpty(shareRecord.getPictureUrl())) {
            chatViewHolder.pictureLayout.setVisibility(View.GONE);
            chatViewHolder.popBackground.setVisibility(View.VISIBLE);
        } else {
            chatViewHolder.pictureLayout.setVisibility(View.VISIBLE);
            chatViewHolder.popBackground.setVisibility(View.GONE);
            // getFile may be null while a URL is set. The image is then cleared so a recycled row
            // shows no older picture.
            if (shareRecord.getFile() != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the bounds into options. Those bounds, with -1 and
                // 128*128 = 16384, go to computeSampleSize to choose inSampleSize, and the second
                // decode loads the bitmap itself.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(shareRecord.getFile().getAbsolutePath(), options);
                options.inSampleSize = BitmapUtil.computeSampleSize(options, -1, 128 * 128);
                options.inJustDecodeBounds = false;
                chatViewHolder.picture.setImageBitmap(BitmapFactory.decodeFile(shareRecord.getFile().getAbsolutePath(), options));
            } else {
                chatViewHolder.picture.setImageDrawable(null);
            }
        }
        // A null date gives an empty time string.
        String format = shareRecord.getDate() == null ? "" : DateFormats.TimeFormat.format(shareRecord.getDate());
        // show the time only when at least five minutes passed since the previous message
        boolean showTime = shareRecord.getDate() == null || position - 1 < 0 || (shareRecord.getDate().getTime() - ((ShareRecord) this.items.get(position - 1)).getDate().getTime()) / 1000 >= 300;
        if (showTime) {
            chatViewHolder.timeText.setVisibility(View.VISIBLE);
            chatViewHolder.timeText.setText(format);
        } else {
            chatViewHolder.timeText.setVisibility(View.GONE);
        }
        // The picture gets a press highlight, a tap that opens it and a long press that opens the
        // message dialog. The portrait tap acts only on type 0 rows.
        chatViewHolder.picture.setOnTouchListener(new PressHighlightListener(this, chatViewHolder));
        chatViewHolder.picture.setOnClickListener(new ItemShareListener(this, shareRecord));
        chatViewHolder.picture.setOnLongClickListener(new ItemLongPressListener(this, shareRecord));
        chatViewHolder.portrait.setOnClickListener(new AvatarClickListener(this, position));
        return row;
    }
}
