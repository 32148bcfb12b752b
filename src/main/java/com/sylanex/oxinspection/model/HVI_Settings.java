/*
 * Holds a settings record as Gson maps it from JSON. It covers report layout text (header, font,
 * footers, logo), tax and limit values, prefixes with start numbers for report, sc, wo and po, and
 * a set of *_flag switches. Every field is a String bound to its JSON key by @SerializedName, and
 * each getter/setter pair reads or replaces one field and nothing else. Numbers and switches
 * therefore reach callers as raw text, and any parsing, defaulting or formatting happens outside
 * this class.
 */
package com.sylanex.oxinspection.model;

import com.google.gson.annotations.SerializedName;

/**
 * Java's implicit no-argument constructor leaves every field null, and Gson fills only the keys
 * present in the JSON. A payload that omits tax_on_labor therefore yields null from
 * getTax_on_labor.
 */
public class HVI_Settings {

    @SerializedName("id")
    private String mId;

    @SerializedName("report_header")
    private String report_header;

    @SerializedName("report_font")
    private String report_font;

    @SerializedName("footer_left")
    private String footer_left;

    @SerializedName("footer_right")
    private String footer_right;

    /**
     * Kept as a String exactly as sent; this class neither loads nor decodes it.
     */
    @SerializedName("logo")
    private String logo;

    @SerializedName("notification_email")
    private String notification_email;

    @SerializedName("currency")
    private String currency;

    /**
     * Held as text, so a JSON number 7.5 is stored as "7.5". Code that computes with it must parse
     * the string itself and handle a null or non-numeric value.
     */
    @SerializedName("tax")
    private String tax;

    @SerializedName("note_flag")
    private String note_flag;

    @SerializedName("location_flag")
    private String location_flag;

    @SerializedName("image_flag")
    private String image_flag;

    @SerializedName("cost_flag")
    private String cost_flag;

    @SerializedName("fuel_source_flag")
    private String fuel_source_flag;

    /**
     * Each numbering scheme is a prefix and start-number pair (report, sc, wo, po). The two halves
     * are independent fields, and nothing here combines them or advances the start number.
     */
    @SerializedName("report_prefix")
    private String report_prefix;

    /**
     * A start number of "100" stays the string "100". Concatenating it to a prefix "R-" gives
     * "R-100", while adding 1 to it requires parsing it first.
     */
    @SerializedName("report_start_no")
    private String report_start_no;

    @SerializedName("sc_prefix")
    private String sc_prefix;

    @SerializedName("sc_start_no")
    private String sc_start_no;

    @SerializedName("wo_prefix")
    private String wo_prefix;

    @SerializedName("wo_start_no")
    private String wo_start_no;

    @SerializedName("po_prefix")
    private String po_prefix;

    @SerializedName("po_start_no")
    private String po_start_no;

    /**
     * A limit kept as text; this class compares it against no amount.
     */
    @SerializedName("po_pre_approved_limit")
    private String po_pre_approved_limit;

    @SerializedName("fuel_alert_flag")
    private String fuel_alert_flag;

    @SerializedName("fuel_issue_limit")
    private String fuel_issue_limit;

    @SerializedName("tax_on_parts")
    private String tax_on_parts;

    @SerializedName("tax_on_labor")
    private String tax_on_labor;

    @SerializedName("tax_on_other")
    private String tax_on_other;

    @SerializedName("time_flag")
    private String time_flag;

    /**
     * Declared last, but its getter and setter sit right after the id pair. Gson binds by key, so
     * member order has no effect on parsing.
     */
    @SerializedName("vehicle_name")
    private String vehicle_name;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }


    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getReport_header() {
        return report_header;
    }

    public void setReport_header(String report_header) {
        this.report_header = report_header;
    }

    public String getReport_font() {
        return report_font;
    }

    public void setReport_font(String report_font) {
        this.report_font = report_font;
    }

    public String getFooter_left() {
        return footer_left;
    }

    public void setFooter_left(String footer_left) {
        this.footer_left = footer_left;
    }

    /**
     * setFooter_right appears further down, after the notification_email pair, but it still writes
     * the same footer_right field this getter reads.
     */
    public String getFooter_right() {
        return footer_right;
    }

    public String getNotification_email() {
        return notification_email;
    }

    public void setNotification_email(String notification_email) {
        this.notification_email = notification_email;
    }

    public void setFooter_right(String footer_right) {
        this.footer_right = footer_right;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getReport_prefix() {
        return report_prefix;
    }

    public void setReport_prefix(String report_prefix) {
        this.report_prefix = report_prefix;
    }

    public String getReport_start_no() {
        return report_start_no;
    }

    public void setReport_start_no(String report_start_no) {
        this.report_start_no = report_start_no;
    }

    public String getPo_pre_approved_limit() {
        return po_pre_approved_limit;
    }

    public void setPo_pre_approved_limit(String po_pre_approved_limit) {
        this.po_pre_approved_limit = po_pre_approved_limit;
    }

    public String getWo_prefix() {
        return wo_prefix;
    }

    public void setWo_prefix(String wo_prefix) {
        this.wo_prefix = wo_prefix;
    }

    public String getWo_start_no() {
        return wo_start_no;
    }

    public void setWo_start_no(String wo_start_no) {
        this.wo_start_no = wo_start_no;
    }

    public String getSc_prefix() {
        return sc_prefix;
    }

    public void setSc_prefix(String sc_prefix) {
        this.sc_prefix = sc_prefix;
    }

    public String getFuel_issue_limit() {
        return fuel_issue_limit;
    }

    public void setFuel_issue_limit(String fuel_issue_limit) {
        this.fuel_issue_limit = fuel_issue_limit;
    }

    public String getSc_start_no() {
        return sc_start_no;
    }

    public void setSc_start_no(String sc_start_no) {
        this.sc_start_no = sc_start_no;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getNote_flag() {
        return note_flag;
    }

    public void setNote_flag(String note_flag) {
        this.note_flag = note_flag;
    }

    public String getLocation_flag() {
        return location_flag;
    }

    public void setLocation_flag(String location_flag) {
        this.location_flag = location_flag;
    }

    public String getImage_flag() {
        return image_flag;
    }

    public void setImage_flag(String image_flag) {
        this.image_flag = image_flag;
    }

    public String getFuel_source_flag() {
        return fuel_source_flag;
    }

    public void setFuel_source_flag(String fuel_source_flag) {
        this.fuel_source_flag = fuel_source_flag;
    }

    public String getPo_prefix() {
        return po_prefix;
    }

    public void setPo_prefix(String po_prefix) {
        this.po_prefix = po_prefix;
    }

    public String getPo_start_no() {
        return po_start_no;
    }

    public void setPo_start_no(String po_start_no) {
        this.po_start_no = po_start_no;
    }

    /**
     * Returns raw text, and callers decide which value means on. Strings parsed by Gson are
     * distinct objects, so that test should use equals rather than ==.
     */
    public String getFuel_alert_flag() {
        return fuel_alert_flag;
    }

    public void setFuel_alert_flag(String fuel_alert_flag) {
        this.fuel_alert_flag = fuel_alert_flag;
    }

    public String getTax_on_parts() {
        return tax_on_parts;
    }

    public void setTax_on_parts(String tax_on_parts) {
        this.tax_on_parts = tax_on_parts;
    }

    public String getTax_on_labor() {
        return tax_on_labor;
    }

    public void setTax_on_labor(String tax_on_labor) {
        this.tax_on_labor = tax_on_labor;
    }

    public String getTax_on_other() {
        return tax_on_other;
    }

    public void setTax_on_other(String tax_on_other) {
        this.tax_on_other = tax_on_other;
    }

    public String getTime_flag() {
        return time_flag;
    }

    public void setTime_flag(String time_flag) {
        this.time_flag = time_flag;
    }

    /**
     * Last of the flag accessors. cost_flag, like note_flag, location_flag, image_flag,
     * fuel_source_flag and time_flag, is set only through Gson or its setter and has no default,
     * so a missing key reads as null.
     */
    public String getCost_flag() {
        return cost_flag;
    }

    public void setCost_flag(String cost_flag) {
        this.cost_flag = cost_flag;
    }
}
