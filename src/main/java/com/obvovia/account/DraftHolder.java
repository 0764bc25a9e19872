package com.obvovia.account;

import java.io.File;

/**
 * Single shared draft, created lazily on first getInstance call.
 */
public class DraftHolder {

    private static DraftHolder instance;
    private String title;
    private String description;
    private String tags;
    private String notes;
    private String location;
    /**
     * Stored as a File reference, not image data.
     */
    private File photo;
    
    public static DraftHolder getInstance() {
        if (instance == null) {
            instance = new DraftHolder();
        }
        return instance;
    }
    
    private DraftHolder() {
    }
    
    public void setPhoto(File photo) {
        this.photo = photo;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public File getPhoto() {
        return photo;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTags(String tags) {
        this.tags = tags;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setLocation(String location) {
        this.location = location;
    }
     
    public String getTags() {
        return tags;
    }
    
    public String getLocation() {
        return location;
    }
    
    /**
     * Nulls every field, including notes, so the next draft starts empty.
     */
    public void clear() {
        description = null;
        photo = null;
        title = null;
        notes = null;
        tags = null;
        location = null;
    }
}
