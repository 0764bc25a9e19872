/*
 * Lists album groups, each a ShareDraft, as rows with a day header, memo, time, address, cover
 * image and a photo grid. In delete mode a row shows a delete button instead of the cover.
 * deletePictures sends every photo id of one group to FilesApi.delete with this adapter as
 * listener. For JSON results and for failures, onApiCompleted or onApiFailed turns the outcome
 * into message 10 (success) or 11 (failure) on the handler. showPictureViewer flattens the photos
 * of all groups into one list and opens a full-width popup ViewPager at the tapped photo.
 */
package com.obvovia.user;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.model.PhotoInfo;
import com.obvovia.model.ShareDraft;
import com.obvovia.util.DateFormats;
import com.obvovia.util.DateUtils;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.FilesApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class AlbumAdapter extends BaseAdapter implements XpathApiTaskListener {
	/**
	 * getView and deletePictures cast elements to ShareDraft, so the list must hold only
	 * ShareDraft groups.
	 */
	ArrayList items;
	LayoutInflater inflater;
	/**
	 * When true, rows show the delete button and hide the cover, and the viewer hides its like
	 * button.
	 */
	boolean deleteMode;
	LoadingDialog deleteDialog;
	LoadingDialog commentDialog;
	Context context;
	/**
	 * Receives what 10 after a successful delete and 11 after a failed or rejected one.
	 */
	Handler handler = new AlbumAdapterResultHandler(this);
	/**
	 * Set by deletePictures to the group whose photos were just sent for deletion.
	 */
	int selectedIndex;
	ViewPager viewPager;

	public AlbumAdapter(Context context, ArrayList items, boolean deleteMode) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		this.deleteMode = deleteMode; // 是否支持删除
		deleteDialog = LoadingDialogFactory.createLoadingDialog(context, "正在删除...");
		commentDialog = LoadingDialogFactory.createLoadingDialog(context, "评论中");
	}

	/**
	 * Ids are collected in photo order, one per photo, so an empty group sends an empty array. The
	 * dialog is shown before the request, and exceptions from the call are only printed.
	 */
	final void deletePictures(int groupPosition) {
		ShareDraft group = (ShareDraft) items.get(groupPosition);
		ArrayList pictures = group.getPhotos();

		selectedIndex = groupPosition;
		
		FilesApi api = new FilesApi();
		MongoId ids[] = new MongoId[pictures.size()];
		for(int i=0; i<pictures.size(); i++){
			PhotoInfo info = (PhotoInfo) pictures.get(i);
			ids[i] = info.getPhotoId();
		}
		
		try {
			deleteDialog.show();
			api.delete(this, ids);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * pictures.get(p) is the tapped photo, and its position in the flattened list of all groups
	 * becomes the viewer's start page.
	 */
	protected void showPictureViewer(ArrayList groups, int g, ArrayList pictures,
			int p) {
		// 查找在所有的照片中位置
		ArrayList all = new ArrayList();
		Iterator iter = groups.iterator();
		while (iter.hasNext()) {
			ShareDraft group = (ShareDraft) iter.next();
			ArrayList<PhotoInfo> pic = group.getPhotos();
			for (PhotoInfo info : pic) {
				all.add(info);
			}
		}

		// Matching is by id string and the last match wins; with no match the viewer opens at 0.
		// Example: with groups of 3 and 2 photos, tapping p = 1 in the second group gives i = 3 +
		// 1 = 4.
		int i = 0;
		for (int k = 0; k < all.size(); k++) {
			PhotoInfo info = (PhotoInfo) pictures.get(p);
			PhotoInfo temp = (PhotoInfo) all.get(k);
			if (info.getPhotoId().getId().equals(temp.getPhotoId().getId()))
				i = k;
		}

		View contanier = inflater.inflate(R.layout.pop_viewpager, null);
		TextView currentPage = (TextView) contanier
				.findViewById(R.id.tv_pop_viewpager_currentpage);
		TextView sum = (TextView) contanier.findViewById(R.id.tv_pop_viewpager_sum);
		TextView pic_back = (TextView) contanier.findViewById(R.id.pic_back);
		TextView pic_like = (TextView) contanier.findViewById(R.id.pic_like);
		viewPager = (ViewPager) contanier.findViewById(R.id.vp_pop_viewpager);

		// The counter starts at i + 1 of all.size(), e.g. 5 of 5 for the example above, and the
		// page listener updates it after that.
		currentPage.setText((i + 1) + "");
		sum.setText(all.size() + "");

		AlbumViewPagerAdapter adapter = new AlbumViewPagerAdapter(context, all, i);
		viewPager.setAdapter(adapter);

		// 设置对应回调事件
		viewPager.setOnPageChangeListener(new AlbumAdapter$ViewPagerChangeListener(this, currentPage));
		// This call comes after setAdapter because ViewPager has no pages to move to without an
		// adapter.
		viewPager.setCurrentItem(i);

		final PopupWindow popUp = new PopupWindow(contanier,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popUp.setFocusable(true);
		popUp.setOutsideTouchable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// Android versions, so an empty BitmapDrawable is set.
		popUp.setBackgroundDrawable(new BitmapDrawable());
		popUp.setAnimationStyle(R.style.PopupFromRight);

		// context must be an Activity here; the popup is anchored to its decor view at the right
		// edge.
		popUp.showAtLocation(((android.app.Activity) context).getWindow().getDecorView(), Gravity.RIGHT, 0, 0);	
		pic_back.setOnClickListener(new PopupDismissListener(this, popUp));
		
		// INVISIBLE keeps the button's space in the layout, and its click listener is still
		// attached below.
		if(deleteMode)
			pic_like.setVisibility(View.INVISIBLE);
		// The like listener gets a shallow copy of the flattened list and the start index i, not
		// the page shown at click time.
		ArrayList clone = (ArrayList) all.clone();
		pic_like.setOnClickListener(new ShowUploadListener(this, clone, i));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
		AlbumItemViewHolder holder = null;

		if (convertView == null) {
			holder = new AlbumItemViewHolder();
			convertView = inflater.inflate(R.layout.album_item, null);

			holder.dividerView = (TextView) convertView
					.findViewById(R.id.tv_album_item_divider);
			holder.dayView = (TextView) convertView.findViewById(R.id.tv_album_item_day);
			holder.monthView = (TextView) convertView
					.findViewById(R.id.tv_album_item_month);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_album_item_hourMinute);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tv_album_item_address);
			holder.memoView = (TextView) convertView.findViewById(R.id.tv_album_item_desc);
			holder.deleteButton = (TextView) convertView
					.findViewById(R.id.tv_album_item_delete);
			holder.photoGrid = (GridView) convertView.findViewById(R.id.gv_album_item);
			
			holder.coverImage = (ImageView) convertView.findViewById(R.id.user_portrait);
			holder.coverShadow = (ImageView) convertView.findViewById(R.id.user_portrait_shadow);
			
			convertView.setTag(holder);
		} else {
			holder = (AlbumItemViewHolder) convertView.getTag();
		}
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen width drives the grid sizing: two columns, each 3/8 of the width, inside a grid
		// 3/4 of the width wide.
		int width = wm.getDefaultDisplay().getWidth();

		// 设置相册列表每一个小项的大小，并调整展示区域大小
		ViewGroup.LayoutParams params = holder.photoGrid.getLayoutParams();
		// Rows = (n - 1) / 2 + 1, which is n/2 rounded up for n ≥ 1; n = 0 also gives 1 because
		// Java integer division truncates -1/2 to 0. Example: width 720 and 5 photos give 3 rows
		// of 275 px, a height of 825.
		params.height = (((ShareDraft) items.get(groupPosition)).getPhotos().size() - 1)/2 + 1;
		params.height *= (width * 3 / 8 + 5);		
		params.width = width * 3/4;
		
		holder.photoGrid.setLayoutParams(params);
		holder.photoGrid.setColumnWidth(width * 3 / 8);		

		ShareDraft group = (ShareDraft) items.get(groupPosition);
		
		Boolean isPublic = group.getStartsNewDay();
		Date scheduledTime = group.getTakenAt();
		String briefDescription = group.getMemo();
		String address = group.getRegion();
		group.getLocation();
		ArrayList pictures = group.getPhotos();

		// Comparing with true unboxes the flag, so getStartsNewDay must not return null here.
		if (isPublic == true) {
			holder.dividerView.setVisibility(View.VISIBLE);
			holder.dayView.setText(DateUtils.formatRelativeDay(scheduledTime));
			// The month is left blank when the day formats as one of the three relative-day
			// labels; any other day gets the month number plus the month suffix string.
			if (DateUtils.formatDayOrDate(scheduledTime).equals("昨天")
					|| DateUtils.formatDayOrDate(scheduledTime).equals("前天")||DateUtils.formatDayOrDate(scheduledTime).equals("今天")) {
				holder.monthView.setText("");
			} else {
				holder.monthView.setText(DateFormats.monthFormat.format(scheduledTime) + context
						.getResources().getString(R.string.month));
			}
		} else {
			// The texts are cleared because a recycled row may still hold a date from an earlier
			// group.
			holder.dividerView.setVisibility(View.GONE);
			holder.dayView.setText("");
			holder.monthView.setText("");
		}

		if (briefDescription != null) {
			holder.memoView.setVisibility(View.VISIBLE);
			holder.memoView.setText(briefDescription);
		} else {
			// A null memo hides the view, while an empty string still shows it.
			holder.memoView.setVisibility(View.GONE);
		}
		// takenAt is formatted on every bind, so every group needs a non-null time,
		// including non-public ones.
		holder.timeView.setText(DateFormats.hourMinuteFormat.format(scheduledTime));
		holder.addressView.setText(address);

		
		// Each bind makes a new grid adapter, given this adapter and the screen width.
		AlbumGridAdapter adapter = new AlbumGridAdapter(this, pictures, width);
		holder.photoGrid.setAdapter(adapter);
		
		// Groups without an image fall back to the default portrait drawable.
		if(group.getImage() != null)
			holder.coverImage.setImageBitmap(group.getImage());
		else
			holder.coverImage.setImageResource(R.drawable.ic_default_male);

		// Listeners are recreated on every bind, so a recycled row acts on its current position
		// and not on the one it was inflated for.
		holder.coverImage.setOnClickListener(new AlbumItemOpenClickListener(this, groupPosition));		
		holder.coverImage.setOnTouchListener(new AlbumItemTouchListener(this, holder));

		if (deleteMode == false)
			holder.deleteButton.setVisibility(View.GONE);
		else {
			// Delete mode swaps the cover for the delete button, which is bound to this row's
			// position.
			holder.coverImage.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new AlbumItemDeleteClickListener(this,
					groupPosition));
		}

		return convertView;
	}

	/**
	 * For deletes, a non-JSON result sends no message; a missing "succeeded" key sends 11. A like result
	 * only closes the dialog and shows a toast.
	 */
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();		
		if (action.equals("api.files.delete")) {
			if (result instanceof JSONObject) {
				JSONObject jso = (JSONObject) result;
				Log.i( "AlbumAdapter", jso.toString() );
				
				try {
					boolean succeeded = jso.getBoolean("succeeded");
					
					if (succeeded){
						Message msg = new Message();
						msg.what=10;
						handler.sendMessage(msg);						
					}else{
						Message msg = new Message();
						msg.what=11;
						handler.sendMessage(msg);
					}						

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(11);
				}
			}
		}else if (action.equalsIgnoreCase("api.users.getUserInfo")) {
		}else if(action.equalsIgnoreCase("api.files.setLike")){
			//喜欢完成
			commentDialog.dismiss();
			Toast.makeText(context, "已喜欢成功", 100).show();
		}
	}	

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset,
			int length, int rec, int total) {
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type,
			int size, String disposition_filename) {
		return null;
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception exc) {
		// A delete failure becomes message 11, like a rejected delete. A like failure closes the
		// comment dialog and shows a toast. Other actions are ignored.
		String action = task.getAction();		
		if (action.equals("api.files.delete")) {
			Message msg = new Message();
			msg.what=11;
			handler.sendMessage(msg);			
		}else if(action.equalsIgnoreCase("api.files.setLike")){
			commentDialog.dismiss();
			Toast.makeText(context, "喜欢失败，请稍后重试", 100).show();
		}
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent,
			int total) {
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
	}
}
