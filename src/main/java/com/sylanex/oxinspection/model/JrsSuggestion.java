/*
 * Holds a suggestion or feature request as five strings that Gson maps to the JSON keys id,
 * user_email, feature_type, note and app_name. Instances come either from Gson through the
 * no-argument constructor or from code through the five-argument one.
 */
package com.sylanex.oxinspection.model;

import com.google.gson.annotations.SerializedName;

public class JrsSuggestion {

    @SerializedName("id")
    private String mId;
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("feature_type")
    private String feature_type;
    @SerializedName("note")
    private String note;
    @SerializedName("app_name")
    private String app_name;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getFeature_type() {
        return feature_type;
    }

    public void setFeature_type(String feature_type) {
        this.feature_type = feature_type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    /**
     * Gson can create instances through this constructor and then set the fields by reflection,
     * leaving unmatched keys null.
     */
    public JrsSuggestion() {
    }

    /**
     * Stores all five arguments as given, in field order, with no null or empty checks.
     */
    public JrsSuggestion(String mId, String user_email, String feature_type, String note, String app_name) {
        this.mId = mId;
        this.user_email = user_email;
        this.feature_type = feature_type;
        this.note = note;
        this.app_name = app_name;
    }
}
