/*
 * Builds rows for a contact list from the shared ContactManager contacts, or from its own items
 * list when selectedOnly is set. Each row shows a section letter for group headers, a portrait
 * file or a gender-based default icon, a gender-based background, the memo name or nickname, and a
 * count followed by a string resource. getCount and getView both pick their source from
 * selectedOnly. Items are cast to Photo, so the list returned by getItems must hold only Photo
 * objects.
 */
package com.obvovia.bll.contact;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.bll.contact.cache.ContactManager;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 通讯录查询结果适配器 */
public class ContactListAdapter extends BaseAdapter {
	
	private List items = new ArrayList();
	/**
	 * Flipping it changes both the count and the source of rows, so the list has to be redrawn for
	 * them to agree.
	 */
	private boolean selectedOnly;
	/**
	 * Resolved once from the application context when the adapter is built, and used only for the
	 * count's suffix text.
	 */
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
		// Returns null, and getItemId returns 0. The row's tag is where each row's contact is kept
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(Obvovia.getInstance().getAppContext(), R.layout.contact_lvitem_contact, null);
		}
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.contact_layout);
		TextView tv_alphabet = (TextView) convertView.findViewById(R.id.tv_alphabet_Contact);
		TextView tv_name_Contact = (TextView) convertView.findViewById(R.id.tv_name_Contact);
		TextView tv_tonglu_Contact = (TextView) convertView.findViewById(R.id.tv_tonglu_Contact);
		ImageView iv_head_Contact = (ImageView) convertView.findViewById(R.id.iv_head_Contact);
		TextView tv_contact_sex = (TextView) convertView.findViewById(R.id.tv_sex_contact);
		// The sex badge starts hidden and nothing here shows it, though its background is still
		// set below.
		tv_contact_sex.setVisibility(View.GONE);
		
		Photo contact;
		if (this.selectedOnly) {
			contact = (Photo) this.items.get(position);
		} else {
			contact = ContactManager.getInstance().getContacts().get(position);
		}
		
		String subtitle = contact.getIndexLetter();
		tv_alphabet.setClickable(false);
		// Only group-header rows show the index letter. Other rows hide it so that a recycled row
		// drops a letter it showed before.
		if (contact.isGroupHeader()) {
			tv_alphabet.setVisibility(View.VISIBLE);
			tv_alphabet.setText(subtitle);
		} else {
			tv_alphabet.setVisibility(View.GONE);
		}
		
		File headPhoto = contact.getPortraitFile();
		if (headPhoto != null) {
            iv_head_Contact.setImageURI(Uri.fromFile(headPhoto));
        } 
        else {
        	// getGender equal to "M" (any case) picks the male icons. Every other value,
        	// including empty, picks female. A null value throws.
        	if(contact.getGender().equalsIgnoreCase("M")){
        		iv_head_Contact.setImageResource(R.drawable.ic_default_male);
        		tv_contact_sex.setBackgroundResource(R.drawable.map_ic_male);
        	}else{
        		iv_head_Contact.setImageResource(R.drawable.ic_default_female);
        		tv_contact_sex.setBackgroundResource(R.drawable.map_ic_female);
        	}
        }
		//修改人物的颜色
		if(contact.getGender().equalsIgnoreCase("M")){
			// This uses the same gender test as the icon choice: "M" in any case gets one
			// selector, and any other value gets the other.
			ll.setBackgroundResource(R.drawable.selector_color_black_textcolora);
		}else{
			ll.setBackgroundResource(R.drawable.selector_color_black_textcolorb);
		}
		
		//固定ID的账号不显示通路
		if("000000000000000000000001".equals(contact.getUserId().getId())){
			// INVISIBLE rather than GONE keeps the count view's space, so this row lines up with
			// the others.
			tv_tonglu_Contact.setVisibility(View.INVISIBLE);
		}else{
			tv_tonglu_Contact.setVisibility(View.VISIBLE);
		}
		
		// The name falls back to getNickname when getMemoName is null or empty.
		if(TextUtils.isEmpty(contact.getMemoName())){
			tv_name_Contact.setText(contact.getNickname());
		}else{
			tv_name_Contact.setText(contact.getMemoName());
		}
		// The count is joined directly to the resource text. For example, a count of 3 gives "3"
		// followed by that string.
		tv_tonglu_Contact.setText(contact.getSameStationCount()+resources.getString(R.string.zhan_tonglu));
		
		// The Photo stored as the tag is the only way this adapter exposes a row's contact, since
		// getItem returns null.
		convertView.setTag(contact);
		
		return convertView;
	}
}
