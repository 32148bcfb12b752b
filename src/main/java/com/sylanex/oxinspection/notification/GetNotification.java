package com.sylanex.oxinspection.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Long-running service whose only job is to fire a broadcast to MyReceiver on a repeating timer.
 */
public class GetNotification extends Service {

    Handler handler;
    private Context mContext;

    public GetNotification() {
    }

    public void onCreate() {
        this.mContext = getApplicationContext();
    }

    public GetNotification(Context context) {
        this.mContext = context;
    }

    public void onDestroy() {
        // The timer loop stops with the service.
        if (this.handler != null)
            this.handler.removeCallbacks(this.runnableCode);
        // On destroy it sends this action, so a receiver registered for it can start the service
        // again.
        Intent intent = new Intent("com.sylanex.oxinspection.android.action.broadcast");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            // Each start command removes the loop an earlier one posted before posting the
            // runnable again, so only one timer loop runs.
            if (this.handler != null)
                this.handler.removeCallbacks(this.runnableCode);
            this.handler = new Handler();
            this.handler.post(this.runnableCode);

        } catch (Exception err) {
            stopSelf();
            err.printStackTrace();
        }
        // START_STICKY: the system restarts the service after killing it.
        return START_STICKY;
    }

    // Broadcasts to MyReceiver every ten minutes
    private Runnable runnableCode = new Runnable() {
        public void run() {
            Intent intentBroadCast = new Intent(GetNotification.this.mContext, MyReceiver.class);
            intentBroadCast.putExtra("myAction", "mDoNotify");
            GetNotification.this.sendBroadcast(intentBroadCast);
            // 600000 ms is 10 minutes; reposting itself keeps the loop alive until the service
            // stops.
            GetNotification.this.handler.postDelayed(this, 600000);
        }
    };

    public IBinder onBind(Intent intent) {
        return null;
    }
}
