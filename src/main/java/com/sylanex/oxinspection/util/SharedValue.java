package com.sylanex.oxinspection.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes the app's settings in the "OXinspection" preferences file, under the raw keys
 * that other classes also read directly.
 */
public class SharedValue {

    private final SharedPreferences preferences;

    public SharedValue(Context context) {
        preferences = context.getSharedPreferences("OXinspection", Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * The current date and time in the app's date format, e.g. "05-Mar-2021 09:30 PM".
     */
    public String getTime() {
        return new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
    }

    /**
     * Employees have a "userID"; admins have none, so their email stands in for it.
     */
    public String getUserID() {
        return preferences.getString("userID", preferences.getString("userEmail", null));
    }
}
