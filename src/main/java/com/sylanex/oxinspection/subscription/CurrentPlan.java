/*
 * Shows the signed-in user's current subscription and lets them open the plan picker or the cancel
 * screen. onCreate resets the static plan fields and builds the progress dialog, then
 * getCurrentPlan posts the stored email to the subscription service. The first JSON object of the
 * reply fills the static fields, the stored status, unit count and payload, and the on-screen
 * labels. The static fields are shared state: PaymenyMethod reads them and FlexiPlan writes its
 * own values into them. Both child screens are started with request code 201, and any return from
 * them triggers a fresh fetch.
 */
package com.sylanex.oxinspection.subscription;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.account.Account;
import com.sylanex.oxinspection.account.ContactUs;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CurrentPlan extends BaseActivity {
    ProgressDialog progress_dialog;
    /**
     * Static so other subscription screens can read the last fetched plan. The literal text
     * "null", not a Java null, marks that no customer was returned, and PaymenyMethod tests for
     * that text.
     */
    public static String customerID = "null";
    public static String subscriptionID = "null";
    public static String planID = "null";
    public static String vehicle_count = "0";
    public static String plan_name = "null";
    /**
     * Amounts are kept as the server's text, not as parsed numbers.
     */
    public static String unit_amount = "0.00";
    public static String paid_amount = "0.00";
    public static String subsMethod = "Stripe";
    TextView tv1, tv2, tv4, tv5, tv6, tv7, tv8;
    Button btn_pro, btn_trial, btn_cancel;
    TextView canceled;
    /**
     * Overwritten from the reply's currency field; static like the plan fields.
     */
    static String currency = "USD";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_current);

        // Reset on every creation so values from an earlier visit, or values written by FlexiPlan,
        // are not shown or reused before the fetch finishes. A successful reply overwrites them.
        customerID = "null";
        subscriptionID = "null";
        planID = "null";
        vehicle_count = "null";
        plan_name = "null";
        unit_amount = "0.00";
        paid_amount = "0.00";

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        canceled = findViewById(R.id.canceled);
        btn_pro = findViewById(R.id.btn_pro);
        btn_trial = findViewById(R.id.btn_trial);
        btn_cancel = findViewById(R.id.btn_cancel);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Uses the status saved by the last fetch, which is "New" before any fetch. An active
        // subscription gets the already-subscribed dialog instead of the plan picker.
        btn_pro.setOnClickListener(v -> {
            SharedValue value = new SharedValue(CurrentPlan.this);
            String status = value.getValue("status", "New");
            if(status.equalsIgnoreCase("Active")){
                alredySubscription();
            }else{
                Intent intent = new Intent(CurrentPlan.this, FlexiPlan.class);
                startActivityForResult(intent, 201);
            }

        });
        btn_trial.setOnClickListener(v -> {

        });
        // Shares request code 201 with the plan picker; onActivityResult refetches after either
        // one returns.
        btn_cancel.setOnClickListener(v -> {
            Intent intent = new Intent(CurrentPlan.this, CancelSubscription.class);
            startActivityForResult(intent, 201);
        });
        // The dialog must be built before getCurrentPlan calls show on it.
        progressStuff();
        getCurrentPlan();

    }

    /**
     * Offers only a contact button, which opens ContactUs and closes the dialog. Back or an
     * outside tap dismisses it under the builder's default cancelable setting.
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
                        Intent i = new Intent(CurrentPlan.this, ContactUs.class);
                        startActivity(i);
                        dialog.dismiss();
                    }
                });


        AlertDialog alert = alertnoshift.create();
        alert.show();
    }

    private void getCurrentPlan() {
        // Dialog calls can throw once the activity's window is gone, for example when a reply
        // arrives after the screen has closed. The failure is ignored so the request still goes
        // out.
        try {
            progress_dialog.show();
        } catch (Exception e) {

        }
        // The stored email, or the text "null" if none is stored, is sent as the user form field.
        final String user = new SharedValue(this).getValue("userEmail", "null");
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                "https://api-host.example/hvimv01_subscription.asmx/getSubscription",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progress_dialog.dismiss();
                        } catch (Exception e) {

                        }
                        // A body that is not a JSON array leaves jsonArray null, which falls into
                        // the same branch as an empty array.
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SharedValue value=new SharedValue(CurrentPlan.this);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            try {

                                // Only the first array element is read. Each getString throws
                                // JSONException if its key is missing, which skips the rest of
                                // this block, including the label updates.
                                int count=Integer.parseInt(jsonArray.getJSONObject(0).getString("unit_count"));
                               plan_name = jsonArray.getJSONObject(0).getString("plan_name");
                              vehicle_count = jsonArray.getJSONObject(0).getString("unit_count");
                             unit_amount = jsonArray.getJSONObject(0).getString("unit_amount");
                             String paidAmount = jsonArray.getJSONObject(0).getString("paid_amount");
                             currency = jsonArray.getJSONObject(0).getString("currency");
                                String recurr = jsonArray.getJSONObject(0).getString("recurring");
                                String start_date = jsonArray.getJSONObject(0).getString("start_date");
                                String next_date = jsonArray.getJSONObject(0).getString("next_date");
                                customerID = jsonArray.getJSONObject(0).getString("customer_id");
                                subscriptionID = jsonArray.getJSONObject(0).getString("subs_id");
                                planID = jsonArray.getJSONObject(0).getString("plan_id");
                                subsMethod = jsonArray.getJSONObject(0).getString("subs_method");

                                String status = jsonArray.getJSONObject(0).getString("status");
                                String payload = jsonArray.getJSONObject(0).getString("payload");
                                // Saved for other screens: btn_pro and FlexiPlan compare the
                                // status with "Active".
                                value.setInt("vehiclecount",count);
                                value.setValue("status", status);
                                value.setValue("payload", payload);
                                // Inactive and Cancelled both hide the cancel button and show the
                                // canceled label in red. Any other status, including Active or an
                                // unknown value, shows the cancel button in dark green.
                                if (status.equalsIgnoreCase("Inactive")) {
                                    btn_cancel.setVisibility(View.GONE);
                                    canceled.setVisibility(View.VISIBLE);
                                    tv8.setTextColor(Color.RED);
                                } else if (status.equalsIgnoreCase("Cancelled")) {
                                    btn_cancel.setVisibility(View.GONE);
                                    canceled.setVisibility(View.VISIBLE);
                                    tv8.setTextColor(Color.RED);
                                } else {
                                    tv8.setTextColor(getResources().getColor(R.color.darkgreen));
                                    btn_cancel.setVisibility(View.VISIBLE);
                                    canceled.setVisibility(View.GONE);
                                }
                                tv1 = findViewById(R.id.tv1);
                                tv2 = findViewById(R.id.tv2);
                                tv4 = findViewById(R.id.tv4);
                                tv5 = findViewById(R.id.tv5);
                                tv6 = findViewById(R.id.tv6);
                                tv7 = findViewById(R.id.tv7);
                                tv1.setText(plan_name);
                                tv2.setText(vehicle_count + " " + getString(R.string.units1));
                                // Only the exact text "Yearly" gets the per-year suffix. Any other
                                // recurring value, e.g. "Monthly" or "yearly", is shown per month.
                                if (recurr.equals("Yearly")) {
                                    tv4.setText(paidAmount + " " + getString(R.string.peryear));
                                } else {
                                    tv4.setText(paidAmount + " " + getString(R.string.permonth));
                                }


                                // getDate turns the seconds values into dd-MMM-yyyy text, or "Nil"
                                // if they cannot be parsed.
                                tv6.setText(getDate(start_date));
                                tv7.setText(getDate(next_date));

                                // A status other than these three leaves tv8's text as the layout
                                // or an earlier fetch set it.
                                if (status.equalsIgnoreCase("Active")) {
                                    tv8.setText(R.string.active);
                                } else if (status.equalsIgnoreCase("Inactive")) {
                                    tv8.setText(R.string.inactive);
                                } else if (status.equalsIgnoreCase("Cancelled")) {
                                    tv8.setText(R.string.cancelled);
                                }



                            } catch (
                                    JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // No plan was found, so both cancel controls are hidden and "New" is
                            // stored. Because of that, btn_pro and FlexiPlan will let the user
                            // pick a plan.
                            btn_cancel.setVisibility(View.GONE);
                            canceled.setVisibility(View.GONE);
                            value.setValue("status", "New");

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the dialog; labels and stored values keep
                // what they had.
                try {
                    progress_dialog.dismiss();
                } catch (Exception e) {

                }

            }
        }) {
            @Override
            protected java.util.Map<String, String> getParams() {
                java.util.Map<String, String> params = new HashMap();
                params.put("user", user);
                return params;
            }
        };
        // A 10 second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strRequest);


    }

    // The server sends the timestamp in seconds
    private String getDate(String milliSeconds) {
        // Returned as is when parsing fails, e.g. for an empty, null or non-numeric value.
        String date = "Nil";
        try {
            // Surrounding spaces are trimmed. For example, " 1700000000 " becomes 1700000000
            // seconds, then 1700000000000 ms for the calendar, which is formatted in the device's
            // time zone.
            long lmilliSeconds = Long.parseLong("" + milliSeconds.trim());
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(lmilliSeconds * 1000);
            date = DateFormat.format("dd-MMM-yyyy", calendar).toString();

        } catch (Exception e) {

        }

        return date;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after both FlexiPlan and CancelSubscription return, whatever the result code, so
        // the screen shows any change made there.
        getCurrentPlan();

    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and brings Account forward. CLEAR_TOP closes any activities above
        // an Account that is already in the task instead of stacking a new one on top.
        finish();
        Intent intent = new Intent(this, Account.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action bar's up arrow takes the same path as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private void progressStuff() {
        progress_dialog = new ProgressDialog(CurrentPlan.this);
        progress_dialog.setTitle(getString(R.string.please_wait));
        progress_dialog.setMessage(getString(R.string.getting_plan));
        progress_dialog.setCancelable(false);
        // Not cancelable, so back or an outside tap cannot close it. It closes only through the
        // dismiss calls in the fetch callbacks.
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));
    }
}
