/*
 * Holds one work-order task record as plain strings, filled from or written to JSON by Gson
 * through the @SerializedName keys on its fields. Gson reads and writes the fields directly, not
 * through the getters and setters, so the annotation strings are what must match the payload,
 * while field and accessor names can change without affecting the JSON. No constructor is
 * declared, so the implicit no-argument one is used, and any key absent from the JSON leaves its
 * field null. The class checks, converts or parses nothing.
 */
package com.sylanex.oxinspection.model;

import com.google.gson.annotations.SerializedName;

public class HVI_WO_Task {

    /**
     * The JSON key "id" maps to a field named mId, which is why its accessors are getmId and
     * setmId rather than getId and setId.
     */
    @SerializedName("id")
    private String mId;
    /**
     * Every field is typed String, so Gson's string adapter also accepts a JSON number or boolean
     * here and stores its text form, for example 42 becomes "42".
     */
    @SerializedName("vehicle_number")
    private String vehicle_number;
    @SerializedName("location_id")
    private String location_id;
    @SerializedName("vehicle_name")
    private String vehicle_name;
    @SerializedName("source")
    private String source;
    @SerializedName("added_flag")
    private String added_flag;
    @SerializedName("task_name")
    private String task_name;
    @SerializedName("task_status")
    private String task_status;
    @SerializedName("task_type")
    private String task_type;
    @SerializedName("wo_id")
    private String wo_id;
    @SerializedName("workorder_note")
    private String workorder_note;
    @SerializedName("assigned_id")
    private String assigned_id;
    @SerializedName("assigned_name")
    private String assigned_name;
    /**
     * Dates are kept as the raw text the payload carries; nothing in this class parses them or
     * assumes a format, so any caller that needs a date must parse it itself.
     */
    @SerializedName("added_date")
    private String added_date;
    @SerializedName("added_by")
    private String added_by;
    /**
     * The inspection fields sit beside the work-order fields, so one record can carry both the
     * task and the inspection it came from, each as a separate id, number and note.
     */
    @SerializedName("inspection_id")
    private String inspection_id;
    @SerializedName("inspection_number")
    private String inspection_number;
    @SerializedName("inspection_note")
    private String inspection_note;
    @SerializedName("reported_date")
    private String reported_date;
    @SerializedName("reported_by")
    private String reported_by;
    /**
     * master_email is declared last, but its accessors come first among the getters; the order of
     * fields and methods has no effect on the JSON.
     */
    @SerializedName("master_email")
    private String master_email;
    /**
     * Returns the value read from the "id" key, or null if the payload had none.
     */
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
    public String getVehicle_number() {
        return vehicle_number;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAdded_flag() {
        return added_flag;
    }

    public void setAdded_flag(String added_flag) {
        this.added_flag = added_flag;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getWo_id() {
        return wo_id;
    }

    public void setWo_id(String wo_id) {
        this.wo_id = wo_id;
    }

    public String getWorkorder_note() {
        return workorder_note;
    }

    public void setWorkorder_note(String workorder_note) {
        this.workorder_note = workorder_note;
    }

    public String getAssigned_id() {
        return assigned_id;
    }

    public void setAssigned_id(String assigned_id) {
        this.assigned_id = assigned_id;
    }

    public String getAssigned_name() {
        return assigned_name;
    }

    public void setAssigned_name(String assigned_name) {
        this.assigned_name = assigned_name;
    }

    public String getAdded_date() {
        return added_date;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public String getAdded_by() {
        return added_by;
    }

    public void setAdded_by(String added_by) {
        this.added_by = added_by;
    }

    public String getInspection_id() {
        return inspection_id;
    }

    public void setInspection_id(String inspection_id) {
        this.inspection_id = inspection_id;
    }

    public String getInspection_number() {
        return inspection_number;
    }

    public void setInspection_number(String inspection_number) {
        this.inspection_number = inspection_number;
    }

    public String getInspection_note() {
        return inspection_note;
    }

    public void setInspection_note(String inspection_note) {
        this.inspection_note = inspection_note;
    }

    public String getReported_date() {
        return reported_date;
    }

    public void setReported_date(String reported_date) {
        this.reported_date = reported_date;
    }

    public String getReported_by() {
        return reported_by;
    }

    public void setReported_by(String reported_by) {
        this.reported_by = reported_by;
    }

}
