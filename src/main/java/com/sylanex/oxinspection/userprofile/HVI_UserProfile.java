/*
 * Holds a user's profile as plain string fields that Gson maps to and from JSON through the
 * @SerializedName keys, so the Java field names never appear in the JSON. Callers fill it through
 * setters, but only prefix and vehicle_count can be read back through getters; every other value
 * leaves the object only by serialization.
 */
package com.sylanex.oxinspection.userprofile;

import com.google.gson.annotations.SerializedName;

/**
 * The user's company profile, one row of the "HVI_UserProfile" table; mId is the row key "id".
 */
public class HVI_UserProfile {

    /**
     * Every field is a String and stays null until it is set or read from JSON; changing a
     * SerializedName key changes the JSON name that field is read from and written to, while
     * renaming the Java field does not.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("user_email")
    private String user_email;

    @SerializedName("prefix")
    private String prefix;

    @SerializedName("location")
    private String location;

    @SerializedName("inspector_name")
    private String inspector_name;

    @SerializedName("company_name")
    private String company_name;

    @SerializedName("company_address")
    private String company_address;

    @SerializedName("contact")
    private String contact;

    @SerializedName("country")
    private String country;

    /**
     * default_type and lead have no accessors here, so only JSON serialization fills or reads
     * them.
     */
    @SerializedName("default_type")
    private String default_type;

    @SerializedName("lead")
    private String lead;

    @SerializedName("custom1")
    private String custom1;

    @SerializedName("custom2")
    private String custom2;

    /**
     * Kept as a String like the rest, so a caller that needs a number must parse it and handle
     * null or non-numeric text.
     */
    @SerializedName("vehicle_count")
    private String vehicle_count;

    @SerializedName("business_type")
    private String business_type;

    /**
     * Gson can build instances through this no-argument constructor, and any key missing from the
     * JSON leaves its field null.
     */
    public HVI_UserProfile() {
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setInspector_name(String inspector_name) {
        this.inspector_name = inspector_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getVehicle_count() {
        return vehicle_count;
    }

    public void setVehicle_count(String vehicle_count) {
        this.vehicle_count = vehicle_count;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }
}
