/*
 * Builds rows for choosing contacts to share with, each with a checkbox mirroring the contact's
 * selected flag. Rows come from the shared ContactManager contacts. When selectedOnly is set, each
 * entry from items is matched by user id back to that shared list, so the checkbox toggles the
 * shared object. Every bind attaches a fresh ContactShareCheckListener bound to the row's contact,
 * and the Photo is kept as the row's tag.
 */
package com.obvovia.bll.contact;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 通讯录查询结果适配器 */
public class ContactShareAdapter extends BaseAdapter {
	
	private List items = new ArrayList();
	/**
	 * When true, getCount uses items and getView maps each item to the shared list by user id.
	 */
	private boolean selectedOnly;
	Resources resources = Obvovia.getInstance().getAppContext().getResources();
	
	// 获取项列表
	public List getItems() { return this.items; }
	
	public void setSelectedOnly(boolean selectedOnly) {
		this.selectedOnly = selectedOnly;
	}
	
	@Override
	public int getCount() {
		return this.selectedOnly ? this.items.size() : ContactManager.getInstance().getContacts().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0. The tag set on each row carries its Photo
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(Obvovia.getInstance().getAppContext(), R.layout.contact_lvitem_contact_share, null);
		}
		TextView tv_alphabet = (TextView) convertView.findViewById(R.id.tv_alphabet_Contact);
		TextView tv_name_Contact = (TextView) convertView.findViewById(R.id.tv_name_Contact);
		TextView tv_tonglu_Contact = (TextView) convertView.findViewById(R.id.tv_tonglu_Contact);
		ImageView iv_head_Contact = (ImageView) convertView.findViewById(R.id.iv_head_Contact);
		CheckBox cb_contactLvItem_shareToMyFriend = (CheckBox) convertView.findViewById(R.id.cb_contactLvItem_shareToMyFriend);
		
		Photo thumb = null;
		if (this.selectedOnly) {
			thumb = (Photo) this.items.get(position);
		}
		
		Photo realthumb = null;
		int index = -1;
		if (thumb != null) {
			// This is a linear search over the whole shared list, and the last match wins if ids
			// repeat. Each bind therefore scans every contact.
			for (int i = 0; i < ContactManager.getInstance().getContacts().size(); i++) {
				if (ContactManager.getInstance().getContacts().get(i).getUserId().getId().equals(thumb.getUserId().getId())) {
					index = i;
				}
			}
		}
		
		if (index != -1) {
			realthumb = ContactManager.getInstance().getContacts().get(index);
		} else {
			// With no id match, or with selectedOnly off, the shared list is indexed by position.
			// For example, an unmatched item at position 2 shows whatever contact sits at index 2.
			realthumb = ContactManager.getInstance().getContacts().get(position);
		}
		
		// The checkbox mirrors isSelected. Both branches are needed because rows are recycled.
		if (realthumb.isSelected()) {
			cb_contactLvItem_shareToMyFriend.setChecked(true);
		} else {
			cb_contactLvItem_shareToMyFriend.setChecked(false);
		}
		
		
		String subtitle = realthumb.getIndexLetter();
		tv_alphabet.setClickable(false);
		if (realthumb.isGroupHeader()) {
			tv_alphabet.setVisibility(View.VISIBLE);
			tv_alphabet.setText(subtitle);
		} else {
			tv_alphabet.setVisibility(View.GONE);
		}
		
		File headPhoto = realthumb.getPortraitFile();
		if (headPhoto != null) {
            iv_head_Contact.setImageURI(Uri.fromFile(headPhoto));
        } else {
        	// Without a portrait file, one default icon is used whatever the contact's gender.
        	iv_head_Contact.setImageResource(R.drawable.friend_ic_default_portrait);
        }
		
		// A new listener is attached on every bind, so a recycled row's checkbox toggles the
		// contact it now shows rather than an earlier one.
		cb_contactLvItem_shareToMyFriend.setOnClickListener(new ContactShareCheckListener(this, realthumb));//为CheckBox添加监听器
		
		if(TextUtils.isEmpty(realthumb.getMemoName())){
			tv_name_Contact.setText(realthumb.getNickname());
		}else{
			tv_name_Contact.setText(realthumb.getMemoName());
		}
		tv_tonglu_Contact.setText(realthumb.getSameStationCount()+resources.getString(R.string.zhan_tonglu));
		
		convertView.setTag(realthumb);
		
		return convertView;
	}
}
