/*
 * Carries one location record parsed by Gson and keyed by the JSON names in each @SerializedName.
 * It has plain getters and setters, and a toString that joins the location's location_id and name
 * for display.
 */
package com.sylanex.oxinspection.model;

import com.google.gson.annotations.SerializedName;

public class HVI_Location {

    @SerializedName("id")
    private String mId;

    @SerializedName("location_id")
    private String location_id;

    @SerializedName("master_email")
    private String master_email;

    @SerializedName("location_name")
    private String location_name;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    /**
     * Coordinates and range are stored as raw text exactly as sent. This class does not split
     * lat_long or parse gps_inspection_range into a number.
     */
    @SerializedName("lat_long")
    private String lat_long;

    @SerializedName("gps_inspection_range")
    private String gps_inspection_range;



    /**
     * Joins the two fields with " - ", so location_id "12" and location_name "Depot" give "12 -
     * Depot". A null part prints as the word null, for example "12 - null".
     */
    @Override
    public String toString() {
        return location_id + " - " + location_name;
    }



    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getMaster_email() {
        return master_email;
    }

    public void setMaster_email(String master_email) {
        this.master_email = master_email;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLat_long() {
        return lat_long;
    }

    public void setLat_long(String lat_long) {
        this.lat_long = lat_long;
    }

    public String getGps_inspection_range() {
        return gps_inspection_range;
    }

    public void setGps_inspection_range(String gps_inspection_range) {
        this.gps_inspection_range = gps_inspection_range;
    }
}
