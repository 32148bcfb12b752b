/*
 * Shows a subscription prompt that the back button cannot dismiss, so the user leaves only through
 * one of its buttons. On creation it tints seven icons black, wires a chat button to the live chat
 * window, and reads the stored user profile to choose the subscribe button's label. Subscribe
 * closes this screen and opens FlexiPlan, and later just closes it.
 */
package com.sylanex.oxinspection.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.UserDB;
import com.sylanex.oxinspection.userprofile.HVI_UserProfile;
import com.sylanex.oxinspection.util.BaseActivity;
import com.zoho.livechat.android.ZohoLiveChat;

public class SubscriptionAlertActivity extends BaseActivity {

    /**
     * Overriding without calling super swallows the back press, so the screen stays open until a
     * button is used.
     */
    @Override
    public void onBackPressed() {
        // Do nothing in On Back Pressed
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subsription_dialog_alert);
        ImageView i1 = findViewById(R.id.i1);
        ImageView i2 = findViewById(R.id.i2);
        ImageView i3 = findViewById(R.id.i3);
        ImageView i4 = findViewById(R.id.i4);
        ImageView i5 = findViewById(R.id.i5);
        ImageView i6 = findViewById(R.id.i6);
        ImageView i7 = findViewById(R.id.i7);
        // SRC_ATOP paints only the drawable's opaque pixels black and keeps transparent ones, so
        // each icon keeps its shape.
        i1.setColorFilter(i1.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
        i2.setColorFilter(i2.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
        i3.setColorFilter(i3.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
        i4.setColorFilter(i4.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
        i5.setColorFilter(i5.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
        i6.setColorFilter(i6.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);
        i7.setColorFilter(i7.getContext().getResources().getColor(R.color.black), android.graphics.PorterDuff.Mode.SRC_ATOP);

        Button subscribe = findViewById(R.id.btnSubscribe);
        Button later = findViewById(R.id.btn_later);
        Button btn_chat = findViewById(R.id.btn_chat);
        btn_chat.setOnClickListener(view -> {
            // Opens the chat and makes the conversation visible; this screen stays open
            // underneath.
            ZohoLiveChat.Chat.show();
            ZohoLiveChat.Conversation.setVisibility(true);

        });
        // Offer the 3 months pilot unless the vehicle count is 1-100
        HVI_UserProfile user_profile = new UserDB(this).getUserProfileModel();

        String user_prefix = user_profile.getPrefix();

        String licanced_vehicle_count = user_profile.getVehicle_count();
        // The compare is exact and the null test comes first: "1-100" keeps the layout's default
        // label, while null or any other value, e.g. "101-500", shows the pilot text. Either label
        // leads to the same FlexiPlan screen.
        if (licanced_vehicle_count == null || !licanced_vehicle_count.equals("1-100")) {
            subscribe.setText("Try 3 months pilot");
        }
        subscribe.setOnClickListener(v -> {
            // Finishing first takes this prompt off the back stack, so backing out of FlexiPlan
            // does not return here.
            finish();
            Intent toSubscription = new Intent(SubscriptionAlertActivity.this, FlexiPlan.class);
            startActivity(toSubscription);
        });
        later.setOnClickListener(v -> finish());
    }
}
