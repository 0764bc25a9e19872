package com.obvovia.bll.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.minezo.net.RelationsApi;
import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.first.FirstPageAct;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xjson.MongoId;

public class BlackListTest extends ChatTestBase {
	/** The blacklist from the settings page, in pinyin letter groups; search; unblock. */
	@Test
	public void blockedUsersAreGroupedSearchedAndUnblocked() throws Exception {
		String zhang = unique("张");
		String bob = unique("Bob");
		MongoId zhangId = register(zhang + "@example.com", zhang, "secret2", "F", null).getJSONObject("result")
				.getJSONObject("user").getMongoId("_id");
		MongoId bobId = register(bob.toLowerCase() + "@example.com", bob, "secret2", "M", null).getJSONObject("result")
				.getJSONObject("user").getMongoId("_id");
		String me = unique("Ann");
		register(me.toLowerCase() + "@example.com", me, "secret1", "M", portrait());
		signIn(me.toLowerCase() + "@example.com", "secret1");
		myId = Obvovia.getInstance().getCurrentUserMongoId();
		for (MongoId id : new MongoId[] { zhangId, bobId }) {
			AtomicReference<Object> reply = new AtomicReference<Object>();
			new RelationsApi().block(new Reply(reply), id);
			waitUntil("the block", () -> reply.get() != null);
		}

		FirstPageAct main = Robolectric.buildActivity(FirstPageAct.class).setup().get();
		main.findViewById(R.id.tab_setting).performClick();
		main.settingPage.findViewById(R.id.cb_setting_blacklist).performClick();
		BlackListUserAct list = open(main, BlackListUserAct.class);
		ListAdapter rows = list.adapter;
		waitUntil("the blacklist", () -> rows.getCount() == 2);
		assertEquals(bob, text(list, 0, R.id.tv_block_list_item_nickname));
		assertEquals("B", text(list, 0, R.id.tv_alphabet_Block));
		assertEquals(zhang, text(list, 1, R.id.tv_block_list_item_nickname));
		assertEquals("Z", text(list, 1, R.id.tv_alphabet_Block));

		EditText search = (EditText) list.findViewById(R.id.edt_search_BlockUser);
		search.setText("张");
		assertEquals(1, rows.getCount());
		assertEquals(zhang, text(list, 0, R.id.tv_block_list_item_nickname));
		search.setText("");
		assertEquals(2, rows.getCount());

		row(list, 0).findViewById(R.id.btn_block_BlockListItem).performClick();
		assertTrue(list.unblockDialog.isShowing());
		list.unblockDialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals(1, rows.getCount());
		waitUntil("the unblock on the server", () -> {
			try {
				return serverRelations().getJSONArray("blocked").length() == 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(zhangId, serverRelations().getJSONArray("blocked").getJSONObject(0).getMongoId("r_id"));

		list.loadBlockList();
		waitUntil("the refreshed list", () -> list.progressBar.getVisibility() == View.INVISIBLE);
		assertEquals(1, rows.getCount());
		assertEquals(zhang, text(list, 0, R.id.tv_block_list_item_nickname));

		search.setText("张");
		assertEquals(zhang, text(list, 0, R.id.tv_block_list_item_nickname));
		row(list, 0).findViewById(R.id.btn_block_BlockListItem).performClick();
		list.unblockDialog.findViewById(R.id.btn_confirm).performClick();
		assertEquals(0, rows.getCount());
	}

	static View row(BlackListUserAct list, int i) {
		return list.adapter.getView(i, null, list.listView);
	}

	static String text(BlackListUserAct list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}
}
