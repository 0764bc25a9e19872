/*
 * Feeds a list of Post rows to a list widget and handles the network replies those rows trigger.
 * getView binds each row through a PostFormHolder: it sets the avatar, text, picture layout,
 * comments and feelings, and starts downloads whose XpathApiTask carries user data naming the post
 * and slot to fill. onApiCompleted reads that user data, writes downloaded files back into the
 * post's file array and calls notifyDataSetChanged, so the next bind decodes them from disk. A
 * setFeeling reply rebuilds the feelings of the post at selectedPosition, which showFeelingPopup
 * sets, then posts message 23 to PostsHandler2.
 */
package com.obvovia.bll.posts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.ViewExt.RoundCornerImageView;
import com.obvovia.account.CommentItem;
import com.obvovia.account.Feeling;
import com.obvovia.account.Post;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.chat.PictureDetailDialog;
import com.obvovia.util.ImageUtils;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UiCallbackListener;
import com.minezo.net.PostsApi;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.ArrayList;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class PostsHomeAdapter extends BaseAdapter implements XpathApiTaskListener {
    
    /**
     * Must be an Activity. The constructor casts it to read the window size, and the click
     * listeners cast it to start activities.
     */
    Context context;
    /**
     * Untyped list of Post objects. getView casts each element to Post, and a setFeeling reply
     * updates the element at selectedPosition in place.
     */
    private ArrayList items;
    private int layoutResId;
    /**
     * Replaced on every bind that has feelings, so it holds the adapter of the row bound last, not
     * of any particular row.
     */
    public CommentFaceAdapter commentFaceAdapter;
    public PostPicGridAdapter pictureAdapter;
    private LayoutInflater inflater;
    /**
     * faces, comments, picFiles and picUrls are scratch fields that each getView call overwrites
     * with its row's data. After a bind, they describe the last row bound.
     */
    public ArrayList faces;
    public ArrayList comments;
    public File[] picFiles;
    public String[] picUrls;
    /**
     * Position of the post whose feeling popup was opened most recently, 0 before any popup. The
     * setFeeling reply is written to the post at this index.
     */
    int selectedPosition = 0;
    
    PostsApi apiLoader = new PostsApi();
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * adapter.
     */
    Handler handler;
    /**
     * One dialog shared by all rows for showing a full picture. The grid listener uses it, and so
     * do url replies in onApiCompleted.
     */
    PictureDetailDialog chatSender;
    /**
     * One listener shared by the single picture and the three small pictures of every row. Those
     * views carry their picture URL as their tag.
     */
    ImageTagClickListener itemClickListener;
    
    /**
     * Screen width in pixels, read once at construction. Every picture size below is a fraction of
     * it.
     */
    int screenWidth;

    public PostsHomeAdapter(Context ct, ArrayList itemArray, int layoutId){
        this.handler = new PostsHandler2(this);
        this.context = ct;
        this.items = itemArray;
        this.layoutResId = layoutId;
        inflater = LayoutInflater.from(context);
        this.chatSender = new PictureDetailDialog(ct, R.style.AlertDialog);
        this.itemClickListener = new ImageTagClickListener(this);
        
        WindowManager wm = ((Activity) context).getWindowManager();  
        screenWidth = wm.getDefaultDisplay().getWidth();
    }
    
    /**
     * Records which post the popup acts on, both on the Obvovia singleton and in selectedPosition.
     * It then gives each of the three buttons a listener built with that post's id and the popup
     * window.
     */
    private void bindFeelingButtons(View popLay, int pos, final PopupWindow popup) {
        Obvovia.getInstance().setGroupCache((Post) items.get(pos));
        selectedPosition = pos;
        MongoId postId = ((Post) items.get(pos)).getPostId();
        Button likeBtn = (Button) popLay.findViewById(R.id.iv_pop_face1);
        Button stampBtn = (Button) popLay.findViewById(R.id.iv_pop_face3);
        Button reportBtn = (Button) popLay.findViewById(R.id.iv_pop_face4);

        likeBtn.setOnClickListener(new LikeClickListener(this, postId, popup));
        stampBtn.setOnClickListener(new StampClickListener(this, postId, popup));
       
        reportBtn.setOnClickListener(new ReportClickListener(this, postId, popup));
    }
    
    /**
     * Inflates the popup, shows it next to the row's menu button and only then binds its buttons
     * to the post at pos.
     */
    protected void showFeelingPopup(View menu, int pos) {
        View popupView = inflater.inflate(R.layout.pop, null);
        // 创建PopupWindow实例
        PopupWindow popup = new PopupWindow(popupView, 200, 60);
        popup.setAnimationStyle(R.style.PopupFromRight);
        // Focusable plus outside-touchable lets a tap elsewhere dismiss the popup. On many Android
        // versions a PopupWindow only dismisses on an outside touch when it has a background,
        // hence the empty BitmapDrawable.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 获取menu对象在屏幕上的左上角坐标
        int xPos;
        int yPos;
        int[] location = new int[2];        
        menu.getLocationOnScreen(location);
        // Puts the popup's right edge at the menu's left edge. With the menu at x=500 and the
        // width of 200 given above, the popup starts at x=300.
        xPos = location[0] - popup.getWidth();// 显示时的X坐标
        // The popup's top sits 8 px above the menu's top.
        yPos = location[1] - 8;// 显示时的Y坐标
        popup.showAtLocation(menu, Gravity.NO_GRAVITY, xPos, yPos);
        bindFeelingButtons(popupView, pos, popup);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Row ids are list positions, so an id changes when items are inserted or removed before
        // it.
        return index;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binds one Post row. Rows are recycled, so each branch below sets the visibility of every
        // view it touches, and nothing from a previously bound post shows through.
        final PostFormHolder postHolder; 
        // 当调出一个新的Item时,会调用getView获取显示界面,此时ConvertView为空
        if (convertView == null) {
            convertView = inflater.inflate(this.layoutResId, null);
            postHolder = new PostFormHolder();
            // 这里的findviewby.(id)时一个统一的控制器，id控制每一个Item里面的控件
            // 初始化每个Item里面的控件
            /*===========================动态文章===============================*/
            postHolder.postLayoutText = (TextView) convertView.findViewById(R.id.post_lay);
            postHolder.avatarView = (RoundCornerImageView) convertView.findViewById(R.id.iv_posts_adapter_item_portrait);
            postHolder.nameView = (TextView) convertView.findViewById(R.id.tv_posts_adapter_item_nickname);
            postHolder.timeView = (TextView) convertView.findViewById(R.id.tv_posts_adapter_item_time);
            postHolder.contentView = (TextView) convertView.findViewById(R.id.tv_posts_adapter_item_original);
            postHolder.feelingButton = (RelativeLayout) convertView.findViewById(R.id.btn_posts_adapter_item_face);
            
            postHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.ll_posts_adapter_item_comment);
            postHolder.postLayout = (LinearLayout) convertView.findViewById(R.id.post_layout);
            
            postHolder.feelingGrid = (GridView) convertView.findViewById(R.id.gv_posts_adapter_item);
            postHolder.commentList = (LinearLayout) convertView.findViewById(R.id.lv_posts_adapter_item);
            postHolder.divider = (ImageView) convertView.findViewById(R.id.divider_posts_adapter_item);
            postHolder.singlePicture= (ImageView) convertView.findViewById(R.id.iv_posts_adapter_item_original);
            postHolder.threePictureLayout = (LinearLayout) convertView.findViewById(R.id.pic_group3);
            postHolder.picture1 = (ImageView) postHolder.threePictureLayout.findViewById(R.id.pic_group3_1);
            postHolder.picture2 = (ImageView) postHolder.threePictureLayout.findViewById(R.id.pic_group3_2);
            postHolder.picture3 = (ImageView) postHolder.threePictureLayout.findViewById(R.id.pic_group3_3);
            postHolder.pictureGrid = (GridView) convertView.findViewById(R.id.pic_group24);
            
            // These two listeners do not depend on the row, so they are attached once when the row
            // view is created. The listeners that need the position or item are rebuilt on every
            // bind below.
            postHolder.singlePicture.setOnClickListener(itemClickListener);
            postHolder.pictureGrid.setOnItemClickListener(new PostsItemClickListener2(this));
            // 设置缓存
            convertView.setTag(postHolder);
                    
        } else {
            postHolder = (PostFormHolder) convertView.getTag();
        }
        
        // The single picture is half the screen width tall, 360 px on a 720 px screen. It is reset
        // on every bind.
        postHolder.singlePicture.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenWidth/2));
        Post item = (Post) items.get(position);
        Bitmap originalBmp = null;
        Bitmap avatarBmp = null;

        // 为Button(头像)执行“单击响应”事件
        postHolder.avatarView.setOnClickListener(new ProfileClickListener(this, item));
        
        // A null entry keeps the recycled row's previous content and only rebinds the listeners at
        // the end.
        if(item != null){
            if(item.getImage() == null){
                try { 
                    // Passing this adapter as listener means the call returns the cached portrait
                    // File when one exists, or else an XpathApiTask whose completion comes back to
                    // onApiCompleted.
                    Object getPortraitResponse = new UserApiClient().getCachedPortrait(null, this, item.getUserId().getId(), "jpg",
                            24, null, 86400);
                    
                    if (getPortraitResponse.getClass().equals(File.class)) {
                        File file = (File) getPortraitResponse;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        postHolder.avatarView.setImageBitmap(bitmap);
                    } else {
                        // The default portrait shows until the download ends. The userPosition key
                        // tells onApiCompleted which kind of request the reply belongs to.
                        XpathApiTask task = (XpathApiTask)getPortraitResponse;
                        task.setUserData("userPosition", position); 
                        postHolder.avatarView.setImageResource(R.drawable.ic_default_male);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else{
                // Posts that already carry an image use it with rounded corners of radius 5 and
                // skip the portrait lookup.
                avatarBmp = ImageUtils.toRoundCorner(item.getImage(), 5.0f);
                postHolder.avatarView.setImageBitmap(avatarBmp);
            }
            postHolder.nameView.setText(item.getUserName());
            // getDistrict must not be null. With a district, the line reads the date, then 于, then
            // the district; otherwise it is just the date.
            if(item.getDistrict().length() > 0){
                postHolder.timeView.setText(item.getDate()+"于"+item.getDistrict());
            }else{
                postHolder.timeView.setText(item.getDate());
            }
            
            // 以下两行显示Group内容
            if(item.getText() != null && !item.getText().trim().equalsIgnoreCase("")){
                // Shown only when the text has a non-whitespace character. Null or blank text
                // takes the GONE branch.
                postHolder.contentView.setVisibility(View.VISIBLE);
                postHolder.contentView.setText(item.getText());
            }else{
                postHolder.contentView.setVisibility(View.GONE);
            }
            
            // 初始化原创图片
            picFiles = item.getFiles();
            // picFiles holds one local file per picture slot, null until that slot is downloaded,
            // and picUrls holds the matching links. The link array decides the layout.
            picUrls = item.getLinks();
            
            // Made visible by default, then hidden again by the one-picture, grid and no-picture
            // branches, so only the three-picture case keeps it.
            postHolder.threePictureLayout.setVisibility(View.VISIBLE);
                
            BitmapFactory.Options opts1 = new BitmapFactory.Options();
            // Decodes at half width and half height, a quarter of the pixels: a 1200x800 photo
            // becomes 600x400.
            opts1.inSampleSize = 2;

            // No links hides every picture view. One link uses the large single view, a three-slot
            // file array uses the three-view strip, and any other case uses the grid.
            if((picUrls) != null){
                if(picUrls.length == 1){
                    postHolder.singlePicture.setVisibility(View.VISIBLE);
                    postHolder.threePictureLayout.setVisibility(View.GONE);
                    postHolder.pictureGrid.setVisibility(View.GONE);
                    // When a local file already exists for slot 0, it is decoded directly;
                    // otherwise a thumbnail download is started below.
                    if(((Post) items.get(position)).getFiles()[0] != null){
                        originalBmp = BitmapFactory.decodeFile((((Post) items.get(position)).getFiles()[0]).getAbsolutePath(), opts1);
                        postHolder.singlePicture.setImageBitmap(originalBmp);
                    }else{
                        // The placeholder background shows while the thumbnail loads; a decoded
                        // bitmap is later drawn as the image on top of it.
                        postHolder.singlePicture.setBackgroundResource(R.drawable.ic_nopic);

                        try { 
                            // Returns a File when the thumbnail is already cached, or else an
                            // XpathApiTask reporting back to this adapter.
                            Object getPicResponse = XpathApi.getInstance().apiGetAndCacheImageThumbnail(picUrls[0], new UiCallbackListener(this), picUrls[0],
                                    300);
                            
                            if (getPicResponse instanceof File) {
                                File file = (File) getPicResponse;
                                originalBmp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts1);

                                postHolder.singlePicture.setImageBitmap(originalBmp);
                            } else {
                                XpathApiTask task = (XpathApiTask)getPicResponse;
                                // The lnkPosition key routes the reply to the branch of
                                // onApiCompleted that stores the file in slot 0 of this post and
                                // refreshes the list.
                                task.setUserData("position", position);
                                task.setUserData("post", item);
                                task.setUserData("lnkPosition", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The URL is kept on the view's tag for the shared picture click listener.
                    postHolder.singlePicture.setTag(picUrls[0]);
                }else if(((Post) items.get(position)).getFiles().length == 3){
                    postHolder.singlePicture.setVisibility(View.GONE);
                    postHolder.pictureGrid.setVisibility(View.GONE);
                    if(((Post) items.get(position)).getFiles()[0] != null){
                        postHolder.picture1.setImageBitmap(BitmapFactory.decodeFile((((Post) items.get(position)).getFiles()[0]).getAbsolutePath(), opts1));
                    }else{
                        try { 
                            Object getPicResponse = XpathApi.getInstance().apiGetAndCacheImageThumbnail(picUrls[0], new UiCallbackListener(this), picUrls[0],
                                    300);
                            
                            // A cached thumbnail is written into the post's file slot, so later
                            // binds of this row decode it directly instead of asking again.
                            if (getPicResponse instanceof File) {
                                File file = (File) getPicResponse;
                                ((Post) items.get(position)).getFiles()[0] = file;

                                postHolder.picture1.setImageBitmap(BitmapFactory.decodeFile((((Post) items.get(position)).getFiles()[0]).getAbsolutePath(), opts1));

                            } else {
                                XpathApiTask task = (XpathApiTask)getPicResponse;
                                // The result goes to files[filePosition] of the post the download
                                // was started for, and the list is refreshed.
                                task.setUserData("filePosition", 0);  // 第0个图片
                                task.setUserData("position", position);
                                task.setUserData("post", item);
                                // The placeholder stays until onApiCompleted fills slot 0 and the
                                // refresh rebinds the row.
                                postHolder.picture1.setBackgroundResource(R.drawable.ic_nopic);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    postHolder.picture1.setTag(picUrls[0]);
                    
                    // Slots 1 and 2 repeat the slot 0 steps with their own index as filePosition,
                    // so each reply fills its own slot.
                    if(((Post) items.get(position)).getFiles()[1] != null){
                        postHolder.picture2.setImageBitmap(BitmapFactory.decodeFile((((Post) items.get(position)).getFiles()[1]).getAbsolutePath(), opts1));
                    }else{
                        try { 
                            Object getPicResponse = XpathApi.getInstance().apiGetAndCacheImageThumbnail(picUrls[1], new UiCallbackListener(this), picUrls[1],
                                    300);
                            
                            if (getPicResponse instanceof File) {
                                File file = (File) getPicResponse;
                                ((Post) items.get(position)).getFiles()[1] = file;
                                postHolder.picture2.setImageBitmap(BitmapFactory.decodeFile((((Post) items.get(position)).getFiles()[1]).getAbsolutePath(), opts1));

                            } else {
                                XpathApiTask task = (XpathApiTask)getPicResponse;
                                task.setUserData("filePosition", 1);
                                task.setUserData("position", position);
                                task.setUserData("post", item);
                                postHolder.picture2.setBackgroundResource(R.drawable.ic_nopic);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    postHolder.picture2.setTag(picUrls[1]);
                    
                    
                    if(((Post) items.get(position)).getFiles()[2] != null){
                        postHolder.picture3.setImageBitmap(BitmapFactory.decodeFile((((Post) items.get(position)).getFiles()[2]).getAbsolutePath(), opts1));
                    }else{
                        try { 
                            Object getPicResponse = XpathApi.getInstance().apiGetAndCacheImageThumbnail(picUrls[2], new UiCallbackListener(this), picUrls[2],
                                    300);
                            
                            if (getPicResponse instanceof File) {
                                File file = (File) getPicResponse;
                                ((Post) items.get(position)).getFiles()[2] = file;

                                postHolder.picture3.setImageBitmap(BitmapFactory.decodeFile((((Post) items.get(position)).getFiles()[2]).getAbsolutePath(), opts1));
                                
                            } else {
                                XpathApiTask task = (XpathApiTask)getPicResponse;
                                task.setUserData("filePosition", 2);
                                task.setUserData("position", position);
                                task.setUserData("post", item);
                                postHolder.picture3.setBackgroundResource(R.drawable.ic_nopic);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    postHolder.picture3.setTag(picUrls[2]);
                    
                    // The strip is four fifths of the screen wide and three fifths tall, 576x432
                    // px on a 720 px screen.
                    postHolder.threePictureLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth*4/5, screenWidth*3/5));
                    // All three small pictures use the shared listener, which gets the picture
                    // from each view's tag.
                    postHolder.picture1.setOnClickListener(itemClickListener);
                    postHolder.picture2.setOnClickListener(itemClickListener);
                    postHolder.picture3.setOnClickListener(itemClickListener);
                }else{ 
                    postHolder.singlePicture.setVisibility(View.GONE);
                    postHolder.threePictureLayout.setVisibility(View.GONE);
                    postHolder.pictureGrid.setVisibility(View.VISIBLE);
                    
                    // A new grid adapter is built on each bind from this row's files and links.
                    pictureAdapter = new PostPicGridAdapter(context, picFiles, picUrls, false);
                    postHolder.pictureGrid.setAdapter(pictureAdapter); 
                }
            }else{
                // A post without links hides every picture view.
                postHolder.singlePicture.setVisibility(View.GONE);
                postHolder.threePictureLayout.setVisibility(View.GONE);
                postHolder.pictureGrid.setVisibility(View.GONE);
            }
            
            // 根据图片数量设置图片网格的高度
            if(picUrls != null && picUrls.length == 4){
                // Exactly four links get a grid three fifths of the screen width tall plus 8 px,
                // which is 440 px on a 720 px screen. Every other case gets three tenths plus 8,
                // which is 224 px. The height is set even when the grid is hidden.
                postHolder.pictureGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenWidth*3/5 + 8));
            }else{
                postHolder.pictureGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenWidth*3/10 + 8));
            }
            comments = item.getComments();
            if(comments != null && comments.size() > 0){
                postHolder.commentList.setVisibility(View.VISIBLE);
                // Comment views left in a recycled row are removed before this post's comments are
                // added.
                postHolder.commentList.removeAllViews();
                
                int lvHeight = 0;
                
                for(int i=0; i<comments.size(); i++){
                    // One view is inflated per comment on every bind; none are kept between binds.
                    View vi = LinearLayout.inflate(context, R.layout.comment_detail_item, null);
                    RoundCornerImageView portraitView = (RoundCornerImageView) vi.findViewById(R.id.iv_comment_detail_item_portrait);
                    TextView contentView = (TextView) vi.findViewById(R.id.tv_comment_detail_item_content);
                    
                    CommentItem comment = (CommentItem)comments.get(i);
                    
                    // A comment avatar already on the item is used as it is. Otherwise the same
                    // cached-or-download portrait lookup runs as for the post author, with the
                    // default portrait while downloading.
                    if(comment.getAvatar() != null){
                        portraitView.setImageBitmap(comment.getAvatar());
                    }else{
                        UserApiClient apiLoader = new UserApiClient();
                        try {
                            Object getPortraitResponse = apiLoader.getCachedPortrait(null, this, comment.getUserId().getId(), "jpg", 24, null,
                                    86400);
                            if (getPortraitResponse.getClass().equals(File.class)) {
                                File file = (File) getPortraitResponse;
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                portraitView.setImageBitmap(bitmap);
                            } else {
                                XpathApiTask task = (XpathApiTask)getPortraitResponse;
                                // Tagged only with position, so its reply passes every keyed
                                // branch of onApiCompleted and reaches the final one, which acts
                                // only on a JSONObject response.
                                task.setUserData("position", position); 
                                portraitView.setImageResource(R.drawable.ic_default_male);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    contentView.setText(comment.getText());
                    
                    // Each comment portrait opens that comment author's account screen.
                    portraitView.setOnClickListener(new CommentPortraitClickListener(this, comment));
                    
                    vi.measure(0, 0);
                    lvHeight += vi.getMeasuredHeight();
                    postHolder.commentList.addView(vi);
                }
            }else{
                postHolder.commentList.setVisibility(View.GONE);
            }
            faces = item.getFeelings();
            
            //==================显示评论及表情=============================
            if(((faces != null && faces.size() > 0)) || (comments != null && comments.size() > 0)) {
                // The header shows when the post has any feelings or any comments.
                postHolder.postLayoutText.setVisibility(View.VISIBLE);
            } else {
                postHolder.postLayoutText.setVisibility(View.GONE);
            }
            
            if(faces != null && faces.size() > 0) {
                // Each bind with feelings builds a new CommentFaceAdapter for this row's feelings.
                commentFaceAdapter = new CommentFaceAdapter(context, faces, R.layout.comment_face_item, false);
                postHolder.feelingGrid.setAdapter(commentFaceAdapter);
                postHolder.feelingGrid.setVisibility(View.VISIBLE);
                postHolder.feelingGrid.setVerticalScrollBarEnabled(false);
            } else {
                postHolder.feelingGrid.setVisibility(View.GONE);
            }
            
            if(comments != null && comments.size() != 0 || ((faces != null && faces.size() != 0))) {
                // The comment area shows when either list is non-empty, and the divider below only
                // when both are.
                postHolder.commentLayout.setVisibility(View.VISIBLE);
            } else {
                postHolder.commentLayout.setVisibility(View.GONE);
            }

            if(comments != null && comments.size() > 0 && faces != null && faces.size() > 0) {
                postHolder.divider.setVisibility(View.VISIBLE);
            } else {
                postHolder.divider.setVisibility(View.GONE);
            }
        }

        // 为按钮邦定事件 - 点击显示气泡
        postHolder.feelingButton.setOnClickListener(new ItemMenuClickListener(this, position));
        // Both row listeners are rebuilt on every bind, so they carry this row's position and
        // item. A tap on the post area hands the post and position to PostWeiboClickListener.
        postHolder.postLayout.setOnClickListener(new PostWeiboClickListener(this,  item, position)); 
        return convertView;
    }
    
    /**
     * Every task this adapter starts reports here. The branch is picked by the first user-data key
     * present, checked in this order: url, filePosition, lnkPosition, smilPosition, pUserPosition,
     * userPosition, then none. A task carrying several keys takes the first match, so the order
     * matters.
     */
    @Override
    public void onApiCompleted(XpathApiTask task, Object response) {
        // A null response is logged and dropped, so any placeholder stays in place.
        if(response == null) {
            Log.i("PostsHomeAdapter01", "response is empty!");
            return;
        }
         
        String url = null;
        boolean isPic = false;
        
        // 根据task中设置的UserData区分不同的请求
        if(task.getUserData("url") != null){
            url = (String) task.getUserData("url");
        }
        
        if(task.getUserData("picTag") != null){
            isPic = (Boolean) task.getUserData("picTag");
        }
        
        // A non-empty url with picTag true shows the downloaded file in the shared picture dialog.
        // A url with picTag false or missing is ignored.
        if(url != null && url.length() > 0) {
            if (isPic) {
                File file = (File) response;
                chatSender.showImage(file);
            }
        } else if(task.getUserData("filePosition") != null){
            // The result goes to the post the download was started for, since a reload may have
            // given its list position to another post.
            int filePos = (Integer) task.getUserData("filePosition");
            ((Post) task.getUserData("post")).getFiles()[filePos] = (File) response;
            // The refresh rebinds the visible rows, which now find the file in the slot and decode
            // it instead of downloading again.
            notifyDataSetChanged();
        } else if(task.getUserData("lnkPosition") != null){
            // Single-picture downloads always land in slot 0, whatever lnkPosition holds.
            int filePos = (Integer) task.getUserData("lnkPosition");
            ((Post) task.getUserData("post")).getFiles()[0] = (File) response;
            notifyDataSetChanged();
        } else if(task.getUserData("smilPosition") != null){
            int filePos = (Integer) task.getUserData("smilPosition");
            int position = (Integer) task.getUserData("position");
            File file = (File) response;
            try {
                BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(task.getUserData("pUserPosition") != null){
            int filePos = (Integer) task.getUserData("pUserPosition");
            int position = (Integer) task.getUserData("position");
            File file = (File) response;
            try {
                BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(task.getUserData("userPosition") != null){
            int filePos = (Integer) task.getUserData("userPosition");
            File file = (File) response;
            try {
                BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Replies carrying none of the keys above are handled as JSON API results; any other
            // response type is ignored.
            if(response instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject) response;
                Log.i("PostsHomeAdapter01",jsonObj.toString());
                //在这里公布访问是否成功
                try {
                    // An explicit false stops processing. A missing or malformed succeeded field
                    // only prints the JSONException, and processing goes on to the action check.
                    Boolean succeed = jsonObj.getBoolean("succeeded");
                    if(!succeed) {
                        Log.i("PostsHomeAdapter01","访问失败");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // Only the setFeeling action is handled; other JSON replies are logged and then
                // ignored.
                if(task.getAction().equalsIgnoreCase("api.posts.setFeeling")) {
                    try {
                        JSONObject jResult = jsonObj.getJSONObject("result");
                        JSONObject jPost = jResult.getJSONObject("post");
                        JSONArray jsonFeelings= jPost.getJSONArray("feelings");
                        ArrayList feelings = new ArrayList();
                        int length = jsonFeelings.length();
                        int k = 0;
                        // Reads the array from its last element to its first, so the rebuilt list
                        // is in reverse order. With 3 entries, i = 0, 1, 2 reads k = 2, 1, 0.
                        for(int i = 0; i < jsonFeelings.length(); i++){
                            k = length - i - 1;
                            JSONObject jFeeling = jsonFeelings.getJSONObject(k);
                            MongoId fId = jFeeling.getMongoId("u_id");
                            String emoId = jFeeling.getString("emo_id");
                            
                            UserApiClient apiLoader = new UserApiClient();
                            Bitmap bitmap = null;
                            try {
                                // Only a portrait that is already cached becomes the feeling icon.
                                // When a task is returned instead, the icon stays null, and that
                                // task's reply, carrying no user data, reaches the final branch
                                // here.
                                Object getPortraitResponse = apiLoader.getCachedPortrait(null, this, fId.getId(), "jpg", 24, null,
                                    43200);
                                if (getPortraitResponse.getClass().equals(File.class)) {
                                    File file = (File) getPortraitResponse;
                                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Feeling feeling = new Feeling(emoId, fId);
                            feeling.setIcon(bitmap);
                            
                            feelings.add(feeling);
                        }

                        ((Post) items.get(selectedPosition)).setFeelings(feelings);
                        // The feelings replace those of the post at selectedPosition, whose popup
                        // was opened last. Message 23 then makes PostsHandler2 show a toast and
                        // refresh on the handler's thread rather than in this callback.
                        Message msgSend = new Message();
                        msgSend.what = 23;
                        this.handler.sendMessage(msgSend);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    @Override
    public void onApiFailed(XpathApiTask task, Exception e) {
        // Failures are only printed. Rows whose download failed keep their placeholder, and a
        // later bind starts the download again because the slot is still null.
        System.out.println();
    }
    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
        return null;
    }
    @Override
    public void onApiConnected(XpathApiTask task) {
        
    }
    @Override
    public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
        
    }
    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total) {
        
    }
    
}
