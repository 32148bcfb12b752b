/*
 * Opens Account with a saved user email and follows its payment and plan buttons into
 * PaymenyMethod, CardPayActivity, CurrentPlan and CancelSubscription. Each step feeds the intent
 * the previous screen started into the next Robolectric build, then checks what a tap starts,
 * finishes or returns. The pay2 tap must open a browser URL that carries the URL-encoded email,
 * and the click-event endpoint's reply codes are read through Replies. A second test stores a GBP
 * currency_code and checks the zero price in pounds and the hidden pay2 button.
 */
package com.sylanex.oxinspection.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyLog;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.Replies;
import com.sylanex.oxinspection.account.Account;
import com.sylanex.oxinspection.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The payment methods: card and cancel reach stand-ins that take and cancel nothing; PayPal opens the browser tab. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Built in every setUp after the user email is saved; both the payment and the plan paths
     * start from it.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        VolleyLog.DEBUG = true; // Volley then logs every answered call with its response code
        // The email has to be stored before Account is built, because it later appears in the
        // browser URL.
        new SharedValue(RuntimeEnvironment.getApplication()).setValue("userEmail", "pay.owner@fleet.test");
        account = Robolectric.buildActivity(Account.class).setup().get();
    }

    private PaymenyMethod openPayment() {
        account.findViewById(R.id.payment).performClick();
        // The intent Account started is passed to the build so PaymenyMethod receives whatever
        // extras Account put on it.
        return Robolectric.buildActivity(PaymenyMethod.class, shadowOf(account).getNextStartedActivity()).setup().get();
    }

    @Test
    public void cardAndCancelReachTheirStandInsPaypalOpensTheBrowserTabAndEachTapIsReported() throws Exception {
        PaymenyMethod payment = openPayment();
        payment.findViewById(R.id.pay1).performClick();
        CardPayActivity card = Robolectric.buildActivity(CardPayActivity.class, shadowOf(payment).getNextStartedActivity()).setup().get();
        // The card screen's OK only closes it; the assertion below checks it finishes.
        card.findViewById(R.id.btn_ok).performClick();
        assertTrue(card.isFinishing());

        payment.findViewById(R.id.pay2).performClick();
        Intent tab = shadowOf(payment).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The @ of the email is encoded as %40 in the query; the plan value after plan= is not
        // checked.
        assertTrue(tab.getDataString().startsWith("https://portal.example/paypal.html?email=pay.owner%40fleet.test&plan="));
        // Exactly two 200 replies are expected, one for each reported tap (card and browser), and
        // the list equality fixes both their count and their order.
        assertTrue(Backend.await(() -> Replies.codes("https://portal.example/notification/check_click_event.php").equals(List.of(200, 200))));

        account.findViewById(R.id.plan).performClick();
        CurrentPlan plan = Robolectric.buildActivity(CurrentPlan.class, shadowOf(account).getNextStartedActivity()).setup().get();
        plan.findViewById(R.id.btn_cancel).performClick();
        ShadowActivity.IntentForResult cancelIntent = shadowOf(plan).getNextStartedActivityForResult();
        // CurrentPlan opens the cancel screen for a result, with request code 201.
        assertEquals(201, cancelIntent.requestCode);
        CancelSubscription cancel = Robolectric.buildActivity(CancelSubscription.class, cancelIntent.intent).setup().get();
        cancel.findViewById(R.id.btn_ok).performClick();
        assertTrue(cancel.isFinishing());
        // RESULT_CANCELED is also an Activity's default result, so this holds whenever OK sets no
        // other result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
    }

    @Test
    public void poundsAreShownAndPaypalHiddenForAPoundCurrency() {
        // Written before the payment screen is built, so PaymenyMethod sees GBP during its setup.
        new SharedValue(account).setValue("currency_code", "GBP");
        PaymenyMethod payment = openPayment();
        // With GBP the free price reads £0.00 and the pay2 option is removed from the layout with
        // GONE.
        assertEquals("£0.00", ((TextView) payment.findViewById(R.id.tv_free)).getText().toString());
        assertEquals(View.GONE, payment.findViewById(R.id.pay2).getVisibility());
    }
}
