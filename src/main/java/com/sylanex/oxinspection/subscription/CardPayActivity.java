package com.sylanex.oxinspection.subscription;

import android.os.Bundle;
import android.widget.TextView;

import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.BaseActivity;

/**
 * Card payment, a stand-in: card payments cannot be had in this build, so this screen takes no
 * card and charges nothing. It says so, and OK goes back to the payment methods.
 */
public class CardPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_stand_in);
        ((TextView) findViewById(R.id.message)).setText(R.string.card_pay_stand_in);
        findViewById(R.id.btn_ok).setOnClickListener(v -> finish());
    }
}
