/*
 * Feeds the invite screen's phone contacts into a list view, one row per entry in the activity's
 * contacts list, showing each Thumbnail's name and photo. The count is read from that list each
 * time, so rows and count follow whatever the activity loaded last.
 */
package com.obvovia.bll.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.Thumbnail;

class ContactInviteListAdapter extends BaseAdapter {
	final ContactSendInviteAct activity;

	ContactInviteListAdapter(ContactSendInviteAct activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return this.activity.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so the click listener reads rows through the activity's contacts list, and
		// other code can use the name view's tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered, and every field of a recycled
		// row is set again below.
		if (convertView == null) {
			convertView = View.inflate(
					this.activity.getApplicationContext(),
					R.layout.contact_lvitem_adresslist, null);
		}
		
		Thumbnail thumb = (Thumbnail) this.activity.contacts.get(position);
		
		TextView tv_name = (TextView) convertView.findViewById(R.id.tvDisplayName_AddressList_lvItem);
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.ivHead_addressList_lvItem);
		
		tv_name.setText(thumb.getContactName());
		// The name view's tag holds the phone so it can be read back from the row.
		tv_name.setTag(thumb.getPhone());
		// When a contact has no photo, the default male icon replaces any picture left over from a
		// recycled row.
		if (thumb.getPhoto() != null) {
			iv_head.setImageBitmap(thumb.getPhoto());
		} else {
        	iv_head.setImageDrawable(this.activity.getResources().getDrawable(
																R.drawable.ic_default_male));
		}
		
		return convertView;
	}
	
}
