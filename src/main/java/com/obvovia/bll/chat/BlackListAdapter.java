/*
 * List adapter for the block list, which draws from one of two sources chosen by searchMode: the
 * results list while searching, or ContactManager's blacklist otherwise. getCount, getItem and
 * getView all check the same flag, so they stay consistent between refreshes. Each row's block
 * button opens the unblock dialog for that row's user.
 */
package com.obvovia.bll.chat;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.model.Photo;

import java.util.ArrayList;
import java.util.List;

class BlackListAdapter extends BaseAdapter {
    final BlackListUserAct activity;
    /**
     * Callers fill this through getResults. getView casts each entry to Photo, so only Photo
     * objects may go in.
     */
    List results = new ArrayList();
    boolean searchMode;

    BlackListAdapter(BlackListUserAct blackListUserAct) {
        activity = blackListUserAct;
    }

    public List getResults() {
        return results;
    }

    /**
     * Only flips the source; the list shows the other source once the caller refreshes the
     * adapter.
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public int getCount() {
        return searchMode ? results.size() : ContactManager.getInstance().getBlackList().size();
    }

    @Override
    public Object getItem(int position) {
        return searchMode ? results.get(position) : ContactManager.getInstance().getBlackList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Photo photo;
        ImageView imageView_portrait;
        TextView textview_nickname;
        ImageView imageView_sex;
        Button button_block;
        TextView textview_indexAccessoryView;
        // Rows are reused as they are. Every view below is reset on each bind, so no earlier
        // user's data remains.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.block_list_item, null);
        }

        if (searchMode) {
             photo = (Photo) results.get(position);
        } else {
            photo = ContactManager.getInstance().getBlackList().get(position);
        }
        imageView_portrait = (ImageView) convertView.findViewById(R.id.iv_block_list_item_portrait);
        textview_nickname = (TextView) convertView.findViewById(R.id.tv_block_list_item_nickname);
        imageView_sex = (ImageView) convertView.findViewById(R.id.iv_block_list_item_sexIcon);
        button_block = (Button) convertView.findViewById(R.id.btn_block_BlockListItem);
        textview_nickname.getPaint().setFakeBoldText(true);
        textview_indexAccessoryView = (TextView) convertView.findViewById(R.id.tv_alphabet_Block);

        if (photo.getPortraitFile() != null) {
            imageView_portrait.setImageURI(Uri.fromFile(photo.getPortraitFile()));
        } else {
            imageView_portrait.setImageResource(R.drawable.friend_ic_default_portrait);
        }

        // Only group headers show getIndexLetter in the index header. Others hide it so a
        // recycled row drops an old header.
        if (photo.isGroupHeader()) {
            textview_indexAccessoryView.setText(photo.getIndexLetter());
            textview_indexAccessoryView.setVisibility(View.VISIBLE);
        } else {
            textview_indexAccessoryView.setVisibility(View.GONE);
        }

        String nickname = photo.getNickname();
        textview_nickname.setText(nickname);
        String sex = photo.getGender();
        // Only "M", in any case, gives the male icon. Any other value, including empty or null,
        // gives the female icon.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equalsIgnoreCase("M")) {
                imageView_sex.setImageResource(R.drawable.map_ic_male);
            } else {
                imageView_sex.setImageResource(R.drawable.map_ic_female);
            }
        } else {
            imageView_sex.setImageResource(R.drawable.map_ic_female);
        }

        // A new listener on each bind ties the button to this row's photo and replaces the
        // listener left by the row's previous user.
        button_block.setOnClickListener(new BlackListItemClickListener(this, photo));

        return convertView;
    }

}
