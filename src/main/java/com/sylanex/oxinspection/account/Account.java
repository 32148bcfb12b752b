package com.sylanex.oxinspection.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.subscription.CurrentPlan;
import com.sylanex.oxinspection.subscription.PaymenyMethod;
import com.sylanex.oxinspection.util.BaseActivity;

/**
 * The account screen, reached from the main screen: the current plan, the payment method, the
 * manual sync and contact open from here. CurrentPlan's back button returns to it.
 */
public class Account extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        findViewById(R.id.plan).setOnClickListener(v -> startActivity(new Intent(this, CurrentPlan.class)));
        findViewById(R.id.payment).setOnClickListener(v -> startActivity(new Intent(this, PaymenyMethod.class)));
        findViewById(R.id.sync).setOnClickListener(v -> startActivity(new Intent(this, SyncData.class)));
        findViewById(R.id.contact).setOnClickListener(v -> startActivity(new Intent(this, ContactUs.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
