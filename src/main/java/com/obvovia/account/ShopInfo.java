package com.obvovia.account;

import android.graphics.Bitmap;

/**
 * Shop details for display. Text fields start with placeholder strings, so getters return text,
 * not null, until overwritten.
 */
public class ShopInfo {
 
  
    /**
     * image and address have no default and stay null until set.
     */
    private Bitmap image;
    private String address;
    private String shopName = "暂无店名";   
    private String description = "暂无描述";
    private String price = "暂无报价";
    private String priceRange = "暂无报价";    
    /**
     * Held as display text with its unit suffix, not as a number.
     */
    private String peopleCount = "0人";
    /**
     * Empty rather than null, so callers can show it without a check.
     */
    private String remark = "";    
    /**
     * Zero until setVisitCount is called.
     */
    private int visitCount = 0;
 
    public String getAddress() {
        return address;
    }
    
    public void setVisitCount(int cnt) {
        visitCount = cnt;
    }
    
 
    
    public void setImage(Bitmap image) {
        this.image = image;
    }
 
    public void setAddress(String address) {
        this.address = address;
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
 
    public void setDescription(String description) {
        this.description = description;
    }
 
    public String getDescription() {
        return description;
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
 
    
 
     
 
    public void setPeopleCount(String peopleCount) {
        this.peopleCount= peopleCount;
    }
 
    public String getPeopleCount() {
        return peopleCount;
    }
 
    public void setRemark(String remark) {
        this.remark= remark;
    }
 
    public String getRemark() {
        return remark;
    }
    
    public int getVisitCount(){
    	return visitCount;
    }
    
    
}
