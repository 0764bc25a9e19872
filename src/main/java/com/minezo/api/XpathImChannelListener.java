/*
 * Callbacks a channel makes on connect, on each received JSON packet, and on failure.
 */
package com.minezo.api;

import org.xjson.JSONObject;

public interface XpathImChannelListener {

    
    public void onImPacket(XpathImChannel im, JSONObject packet);
    
    
    public void onImFailed(XpathImChannel im, Exception e);
    

    public void onImConnected(XpathImChannel im);
}
