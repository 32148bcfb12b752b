/*
 * Holds one reminder record as Gson maps it from JSON: a title and message, the team and location
 * it belongs to, and timing values such as notification_time, frequency and on_date. Every field
 * is a String bound to its JSON key by @SerializedName. Each getter/setter pair only reads or
 * replaces that one field. Dates, times and status come through as unparsed text, so no time
 * arithmetic or validation happens here.
 */
package com.sylanex.oxinspection.model;

import com.google.gson.annotations.SerializedName;

/**
 * With no declared constructor every field starts null, and any key absent from the JSON stays
 * null after parsing.
 */
public class HVI_Missed_Reminder {

    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("title")
    private String title;

    /**
     * Stored as text even though it is named a flag. A JSON boolean true arrives as "true" and a
     * number 1 arrives as "1", so callers must compare against the text form the payload actually
     * uses.
     */
    @SerializedName("reset_flag")
    private String reset_flag;

    @SerializedName("team_id")
    private String team_id;

    @SerializedName("team_name")
    private String team_name;

    @SerializedName("message")
    private String message;

    /**
     * notification_time, frequency and on_date are kept exactly as sent. This class does not check
     * that they form a valid schedule.
     */
    @SerializedName("notification_time")
    private String notification_time;

    @SerializedName("frequency")
    private String frequency;

    @SerializedName("on_date")
    private String on_date;

    @SerializedName("status")
    private String status;

    @SerializedName("created_date")
    private String created_date;

    @SerializedName("created_by")
    private String created_by;

    @SerializedName("location_id")
    private String location_id;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getMaster_email() {
        return master_email;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReset_flag() {
        return reset_flag;
    }

    public void setReset_flag(String reset_flag) {
        this.reset_flag = reset_flag;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotification_time() {
        return notification_time;
    }

    public void setNotification_time(String notification_time) {
        this.notification_time = notification_time;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getOn_date() {
        return on_date;
    }

    public void setOn_date(String on_date) {
        this.on_date = on_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
}
