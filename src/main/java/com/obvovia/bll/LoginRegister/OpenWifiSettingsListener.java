/*
 * Click handler that launches the system Wi-Fi settings screen from the dialog's context and then
 * dismisses the dialog.
 */
package com.obvovia.bll.LoginRegister;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class OpenWifiSettingsListener implements View.OnClickListener{
	final NetworkSettingsDialog dialog;
	
	OpenWifiSettingsListener(NetworkSettingsDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes after the launch.
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		dialog.context.startActivity(intent);	
		dialog.dismiss();
	}

}
