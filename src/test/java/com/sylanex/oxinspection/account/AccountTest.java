/*
 * Goes from the main screen's menu to the account screen, and from its contact button to the
 * contact screen. Each step builds the next activity from the intent the previous one started.
 */
package com.sylanex.oxinspection.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account screen opens from the main screen's menu; contact opens from it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void contactIsReachedFromTheMainScreenThroughTheAccountScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen first starts a plan notice. It is taken off the queue here, so the next
        // read returns the account screen's intent.
        shadowOf(main).getNextStartedActivity(); // the unpaid-plan notice
        shadowOf(main).clickMenuItem(R.id.place_account);
        // Built from the intent the menu item started, so the account screen gets whatever extras
        // the main screen passes.
        Account account = Robolectric.buildActivity(Account.class, shadowOf(main).getNextStartedActivity()).setup().get();

        account.findViewById(R.id.contact).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        // Compares class names because the intent names its target only through its component.
        assertEquals(ContactUs.class.getName(), next.getComponent().getClassName());
        ContactUs contact = Robolectric.buildActivity(ContactUs.class, next).setup().get();
        // isShown is true only when the chat button and all its ancestors are visible in an
        // attached window, so this checks that the contact screen actually rendered.
        assertTrue(((TextView) contact.findViewById(R.id.btn_chat)).isShown());
    }
}
