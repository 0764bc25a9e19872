/*
 * List adapter over FindFriendFromObvoviaAct.userList for search results. Each row shows nickname,
 * shared-station count, a gender-based background and portrait, and an add button. The button is
 * disabled with a fixed label when the activity reports the user as already in contacts. Row views
 * are recycled, so every bind resets each field rather than relying on earlier state.
 */
package com.obvovia.bll.contact;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.Photo;

/**
 * 查询好友的适配器
 */
class FindFriendResultAdapter extends BaseAdapter {
    final FindFriendFromObvoviaAct host;

    FindFriendResultAdapter(FindFriendFromObvoviaAct findFriendFromObvoviaAct) {
        host = findFriendFromObvoviaAct;
    }

    @Override
    public int getCount() {
        return host.userList.size();
    }

    /**
     * Always null here, along with getItemId returning 0; the listeners read rows from
     * host.userList by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled convertView is reused as is; only a missing one is inflated from the result
        // row layout.
        if (rowView == null) {
            rowView = View.inflate(host, R.layout.contact_lvitem_resultlist_add_friend_view, null);
        }
        LinearLayout resultLinear = (LinearLayout) rowView.findViewById(R.id.result_linear);

        ImageView findFriendUserPortrait = (ImageView) rowView.findViewById(R.id.iv_head_LvItemResultAddFriend);
        TextView findFriendUserNotes = (TextView) rowView.findViewById(R.id.tv_nickName_lvitemResultAddFriend);
        TextView sameStationNum = (TextView) rowView.findViewById(R.id.result_sameStation_num);
        TextView resultAddFriend = (TextView) rowView.findViewById(R.id.result_addfriend);
        // The first time a row is built, the button's layout text is saved as a tag under the key
        // R.id.result_addfriend. A recycled row that showed "已添加好友" can then get its original
        // label back.
        if (resultAddFriend.getTag(R.id.result_addfriend) == null) {
            resultAddFriend.setTag(R.id.result_addfriend, resultAddFriend.getText());
        }
        Photo p = (Photo) host.userList.get(position);

        String notes = p.getNickname();
        Bitmap portrait = p.getPortrait();

        findFriendUserNotes.setText(notes);
        // The count is followed by a fixed suffix; a count of 3 renders as "3站同路".
        sameStationNum.setText(p.getSameStationCount() + "站同路");

        // Gender "M" in any case gets the male background and default portrait; every other value,
        // including "F", gets the female ones.
        if (p.getGender().equalsIgnoreCase("M")) {
            resultLinear.setBackgroundResource(R.drawable.selector_color_black_textcolora);
        } else {
            resultLinear.setBackgroundResource(R.drawable.selector_color_black_textcolorb);
        }

        // A loaded bitmap wins; the default gender drawable is used only while getPortrait returns
        // null.
        if (portrait != null) {
            findFriendUserPortrait.setImageBitmap(portrait);
        } else {
            if (p.getGender().equalsIgnoreCase("M")) {
                findFriendUserPortrait.setImageResource(R.drawable.ic_default_male);
            } else {
                findFriendUserPortrait.setImageResource(R.drawable.ic_default_female);
            }
        }

        // Both branches set clickability and text, so a recycled row never keeps the previous
        // user's button state.
        if (host.isInContacts(p)) {
            resultAddFriend.setClickable(false);
            resultAddFriend.setText("已添加好友");
        } else {
            resultAddFriend.setClickable(true);
            resultAddFriend.setText((CharSequence) resultAddFriend.getTag(R.id.result_addfriend));
        }

        // 添加好友按钮
        resultAddFriend.setOnClickListener(new FindFriendAddClickListener(this, position));

        return rowView;
    }
}
