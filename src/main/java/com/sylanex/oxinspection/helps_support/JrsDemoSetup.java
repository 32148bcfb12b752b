package com.sylanex.oxinspection.helps_support;

import com.google.gson.annotations.SerializedName;

/**
 * A demo request, sent as one row of the remote "JrsDemoSetup" table. mId maps to the row key
 * "id"; DemoSetup never sets it, the server assigns it.
 */
public class JrsDemoSetup {

    @SerializedName("id")
    private String mId;

    @SerializedName("user_name")
    private String user_name;

    @SerializedName("user_email")
    private String user_email;

    @SerializedName("user_contact")
    private String user_contact;

    @SerializedName("app_name")
    private String app_name;

    @SerializedName("email")
    private String email;

    @SerializedName("company")
    private String company;

    @SerializedName("date")
    private String date;

    @SerializedName("time")
    private String time;

    public JrsDemoSetup() {
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setUser_contact(String user_contact) {
        this.user_contact = user_contact;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
