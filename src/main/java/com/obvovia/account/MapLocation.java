/*
 * Stores the user's position, a separately chosen place with its own name and coordinates, a
 * station name and an index, all written through setters.
 */
package com.obvovia.account;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared location, created lazily; unset coordinates read as 0.0.
 */
public class MapLocation {

    private static MapLocation instance;
    private List items = new ArrayList();
    private String stationName;
    /**
     * latitude/longitude and placeLat/placeLon are independent pairs, and setting one pair leaves
     * the other unchanged.
     */
    private double latitude, placeLat;
    private double longitude,placeLon;
    private String placeName;
    /**
     * index is public, so it can also be read or written without setIndex.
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
    
    public void setStationName(String stationName) {      
        this.stationName=stationName;
    }
    
    public void setLongitude(double longitude) {
        this.longitude=longitude;
    }
    
    
    public void setPlaceName(String placeName) {      
        this.placeName=placeName;
    }
    
    
    public void setPlaceLon(double placeLon) {      
        this.placeLon=placeLon;
    }
    
    public void setPlaceLat(double placeLat) {      
        this.placeLat=placeLat;
    }
   
   
  
}
