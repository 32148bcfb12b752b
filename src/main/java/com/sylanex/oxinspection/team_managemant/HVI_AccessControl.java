/*
 * Team member record that Gson fills from JSON and that the team screens read and edit. Each field
 * is bound to its JSON key by its SerializedName annotation, and every value except the selection
 * flag is kept as a string. TeamActivity reads and writes these records through TeamDB, and
 * TeamAdapter shows them as rows. TeamAdapter reads name, email, role, access, image and the
 * checked flag when it draws a row. In multi-select mode it also toggles the checked flag when a
 * row is clicked.
 */
package com.sylanex.oxinspection.team_managemant;

import com.google.gson.annotations.SerializedName;

public class HVI_AccessControl {

    /**
     * Bound to the JSON key "id". TeamActivity passes this value to TeamDB as the row id when it
     * edits, blocks or deletes a member.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("master_email")
    private String master_email;
    @SerializedName("name")
    private String name;
    @SerializedName("emailid")
    private String emailid;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("location_id")
    private String location_id;


    /**
     * TeamActivity's block action sets this to "Yes" and then saves the record through TeamDB.
     */
    @SerializedName("user_block")
    private String user_block;
    /**
     * A comma-separated list of 1-based indexes into the access_area string array, such as "1,3".
     * TeamAdapter parses it, so every part must be an integer in range.
     */
    @SerializedName("user_access")
    private String user_access;
    @SerializedName("assign_vehicle")
    private String assign_vehicle;
    @SerializedName("assign_checklist")
    private String assign_checklist;
    @SerializedName("notification_email")
    private String notification_email;
    @SerializedName("image")
    private String image;
    /**
     * Either a numeric code from "1" to "4" or a role name. TeamAdapter turns the codes into role
     * labels and shows any other value as it is.
     */
    @SerializedName("role")
    private String role;
    @SerializedName("password")
    private String password;
    /**
     * A selection flag for multi-select lists. It starts false and TeamAdapter toggles it when a
     * row is clicked in "multi" mode.
     */
    @SerializedName("is_checked")
    private boolean is_checked=false;

    public boolean isChecked() {
        return is_checked;
    }

    public void setChecked(boolean checked) {
        is_checked = checked;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUser_block() {
        return user_block;
    }

    public void setUser_block(String user_block) {
        this.user_block = user_block;
    }

    public String getUser_access() {
        return user_access;
    }

    public void setUser_access(String user_access) {
        this.user_access = user_access;
    }

    public String getAssign_vehicle() {
        return assign_vehicle;
    }

    public void setAssign_vehicle(String assign_vehicle) {
        this.assign_vehicle = assign_vehicle;
    }

    public String getAssign_checklist() {
        return assign_checklist;
    }

    public void setAssign_checklist(String assign_checklist) {
        this.assign_checklist = assign_checklist;
    }

    public String getNotification_email() {
        return notification_email;
    }

    public void setNotification_email(String notification_email) {
        this.notification_email = notification_email;
    }

    public String getImage() {
        return image;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
