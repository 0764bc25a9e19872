/*
 * Sends the stations chosen in SetStationsAct to the server and shows the saved route. onCreate
 * wires the views and calls submitRoute, which sends buildRouteParams through
 * UserApiClient.setRoute with this activity as listener. onApiCompleted passes the
 * api.users.setRoute reply to handleSetRouteResult; there the route is parsed into an Album, the
 * user's default route and history lists are updated, and a summary is shown. onApiFailed hides
 * the loading bar and shows a toast. ResumeAnimationTask is posted 300 ms after each resume, and
 * the animation stops on pause.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.account.ItemRegistry;
import com.obvovia.account.SearchHistory;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.Route.parse.RouteParser;
import com.obvovia.model.Album;
import com.obvovia.model.Photo;
import com.obvovia.model.Post;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class SetStationsOverAct
  extends Activity
  implements XpathApiTaskListener
{
  OverStationsAdapter stationsAdapter;
  HashMap cache = new HashMap();
  List stationList = new ArrayList();
  int overGreenColor;
  int overOrangeColor;
  int whiteColor;
  /**
   * These type strings match those written into each entry by SetStationsAct.
   */
  public final String originType = "origin";
  public final String endType = "end";
  public final String transferType = "transfer";
  public final String systemTransferType = "system_transfer";
  ProgressBar loadingBar;
  LoadingDialog loadingDialog;
  /**
   * Empty until handleSetRouteResult replaces it with the parsed route.
   */
  Album album = new Album();
  Handler handler = new OverPageHandler(this);

  LinearLayout experienceLayout;
  TextView statisticView;
  TextView backButton;
  String transferStationText;
  String lastStationText;
  String firstStationText;
  AnimationDrawable animation = null;

  private Handler animHandler = new Handler();
  private Runnable resumeAnimation = new ResumeAnimationTask(this);

  /**
   * Builds {"cty": city, "route": [{lnm, rt_st, rt_end}, ...]} from favoriteList. With four
   * entries at indices 0 to 3, the segments are 3→2 and 1→0; each takes lnm and rt_st from the
   * higher index and rt_end from the one below it.
   */
  public JSONObject buildRouteParams()
  {
    JSONObject params = new JSONObject();
    try
    {
      params.put("cty", Obvovia.getInstance().getCityName());
      JSONArray route = new JSONArray();
      // entries are stored newest first; each segment pairs a start with the following end
      for (int i = Obvovia.getInstance().favoriteList.length() - 1; i >= 0; i--) {
        try
        {
          JSONObject item = Obvovia.getInstance().favoriteList.getJSONObject(i);
          JSONObject station = new JSONObject();
          station.put("lnm", item.get("lnm"));
          station.put("rt_st", item.get("snm"));

          // Together with the loop's own decrement, this moves two entries per pass.
          i--;
          station.put("rt_end", Obvovia.getInstance().favoriteList.getJSONObject(i)
            .get("snm"));

          route.put(station);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      params.put("route", route);
      return params;
    } catch (Exception e) {
      e.printStackTrace(); }
    return params;
  }

  public void handleSetRouteResult(JSONObject json)
    throws JSONException
  {
    // The loading bar is hidden and the experience layout shown before success is checked.
    this.loadingBar.setVisibility(View.INVISIBLE);
    this.experienceLayout.setVisibility(View.VISIBLE);
    boolean succeeded = json.getBoolean("succeeded");
    if (!succeeded) {
      // Failure handling is posted to RouteFailedTask on the handler.
      this.handler.post(new RouteFailedTask(this));
      return;
    }

    JSONObject result = json.getJSONObject("result");
    Obvovia.getInstance().setConnected(true);
    // The route object is read by its "result.route" path and parsed by RouteParser.
    JSONObject data = (JSONObject)json.findObjectForPath("result.route").object;

    this.album = RouteParser.getInstance().parseRoute(data);
    String start = ((Post)this.album.getStations().get(0)).getStationName();
    int size = this.album.getStations().size();
    String end = ((Post)this.album.getStations().get(1)).getStationName();
    this.stationsAdapter.notifyDataSetChanged();
    // The current user takes the line name and station name of the first entry and the station name of the
    // last entry.
    Photo photo = Obvovia.getInstance().getCurrentUser();
    photo.setDefaultLineName(((Post)this.album.getStations().get(0)).getLineName());
    photo.setDefaultRouteStart(((Post)this.album.getStations().get(0)).getStationName());
    photo.setDefaultRouteEnd(((Post)this.album.getStations().get(this.album
      .getStations().size() - 1)).getStationName());
    // The new route goes to the front of the recent items.
    SearchHistory.getInstance().getRecentItems().add(0, this.album);
    ItemRegistry.getInstance().getItems().add(data);
    // Becomes the current route only when it is the only recent item.
    if (SearchHistory.getInstance().getRecentItems().size() == 1)
    {
      Obvovia.getInstance().setCurrentRoute(this.album);
    }
    StringBuffer buffer = new StringBuffer();
    // Summary text with the station count, the transfer count and the distance in kilometres.
    buffer.append("一共").append(this.album.getStationCount()).append("个站点,")
      .append(this.album.getTransferCount()).append("次换乘,").append("行程")
      .append(this.album.getDistance()).append("公里。");
    this.statisticView.setText(buffer.toString());
    this.experienceLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onApiCompleted(XpathApiTask task, Object response)
  {
    Log.i("--------", "onApiCompleted\t\t:" + response.toString());
    if ((response instanceof JSONObject)) {
      JSONObject json = (JSONObject)response;
      String action = task.getAction();
      Log.i("--------", "onApiCompleted\t" + action + "\t:" + 
        response.toString());
      try {
        if (action.equals("api.users.setRoute"))
          handleSetRouteResult(json);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onApiFailed(XpathApiTask task, Exception exception)
  {
    this.loadingBar.setVisibility(View.INVISIBLE);
    String action = task.getAction();
    String title = getResources().getString(R.string.set_route_failed);
    String message = getResources().getString(R.string.aquire_route_failed);
    if (action.equals("api.users.setRoute"))
      Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onApiDataSent(XpathApiTask task, String filename, int sent, int total)
  {
  }

  @Override
  public void onApiConnected(XpathApiTask task)
  {
  }

  @Override
  public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total)
  {
  }

  @Override
  public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename)
  {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.route_set_stations_over);

    Resources res = getResources();
    this.overGreenColor = res.getColor(R.color.overGreen);
    this.overOrangeColor = res.getColor(R.color.overOrange);
    this.whiteColor = res.getColor(R.color.white);

    this.loadingBar = ((ProgressBar)findViewById(R.id.pb_loading));
    this.backButton = ((TextView)findViewById(R.id.btn_route_set_over_back));
    ImageView overAnimationView = (ImageView)findViewById(R.id.over_image);
    this.animation = ((AnimationDrawable)overAnimationView.getBackground());
    TextView overTextView = (TextView)findViewById(R.id.set_route_over_text);
    // The confirm text depends on whether a current route already exists.
    if (Obvovia.getInstance().getCurrentRoute() == null)
      overTextView.setText("开始体验");
    else {
      overTextView.setText("确定添加");
    }

    this.firstStationText = res.getString(R.string.first_station);
    this.transferStationText = res.getString(R.string.transfer_station);
    this.lastStationText = res.getString(R.string.last_station);
    this.statisticView = ((TextView)findViewById(R.id.tv_statistic_setStationOver));
    this.experienceLayout = ((LinearLayout)findViewById(R.id.btn_immadiately_Experience));
    this.loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "保存路线");
    Obvovia.getInstance().relationMap.put("SetStationOver", this);
    ActivityStack.getInstance().addActivity(this);
    ListView CheckedStations = (ListView)findViewById(R.id.lv_hasSetedOver_TraverllineSetStation);
    this.stationsAdapter = new OverStationsAdapter(this);
    CheckedStations.setAdapter(this.stationsAdapter);
    // The route is sent as soon as the screen is built; the experience layout stays hidden until
    // handleSetRouteResult shows it.
    submitRoute();
    this.experienceLayout.setVisibility(View.INVISIBLE);
    this.experienceLayout.setOnClickListener(new ExperienceClickListener(this));
    this.backButton.setOnClickListener(new BackClickListener(this));
  }

  /**
   * This activity is the listener for the setRoute call. An exception while sending is only
   * logged, and the loading bar is set back to INVISIBLE.
   */
  public void submitRoute()
  {
    this.loadingBar.setVisibility(View.VISIBLE);
    UserApiClient client = new UserApiClient();
    try {
      // Parameters are built from favoriteList at the moment of sending.
      client.setRoute(this, buildRouteParams());
    } catch (Exception e) {
      this.loadingBar.setVisibility(View.INVISIBLE);
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Posts ResumeAnimationTask 300 ms after each resume.
    this.animHandler.postDelayed(this.resumeAnimation, 300L);
  }

  @Override
  protected void onPause()
  {
    // Stops the frame animation before the activity pauses.
    this.animation.stop();
    super.onPause();
  }
}
