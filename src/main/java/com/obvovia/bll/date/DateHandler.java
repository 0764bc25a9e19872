/*
 * Runs on the looper of the thread that built DateView and turns DateView's message codes into UI
 * updates. Code 3 ends a successful page load, 7 redraws after a portrait arrives, and 1 undoes a
 * failed page load.
 */
package com.obvovia.bll.date;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class DateHandler extends Handler {
	final DateView owner;
	DateHandler(DateView dv) {
		owner = dv;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 3) {
			/** 恢复加载更多按钮，隐藏加载进度 **/
			owner.footerMoreLayout.setVisibility(View.VISIBLE);
			owner.footerLoadingLayout.setVisibility(View.GONE);
			owner.loadingDialog.dismiss();

			// obj holds the raw number of users the server returned for the page; fewer than
			// pageSize means there is no further page, e.g. 9 < 15 shows the last-page toast.
			if ((Integer) msg.obj < owner.pageSize) {
				Toast.makeText(owner.context, "数据已经加载到最后一页!",
						30).show();
			}

			// Both adapters wrap the same userList, so both must be told that it changed.
			owner.listAdapter.notifyDataSetChanged();
			owner.gridAdapter.notifyDataSetChanged();

		}
		if (msg.what == 7) {
			owner.listAdapter.notifyDataSetChanged();
			owner.gridAdapter.notifyDataSetChanged();
		}

		if (msg.what == 1) {

			owner.footerMoreLayout.setVisibility(View.VISIBLE);
			owner.footerLoadingLayout.setVisibility(View.GONE);
			owner.loadingDialog.dismiss();

			// loadMore raised pageIndex before sending the request, so a failure steps it back and
			// the next load-more asks for the same page again.
			owner.pageIndex--;
			Toast.makeText(owner.context, "获取用户失败！", Toast.LENGTH_SHORT)
					.show();
		}
		if (msg.what == 20) {
			new Thread(new DataLoadRunnable(this));
		}
	}
}
