/*
 * Walks the plan screens from Account to CurrentPlan, FlexiPlan and PilotActivity against a
 * backend that answers with no paid plan. setUp saves the owner's email, which every screen and
 * request uses. openPlan leaves the built CurrentPlan in a field for the later steps. The tests
 * cover the plan shown and back navigation, the pilot form's required fields and its refused
 * insertSubscription call, and the refusal shown offline. Status changes arrive asynchronously, so
 * each test waits on the stored status before it taps anything.
 */
package com.sylanex.oxinspection.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyLog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.Replies;
import com.sylanex.oxinspection.account.Account;
import com.sylanex.oxinspection.util.SharedValue;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;

/** The plan screens against the backend replacement, which sells no plan. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /**
     * Used both as the saved user email and as the user in the direct getSubscription query.
     */
    private static final String OWNER = "plan.owner@fleet.test";
    private SharedValue shared;
    /**
     * Set by openPlan; each test must call it before using the field.
     */
    private CurrentPlan plan;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        VolleyLog.DEBUG = true; // Volley then logs every answered call with its response code
        shared = new SharedValue(RuntimeEnvironment.getApplication());
        shared.setValue("userEmail", OWNER);
    }

    private void openPlan() {
        Account account = Robolectric.buildActivity(Account.class).setup().get();
        account.findViewById(R.id.plan).performClick();
        // The intent Account started is passed to the build so CurrentPlan receives its extras.
        plan = Robolectric.buildActivity(CurrentPlan.class, shadowOf(account).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theCurrentPlanIsTheUnpaidAnswerAndBackReturnsToTheAccountScreen() throws Exception {
        shared.setValue("status", "Active"); // left from an earlier answer: the backend's answer replaces it
        openPlan();
        // The backend answer writes status asynchronously; waiting for New ensures the views below
        // show that answer and not the stale Active.
        assertTrue(Backend.await(() -> shared.getValue("status", null).equals("New")));
        assertEquals("No plan", ((TextView) plan.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Not subscribed", ((TextView) plan.findViewById(R.id.tv8)).getText().toString());
        // With no plan there is nothing to cancel, so the cancel button is removed.
        assertEquals(View.GONE, plan.findViewById(R.id.btn_cancel).getVisibility());

        plan.onBackPressed();
        Intent back = shadowOf(plan).getNextStartedActivity();
        assertEquals(Account.class.getName(), back.getComponent().getClassName());
        // assertEquals on getFlags requires FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(plan.isFinishing());
    }

    @Test
    public void thePilotIsAskedForAndRefusedAndNothingBecomesActive() throws Exception {
        openPlan();
        // Comparing from the literal side keeps the poll working while status is still unset and
        // reads as null.
        assertTrue(Backend.await(() -> "New".equals(shared.getValue("status", null))));
        plan.findViewById(R.id.btn_pro).performClick();
        FlexiPlan flexi = Robolectric.buildActivity(FlexiPlan.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        flexi.findViewById(R.id.end_user).performClick();
        // The license link is opened as a URL intent; only its data string is compared.
        assertEquals("https://vendor.example/legal/end-user-license-agreement.html",
                shadowOf(flexi).getNextStartedActivity().getDataString());
        flexi.findViewById(R.id.btn_pilot).performClick();
        PilotActivity pilot = Robolectric.buildActivity(PilotActivity.class, shadowOf(flexi).getNextStartedActivity()).setup().get();

        pilot.findViewById(R.id.start_pilot).performClick();
        // A tap with every field empty reports Required on the first layout, til1; all four fields
        // are then filled and the tap repeated.
        assertEquals("Required", ((TextInputLayout) pilot.findViewById(R.id.til1)).getError().toString());
        ((TextInputEditText) pilot.findViewById(R.id.et1)).setText("Pat Owner");
        ((TextInputEditText) pilot.findViewById(R.id.et2)).setText("pat@fleet.test");
        ((TextInputEditText) pilot.findViewById(R.id.et3)).setText("Fleet Ltd");
        ((TextInputEditText) pilot.findViewById(R.id.et4)).setText("1 Depot Road");
        pilot.findViewById(R.id.start_pilot).performClick();

        Intent main = shadowOf(pilot).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The pilot sends the user to MainActivity with subscribe=yes before the backend has
        // answered.
        assertEquals("yes", main.getStringExtra("subscribe"));
        String url = "https://subscription-api.example/hvimv01_subscription.asmx/insertSubscription";
        // Waits until at least one insertSubscription reply is logged; every logged code must then
        // be 403, so each attempt was refused.
        assertTrue(Backend.await(() -> !Replies.codes(url).isEmpty()));
        assertTrue(Replies.codes(url).stream().allMatch(code -> code == 403));
        // Queried straight from the backend, the owner's subscription list is still empty after
        // the refused insert.
        assertEquals(0, new JSONArray(Backend.call("POST", "https://api-host.example/hvimv01_subscription.asmx/getSubscription",
                new FormBody.Builder().add("user", OWNER).build())).length());
        // The default of New lets an absent status pass, so only a stored Active fails.
        assertNotEquals("Active", shared.getValue("status", "New"));

        // The main screen the pilot returns to still shows the unpaid-plan notice first.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The pilot's own intent, subscribe extra included, is reused to build MainActivity, and
        // the first screen it starts is still the plan notice.
        assertEquals(SubscriptionAlertActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePilotIsNotAskedForOffline() throws Exception {
        openPlan();
        // A null active network makes the device appear offline to any code that asks
        // ConnectivityManager.
        shadowOf(plan.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        plan.findViewById(R.id.btn_pro).performClick();
        FlexiPlan flexi = Robolectric.buildActivity(FlexiPlan.class, shadowOf(plan).getNextStartedActivity()).setup().get();
        flexi.findViewById(R.id.btn_pilot).performClick();
        // No screen is started; the refusal appears only as the message of the latest dialog.
        assertNull(shadowOf(flexi).getNextStartedActivity());
        assertEquals("Connect to the internet and try again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
