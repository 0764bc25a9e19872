package com.obvovia.user;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obvovia.bll.Route.SetRouteAct;

class AccountInfoSetRouteClickListener implements View.OnClickListener {
	final AccountInfoActivity activity;

	AccountInfoSetRouteClickListener(AccountInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isMine) {
			// With routeCount 4 the screen opens; with 5 or more a limit toast shows instead.
			if (activity.routeCount < 5) {
				activity.startActivity(new Intent(activity, SetRouteAct.class));
			} else {
				Toast.makeText(activity, "最多设置五条线路", 100).show();
			}
		}
	}
}
