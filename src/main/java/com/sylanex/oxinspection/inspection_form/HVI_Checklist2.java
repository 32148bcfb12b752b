package com.sylanex.oxinspection.inspection_form;

import com.google.gson.annotations.SerializedName;

/**
 * One sub group of a form in the "HVI_Checklist2" table; mId is the row key "id".
 * equals and hashCode stay the identity ones: instances are HashMap keys and are changed after
 * being put.
 */
public class HVI_Checklist2 {

    @SerializedName("id")
    private String mId;

    @SerializedName("user_email")
    private String user_email;

    @SerializedName("group_id")
    private String group_id;

    @SerializedName("sub_group")
    private String sub_group;

    @SerializedName("language")
    private String language;

    public HVI_Checklist2() {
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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getSub_group() {
        return sub_group;
    }

    public void setSub_group(String sub_group) {
        this.sub_group = sub_group;
    }
}
