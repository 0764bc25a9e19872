/*
 * A navigation-bar view that holds the user's portrait and a new-message icon, kept as one shared
 * instance. Construction inflates the views and then loads the portrait according to the current
 * tab. Tab 0 asks XpathApi for a cached portrait, while tabs 1 and 3 download the Sina Weibo or
 * Tencent avatar URL. Later results store their file in portraitUri and post an empty message to
 * PortraitHandler, which displays it. Downloaded third-party avatars are also uploaded through
 * UserApiClient when their manager reports a change.
 */
package com.obvovia.bll.first;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.app.TencentAuthManager;
import com.obvovia.app.SinaWeiboManager;
import com.weibo.sdk.android.keep.DownloadFileUtil;
import com.minezo.net.UserApiClient;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.io.File;

import org.xjson.MongoId;

public class PortraitLayout extends LinearLayout implements 
DownloadFileUtil.DownloadFileListener, XpathApiTaskListener {
	
	/**
	 * Context given to the constructor. bindToActivity casts it to FirstPageAct, so the view must
	 * be built with that activity.
	 */
	Context context;
	LayoutInflater inflater;
	public ImageView portraitView;
	public ImageView newMessageIcon;
	/**
	 *从服务器获取头像的Handler对象
	 */
	Handler handler=new PortraitHandler(this);
	/**
	 *保存头像文件的本地地址
	 */
	Uri portraitUri;
	/**
	 *PortraitLayout对象
	 */
	private static PortraitLayout instance=null;
	
	/**
	 *实现单例模式
	 *@return 一个PortraitLayout实例
	 */
	public static PortraitLayout getInstance(){
		// Creates the shared instance from FirstPageAct.currentInstance on the first call. Later
		// calls return whatever is stored, including a view passed to setInstance.
		if(instance==null){
            instance=new PortraitLayout(FirstPageAct.currentInstance);
        }
		return instance;
	}
	
	public static void setInstance(PortraitLayout pl){
		instance = pl;
	}
	
	private PortraitLayout(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// initViews must run first, because loadPortrait may set an image on portraitView, which
		// would still be null otherwise.
		initViews();
		bindToActivity();
	}
	
	/**
	 * 当获取到头像文件时，向handler发消息进行下一步处理
	 * @param portraitFile
	 */
	public void onPortraitFileReceived(final File portraitFile){
		// portraitUri is set before the empty message is sent, because PortraitHandler reads the
		// field when it handles the message rather than taking anything from the message.
		portraitUri = Uri.fromFile(portraitFile);
		Message msg = new Message();
		handler.sendMessage(msg);
	}

	/**
	 * 根据portraitId获得头像文件，并对其进行下一步的操作
	 * @param portraitId id信息
	 */
	public void loadPortrait(MongoId portraitId) {
		// The current tab picks the source: 0 uses the app's portrait API, 1 the Sina Weibo avatar
		// and 3 the Tencent avatar. Any other value loads nothing, so the default drawable from
		// initViews stays.
		if(Obvovia.getInstance().getCurrentTab() == 0){
			XpathApi api = XpathApi.getInstance();
			try {
				// A File result is shown here at once. Otherwise the file is expected later
				// through onApiCompleted under the action api.users.getPortrait.
				Object result = api.apiGetAndCachePortrait(portraitId.getId(), this, portraitId.getId(), "jpg", 122, Obvovia.getInstance().getCurrentUser().getPortraitSizes(), 3600*12);
				if (result instanceof File) {
					portraitUri = Uri.fromFile((File)result);
					portraitView.setImageURI(portraitUri);
					Bitmap portraitBitmap = BitmapFactory.decodeFile(portraitUri.getPath());
					Obvovia.getInstance().getCurrentUser().setPortrait(portraitBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(Obvovia.getInstance().getCurrentTab() == 1){
			XpathApi api = XpathApi.getInstance();
			try {
				DownloadFileUtil df=new DownloadFileUtil();
				df.startDownload(SinaWeiboManager.getInstance(this.context).getAvatarUrl(), this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(Obvovia.getInstance().getCurrentTab() == 3){
			XpathApi api = XpathApi.getInstance();
			try{
				DownloadFileUtil df=new DownloadFileUtil();
				df.startDownload(TencentAuthManager.getInstance().getAvatarUrl(),this);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 将其绑定到当前的Activity中
	 */
	public void bindToActivity(){
		// Loads the portrait for the current user's id, then records this view's id as the
		// selected tab before asking the activity to recolour its tabs.
		loadPortrait(Obvovia.getInstance().getCurrentUser().getUserId());
		FirstPageAct act = (FirstPageAct)context; 
		FirstPageAct.selectedTabId = this.getId(); 		
		act.updateTabColors();
	}
	
	/**
	 * 头像文件下载完成后，通过handler显示，并在头像变化时上传
	 * @param portraitFile 文件引用
	 */
	public void onPortraitDownloaded(File portraitFile){
		// Unlike onPortraitFileReceived, this can also upload the file. After the display message
		// is queued, the tab decides which third-party manager is asked whether its avatar
		// changed.
		portraitUri = Uri.fromFile(portraitFile);
		Message msg = new Message();
		
		handler.sendMessage(msg);
		
		if(Obvovia.getInstance().getCurrentTab() == 1){
			if(SinaWeiboManager.getInstance(this.context).isAvatarChanged()){
				UserApiClient User = new UserApiClient();
				try {
					User.setPortrait(this, portraitFile,SinaWeiboManager.getInstance(this.context).getAvatarUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}else if(Obvovia.getInstance().getCurrentTab() == 3){
			if(TencentAuthManager.getInstance().isAvatarChanged()){
				UserApiClient User = new UserApiClient();
				try {
					User.setPortrait(this, portraitFile,TencentAuthManager.getInstance().getAvatarUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if(Obvovia.getInstance().getCurrentTab() == 2){
	
		}
	}
	
	/**
	 * 查找控件等View的初始化操作
	 */
	public void initViews() {
		View rootView = inflater.inflate(R.layout.navigate_view, this);
		
		portraitView=(ImageView)rootView.findViewById(R.id.iv_navigate_portrait);
		newMessageIcon=(ImageView)rootView.findViewById(R.id.new_message_icon);
		// A gender of M in either case selects the male placeholder. Any other value, including
		// null, selects the female one until a portrait loads.
		if("M".equalsIgnoreCase(Obvovia.getInstance().getCurrentUser().getGender())){
			portraitView.setImageResource(R.drawable.ic_default_male);
		}else{
			portraitView.setImageResource(R.drawable.ic_default_female);
		}
	}
	
	/**
	 * API调用正常完成的消息回调
	 * @param task Qinjin网络访问的task对象
	 * @param result 返回文件，通过handler显示
	 */
	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		// Only File results are routed. api.users.getPortrait goes to the display-only path, and
		// api.files.download goes to the path that may also upload; all other results are ignored.
		String r = task.getAction();
		
		if(result instanceof File) {
			File file = (File) result;
			
			if(r.equals("api.users.getPortrait")){
				onPortraitFileReceived(file);
			}
			
			if(r.equals("api.files.download")){
				onPortraitDownloaded(file);
			}
		}
	}
	
	/**
	 * API异常的消息回调
	 * @param task 异常的Task对象
	 * @param ex 异常消息
	 */
	@Override
	public void onApiFailed(XpathApiTask task,Exception ex){
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
		
	}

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
	public void onComplete(Object result) {
		if (result instanceof File) {
			onPortraitDownloaded((File)result);
		}
	}

	@Override
	public void onError(Exception ex) {
		
	}
}
