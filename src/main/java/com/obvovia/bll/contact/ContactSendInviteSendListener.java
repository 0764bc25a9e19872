/*
 * When the send button is clicked, sends the typed message as SMS to each phone number in the
 * recipients field, or shows a toast if that field is empty.
 */
package com.obvovia.bll.contact;

import android.telephony.gsm.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obvovia.R;

import java.util.List;

//发送短信
class ContactSendInviteSendListener implements View.OnClickListener {
	final ContactSendInviteAct activity;
	
	ContactSendInviteSendListener(ContactSendInviteAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String recivers=activity.phoneInput.getText().toString();
		if(!TextUtils.isEmpty(recivers)){
			// Splitting on ";" matches the "number;" text that picking a contact appends. Empty
			// pieces, such as those from ";;", are skipped below.
			String[] tokens = recivers.split(";");
			
			String text = activity.contentText.getText().toString();	
	        SmsManager smsManager = SmsManager.getDefault();
	        // divideMessage breaks long text into parts that each fit one SMS. Every part goes to
	        // every recipient, so 2 numbers and 3 parts make 6 messages.
	        List<String> divideContents = smsManager.divideMessage(text);
		
	        for(int i = 0; i<tokens.length;i++){
	        	if (TextUtils.isEmpty(tokens[i])) continue;
	        	for (String String : divideContents){
	        		smsManager.sendTextMessage(tokens[i], null, String, null, null);
	        	}
	        }
			// The success toast appears once the send calls return. No sent or delivery intents
			// are passed to them.
			Toast.makeText(activity, activity.resources.getString(R.string.send_success), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(activity, activity.resources.getString(R.string.not_null), Toast.LENGTH_LONG).show();
		}
		
		
	}
	
}
