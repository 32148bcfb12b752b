/*
 * Starts the GetNotification service on any broadcast it receives, catching and ignoring any
 * exception that startService throws.
 */
package com.sylanex.oxinspection.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        try {
            context.startService(new Intent(context, GetNotification.class));
        } catch (Exception e) {
        }
    }
}
