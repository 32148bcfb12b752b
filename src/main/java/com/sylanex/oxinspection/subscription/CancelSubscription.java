package com.sylanex.oxinspection.subscription;

import android.os.Bundle;
import android.widget.TextView;

import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.BaseActivity;

/**
 * Cancelling a plan, a stand-in: plans cannot be sold or cancelled in this build, so this screen
 * cancels nothing. It says so, and OK returns to CurrentPlan, which reloads the plan on any result.
 */
public class CancelSubscription extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_stand_in);
        ((TextView) findViewById(R.id.message)).setText(R.string.cancel_subscription_stand_in);
        findViewById(R.id.btn_ok).setOnClickListener(v -> finish());
    }
}
