/*
 * One pager page showing a single uploaded photo with its upload time and remark. The pager
 * adapter sets the FileRecord, then calls loadPhoto, which shows the photo at once when a File
 * comes back and otherwise leaves the loading view up. A later download completion is posted
 * through the handler to onTaskResult and showPhoto, which store the file on the record, show it
 * and hide the loading view. The time and remark lines are filled in by loadPhoto in both cases.
 */
package com.obvovia.bll.resources;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.model.FileRecord;
import com.obvovia.util.DateFormats;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

public class PhotoPreviewView extends LinearLayout implements XpathApiTaskListener {
	Context context;
	Handler handler;
	LinearLayout loadingView;
	TextView memoView;
	ShowPhotoPagerAdapter owner;
	FileRecord photo;
	ImageView photoView;
	Resources resources;
	TextView timeView;

	public PhotoPreviewView(Context context, ShowPhotoPagerAdapter owner) {
		super(context);
		// Built here, so posted results run on the thread that creates the view, which is the UI
		// thread when the pager builds it.
		handler = new PhotoPreviewHandler(this);
		this.context = context;
		resources = context.getResources();
		this.owner = owner;
		initViews();
	}

	public void initViews() {
		inflate(context, R.layout.resource_show_upload_pictures, this);
		photoView = (ImageView) findViewById(R.id.iv_show_photo);
		memoView = (TextView) findViewById(R.id.tv_memo_showPhoto);
		timeView = (TextView) findViewById(R.id.tv_time_showPhoto);
		loadingView = (LinearLayout) findViewById(R.id.ll_loading);
	}

	/**
	 * Must be called before loadPhoto, which reads the file id, date and memo from this record; a
	 * null record makes loadPhoto throw.
	 */
	public void setResource(FileRecord record) {
		photo = record;
	}

	// Download callbacks arrive off the UI thread; hand the result to the handler
	public void onApiCompleted(XpathApiTask task, Object obj) {
		handler.post(new PhotoPreviewCompleteRunnable(this, task, obj));
	}

	public void onApiConnected(XpathApiTask task) {
	}

	public void onApiDataReceived(XpathApiTask task, byte data[], int offset, int len, int rec, int total) {
	}

	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
	}

	public void onApiFailed(XpathApiTask task, Exception exception) {
	}

	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}

	public void onTaskResult(XpathApiTask task, Object result) {
		task.getAction();
		// Only a File result updates the page; any other result is ignored and the loading view
		// stays visible.
		if (result instanceof File) {
			File file = (File) result;
			showPhoto(task.getTaskId(), file);
		}
	}

	public void release() {
	}

	public void showPhoto(String taskId, File file) {
		// The file is stored on the shared record before it is shown, so later readers of the
		// record see the local copy.
		photo.setCacheFile(file);
		photoView.setImageURI(Uri.fromFile(file));
		// The loading view keeps its space in the layout.
		loadingView.setVisibility(View.INVISIBLE);
	}

	/**
	 * If the API call throws, the time and remark lines are never set; the pager catches and
	 * prints the exception.
	 */
	public void loadPhoto() throws UnsupportedEncodingException, MalformedURLException {
		// It stays shown until a cached or downloaded file arrives.
		loadingView.setVisibility(View.VISIBLE);
		// Returns the cached file right away if present, otherwise downloads and calls back
		Object result = XpathApi.getInstance().apiGetAndCacheFile(photo.getFileId(), this, photo.getFileId());
		// This branch repeats showPhoto's steps for a file returned at once, where no task id is
		// available.
		if (result instanceof File) {
			File file = (File) result;
			photo.setCacheFile(file);
			photoView.setImageURI(Uri.fromFile(file));
			loadingView.setVisibility(View.INVISIBLE);
		}
		StringBuilder memoLine = new StringBuilder();
		// The time line reads the upload_time string, a colon and a tab, then the date as
		// TimeFormat formats it.
		String uploadTime = DateFormats.TimeFormat.format(photo.getDate());
		StringBuilder timeLine = new StringBuilder();
		timeLine.append(resources.getString(R.string.upload_time)).append(":\t");
		timeLine.append(uploadTime);
		timeView.setText(timeLine);
		memoLine.append(resources.getString(R.string.remark)).append(":\t");
		// The remark text comes from getMemo(). A null or empty value shows the nothing string
		// instead.
		if (!TextUtils.isEmpty(photo.getMemo())) {
			memoView.setText(memoLine.append(photo.getMemo()));
			return;
		} else {
			memoView.setText(memoLine.append(resources.getString(R.string.nothing)));
			return;
		}
	}
}
