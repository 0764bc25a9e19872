/*
 * Collects photos for the land whose id arrives as INTENT_LANDID and uploads them with a memo.
 * onActivityResult takes camera or gallery images, decodes a sampled bitmap and hands it to
 * PictureCheckAct through its static pendingBitmap. When that screen returns with code 4, the
 * bitmap is saved as a JPEG and appended to pictureFiles, and the grid is refreshed. Upload
 * replies arrive through onApiCompleted: success hides the progress bar, shows a toast and plays a
 * layout animation on the grid, while failure hides the progress bar and shows a toast.
 */
package com.obvovia.bll.resources;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.bll.LoginRegister.SetHeadDialog;
import com.obvovia.user.PictureCheckAct;
import com.obvovia.util.BitmapUtil;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.xjson.JSONException;
import org.xjson.JSONObject;

public class UploadPicturesLandAct extends Activity implements XpathApiTaskListener {
	GridView photoGrid;
	UploadPicturesAdapter photoAdapter = new UploadPicturesAdapter(this);
	TextView uploadView;
	EditText memoEdit;
	SetHeadDialog progressDialog;
	ProgressBar progressBar;
	
	Resources resources;
	public final int maxPictures = 4;
	public String landId;
	/**
	 * Files written by saveBitmapToFile, in the order the check screen returned them.
	 */
	List pictureFiles = new ArrayList();//照片列表
	
	Thread worker;
	Thread uploadThread;

	/**
	 * Compresses the bitmap into memory as JPEG at quality 80, then writes the bytes to a new
	 * timestamped file in SetHeadDialog's photo directory. The stream is closed in finally even if
	 * the write throws. A failure is printed, and the File is returned anyway.
	 */
	public File saveBitmapToFile(Bitmap photo){
		File destFile = new File(SetHeadDialog.photoDirectory, this.newPictureFileName());
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
		byte[] bytes = outputStream.toByteArray();
		try {
			FileOutputStream fos= new FileOutputStream(destFile);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return destFile;
	}

	public void initViews(){
		this.initProgressDialog();
		progressBar = (ProgressBar)findViewById(R.id.pb_loading);
		TextView backView = (TextView)findViewById(R.id.tv_back);
		photoGrid = (GridView)findViewById(R.id.gv_uploadPicturesLand);
		photoGrid.setAdapter(photoAdapter);
		
		TextView district = (TextView)findViewById(R.id.tv_district_uploadLandPictures);
		uploadView = (TextView)findViewById(R.id.tv_upload_LandPictures);
		memoEdit = (EditText)findViewById(R.id.edt_memo_UploadLandPictures);
		
		String districtName = XpathApi.getInstance().getOneConfig("district", "");
		district.setText(districtName);
		
		backView.setOnClickListener(new UploadCloseListener(this));
		uploadView.setOnClickListener(new UploadClickListener(this));
	}
	
	/**
	 * The layout animation runs on the grid's children first to last in ORDER_NORMAL;
	 * UploadPicturesLandAnimListener receives its events.
	 */
	public void handleUploadResponse(JSONObject data) throws JSONException{
		if(data.getBoolean("succeeded")){
			progressBar.setVisibility(View.INVISIBLE);
			Toast.makeText(this, resources.getString(R.string.upload_succeeded), Toast.LENGTH_LONG).show();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.upload_from_bottom);
			LayoutAnimationController controller = new LayoutAnimationController(animation);
			controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
			photoGrid.setLayoutAnimation(controller);
			animation.setAnimationListener(new UploadPicturesLandAnimListener(this));
			photoGrid.startLayoutAnimation();
		}else{
			this.showUploadFailed();
		}
		
	}

	/**
	 * Must run before onActivityResult case 11, which reads photoFile from this dialog.
	 */
	public void initProgressDialog(){
		String message = this.getResources().getString(R.string.aquire_picture);
		progressDialog = new SetHeadDialog(this, R.style.AlertDialog, false,message);
	}
	
	/**
	 * 上传失败
	 */
	public void showUploadFailed(){
		progressBar.setVisibility(View.INVISIBLE);
		Toast.makeText(this, resources.getString(R.string.upload_failed), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Timestamp down to the millisecond, then a random 0 to 99, then ".jpg". Two names from the
	 * same millisecond differ only when their random numbers differ.
	 */
	public String newPictureFileName(){
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String dateString = df.format(date);
		Random rand = new Random();
		return dateString + rand.nextInt(100) + ".jpg";
	}
	
	/**
	 * Request 11 is a camera photo at progressDialog.photoFile, 22 is a picked image (SetHeadDialog's
	 * codes), and 4 is the return from PictureCheckAct. Cases 11 and 22 decode a sampled bitmap with bounds 320 and 480,
	 * pass it through the static pendingBitmap, and start the check screen with code 4. resultCode
	 * is not examined.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Display display = this.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth(),screenHeight = display.getHeight();
		Intent intent = new Intent();
		intent.setClass(this, PictureCheckAct.class);
		Bitmap photo = null;
		switch(requestCode){
		case 11:
			String fileName = this.progressDialog.photoFile.getAbsolutePath();
			photo = BitmapUtil.decodeSampledBitmap(fileName, 320, 480);
			// The check screen is started only for a bitmap that decoded.
			if (photo != null){
				PictureCheckAct.pendingBitmap = photo;
				startActivityForResult(intent,4);
			}
			break;
		case 22:
			if(data != null){
				Uri uri =    data.getData();
				String scheme = uri.getScheme();
				// lastIndexOf != -1 accepts ".jpg" or ".png" anywhere in the path, so "a.png.txt"
				// passes. The match is case-sensitive, so ".JPG" does not.
				if(scheme.equalsIgnoreCase("file")){
					fileName = uri.getPath();
					if (((fileName.lastIndexOf(".jpg")) != -1) || ((fileName.lastIndexOf(".png")) != -1)){
						photo = BitmapUtil.decodeSampledBitmap(fileName, 320, 480);
						PictureCheckAct.pendingBitmap = photo;
						startActivityForResult(intent,4);
					}
				}else if(scheme.equals("content") ){
					// Reads the media DATA column from the first row; when the column is absent,
					// fileName becomes null and no screen is started.
					Cursor c = getContentResolver().query(uri, null, null, null, null);
					try {
						c.moveToFirst();
						int index = c.getColumnIndex(MediaStore.Images.Media.DATA);
						fileName = index == -1 ? null : c.getString(index);/*获取到选中图片的全路径*/
					} finally {
						c.close();
					}
					if (fileName != null && ((fileName.lastIndexOf(".jpg")) != -1 || (fileName.lastIndexOf(".png")) != -1)){
						photo = BitmapUtil.decodeSampledBitmap(fileName, 320, 480);
						PictureCheckAct.pendingBitmap = photo;
						this.startActivityForResult(intent,4);
					}
				}
			}
			break;
			case 4:
				//处理拍完照后之后的情况。。放到照片列表中去
				if (PictureCheckAct.pendingBitmap != null){
					File saved = this.saveBitmapToFile(PictureCheckAct.pendingBitmap);
					long length = saved.length();
					pictureFiles.add(saved);
					photoAdapter.notifyDataSetChanged();
				}
				break;
		}
	}
	
	@Override
	public void onApiConnected(XpathApiTask task) {
		
	}
	@Override
	public void onApiCompleted(XpathApiTask task, Object data) {
		String action = task.getAction();
		
		// Only JSON replies for api.files.upload are handled; an exception while handling them is
		// printed and shows no toast.
		if (!(data instanceof File) && data instanceof JSONObject) {
			JSONObject jsonData = (JSONObject) data;
			Log.d("Obvovia", "onApiCompleted:action:\t" + action + "\t" + data.toString());
			try {
				
				if(action.equals("api.files.upload")){
					this.handleUploadResponse(jsonData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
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
	public void onApiDataSent(XpathApiTask task, String filename,
			int sent, int total) {
		
	}
	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		// Only upload failures reach the user; other actions are ignored.
		String action = task.getAction();
		if(action.equals("api.files.upload")){
			this.showUploadFailed();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_upload_landpictures);
		// Assigned before initViews, since the upload toasts read strings through it.
		resources = this.getResources();
		landId = getIntent().getStringExtra("INTENT_LANDID");
		this.initViews();
	}
	@Override
	protected void onDestroy() {		
		// Interrupts the upload thread only when one was started and is still alive.
		if (uploadThread != null && uploadThread.isAlive())
			uploadThread.interrupt();
		super.onDestroy();
	}
}
