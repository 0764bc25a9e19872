/*
 * Shows one post in full: its author, text, attached pictures, the feelings left on it and its
 * comments, and lets the user add a comment. onCreate takes the post from an app-wide cache,
 * builds the views in initViews and then requests the comments. Every network reply arrives in
 * onApiCompleted or onApiFailed, which branch on the task's action string. Picture downloads carry
 * user data that names their target view, so a completed download can be routed back to that view.
 * The comments and feelings lists are shared with their adapters, which are notified after the
 * lists change.
 */
package com.obvovia.bll.posts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.ViewExt.RoundCornerImageView;
import com.obvovia.account.CommentItem;
import com.obvovia.account.Feeling;
import com.obvovia.account.Post;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.chat.PictureDetailDialog;
import com.obvovia.util.DateUtils;
import com.obvovia.util.KeyboardUtils;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UiCallbackListener;
import com.minezo.net.PostsApi;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoDate;
import org.xjson.MongoId;

/**
 * 新鲜事详细信息页面
 */
public class PostWeiboInfoActivity extends Activity implements XpathApiTaskListener {
	
	Context context;
	RelativeLayout titleBar;									// 标题栏
	Button backButton;											// 返回按钮
		
	Intent intent;
	RoundCornerImageView userPhoto;								// 头像
	TextView nicknameText;										// 用户名
	TextView contentText;										// 内容
	LinearLayout picGroup3;										// 布局包含3张图
	ImageView originalImage;									// 单张图片
	ImageView pic1View;
	ImageView pic2View;
	ImageView pic3View;
	GridView picGroup24Grid;									// grid布局包含4张或更多张
	LinearLayout commentLayout;									// 评论展示布局容器
	ImageView divider;											// 评论与康乐之间的分隔符
	GridView feelingGrid;										// 康乐所在布局
	ListView commentList;										// 评论所在布局
	Button sendButton;											// 发送按钮
	EditText commentInput;										// 输入框
	View loadMoreView;											// 查看更多布局
	TextView loadMoreText;										// 获取更多文本
	LinearLayout loadingLayout;									// 加载中布局
	CommentFaceAdapter faceAdapter;								// 表情adapter
	CommentDetailAdapter commentAdapter;						// 评论adapter

	Post post;
	/**
	 * Shared by reference with commentAdapter; a newly posted comment is inserted at index 0, and
	 * fetched comments are appended.
	 */
	ArrayList comments;
	/**
	 * Shared with faceAdapter; the setFeeling reply clears and refills this same list in place, so
	 * the adapter keeps seeing it.
	 */
	ArrayList feelings;
	MongoId postId;
	com.obvovia.util.LoadingDialog   loadingDialog;				// 加载中的loadingdialog
	com.obvovia.util.LoadingDialog   commentDialog;				// 评论的loadingdialog
	PictureDetailDialog     alertDialog;
	ImageTagClickListener2 picClickListener;
	/**
	 * Receives message 27 after fetched comments have been appended to the list.
	 */
	Handler handler = new PostDetailHandler(this);
	/**
	 * Passed as the third argument of getComments. It is decremented on an empty or unsuccessful
	 * reply and on a failed getComments call; only the failure path checks for 0 first.
	 */
	int pendingRequests;
	
	TextView postLayout;										// 发布布局
	/**
	 * Set in onCreate before initViews, which derives the single-image height and the grid heights
	 * from it.
	 */
	int screenWidth = 0;
	
	// 获取评论详情
	final void loadComments() {
		// Asynchronous request with this activity as listener; the reply is handled in
		// onApiCompleted's "api.posts.getComments" branch.
		PostsApi postsGetCommentAPI = new PostsApi();
		try {
			postsGetCommentAPI.getComments(this,postId,pendingRequests,0,null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 初始化界面
	private void initViews(){
		initTitleBar();
		
		// The load-more footer is inflated on its own and added to commentList below; each reply
		// hides its loading layout and shows its text again.
		loadMoreView = View.inflate(context, R.layout.post_more_layout,null);
		loadMoreText = (TextView) loadMoreView.findViewById(R.id.post_getmore);
		loadingLayout = (LinearLayout) loadMoreView.findViewById(R.id.post_loading);
		// 获取更多
		loadMoreText.setOnClickListener(new ReloadClickListener(this));
			
		commentDialog = com.obvovia.util.LoadingDialogFactory.createLoadingDialog(context, "评论中...");
		sendButton = (Button) findViewById(R.id.btn_comment_send);
		commentInput = (EditText) findViewById(R.id.et_comment_input);
		postLayout = (TextView) findViewById(R.id.post_lay);
		// The post layout is shown at start only when the cached post already has feelings; a
		// successful comment also reveals it.
		if(feelings.size() > 0) {
			postLayout.setVisibility(View.VISIBLE);
		}
		
		// 显示头像名字
		userPhoto = (RoundCornerImageView) findViewById(R.id.iv_post_weibo_user_photo);
		nicknameText = (TextView) findViewById(R.id.tv_post_weibo_info_usernickname);
		
		// 显示文字，图片
		contentText = (TextView) findViewById(R.id.tv_posts_adapter_item_original);
		originalImage = (ImageView) findViewById(R.id.iv_posts_adapter_item_original);
		picGroup3 = (LinearLayout) findViewById(R.id.pic_group3);
		pic1View = (ImageView) picGroup3.findViewById(R.id.pic_group3_1);
		pic2View = (ImageView) picGroup3.findViewById(R.id.pic_group3_2);
		pic3View = (ImageView) picGroup3.findViewById(R.id.pic_group3_3);
		picGroup24Grid = (GridView) findViewById(R.id.pic_group24);
		// The single image gets a minimum height of three quarters of the screen width; a 1080 px
		// wide screen gives 810.
		originalImage.setMinimumHeight(screenWidth * 3 / 4);
		
		// 显示效果
		if((post.getImage() != null)) {
			userPhoto.setImageBitmap(post.getImage());
		} else {
			userPhoto.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_default_male));
		}
		// 显示用户昵称
		nicknameText.setText(post.getUserName());
		// A post with no text hides the text view instead of leaving an empty line.
		if(post.getText() != null) {
			contentText.setText(post.getText());
		} else {
			contentText.setVisibility(View.GONE);
		}
	
		commentLayout = (LinearLayout) findViewById(R.id.ll_posts_adapter_item_comment);
		feelingGrid = (GridView) findViewById(R.id.gv_posts_adapter_item);
		divider = (ImageView) findViewById(R.id.divider_posts_adapter_item);
		commentList = (ListView) findViewById(R.id.lv_posts_adapter_item);
		// The footer is added before setAdapter, which older platform versions require for
		// footers.
		commentList.addFooterView(loadMoreView);
		
		// 评论的适配器
		commentAdapter = new CommentDetailAdapter(this, comments, R.layout.post_list_layout);
		commentList.setAdapter(commentAdapter);
		
		// 康乐的适配器
		faceAdapter = new CommentFaceAdapter(this, feelings, R.layout.comment_face_item, true);
		// With more than five feelings, the grid height is fixed at (screenWidth - 20) * 3 / 10; a
		// 1080 px screen gives 1060 * 3 / 10 = 318.
		if (feelings.size() > 5) {
			LinearLayout.LayoutParams  gridParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(screenWidth - 20) * 3 / 10);
			feelingGrid.setLayoutParams(gridParam);
		}
		feelingGrid.setAdapter(faceAdapter);
		feelingGrid.setOnItemClickListener(new UserItemClickListener(this));
		if (post.getFeelings() != null) feelings = post.getFeelings();
		
		sendButton.setOnClickListener(new RetryClickListener(this));
		
		alertDialog = new PictureDetailDialog(this.context, R.style.AlertDialog);
		picClickListener = new ImageTagClickListener2(this);
		
		// The two arrays are indexed together: a null file at index i is fetched from picUrls[i].
		File[] imgDatas = post.getFiles();
		String[] picUrls = post.getLinks();
		
		// The three-picture row is visible by default; the one-picture branch and the other-count
		// branch hide it again.
		picGroup3.setVisibility(View.VISIBLE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The layout depends on the file count. Exactly one file uses the large single image,
		// exactly three fill the row of three, and any other count, such as two or four, uses the
		// grid. With no files, the single image, the row and the feeling grid are hidden; the
		// checks further down show the feeling grid again if feelings exist.
		if(imgDatas != null) {
			// 只有一张图片
			if(imgDatas.length == 1) {
				originalImage.setVisibility(ImageView.VISIBLE);
				picGroup3.setVisibility(LinearLayout.GONE);
				picGroup24Grid.setVisibility(GridView.GONE);
				
				if(imgDatas[0] != null) {
					originalImage.setImageBitmap(BitmapFactory.decodeFile(imgDatas[0].getAbsolutePath(),options));
				} else {
					try{
						// apiGetAndCacheFile returns either a cached File, which is drawn at once,
						// or a pending XpathApiTask. The task is given a "position" and a view key
						// so that onApiCompleted can store the downloaded file and draw it into
						// that view. A placeholder image shows in the meantime.
						Object result = XpathApi.getInstance().apiGetAndCacheFile(picUrls[0], new UiCallbackListener(this), picUrls[0]);
						if(result instanceof File) {
							originalImage.setImageBitmap(BitmapFactory.decodeFile(((File) result).getAbsolutePath(),options));
						} else {
							XpathApiTask task = (XpathApiTask) result;
							task.setUserData("position", 0);
							task.setUserData("iv_picture", originalImage);
							originalImage.setImageResource(R.drawable.ic_nopic);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// The view is tagged with its URL whether the bitmap came from a local file, the
				// cache or a pending download.
				originalImage.setTag(picUrls[0]);
			} else if(imgDatas.length == 3) {
					// 有三张图片	
					originalImage.setVisibility(ImageView.GONE);
					picGroup24Grid.setVisibility(GridView.GONE);					
					
					if(imgDatas[0] != null) {
						pic1View.setImageBitmap(BitmapFactory.decodeFile(imgDatas[0].getAbsolutePath(),options));
					} else{
						try{
							// Same cache-or-task pattern as the single image; the "pic1" key
							// routes the downloaded file to pic1View, and the file goes into slot
							// 0.
							Object result = XpathApi.getInstance().apiGetAndCacheFile(picUrls[0], new UiCallbackListener(this), picUrls[0]);
							if(result instanceof File) {
								pic1View.setImageBitmap(BitmapFactory.decodeFile(((File) result).getAbsolutePath(),options));
							} else {
								XpathApiTask task = (XpathApiTask) result;
								task.setUserData("position", 0);
								task.setUserData("pic1", pic1View);
								pic1View.setImageResource(R.drawable.ic_nopic);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
						
					pic1View.setTag(picUrls[0]);
					
					if(imgDatas[1] != null) {
						pic2View.setImageBitmap(BitmapFactory.decodeFile(imgDatas[1].getAbsolutePath(),options));
					} else{
						try{
							// The "pic2" key and position 1 route this download to pic2View and to
							// slot 1 of the post's files.
							Object result = XpathApi.getInstance().apiGetAndCacheFile(picUrls[1], new UiCallbackListener(this), picUrls[1]);
							if(result instanceof File) {
								pic2View.setImageBitmap(BitmapFactory.decodeFile(((File) result).getAbsolutePath(),options));
							} else {
								XpathApiTask task = (XpathApiTask) result;
								task.setUserData("position", 1);
								task.setUserData("pic2", pic2View);
								pic2View.setImageResource(R.drawable.ic_nopic);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					pic2View.setTag(picUrls[1]);
					
					if(imgDatas[2] != null) {
						pic3View.setImageBitmap(BitmapFactory.decodeFile(imgDatas[2].getAbsolutePath(),options));
					} else{
						try{
							// The "pic3" key and position 2 route this download to pic3View and to
							// slot 2.
							Object result = XpathApi.getInstance().apiGetAndCacheFile(picUrls[2], new UiCallbackListener(this), picUrls[2]);
							if(result instanceof File) {
								pic3View.setImageBitmap(BitmapFactory.decodeFile(((File) result).getAbsolutePath(),options));
							} else {
								XpathApiTask task = (XpathApiTask) result;
								task.setUserData("position", 2);
								task.setUserData("pic3", pic3View);
								pic3View.setImageResource(R.drawable.ic_nopic);
							}
						}	catch(Exception e) {
							e.printStackTrace();
						}
					}
					pic3View.setTag(picUrls[2]);
					
					pic1View.setOnClickListener(picClickListener);
					pic2View.setOnClickListener(picClickListener);
					pic3View.setOnClickListener(picClickListener);
				} else {
					originalImage.setVisibility(ImageView.GONE);
					picGroup3.setVisibility(LinearLayout.GONE);
					picGroup24Grid.setVisibility(GridView.VISIBLE);
					// The grid receives both the file array and the link array.
					PostPicGridAdapter picGrid24 = new PostPicGridAdapter(context,imgDatas,picUrls,true);
					picGroup24Grid.setAdapter(picGrid24);
				}
			} else {
				originalImage.setVisibility(ImageView.GONE);
				picGroup3.setVisibility(LinearLayout.GONE);
				feelingGrid.setVisibility(GridView.GONE);
			}
			
			// The single image gets the click listener in every case, even when it is hidden.
			originalImage.setOnClickListener(picClickListener);		
			
			// 4张图片走这里
			if(picUrls !=null && picUrls.length == 4) {
				LinearLayout.LayoutParams  gridParam_group24 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(screenWidth * 2.4/5 + 8) * 2);
				picGroup24Grid.setLayoutParams(gridParam_group24);
			} else {
				LinearLayout.LayoutParams  gridParam_group24 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(screenWidth * 4.8/10 + 8));
				picGroup24Grid.setLayoutParams(gridParam_group24);
			}
			picGroup24Grid.setOnItemClickListener(new GroupItemClickListener(this));
			
			// Each section is revealed only when it has data; the divider stays hidden here and is
			// shown only by the reply handlers.
			if(comments.size() > 0) {
				commentLayout.setVisibility(View.VISIBLE);
				commentList.setVisibility(View.VISIBLE);
			}
			
			if(feelings.size() > 0) {
				commentLayout.setVisibility(View.VISIBLE);
				feelingGrid.setVisibility(View.VISIBLE);
			}

			userPhoto.setOnClickListener(new ShareClickListener(this));	
			// The dialog stays up after this point. onApiCompleted dismisses it on an empty or
			// unsuccessful reply, and onApiFailed dismisses it for a failed getComments.
			loadingDialog = com.obvovia.util.LoadingDialogFactory.createLoadingDialog(context, "加载中...");
			loadingDialog.show();
	}
	
	// 初始化标题栏
	private void initTitleBar() {
		titleBar = (RelativeLayout) findViewById(R.id.PostInfo_title);
		backButton = (Button) titleBar.findViewById(R.id.btn_title_back);
		backButton.setBackgroundResource(R.drawable.selector_ic_back);
		TextView titleText = (TextView) titleBar.findViewById(R.id.text_title_text);
		titleText.setText("新鲜事");	
		
		// 返回按钮
		backButton.setOnClickListener(new FinishClickListener(this));
	}
	
	// 点击发送评论按钮发送评论
	protected void sendComment(EditText ed) {
		String text = ed.getText().toString();
		// Empty input only shows a toast. Whitespace-only text is sent unchanged.
		if(text == null || "".equals(text)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_LONG).show();
		} else {
			try {
				// The text has already been read, so the box can be cleared before the request.
				// The comment dialog is closed by whichever callback the reply reaches.
				commentDialog.show();
				commentInput.setText("");

				PostsApi postsCommentAPI = new PostsApi();
				// The reply is handled in the "api.posts.comment" branch of onApiCompleted, which
				// puts the new comment at the top of the list.
				postsCommentAPI.comment(this, text, postId);
				KeyboardUtils.hideKeyboard(context);
			} catch (Exception e) {
				e.printStackTrace();	
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 10 with a true "publish" extra is acted on; the incoming data is then
		// passed on as this activity's result under code 30.
		if (10 == resultCode
				&& data.getExtras().getBoolean("publish")) {
			Intent intent = new Intent(); 
			intent.putExtra("comment", true);
			
			setResult(30, data); 
		}	
	}
	
	/**
	 * The progress and connection callbacks of XpathApiTaskListener do nothing on this screen;
	 * only completion and failure are handled.
	 */
	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
	}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename){
		return null;
	}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int length, int rec, int total) {
	}

	@Override
	public void onApiConnected(XpathApiTask task) {
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object result) {
		final String action = task.getAction();
		// Every completion first restores the load-more footer if its loading layout is showing,
		// whatever the action.
		if(loadingLayout.getVisibility() == LinearLayout.VISIBLE) {
				loadingLayout.setVisibility(LinearLayout.GONE);
				loadMoreText.setVisibility(TextView.VISIBLE);
			}
		// A null result ends the request: both dialogs close and pendingRequests is decremented.
		if (result == null) {
			Log.i("PostWeiboInfoActivity", "response is empty!");
			commentDialog.dismiss();
			loadingDialog.dismiss();
			pendingRequests--;
		} else {	
			// 对图片进行更新
			if(task.getUserData("position")!=null) {	 
				BitmapFactory.Options options = new BitmapFactory.Options();
				int position = (Integer)task.getUserData("position");
				post.getFiles()[position] = (File)result;
				
				if(task.getUserData("iv_picture")!=null){
					originalImage.setImageBitmap(BitmapFactory.decodeFile(((File)result).getAbsolutePath(),options));
				}
				if(task.getUserData("pic1")!=null){
					pic1View.setImageBitmap(BitmapFactory.decodeFile(((File)result).getAbsolutePath(),options));
				}
				if(task.getUserData("pic2")!=null){
					pic2View.setImageBitmap(BitmapFactory.decodeFile(((File)result).getAbsolutePath(),options));
				}
				if(task.getUserData("pic3")!=null){
					pic3View.setImageBitmap(BitmapFactory.decodeFile(((File)result).getAbsolutePath(),options));
				}
			}
			
			// 处理接口返回的JSON
			if (result instanceof JSONObject) {
				final JSONObject response = (JSONObject) result;
				Log.i("PostWeiboInfoActivity", response.toString());
				try {
					Boolean succeeded = Boolean.valueOf(response.getBoolean("succeeded"));
					if (!succeeded) {
						Log.i("PostWeiboInfoActivity","访问失败");
						commentDialog.dismiss();
						loadingDialog.dismiss();
						pendingRequests--;
						return;
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// Builds a CommentItem from result.post, loads the author's avatar from the
				// portrait cache, puts the item at the top of the list and refreshes the adapter.
				if (action.equalsIgnoreCase("api.posts.comment")) {
					// 评论
					try {
						JSONObject resultObject = response.getJSONObject("result");
						JSONObject postObject = resultObject.getJSONObject("post");
						MongoId  authorId = postObject.getMongoId("u_id");
						MongoId commentId = postObject.getMongoId("_id");
						String  authorName = postObject.getString("nm");
						String text = postObject.getString("txt");
						MongoDate timestamp = postObject.getMongoDate("ts");
						// "distr" is optional; when it is missing, the district is an empty
						// string.
						String district = postObject.has("distr")?postObject.getString("distr"):"";
						Bitmap avatarImage = null;
						// 下载头像
						UserApiClient userApi = new UserApiClient();
						Object imgDatas_avatar = null;
						try {
							// Only a File result is decoded. Any other result, a null return or an
							// exception leaves the avatar null, and the adapter then shows the
							// default picture.
							imgDatas_avatar = userApi.getCachedPortrait(null, this,authorId.getId(), "jpg", 24, null, 43200);
							if(imgDatas_avatar.getClass().equals(File.class)) {
								File file_avatar = (File)imgDatas_avatar;
								avatarImage = BitmapFactory.decodeFile(file_avatar.getAbsolutePath());
							}
						} catch (Exception e1) {
							e1.printStackTrace();			
						}
						Date time = timestamp.getDate();
						Date now = new Date(System.currentTimeMillis());
						// The timestamp is formatted relative to the current time.
						String date = DateUtils.formatSmart(time,now);
						CommentItem commentItem = new CommentItem(authorId,commentId,authorName,date,text,null);
						commentItem.setDistrict(district);
						commentItem.setAvatar(avatarImage);
						comments.add(0,commentItem);
						commentAdapter.notifyDataSetChanged();
						commentLayout.setVisibility(View.VISIBLE);
						commentList.setVisibility(View.VISIBLE);
						// The divider appears only when both the feelings section and the comments
						// section have content.
						if(feelings.size() > 0 && comments.size() > 0) {
							divider.setVisibility(View.VISIBLE);
						}
						postLayout.setVisibility(View.VISIBLE);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}  
				}
				if (action.equalsIgnoreCase("api.posts.setFeeling")) {
					// 表情
					feelings.clear();
					try {
						JSONObject resultObject = response.getJSONObject("result");
						JSONObject postObject = resultObject.getJSONObject("post");
						JSONArray feelingsArray = postObject.getJSONArray("feelings");
						int feelingsLength = feelingsArray.length();
						for (int i = 0;i < feelingsArray.length(); i++) {
							JSONObject feeling = feelingsArray.getJSONObject(feelingsLength - i - 1);
							MongoId  u_id = feeling.getMongoId("u_id");
							String emoId = feeling.getString("emo_id");
							Bitmap avatarImage = null;
							// 下载头像
							UserApiClient userApi = new UserApiClient();
							Object imgDatas_avatar = null;
							try {
								imgDatas_avatar = userApi.getCachedPortrait(null, this,u_id.getId(), "jpg", 24, null, 43200);
								if(imgDatas_avatar.getClass().equals(File.class)) {
									File file_avatar = (File)imgDatas_avatar;
									avatarImage = BitmapFactory.decodeFile(file_avatar.getAbsolutePath());
								}
							} catch (Exception e1) {
								e1.printStackTrace();			
							}
							Feeling feelingItem = new Feeling(emoId,u_id);
							feelingItem.setIcon(avatarImage);
							feelingItem.setEmoId(emoId);
							feelingItem.setUserId(u_id);
							feelings.add(feelingItem);
						}
						commentLayout.setVisibility(View.VISIBLE);
						feelingGrid.setVisibility(View.VISIBLE);
						if(comments.size() > 0) {
							divider.setVisibility(View.VISIBLE);
						}
						faceAdapter.notifyDataSetChanged();
						Toast.makeText(context, "评论成功", 100).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Each fetched comment is appended in server order. This branch does not call
				// notifyDataSetChanged; after the loop it sends message 27 to the handler.
				if (action.equalsIgnoreCase("api.posts.getComments")) {
					// 评论信息
					try {
						JSONObject resultObject = response.getJSONObject("result");
						JSONArray posts = resultObject.getJSONArray("posts");
						for (int i = 0; i < posts.length(); i++) {
							CommentItem commentItem = new CommentItem();
							JSONObject comment = posts.getJSONObject(i);
							commentItem.setCommentId(comment.getMongoId("_id"));
							// "ts", "p_id", "u_id", "txt" and "nm" are read without a has() check.
							// A missing field throws JSONException, which skips the rest of the
							// page and the handler message, and keeps the comments added so far.
							Date ts = comment.getMongoDate("ts").getDate();
							Date now = new Date(System.currentTimeMillis());
							String date = DateUtils.formatSmart(ts,now);
							commentItem.setDate(date);
							if(comment.has("distr")) {
								commentItem.setDistrict(comment.getString("distr"));
							}
							commentItem.setReplyToId(comment.getMongoId("p_id"));
							MongoId u_id = comment.getMongoId("u_id");
							commentItem.setUserId(u_id);
							commentItem.setText(comment.getString("txt"));
							commentItem.setUserName(comment.getString("nm"));
		
							// 头像
							UserApiClient userApi = new UserApiClient();
							Object imgDatas_avatar = null;
							Bitmap avatarImage = null;
							try {
								imgDatas_avatar = userApi.getCachedPortrait(null, this,u_id.getId(), "jpg", 24, null, 43200);
								if(imgDatas_avatar.getClass().equals(File.class)) {
									File file_avatar = (File)imgDatas_avatar;
									avatarImage = BitmapFactory.decodeFile(file_avatar.getAbsolutePath());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							commentItem.setAvatar(avatarImage);
							comments.add(commentItem);
						}
						Message msg = new Message();
						msg.what = 27;
						handler.sendMessage(msg);
					} catch (JSONException e) {								
						e.printStackTrace();
					}
				}
				// The comment dialog closes after every JSON reply, whatever the action; the
				// loading dialog is not touched here.
				commentDialog.dismiss();
			}
		}
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception e) {
		commentDialog.dismiss();
		
		String action = task.getAction();
		// A failed feeling and a failed comment show the same toast.
		if (action.equalsIgnoreCase("api.posts.setFeeling") || action.equalsIgnoreCase("api.posts.comment")) {
			Toast.makeText(this.context, "评论失败", 100).show();
		}
		
		if (action.equalsIgnoreCase("api.posts.getComments")) {
			// The guard keeps the counter from going below zero on repeated failures.
			if(pendingRequests != 0) pendingRequests--;
			loadingDialog.dismiss();
		}
		// The footer is reset for any failed action, so the user can tap "load more" again.
		loadingLayout.setVisibility(LinearLayout.GONE);
		loadMoreText.setVisibility(TextView.VISIBLE);
		
	}

	/** 
	 * 新鲜事Activity的入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_weibo_info);
		com.obvovia.util.ActivityStack.getInstance().addActivity(this);
		
		// 获取屏幕宽度
	    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		context = this;
		// The post must already be in the app cache before this activity starts; a null post
		// throws on the next line.
		post = com.obvovia.app.Obvovia.getInstance().getGroupCache();
		postId = post.getPostId();
		Log.i("PostWeiboInfoActivity", "帖子的id----" + postId.getId());
		feelings = post.getFeelings();
		// A null feelings list is replaced with an empty one, because initViews and the reply
		// handlers call size, clear and add on it.
		if(feelings == null) {
			feelings = new ArrayList();
		}
		// Comments start empty; only the getComments reply and newly posted comments fill the
		// list.
		if(comments == null) {
			comments = new ArrayList();
		}
		// initViews creates the adapters, the dialogs and the footer that the replies use, so the
		// request is sent only after it.
		initViews();
		loadComments();		
	}
}
