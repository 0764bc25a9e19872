/*
 * Lets the user mark origin, transfer and end stations on a bus line shown in a gallery, and
 * records each mark as a JSON entry in the route history list. onCreate builds the views and has a
 * LineInfoListener fetch any missing line data. onResponse then checks that every line of the
 * selected line has data, decides whether the directions differ, and loads the first line's
 * stations. With start and end names in the intent, stations are picked automatically. With a
 * target station name, a transfer is matched by name or by distance to the static location.
 * Picking an end opens SetStationsOverAct, picking a transfer opens ChoiceTransferAct, and both
 * finish this activity.
 */
package com.obvovia.bll.Route;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.account.RouteHistoryStore;
import com.obvovia.app.Obvovia;
import com.obvovia.bll.Route.parse.LineInfoListener;
import com.obvovia.bll.map.MapBridge;
import com.obvovia.model.Message2;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class SetStationsAct extends Activity implements RouteRequestCallback {
    String city;

    /**
     * Route history list taken from RouteHistoryStore; each add method puts one entry with lid,
     * lnm, kwd, snm, num, type and time, and addEndStation hands the list on as favoriteList.
     */
    JSONArray routeList;
    /**
     * Stations of currentRoute indexed by gallery position; loadStations replaces it from "sts"
     * and addTransferStation empties it before leaving.
     */
    JSONArray stations = new JSONArray();

    /**
     * Static, so the "loc" of a transfer stored by one instance is still there for the next
     * instance's nearest-station search in loadStations.
     */
    public static JSONArray location;
    String routeCode;

    public String endName;

    public String startName;
    public String lineName;

    /**
     * Set from readIntentExtras: true only when both the start and the end extra are non-empty;
     * onResponse then calls autoSelectStations.
     */
    public boolean hasStartAndEnd;

    Button destinationButton;

    /**
     * Holds the "snm" extra after initViews; when non-empty, loadStations matches it against the
     * station names.
     */
    public String targetStation = "";
    String busType;

    /**
     * Maps a station index (Integer key) to its name; its size decides between the picker dialog
     * and adding a system transfer directly.
     */
    Map matchedStations = new HashMap();
    /**
     * Only ever set to true in onResponse; once true, the shift layout shows and station numbers
     * at or before an existing entry of the same line are refused.
     */
    boolean directionChanged;

    int greenColor ;
    /**
     * Reset to 0 in onResponse; addSystemTransferStation reads it to choose where the new entry
     * goes.
     */
    int stage = 0;

    Dialog changeSystemDialog;

    StationListAdapter changeSystemAdapter;
    JSONObject currentRoute;
    Gallery stationGallery;
    private String routeTitle;

    GalleryStationAdapter stationAdapter;
    HasSetRouteAdapter selectedAdapter;
    Message2 selectedLine;

    LoadingDialog progressDialog;
    LinearLayout shiftLayout;

    LoadingDialog loadingDialog;

    float textSize = 12;
    Dialog dialog;
    Resources resources;

    Handler handler;
    Button startNowButton;

    Button shiftButton;
    LinearLayout oecLayout;
    LinearLayout endChangeLayout;
    LinearLayout originLayout;

    Button originButton;
    Button transferButton;
    {
        handler = new SetStationsHandler(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return dialog;
    }

    /**
     * Linear scan of routeList in index order; returns the first entry whose "lid" equals the
     * given one, or null. Entries without "lid" or that fail to read are skipped.
     */
    public JSONObject findRouteItem(String lid) {
        for (int i = 0; i < routeList.length(); ++i) {
            try {
                JSONObject route = routeList.getJSONObject(i);
                if (!route.has("lid"))
                    continue;
                if (lid.equals(route.getString("lid")))
                    return route;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs when line data has arrived. If any line still has no data, the fetch counts as failed
     * and nothing is loaded.
     */
    @Override
    public void onResponse() throws JSONException {
        int i, len;
        boolean fetched = true;
        for (i = 0, len = selectedLine.getLines().size(); i < len; ++i) {
            if (selectedLine.getLines().get(i).getData() == null) {
                fetched = false;
                break;
            }
        }

        if ( !fetched) {
            showFetchFailed();
        }
        else {
            // The stage starts over each time line data arrives.
            stage = 0;
            // With one line, directionChanged keeps its earlier value. Two lines with stations
            // A,B,C and C,B,A match at every j (A with arr2[2], B with B, C with arr2[0]), so the
            // flag stays as it was. Three or more lines set it at once.
            if (selectedLine.getLines().size() > 1) {
                if (selectedLine.getLines().size() == 2) {
                    // two lines are the same route only if one's stations are the other's in reverse
                    JSONArray arr1 = selectedLine.getLines().get(0).getData().optJSONArray("sts");
                    JSONArray arr2 = selectedLine.getLines().get(1).getData().optJSONArray("sts");
                    if (arr1.length() == arr2.length()) {
                        for (int j = 0; j < arr1.length(); ++j) {
                            JSONObject s1 = arr1.getJSONObject(j);
                            JSONObject s2 = arr2.getJSONObject(arr2.length() - j
                                    - 1);
                            String sname2 = s2.getString("snm");
                            if ( !s1.getString("snm").equals(sname2)) {
                                directionChanged = true;
                                break;
                            }
                        }
                    }
                    else
                        directionChanged = true;

                }
                else
                    directionChanged = true;

            }
            // The first line's data is the one shown.
            currentRoute = selectedLine.getLines().get(0).getData();
            if (directionChanged) {
                showShiftLayout();
            }

            // Stations must be loaded before the selection task and autoSelectStations, which both
            // read them.
            loadStations();
            // Posted, so it runs on the handler after this call returns and after anything posted
            // earlier.
            handler.post(new SetStationsSelectionTask(this) );
            if (hasStartAndEnd) {
                autoSelectStations();
            }
        }
    }

    /**
     * Builds an "origin" entry from the station at position and the current route's lid, lnm and
     * kwd, stamped in yyMMdd HHmmss format. A read failure is only printed; the panel, gallery and
     * list updates below run either way.
     */
    public void addOriginStation(int position) {
        try {
            JSONObject s = stations.getJSONObject(position);

            String lid = currentRoute.getString("lid");

            String lnm = currentRoute.getString("lnm");
            String kwd = currentRoute.getString("kwd");

            String snm = s.getString("snm");
            int num = s.getInt("num");

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyMMdd HHmmss");
            String curTime = dateFormat.format(new Date());
            JSONObject item = new JSONObject();

            item.put("lid", lid);
            item.put("lnm", lnm);
            item.put("snm", snm);
            item.put("num", num);
            item.put("kwd", kwd);
            item.put("type", "origin");
            item.put("time", curTime);

            routeList.put(-1, item);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout llOec = (LinearLayout)findViewById(R.id.ll_oec_TravelLinesSetStation);
        llOec.setVisibility(View.GONE);

        // Moves the gallery to the chosen station.
        stationAdapter.targetIndex = position;
        stationAdapter.scrollToTarget();
        refreshAdapter(selectedAdapter);
    }

    /**
     * Posting instead of notifying directly makes the refresh run after any work already queued on
     * the handler.
     */
    public void refreshAdapter(BaseAdapter adapter) {
        handler.post(new SetStationsRefreshTask(this, adapter) );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_set_stations);

        this.resources = getResources();
        // Shown only while autoSelectStations runs.
        loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "系统正在帮您匹配站点...");
        // Registers this activity under "SETSTATION" so other classes can look it up.
        Obvovia.getInstance().relationMap.put("SETSTATION", this);
        greenColor  = getResources().getColor(R.color.green);

        progressDialog = LoadingDialogFactory.createLoadingDialog(this, "");
        // Stays up until showFetchFailed or autoSelectStations dismisses it.
        progressDialog.show();

        ActivityStack.getInstance().addActivity(this);
        initViews();
        // hasStartAndEnd is set only after initViews has started the line fetch; onResponse reads
        // it.
        hasStartAndEnd = readIntentExtras();
    }

    @Override
    public void onError(XpathApiTask task, Exception exception) {
        String action = task.getAction();
        if (action.equals("api.busline.getBuslineByLineId")) {
            showFetchFailed();
        }
    }

    /**
     * Adds an "end" entry, then hands the list to SetStationsOverAct and finishes. If an entry
     * with the same lid exists and its num is at or after the chosen one (for example origin 5,
     * end 3) while directions differ or lty is "tr" or "fl", a toast is shown and the method
     * returns before any update or navigation.
     */
    public void addEndStation(int position) {
        try {
            JSONObject s = stations.getJSONObject(position);

            String lid = currentRoute.getString("lid");

            String lnm = currentRoute.getString("lnm");
            String kwd = currentRoute.getString("kwd");

            String snm = s.getString("snm");
            String type = currentRoute.optString("lty");
            int num = s.getInt("num");

            JSONObject orign = findRouteItem(lid);
            if (orign != null) {
                int oldNum = orign.getInt("num");
                if (oldNum >= num && (directionChanged||type.equals("tr")||type.equals("fl"))) {
                    Toast.makeText(this, "请选择换乘点之后的站点", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            JSONObject item = new JSONObject();

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyMMdd HHmmss");
            String time = dateFormat.format(new Date());

            item.put("lid", lid);
            item.put("kwd", kwd);
            item.put("lnm", lnm);
            item.put("snm", snm);
            item.put("num", num);
            item.put("type", "end");
            item.put("time", time);

            routeList.put(-1, item);

        } catch (Exception e) {
            e.printStackTrace();
        }

        stationAdapter.endIndex = position;
        refreshAdapter(selectedAdapter);
        // Styles the end station after the selected-list refresh has been posted.
        stationAdapter.applyEndStyle();

        LinearLayout llOec = (LinearLayout)findViewById(R.id.ll_oec_TravelLinesSetStation);
        llOec.setVisibility(View.GONE);

        Intent intent = new Intent();
        intent.setClass(this, SetStationsOverAct.class);
        // buildRouteParams in SetStationsOverAct reads the list from this global.
        Obvovia.getInstance().favoriteList = routeList;
        startActivity(intent);
        // Finished so that going back does not return to this screen.
        finish();
    }

    public boolean readIntentExtras() {
        Intent intent = getIntent();
        startName = intent.getStringExtra("start");
        endName = intent.getStringExtra("end");
        lineName = intent.getStringExtra("lnm");
        // TextUtils.isEmpty treats both null and "" as empty.
        return !TextUtils.isEmpty(startName) && !TextUtils.isEmpty(endName);
    }

    public void initViews() {
        initChangeSystemDialog();

        shiftLayout = (LinearLayout) findViewById(R.id.ll_shift_upDown);
        Button resetButton = (Button) findViewById(R.id.btn_reset_setStations);
        resetButton.setOnClickListener(new SetStationsCloseListener(this));
        oecLayout =  (LinearLayout) findViewById(R.id.ll_oec_TravelLinesSetStation);
        originLayout = (LinearLayout) findViewById(R.id.ll_origin_TravelLinesSetStation);
        endChangeLayout = (LinearLayout)findViewById(R.id.ll_endChange_TravelLinesSetStation);
        originButton = (Button)findViewById(R.id.btn_origin_TravelLinesSetStation);
        transferButton = (Button)findViewById(R.id.btn_transfer_TravelLinesSetStation);
        destinationButton = (Button)findViewById(R.id.btn_destination_TravelLinesSetStation);
        startNowButton = (Button)findViewById(R.id.startNow);
        // Cleared here and overwritten from the "snm" extra further down.
        targetStation = "";

        routeList = RouteHistoryStore.getInstance().getRoutes();

        stationAdapter = new GalleryStationAdapter(this);
        selectedAdapter = new HasSetRouteAdapter();
        ListView lvSeletedStations = (ListView) findViewById(R.id.lv_hasSeted_TraverllineSetStation);

        stationGallery = (Gallery) findViewById(R.id.gallery_stations_TravelLinesSetStation);
        // Gallery selection changes go to GalleryItemSelectedListener.
        stationGallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this) );

        lvSeletedStations.setAdapter(selectedAdapter);
        stationGallery.setAdapter(stationAdapter);
        // The line to show comes from the application-wide selection, not from the intent.
        selectedLine = Obvovia.getInstance().getSelectedLine();
        routeTitle = selectedLine.getLineName();
        routeCode = selectedLine.getCode();
        busType = getIntent().getStringExtra("type");
        targetStation = getIntent().getStringExtra("snm");

        TextView tvTitle = (TextView) findViewById(R.id.tv_lnm_TravelLinesSetStation);
        tvTitle.setText("" + selectedLine.getName());

        shiftButton = (Button) findViewById(R.id.btn_shift_upDown);

        shiftButton.setOnClickListener(new SetStationsSwitchListener(this) );
        startNowButton.setOnClickListener(new SetStationsHomeListener(this) );
        try {
            // Runs before any stations are loaded; stations are filled later by loadStations.
            stationAdapter.scrollToTarget();
            LineInfoListener lineInfoListener = new LineInfoListener(this);
            int size = selectedLine.getLines().size();
            // This activity is passed to the listener, so the result comes back through onResponse
            // or onError.
            lineInfoListener.fetchMissingLines();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds a "transfer" entry, clears the gallery and opens ChoiceTransferAct with the station
     * name, bus type and city. The same ordering rule as addEndStation applies, with its own
     * toast.
     */
    public void addTransferStation(int position) {
        try {
            JSONObject s = stations.getJSONObject(position);
            String lid = currentRoute.getString("lid");
            String lnm = currentRoute.getString("lnm");
            String kwd = currentRoute.getString("kwd");

            String snm = s.getString("snm");
            String type = currentRoute.optString("lty");
            int num = s.getInt("num");
            // Stored before the ordering check, so a refused pick still replaces the static
            // location.
            location = s.getJSONArray("loc");

            JSONObject orign = findRouteItem(lid);
            if (orign != null) {
                int oldNum = orign.getInt("num");

                if (oldNum >= num && (directionChanged||type.equals("fl") || type.equals("tr"))) {
                    Toast.makeText(this, "请选择起点之后的站点", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Set only after the check passes.
            stationAdapter.transferIndex = position;
            JSONObject item = new JSONObject();

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyMMdd HHmmss");
            String time = dateFormat.format(new Date());

            item.put("lid", lid);
            item.put("kwd", kwd);
            item.put("lnm", lnm);
            item.put("snm", snm);
            item.put("num", num);
            item.put("type", "transfer");
            item.put("time", time);

            try {
                routeList.put(-1, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshAdapter(selectedAdapter);

            stationAdapter.applyTransferStyle();
            // Emptied before leaving, so the posted gallery refresh shows no stations.
            stations = new JSONArray();
            refreshAdapter(stationAdapter);

            Intent intent = new Intent();
            // Passes -1 under "intent_flag_is_original"; city is the "cty" last read by
            // loadStations.
            intent.putExtra("intent_flag_is_original", -1);
            intent.putExtra("snm", snm);
            intent.putExtra("type", busType);
            intent.putExtra("cty", city);

            intent.setClass(this, ChoiceTransferAct.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reached after a normal pick or an exception, but not after the refused-station return.
        LinearLayout llOec = (LinearLayout)findViewById(R.id.ll_oec_TravelLinesSetStation);
        llOec.setVisibility(View.GONE);
    }




    public void initChangeSystemDialog() {
        // The dialog width is the display width less 32 pixels.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        changeSystemDialog = new Dialog(this, R.style.AlertDialog);
        View changeSystemView = View.inflate(this,
                R.layout.route_dialog_changesystem_set_stations, null);
        changeSystemDialog.setContentView(changeSystemView);
        WindowManager.LayoutParams params = changeSystemDialog.getWindow().getAttributes();
        params.width = width - 32;

        changeSystemAdapter = new StationListAdapter(this);
        ListView lvSystems = (ListView) changeSystemView
                .findViewById(R.id.lv_changeSystem_TralvelLinesSetStation);
        // Clicks on a listed station go to StationItemClickListener.
        lvSystems.setOnItemClickListener(new StationItemClickListener (this) );

        lvSystems.setAdapter(changeSystemAdapter);
        refreshAdapter(changeSystemAdapter);
        // Touching outside does not close the dialog.
        changeSystemDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Adds a "system_transfer" entry for the station at position; unlike the other add methods it
     * applies no ordering check. A negative position is ignored.
     */
    public void addSystemTransferStation(int position) {
        if (position < 0)
            return;

        try {
            String lid = currentRoute.getString("lid");

            String lnm = currentRoute.getString("lnm");
            String kwd = currentRoute.getString("kwd");

            JSONObject s = stations.getJSONObject(position);
            int num = s.getInt("num");

            String snm = s.getString("snm");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd HHmmss");
            String curTime = dateFormat.format(new Date());

            JSONObject item = new JSONObject();
            item.put("lid", lid);
            item.put("lnm", lnm);
            item.put("snm", snm);
            item.put("num", num);
            item.put("kwd", kwd);

            item.put("type", "system_transfer");
            item.put("time", curTime);

            try {
                // from the second stage on the transfer goes to the front of the list
                if (stage >= 1) {
                    routeList.put(0, item);
                } else {
                    routeList.put(-1, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshAdapter(selectedAdapter);

            // SetStationSelectionRunnable runs after the selected-list refresh posted above.
            handler.post(new SetStationSelectionRunnable(this, position) );
        }catch (Exception e){
               e.printStackTrace();
        }

    }
    /**
     * Finds the first station whose name contains startName and marks it as origin, then does the
     * same for endName and marks the end. With stations "North Gate", "Park East", "Park" and
     * startName "Park", position 1 is chosen because "Park East" comes first.
     */
    public void autoSelectStations()
    {
        loadingDialog.show();
        int position = -1;
        for (int i = 0; i < stations.length(); ++i) {
            try {
                JSONObject s = stations.getJSONObject(i);
                if (s.getString("snm").equals(startName)) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < stations.length(); ++i) {
            try {
                JSONObject s = stations.getJSONObject(i);
                String snm = s.getString("snm");
                if (snm.contains(startName)) {
                    position = i;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no origin match, both dialogs close and the end is not searched.
        if (position != -1) {
            stationGallery.setSelection(position, true);
            addOriginStation(position);

            stationAdapter.notifyDataSetChanged();
        }
        else
        {
            progressDialog.dismiss();
            loadingDialog.dismiss();
            return;
        }
        // Reset so the end search does not reuse the origin's index.
        position = -1;
        for (int i = 0; i < stations.length(); ++i) {
            try {
                JSONObject s = stations.getJSONObject(i);
                if (s.getString("snm").equals(endName)) {
                    break;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < stations.length(); ++i) {
            try {
                JSONObject s = stations.getJSONObject(i);
                String snm = s.getString("snm");
                if (snm.contains(endName)) {
                    position = i;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (position != -1) {
            stationGallery.setSelection(position, true);
            // addEndStation starts SetStationsOverAct and finishes this activity when the pick is
            // accepted.
            addEndStation(position);
        }
        loadingDialog.dismiss();
    }
    /**
     * Loads the current route's stations into the gallery, updates the title, and matches
     * targetStation against station names. A name counts as matched if either string contains the
     * other: target "Park" matches "Park East", and target "Park Road" matches "Park".
     */
    public void loadStations() throws JSONException {

        TextView tvTitle = (TextView) findViewById(R.id.tv_lnm_TravelLinesSetStation);

        // Without "cty", the city from an earlier load is kept.
        if (currentRoute.has("cty"))
            city = currentRoute.getString("cty");

        if (currentRoute.has("sts"))
        {
            stations = currentRoute.getJSONArray("sts");
            // The adapter's cached views belong to the old stations, so they are cleared.
            stationAdapter.viewCache.clear();
            stationAdapter.reset();
        }
        handler.post(new UpdateTitleTask(this));
        // Matches are cleared only when a target is set; with an empty target the map keeps its
        // earlier contents.
        if (!TextUtils.isEmpty(targetStation)) {
            matchedStations.clear();
            for (int i = 0; i < stations.length(); i++) {
                try {
                    JSONObject s = stations.getJSONObject(i);
                    String snm = s.getString("snm");

                    if (snm.contains(targetStation))
                        matchedStations.put(i, snm);
                    else if (targetStation.contains(snm))
                        matchedStations.put(i, snm);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Several matches are left to the user through the picker dialog.
        if (matchedStations.size() > 1) {
            showStationPicker();
        }
        else
        {
            if (matchedStations.size() ==0 && !TextUtils.isEmpty(targetStation))
            {
                // no name matched: take the station nearest to the last transfer location
                List distance = new ArrayList();
                if (location!=null)
                    for (int i = 0; i < stations.length(); i++) {
                        try {
                            JSONObject station = stations.getJSONObject(i);
                            JSONArray stLocation = station.getJSONArray("loc");
                            double x = stLocation.getDouble(0);
                            double y = stLocation.getDouble(1);
                            XpathApi xpathApi = XpathApi.getInstance();
                            double trX = location.getDouble(0);
                            double trY = location.getDouble(1);

                            // Distance from each station's "loc" to the stored location, in
                            // station order.
                            distance.add(MapBridge.calcDistance(x, y, trX, trY));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // On equal distances, the lowest index is taken. With no location, nothing is picked.
                    if (distance.isEmpty()) return;
                    // Distances are boxed Doubles, so the smallest value is unboxed from
                    // Collections.min.
                    double min = (Double) Collections.min(distance);
                    int position = -1;
                    for (int i = 0; i < distance.size(); i++) {
                        double diatance = (Double) distance.get(i);
                        if (diatance == min) {
                            position = i;
                            break;
                        }
                    }
                    JSONObject station = stations.getJSONObject(position);
                    String name = station.getString("snm");
                    // The map was empty on entry to this branch, so after this put it holds one
                    // entry and the else branch runs.
                    matchedStations.put(position, name);
                    if (matchedStations.size() > 1) {
                        showStationPicker();
                    } else {
                        // The key is an Integer index, read back through its string form.
                        position = Integer.parseInt(matchedStations.keySet().toArray()[0].toString());
                        addSystemTransferStation(position);
                    }
            }
            else if (matchedStations.size() ==1)
            {
                // A single match is added as a system transfer without asking.
                int position = Integer.parseInt(matchedStations.keySet().toArray()[0].toString());
                addSystemTransferStation(position);
            }
        }
    }

    public void showShiftLayout() {
        shiftLayout.setVisibility(View.VISIBLE);
    }

    public void showStationPicker() {
        handler.post(new ShowDialogRunnable(this) );
    }

    /**
     * Drops the entry at index 0, shows the origin layout again and reloads the stations from
     * currentRoute.
     */
    public void removeFirstAndReload() throws JSONException {
        routeList.remove(0);
        originLayout.setVisibility(View.VISIBLE);
        selectedAdapter.notifyDataSetChanged();
        loadStations();
    }

    /**
     * Wires the refresh button to SetStationsQueryListener while leaving it invisible, closes the
     * progress dialog and shows the failure toast.
     */
    public void showFetchFailed() {
        Button btnRefresh = (Button) findViewById(R.id.btn_refresh_SetStation);
        btnRefresh.setVisibility(View.INVISIBLE);
        btnRefresh.setOnClickListener(new SetStationsQueryListener(this));
        progressDialog.dismiss();
        Toast.makeText(this, getResources()
                .getString(R.string.aquire_stations_fail), Toast.LENGTH_LONG).show();
    }

    /**
     * Display density scale from the current resources.
     */
    public float getDensity() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }
}
