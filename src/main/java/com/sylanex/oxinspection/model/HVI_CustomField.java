/*
 * Holds one record of numbered inspection, daily and wo values and their flags as Gson reads it
 * from JSON, and returns each value unchanged through its own getter/setter pair. Gson matches
 * each JSON key to the field carrying the same @SerializedName string. The Java field names can
 * therefore change freely, while the annotation strings fix the key names for both parsing and
 * serializing. Every field is a String and no method touches more than one field. Any meaning
 * given to a flag, or any link between a numbered field and its numbered flag, lies with the code
 * that calls these getters.
 */
package com.sylanex.oxinspection.model;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Java supplies the no-argument one and every field starts null. A
 * key missing from the JSON, or sent as JSON null, leaves that field null, and its getter returns
 * that null as is.
 */
public class HVI_CustomField {


    /**
     * The JSON key is "id" while the field is mId, and the accessors keep the m in their names
     * (getmId, setmId). Renaming the field leaves the key unchanged, but editing this annotation
     * string changes it.
     */
    @SerializedName("id")
    private String mId;

    /**
     * Because the type is String, Gson also accepts a JSON number or boolean here and stores its
     * text. A payload value of 1 arrives as "1" and true arrives as "true", so callers compare
     * strings, not numbers.
     */
    @SerializedName("inspection_field1")
    private String inspection_field1;

    /**
     * The sign and sign-flag entries for inspection and daily come in two numbered slots each,
     * unlike the five slots of the field and flag groups below. A third slot would need a new
     * field, a new annotation key and a new getter/setter pair.
     */
    @SerializedName("inspection_sign1")
    private String inspection_sign1;

    /**
     * Declared between the two inspection sign slots, but Gson matches by key, not by position, so
     * declaration order has no effect on parsing.
     */
    @SerializedName("inspector_name")
    private String inspector_name;

    /**
     * Kept as text like every other flag. This class does not check the flag against its sign
     * slot, so the flag can hold a value while inspection_sign1 is null.
     */
    @SerializedName("inspection_sign_flag1")
    private String inspection_sign_flag1;

    @SerializedName("inspection_sign2")
    private String inspection_sign2;

    @SerializedName("inspection_sign_flag2")
    private String inspection_sign_flag2;

    @SerializedName("daily_sign1")
    private String daily_sign1;

    @SerializedName("daily_sign2")
    private String daily_sign2;

    @SerializedName("daily_sign_flag1")
    private String daily_sign_flag1;

    @SerializedName("daily_sign_flag2")
    private String daily_sign_flag2;


    /**
     * inspection_field1 is declared above among the sign entries, so the inspection group is split
     * in the source. Its five fields are still inspection_field1 to inspection_field5, and each is
     * read or written on its own.
     */
    @SerializedName("inspection_field2")
    private String inspection_field2;

    @SerializedName("inspection_field3")
    private String inspection_field3;

    @SerializedName("inspection_field4")
    private String inspection_field4;

    @SerializedName("inspection_field5")
    private String inspection_field5;

    /**
     * Flags 1 to 5 share their numbers with inspection_field1 to inspection_field5, but nothing
     * here binds flag n to field n. Setting one never changes the other.
     */
    @SerializedName("inspection_flag1")
    private String inspection_flag1;

    @SerializedName("inspection_flag2")
    private String inspection_flag2;

    @SerializedName("inspection_flag3")
    private String inspection_flag3;

    @SerializedName("inspection_flag4")
    private String inspection_flag4;

    @SerializedName("inspection_flag5")
    private String inspection_flag5;


    /**
     * The daily group repeats the inspection layout: five field keys followed by five flag keys,
     * each a separate String.
     */
    @SerializedName("daily_field1")
    private String daily_field1;

    @SerializedName("daily_field2")
    private String daily_field2;

    @SerializedName("daily_field3")
    private String daily_field3;

    @SerializedName("daily_field4")
    private String daily_field4;

    @SerializedName("daily_field5")
    private String daily_field5;

    @SerializedName("daily_flag1")
    private String daily_flag1;

    @SerializedName("daily_flag2")
    private String daily_flag2;

    @SerializedName("daily_flag3")
    private String daily_flag3;

    @SerializedName("daily_flag4")
    private String daily_flag4;

    @SerializedName("daily_flag5")
    private String daily_flag5;

    @SerializedName("wo_field1")
    private String wo_field1;

    @SerializedName("wo_field2")
    private String wo_field2;

    @SerializedName("wo_field3")
    private String wo_field3;

    @SerializedName("wo_field4")
    private String wo_field4;

    @SerializedName("wo_field5")
    private String wo_field5;

    @SerializedName("wo_flag1")
    private String wo_flag1;

    @SerializedName("wo_flag2")
    private String wo_flag2;

    @SerializedName("wo_flag3")
    private String wo_flag3;

    @SerializedName("wo_flag4")
    private String wo_flag4;

    @SerializedName("wo_flag5")
    private String wo_flag5;

    /**
     * Returns whatever Gson or setmId last stored, without trimming or checking. A null here means
     * the payload had no "id" key or sent null for it.
     */
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getInspection_field1() {
        return inspection_field1;
    }

    /**
     * Setters store the argument as given, including null or an empty string, and do no
     * validation. When this object is serialized back with Gson, a null field is left out of the
     * JSON unless the Gson instance was built with serializeNulls.
     */
    public void setInspection_field1(String inspection_field1) {
        this.inspection_field1 = inspection_field1;
    }

    public String getInspection_sign1() {
        return inspection_sign1;
    }

    public void setInspection_sign1(String inspection_sign1) {
        this.inspection_sign1 = inspection_sign1;
    }

    public String getInspector_name() {
        return inspector_name;
    }

    public void setInspector_name(String inspector_name) {
        this.inspector_name = inspector_name;
    }

    public String getInspection_sign_flag1() {
        return inspection_sign_flag1;
    }

    public void setInspection_sign_flag1(String inspection_sign_flag1) {
        this.inspection_sign_flag1 = inspection_sign_flag1;
    }

    public String getInspection_sign2() {
        return inspection_sign2;
    }

    public void setInspection_sign2(String inspection_sign2) {
        this.inspection_sign2 = inspection_sign2;
    }

    public String getInspection_sign_flag2() {
        return inspection_sign_flag2;
    }

    public void setInspection_sign_flag2(String inspection_sign_flag2) {
        this.inspection_sign_flag2 = inspection_sign_flag2;
    }

    public String getDaily_sign1() {
        return daily_sign1;
    }

    public void setDaily_sign1(String daily_sign1) {
        this.daily_sign1 = daily_sign1;
    }

    public String getDaily_sign2() {
        return daily_sign2;
    }

    public void setDaily_sign2(String daily_sign2) {
        this.daily_sign2 = daily_sign2;
    }

    public String getDaily_sign_flag1() {
        return daily_sign_flag1;
    }

    public void setDaily_sign_flag1(String daily_sign_flag1) {
        this.daily_sign_flag1 = daily_sign_flag1;
    }

    public String getDaily_sign_flag2() {
        return daily_sign_flag2;
    }

    public void setDaily_sign_flag2(String daily_sign_flag2) {
        this.daily_sign_flag2 = daily_sign_flag2;
    }

    public String getInspection_field2() {
        return inspection_field2;
    }

    public void setInspection_field2(String inspection_field2) {
        this.inspection_field2 = inspection_field2;
    }

    public String getInspection_field3() {
        return inspection_field3;
    }

    public void setInspection_field3(String inspection_field3) {
        this.inspection_field3 = inspection_field3;
    }

    public String getInspection_field4() {
        return inspection_field4;
    }

    public void setInspection_field4(String inspection_field4) {
        this.inspection_field4 = inspection_field4;
    }

    public String getInspection_field5() {
        return inspection_field5;
    }

    public void setInspection_field5(String inspection_field5) {
        this.inspection_field5 = inspection_field5;
    }

    public String getInspection_flag1() {
        return inspection_flag1;
    }

    public void setInspection_flag1(String inspection_flag1) {
        this.inspection_flag1 = inspection_flag1;
    }

    public String getInspection_flag2() {
        return inspection_flag2;
    }

    public void setInspection_flag2(String inspection_flag2) {
        this.inspection_flag2 = inspection_flag2;
    }

    public String getInspection_flag3() {
        return inspection_flag3;
    }

    public void setInspection_flag3(String inspection_flag3) {
        this.inspection_flag3 = inspection_flag3;
    }

    public String getInspection_flag4() {
        return inspection_flag4;
    }

    public void setInspection_flag4(String inspection_flag4) {
        this.inspection_flag4 = inspection_flag4;
    }

    public String getInspection_flag5() {
        return inspection_flag5;
    }

    public void setInspection_flag5(String inspection_flag5) {
        this.inspection_flag5 = inspection_flag5;
    }

    public String getDaily_field1() {
        return daily_field1;
    }

    public void setDaily_field1(String daily_field1) {
        this.daily_field1 = daily_field1;
    }

    public String getDaily_field2() {
        return daily_field2;
    }

    public void setDaily_field2(String daily_field2) {
        this.daily_field2 = daily_field2;
    }

    public String getDaily_field3() {
        return daily_field3;
    }

    public void setDaily_field3(String daily_field3) {
        this.daily_field3 = daily_field3;
    }

    public String getDaily_field4() {
        return daily_field4;
    }

    public void setDaily_field4(String daily_field4) {
        this.daily_field4 = daily_field4;
    }

    public String getDaily_field5() {
        return daily_field5;
    }

    public void setDaily_field5(String daily_field5) {
        this.daily_field5 = daily_field5;
    }

    public String getDaily_flag1() {
        return daily_flag1;
    }

    public void setDaily_flag1(String daily_flag1) {
        this.daily_flag1 = daily_flag1;
    }

    public String getDaily_flag2() {
        return daily_flag2;
    }

    public void setDaily_flag2(String daily_flag2) {
        this.daily_flag2 = daily_flag2;
    }

    public String getDaily_flag3() {
        return daily_flag3;
    }

    public void setDaily_flag3(String daily_flag3) {
        this.daily_flag3 = daily_flag3;
    }

    public String getDaily_flag4() {
        return daily_flag4;
    }

    public void setDaily_flag4(String daily_flag4) {
        this.daily_flag4 = daily_flag4;
    }

    public String getDaily_flag5() {
        return daily_flag5;
    }

    public void setDaily_flag5(String daily_flag5) {
        this.daily_flag5 = daily_flag5;
    }

    public String getWo_field1() {
        return wo_field1;
    }

    public void setWo_field1(String wo_field1) {
        this.wo_field1 = wo_field1;
    }

    public String getWo_field2() {
        return wo_field2;
    }

    public void setWo_field2(String wo_field2) {
        this.wo_field2 = wo_field2;
    }

    public String getWo_field3() {
        return wo_field3;
    }

    public void setWo_field3(String wo_field3) {
        this.wo_field3 = wo_field3;
    }

    public String getWo_field4() {
        return wo_field4;
    }

    public void setWo_field4(String wo_field4) {
        this.wo_field4 = wo_field4;
    }

    public String getWo_field5() {
        return wo_field5;
    }

    public void setWo_field5(String wo_field5) {
        this.wo_field5 = wo_field5;
    }

    /**
     * The wo flag getters return raw text, and any test on it is the caller's. Strings parsed by
     * Gson are separate objects, so the test has to use equals rather than ==.
     */
    public String getWo_flag1() {
        return wo_flag1;
    }

    public void setWo_flag1(String wo_flag1) {
        this.wo_flag1 = wo_flag1;
    }

    public String getWo_flag2() {
        return wo_flag2;
    }

    public void setWo_flag2(String wo_flag2) {
        this.wo_flag2 = wo_flag2;
    }

    public String getWo_flag3() {
        return wo_flag3;
    }

    public void setWo_flag3(String wo_flag3) {
        this.wo_flag3 = wo_flag3;
    }

    public String getWo_flag4() {
        return wo_flag4;
    }

    public void setWo_flag4(String wo_flag4) {
        this.wo_flag4 = wo_flag4;
    }

    public String getWo_flag5() {
        return wo_flag5;
    }

    public void setWo_flag5(String wo_flag5) {
        this.wo_flag5 = wo_flag5;
    }
}
