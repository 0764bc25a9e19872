/*
 * Singleton list adapter that fetches the lines serving one station in one city, in pages of 100,
 * and shows each line as a row with a type icon and its keyword. bind stores the list view,
 * progress bar and query, then reload requests page 0, and loadMore requests later pages until a
 * batch of fewer than 100 arrives. Responses come back through onApiCompleted into
 * onLinesResponse. That method drops lines whose keyword is already in route history, merges
 * same-keyword lines with pairTransfers and parses nearby lines into a separate list. Nearby items
 * join the shown list only when the footer button is clicked.
 */
package com.obvovia.bll.Route;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.account.RouteHistoryStore;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Message2;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.BuslineApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class BusLinesAdapter extends BaseAdapter implements XpathApiTaskListener{
	/**
	 * Index of the last requested page; reload resets it to 0 and loadMore increments it before
	 * each request.
	 */
	public int page = 0;
	/**
	 * Message2 rows shown by the list, accumulated across pages; getCount and getView read only
	 * this list.
	 */
	public List lines = new ArrayList();
	JSONArray initialLines = new JSONArray();//必须。
	public JSONArray nearbyLines = new JSONArray();
	/**
	 * Parsed nearby lines. Only reload clears this list, so each later page appends its nearby
	 * entries again.
	 */
	public List nearbyItems = new ArrayList();
	View footerView;
	/**
	 * Size of the latest "lines" batch, or -1 before any response arrives;
	 * ChoiceTransferScrollListener compares it with 100.
	 */
	public static int lastBatchSize = -1;//设置为static，便于在另外一个activity中被调用。
	Context context;//必须，从外面找。
	ListView listView;//必须，从外面传过来(在bind中赋值)。
	ProgressBar progressBar;//必须，从外面传过来(在bind中赋值)。
	/**
	 * Built in a field initializer, so it posts to the looper of the thread that first calls
	 * getInstance.
	 */
	Handler handler = new BusLinesHandler(this);;
	String city;//必须,要知道是哪座城市。
	String station;//必须,要知道是哪个站名。
	String lineName;//必须。
	/**
	 * Set once a batch shorter than 100 arrives; loadMore then does nothing until reload clears
	 * it.
	 */
	boolean noMoreData;
	private static BusLinesAdapter instance;
	
	private BusLinesAdapter()
	{
		// The application context is used both to inflate rows and to show toasts.
		this.context = Obvovia.getInstance().getAppContext();
	}
	
	public static BusLinesAdapter getInstance()
	{
		// Creates the shared instance on first use; its query and views are whatever the last bind
		// set.
		if (instance == null)
			instance = new BusLinesAdapter();
		
		return instance;
	}

	/**
	 * Needs bind first, because progressBar and city come from it. For example, after reload has
	 * requested page 0, the first call here requests page 1. A request exception is only printed,
	 * and page stays advanced.
	 */
	public void loadMore(String st) {//加载更多数据
		station = st;
		if(!noMoreData){//如果不是全部数据了，仍然可以加载更多
			page++;
			progressBar.setVisibility(View.VISIBLE);
			BuslineApi buslineApi = new BuslineApi();
			try {
				buslineApi.getBuslinesByStation(this, city, station, 100, page);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must run before loadMore or reload can work; it stores the views and query, then fetches
	 * page 0 at once.
	 */
	public void bind(String station, JSONArray initialLines,
			ListView listView, ProgressBar progressBar, String cityName,String lineName) {
		this.initialLines = initialLines;
		this.listView = listView;
		this.progressBar = progressBar;
		this.station = station;
		this.city = cityName;
		this.lineName = lineName;
		reload();
	}

	//把关键字相同但id不同的线路归到同一项的附件里，并从列表中移除
	public void pairTransfers(List items) {
		// Walks the list from the end. Each item takes the first other entry that has a different
		// line id and the same keyword, adds that entry and its directions (minus the entry
		// itself) to its own directions, and removes it from the list. Example: with [A(id 1, kw
		// 5), B(id 2, kw 5)], at i=1 B absorbs A and A is removed. That leaves [B], with
		// directions B then A when onLinesResponse seeded them.
		int last = items.size() - 1;
		for (int i = last; i >= 0; i--) {
			Message2 item1 = (Message2) items.get(i);
			String name1 = item1.getKeyword();

			for (int j = 0; j < items.size(); j++) {
				Message2 item2 = (Message2) items.get(j);
				if (!item2.getLineId().equals(item1.getLineId())) {
					if (name1.equals(item2.getKeyword())) {
						item1.getDirections().add(item2);
						List partners = new ArrayList(item2.getDirections());
						partners.remove(item2);
						item1.getDirections().addAll(partners);
						// Removing index j shifts later entries down by one; the break ends the
						// scan, so no shifted index is read.
						items.remove(j);
						break;
					}
				}
			}

		}

	}

	public void onLinesResponse(JSONObject result) throws JSONException {
		// The bar is hidden first, so it disappears whether the call succeeded or failed.
		progressBar.setVisibility(View.INVISIBLE);
		if (result.getBoolean("succeeded")) {//api调用成功
			try {
				// A missing "result" object or malformed JSON throws, and the exception is only
				// printed.
				result = result.getJSONObject("result");
				JSONArray lines = new JSONArray();

				try {
					if (result.has("lines")) {
						Object tempLines = result.get("lines");
						if (tempLines instanceof JSONArray)
							lines = (JSONArray) tempLines;
						else {
							// A non-array "lines" value posts a no-route toast and returns before
							// the list is touched.
							handler.post(new NoRouteToastRunnable(this));
							return;
						}
						int count = lines.length();//获取长度，如果长度小于100个，那么就不显示加载更多了
						lastBatchSize = count;
						// A short batch marks the last page. The footer that offers nearby lines
						// is added only when the list has no footer yet.
						if (count < 100) {
							noMoreData = true;
							if (listView.getFooterViewsCount() <= 0) {
								showFooter();
							}
						}
					}
					

					// If this batch has no lines, nearby lines are not parsed and the list is not
					// refreshed.
					if (lines.length() != 0) {
						for (int i = 0; i < lines.length(); i++) {
							try {
								JSONObject item = lines.getJSONObject(i);
								String lid = item.getString("lid");
								String lnm = item.getString("lnm");
								String kwd = item.getString("kwd");
								String lty = item.optString("lty");

								Message2 message = new Message2();

								// Lines whose keyword is already in route history are skipped
								// entirely.
								boolean keywordExist = hasKeyword(kwd);

								if (!keywordExist) {
									message.setLineId(lid);
									message.setLineName(lnm);
									message.setKeyword(kwd);
									message.setLineType(lty);

									List attachments = message
											.getDirections();
									// Each kept line lists itself as its first direction, so
									// pairTransfers appends partners after it.
									attachments.add(message);
									// this.lines is the adapter's list, not the local JSONArray
									// that is also called lines.
									this.lines.add(message);

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						/*
						 * 解析附近线路
						 */

						if (result.has("nearby")) {

							Object tempLines = result.get("nearby");
							if (tempLines instanceof JSONArray) {
								nearbyLines = (JSONArray) tempLines;
								parseNearby();
							}
						}
						// Merges across the whole accumulated list, so a line from this page can
						// pair with one from an earlier page.
						pairTransfers(this.lines);

	
						for (int i = 0; i < this.lines.size(); i++) {
							Message2 o = new Message2();
							System.out.println("transfer sssssss:"+o.getKeyword());
						}
						// If nothing is left after filtering and merging, a toast is posted
						// through the handler and the list is not refreshed.
						if (this.lines.size() == 0) {
								handler.post(new NoOtherLinesToastRunnable(this));
								return;
						} else {
							notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {//api调用不成功
			onRequestFailed();
		}

	}

	/**
	 * Inflates the footer row and gives its button a ShowMoreClickListener, which removes the
	 * footer and appends the nearby items.
	 */
	public void showFooter() {
		footerView = View.inflate(Obvovia.getInstance().getAppContext(),
				R.layout.route_show_bus_footer, null);
		listView.addFooterView(footerView);
		//给button设置点击事件
		Button showMore = (Button) footerView.findViewById(R.id.btn_footer_showBus_TravelLines);
		showMore.setOnClickListener(new ShowMoreClickListener(this));
	}
	/**
	 * Scans every history entry, even after a match, and returns true if any kwd equals the
	 * keyword. Entries are read with optString, so an entry without kwd is compared using that
	 * call's default. An entry that fails to parse is printed and skipped.
	 */
	public boolean hasKeyword(String keyword) {
		/*
		 * 检查该关键字是否已存在于已设置的路线记录中
		 */
		JSONArray storedLines = RouteHistoryStore.getInstance().getHistory();
		boolean keywordExist = false;

		for (int k = 0; k < storedLines.length(); k++) {
			try {
				JSONObject item = storedLines.getJSONObject(k);
				String kwd = item.optString("kwd");
				if (kwd.equals(keyword))
					keywordExist = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return keywordExist;
	}

	/**
	 * Builds one Message2 per nearby entry without seeding its directions, skipping entries that
	 * lack lnm, lid or kwd. It then merges nearby entries that share a keyword.
	 */
	public void parseNearby() {

		for (int i = 0; i < nearbyLines.length(); i++) {
			try {
				JSONObject item = nearbyLines.getJSONObject(i);
				String lnm = item.getString("lnm");
				String lid = item.getString("lid");
				String kwd = item.getString("kwd");
				String lty = item.optString("lty");
				
				Message2 message = new Message2();

				message.setLineId(lid);
				message.setLineName(lnm);
				message.setKeyword(kwd);
				message.setLineType(lty);

				nearbyItems.add(message);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		pairTransfers(nearbyItems);
	}
	
	/**
	 * Resets paging and clears both lists, refreshing at once so stale rows vanish before the page
	 * 0 request returns.
	 */
	public void reload() {
		BuslineApi buslineApi = new BuslineApi();
		progressBar.setVisibility(View.VISIBLE);
		page = 0;
		lines.clear();
		nearbyItems.clear();
		notifyDataSetChanged();
		noMoreData = false;
		try {
			buslineApi.getBuslinesByStation(this,city, station,100, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a short failure toast and hides the progress bar; the list and paging state stay as
	 * they were.
	 */
	public void onRequestFailed() {
		String text = context.getResources().getString(R.string.aquire_route_failed);
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getCount() {
		return this.lines.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; a new one is inflated only when none is given.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.route_lvitem_showbus, null);
		}
		
		TextView line = (TextView) convertView
				.findViewById(R.id.tv_setBusShowBusName_lvitemTravellinesContent);		
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_showBusLvItem);
				
		try {
			Message2 message = (Message2) lines.get(position);
			// The tag carries the Message2, so item click listeners can recover it from this text
			// view.
			line.setTag(message);
			String lineName = message.getLineName();
			
			String type = message.getLineType();
			// Type codes sub, fl and tr select the subway, plane and train icons; any other type
			// gets the bus icon.
			if(type.equals("sub"))
				icon.setImageResource(R.drawable.login_ic_subway);
			else if(type.equals("fl"))
				icon.setImageResource(R.drawable.ic_plane);
			else if(type.equals("tr"))
				icon.setImageResource(R.drawable.ic_train);
			else
				icon.setImageResource(R.drawable.ic_station_change_bus);//信息里无type的就默认显示一个。
			
			String keyword = message.getKeyword();
			
			// Rows show the keyword, not the line name.
			line.setText(keyword);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		// Returns null for every task, so no download file is supplied.
		return null;
	}

	@Override
	public void onApiDataReceived(XpathApiTask apiTask, byte[] data, int offset, int len, int rec, int total) {

	}

	@Override
	public void onApiConnected(XpathApiTask task) {

	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {

	}

	@Override
	public void onApiCompleted(XpathApiTask apiTask, Object result) {
		String actionName = apiTask.getAction();
		// Only JSON results of the by-station action reach onLinesResponse; other actions and
		// non-JSON results are ignored.
		if (!(result instanceof File) && result instanceof JSONObject) {
			try {
				JSONObject jo = (JSONObject) result;
				if (actionName.equals("api.busline.getBuslinesByStation")) {
					onLinesResponse(jo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onApiFailed(XpathApiTask apiTask, Exception ex) {
		String actionName = apiTask.getAction();
		// Failures of other actions are ignored.
		if (actionName.equals("api.busline.getBuslinesByStation")) {
			onRequestFailed();
		}

	}


}
