package com.sylanex.oxinspection.inspection_form.assign_checklist;

import com.google.gson.annotations.SerializedName;

/**
 * A form assigned to a vehicle, one row of the "HVI_Assign_Form" table; mId is the row key "id".
 */
public class HVI_Assign_Form {

    @SerializedName("id")
    private String mId;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("form_id")
    private String form_id;

    @SerializedName("form_name")
    private String form_name;

    @SerializedName("vehicle_number")
    private String vehicle_number;

    @SerializedName("vehicle_name")
    private String vehicle_name;

    public HVI_Assign_Form() {
    }
}
