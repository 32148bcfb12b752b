/*
 * Plain data record for one reported problem, sent as a single row through the mobile-service
 * table client. Each field's SerializedName sets its JSON key, so a Java field can be renamed
 * without changing the key, but editing an annotation changes the key.
 */
package com.sylanex.oxinspection.helps_support;

import com.google.gson.annotations.SerializedName;

public class JrsReportIssue {

    /**
     * Maps to the row key "id". ReportProblem never sets it before inserting.
     */
    @com.google.gson.annotations.SerializedName("id")
    private String mId;

    @SerializedName("user_email")
    private String user_email;

    @SerializedName("issue_type")
    private String issue_type;

      @SerializedName("other_issue")
    private String other_issue;

    @SerializedName("note")
    private String note;

    @SerializedName("app_name")
    private String app_name;


    /**
     * ReportProblem uses this constructor and fills the fields through the setters.
     */
    public JrsReportIssue() {

    }
    /**
     * Arguments are taken in the order mId, user_email, issue_type, other_issue, note, app_name.
     * All six are Strings, so swapping two of them still compiles.
     */
    public JrsReportIssue(String mId,String user_email, String issue_type,String other_issue,String note,String app_name) {

        this.mId = mId;
        this.user_email = user_email;
        this.issue_type = issue_type;
        this.other_issue = other_issue;
        this.note = note;
        this.app_name = app_name;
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

    public String getIssue_type() {
        return issue_type;
    }

    public void setIssue_type(String issue_type) {
        this.issue_type = issue_type;
    }

    public String getOther_issue() {
        return other_issue;
    }

    public void setOther_issue(String other_issue) {
        this.other_issue = other_issue;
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
}
