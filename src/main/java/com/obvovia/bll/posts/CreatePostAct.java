/*
 * Activity for composing a post with text, photos and one selected route tag. onCreate builds the
 * tag list from recent search-history albums and wires up the grids and buttons. Photos come from
 * camera or gallery request codes, pass through PictureCheckAct via its static pendingBitmap, and
 * are saved as JPEG files whose Uris fill picturePaths. Upload and post replies from XpathApi
 * become message code 5 for success or 6 for failure or error, which go to PublishResultHandler.
 */
package com.obvovia.bll.posts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.account.SearchHistory;
import com.obvovia.bll.LoginRegister.SetHeadDialog;
import com.obvovia.model.Album;
import com.obvovia.user.PictureCheckAct;
import com.obvovia.util.ActivityStack;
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
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.xjson.JSONException;
import org.xjson.JSONObject;

/**
 * 发表动态的界面
 */
public class CreatePostAct extends Activity implements XpathApiTaskListener {
	
	LoadingDialog loadingDialog;
	
	Context context;
	/**
	 * 图片选择对话框
	 */
	SetHeadDialog pictureDialog;
	/**
	 * 标签列表
	 */
	ArrayList lineItems;
	/**
	 * 标签列表视图
	 */
	GridView lineGrid;
	
	EditText descriptionInput;
	GridView albumGrid;
	TextView addressView;
	Button backButton;
	Button sendButton;
	/**
	 * The adapter is given the same picturePaths list, so adding a Uri and calling
	 * notifyDataSetChanged is how a new photo appears.
	 */
	public PhotoGridAdapter adapter;
	
	Thread thread;
	
	/**
	 * API callbacks post codes 5 and 6 to this handler instead of touching views themselves; it
	 * runs on the looper of the thread that constructed the activity.
	 */
	Handler messageHandler = new PublishResultHandler(this);
	/**
	 * 选中的列表项
	 */
	private int selectedIndex = 0;
	/**
	 * 保存照片的路径
	 */
	public ArrayList picturePaths;
	
	/**
	 * 初始化控件的函数
	 */
	private void initViews(){
		// This local list shadows the field. The field is set only by the clone below, after every
		// entry has been built.
		ArrayList lineItems = new ArrayList();
		List<Album> recentAlbums = SearchHistory.getInstance().getRecentItems();
		for(int i = 0; i < recentAlbums.size();i++){
			// One entry is added per route key of each recent album, so an album with three keys
			// adds three tag entries.
			for(int j=0; j < recentAlbums.get(i).getRouteKeys().length() ;j++){
			HashMap map=new HashMap();
			try {
				// Every key of an album whose default flag is 1 starts marked true, so several
				// entries can begin selected until selectLine runs.
				if(recentAlbums.get(i).getDefaultFlag()==1){
					map.put("tag", "true");
				}
				else map.put("tag", "false");
				map.put("lineName",recentAlbums.get(i).getRouteKeys().get(j).toString());
				lineItems.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		}
		// clone copies the list but not the maps, so the field and the local list share the same
		// HashMap entries.
		this.lineItems=(ArrayList) lineItems.clone();
		loadingDialog=LoadingDialogFactory.createLoadingDialog(context, "loading...");
		initPictureDialog();

		XpathApi api = XpathApi.getInstance();
		String district = api.getOneConfig("district", "地址不详");
		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.createPost_title);
		backButton = (Button) rLayout.findViewById(R.id.btn_title_back);
		backButton.setBackgroundResource(R.drawable.selector_ic_back);

		TextView textView=(TextView)rLayout.findViewById(R.id.text_title_text);
		textView.setText("发布新鲜事");
		descriptionInput=(EditText)findViewById(R.id.et_build_album_input);
		addressView = (TextView)findViewById(R.id.tv_build_album_address);
		albumGrid = (GridView) findViewById(R.id.gv_build_album);
		sendButton = (Button) rLayout.findViewById(R.id.btn_sendPost);
		sendButton.setVisibility(View.VISIBLE);
		addressView.setText(district);
		picturePaths=new ArrayList();
		adapter = new PhotoGridAdapter(this,context,picturePaths);
		albumGrid.setAdapter(adapter);
		albumGrid.setOnItemLongClickListener(new PhotoLongClickListener(this));
		backButton.setOnClickListener(new CancelClickListener(this));
		sendButton.setOnClickListener(new PublishClickListener(this));
		
		/**
		 * 标签列表的初始化
		 */
		this.lineGrid=(GridView) findViewById(R.id.post_lineNum);
		// The adapter and the item listener share the field list, so tag changes made by
		// selectLine are shown through this adapter.
		LineGridAdapter LineAdapter = new LineGridAdapter(this, context, this.lineItems);
		this.lineGrid.setAdapter(LineAdapter);
		this.lineGrid.setOnItemClickListener(new LineItemClickListener(this,LineAdapter));
	}
	
	/**
	 * 将Bitmap保存为照片文件
	 */
	public File saveBitmapToFile(Bitmap bitmap) {
		// 将Bitmap转成文件保存到路径中
		File file = new File(SetHeadDialog.photoDirectory, createFileName());
		// Compresses to JPEG at quality 100 in memory first, then writes all the bytes in a single
		// call.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] output = baos.toByteArray();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(output);
		} catch (Exception e) {
			// A write error is only printed. The File is still returned even if it is empty or was
			// never created.
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 初始化照片选择的对话框，上传照片两种方式，照片和图库不同来源方式
	 */
	public void initPictureDialog() {
		String buttontext=getResources().getString(R.string.send_picture);
		pictureDialog = new SetHeadDialog(context, R.style.AlertDialog, false, buttontext);
	}
	
	
	/**
	 * 按按钮的时候点亮并且只能点亮一个
	 */
	public void selectLine(int position){
		// Only the item at position becomes true. For example, with three items and position 1 the
		// tags become false, true, false. A position outside the list clears every tag.
		for(int possize=0;possize<this.lineItems.size();possize++){
			if(position==possize){
				((HashMap)this.lineItems.get(possize)).remove("tag");
				((HashMap)this.lineItems.get(possize)).put("tag", "true");}
			else{
				((HashMap)this.lineItems.get(possize)).remove("tag");
				((HashMap)this.lineItems.get(possize)).put("tag", "false");
			}
		}
	}
	

	/**
	 * 动态生成文件名的方式
	 */
	public String createFileName() {
		Date now = new Date();
		// A millisecond timestamp plus a random suffix from 0 to 99 (17 digits, then for example
		// 42, then .jpg) keeps photos saved close together from sharing a name unless both parts
		// match.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String filename = format.format(now);
		Random rand = new Random();
		filename = (filename + rand.nextInt(100)) + ".jpg";
		return filename;
	}
	
	public void getPicture(View source) {
		pictureDialog.show();
	}

	/**
	 * 系统UI线程调用，根据不同的来源对相片进行不同的操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		Bitmap bmp;
		String path;
		// One intent to PictureCheckAct is prepared for every branch. The bitmap is handed over
		// through the static pendingBitmap rather than through intent extras.
		Intent intent=new Intent();
		intent.setClass(context, PictureCheckAct.class);
		File photoFile ;
		// resultCode is not consulted; each branch decides from null checks on the bitmap, the
		// intent or the Uri. Code 4 is the reply from PictureCheckAct, 11 the camera and 22 the
		// gallery.
		switch (requestCode) {
		case 4:
			// Reads whatever PictureCheckAct left in pendingBitmap; when it is null, nothing is
			// saved or added.
			bmp=PictureCheckAct.pendingBitmap;
			if(bmp!=null){
				//保存新添加的选中并且修剪后的照片
				photoFile=saveBitmapToFile(bmp);
				picturePaths.add(Uri.fromFile(photoFile));
				adapter.notifyDataSetChanged();
			}
			break;
		case 11: // from camera
			bmp=BitmapUtil.decodeSampledBitmap(pictureDialog.photoFile.getAbsolutePath(), 320, 480);
			PictureCheckAct.pendingBitmap=bmp;
			if(bmp==null){
				break;
			}
			//打开查看图像界面并且携带当前图片的信息
			startActivityForResult(intent,4);
			//拍照结果之后继续按图库的方式处理返回的数据
		case 22:// from gallery
			if(data==null){
				break;
			}
			uri = data.getData();
			if (uri==null) {
				break;
			}
			final String scheme = uri.getScheme();
			bmp=null;
			// The file check looks for .jpg or .png anywhere in the path and is case-sensitive, so
			// a name ending in .JPG is skipped.
			if(scheme.equalsIgnoreCase("file")){//单机的地址
				path=uri.getPath();
				if(path.lastIndexOf(".jpg")==-1&&path.lastIndexOf(".png")==-1){
					break;
				}
				bmp=BitmapUtil.decodeSampledBitmap(path, 320, 480);
			}
			else if (scheme.equals("content")) {
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				cursor.moveToFirst();
				// The data column of the first row is taken as the file path.
				int index=cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A missing DATA column gives index -1, so path stays null and the branch stops
				// before decoding.
				path=index==-1?null:cursor.getString(index);
				cursor.close();
				if(path==null||(path.lastIndexOf(".jpg")==-1&&path.lastIndexOf(".png")==-1)){
					break;
				}
				bmp=BitmapUtil.decodeSampledBitmap(path, 320, 480);
			}
			
			if(bmp!=null){//当bmp不为空时打开查看图像界面并且携带当前图片的信息
				PictureCheckAct.pendingBitmap=bmp;
				startActivityForResult(intent,4);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * api正常完成消息回调
	 * @param task 完成的task对象
	 * @param result 返回的result
	 */
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		String r=task.getAction();
		// Only upload and post replies carrying a JSONObject are handled. Other actions or result
		// types send no message.
		if((r.equals("api.files.upload")||r.equals("api.posts.post"))&&(result instanceof JSONObject)){
			JSONObject o=(JSONObject)result;
			Log.i("BuildAlbumActivity", o.toString());
			try {
				// If getBoolean throws JSONException, the stack trace is printed and no message is
				// sent.
				if(o.getBoolean("succeeded")){
						Message msg = new Message();
						msg.what = 5;
						messageHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 6;
					messageHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * api异常消息回调
	 * @param task 异常的task对象
	 * @param ex 异常的Exception对象 
	 */
	@Override
	public void onApiFailed(XpathApiTask task, Exception ex) {
		// Any failed API task, whatever its action, is reported as code 6.
		Message msg = new Message();
		msg.what = 6;
		messageHandler.sendMessage(msg);
	}
	
	@Override
	public void onApiConnected(XpathApiTask task) {
		
	}
	/**
	 * 接收字节流回调
	 */
	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset,
			int len, int received, int total) {
		
	}
	
	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size,
			String disposition_filename) {
		return null;
	}
	
	@Override
	public void onApiDataSent(XpathApiTask task, String name, int sent, int total) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set and context assigned before initViews, which looks up views with
		// findViewById and passes context to the dialogs and adapters.
		setContentView(R.layout.build_album);
		ActivityStack.getInstance().addActivity(this);
		context= this;
		initViews();
	}
	
}
