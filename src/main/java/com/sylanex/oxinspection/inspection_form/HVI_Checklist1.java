package com.sylanex.oxinspection.inspection_form;

import com.google.gson.annotations.SerializedName;

/**
 * One inspection form (template) of the "HVI_Checklist1" table. Each field's SerializedName is
 * its column name; mId is the row key "id".
 */
public class HVI_Checklist1 {

    @SerializedName("id")
    private String mId;

    @SerializedName("user_email")
    private String user_email;

    @SerializedName("group_name")
    private String group_name;

    @SerializedName("language")
    private String language;

    @SerializedName("description")
    private String description;

    @SerializedName("active_status")
    private String active_status;

    @SerializedName("type")
    private String type;

    public HVI_Checklist1() {
    }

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

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
