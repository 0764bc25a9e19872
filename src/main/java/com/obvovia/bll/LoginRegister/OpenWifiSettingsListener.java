package com.obvovia.bll.LoginRegister;

import android.content.Intent;
import android.view.View;

class OpenWifiSettingsListener implements View.OnClickListener{
	final NetworkSettingsDialog dialog;
	
	OpenWifiSettingsListener(NetworkSettingsDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		// Same action string as Settings.ACTION_WIFI_SETTINGS. The dialog closes after the launch.
		Intent intent = new Intent("android.settings.WIFI_SETTINGS");
		dialog.context.startActivity(intent);	
		dialog.dismiss();
	}

}
