package com.obvovia.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obvovia.model.ShareDraft;

class AlbumAdapterResultHandler extends Handler {
	final AlbumAdapter adapter;

	AlbumAdapterResultHandler(AlbumAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 10) {
			// When the removed item started a new day, the item that shifts into its index takes
			// over that flag; if it was the last item, no flag moves.
			if (((ShareDraft) adapter.items.get(adapter.selectedIndex)).getStartsNewDay()) {
				adapter.items.remove(adapter.selectedIndex);
				if (adapter.selectedIndex < adapter.items.size()) {
					((ShareDraft) adapter.items.get(adapter.selectedIndex)).setStartsNewDay(true);
				}
			} else {
				adapter.items.remove(adapter.selectedIndex);
			}
			adapter.deleteDialog.dismiss();
			adapter.notifyDataSetChanged();
		}
		if (msg.what == 11) {
			adapter.deleteDialog.dismiss();
			Toast.makeText(adapter.context, "删除失败！", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
