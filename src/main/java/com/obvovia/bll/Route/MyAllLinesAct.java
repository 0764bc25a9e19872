/*
 * Lists the user's saved routes from the shared SearchHistory recent items and shows their count
 * in the header. From here the user can open a per-route settings screen or the route-creation
 * screen. Route settings are opened for a result, so coming back from them refreshes the list
 * adapter.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.account.SearchHistory;
import com.obvovia.util.ActivityStack;

public class MyAllLinesAct extends Activity {

	TextView routeCountView;

	MyAllRouteAdapter adapter;

	ListView listView;

	Resources resources;

	public void initView() {
		Button addNewLineBtn = (Button) findViewById(R.id.btn_addNewLine);
		TextView tvTextView = (TextView) findViewById(R.id.tv_back_MyLines);
		routeCountView = (TextView) findViewById(R.id.tv_routeCount_MyAllRoute);
		listView = (ListView) findViewById(R.id.lv_MyALlRoute);
		adapter = new MyAllRouteAdapter(this);
		listView.setAdapter(adapter);
		addNewLineBtn.setOnClickListener(new MyAllLinesBackClickListener(this));
		tvTextView.setOnClickListener(new MyAllLinesFinishClickListener(this));
		listView.setOnItemClickListener(new LineItemClickListener(this));

		// The header is the title followed by the count in parentheses, so three saved routes give
		// "title(3)". It is set only here, and onActivityResult does not recompute it.
		String name = resources.getString(R.string.manage_my_routes);
		routeCountView.setText(name
				+ "("
				+ SearchHistory.getInstance().getRecentItems()
						.size() + ")");
	}

	public void openRouteSetting(String routeId) {
		Intent intent = new Intent();
		intent.setClass(this, OneRouteSettingAct.class);
		intent.putExtra("intent_which_route", routeId);
		// Request code 1. OneRouteSettingAct sets result code 1 as soon as it is created, and
		// onActivityResult here refreshes the adapter for any code that comes back.
		startActivityForResult(intent, 1);
	}

	public void addRoute() {
		// Five routes is the cap. With 5 or more entries only a toast is shown and SetRouteAct is
		// not started.
		if (SearchHistory.getInstance().getRecentItems()
				.size() >= 5) {
			// do not have more chance
			Toast.makeText(this,
					resources.getString(R.string.exeed_max_route_count),
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, SetRouteAct.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches refresh the adapter, so every return from a started activity redraws the
		// list from the shared recent items.
		switch (resultCode) {
		case 1:
			adapter.notifyDataSetChanged();
			break;

		default:
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_my_all_route);
		// Assigned before initView, which reads strings through it.
		resources = getResources();
		ActivityStack.getInstance().addActivity(this);
		initView();
	}
}
