/*
 * Pages through a flat list of PhotoInfo, inflating a new page for each position and loading its
 * photo through FilesApi.downloadFile. A File result is decoded through BitmapCache and shown at
 * once. A task result carries the photo id and ImageView as user data until onApiCompleted sets
 * the bitmap and posts message 0; a failed download posts 1. callSequence logs each update cycle
 * as letters (s for startUpdate, i for instantiateItem, d for destroyItem) and is cleared in
 * finishUpdate, and destroyItem reads it to choose which end of viewPool to drop.
 */
package com.obvovia.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvovia.R;
import com.obvovia.model.PhotoInfo;
import com.obvovia.util.BitmapCache;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.FilesApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xjson.MongoId;

public class AlbumViewPagerAdapter extends PagerAdapter implements XpathApiTaskListener {
	/**
	 * Starts with five inflated views that are never attached. instantiateItem appends one and
	 * each destroyItem call removes one, so the size changes but pages are never taken from the
	 * pool.
	 */
	List viewPool;
	ArrayList pictures;
	int startIndex;
	Context context;
	LayoutInflater inflater;
	Handler handler = new AlbumPagerHandler(this);
	StringBuffer callSequence = new StringBuffer();
	
	public AlbumViewPagerAdapter(Context context, ArrayList pictures, int startIndex) {
		this.context = context;
		this.pictures = pictures;
		this.startIndex = startIndex;

		this.inflater = LayoutInflater.from(context);
		this.viewPool = new java.util.ArrayList();
		
		for (int i = 0; i < 5; i++) {
			View itemView = inflater.inflate(R.layout.viewpager_item, null);
			viewPool.add(itemView);
		}
	}

	/**
	 * Exceptions from the download call are only printed, and the ImageView keeps whatever the
	 * layout gave it.
	 */
	public void loadImage(MongoId photoId, ImageView imageView) {
		FilesApi api = new FilesApi();
		try {
			Object result = api.downloadFile(this, photoId, 0);
			if (result instanceof File) {			
				File file = (File)result;
				Bitmap bmp = BitmapCache.getInstance().getBitmap(photoId.getId(), context, file.getAbsolutePath());
				imageView.setImageBitmap(bmp);
			} else if (result instanceof XpathApiTask){
				XpathApiTask task = (XpathApiTask)result;
				// The keys id and iv are read back in onApiCompleted, which casts them to MongoId
				// and ImageView.
				task.setUserData("id", photoId);
				task.setUserData("iv", imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		callSequence.append("d");
		// The string equals sd only when destroy is the first page call since startUpdate; then
		// the newest pool entry is dropped, otherwise the oldest. Example: s, i, d gives sid, so
		// index 0 is removed.
		if (callSequence.toString().equals("sd")) {
			((ViewPager) container).removeView((View) object);
			viewPool.remove(viewPool.size() - 1);
		} else {
			((ViewPager) container).removeView((View) object);
			viewPool.remove(0);
		}
	}

	@Override
	public void finishUpdate(View container) {
		System.out.println();
		// Clearing here keeps each cycle's letters separate from the next cycle's.
		callSequence.setLength(0);
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object instantiateItem(View container, int index) {
		
		callSequence.append("i");		
		ViewPager pager = (ViewPager) container;
		View itemView = inflater.inflate(R.layout.viewpager_item, null);
		viewPool.add(itemView);
		ImageView photoView = (ImageView) itemView.findViewById(R.id.imageView);
		loadImage(((PhotoInfo)pictures.get(index)).getPhotoId(), photoView);

		pager.addView(itemView, 0);

		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity comparison is enough.
		return view == object;
	}
	
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();
		if (action.equals("api.files.download")
				&& (result instanceof File)) {	
			Log.i( "AlbumViewPagerAdapter", "直接下载." );
			
			File file = (File)result;
			ImageView imageView = (ImageView)(task.getUserData("iv"));
			MongoId photoId = (MongoId)(task.getUserData("id"));
			// The bitmap is fetched from BitmapCache by the photo id string together with the
			// downloaded file's path.
			Bitmap bmp = BitmapCache.getInstance().getBitmap(photoId.getId(), context, file.getAbsolutePath());
			imageView.setImageBitmap(bmp);
			
			Message msg = new Message();
			msg.what=0;
			handler.sendMessage(msg);			
		}else if (action.equals("api.files.upload")) {
		}
	}
	
	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size,
			String disposition_filename) {
		return null;
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset,
			int length, int rec, int total) {
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception exc) {
		String action = task.getAction();
		if (action.equals("api.files.download")) {
			Message msg = new Message();
			msg.what=1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onApiConnected(XpathApiTask task) {}

	@Override
	public void onApiDataSent(XpathApiTask task, String name, int sent,
			int total) {
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		System.out.println();
	}

	@Override
	public Parcelable saveState() {
		System.out.println();
		return null;
	}

	@Override
	public void startUpdate(View view) {
		System.out.println();
		callSequence.append("s");		
	}
}
