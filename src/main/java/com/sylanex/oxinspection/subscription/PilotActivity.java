/*
 * Collects a name, email, company and address for a pilot subscription, checks them, and posts a
 * subscription record to a remote web service before returning to the main screen. The start
 * button's handler runs the checks in order and stops at the first failure, so only checked input
 * reaches insertSubscription. insertSubscription reads the signed-in account email from the
 * "OXinspection" preferences and plan details from CurrentPlan's static fields, builds a
 * three-month activation window, and queues a form POST through Volley. The activity finishes and
 * opens MainActivity right after queuing, without waiting for the reply.
 */
package com.sylanex.oxinspection.subscription;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PilotActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paylater);
        TextInputEditText et1 = findViewById(R.id.et1);
        TextInputEditText et2 = findViewById(R.id.et2);
        TextInputEditText et3 = findViewById(R.id.et3);
        TextInputEditText et4 = findViewById(R.id.et4);
        TextInputLayout til1 = findViewById(R.id.til1);
        TextInputLayout til2 = findViewById(R.id.til2);
        TextInputLayout til3 = findViewById(R.id.til3);
        Button start_pilot = findViewById(R.id.start_pilot);
        // Checks run name, then email, then company, and each validator marks and focuses its own
        // field, so an early return leaves focus on the first bad field. The company reuses the
        // non-empty name check, and the address is not checked, so it may be empty.
        start_pilot.setOnClickListener(v -> {
            String name = et1.getText().toString();
            String email = et2.getText().toString();
            String company = et3.getText().toString();
            String address = et4.getText().toString();
            if (!validateFirstName(name, til1, et1)) {
                return;
            } else if (!validateEmail(email, til2, et2)) {
                return;
            } else if (!validateFirstName(company, til3, et3)) {
                return;
            }
            insertSubscription(name, email, company, address);
        });
    }

    public void insertSubscription(String name, String email, String company, String address) {
        SharedPreferences settings = getSharedPreferences("OXinspection", Context.MODE_PRIVATE);
        // Null when the key was never stored; the value is sent as-is in f1.
        String userEmail = settings.getString("userEmail", null);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        // Timestamps are Unix seconds written as decimal strings; integer division drops the
        // milliseconds, e.g. 1700000000999 ms becomes "1700000000".
        String current = "" + calendar.getTimeInMillis() / 1000L;
        Calendar endDate = Calendar.getInstance();
        // Adding months clamps the day when the target month is shorter, e.g. 30 November plus 3
        // months lands on the last day of February, and the end is that moment in seconds.
        endDate.add(Calendar.MONTH, 3);
        String end = "" + endDate.getTimeInMillis() / 1000L;

        String url = "https://subscription-api.example/hvimv01_subscription.asmx/insertSubscription";
        // Both callbacks are empty, so the outcome of the POST never reaches this screen.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("f1", userEmail); // Master Email
                params.put("f2", CurrentPlan.plan_name);
                params.put("f3", CurrentPlan.vehicle_count); // Vehicle Capping
                params.put("f4", CurrentPlan.unit_amount); // Plan Amount
                params.put("f5", CurrentPlan.paid_amount); // Amount paid
                params.put("f6", "USD"); // Currency
                params.put("f7", "3 months"); // Subscription Frequency
                params.put("f8", current); // Subscription Activation Date
                params.put("f9", end); // Subscription End Date
                params.put("f10", company + " - " + address); // Company Address
                params.put("f11", email); // Customer Email
                params.put("f12", CurrentPlan.planID); // Plan ID
                params.put("f13", "Stripe OXinspection Android"); // Payment Method
                params.put("f14", "Active"); // Status
                params.put("f15", "method");
                params.put("f16", name); // Customer Name
                return params;
            }
        };
        // The first attempt times out after 10000 ms, and each default retry stretches the timeout
        // by the default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call creates a fresh queue with its own dispatcher threads.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(stringRequest);
        // Nothing here cancels the queued request when the activity finishes.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the back stack, the activities above it
        // are removed and it receives this intent, along with the "subscribe" extra set to "yes".
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("subscribe", "yes");
        startActivity(intent);

    }

    private boolean validateEmail(String email, TextInputLayout til, TextInputEditText et) {
        if (email.trim().isEmpty()) {
            til.setError(getString(R.string.required));
            et.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            til.setError(getString(R.string.invalidemail));
            et.requestFocus();
        } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            til.setErrorEnabled(false);
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Only blankness is checked: "   " counts as empty after trim, and any other text passes and
     * clears the error.
     */
    private boolean validateFirstName(String FirstName, TextInputLayout til, TextInputEditText et) {
        if (FirstName.trim().isEmpty()) {
            til.setError(getString(R.string.required));
            et.requestFocus();
            return false;
        } else {
            til.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Shows a dialog with the given message whose only button dismisses it.
     */
    private void alertDialog(String status) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(status);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setPositiveButton(getString(R.string.ok), (dialog, arg1) -> dialog.dismiss());
        builder.show();
    }
}
