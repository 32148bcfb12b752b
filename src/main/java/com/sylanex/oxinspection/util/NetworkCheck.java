/*
 * Reads the active network from the system connectivity service to answer two questions: whether
 * anything is connected, and whether that connection is of a kind counted as fast. Both methods
 * read the current state on each call, so the answers follow the device as it changes networks.
 */
package com.sylanex.oxinspection.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells whether the device is online and whether the connection is fast enough for uploads,
 * downloads and the online report.
 */
public class NetworkCheck {

    /**
     * Fetched once in the constructor and reused by both checks.
     */
    private final ConnectivityManager connectivityManager;

    public NetworkCheck(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A null active network means the device has no default connection.
        return info != null && info.isConnected();
    }

    /**
     * Connected over Wi-Fi or Ethernet, or over a 3G, LTE or 5G mobile network; false offline.
     */
    public boolean isConnectedFast() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Offline counts as slow, so callers never treat a missing network as fast.
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Wi-Fi and Ethernet are fast whatever their speed; any other type, such as Bluetooth,
        // falls through to false.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return true;
            case ConnectivityManager.TYPE_MOBILE:
                // Only the listed mobile subtypes count as fast. Any other subtype, such as GPRS
                // or EDGE, matches no case, leaves both switches and reaches the final false.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return true;
                }
        }
        return false;
    }
}
