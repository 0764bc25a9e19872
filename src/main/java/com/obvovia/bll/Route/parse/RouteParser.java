/*
 * Turns stored route JSON into Album objects. parseRoute builds one Post per station, then
 * cleanStations sets transfer codes and drops repeated stops. parseRoute then fills in the album's
 * title, distance, number of changes and station count. Each station's line name is also added as
 * a search keyword. loadRoutes rebuilds SearchHistory's recent items by parsing every ItemRegistry
 * item.
 */
package com.obvovia.bll.Route.parse;

import com.obvovia.account.ItemRegistry;
import com.obvovia.account.SearchHistory;
import com.obvovia.bll.map.MapBridge;
import com.obvovia.model.Album;
import com.obvovia.model.Post;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xjson.JSONArray;
import org.xjson.JSONException;
import org.xjson.JSONObject;
import org.xjson.MongoId;

public class RouteParser {
    private static RouteParser instance;

    /**
     * Created on the first call; later calls return the same parser.
     */
    public static RouteParser getInstance() {
        if (instance == null) {
            instance = new RouteParser();
        }
        return instance;
    }

    public Album parseRoute(JSONObject jsonObject) throws JSONException {
        JSONArray stationList = jsonObject.getJSONArray("stations");
        String city = jsonObject.getString("cty");
        JSONArray route_keys = jsonObject.getJSONArray("route_keys");
        // The route_keys strings are copied into key_lst, and the raw array is also stored on the
        // album.
        String[] key_lst = new String[route_keys.length()];
        for (int i = 0; i < route_keys.length(); i++) {
            key_lst[i] = route_keys.getString(i);
        }

        List<Post> stations = new ArrayList<Post>();
        for (int i = 0; i < stationList.length(); i++) {
            // A station that fails to parse is logged and left out, so the list can be shorter
            // than stationList.
            try {
                JSONObject station = stationList.getJSONObject(i);
                String snm = station.getString("snm"); // 	站点名称
                String lnm = station.getString("lnm"); // 	线路
                String arrive = station.optString("arrive"); // 	到达时间
                String leave = station.optString("leave"); // 	发车时间
                String lty = station.optString("lty"); // 	线路类型
                double lat = 0;
                double lon = 0;
                // When present, loc holds latitude then longitude; without it both stay 0.
                JSONArray loc = station.optJSONArray("loc");
                if (loc != null) {
                    lat = loc.getDouble(0);
                    lon = loc.getDouble(1);
                }
                String fromStation;// 	起点名称
                String endStation; // 	终点名称
                // lnm holds a name, a direction and "(from→to)": "地铁1号线上行(甲→乙)" gives from 甲 and
                // end 乙. If ')' or '→' is missing, a substring call throws and the station is
                // skipped.
                String start = lnm.substring(lnm.indexOf("(") + 1, lnm.lastIndexOf(")"));
                fromStation = start.substring(0, start.indexOf("→"));
                endStation = start.substring(start.indexOf("→") + 1);
                Post album1 = new Post();
                // The keyword is the name before "上行(" or "下行(": "地铁1号线" stays as it is and "5路"
                // becomes "公交5路". With neither marker, index stays 0 and the keyword is just "公交".
                int index = 0;
                if (lnm.contains("上行(")) {
                    index = lnm.indexOf("上行(");
                } else if (lnm.contains("下行(")) {
                    index = lnm.indexOf("下行(");
                }
                String substring = lnm.substring(0, index);
                boolean contains = substring.contains("地铁");
                if (!contains) {
                    substring = "公交" + substring;
                }
                if (substring.length() > 0) {
                    SearchHistory.getInstance().addKeyword(substring);
                }
                album1.setLty(lty);
                album1.setSnm(snm);
                album1.setLnm(lnm);
                album1.setFromStation(fromStation);
                album1.setEndStation(endStation);
                album1.setLat(lat);
                album1.setLon(lon);
                album1.setArrive(arrive);
                album1.setLeave(leave);
                album1.setCity(city);
                stations.add(album1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must run before the title and counts below, because it sets the transfer codes they read
        // and removes duplicate stops. It throws if no station parsed.
        cleanStations(stations);

        int flg = jsonObject.getInt("flg");

        MongoId _id = jsonObject.getMongoId("_id");
        // memo is optional and defaults to an empty string.
        String memo = "";
        if (jsonObject.has("memo")) {
            memo = jsonObject.getString("memo");
        }

        Album album = new Album();
        album.setFlag(flg);
        album.setId(_id);
        album.setMemo(memo);
        StringBuffer title = new StringBuffer();
        // The title joins the first and last station names with "-", e.g. "甲-乙", after duplicates
        // are removed.
        title.append(stations.get(0).getSnm()).append("-").append(stations.get(stations.size() - 1).getSnm());
        album.setTitle(title.toString());
        album.setStations(stations);
        album.setRouteKeys(jsonObject.optJSONArray("route_keys"));
        album.setKeyList(key_lst);
        int stationNum = stations.size();
        double distance = 0;
        int lineNum = 0;
        // lineNum counts stations after the first with a transfer code of 1 to 7, so it is the
        // number of changes and a route with no changes gives 0.
        for (int i = 1; i < stations.size(); i++) {
            Post station = stations.get(i);
            int transitionType = station.getTransfer();
            Post preStation = stations.get(i - 1);
            // Distance sums calcDistance over each pair of neighbouring stations; a station
            // without loc counts as 0,0.
            double lineDis = MapBridge.calcDistance(station.getLat(), station.getLon(), preStation.getLat(),
                    preStation.getLon());
            distance = distance + lineDis;

            if (transitionType >= 1 && transitionType <= 7) {
                lineNum++;
            }
        }
        // Locale.US keeps '.' as the decimal point so Double.parseDouble can read the text back;
        // e.g. 12340 gives 12.34, formatted as 12.3.
        DecimalFormat df = new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
        distance = distance / 1000;
        String formate = df.format(distance);
        album.setDistance(Double.parseDouble(formate));
        album.setLineNum(lineNum);
        album.setStationNum(stationNum);
        return album;
    }

    public void cleanStations(List<Post> stations) {
        // classify the change of line between neighbouring stations
        for (int i = 0; i < stations.size() - 1; i++) {
            Post preSnm = stations.get(i);
            Post sufSnm = stations.get(i + 1);
            String preLnm = preSnm.getLnm();
            String preSubLnm = preLnm.substring(0, preLnm.indexOf("("));
            String sufLnm = sufSnm.getLnm();
            String sufSubLnm = sufLnm.substring(0, sufLnm.indexOf("("));
            String preSubSnm = preSnm.getSnm();
            String sufSubSnm = sufSnm.getSnm();
            int transfer = -1;
            if (!preSubLnm.equalsIgnoreCase(sufSubLnm)) {
                if (preSubLnm.contains("地铁") && sufSubLnm.contains("地铁")) {
                    transfer = 5;
                } else if (preSubLnm.contains("地铁") && !sufSubLnm.contains("地铁")) {
                    transfer = 4;
                } else if (!preSubLnm.contains("地铁") && sufSubLnm.contains("地铁")) {
                    transfer = 3;
                } else if (!preSubLnm.contains("地铁") && !sufSubLnm.contains("地铁")) {
                    if (preSubSnm.equalsIgnoreCase(sufSubSnm)) {
                        transfer = 1;
                    } else {
                        transfer = 2;
                    }
                }
                sufSnm.setTransfer(transfer);
            }
        }
        // The first station is marked 6 on a metro line and 7 otherwise.
        Post firstSnm = stations.get(0);
        if (firstSnm.getLnm().contains("地铁")) {
            firstSnm.setTransfer(6);
        } else {
            firstSnm.setTransfer(7);
        }
        // Station names are printed to standard output before and after duplicate removal.
        System.out.println("pre");

        for (int i = 0; i < stations.size(); i++) {
            System.out.println("pre snm:" + stations.get(i).getSnm());
        }
        // Where neighbours share a name, the earlier entry is removed and i steps back to check
        // the new pair. For example A,B,B,C becomes A,B,C, keeping the second B and its transfer
        // code.
        for (int i = 0; i < stations.size() - 1; i++) {
            Post preSnm = stations.get(i);
            Post sufSnm = stations.get(i + 1);
            String preSubSnm = preSnm.getSnm();
            String sufSubSnm = sufSnm.getSnm();
            if (preSubSnm.equals(sufSubSnm)) {
                System.out.println("cut");
                stations.remove(i);
                i--;
            }

        }

        for (int i = 0; i < stations.size(); i++) {
            System.out.println("after snm:" + stations.get(i).getSnm());
        }
    }

    /**
     * Recent items are cleared first, so afterwards they hold only the albums parsed from
     * ItemRegistry, in registry order. An item that fails to parse is logged and skipped.
     */
    public void loadRoutes() {
        List<JSONObject> objs = ItemRegistry.getInstance().getItems();
        SearchHistory.getInstance().getRecentItems().clear();
        Album album = null;
        for (int i = 0; i < objs.size(); i++) {
            try {
                album = parseRoute(objs.get(i));
                SearchHistory.getInstance().getRecentItems().add(album);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
