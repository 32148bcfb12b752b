/*
 * Runs the manual cloud sync screen. On opening it shows how many inspections are not yet
 * uploaded, and the last sync time read under the key updateddate, or a not-synced label when that
 * value is empty. When a network is available, the sync button disables itself, shows a
 * non-cancelable progress dialog and calls syncAll. A fixed countdown then closes the dialog,
 * enables the button again, and stores and shows the new time. The first tile opens MainActivity
 * for a result, and the count is read again when that screen returns.
 */
package com.sylanex.oxinspection.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB1;
import com.sylanex.oxinspection.database.ChecklistDB2;
import com.sylanex.oxinspection.database.ChecklistDB3;
import com.sylanex.oxinspection.database.CustomFieldDB;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.database.LocationDB;
import com.sylanex.oxinspection.database.NotificationDB;
import com.sylanex.oxinspection.database.SettingDB;
import com.sylanex.oxinspection.database.TeamDB;
import com.sylanex.oxinspection.database.UserDB;
import com.sylanex.oxinspection.inspection_form.assign_checklist.AssignFormDB;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.NetworkCheck;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SyncData extends BaseActivity {
    Button circularButton1;
    ProgressDialog ringProgressDialog;
    TextView timeelapse, tv1, tv2, tv3, tv4;
    /**
     * Two-digit minutes and seconds for the countdown label, for example 00:09.
     */
    private final String FORMAT = "%02d:%02d";
    TextView updated;
    /**
     * Null until the first sync is started; onDestroy checks for that before cancelling.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_data);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Read before the views exist and applied at the end of onCreate; an empty value means no
        // sync has been recorded.
        String lastSyncDate = new SharedValue(this).getValue("updateddate", "");
        tv1 = this.findViewById(R.id.tv1);
        tv2 = this.findViewById(R.id.tv2);
        tv3 = this.findViewById(R.id.tv3);
        tv4 = this.findViewById(R.id.tv4);

        LinearLayout btn1 = this.findViewById(R.id.btn1);
        LinearLayout btn2 = this.findViewById(R.id.btn2);
        LinearLayout btn3 = this.findViewById(R.id.btn3);
        LinearLayout btn4 = this.findViewById(R.id.btn4);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SyncData.this, MainActivity.class);
                // The extra sync_data and request code 101 travel with the launch;
                // onActivityResult reacts to any return without checking either.
                intent.putExtra("sync_data", "sync_data");
                startActivityForResult(intent, 101);
            }
        });
        // Fills tv1 from the local inspection store before the sync views are wired, so the count
        // shows as soon as the screen opens.
        checkNotUploaded();

        circularButton1 = this.findViewById(R.id.circularButton1);
        timeelapse = this.findViewById(R.id.timeelapse);
        updated = this.findViewById(R.id.updated);
        circularButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network nothing is started; the user only sees an alert whose OK
                // button just closes it.
                if (new NetworkCheck(SyncData.this).isNetworkAvailable()) {
                    // Disabled first so a second tap cannot start another sync and timer while the
                    // countdown runs; onFinish enables it again.
                    circularButton1.setEnabled(false);
                    ringProgressDialog = ProgressDialog.show(SyncData.this, getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync), true);
                    // Not cancelable, so the back key cannot close it; only the countdown's
                    // onFinish dismisses it.
                    ringProgressDialog.setCancelable(false);
                    ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
                    ringProgressDialog.show();
                    startSync();
                } else {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(SyncData.this);
                    builder.setMessage(R.string.internet_connection_info);
                    builder.setTitle(R.string.no_internet_connection);
                    builder.setIcon(R.drawable.ic_failed_alert);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        if (lastSyncDate.isEmpty()) {
            updated.setText(R.string.NotSynced);
        } else
            updated.setText(getString(R.string.UpdatedAt)+lastSyncDate);
    }

    /**
     * Asks InspectionDB for its count of inspections not uploaded and shows the number in tv1 as
     * plain text.
     */
    private void checkNotUploaded() {
        InspectionDB db = new InspectionDB(this);
        int count = db.getNotUploaded();
        tv1.setText(count + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkNotUploaded();
    }


    /**
     * Starts every table's push and pull in the background; the main screen runs it after a log in.
     */
    public static void syncAll(Context context) {
        // Each table helper is built with the given context and its sync method is called in this
        // fixed order; ChecklistDB1's call, for one, hands its push and pull to its own background
        // thread and returns at once.
        new SettingDB(context).settingSync();
        new UserDB(context).userProfileSync();
        new TeamDB(context).teamSync();
        new NotificationDB(context).notificationSync();
        new ChecklistDB1(context).checklistDBsync1();
        new ChecklistDB2(context).checklistDBsync2();
        new ChecklistDB3(context).checklistDBsync3();
        new InspectionDB(context).transactionalSync();
        new LocationDB(context).locationSync();
        new CustomFieldDB(context).customFieldSync();
        new AssignFormDB(context).assignFormSync();
    }

    public void startSync() {
        syncAll(this);
        timeelapse.setVisibility(View.VISIBLE);
        // The sync calls above only start background work and return at once, so this fixed
        // 10-second countdown, not their completion, decides when the dialog closes and the
        // timestamp is saved. It is cancelled when the screen is destroyed.
        countDownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Whole hours are subtracted out, so 3,725,000 ms gives 62 - 60 = 2 minutes and
                // 3725 - 3720 = 5 seconds, shown as 02:05; within this 10-second countdown, 9,500
                // ms shows 00:09.
                String hms = String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                timeelapse.setText(getString(R.string.TimeRemaining) + hms);
            }

            public void onFinish() {
                // The button is enabled again, so another sync can be started from this screen.
                circularButton1.setEnabled(true);
                // Checked so that a dialog that is already closed is not dismissed again.
                if (ringProgressDialog.isShowing())
                    ringProgressDialog.dismiss();

                timeelapse.setVisibility(View.GONE);
                Date currentTime = new Date();
                SharedPreferences settings = getSharedPreferences("OXinspection", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Stored as the Date's toString text in the preferences file OXinspection; apply
                // writes it in the background without blocking onFinish.
                editor.putString("updateddate", "" + currentTime);
                editor.apply();
                updated.setText(getString(R.string.UpdatedAt) + currentTime);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // A countdown left running would dismiss the dialog of this dead screen later.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home action bar
        switch (item.getItemId()) {
            // Up closes this screen: finish is called, then the back action runs, and the event is
            // reported as handled.
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
