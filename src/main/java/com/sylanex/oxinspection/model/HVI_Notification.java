/*
 * Holds one team's notification settings as parsed by Gson. Each event kind (fuel,
 * inspection_fault, wo_status, incident) has an _email value and an _app value, alongside
 * notification_email, active_status, notification_area and location_id. Every field is a String
 * tied to its JSON key through @SerializedName, and each getter or setter reads or replaces one
 * field only. No method reads two fields together, so callers decide from these raw strings
 * whether an event goes by email, in the app, or both.
 */
package com.sylanex.oxinspection.model;

import com.google.gson.annotations.SerializedName;

public class HVI_Notification {

    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("team_id")
    private String team_id;

    @SerializedName("team_name")
    private String team_name;

    /**
     * Kept as a single String, and this class does not split it into parts.
     */
    @SerializedName("notification_email")
    private String notification_email;

    /**
     * Each event has its own email/app pair, and the two halves are independent. Setting
     * fuel_email leaves fuel_app untouched, and either one is null if its key was missing from the
     * JSON.
     */
    @SerializedName("fuel_email")
    private String fuel_email;

    @SerializedName("fuel_app")
    private String fuel_app;

    @SerializedName("inspection_fault_email")
    private String inspection_fault_email;

    @SerializedName("inspection_fault_app")
    private String inspection_fault_app;

    @SerializedName("wo_status_email")
    private String wo_status_email;

    @SerializedName("wo_status_app")
    private String wo_status_app;

    @SerializedName("incident_email")
    private String incident_email;

    @SerializedName("incident_app")
    private String incident_app;

    /**
     * Text like the rest, so a JSON 1 arrives as "1". Compare it with equals, not ==, because
     * Strings parsed by Gson are separate objects.
     */
    @SerializedName("active_status")
    private String active_status;

    @SerializedName("notification_area")
    private String notification_area;

    /**
     * Held as text, and no link to an HVI_Location object is made here. Matching this record to a
     * location means comparing strings outside this class.
     */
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

    public String getNotification_email() {
        return notification_email;
    }

    public void setNotification_email(String notification_email) {
        this.notification_email = notification_email;
    }

    public String getFuel_email() {
        return fuel_email;
    }

    public void setFuel_email(String fuel_email) {
        this.fuel_email = fuel_email;
    }

    public String getFuel_app() {
        return fuel_app;
    }

    public void setFuel_app(String fuel_app) {
        this.fuel_app = fuel_app;
    }

    public String getInspection_fault_email() {
        return inspection_fault_email;
    }

    public void setInspection_fault_email(String inspection_fault_email) {
        this.inspection_fault_email = inspection_fault_email;
    }

    public String getInspection_fault_app() {
        return inspection_fault_app;
    }

    public void setInspection_fault_app(String inspection_fault_app) {
        this.inspection_fault_app = inspection_fault_app;
    }

    public String getWo_status_email() {
        return wo_status_email;
    }

    public void setWo_status_email(String wo_status_email) {
        this.wo_status_email = wo_status_email;
    }

    public String getWo_status_app() {
        return wo_status_app;
    }

    public void setWo_status_app(String wo_status_app) {
        this.wo_status_app = wo_status_app;
    }

    public String getIncident_email() {
        return incident_email;
    }

    public void setIncident_email(String incident_email) {
        this.incident_email = incident_email;
    }

    public String getIncident_app() {
        return incident_app;
    }

    public void setIncident_app(String incident_app) {
        this.incident_app = incident_app;
    }

    public String getActive_status() {
        return active_status;
    }

    public void setActive_status(String active_status) {
        this.active_status = active_status;
    }

    public String getNotification_area() {
        return notification_area;
    }

    public void setNotification_area(String notification_area) {
        this.notification_area = notification_area;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }
}
