/*
 * Gives every direction of the selected line its line info before the caller continues.
 * fetchMissingLines stores the selected line and requests info for each direction that lacks it.
 * Each completed getBuslineByLineId response passes through onApiCompleted to handleLineInfo,
 * which attaches the info to the direction with the matching id. onResponse runs once no direction
 * lacks info, or at once when nothing was requested or a response reports failure. Request and
 * parse failures go to onError.
 */
package com.obvovia.bll.Route.parse;

import com.obvovia.app.Obvovia;
import com.obvovia.bll.Route.RouteRequestCallback;
import com.obvovia.model.Message2;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.BuslineApi;

import java.io.File;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;

public class LineInfoListener implements XpathApiTaskListener {
    /**
     * Set by fetchMissingLines and read by handleLineInfo, so fetchMissingLines must run first or
     * handling a response dereferences null.
     */
    Message2 lines;
    RouteRequestCallback callback;

    public LineInfoListener(RouteRequestCallback callback) {
        this.callback = callback;
    }

    /**
     * One request is sent per attachment whose extra is null, keyed by its body. If none are
     * missing, nothing is sent and the callback fires at once.
     */
    public void fetchMissingLines() {
        this.lines = Obvovia.getInstance().getSelectedLine();
        BuslineApi api = new BuslineApi();
        boolean requested = false;
        for (int i = 0; i < lines.getDirections().size(); i++) {
            try {
                Message2 line = (Message2) lines.getDirections().get(i);
                Object extra = line.getLineInfo();
                if (extra == null) {
                    // 说明没有线路的信息
                    api.getBuslineByLineId(this, line.getLineId());
                    requested = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!requested) {
            try {
                callback.onResponse();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first line_info entry is used. Its lid picks the direction to fill, and a lid that
     * matches no direction leaves all of them unchanged.
     */
    public void handleLineInfo(JSONObject resp) throws JSONException {

        boolean isAllHandled;
        if (resp.getBoolean("succeeded")) {
            JSONObject result = resp.getJSONObject("result");
            JSONArray line_info = result.getJSONArray("line_info");
            JSONObject lineInfo = line_info.getJSONObject(0);
            String lid = lineInfo.getString("lid");
            for (int i = 0; i < lines.getDirections().size(); i++) {
                Message2 line = (Message2) lines.getDirections().get(i);
                String body = line.getLineId();
                if (body.equals(lid)) {
                    line.setLineInfo(lineInfo);
                    break;
                }
            }
            // Check every direction again, so onResponse fires only when this response completed
            // the set.
            isAllHandled = true;
            for (int i = 0; i < lines.getDirections().size(); i++) {
                Message2 line = (Message2) lines.getDirections().get(i);
                if (line.getLineInfo() == null) {
                    isAllHandled = false;
                    break;
                }
            }
            if (isAllHandled) {
                callback.onResponse();
            }
            return;
        }
        // An unsuccessful response calls onResponse without filling anything, so with several
        // requests pending the callback can run more than once.
        callback.onResponse();
    }

    @Override
    public void onApiConnected(XpathApiTask task) {
    }

    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len,
                                  int rec, int total) {
    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
        return null;
    }

    @Override
    public void onApiFailed(XpathApiTask task, Exception e) {
        callback.onError(task, e);
    }

    @Override
    public void onApiCompleted(XpathApiTask task, Object obj) {
        // Only getBuslineByLineId responses are handled. Parse errors are logged and passed to
        // the callback's onError.
        String action = task.getAction();
        try {
            // Exceptions from handleLineInfo, including those thrown by the callback's onResponse,
            // are caught here and passed to onError.
            if (obj instanceof JSONObject && task.getAction().equals("api.busline.getBuslineByLineId")) {
                JSONObject resp = (JSONObject) obj;
                handleLineInfo(resp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(task, e);
        }
    }

}
