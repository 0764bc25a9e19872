/*
 * Searches transit lines, either by keyword or between two stations, and shows the results in a
 * list. startSearch stores the query and the list and progress views on the shared instance, and
 * requestLines sends one of four BuslineApi requests with this adapter as listener. onApiCompleted
 * routes each JSON answer by its action name to parseLines. parseLines builds Message2 entries
 * from the lines array, then groupLines pairs entries that share a keyword before the list
 * refreshes. onApiFailed hides the spinner and shows a toast. startSearch must run before
 * requestLines or any callback, because those read progressBar, lineType and searchMode.
 */
package com.obvovia.bll.Route;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Message2;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.BuslineApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class BusLineAdapter
extends BaseAdapter
implements XpathApiTaskListener {
    /**
     * The one adapter handed out by getInstance; NotifyAdapterRunnable reads it directly rather
     * than through its own field.
     */
    static BusLineAdapter instance;
    String keyword;
    /**
     * Message2 rows for the list; parseLines fills it, groupLines removes merged partners from it,
     * and getCount and getView read it.
     */
    List lines = new ArrayList();
    JSONArray jsonLines = new JSONArray();
    /**
     * Built with no looper argument, so its runnables run on the thread that made the first
     * getInstance call.
     */
    Handler handler = new BusLineAdapterHandler(this);
    Context context;
    /**
     * Picks the request: train, plane, or any other value for a city bus line search.
     */
    String lineType;
    ListView listView;
    ProgressBar progressBar;
    String startStation;
    String endStation;
    /**
     * num means a search by name; any other value means a search between startStation and
     * endStation. Only the train and plane branches read it.
     */
    String searchMode;

    /**
     * Private, so getInstance is the only way to get an adapter. The context comes from Obvovia's
     * getAppContext.
     */
    private BusLineAdapter() {
        this.context = Obvovia.getInstance().getAppContext();
    }

    /**
     * Creates the adapter on the first call and returns that same object on every later call, so
     * all searches share one set of fields.
     */
    public static BusLineAdapter getInstance() {
        if (instance == null) {
            instance = new BusLineAdapter();
        }
        return instance;
    }

    /**
     * Empties the rows and posts a refresh first, so old results vanish while the request runs.
     * Train and plane use a name search when searchMode is num, otherwise a station-to-station
     * route search tagged tr or fl. Every other lineType searches bus lines by keyword in
     * Obvovia's current city. If building or sending the request throws, the exception is only
     * printed. Otherwise the answer arrives in onApiCompleted or onApiFailed.
     */
    public void requestLines() {
        BuslineApi buslineApi = new BuslineApi();
        this.progressBar.setVisibility(View.VISIBLE);
        this.lines.clear();
        this.handler.post(new NotifyAdapterRunnable(this));
        try {
            if (this.lineType.equals("train")) {
                if (this.searchMode.equals("num")) {
                    buslineApi.getTrainsByName(this, this.keyword);
                } else {
                    buslineApi.getRoutesBetweenStations(this, "", this.startStation, this.endStation, "tr");
                }
            } else if (this.lineType.equals("plane")) {
                if (this.searchMode.equals("num")) {
                    buslineApi.getFlightsByName(this, this.keyword);
                } else {
                    buslineApi.getRoutesBetweenStations(this, "", this.startStation, this.endStation, "fl");
                }
            } else {
                buslineApi.getBuslinesByName(this, Obvovia.getInstance().getCityName(), this.keyword);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * All of the query's state is stored before requesting, so the callbacks of this search see
     * its views, type and mode.
     */
    public void startSearch(String searchMode, String keyword, String startStation, String endStation, ListView listView, ProgressBar progressBar, String lineType) {
        this.listView = listView;
        this.progressBar = progressBar;
        this.lineType = lineType;
        this.keyword = keyword;
        this.startStation = startStation;
        this.endStation = endStation;
        this.searchMode = searchMode;
        this.requestLines();
    }

    /**
     * On success the method reads result.lines. A missing lines key counts as an empty array and
     * shows a toast, and a non-array value posts LoadFailToastRunnable. Each element needs lnm,
     * lid and kwd; lty may be absent and then becomes an empty string. An element that fails is
     * printed and skipped. When succeeded is false, a toast shows the aquire_route_failed string.
     * If the succeeded key is missing, getBoolean throws JSONException to the caller.
     */
    public void parseLines(JSONObject result) throws JSONException {
        // The spinner is hidden before any branch, so every outcome stops it.
        this.progressBar.setVisibility(View.INVISIBLE);
        if (result.getBoolean("succeeded")) {
            try {
                JSONObject group = result.getJSONObject("result");
                JSONArray linesArray = new JSONArray();
                try {
                    if (group.has("lines")) {
                        Object linesNode = group.get("lines");
                        if (linesNode instanceof JSONArray) {
                            linesArray = (JSONArray)linesNode;
                        } else {
                            this.handler.post(new LoadFailToastRunnable(this));
                            return;
                        }
                    }
                    if (linesArray.length() != 0) {
                        // Old rows are dropped only once a non-empty array has arrived.
                        this.lines.clear();
                        for (int i = 0; i < linesArray.length(); ++i) {
                            try {
                                JSONObject lineObject = linesArray.getJSONObject(i);
                                String linename = lineObject.getString("lnm");
                                String lineid = lineObject.getString("lid");
                                String keyword = lineObject.getString("kwd");
                                String type = lineObject.optString("lty");
                                Message2 line = new Message2();
                                line.setLineId(lineid);
                                line.setLineName(linename);
                                line.setKeyword(keyword);
                                line.setLineType(type);
                                // Each entry starts with itself as its first and only direction;
                                // groupLines may append one partner after it.
                                line.getDirections().clear();
                                line.getDirections().add(line);
                                this.lines.add(line);
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        if (!this.lines.isEmpty()) {
                            Message2 firstLine = (Message2)this.lines.get(0);
                            firstLine.getDirections().size();
                        }
                        // groupLines removes one entry per merged pair but never empties a
                        // non-empty list. So a size of zero below means every element was skipped.
                        this.groupLines();
                        if (this.lines.size() == 0) {
                            this.handler.post(new NoOtherRouteToastRunnable(this));
                            return;
                        }
                        this.notifyDataSetChanged();
                        return;
                    }
                    // Reached when the lines array is empty or the lines key is absent.
                    Toast.makeText(this.context, (CharSequence)"\u6ca1\u6709\u6b64\u7ebf\u8def\u4fe1\u606f", Toast.LENGTH_LONG).show();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            return;
        }
        Toast.makeText(this.context, (CharSequence)this.context.getResources().getString(R.string.aquire_route_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Parses exactly as parseLines does, but catches the JSONException it can throw;
     * handleRouteResult and handleFlightResult do the same.
     */
    public void handleTrainResult(JSONObject result) {
        try {
            this.parseLines(result);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The outer loop walks from the last entry back. For each entry it finds the first other entry
     * with a different lineId but the same keyword, appends it to this entry's directions and
     * removes it from the list. Example: A(lid 1, kwd 5), B(lid 2, kwd 5), C(lid 3, kwd 7). At
     * i=2, C finds no partner. At i=1, B finds A at j=0, so A is appended to B and removed,
     * leaving [B(B,A), C]. At i=0, B finds nothing new.
     */
    public void groupLines() {
        int i;
        for (i = this.lines.size() - 1; i >= 0; --i) {
            Message2 message = (Message2)this.lines.get(i);
            String keyword = message.getKeyword();
            for (int j = 0; j < this.lines.size(); ++j) {
                Message2 temp = (Message2)this.lines.get(j);
                if (temp.getLineId().equals(message.getLineId()) || !keyword.equals(temp.getKeyword())) continue;
                message.getDirections().add(temp);
                this.lines.remove(j);
                break;
            }
        }
    }

    public void handleRouteResult(JSONObject result) {
        try {
            this.parseLines(result);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void handleFlightResult(JSONObject result) {
        try {
            this.parseLines(result);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return this.lines.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given. The icon follows the line type: sub, fl, tr, or the
     * bus icon for any other value. The row shows the keyword rather than the line name, and its
     * TextView carries the Message2 as its tag. Any exception is printed, and the row is returned
     * as it stands.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.route_lvitem_showbus, null);
        }
        TextView textView = (TextView)convertView.findViewById(R.id.tv_setBusShowBusName_lvitemTravellinesContent);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.iv_showBusLvItem);
        try {
            Message2 line = (Message2)this.lines.get(position);
            textView.setTag((Object)line);
            String name = line.getLineName();
            String type = line.getLineType();
            if (type.equals("sub")) {
                imageView.setImageResource(R.drawable.login_ic_subway);
            } else if (type.equals("fl")) {
                imageView.setImageResource(R.drawable.ic_plane);
            } else if (type.equals("tr")) {
                imageView.setImageResource(R.drawable.ic_train);
            } else {
                imageView.setImageResource(R.drawable.ic_station_change_bus);
            }
            textView.setText((CharSequence)line.getKeyword());
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return convertView;
    }

    /**
     * Results that are not a JSONObject are ignored. The action name picks the parser, and an
     * action name not listed here is dropped without hiding the spinner.
     */
    @Override
    public void onApiCompleted(XpathApiTask xpathApiTask, Object object) {
        String action = xpathApiTask.getAction();
        Log.d("Obvovia", "onApiComplete:action:" + action + ":" + object);
        if (!(object instanceof File) && object instanceof JSONObject) {
            try {
                JSONObject busline = (JSONObject)object;
                if (action.equals("api.busline.getBuslinesByName")) {
                    this.parseLines(busline);
                } else if (action.equals("api.busline.getTrainsByName")) {
                    this.handleTrainResult(busline);
                } else if (action.equals("api.busline.getFlightsByName")) {
                    this.handleFlightResult(busline);
                } else if (action.equals("api.busline.getRoutesBetweenStations")) {
                    this.handleRouteResult(busline);
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public File onApiStartDownloading(XpathApiTask xpathApiTask, String type, int size, String disposition_filename) {
        return null;
    }

    @Override
    public void onApiDataSent(XpathApiTask xpathApiTask, String filename, int sent, int total) {
    }

    /**
     * The spinner is hidden through the handler, while the toast is made directly in this
     * callback.
     */
    @Override
    public void onApiFailed(XpathApiTask xpathApiTask, Exception exception) {
        this.handler.post(new HideProgressRunnable(this));
        Toast.makeText(this.context, (CharSequence)"\u83b7\u53d6\u7ebf\u8def\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u6216\u9009\u62e9\u5176\u4ed6\u8def\u7ebf", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onApiConnected(XpathApiTask xpathApiTask) {
    }

    @Override
    public void onApiDataReceived(XpathApiTask xpathApiTask, byte[] data, int offset, int len, int rec, int total) {
    }
}
