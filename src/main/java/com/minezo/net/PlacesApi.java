package com.minezo.net;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;

import java.net.MalformedURLException;
import java.util.HashMap;

public class PlacesApi
{
	private XpathApi api = XpathApi.getInstance();
	
	public PlacesApi()
	{
		
	}
	
	/**
	 * Places of type ty within r meters of the point x (longitude), y (latitude).
	 */
	public XpathApiTask getPlacesNearby(XpathApiTaskListener l, double x, double y, int r, String ty, int pageNum, int curPage) throws MalformedURLException
	{
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("x", String.valueOf(x));
		p.put("y", String.valueOf(y));
		p.put("r", String.valueOf(r));
		
		if (ty != null)
			p.put("ty", ty);
		
		if (pageNum >= 0) {
			p.put("pn", String.valueOf(pageNum));
		}
		
		if (curPage > 0) {
			p.put("cp", String.valueOf(curPage));
		}
		
		return api.apiCall("api.places.getPlacesNearby", new UiCallbackListener(l), "api.places.getPlacesNearby", p, null, true);
	}
	
}
