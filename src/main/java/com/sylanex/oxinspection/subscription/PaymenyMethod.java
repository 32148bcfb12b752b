/*
 * Lets the user pick how to pay for the plan held in CurrentPlan's static fields, and shows a
 * summary of that plan. onCreate sets the free-trial price sign and the visible options from the
 * stored currency code. It then fills the summary from CurrentPlan's fields and
 * FlexiPlan.plan_type. Each of the three options posts a click report through reportClick: card
 * opens CardPayActivity, the second opens a web checkout page built by paypalPay, and the third
 * opens PilotActivity.
 */
package com.sylanex.oxinspection.subscription;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.HashMap;
import java.util.Map;

public class PaymenyMethod extends BaseActivity {
    String email;
    /**
     * pay1 to pay3 are the card, web checkout and pay-later options, matching the reports their
     * taps send.
     */
    LinearLayout pay1, pay2, pay3;
    // One queue for every tap's report, so taps do not each start a queue of their own.
    static RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_method);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        SharedValue value = new SharedValue(this);
        email = value.getValue("userEmail", "null");
        pay1 = findViewById(R.id.pay1);
        pay2 = findViewById(R.id.pay2);
        pay3 = findViewById(R.id.pay3);
        View line1 = findViewById(R.id.line1);
        View line2 = findViewById(R.id.line2);

        // Card starts the next screen before reporting, while the other two report first. Either
        // way, the report runs in the background and nothing waits for it.
        pay1.setOnClickListener(v -> {
            Intent intent = new Intent(PaymenyMethod.this, CardPayActivity.class);
            startActivity(intent);
            reportClick("Clicked card button", "Payment method screen");
        });

        pay2.setOnClickListener(v -> {
            reportClick("Clicked paypal button", "Payment method screen");
            paypalPay();
        });
        pay3.setOnClickListener(v -> {
            reportClick("Clicked paylater button", "Payment method screen");
            Intent i = new Intent(PaymenyMethod.this, PilotActivity.class);
            startActivity(i);
        });
        // Defaults to "EN", which, like any code other than "GBP" and "EURO", shows the dollar
        // price and keeps the web checkout option.
        String currency_code =value. getValue("currency_code", "EN");
        TextView tv_free = findViewById(R.id.tv_free);
        // GBP and EURO hide the web checkout option and its divider.
        if(currency_code.equals("GBP")){
            tv_free.setText("£0.00");
            pay2.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }else  if(currency_code.equals("EURO")){
            tv_free.setText("€0.00");
            pay2.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }else{
            tv_free.setText("$0.00");
            pay2.setVisibility(View.VISIBLE);
        }


        TextView tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        TextView tv3 = findViewById(R.id.tv3);
        TextView tv4 = findViewById(R.id.tv4);
        TextView tv5 = findViewById(R.id.tv5);
        TextView bill = findViewById(R.id.bill);
        RelativeLayout free = findViewById(R.id.free);
        // The "null" text means CurrentPlan's fetch found no customer. In that case the free block
        // and a billing note built from paid_amount are shown, and the regular amount is struck
        // through. For example, paid_amount "$0" gives the currently text, "$0", then the
        // will-be-charged text.
        if (CurrentPlan.customerID.equalsIgnoreCase("null")) {
            tv5.setText(getString(R.string.billingamount_currently) + " " + CurrentPlan.paid_amount + getString(R.string.will_be_charged));
            free.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.VISIBLE);
            tv4.setPaintFlags(tv4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            bill.setText(R.string.billing_amount);
            free.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
        }

        tv1.setText("" + CurrentPlan.plan_name);
        tv2.setText("" + CurrentPlan.vehicle_count);
        tv3.setText(CurrentPlan.unit_amount + " " + getString(R.string.permonth));
        // Runs after the currency step, so plan_type "2" hides the web checkout option for every
        // currency. Likewise, "3" clears the strike-through and hides the free block even for a
        // new customer.
        if (FlexiPlan.plan_type.equals("2")) {
            tv4.setText(CurrentPlan.paid_amount + getString(R.string.peryear));
            pay2.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else if (FlexiPlan.plan_type.equals("3")) {
            tv3.setText("NA");
            tv4.setText(CurrentPlan.paid_amount + " for 3 months");
            bill.setText(R.string.billing_amount);
            free.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
            pay3.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            // Clears only the strike flag and keeps the view's other paint flags.
            tv4.setPaintFlags(tv4.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            tv4.setText(CurrentPlan.paid_amount + getString(R.string.permonth));
        }
    }

    /**
     * The reply body is ignored and a failure is only logged, so a report never blocks or changes
     * the payment flow.
     */
    private void reportClick(String button, String screen) {
        // Reads the email straight from the preferences file rather than through SharedValue; it
        // is null if the key is absent.
        SharedPreferences preferences = getSharedPreferences("OXinspection", MODE_PRIVATE);
        String email = preferences.getString("userEmail", null);

        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://portal.example/notification/check_click_event.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("avd2", "" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the form fields master_email, button and screen.
                Map<String, String> params = new HashMap();
                params.put("master_email", email);
                params.put("button", button);
                params.put("screen", screen);
                return params;
            }
        };
        strRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Created lazily on the first tap and built on the application context, so the static
        // queue does not keep this activity alive.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(strRequest);
    }

    private void paypalPay() {
        // Each value is percent-encoded before it goes into the query, so spaces or symbols cannot
        // split the parameters. For example, "Pilot Plan" becomes "Pilot%20Plan" and "$0" becomes
        // "%240".
        String plan_name = Uri.encode(CurrentPlan.plan_name);
        String vehicle_count = Uri.encode(CurrentPlan.vehicle_count);
        String paid_amount = Uri.encode(CurrentPlan.paid_amount);
        String encodedEmail = Uri.encode(email);

        String url;
        // A new customer, marked by the "null" text, goes to one checkout page and an existing
        // customer to another. Both pages take the same four parameters.
        if (CurrentPlan.customerID.equalsIgnoreCase("null")) {
            url = "https://portal.example/paypal.html?email=" + encodedEmail + "&plan=" + plan_name + "&count=" + vehicle_count + "&amount=" + paid_amount;
        } else {
            url = "https://portal.example/hvi.html?email=" + encodedEmail + "&plan=" + plan_name + "&count=" + vehicle_count + "&amount=" + paid_amount;
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(PaymenyMethod.this, R.color.colorAccent));
        builder.addDefaultShareMenuItem();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(PaymenyMethod.this, Uri.parse(url));
    }

    /**
     * Generic alert with a single OK button that only dismisses it.
     */
    private void alertDialog(String msg) {
        MaterialAlertDialogBuilder alertLogin = new MaterialAlertDialogBuilder(PaymenyMethod.this);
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


    /**
     * Only finishes this screen; unlike CurrentPlan, it does not start Account.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow takes the same path as back.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
