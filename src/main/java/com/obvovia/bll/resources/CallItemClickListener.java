/*
 * Starts a phone call to the number held in the clicked row's view tag, or shows a long toast when
 * that tag's text is empty.
 */
package com.obvovia.bll.resources;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obvovia.R;

class CallItemClickListener implements AdapterView.OnItemClickListener {
	final DetailResourceAct activity;

	CallItemClickListener(DetailResourceAct activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's tag must be non-null because toString is called before the emptiness check.
		String str = view.getTag().toString();
		if (!TextUtils.isEmpty(str)) {
			// A tag of 12345 gives the URI tel:12345, and ACTION_CALL places the call directly
			// instead of opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(new StringBuilder("tel:").append(str).toString()));
			this.activity.startActivity(intent);
		}
		else {
			Toast.makeText(activity, this.activity.resources.getString(R.string.cant_aquire_tel), Toast.LENGTH_LONG).show();
		}
	}

}
