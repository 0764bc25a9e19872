/*
 * Display model for one shop deal: image, shop name, deal title, price, price range, deal range,
 * sales count, deal URL and distance in meters. Shop name, title, price, price range and sales
 * count start with fixed placeholder text, so a view has something to show before real values are
 * set.
 */
package com.obvovia.account;

import android.graphics.Bitmap;

public class ShopInfo {
 
  
    private Bitmap image;
    /**
     * dealRange has no default and stays null until setDealRange is called.
     */
    private String dealRange;
    private String shopName = "暂无店名";   
    private String dealTitle = "暂无描述";
    /**
     * price and priceRange start with the same placeholder text.
     */
    private String price = "暂无报价";
    private String priceRange = "暂无报价";    
    /**
     * salesCount is a display string, not a number, so no arithmetic is done on it.
     */
    private String salesCount = "0人";
    /**
     * dealUrl defaults to an empty string rather than null.
     */
    private String dealUrl = "";    
    /**
     * Zero until setDistanceMeters is called.
     */
    private int distanceMeters = 0;
 
    public String getDealRange() {
        return dealRange;
    }
    
    public void setDistanceMeters(int cnt) {
        distanceMeters = cnt;
    }
    
 
    
    public void setImage(Bitmap image) {
        this.image = image;
    }
 
    public void setDealRange(String dealRange) {
        this.dealRange = dealRange;
    }
 
    public Bitmap getImage() {
        return image;
    }  
    
    public void setShopName(String sn) {
        this.shopName = sn;
    }
 
    public String getShopName() {
        return shopName;
    }
 
    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }
 
    public String getDealTitle() {
        return dealTitle;
    }
 
    public void setPrice(String price) {
        this.price = price;
    }
 
    public String getPrice() {
        return price;
    }
 
    
    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }
 
    public String getPriceRange() {
        return priceRange;
    }
 
    
 
     
 
    public void setSalesCount(String salesCount) {
        this.salesCount= salesCount;
    }
 
    public String getSalesCount() {
        return salesCount;
    }
 
    public void setDealUrl(String dealUrl) {
        this.dealUrl= dealUrl;
    }
 
    public String getDealUrl() {
        return dealUrl;
    }
    
    public int getDistanceMeters(){
    	return distanceMeters;
    }
    
    
}
