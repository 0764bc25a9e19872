/*
 * Shows the selected user's album as a swipeable pager with a strip of thumbnails, a page counter
 * and a row of progress dots. initAlbum asks FilesApi for one page of files at a time.
 * onApiCompleted turns each returned page into PhotoInfo entries in the shared photos list,
 * requests a thumbnail and a large image for each, and attaches downloaded files to the matching
 * entry by id. refreshViews pushes photos, currentIndex and noPhotos into both adapters, the
 * counter and the dots. onCreate must set resources and user before initViews runs, because both
 * are read there.
 */
package com.obvovia.user;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.ViewExt.AlbumCicleView;
import com.obvovia.ViewExt.ScrollViewCustom;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.model.PhotoInfo;
import com.obvovia.user.profile.ProfileHelper;
import com.obvovia.util.DateFormats;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.FilesApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoDate;
import org.xjson.MongoId;

/**
 * 节日相册
 */
public class FestivalAlbumActivity extends Activity implements View.OnClickListener, XpathApiTaskListener {
    //加载框
    private LoadingDialog loadingDialog;

    //屏幕宽度
    int firstImageWidth;

    //小图的高度
    int thumbHeight;

    // 小图的宽度
    int columnWidth;

    /**
     * Plays the enter animation when a page request starts and the exit animation when the list
     * result arrives.
     */
    LinearLayout animatedLayout;

    // 进度点
    LinearLayout pointProgressLayout;

    // 缩略图父布局
    ScrollViewCustom thumbScrollView;

    // 当前页
    TextView currentPageView;

    //总页数
    TextView totalPageView;

    // 横线
    TextView portLineView;

    // 被选择的用户
    Photo user;

    // 缩略图显示adapter
    FestivalThumbnailAdapter gridAdapter;

    // 缩略图适配layout view
    GridView thumbGrid;

    //标题
    TextView titleView;

    //返回按钮
    Button backButton;

    /**
     * Set in initViews from ProfileHelper's getMatchScore; updatePageIndicator declares its own
     * local of the same name and does not read this field.
     */
    int totalCount;

    /**
     * Assigned in onCreate before initViews, so initColors and updatePageIndicator can read colors
     * from it.
     */
    Resources resources;

    //相册viewpager
    ViewPager viewPager;

    //相册适配器
    PagerAdapter pagerAdapter;

    //是否没有相片
    boolean noPhotos;

    //加载线程
    Thread loadThread;

    // 第几页
    int pageIndex = 0;

    // 每页加载几张图片
    int pageSize = 5;

    // 还有没有需要加载图片
    boolean hasMore = true;

    //加载图片数据
    List photos = new ArrayList();

    // 当前显示的index
    int currentIndex = 0;

    /**
     * The runnable posted after each completed image download is queued on this handler.
     */
    Handler handler = new FestivalAlbumHandler(this);

    /**
     * 保存drawable到文件
     */
    public File saveDrawableToFile(Drawable d) {
        // The name is a random number from 0 to 2999999 plus ".jpg", placed in the app's files
        // directory.
        File file = new File(Obvovia.getInstance().getFilesDir(), new Random().nextInt(3000000) + ".jpg");

        // The drawable is rendered at its intrinsic size, so it must report a positive width and
        // height; Bitmap.createBitmap rejects zero or negative sizes.
        Bitmap bm = Bitmap.createBitmap(d.getIntrinsicWidth(),
                d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( bm);
        // Without these bounds the drawable would draw into whatever bounds it already had rather
        // than filling the bitmap.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);

        file.length();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Written as JPEG at quality 100, so the alpha channel of the ARGB bitmap is not kept
            // in the file.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the trace is printed and the File is still returned
            // with nothing written to it.
            e.printStackTrace();
        } finally {
            // The stream is closed only if it was opened, and a failing close is only printed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Pads to at least two digits: 3 gives "03", 12 gives "12", and 120 stays "120".
     */
    public String formatPageNumber(int i){
        DecimalFormat format = new DecimalFormat("00");
        return format.format(i);
    }


    /**
     * 初始化相关的slider view
     */
    public void initViews() {
        loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "评论中");
        titleView = (TextView)findViewById(R.id.text_title_text);
        pagerAdapter = new FestivalPagerAdapter(this);
        totalCount = ProfileHelper.getInstance().getMatchScore(user, Obvovia.getInstance().getCurrentUser());
        backButton = (Button)findViewById(R.id.btn_title_back);
        backButton.setBackgroundResource(R.drawable.selector_ic_back);
        viewPager = (ViewPager)findViewById(R.id.vp_userFestivalAlbum);
        viewPager.setAdapter(pagerAdapter);
        //列表加载动画效果
        animatedLayout = (LinearLayout)findViewById(R.id.ll_moreAnimation_UserFestivalAlbumItem);
        //缩略小图
        thumbScrollView = (ScrollViewCustom) findViewById(R.id.hs_thumbImage_UserFestivalAlbum);
        totalPageView = (TextView)findViewById(R.id.tv_totalPage_UserFestivalAblum);
        portLineView = (TextView)findViewById(R.id.port_line);
        currentPageView = (TextView)findViewById(R.id.tv_currentPage_UserFestivalAblum);

        // Screen width in pixels; every thumbnail size below is derived from it.
        int i = this.getWindowManager().getDefaultDisplay().getWidth();

        firstImageWidth = i;
        // Integer math runs left to right: on a 720-pixel screen, 720/3 = 240, 240*3 = 720 and
        // 720/4 = 180, so each thumbnail cell is 240 wide and 180 high, a 4:3 cell a third of the
        // screen wide.
        thumbHeight = firstImageWidth / 3 * 3 / 4;
        columnWidth = firstImageWidth / 3;
        thumbGrid = (GridView) findViewById(R.id.gv_thumnailImage);
        gridAdapter = new FestivalThumbnailAdapter(this);
        thumbGrid.setAdapter(gridAdapter);

        // The grid is one thumbnail tall, so it shows a single row; refreshViews widens its parent
        // to fit every column.
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                thumbHeight);
        thumbGrid.setLayoutParams(gridParams);
        thumbGrid.setColumnWidth(columnWidth);

        //条目进度条
        pointProgressLayout = (LinearLayout)findViewById(R.id.ll_pointProgress);


                //缩略图滑动回调
        thumbScrollView.setScrollListener(new FestivalAlbumCallback(this));
        //缩略图touch回调
        thumbScrollView.setOnTouchListener(new FestivalAlbumTouchListener(this));

        //返回按钮
        backButton.setOnClickListener(this);
                //相册切换触发
        viewPager.setOnPageChangeListener(new FestivalAlbumPageChangeListener(this));

        //缩略图触发
        thumbGrid.setOnItemClickListener(new FestivalAlbumItemClickListener(this));

        // user must be non-null here; onCreate takes it from getSelectedUser before calling
        // initViews.
        titleView.setText(user.getNickname());

        initColors();
        // The first page is requested only after every view and listener exists, because the
        // result handling writes into them.
        initAlbum();
    }

    /**
     * 初始化颜色
     */
    public void initColors(){
        resources.getColor(R.color.textcolorA);
        resources.getColor(R.color.textcolorB);

    }


    /**
     * 加载photos
     */
    public void initAlbum(){
        try{
            // A request starts only while hasMore is true and no earlier load thread is still
            // alive, so calls made during a running load are ignored. pageIndex and pageSize (5)
            // choose the page, and pageIndex advances only when a non-empty page comes back.
            if (hasMore
                    && ((loadThread == null) || (!loadThread.isAlive()))) {
                FilesApi filesApi = new FilesApi();
                // Passing this as the listener routes the result to onApiCompleted.
                loadThread = filesApi.getList(this,user.getUserId(), null, "alb", null, null,
                        -1, pageIndex, pageSize);

                // The matching exit animation is started in onApiCompleted when the list result
                // arrives.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.enter_right_to_left);
                animation.setFillAfter(true);
                animatedLayout.startAnimation(animation);
            }
        }catch(Exception e){
            // An exception while starting the request is only printed, and hasMore and pageIndex
            // stay unchanged.
            e.printStackTrace();
        }

    }

    /**
     * 更新进度条
     */
    public void updatePageIndicator(){
        // The dots are rebuilt from scratch on every call.
        pointProgressLayout.removeAllViews();

        // At most ten dots are shown; with ten or fewer photos there is one dot per photo.
        int totalCount = photos.size();
        if(photos.size() > 10){
            totalCount = 10;
        }
        for(int i=0; i<totalCount; i++){
            AlbumCicleView view = new AlbumCicleView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30,30);
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(resources.getColor(R.color.transluscent));
            // With more than ten photos, the first digit after the decimal point of
            // currentIndex/photos.size() picks the dot. For example, currentIndex 7 with 20 photos
            // gives 0.35, then "3", so dot 3 is marked. The ratio stays below 1, so the digit
            // falls in 0 to 9 and fits the ten dots.
            float currIndex = currentIndex;
            float currCount = photos.size();
            String temp = String.valueOf(currIndex/currCount);
            String xstr = new StringBuilder(temp).toString();
            String point = xstr.substring(xstr.indexOf(".") + 1, xstr.indexOf(".") + 2);
            int pointInt = Integer.parseInt(point);

            if(photos.size() > 10){
                if(i == pointInt){

                    // A user whose gender is "M" (any case) gets the view's defaultColor for the
                    // current dot. Everyone else gets selectedColor.
                    if(user.getGender().equalsIgnoreCase("M")){
                        view.setColor(view.defaultColor);
                    }else{
                        view.setColor(view.selectedColor);
                    }
                }else{
                    // Every dot other than the current one is white.
                    view.setColor(resources.getColor(R.color.white));
                }
            }else{
                // With ten or fewer photos, the dot index matches currentIndex directly.
                if(i == currentIndex){
                    if(user.getGender().equalsIgnoreCase("M")){
                        view.setColor(view.defaultColor);
                    }else{
                        view.setColor(view.selectedColor);
                    }
                }else{
                    view.setColor(resources.getColor(R.color.white));
                }
            }
            pointProgressLayout.addView(view);
        }
    }

    /**
     * 更新缩略图信息
     */
    public void refreshViews(){
        // Both adapters read the shared photos list, so they are told to reload after every change
        // to it.
        gridAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();

        LinearLayout thumbnailLayout = (LinearLayout)findViewById(R.id.ll_thumbnailImage);

        int thumbCount = photos.size();
        // The thumbnail row gets one column width per photo; for example, 5 photos at 240 pixels
        // make it 1200 wide, so the scroll view can move across all of them.
        FrameLayout.LayoutParams thumbLayoutParams = new FrameLayout.LayoutParams(thumbCount * columnWidth,thumbHeight);
        thumbnailLayout.setLayoutParams(thumbLayoutParams);

        if(!noPhotos){
            // currentIndex is zero-based, so the first photo shows as "01".
            currentPageView.setText(formatPageNumber(currentIndex+1));
            totalPageView.setText(formatPageNumber(photos.size()));
            pointProgressLayout.setVisibility(LinearLayout.VISIBLE);
            updatePageIndicator();
        }else{
            // When only the placeholder photo exists, the dots, counter and divider are hidden.
            pointProgressLayout.setVisibility(LinearLayout.GONE);
            currentPageView.setVisibility(View.INVISIBLE);
            totalPageView.setVisibility(View.INVISIBLE);
            portLineView.setVisibility(View.INVISIBLE);
        }
    }

    //返回数据
    @Override
    @SuppressWarnings("unchecked")
    public void onApiCompleted(XpathApiTask task, Object result) {
        //给缩略图和大图赋值
        String action = task.getAction();
        // Download task ids are "min" or "max" followed by the photo id, as built in the list
        // branch below.
        String taskId = task.getTaskId();
        // A File result comes from an image download, and a JSONObject result comes from an API
        // call such as the list request.
        if(result instanceof File){
            File file = (File)result;
            if(action.equals("api.files.download")){
                if(taskId.startsWith("min")){ // 缩略图
                    // Strips the prefix, so task id "minabc" yields photo id "abc".
                    String id = taskId.substring(taskId.indexOf("min") + "min".length());
                    // Only the first photo with that id receives the file, and an id with no match
                    // is ignored.
                    for (int i = 0; i < photos.size(); i++) {
                        PhotoInfo item = (PhotoInfo) photos.get(i);
                        if (item.getPhotoId().getId().equals(id)) {
                            item.setThumbnailFile(file);
                            break;
                        }
                    }
                }else if(taskId.startsWith("max")){
                    String id = taskId.substring(taskId.indexOf("max") + "max".length());
                    for (int i = 0; i < photos.size(); i++) {
                        PhotoInfo item = (PhotoInfo) photos.get(i);
                        if (item.getPhotoId().getId().equals(id)) {
                            item.setFile(file);
                            break;
                        }
                    }
                }
                // The handler gets this runnable after every finished download, whether or not a
                // photo matched.
                handler.post(new FestivalAlbumLoadRunnable(this));
            }
        }else if(result instanceof JSONObject){
            JSONObject data = (JSONObject)result;
            Log.d("Obvovia", "onApiCompleted:" +
                    "action:" + task.getAction() + result);

            //列表数据加载
            if (action.equals("api.files.getList")) {
                //终止动画
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.exit_left_to_right);
                animation.setFillAfter(true);
                // The loading animation ends before the response is checked, so it also stops when
                // the request reports failure.
                animatedLayout.startAnimation(animation);

                try {
                    if (data.getBoolean("succeeded")) {

                        JSONObject data2 = data.getJSONObject("result");
                        JSONArray array = data2.getJSONArray("files");

                        // An empty first page means the user has no photos. A placeholder entry
                        // built from a bundled drawable then takes their place, and further paging
                        // is stopped.
                        if (pageIndex == 0 && array.length() == 0) {
                            noPhotos = true;
                            hasMore = false;
                            new Handler().post(new FestivalAlbumIdleRunnable(this));

                            PhotoInfo pi = new PhotoInfo();
                            Drawable cpd = this.getResources().getDrawable(R.drawable.ic_nophoto_02);
                            Drawable cpd1 = this.getResources().getDrawable(R.drawable.ic_nophoto_02);
                            // Two separate files are written from two drawable instances, one used
                            // as the thumbnail and one as the full image.
                            File thumbnailCover = saveDrawableToFile(cpd);

                            File cover = saveDrawableToFile(cpd1);
                            pi.setFile(cover);
                            pi.setThumbnailFile(thumbnailCover);

                            photos.add(pi);
                            refreshViews();
                            // Returning here skips pageIndex++; hasMore is cleared above, so page 0
                            // is not requested again.
                            return;
                        }

                        // pageIndex is advanced before the items are parsed, so the next initAlbum
                        // call requests the following page.
                        pageIndex++;

                        // A short page ends paging: with pageSize 5, a page of 3 files clears
                        // hasMore. A full page of 5 leaves it set, and a later empty page then
                        // clears it without adding anything.
                        if (array.length() < pageSize) {
                            hasMore = false;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            MongoId fileId = item.getMongoId("_id");
                            MongoDate uploadDate = item.getMongoDate("uploadDate");
                            JSONObject meta = item.getJSONObject("metadata");
                            // Missing metadata falls back to defaults: the group name to the file
                            // id, the memo to a string resource and the region to a fixed place
                            // name.
                            String fgrp = meta.optString("fgrp",
                                    fileId.getId());
                            String memo = meta.optString("memo", getResources().getString(R.string.sharePicture));
                            String district = meta.optString("district", "中国  北京");
                            // 上传日期
                            Date takenAt = uploadDate.getDate();
                            DateFormats.DateFormats.format(takenAt);

                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setPhotoId(fileId);
                            photoInfo.setGroupName(fgrp);
                            photoInfo.setMemo(memo);
                            photoInfo.setRegion(district);
                            photoInfo.setTakenAt(takenAt);

                            photos.add(photoInfo);

                            // 下载缩略图和概要图片
                            XpathApi api = XpathApi.getInstance();
                            try {
                                Object thumbnailFile = api.apiGetAndCacheImageThumbnail(
                                        "min" + photoInfo.getPhotoId().getId(), this,
                                        photoInfo.getPhotoId().getId(), 96);
                                if (thumbnailFile instanceof File) {
                                    photoInfo.setThumbnailFile(((File) thumbnailFile));
                                }

                                Object largeFile = api.apiGetAndCacheFile(
                                        "max" + photoInfo.getPhotoId().getId(), this,
                                        photoInfo.getPhotoId().getId());
                                if (largeFile instanceof File) {
                                    photoInfo.setFile(((File) largeFile));
                                }
                            } catch (Exception e) {
                                // A failed image request is only printed, and the photo stays in
                                // the list without that file.
                                e.printStackTrace();
                            }
                            // Views are refreshed once per item, so each photo shows up as soon as
                            // it is added.
                            refreshViews();
                        }
                    } else {
                        // A response with "succeeded" false adds nothing and leaves pageIndex and
                        // hasMore unchanged.
                        Toast.makeText(this, getResources().getString(R.string.aquire_picture_failed), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Checked for every completed task, whatever the result type; closes the loading dialog
        // that was shown for a like request.
        if(action.equalsIgnoreCase("api.files.setLike")){
            loadingDialog.dismiss();
            Toast.makeText(this, "已喜欢成功", 100).show();
        }
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size,
                                      String disposition_filename) {
        return null;
    }

    @Override
    public void onApiConnected(XpathApiTask task) {}

    @Override
    public void onApiFailed(XpathApiTask task, Exception e) {
        // The dialog is dismissed for any failed task, but the message appears only for a like
        // request. A failed list request leaves pageIndex and hasMore as they were, so initAlbum
        // can request the same page again.
        loadingDialog.dismiss();
        if(task.getAction().equalsIgnoreCase("api.files.setLike")){
            Toast.makeText(this, "喜欢失败，请稍后重试", 100).show();
        }
    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename, int sent,
                              int total) {}

    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset,
                                  int length, int rec, int total) {}

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener in this class.
        switch (v.getId()) {
            case R.id.btn_title_back: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_festival_album);
        // resources and user are assigned before initViews, because initViews, initColors and the
        // title all read them.
        resources = getResources();
        user = Obvovia.getInstance().getSelectedUser();
        initViews();
    }
}
