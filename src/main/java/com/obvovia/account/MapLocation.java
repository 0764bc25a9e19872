package com.obvovia.account;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared location, created lazily; unset coordinates, speed and bearing read as 0.0.
 */
public class MapLocation {

    private static MapLocation instance;
    private List items = new ArrayList();
    private String title;
    private double latitude, bearing;
    private double longitude,speed;
    private String label;
    /**
     * Public as well as settable through setIndex, so either path changes it.
     */
    public int index;
    
    public static MapLocation getInstance() {
        if (instance == null) {
            instance = new MapLocation();
        }
        return instance;
    }
    
    private MapLocation() {}
    
    
    public void setLatitude(double latitude) {
        this.latitude=latitude;
    }
    
    public void setIndex(int index) {
      this.index = index;
    }
    
    public void setTitle(String title) {      
        this.title=title;
    }
    
    public void setLongitude(double longitude) {
        this.longitude=longitude;
    }
    
    
    public void setLabel(String label) {      
        this.label=label;
    }
    
    
    public void setSpeed(double speed) {      
        this.speed=speed;
    }
    
    public void setBearing(double bearing) {      
        this.bearing=bearing;
    }
   
   
  
}
