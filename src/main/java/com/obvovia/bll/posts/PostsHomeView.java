/*
 * Builds the posts feed inside the first page activity: a title bar with back, create-post and
 * route buttons, a pull-to-refresh list of posts and a popup of recent routes. Pages are requested
 * through PostsApi, filtered by the current route's keys when one is set. Replies arrive in
 * onApiCompleted, which parses them into the shared static posts list and passes the list update
 * to PostsHandler. The same callback also receives picture downloads started during parsing, told
 * apart by user-data keys. The first page reply can be kept in XpathApi under "result" and read
 * back from there.
 */
package com.obvovia.bll.posts;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.ViewExt.ArrowPopupWindow;
import com.obvovia.ViewExt.BaseListView;
import com.obvovia.account.CommentItem;
import com.obvovia.account.Feeling;
import com.obvovia.account.Post;
import com.obvovia.account.PostParser;
import com.obvovia.account.SearchHistory;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.discount.SequenceAdapter;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Album;
import com.obvovia.model.Photo;
import com.obvovia.util.BitmapUtil;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.PostsApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class PostsHomeView extends LinearLayout implements
        XpathApiTaskListener {
    /**
     * Static, so every instance shares the adapter and posts, and PostsHandler reads them
     * directly; a second view replaces adapter but fills the same list.
     */
    public static PostsHomeAdapter adapter;
    public static ArrayList posts = new ArrayList();
    Context context;
    View rootView;
    RelativeLayout titleBar;
    TextView titleText;
    public ImageView newMessageIcon; // 新私信按钮
    BaseListView listView;
    private RelativeLayout routeButton;
    TextView routeName;
    Button backButton; // 返回按钮
    Button createPostButton;
    FirstPageAct firstPage;
    LoadingDialog loadingDialog;
    MongoId userId;
    Photo user;
    PostsApi apiClient;
    ArrowPopupWindow routePopup;
    ArrayList routeItems;
    SequenceAdapter routeAdapter;
    Album currentRoute;

    /**
     * The page last asked for; refresh sets it to 0 and load-more adds one before loading.
     */
    int pageIndex = 8;
    int loadedPages = 0;
    /**
     * isCacheLoad marks that a successful reply is stored as the cached first page; isRefresh
     * makes the next non-empty reply clear posts before appending.
     */
    Boolean isCacheLoad = false;
    Boolean isRefresh = false;
    /**
     * Set by the list listeners and cleared by PostsHandler or onApiFailed to end the list's
     * pending state.
     */
    boolean isLoadingMore = false;
    boolean isRefreshing = false;
    /**
     * Created during construction, so its messages run on the thread that builds this view.
     */
    Handler handler = new PostsHandler(this);

    public PostsHomeView(Context context) {
        super(context);
        this.context = context;
        // The context must be the FirstPageAct, since the create-post listener starts activities
        // from it.
        firstPage = (FirstPageAct) this.context;
        rootView = inflate(this.context, R.layout.posts_home, this);
        userId = Obvovia.getInstance().getCurrentUserMongoId();
        user = Obvovia.getInstance().getCurrentUser();
        apiClient = new PostsApi();
        initContent();
        // refresh must follow initContent, because loading notifies the adapter that initContent
        // creates.
        refresh();
    }

    /**
     * Page 0 first tries the cached first page: when XpathApi holds a "result" object, its posts
     * are parsed, appended and shown without a request. Any other page, or page 0 with nothing
     * cached, goes to the server and is answered in onApiCompleted or onApiFailed.
     */
    final void loadPage(int page) {
        if (page == 0) {
            isCacheLoad = true;
            Log.i("PostsHomeActivity01", "pageIndex == 0 缓存数据");
            // 如果 是第一页且缓存中存在该帖子页则直接从缓存中读取
            JSONObject postpage = XpathApi.getInstance().getJSONObject("result");
            if (postpage != null) {
                try {
                    JSONArray cacheposts = postpage.getJSONArray("posts");
                    Log.i("PostsHomeActivity01", "缓存中存在数据直接从缓存中读取.."
                            + "cache.size=" + cacheposts.length());
                    for (int i = 0; i < cacheposts.length(); i++) {
                        JSONObject jObject = cacheposts.getJSONObject(i);
                        // Entries that fail to parse come back null and are skipped, but the index
                        // passed stays i here.
                        Post post = PostParser.parsePost(i, jObject, this);

                        if (post != null) {
                            posts.add(post);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
                return;
            }
        } else {
            isCacheLoad = false;
        }

        try {
            if (currentRoute != null) {
                // With a route set, its key list filters the posts; without one, the key list is
                // null.
                apiClient.getPostsByLines(this, currentRoute.getKeyList(), page,
                        0, null, null);
            } else {
                apiClient.getPostsByLines((XpathApiTaskListener) this,
                        (String[]) null, page, 0, (Date) null, (Date) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void initContent() {
        initTitleBar();
        listView = (BaseListView) rootView.findViewById(R.id.lv_posts_home);
        adapter = new PostsHomeAdapter(context, posts,
                R.layout.posts_adapter_item);
        listView.setMode(3);
        listView.setFastScrollEnabled(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PostsItemClickListener(this));

        listView.setRefreshListener(new PostsRefreshListener(this));

        listView.setLoadMoreListener(new PostsLoadMoreListener(this));
        loadingDialog = LoadingDialogFactory.createLoadingDialog(context,
                "加载中...");
        loadingDialog.show();

        routePopup = new ArrowPopupWindow(context);
        View contentView = View.inflate(context,
                R.layout.discount_pop_sequence, null);
        ListView listView = (ListView) contentView
                .findViewById(R.id.discount_pop_sequence_list);
        routeItems = new ArrayList();
        HashMap map;
        // Each recent route becomes a row map with its title under "textView" and a "tag" flag;
        // the first row is flagged "true" on open, whatever currentRoute is.
        final List recentList = SearchHistory.getInstance().getRecentItems();
        currentRoute = Obvovia.getInstance().getCurrentRoute();

        if (recentList != null && recentList.size() > 0) {
            for (int i = 0; i < recentList.size(); i++) {
                map = new HashMap();
                map.put("textView", ((Album) recentList.get(i)).getTitle());

                if (i == 0) {
                    map.put("tag", "true");
                } else {
                    map.put("tag", "false");
                }

                routeItems.add(map.clone());
            }
        }

        routeAdapter = new SequenceAdapter(context, routeItems);
        listView.setAdapter(routeAdapter);

        listView.setOnItemClickListener(new RouteItemClickListener(this));

        routePopup.setContentView(contentView);

        routeButton.setOnClickListener(new RouteButtonClickListener(this));

        if (currentRoute == null) {
            routeName.setText("还未设置线路");
        } else {
            routeName.setText(currentRoute.getTitle());
        }
    }

    private void initTitleBar() {
        titleBar = (RelativeLayout) rootView.findViewById(R.id.posts_title);
        backButton = ((Button) titleBar.findViewById(R.id.btn_title_back));
        backButton.setOnClickListener(new BackClickListener(this));
        newMessageIcon = (ImageView) titleBar.findViewById(R.id.title_newMessage);

        createPostButton = (Button) titleBar.findViewById(R.id.btn_createPost);
        createPostButton.setVisibility(VISIBLE);

        routeButton = (RelativeLayout) titleBar.findViewById(R.id.discount_route);
        routeName = (TextView) titleBar.findViewById(R.id.route_name);
        titleText = (TextView) rootView.findViewById(R.id.text_title_text);
        titleText.setText("新鲜事");

        createPostButton.setOnClickListener(new CreatePostClickListener(this));
    }

    /**
     * Restarts from page 0. The cached "result" entry is set to null first, and isRefresh makes
     * the reply replace posts instead of appending to them.
     */
    protected void refresh() {
        isRefresh = true;
        pageIndex = 0;
        XpathApi.getInstance().setJSONData("result", null);
        isCacheLoad = true;
        loadPage(pageIndex);
    }

    public void onApiCompleted(XpathApiTask task, Object response) {

        JSONObject postpage = null;
        String action = task.getAction();

        if (response == null) {
            // A null response ends the load here without clearing isLoadingMore or isRefreshing.
            Log.i("PostsHomeActivity01", "response is empty!");
            loadingDialog.dismiss();
            return;
        }

        // Picture downloads are told apart by the user-data key set when they started. Keys are
        // checked in this order and each branch returns, so only page replies fall through. Each
        // result goes to the post, feeling or comment it was started for, which a reload of the
        // list since then may have moved or dropped.
        if (task.getUserData("lnkPosition") != null) {
            int picPosition = (Integer) task.getUserData("lnkPosition");
            File file = (File) response;
            Post thisPost = (Post) task.getUserData("post");
            // The post's files array is filled in place at the picture's index, so the adapter
            // reads it on the next redraw.
            File[] files = thisPost.getFiles();
            files[picPosition] = file;

            if (!FirstPageAct.slidingLayout.isMoving
                    && !FirstPageAct.slidingLayout.isAnimating) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        if (task.getUserData("smilPosition") != null) {
            File file = (File) response;

            try {
                Bitmap b = BitmapUtil.decodeFile(file);
                Feeling smil = (Feeling) task.getUserData("feeling");
                smil.setIcon(b);

                if (!FirstPageAct.slidingLayout.isMoving
                        && !FirstPageAct.slidingLayout.isAnimating) {
                    adapter.notifyDataSetChanged();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return;
        }

        if (task.getUserData("pUserPosition") != null) {
            File file = (File) response;

            try {
                Bitmap b = BitmapUtil.decodeFile(file);
                CommentItem comment = (CommentItem) task.getUserData("comment");
                comment.setAvatar(b);

                if (!FirstPageAct.slidingLayout.isMoving
                        && !FirstPageAct.slidingLayout.isAnimating) {
                    adapter.notifyDataSetChanged();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return;
        }

        if (task.getUserData("userPosition") != null) {
            File file = (File) response;

            try {
                Bitmap b = BitmapUtil.decodeFile(file);
                Post thisPost = (Post) task.getUserData("post");
                thisPost.setImage(b);

                if (!FirstPageAct.slidingLayout.isMoving
                        && !FirstPageAct.slidingLayout.isAnimating) {
                    adapter.notifyDataSetChanged();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return;
        }

        if (response instanceof JSONObject) {
            JSONObject jo = (JSONObject) response;
            Log.i("PostsHomeActivity01", "onApiCompleted : currentpage="
                    + pageIndex);
            Log.i("PostsHomeActivity01", jo.toString());

            try {
                // A reply whose "succeeded" is false stops here; if that field cannot be read, the
                // exception is logged and parsing goes on.
                if (!Boolean.valueOf(jo.getBoolean("succeeded"))) {
                    Log.i("PostsHomeActivity01", "访问失败");
                    loadingDialog.dismiss();
                    return;
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            if (action.equalsIgnoreCase("api.posts.getPostsByLines")) {
                try {
                    postpage = jo.getJSONObject("result");
                    JSONArray newposts = postpage.getJSONArray("posts");
                    Log.i("PostsHomeActivity01", "posts.length():"
                            + newposts.length());

                    // An empty page sends code 25, so the handler shows the last-page notice and
                    // the posts stay as they are, even on a refresh.
                    if (newposts.length() == 0) {
                        Message message = new Message();
                        message.what = 25;
                        handler.sendMessage(message);
                        return;
                    }

                    // Clearing waits for a non-empty reply, so an empty or failed refresh leaves
                    // the old posts on screen.
                    if (isRefresh) {
                        posts.clear();
                        isRefresh = false;
                    }

                    int skippedIntances = 0;
                    // Parse indexes skip failed entries: with three entries and the second
                    // unparseable, the first and third get 0 and 1.
                    for (int i = 0; i < newposts.length(); i++) {

                        Post post = PostParser.parsePost(i - skippedIntances,
                                newposts.getJSONObject(i), this);

                        if (post != null) {
                            posts.add(post);
                        } else {
                            skippedIntances++;
                        }
                    }
                    // Only loads begun as page 0 have isCacheLoad set, so only the first page is
                    // stored for the next loadPage(0).
                    if (isCacheLoad) {
                        Log.i("PostsHomeActivity01", "将得到的首页帖子缓存到App中");
                        XpathApi.getInstance().setJSONData("result", postpage);
                    }

                    Message message = new Message();
                    message.what = 24;
                    // The list update and dialog dismissal run in PostsHandler on the handler's
                    // thread.
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }

            }

            if (action.equalsIgnoreCase("api.users.getPortrait")) {
                Message message = new Message();
                message.what = 7;
                handler.sendMessage(message);
            }
        }
    }

    public void onApiConnected(XpathApiTask task) {
    }

    public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
    }

    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len,
                                  int rec, int total) {
    }

    /**
     * Only page requests are handled here; failed picture downloads are ignored. pageIndex steps
     * back so the next load-more asks for the same page: a failed page 3 leaves 2, and load-more
     * asks for 3 again. A failed refresh leaves -1, so the next load-more asks for page 0.
     */
    public void onApiFailed(XpathApiTask task, Exception ex) {
        if (task.getAction().equalsIgnoreCase("api.posts.getPostsByLines")) {
            pageIndex--;
            loadingDialog.dismiss();
            // Same flag order as PostsHandler: isLoadingMore is checked before isRefreshing.
            if (isLoadingMore) {
                listView.onRefreshComplete();
                isLoadingMore = false;
            } else if (isRefreshing) {
                isRefreshing = false;
                listView.resetList();
            }
        }
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size,
                                      String disposition_filename) {
        return null;
    }
}
