/*
 * Posts Android system notifications when it receives a broadcast. On each receipt it checks the
 * "notificationswitch" preference, and if that is on it syncs the missed-reminder store and posts
 * one notification per reminder in its list. Both send methods build the same styled notification
 * on the "jrs_channel_1" channel, which they create on Android O and later if it is absent, and
 * both open NewInspectionActivity when tapped. They read mContext, so onReceive must run before
 * either one is called. sendNotificationInspection also looks up a form name and attaches vehicle
 * and template extras to the intent.
 */
package com.sylanex.oxinspection.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB1;
import com.sylanex.oxinspection.database.MissedReminderDB;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.oxinspection.model.HVI_Missed_Reminder;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.Random;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Both fields are replaced on every broadcast, so they only hold the context of the latest
     * onReceive call.
     */
    SharedValue shared;
    Context mContext;

    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        this.shared = new SharedValue(context);
        // A missing preference counts as true, so notifications are on until the user turns them
        // off.
        boolean notificationswitch = this.shared.getBoolean("notificationswitch", true);
        if (notificationswitch) {
            // The user's reminders in the local store are posted; the sync brings new ones for the next tick.
            MissedReminderDB missedReminderDB = new MissedReminderDB(context);
            missedReminderDB.missedReminderSync();
            // Each reminder returned produces its own notification with its own title and message;
            // an empty list posts nothing.
            for (HVI_Missed_Reminder reminder : missedReminderDB.getMissedReportList()) {
                sendMissedNotification(reminder.getTitle(), reminder.getMessage());
            }
        }
    }

    /**
     * Builds and posts a single notification with the given title and text, reached only through
     * onReceive here. The big-text style shows the tap_on_notification string when the
     * notification is expanded, in place of notificationText.
     */
    public void sendMissedNotification(String notificationTitle, String notificationText) {
        NotificationCompat.Builder notificationBuilder;
        // Every use of notificationManager below is null-checked; if it is null, no channel is
        // created and nothing is posted.
        NotificationManager notificationManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(this.mContext.getResources(),
                R.drawable.heavylogo);

        Intent notificationIntent = new Intent(this.mContext, NewInspectionActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A random request code gives each PendingIntent its own identity, so FLAG_UPDATE_CURRENT
        // does not rewrite the intent of another live notification. Two equal random codes would
        // share one. FLAG_IMMUTABLE stops other apps from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.mContext, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Notification channels exist only from API 26. The channel is looked up first and created
        // only when absent, so a channel that already exists keeps its settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Create a channel.
            NotificationChannel notificationChannel = null;
            String CHANNEL_ID = "jrs_channel_1";
            String channelName = "jrs_channel";
            if (notificationManager != null) {
                notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
            }

            String channelDescription = "jrs_first_channel";
            if (notificationChannel == null) {

                int importance = NotificationManager.IMPORTANCE_DEFAULT;


                notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);

                notificationChannel.setDescription(channelDescription);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            notificationBuilder = new NotificationCompat.Builder(this.mContext, CHANNEL_ID);
        } else {
            // Below API 26 the builder takes no channel ID.
            notificationBuilder = new NotificationCompat.Builder(this.mContext);
        }

        notificationBuilder.setContentTitle(this.mContext.getResources().getString(R.string.app_name));
        notificationBuilder.setColor(this.mContext.getResources().getColor(R.color.colorPrimary));
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.smalllogo);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(this.mContext.getString(R.string.tap_on_notification)));
        // The builder keeps the last title set, so this replaces the app name set earlier.
        notificationBuilder.setContentTitle(notificationTitle);
        notificationBuilder.setContentText(notificationText);
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();

        if (notificationManager != null) {
            // A random notification ID makes each post a new entry rather than replacing an
            // earlier one, so a reminder listed on two ticks appears twice.
            notificationManager.notify(new Random().nextInt(), notification);
        }
    }


    /**
     * Builds an inspection reminder for one vehicle and schedule. The tap intent carries the
     * template and vehicle as extras, and the text includes the meter reading only when
     * isMeterReading is 1.
     */
    public void sendNotificationInspection(String vehicleName, String vehicleNo, String groupName, String scheduleId, int isMeterReading, String frequency, String meterReading, String note) {

        ChecklistDB1 checklistDB = new ChecklistDB1(mContext);
        // This looked-up name is used twice, once as the template_name extra and once in the
        // notification text.
        String defaultInspectionFormName = checklistDB.getDefaultGroupName(groupName);

        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(this.mContext.getResources(),
                R.drawable.heavylogo);

        Intent notificationIntent = new Intent(this.mContext, NewInspectionActivity.class);
        Bundle bundle = new Bundle();
        // groupName is passed as template_id. The "scheduleCreate" extra holds a value equal to
        // its own key.
        bundle.putString("template_id", groupName);
        bundle.putString("template_name", defaultInspectionFormName);
        bundle.putString("name", vehicleName);
        bundle.putString("number", vehicleNo);
        bundle.putString("scheduleCreate", "scheduleCreate");
        notificationIntent.putExtras(bundle);

        // With CLEAR_TOP and SINGLE_TOP, an existing NewInspectionActivity instance in the task is
        // brought to the front with the activities above it cleared, and it receives this intent
        // in place of a fresh instance when it ends up on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // The random request code matters most here because of the extras. Two reminders for
        // different vehicles that got the same code would share one PendingIntent, and
        // FLAG_UPDATE_CURRENT would give both the later vehicle's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.mContext, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Create a channel.
            NotificationChannel notificationChannel = null;
            String CHANNEL_ID = "jrs_channel_1";
            String channelName = "jrs_channel";
            if (notificationManager != null) {
                notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
            }

            String channelDescription = "jrs_first_channel";
            if (notificationChannel == null) {


                int importance = NotificationManager.IMPORTANCE_DEFAULT;


                notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
                notificationChannel.setDescription(channelDescription);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            notificationBuilder = new NotificationCompat.Builder(this.mContext, CHANNEL_ID);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this.mContext);
        }

        notificationBuilder.setContentTitle(this.mContext.getResources().getString(R.string.app_name));
        notificationBuilder.setColor(this.mContext.getResources().getColor(R.color.colorPrimary));
        notificationBuilder.setLargeIcon(icon);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.smalllogo);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(this.mContext.getString(R.string.tap_on_notification)));

        // For example, vehicleNo "TR-12" and scheduleId "7" give "TR-12 - " + the
        // inspection_reminder string + "-7".
        notificationBuilder.setContentTitle(vehicleNo + " - " + this.mContext.getString(R.string.inspection_reminder) + "-" + scheduleId);
        // Any value other than 1 takes the shorter form. With frequency "Weekly" and meterReading
        // "1200", the text is the frequency label + " - Weekly," + the meter label + " - 1200, " +
        // the form label + "- " + the form name. A null note is concatenated as the text "null".
        if (isMeterReading == 1) {
            notificationBuilder.setContentText(this.mContext.getString(R.string.frequency) + " - " + frequency + "," + this.mContext.getString(R.string.meter_reading) + " - " + meterReading + ", " + this.mContext.getString(R.string.inspection_form) + "- " + defaultInspectionFormName + " " + this.mContext.getString(R.string.note) + " -" + note);
        } else {
            notificationBuilder.setContentText(this.mContext.getString(R.string.frequency) + " - " + frequency + ", " + this.mContext.getString(R.string.inspection_form) + "- " + defaultInspectionFormName + " " + this.mContext.getString(R.string.note) + " -" + note);
        }
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();

        if (notificationManager != null) {
            notificationManager.notify(new Random().nextInt(), notification);
        }
    }

}
