/*
 * Holds one checklist item as a Gson-mapped bean, where each field's @SerializedName gives its
 * JSON key, so the Java field mId is read from and written to "id". Values are plain strings
 * except sort_order. Fields that no constructor sets stay null, or 0 for sort_order, until a
 * setter or Gson fills them.
 */
package com.sylanex.oxinspection.inspection_form;

import com.google.gson.annotations.SerializedName;

public class HVI_Checklist3 {

    /**
     * The JSON key is "id", so renaming the Java field keeps the mapping but changing the
     * annotation does not.
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("checklist")
    private String checklist;
    @SerializedName("group_id")
    private String group_id;
    @SerializedName("subgroup_id")
    private String subgroup_id;
    @SerializedName("user_email")
    private String user_email;
    @SerializedName("data_type")
    private String data_type;
    @SerializedName("alert")
    private String alert;
    @SerializedName("required")
    private String required;
    @SerializedName("instruction")
    private String instruction;
    @SerializedName("instruction_link")
    private String instruction_link;
    /**
     * An int, so when no value is set it stays at 0.
     */
    @SerializedName("sort_order")
    private int sort_order;
    @SerializedName("range")
    private String range;
    @SerializedName("language")
    private String language;

    /**
     * Sets only the id and the checklist text; group, subgroup, email and the other fields stay
     * null.
     */
    public HVI_Checklist3(String mId, String checklist) {
        this.mId = mId;
        this.checklist = checklist;
    }



    /**
     * Also sets the group, subgroup and user_email links; data_type, alert, required, instruction
     * and the rest still need their setters.
     */
    public HVI_Checklist3(String mId, String Checklist, String group_id, String subgroup_id, String user_email) {
        this.mId = mId;
        this.checklist = Checklist;
        this.group_id = group_id;
        this.subgroup_id = subgroup_id;
        this.user_email = user_email;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getInstruction_link() {
        return instruction_link;
    }

    public void setInstruction_link(String instruction_link) {
        this.instruction_link = instruction_link;
    }

    public int getSort_order() {
        return sort_order;
    }

    public void setSort_order(int sort_order) {
        this.sort_order = sort_order;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * No-argument constructor, which Gson can use when building instances from JSON.
     */
    public HVI_Checklist3() {
        super();
    }
    public String getmId() {
        return mId;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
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

    public String getSubgroup_id() {
        return subgroup_id;
    }

    public void setSubgroup_id(String subgroup_id) {
        this.subgroup_id = subgroup_id;
    }

    public String getChecklist() {
        return checklist;
    }

    public void setChecklist(String Checklist) {
        this.checklist = Checklist;
    }

}
