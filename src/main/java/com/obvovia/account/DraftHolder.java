/*
 * Keeps the account details being entered as a draft: nickname, email, password, gender and a
 * portrait file. A single shared instance keeps the values across screens until clear empties
 * them.
 */
package com.obvovia.account;

import java.io.File;

public class DraftHolder {

    private static DraftHolder instance;
    private String nickname;
    private String email;
    private String password;
    private String notes;
    private String gender;
    private File portraitFile;
    
    /**
     * The first call creates the instance, and every later call returns that same object. A value
     * set through one reference is therefore seen by every caller.
     */
    public static DraftHolder getInstance() {
        if (instance == null) {
            instance = new DraftHolder();
        }
        return instance;
    }
    
    private DraftHolder() {
    }
    
    public void setPortraitFile(File portraitFile) {
        this.portraitFile = portraitFile;
    }
    
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    public File getPortraitFile() {
        return portraitFile;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public String getNickname() {
        return nickname;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getEmail() {
        return email;
    }
    
    public void setGender(String gender) {
        this.gender = gender;
    }
     
    public String getPassword() {
        return password;
    }
    
    public String getGender() {
        return gender;
    }
    
    /**
     * Sets all six draft fields, including notes, back to null so the next draft starts empty.
     */
    public void clear() {
        email = null;
        portraitFile = null;
        nickname = null;
        notes = null;
        password = null;
        gender = null;
    }
}
