/*
 * Holds the near-resources activity for a map callback interface but overrides nothing itself.
 */
package com.obvovia.bll.resources;

class NearResourcesMapListener implements com.baidu.mapapi.k {
	final NearResourcesListAct activity;

	NearResourcesMapListener(NearResourcesListAct activity) {
		this.activity = activity;
	}
}
