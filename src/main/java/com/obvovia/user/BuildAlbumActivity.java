/*
 * Composes an album post from picked pictures and the stored district address. A picture comes
 * from the camera (request 11) or the local album (request 22). It is decoded with BitmapUtil at
 * 320 by 480 and handed to PictureCheckAct through its static pendingBitmap. When request 4 comes
 * back, that bitmap is saved as a JPEG file and its Uri joins pictures, which the grid adapter
 * shares. Upload and post results reach the handler as message 5 when succeeded is true and as 6
 * otherwise.
 */
package com.obvovia.user;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.bll.LoginRegister.SetHeadDialog;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.util.BitmapUtil;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.xjson.JSONException;
import org.xjson.JSONObject;

public class BuildAlbumActivity extends Activity implements XpathApiTaskListener {
	GridView pictureGrid;
	Button backButton;
	Button submitButton;	
	TextView addressView;
	EditText descriptionInput;
	BuildAlbumGridAdapter pictureAdapter;
	LayoutInflater inflater;

	Thread uploadThread;
	LoadingDialog loadingDialog;

	// 用来展示照片和添加照片
	ArrayList pictures;

	SetHeadDialog pictureSourceDialog;
	/**
	 * Gets 5 for a succeeded upload or post and 6 for a rejected or failed one.
	 */
	Handler handler = new BuildAlbumHandler(this);

	int pendingCount = 0;

	/**
	 * The whole JPEG is built in memory at quality 100 and written in one call; if writing fails,
	 * the error is only printed and the File is still returned.
	 */
	public File saveBitmapToFile(Bitmap bitmap) {
		File targetFile = new File(SetHeadDialog.photoDirectory, createFileName());
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] buffer = baos.toByteArray();
		try {
			FileOutputStream fos = new FileOutputStream(targetFile);
			fos.write(buffer);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetFile;
	}

	/**
	 * 创建对话框
	 **/
	public void createPictureDialog() {
		String addPic = this.getResources().getString(R.string.send_picture);
		pictureSourceDialog = new SetHeadDialog(this, R.style.AlertDialog, false,
				addPic);
	}

	/**
	 * 创建存储的文件名称，根据时间戳
	 */
	public String createFileName() {
		// Names are 17 timestamp digits followed by a random 0 to 99 and .jpg, so two saves in the
		// same millisecond differ only by that suffix.
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String Fname = formatter.format(currentTime);
		Random r = new Random();
		Fname = Fname + r.nextInt(100) + ".jpg";
		return Fname;
	}

	public void getPicture(View view) {
		// createPictureDialog must have run first, as onCreate does, or pictureSourceDialog is
		// null.
		pictureSourceDialog.show();
	}

	/**
	 * 相机和图片的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap pendingBitmap = null;
		super.onActivityResult(requestCode, resultCode, data);

		String path;
		Intent intent_pictureCheck = new Intent();
		intent_pictureCheck.setClass(BuildAlbumActivity.this, PictureCheckAct.class);
		switch (requestCode) {
		// Request 4 comes back from the check screen: the bitmap left in
		// PictureCheckAct.pendingBitmap is saved and added, and a null one adds nothing.
		case 4:
			// 只有确定之后的结果，才返回到这里，这里直接存储图片
			pendingBitmap = PictureCheckAct.pendingBitmap;
			if (pendingBitmap != null) {
				File saveFile = saveBitmapToFile(pendingBitmap);
				pictures.add(Uri.fromFile(saveFile));
				pictureAdapter.notifyDataSetChanged();
			}
			return;
		case 11:// 调用系统摄像机
			// The camera result is read from the dialog's photoFile; a failed decode leaves
			// pendingBitmap null and stops here.
			PictureCheckAct.pendingBitmap = BitmapUtil.decodeSampledBitmap(
					pictureSourceDialog.photoFile.getAbsolutePath(), 320, 480);

			if (PictureCheckAct.pendingBitmap == null) {
				return;
			}
			startActivityForResult(intent_pictureCheck, 4);
			break;
		// Album picks do no work inside the switch; the data block below handles them, and case 11
		// also reaches that block when data is present.
		case 22:// 本地相册
			break;
		default:
			return;
		}

		// the selected picture (if any) is decoded and sent to the check screen
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// Only paths containing .jpg or .png are accepted, and the test is case-sensitive,
				// so a .JPG path returns without a picture.
				if (uri.getScheme().equalsIgnoreCase("file")) {
					path = uri.getPath();
					if (path.lastIndexOf(".jpg") == -1
							&& path.lastIndexOf(".png") == -1) {
						return;
					}
					pendingBitmap = BitmapUtil
							.decodeSampledBitmap(path, 320, 480);
				} else if (uri.getScheme().equals("content")) {
					// The path is read from the data column of the first row returned.
					Cursor c = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					c.moveToFirst();
					path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					c.close();
					if (path.lastIndexOf(".jpg") == -1
							&& path.lastIndexOf(".png") == -1) {
						return;
					}
					pendingBitmap = BitmapUtil
							.decodeSampledBitmap(path, 320, 480);
				}

				// Both schemes meet here; any other scheme leaves pendingBitmap null and nothing
				// opens.
				if (pendingBitmap != null) {
					PictureCheckAct.pendingBitmap = pendingBitmap;
					startActivityForResult(intent_pictureCheck, 4);
				}
			}
		}
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		String action = task.getAction();
		if ((action.equals("api.files.upload")||action.equals("api.posts.post"))
				&& (result instanceof JSONObject)) {
			JSONObject jso = (JSONObject) result;
			Log.i( "BuildAlbumActivity", jso.toString());
			
			try {
				// A JSONException from a missing key is only printed, so in that case no message
				// reaches the handler.
				boolean succeeded = jso.getBoolean("succeeded");
				
				if (succeeded){
					Message msg = new Message();
					msg.what=5;
					handler.sendMessage(msg);					
				}else{
					Message msg = new Message();
					msg.what=6;
					handler.sendMessage(msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onApiConnected(XpathApiTask task) {}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset,
			int length, int rec, int total) {}

	@Override
	public void onApiDataSent(XpathApiTask task, String name, int sent,
			int total) {}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size,
			String disposition_filename) {
		return null;
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception exc) {
		// Every failure, whatever the action, becomes message 6.
		Message msg = new Message();
		msg.what=6;
		handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.build_album);
		loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "loading...");
		// Refreshes the location when the main screen is up; on its own the saved district is used.
		if (FirstPageAct.currentInstance != null)
			FirstPageAct.currentInstance.locationClient.start();

		inflater = this.getLayoutInflater();
		createPictureDialog(); // create picture source dialog
		
		// The fallback text is used when no district is configured.
		String address = XpathApi.getInstance().getOneConfig("district", "地址不详");
		descriptionInput = (EditText) findViewById(R.id.et_build_album_input);
		addressView = (TextView) findViewById(R.id.tv_build_album_address);
		pictureGrid = (GridView) findViewById(R.id.gv_build_album);
		backButton = (Button) findViewById(R.id.btn_title_back);
		submitButton = (Button) findViewById(R.id.btn_sendPost);
		addressView.setText(address);
		
		pictures = new ArrayList();
		// The adapter shares the pictures list, so additions in onActivityResult show after
		// notifyDataSetChanged.
		pictureAdapter = new BuildAlbumGridAdapter(this, this, pictures);
		pictureGrid.setAdapter(pictureAdapter);
		pictureGrid.setOnItemLongClickListener(new BuildAlbumLongClickListener(this));
		
		backButton.setOnClickListener(new BuildAlbumCloseListener(this));
		submitButton.setOnClickListener(new BuildAlbumUploadListener(this));		
	}
}
