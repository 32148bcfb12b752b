/*
 * Offers the pilot plan and links to the privacy policy and the license agreement. onCreate reads
 * the stored email, subscription status and currency code once. Tapping the pilot button checks
 * that status snapshot and the network, then writes fixed pilot values into CurrentPlan's static
 * plan fields and opens PilotActivity. CurrentPlan starts this screen for a result and refetches
 * its plan when it returns.
 */
package com.sylanex.oxinspection.subscription;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.account.ContactUs;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.NetworkCheck;
import com.sylanex.oxinspection.util.SharedValue;

public class FlexiPlan extends BaseActivity {
    Button btn_pilot;

    /**
     * Static so PaymenyMethod can read it. PaymenyMethod treats "2" as yearly, "3" as a
     * three-month plan, and anything else, including this "1", as monthly.
     */
    static String plan_type = "1";
    String email;
    SharedValue shared;
    /**
     * Snapshot of the stored status taken in onCreate. validation reads this copy, so a status
     * stored later while the screen is open is not seen.
     */
    String SubsStatus = "";
    String currency_code = "USD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_flexi);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        btn_pilot = findViewById(R.id.btn_pilot);

        TextView tv_privacy = findViewById(R.id.privacy);
        // Both legal links open in a Custom Tab with the accent toolbar color and the default
        // share menu item.
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(FlexiPlan.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(FlexiPlan.this, Uri.parse("https://vendor.example/legal/privacy-policy.html"));
            }
        });

        TextView end_user = findViewById(R.id.end_user);
        end_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(FlexiPlan.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(FlexiPlan.this, Uri.parse("https://vendor.example/legal/end-user-license-agreement.html"));
            }
        });
        shared = new SharedValue(this);
        email = shared.getValue("userEmail", "null");
        // Defaults to "New" when no fetch has stored a status yet.
        SubsStatus = shared.getValue("status", "New");
        currency_code = shared.getValue("currency_code", "USD");

        btn_pilot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These values replace what CurrentPlan loaded, so a later payment screen shows
                // the pilot plan. That means one unit, the pilot plan id, "NA" as the unit amount
                // and "$0" as the paid amount.
                if (validation()) {
                    CurrentPlan.vehicle_count = "1";
                    CurrentPlan.plan_name = "Pilot Plan";
                    CurrentPlan.planID = "HVI_Pilot1_USD";
                    CurrentPlan.unit_amount = "NA";
                    CurrentPlan.paid_amount = "$0";
                    Intent i = new Intent(FlexiPlan.this, PilotActivity.class);
                    startActivity(i);
                }
            }
        });

    }

    /**
     * Checks run in order. An active subscription shows the already-subscribed dialog and returns
     * false; otherwise, no network shows the no-connection alert and returns false. It returns
     * true only if both checks pass.
     */
    private boolean validation() {
        if (SubsStatus.equalsIgnoreCase("Active")) {
            alredySubscription();
            return false;
        } else if (!new NetworkCheck(this).isNetworkAvailable()) {
            MaterialAlertDialogBuilder alertLogin = new MaterialAlertDialogBuilder(FlexiPlan.this);
            alertLogin.setMessage(R.string.internet_connection_info);
            alertLogin.setTitle(R.string.no_internet_connection);
            alertLogin.setIcon(R.drawable.ic_failed_alert);
            alertLogin.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }

            });
            alertLogin.show();
            return false;
        }

        return true;
    }

    /**
     * Same dialog as in CurrentPlan: its only button opens ContactUs and closes the dialog.
     */
    private void alredySubscription() {
        MaterialAlertDialogBuilder alertnoshift = new MaterialAlertDialogBuilder(
                this);
        alertnoshift.setTitle(R.string.subscription);
        alertnoshift.setMessage(R.string.subscription_already_active);

        alertnoshift.setNegativeButton(R.string.reach_us,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        Intent i = new Intent(FlexiPlan.this, ContactUs.class);
                        startActivity(i);
                        dialog.dismiss();
                    }
                });


        AlertDialog alert = alertnoshift.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed, like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows msg under the generic alert title with a single OK button that only dismisses it.
     */
    private void alertDialog(String msg) {
        MaterialAlertDialogBuilder alertLogin = new MaterialAlertDialogBuilder(FlexiPlan.this);
        alertLogin.setMessage(msg);
        alertLogin.setTitle(R.string.alert);
        alertLogin.setIcon(R.drawable.ic_failed_alert);
        alertLogin.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }

        });
        alertLogin.show();
    }
}
