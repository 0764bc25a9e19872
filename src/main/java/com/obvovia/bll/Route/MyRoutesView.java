/*
 * Shows the user's routes screen: the current route's name, its stations in a list and a
 * statistics line. initView inflates the layout; with no recent SearchHistory items it shows only
 * a message. Otherwise it wires the listeners and calls refreshView, which shows the first recent
 * route or requests the route list. The answer reaches onApiCompleted and is posted as
 * RouteListRunnable. handleRoutesResult then fills ItemRegistry, and moveDefaultRouteFirst
 * reorders the recent list and makes its first route current, also in Obvovia. The listeners and
 * the popup share currentRoute, lineAdapter and choiceAdapter with this view.
 */
package com.obvovia.bll.Route;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.ViewExt.ArrowPopupWindow;
import com.obvovia.account.ItemRegistry;
import com.obvovia.account.SearchHistory;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.Route.parse.RouteParser;
import com.obvovia.bll.first.FirstPageAct;
import com.obvovia.model.Album;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class MyRoutesView
extends LinearLayout
implements XpathApiTaskListener {
    TextView titleText;
    RelativeLayout discountLayout;
    TextView routeNameText;
    TextView statisticText;
    LinearLayout stationCountLayout;
    public ImageView newMessageIcon;
    Button backButton;
    public LineListAdapter lineAdapter;
    ListView routeList;
    LinearLayout progressLayout;
    Handler handler = new MyRoutesHandler(this);
    /**
     * Null until a route is assigned; RouteSwitchClickListener uses it to choose between showing
     * the popup and starting SetRouteAct.
     */
    Album currentRoute = null;
    ArrowPopupWindow popupWindow;
    public RouteChoiceAdapter choiceAdapter;
    ListView choiceList;
    Context context;
    TextView messageText;

    public MyRoutesView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    /**
     * The size of the recent list decides the layout once. With no items, the list and spinner are
     * hidden and a fixed title is shown. In that case only the back button gets a listener, and
     * lineAdapter, choiceAdapter, statisticText and the popup stay unset.
     */
    public void initView() {
        View.inflate(this.context, R.layout.travellines_my_lines, this);
        RelativeLayout routeTitle = (RelativeLayout)this.findViewById(R.id.route_title);
        this.titleText = (TextView)routeTitle.findViewById(R.id.text_title_text);
        this.titleText.setText((CharSequence)"生活轨迹");
        this.discountLayout = (RelativeLayout)routeTitle.findViewById(R.id.discount_route);
        this.discountLayout.setVisibility(View.VISIBLE);
        this.routeNameText = (TextView)routeTitle.findViewById(R.id.route_name);
        this.backButton = (Button)routeTitle.findViewById(R.id.btn_title_back);
        this.backButton.setOnClickListener((View.OnClickListener)new MyRoutesBackClickListener(this));
        this.newMessageIcon = (ImageView)routeTitle.findViewById(R.id.title_newMessage);
        LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.routeViewContent);
        this.progressLayout = (LinearLayout)this.findViewById(R.id.ll_pb);
        this.progressLayout.setVisibility(View.VISIBLE);
        this.messageText = (TextView)this.findViewById(R.id.showMessage);
        if (SearchHistory.getInstance().getRecentItems().size() == 0) {
            this.messageText.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            this.progressLayout.setVisibility(View.GONE);
            this.routeNameText.setText((CharSequence)"未设置线路");
        } else {
            this.messageText.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            // Takes Obvovia's current route first; refreshView then replaces it with the first
            // recent item when one exists.
            this.currentRoute = Obvovia.getInstance().getCurrentRoute();
            this.initPopup();
            this.lineAdapter = new LineListAdapter();
            this.statisticText = (TextView)this.findViewById(R.id.tv_statistic_MyTraverLines);
            this.discountLayout.setOnClickListener((View.OnClickListener)new RouteSwitchClickListener(this));
            this.stationCountLayout = (LinearLayout)this.findViewById(R.id.ll_stationCount_TraverLines);
            this.stationCountLayout.setOnClickListener((View.OnClickListener)new StationStatisticClickListener(this));
            this.routeList = (ListView)this.findViewById(R.id.lv_detail_myLines);
            this.routeList.setOnItemClickListener(new RouteStationClickListener(this));
            this.routeList.requestFocusFromTouch();
            this.routeList.requestFocus();
            // lineAdapter gets its ListView before refreshView hands it stations and notifies it.
            this.lineAdapter.setListView(this.routeList);
            this.refreshView();
        }
    }

    /**
     * On success, the method replaces ItemRegistry's items with the routes array, hides the
     * spinner and calls moveDefaultRouteFirst. If SearchHistory still has no recent items after
     * that, SetRouteAct is started. A false succeeded shows the failure toast. A missing key
     * throws JSONException to the caller.
     */
    public void handleRoutesResult(JSONObject result) throws JSONException {
        if (result.getBoolean("succeeded")) {
            JSONArray routes = result.getJSONObject("result").getJSONArray("routes");
            // Cleared first, so the registry holds only this answer's routes.
            ItemRegistry.getInstance().getItems().clear();
            for (int i = 0; i < routes.length(); ++i) {
                ItemRegistry.getInstance().getItems().add(routes.getJSONObject(i));
            }
            this.progressLayout.setVisibility(View.GONE);
            this.moveDefaultRouteFirst();
            if (SearchHistory.getInstance().getRecentItems().size() == 0) {
                Intent intent = new Intent();
                intent.setClass(this.context, SetRouteAct.class);
                this.context.startActivity(intent);
            }
            this.choiceAdapter.notifyDataSetChanged();
            this.routeNameText.setText((CharSequence)this.currentRoute.getTitle());
        } else {
            this.showLoadFailed();
        }
        FirstPageAct firstPageAct = (FirstPageAct)this.context;
    }

    /**
     * Creates the arrow popup that holds the route choice list; RouteSwitchClickListener later
     * shows it with choiceList.
     */
    public void initPopup() {
        this.popupWindow = new ArrowPopupWindow(this.context);
        View vPopup = View.inflate(this.context, R.layout.route_popup_route_choice, null);
        this.choiceList = (ListView)vPopup.findViewById(R.id.lv_RoutesChoice_RoutePopup);
        this.choiceAdapter = new RouteChoiceAdapter(this);
        this.choiceList.setAdapter(this.choiceAdapter);
        this.popupWindow.setContentView(vPopup);
    }

    public void refreshView() {
        this.updateCurrentRoute();
    }

    /**
     * With recent items, the first becomes current; its stations go to lineAdapter, the title is
     * set and the statistics are rebuilt. With none, requestRoutes asks the server instead, and
     * the spinner is left as it was.
     */
    public void updateCurrentRoute() {
        if (SearchHistory.getInstance().getRecentItems().size() > 0) {
            this.progressLayout.setVisibility(View.GONE);
            this.currentRoute = SearchHistory.getInstance().getRecentItems().get(0);
            this.lineAdapter.lines = this.currentRoute.getStations();
            this.routeNameText.setText((CharSequence)this.currentRoute.getTitle());
            this.lineAdapter.notifyDataSetChanged();
            this.showStatistics();
        } else {
            this.requestRoutes();
        }
    }

    /**
     * Moves the first route whose getDefaultFlag() is 1 to index 0 of the recent list, then makes index
     * 0 the current route both here and in Obvovia. Example: totals [0, 0, 1, 1] give the order
     * [third, first, second, fourth]. If no route has total 1, the order is unchanged.
     */
    public void moveDefaultRouteFirst() {
        RouteParser.getInstance().loadRoutes();
        List recentList = SearchHistory.getInstance().getRecentItems();
        if (recentList.size() == 0) {
            return;
        }
        for (int i = 0; i < recentList.size(); ++i) {
            Album album = (Album)recentList.get(i);
            if (album.getDefaultFlag() != 1) continue;
            // Removing at i and inserting at 0 shifts entries 0 to i-1 up by one; break ends the
            // loop before those shifted indexes are visited again.
            recentList.remove(i);
            recentList.add(0, album);
            break;
        }
        this.currentRoute = SearchHistory.getInstance().getRecentItems().get(0);
        Obvovia.getInstance().setCurrentRoute(this.currentRoute);
        // showStatistics reads currentRoute, so currentRoute has to be assigned first, as it is
        // just above.
        this.showStatistics();
        this.lineAdapter.lines = this.currentRoute.getStations();
        this.lineAdapter.notifyDataSetChanged();
    }

    /**
     * Allows at most one route list request at a time. While the shared auth task is alive, this
     * returns without a new request, and a new task replaces the old one in Obvovia.
     */
    public void requestRoutes() {
        XpathApiTask task = Obvovia.getInstance().getAuthTask();
        if (task != null && task.isAlive()) {
            return;
        }
        UserApiClient api2 = new UserApiClient();
        try {
            // If getRouteList throws, the exception is only printed and the previous task stays
            // stored in Obvovia.
            task = api2.getRouteList(this, null, 5);
            Obvovia.getInstance().setAuthTask(task);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the statistics line: stationCount as the station count, transferCount as transfers and
     * distance as kilometres. Numbers are blue, and the heading gets an absolute size of 20 px.
     */
    public void showStatistics() {
        // Reads currentRoute, which both callers assign just before calling this.
        this.statisticText.setText((CharSequence)"");
        int blue = this.getResources().getColor(R.color.blue);
        String station = "" + this.currentRoute.getStationCount();
        String change = "" + this.currentRoute.getTransferCount();
        String distance = "" + this.currentRoute.getDistance();
        // Keeps one digit after the dot by cutting, not rounding: "12.37" has its dot at 2, so
        // substring(0, 4) gives "12.3". This relies on the text of getDistance containing a dot.
        distance = distance.substring(0, 2 + distance.indexOf("."));
        StringBuffer sb = new StringBuffer();
        sb.append("统计:").append(station).append("站,").append(change).append("换乘，").append("行程").append(distance).append("公里");
        SpannableString stationspan = new SpannableString(station);
        SpannableString changespan = new SpannableString(change);
        SpannableString distancespan = new SpannableString(distance);
        SpannableString tittlespan = new SpannableString("统计:");
        // Separate span objects are needed because setting the same span object again on one
        // SpannableStringBuilder moves it instead of adding a second range.
        ForegroundColorSpan bspan = new ForegroundColorSpan(blue);
        ForegroundColorSpan cspan = new ForegroundColorSpan(blue);
        ForegroundColorSpan dspan = new ForegroundColorSpan(blue);
        AbsoluteSizeSpan aspan = new AbsoluteSizeSpan(20);
        stationspan.setSpan(bspan, 0, station.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        changespan.setSpan(cspan, 0, change.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        distancespan.setSpan(dspan, 0, distancespan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tittlespan.setSpan(aspan, 0, "统计:".length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb = new StringBuffer();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only builder reaches the TextView; each number keeps its own blue span while the joining
        // words stay plain.
        builder.append(tittlespan).append("共").append(stationspan).append("站，").append(changespan).append("次换乘，行程").append(distancespan).append("公里");
        this.statisticText.setText((CharSequence)builder);
    }

    /**
     * Used both for a false succeeded in the answer and for a failed getRouteList call.
     */
    public void showLoadFailed() {
        String strInfo = this.context.getResources().getString(R.string.aquire_route_failed);
        this.progressLayout.setVisibility(View.GONE);
        Toast.makeText(this.context, (CharSequence)strInfo, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the result so that RouteListRunnable handles it on the handler's thread, not on the
     * callback's thread.
     */
    public void onApiCompleted(XpathApiTask task, Object result) {
        this.handler.post(new RouteListRunnable(this, task, result));
    }

    public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
        return null;
    }

    public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
    }

    /**
     * Only a failed api.users.getRouteList call shows the failure toast; other failed actions are
     * ignored.
     */
    public void onApiFailed(XpathApiTask task, Exception e) {
        String action = task.getAction();
        this.context.getResources();
        if (action.equals("api.users.getRouteList")) {
            this.showLoadFailed();
        }
    }

    public void onApiConnected(XpathApiTask task) {
    }

    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total) {
    }
}
