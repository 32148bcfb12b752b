/*
 * Data holder for one inspection record as exchanged in JSON through Gson. Gson fills and reads
 * the fields directly by reflection, using each @SerializedName value as the JSON key. So the key,
 * not the Java field or accessor name, is what must match the data: mId maps to "id",
 * vehicleSerial to "vehicle_serial" and vehicleModal to "vehicle_model". Every field is a String,
 * so dates, times, readings, coordinates and flags all travel as text. The getters and setters
 * only read and assign fields, with no checks, and a key missing from the JSON leaves its field
 * null.
 */
package com.sylanex.oxinspection.inspection;

import com.google.gson.annotations.SerializedName;

public class HVI_Dashboard {

    /**
     * Record key under the JSON name "id"; renaming the Java field is harmless, but changing the
     * annotation string breaks the mapping for existing data.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("report_no")
    private String report_no;
    @SerializedName("inspection_date")
    private String inspection_date;
    /**
     * Date and time are two separate strings with no format check; nothing in this class combines
     * or parses them.
     */
    @SerializedName("inspection_time")
    private String inspection_time;
    @SerializedName("group_name")
    private String group_name;
    @SerializedName("user_name")
    private String user_name;
    @SerializedName("location")
    private String location;
    /**
     * Coordinates are held together in one string; this class neither splits nor validates them.
     */
    @SerializedName("lat_long")
    private String lat_long;
    @SerializedName("inspector")
    private String inspector;
    @SerializedName("vehicle_vin")
    private String vehicle_vin;
    /**
     * The Java names vehicleSerial and vehicleModal differ from their keys; only the annotation
     * values decide which JSON member fills them.
     */
    @SerializedName("vehicle_serial")
    private String vehicleSerial;
    @SerializedName("vehicle_name")
    private String vehicleName;
    @SerializedName("vehicle_model")
    private String vehicleModal;
    /**
     * The reading is text, so an empty or non-numeric value is stored exactly as given.
     */
    @SerializedName("meter_reading")
    private String meter_reading;
    @SerializedName("action_source")
    private String action_source;
    /**
     * Flags such as this one, safe_to_use, replace and repair are plain strings; this class
     * enforces no set of allowed values.
     */
    @SerializedName("maintenance_required")
    private String maintenance_required;
    @SerializedName("maintenance_priority")
    private String maintenance_priority;
    @SerializedName("overall_condition")
    private String overall_condition;
    @SerializedName("safe_to_use")
    private String safe_to_use;
    @SerializedName("replace")
    private String replace;
    @SerializedName("repair")
    private String repair;
    /**
     * The corrective_* fields are stored independently; nothing here ties item, status, action,
     * note and date to each other.
     */
    @SerializedName("corrective_item")
    private String corrective_item;
    @SerializedName("corrective_item_status")
    private String corrective_item_status;
    @SerializedName("corrective_action")
    private String corrective_action;
    @SerializedName("corrective_note")
    private String corrective_note;
    @SerializedName("corrective_vehicle_condition")
    private String corrective_vehicle_condition;
    @SerializedName("corrective_date")
    private String corrective_date;
    @SerializedName("remark")
    private String remark;
    @SerializedName("workorder")
    private String workorder;
    /**
     * Only a path string; this class neither opens nor checks the file it names.
     */
    @SerializedName("pdf_file_path")
    private String pdf_file_path;
    @SerializedName("vehicle_status")
    private String vehicle_status;
    /**
     * uploaded and archive are strings as well, so any check on them must compare text rather than
     * booleans.
     */
    @SerializedName("uploaded")
    private String uploaded;
    @SerializedName("archive")
    private String archive;
    @SerializedName("custom1")
    private String custom1;
    @SerializedName("custom2")
    private String custom2;
    /**
     * operator_name and mechanic_name are free-standing names with no link to inspector_id.
     */
    @SerializedName("operator_name")
    private String operator_name;
    @SerializedName("mechanic_name")
    private String mechanic_name;
    @SerializedName("location_id")
    private String location_id;
    /**
     * Stored as sent; no version format or ordering rule lives in this class.
     */
    @SerializedName("app_version")
    private String app_version;
    @SerializedName("field1")
    private String field1;
    @SerializedName("field2")
    private String field2;
    @SerializedName("field3")
    private String field3;
    @SerializedName("field4")
    private String field4;
    @SerializedName("field5")
    private String field5;
    /**
     * full_location is a separate key from location; setting one never changes the other.
     */
    @SerializedName("full_location")
    private String full_location;
    /**
     * Separate from the inspector name held under "inspector"; the two are not linked here.
     */
    @SerializedName("inspector_id")
    private String inspector_id;
    /**
     * Like every key in this class, form_id is optional on input: when the JSON lacks it the field
     * stays null.
     */
    @SerializedName("form_id")
    private String form_id;

    /**
     * Accessor names repeat field names, underscores included; Gson does not use them, so renaming
     * an accessor affects only Java callers.
     */
    public String getForm_id() {
        return form_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getCorrective_date() {
        return corrective_date;
    }

    public void setCorrective_date(String corrective_date) {
        this.corrective_date = corrective_date;
    }

    public String getCorrective_action() {
        return corrective_action;
    }

    public String getCorrective_vehicle_condition() {
        return corrective_vehicle_condition;
    }

    public void setCorrective_vehicle_condition(String corrective_vehicle_condition) {
        this.corrective_vehicle_condition = corrective_vehicle_condition;
    }

    public String getInspector_id() {
        return inspector_id;
    }

    public void setInspector_id(String inspector_id) {
        this.inspector_id = inspector_id;
    }

    public void setCorrective_action(String corrective_action) {
        this.corrective_action = corrective_action;
    }

    public String getInspection_time() {
        return inspection_time;
    }

    public void setInspection_time(String inspection_time) {
        this.inspection_time = inspection_time;
    }

    public String getCorrective_item() {
        return corrective_item;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setCorrective_item(String corrective_item) {
        this.corrective_item = corrective_item;
    }

    public String getCorrective_item_status() {
        return corrective_item_status;
    }

    public void setCorrective_item_status(String corrective_item_status) {
        this.corrective_item_status = corrective_item_status;
    }

    public String getCorrective_note() {
        return corrective_note;
    }

    public void setCorrective_note(String corrective_note) {
        this.corrective_note = corrective_note;
    }

    public String getArchive() {
        return archive;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public String getMechanic_name() {
        return mechanic_name;
    }

    public void setMechanic_name(String mechanic_name) {
        this.mechanic_name = mechanic_name;
    }

    /**
     * Returns the value read from "id", or null if the JSON had no id.
     */
    public String getmId() {
        return mId;
    }

    public String getSafe_to_use() {
        return safe_to_use;
    }

    public void setSafe_to_use(String safe_to_use) {
        this.safe_to_use = safe_to_use;
    }

    public String getOverall_condition() {
        return overall_condition;
    }

    public String getWorkorder() {
        return workorder;
    }

    public String getAction_source() {
        return action_source;
    }

    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }

    public void setWorkorder(String workorder) {
        this.workorder = workorder;
    }

    public void setOverall_condition(String overall_condition) {
        this.overall_condition = overall_condition;
    }

    public String getMaintenance_required() {
        return maintenance_required;
    }

    public void setMaintenance_required(String maintenance_required) {
        this.maintenance_required = maintenance_required;
    }

    /**
     * Returns the raw string; null when the key was missing, which is distinct from any stored
     * text.
     */
    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public String getCustom1() {
        return custom1;
    }

    public String getLat_long() {
        return lat_long;
    }

    public void setLat_long(String lat_long) {
        this.lat_long = lat_long;
    }

    public String getFull_location() {
        return full_location;
    }

    public void setFull_location(String full_location) {
        this.full_location = full_location;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getPdf_file_path() {
        return pdf_file_path;
    }

    /**
     * Accepts any string, null included; with default Gson settings a null field is left out when
     * the object is serialized.
     */
    public void setPdf_file_path(String pdf_file_path) {
        this.pdf_file_path = pdf_file_path;
    }

    public String getVehicle_status() {
        return vehicle_status;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public String getField4() {
        return field4;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public String getField5() {
        return field5;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }

    public void setVehicle_status(String vehicle_status) {
        this.vehicle_status = vehicle_status;
    }

    public String getMaintenance_priority() {
        return maintenance_priority;
    }

    public void setMaintenance_priority(String maintenance_priority) {
        this.maintenance_priority = maintenance_priority;
    }

    public String getMeter_reading() {
        return meter_reading;
    }

    public void setMeter_reading(String meter_reading) {
        this.meter_reading = meter_reading;
    }

    /**
     * Keeps the field's spelling vehicleModal, while the JSON key is vehicle_model.
     */
    public String getVehicleModal() {
        return vehicleModal;
    }

    public void setVehicleModal(String vehicleModal) {
        this.vehicleModal = vehicleModal;
    }

    public String getVehicle_vin() {
        return vehicle_vin;
    }

    public void setVehicle_vin(String vehicle_vin) {
        this.vehicle_vin = vehicle_vin;
    }

    public String getVehicleSerial() {
        return vehicleSerial;
    }

    public void setVehicleSerial(String vehicleSerial) {
        this.vehicleSerial = vehicleSerial;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    public String getRepair() {
        return repair;
    }

    public void setRepair(String repair) {
        this.repair = repair;
    }

    public String getInspector() {
        return inspector;
    }

    public void setInspector(String inspector) {
        this.inspector = inspector;
    }

    /**
     * Returns the date string exactly as received or set, with no parsing.
     */
    public String getInspection_date() {
        return inspection_date;
    }

    public void setInspection_date(String inspection_date) {
        this.inspection_date = inspection_date;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Report number kept as text, so its characters come back exactly as stored.
     */
    public String getReport_no() {
        return report_no;
    }

    public void setReport_no(String report_no) {
        this.report_no = report_no;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Setting location leaves full_location, location_id and lat_long untouched; they are
     * independent fields.
     */
    public void setLocation(String location) {
        this.location = location;
    }
}
