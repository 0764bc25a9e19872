/*
 * Requests nearby sellers, optionally limited to a route and a type, using the x and y values from
 * XpathApi configuration; unlike the post and file uploads, no district is sent. Paging values are
 * added only when they fall in range.
 */
package com.minezo.net;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.net.MalformedURLException;
import java.util.HashMap;

import org.xjson.MongoId;

public class SellersApi
{
	private XpathApi api = XpathApi.getInstance();
	
	public SellersApi()
	{
		
	}
	
	public XpathApiTask getSellersNearby(XpathApiTaskListener l, MongoId routeId, String ty, int pageNum, int curPage) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		if (routeId != null) {
			p.put("route_id", routeId.getId());
		}
		
		p.put("x", api.getOneConfig("x", ""));
		p.put("y", api.getOneConfig("y", ""));
		
		if (ty != null)
			p.put("ty", ty);
		
		// pageNum 0 is still sent as "0"; only negative values leave pn out, while cp needs
		// curPage to be above zero.
		if (pageNum >= 0) {
			p.put("pn", String.valueOf(pageNum));
		}
		
		if (curPage > 0) {
			p.put("cp", String.valueOf(curPage));
		}
		
		return api.apiCall("api.sellers.getSellersNearby", new UiCallbackListener(l), "api.sellers.getSellersNearby", p, null, true);
	}
	
}
