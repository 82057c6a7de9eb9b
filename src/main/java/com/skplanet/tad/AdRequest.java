package com.skplanet.tad;

import android.location.Location;

import java.util.Date;
import java.util.Set;

/***************************************************************
 * Parameter set for Ad request.
 * 
 * The advertisement can be shown more effectively, 
 * if you provide information about user such as gender, age, location and keyword.  
 ***************************************************************/
public class AdRequest {
    // Gender
    public enum Gender {
        UNKNOWN,
        MALE,
        FEMALE
    }

    // Error code for request
    public enum ErrorCode {
        NO_FILL,
        INVALID_REQUEST,
        NETWORK_ERROR,
        INTERNAL_ERROR
    }
    
    // version
    public static final String VERSION = "3.12.0";

    /**
     * null means the gender was never set. It is distinct from UNKNOWN, which a caller sets
     * explicitly.
     */
    private Gender gender = null;
    private Location location;
    private Date birthday = null;
    private Set keywords = null;
    /**
     * -1 means the age was never set. setAge stores any value unchecked, including negatives.
     */
    private int age = -1;

    /***************************************************************
     * Set the gender of user.
     * 
     * @param gender - AdRequest.Gender
     ***************************************************************/
    public void setGender(Gender gender) {
        this.gender = gender;
    }
    
    /***************************************************************
     * Get the gender.
     * 
     * @return gender
     ***************************************************************/
    public Gender getGender() {
        return gender;
    }
    
    
    /***************************************************************
     * Set the location of user.
     * 
     * @param location - The current location information
     ***************************************************************/
    public void setLocation(android.location.Location location) {
        if(location != null) {
            // A copy is stored, so later changes to the caller's Location do not affect this
            // request.
            this.location = new android.location.Location(location);
        } else {
            this.location = null;
        }
    }

    /***************************************************************
     * Get the location information.
     * 
     * @return location information 
     ***************************************************************/
    public Location getLocation() {        
        // A fresh copy is returned on each call, so callers cannot change the stored location.
        return this.location != null ? new android.location.Location(location) : null;
    }
    
    /***************************************************************
     * Set the birthday of user.
     * 
     * @param date - Date object of birthday
     ***************************************************************/
    public void setBirthday(java.util.Date date) {
        if(date != null) {
            // The Date is copied by its millisecond time, so the caller's object stays independent
            // of this request.
            birthday = new java.util.Date(date.getTime());
        } else {
            birthday = null;
        }
    }

    /***************************************************************
     * Set the birthday of user.
     * 
     * @param birthday - calendar for birthday
     ***************************************************************/
    public void setBirthday(java.util.Calendar birthday) {
        if(birthday == null) {
            this.birthday = null;
        } else {
            // The Calendar is reduced to its instant, and only a copied Date is kept.
            setBirthday(birthday.getTime());
        }
    }
    
    /***************************************************************
     * Get the birthday.
     * 
     * @return birthday
     ***************************************************************/
    public java.util.Date getBirthday() {
        return birthday == null ? null : (Date)birthday.clone();
    }

    /***************************************************************
     * Set specific keywords 
     * 
     * @param keywords 
     ***************************************************************/
    public void setKeywords(Set keywords) {
        // The given set is stored by reference, not copied. addKeyword and addKeywords then add
        // directly into the caller's set.
        this.keywords = keywords;
    }
    
    /***************************************************************
     * Add a keyword.
     * 
     * @param keyword 
     ***************************************************************/
    public void addKeyword(String keyword) {
        if(keywords == null) {
            keywords = new java.util.HashSet();
        }
        
        // A HashSet accepts a null keyword, and duplicates are ignored.
        keywords.add(keyword);
    }

    /***************************************************************
     * Add keywords. 
     * 
     * @param keywords 
     ***************************************************************/
    public void addKeywords(Set keywords) {
        if(this.keywords == null) {
            this.keywords = new java.util.HashSet();
        }
        // A null argument makes addAll throw NullPointerException. The empty set created above has
        // already been stored by then.
        this.keywords.addAll(keywords);
    }

    /***************************************************************
     * Get the keywords 
     * 
     * @return unmodifiable view of the keywords, or null
     ***************************************************************/
    public Set getKeywords() {
        // The returned view reflects later additions but rejects changes made through it.
        return this.keywords == null ? null : java.util.Collections.unmodifiableSet(this.keywords);
    }

    /***************************************************************
     * Set the age of user.
     * 
     * @param age
     ***************************************************************/
    public void setAge(int age) {
        this.age = age;
    }
    
    /***************************************************************
     * Get the age.
     * 
     * @return age, -1 if not set
     ***************************************************************/
    public int getAge() {
        return this.age;
    }

}
