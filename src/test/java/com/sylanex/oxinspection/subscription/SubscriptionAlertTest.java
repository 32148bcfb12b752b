/*
 * Builds MainActivity, takes the first activity it starts into SubscriptionAlertActivity, and
 * checks three things: the subscribe button's text, that back leaves the notice open, and that the
 * later button closes it without starting anything.
 */
package com.sylanex.oxinspection.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With an unpaid plan the main screen opens on the plan notice; back keeps it, "later" returns to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionAlertTest {

    @Test
    public void theNoticeAppearsOnStartAndLaterDismissesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notice is built from the intent MainActivity started, so it runs exactly as the app
        // launched it.
        SubscriptionAlertActivity notice = Robolectric.buildActivity(SubscriptionAlertActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Try 3 months pilot", ((Button) notice.findViewById(R.id.btnSubscribe)).getText().toString());

        notice.onBackPressed();
        // Back is swallowed, so the notice can only be left through its buttons.
        assertFalse(notice.isFinishing());
        notice.findViewById(R.id.btn_later).performClick();
        assertTrue(notice.isFinishing());
        // Finishing uncovers the main screen beneath it instead of starting a new one.
        assertNull(shadowOf(notice).getNextStartedActivity());
    }
}
