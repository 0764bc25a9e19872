/*
 * Shows a land's album pictures as a paged grid and fetches their thumbnails. initViews wires the
 * listeners and requests the first page. Each "api.files.getList" reply passes through
 * onApiCompleted into parsePictures, which appends FileRecords, asks XpathApi for thumbnails,
 * advances page, and clears hasMore when a page comes back short. reload resets page, hasMore and
 * the list, and onActivityResult triggers it for request code 0x15. Thumbnails that finish
 * downloading are posted to the handler through LandPicturesDownloadRunnable.
 */
package com.obvovia.bll.resources;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.model.FileRecord;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.FilesApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class LandPicturesAct extends Activity implements 
XpathApiTaskListener{

	GridView picturesGrid;
	/**
	 * Zero-based index of the next page to request. It is advanced only after a reply is parsed
	 * successfully.
	 */
	public int page = 0;
	public String landId;
	public final int pageSize = 20;
	/**
	 * Set to false once a page returns fewer than pageSize files. A page of 20 keeps paging, while
	 * a page of 7 stops it. loadNextPage returns at once while this is false.
	 */
	boolean hasMore = true;
	List pictures = new ArrayList();
	LandPicturesAdapter picturesAdapter = new LandPicturesAdapter(this);
	ProgressBar progressBar;
	Resources resources;
	ImageView noPhotoView;
	
	Thread downloadThread;
	public void initViews(){
		noPhotoView = (ImageView)findViewById(R.id.iv_noPhoto_landPicture);
		progressBar = (ProgressBar)findViewById(R.id.pb_loading);
		TextView uploadWrite = (TextView)findViewById(R.id.tv_forwardUploadLandPicture);
		picturesGrid = (GridView)findViewById(R.id.gv_DownloadLandFiles);
		picturesGrid.setAdapter(picturesAdapter);
		TextView refresh = (TextView)findViewById(R.id.tv_refresh);
		TextView back = (TextView)findViewById(R.id.tv_back);
		back.setOnClickListener(new LandPicturesFinishClickListener(this));

		refresh.setOnClickListener(new LandPicturesRefreshClickListener(this));
		picturesGrid.setOnScrollListener(new LandPicturesScrollListener(this));
		//上传图片
		uploadWrite.setOnClickListener(new LandPicturesUploadClickListener(this));
		picturesGrid.setOnTouchListener(new LandPicturesTouchListener(this));


		this.loadNextPage();
	}
	
	/**
	 * Sets the thumbnail on every record whose file id matches, so duplicate ids are all updated.
	 * It then refreshes the grid.
	 */
	public void setPictureFile(String id,File file){
		for(int i =0;i<pictures.size();i++){
			FileRecord tmp = (FileRecord)pictures.get(i);
			if(tmp.getFileId().equals(id)){
				tmp.setThumbFile(file);
			}
		}
		this.picturesAdapter.notifyDataSetChanged();
	}

	public void parsePictures(JSONObject json) throws JSONException{
		boolean succeeded = json.getBoolean("succeeded");
		if(succeeded){
			JSONArray array = (JSONArray)json.findObjectForPath("result.files").object;
			XpathApi api = XpathApi.getInstance();
			int fArrayLen = array.length();
			// The empty-album image is hidden first and shown again only when the first page is
			// empty.
			this.noPhotoView.setVisibility(View.GONE);
			if(page == 0 && fArrayLen == 0){
				//说明该地点没有上传过图片，所以显示没有图片背景图
				this.noPhotoView.setVisibility(View.VISIBLE);
			}
			// A page with fewer than pageSize files is treated as the last one.
			if(fArrayLen < pageSize){
				hasMore = false;
			}
			for(int i=0;i<array.length();i++){
				JSONObject fileJson = array.getJSONObject(i);
				MongoId fId = fileJson.getMongoId("_id");
				String id = fId.getId();
				// The memo is read from the path "metadata.memo" and cast to String.
				String name = (String)fileJson.findObjectForPath("metadata.memo").object;
				Date date = fileJson.getMongoDate("uploadDate").getDate();
				FileRecord fileRecord = new FileRecord();
				fileRecord.setFileId(id);
				fileRecord.setMemo(name);
				fileRecord.setDate(date);
				this.pictures.add(fileRecord);
				try {
					// The thumbnail request is keyed by the file id. When the call returns a File,
					// the thumbnail is set at once, and other return values leave it unset here.
					// An exception is printed, and the loop goes on to the next file.
					Object data = api.apiGetAndCacheImageThumbnail(fileRecord.getFileId(),this,fileRecord.getFileId(),200);
					if(data instanceof File){
						fileRecord.setThumbFile((File)data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.picturesAdapter.notifyDataSetChanged();
			// Advanced after the records are appended, so the next loadNextPage asks for the
			// following page.
			this.page++;
			progressBar.setVisibility(View.INVISIBLE);
		}else{
			this.showLoadFailed();
		}
	}

	/**
	 * Resets the paging state before loading, so the fetch starts again from page 0.
	 */
	public void reload(){
		this.pictures.clear();
		this.page = 0;
		this.hasMore = true;
		this.loadNextPage();
	}

	/**
	 * Does nothing while hasMore is false. The list request uses landId from the intent and the
	 * current user's id, and asks for the current page with pageSize items. The thread it returns
	 * is kept so onDestroy can interrupt it.
	 */
	public void loadNextPage(){
		XpathApi.getInstance();
		if(!this.hasMore){
			return;
		}

		FilesApi files = new FilesApi();
		try {
			downloadThread = files.getList(this, Obvovia.getInstance().getCurrentUserMongoId(), new MongoId(landId), "alb", null, null, -1, page, pageSize); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	public void showLoadFailed(){
		Toast.makeText(LandPicturesAct.this, getResources().getString(R.string.aquire_picture_failed), Toast.LENGTH_SHORT).show();
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Reloads on any result code for request 0x15, and other request codes are ignored.
		case 0x15:
			reload();
			break;
		}
	}

	Handler handler = new LandPicturesHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_land_pictures);
		this.landId = this.getIntent().getStringExtra("INTENT_LANDID");
		resources = getResources();
		initViews();
	}


	@Override
	public void onApiCompleted(XpathApiTask task, Object data) {
		String action = task.getAction();
		Log.d("Obvovia", "onApiCompleted:action:\t"+action+"\t"+data.toString());
		// Downloaded files are handed to the handler rather than applied here.
		if(data instanceof File){
			if(action.equals("api.files.download")){
				this.handler.post(new LandPicturesDownloadRunnable(this,data,task));
			}
		}else 	if(data instanceof JSONObject){
			JSONObject json = (JSONObject)data;
			try {
				if(action.equals("api.files.getList")){
					this.parsePictures(json);
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.showLoadFailed();
			}

		}
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type,
			int size, String disposition_filename) {
		return null;
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset,
			int len, int rec, int total) {
		;
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		String action = task.getAction();
		// Only list failures show the toast, so a failed thumbnail download is ignored.
		if(action.equals("api.files.getList")){
			this.showLoadFailed();
		}
		
	}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent,
			int total) {
		;
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
		;
	}
	@Override
	protected void onDestroy() {
		// Only the most recent list thread is tracked, and it is interrupted only while it is
		// still alive.
		if(downloadThread != null && downloadThread.isAlive()){
			downloadThread.interrupt();
		}
		super.onDestroy();
	}
	
	
}
