/*
 * Robolectric tests for the contact-number screen that follows sign-up. setUp starts the
 * in-process backend, stores the logged-in e-mail in shared values and inserts the account's
 * profile row in the local user database. It then launches the screen with an inspector extra.
 * submit drives both spinners and the contact field and clicks the button. One test follows an
 * accepted entry through the backend profile sync into the main screen's new-inspection list. The
 * other checks that a missing role or a short number is refused and nothing is started.
 */
package com.sylanex.oxinspection.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB1;
import com.sylanex.oxinspection.database.UserDB;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist1;
import com.sylanex.oxinspection.userprofile.HVI_UserProfile;
import com.sylanex.oxinspection.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Completing the profile after sign-up, on the contact-number screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactNumberTest {

    /**
     * Template id the main screen should download for a new account and show first on its
     * new-inspection page.
     */
    private static final String LIBRARY_FORM = "library-en-daily-vehicle";
    /**
     * Backend row of this account's profile, polled to see what the screen synced.
     */
    private static final String PROFILE = "https://sync-backend.example/tables/HVI_UserProfile/cy.contact@fleet.test";
    private ContactNumber screen;

    @Before
    public void setUp() throws Exception {
        // Started before the profile insert and the launch, so requests made during setup() have a
        // backend to reach.
        Backend.start();
        // The device as the sign-up leaves it: logged in, with the new account's profile row.
        new SharedValue(RuntimeEnvironment.getApplication()).setValue("userEmail", "cy.contact@fleet.test");
        HVI_UserProfile profile = new HVI_UserProfile();
        profile.setmId("cy.contact@fleet.test");
        profile.setUser_email("cy.contact@fleet.test");
        profile.setInspector_name("Cy Owner");
        new UserDB(RuntimeEnvironment.getApplication()).insert(profile);
        // The inspector extra carries the name from sign-up; the first test expects it back as
        // inspector_name in the synced profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactNumber.class).putExtra("inspector", "Cy Owner");
        // setup() runs create, start and resume, so the spinners, field and button exist before
        // submit.
        screen = Robolectric.buildActivity(ContactNumber.class, intent).setup().get();
    }

    /**
     * Role and country are spinner positions, not values: role 0 is refused as "Select Role", role
     * 1 syncs as custom2 "Owner", and country 3 syncs as "United Kingdom (+44)" with currency GBP.
     */
    private void submit(int role, int country, String contact) {
        ((Spinner) screen.findViewById(R.id.sp_role)).setSelection(role);
        ((Spinner) screen.findViewById(R.id.sp_country)).setSelection(country);
        ((EditText) screen.findViewById(R.id.contact)).setText(contact);
        screen.findViewById(R.id.btn).performClick();
    }

    @Test
    public void theProfileIsUpdatedAndTheMainScreenOpens() throws Exception {
        // Role 1, country 3 and an eleven-digit number make the accepted case.
        submit(1, 3, "07700900123");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sign_up", next.getStringExtra("login"));
        // The currency code follows the country choice: position 3 gives GBP.
        assertEquals("GBP", new SharedValue(screen).getValue("currency_code", null));
        // The profile sync is asynchronous, so the row is polled until all four fields appear
        // together.
        assertTrue(Backend.await(() -> {
            String row = Backend.call("GET", PROFILE, null);
            return row != null && row.contains("\"contact\":\"07700900123\"") && row.contains("\"inspector_name\":\"Cy Owner\"")
                    && row.contains("\"country\":\"United Kingdom (+44)\"") && row.contains("\"custom2\":\"Owner\"");
        }));

        // The main screen fetches the new account's data: its New inspection page lists the library form.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits until the template is in the local checklist database, so the list is read only
        // after the download.
        assertTrue(Backend.await(() -> LIBRARY_FORM.equals(new ChecklistDB1(main).getTemplateModel(LIBRARY_FORM).getmId())));
        // RoboMenu gives onCreateOptionsMenu a menu to inflate into, so the page item can be
        // selected as a tap would.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.page_new_inspection));
        // Idles the main looper so the page switch and its list adapter finish before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView forms = main.findViewById(R.id.mlistView);
        assertEquals(LIBRARY_FORM, ((HVI_Checklist1) forms.getAdapter().getItem(0)).getmId());
    }

    @Test
    public void aMissingRoleOrAShortNumberIsRefused() {
        // Role 0 with a valid number, so the role check is what refuses it.
        submit(0, 3, "07700900123");
        assertEquals("Select Role", ShadowToast.getTextOfLatestToast());

        // A valid role with only four digits, so the number check refuses it.
        submit(1, 3, "0770");
        assertEquals(screen.getString(R.string.invalid_contact_number), ShadowToast.getTextOfLatestToast());
        EditText contact = screen.findViewById(R.id.contact);
        // Index 0 of getCompoundDrawables is the start (left) drawable, which turns red on the
        // refusal.
        assertEquals(R.drawable.ic_contact_red, shadowOf(contact.getCompoundDrawables()[0]).getCreatedFromResId());
        // Neither refused submit started another activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
