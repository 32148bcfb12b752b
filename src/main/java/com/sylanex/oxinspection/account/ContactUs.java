package com.sylanex.oxinspection.account;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.BaseActivity;
import com.zoho.livechat.android.ZohoLiveChat;

/**
 * The contact screen the plan screens' "reach us" button and the account screen open: it tells how
 * to reach the team and opens the live chat, as the app's other contact buttons do.
 */
public class ContactUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        findViewById(R.id.btn_chat).setOnClickListener(v -> {
            ZohoLiveChat.Chat.show();
            ZohoLiveChat.Conversation.setVisibility(true);
        });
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
