package com.obvovia.bll.date;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.app.Obvovia;

class SharePhoneBookClickListener implements View.OnClickListener {

	final UserProfileActivity activity;
	SharePhoneBookClickListener(UserProfileActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		Resources res = activity.getResources();
		// The text is the current user's nickname, then the share_info string, a newline, and the
		// current contact's nickname.
		StringBuffer info = new StringBuffer();
		info.append(Obvovia.getInstance().getCurrentUser().getNickname())
				.append(res.getString(R.string.share_info)).append("\n")
				.append(Obvovia.getInstance().getCurrentContact().getNickname());

		// Needs both a current user and a current contact. The composed text is handed on before
		// the dialog closes.
		activity.onVcardReceived(info.toString());
		Toast.makeText(activity, "分享给电话号码簿中的朋友", Toast.LENGTH_SHORT).show();
		activity.shareDialog.dismiss();
	}

}
