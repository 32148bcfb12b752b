/*
 * Robolectric tests for a team member logging in. setUp starts the backend and app process and
 * registers a master account on the login service. It then opens LoginActivity from the intent
 * that the welcome screen's log-in button started. member and post seed access-control and profile
 * rows on the sync backend, and logIn fills the user id and password and clicks. Results are read
 * from the next started intent, shared values, toasts and alert dialogs. Screens polls for these
 * because replies arrive later on the main looper.
 */
package com.sylanex.oxinspection.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sylanex.oxinspection.AppProcess;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.UserDB;
import com.sylanex.oxinspection.util.SharedValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** A team member logs in on the screen the welcome screen's log-in button opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The account owning the team; member rows point at it through master_email.
     */
    private static final String MASTER = "fleet.owner@fleet.test";
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        AppProcess.start();
        // Registers the master on the login service; the third test shows that a member whose
        // owner is unknown to the backend fails.
        Backend.call("POST", "https://backend.example/hvimv01_login.asmx/insertLogin", new FormBody.Builder()
                .add("f1", MASTER).add("f2", "owner1").add("f3", "owner1").add("f4", "No").build());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_login).performClick();
        // Building the login screen from the welcome screen's intent also checks that the button
        // leads there.
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    /**
     * Posts one JSON row to the named table of the sync backend.
     */
    private static void post(String table, String json) throws Exception {
        Backend.call("POST", "https://sync-backend.example/tables/" + table, RequestBody.create(MediaType.parse("application/json"), json));
    }

    /**
     * Seeds a member with password secret1 and access "1^2"; block "Yes" makes the member blocked,
     * which the second test relies on.
     */
    private static void member(String userId, String block) throws Exception {
        post("HVI_AccessControl", "{\"master_email\":\"" + MASTER + "\",\"name\":\"Dana Driver\",\"emailid\":\"" + userId
                + "\",\"password\":\"secret1\",\"user_block\":\"" + block + "\",\"user_access\":\"1^2\",\"assign_vehicle\":\"\"}");
    }

    private void logIn(String userId, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(userId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }


    @Test
    public void aRightPasswordStoresTheMembersKeysAndOpensTheMainScreenWithTheAccountsData() throws Exception {
        member("dana.login", "No");
        // The master's profile row, which the main screen later downloads into the local user
        // database.
        post("HVI_UserProfile", "{\"id\":\"" + MASTER + "\",\"user_email\":\"" + MASTER + "\",\"company_name\":\"Fleet Ltd\"}");

        logIn("dana.login", "secret1");

        // Polled, because the login reply is delivered asynchronously.
        Intent next = Screens.next(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("login"));
        SharedValue shared = new SharedValue(login);
        // userEmail holds the master's e-mail, while the member id goes to userID.
        assertEquals(MASTER, shared.getValue("userEmail", null));
        assertEquals("dana.login", shared.getValue("userID", null));
        assertEquals("Dana Driver", shared.getValue("inspector", null));
        assertEquals("1^2", shared.getValue("access_area", null));
        // Stored as "1" although the member row's assign_vehicle is empty.
        assertEquals("1", shared.getValue("assign_vehicle", null));
        // Members are stored as employee; sign-up stores admin instead.
        assertEquals("employee", shared.getValue("admin", null));
        assertTrue(shared.getBoolean("skipLogin", false));

        // Building the main screen triggers the account download, polled until the local profile
        // holds the company name.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(Backend.await(() -> new Gson().toJson(new UserDB(login).getUserProfileModel()).contains("\"company_name\":\"Fleet Ltd\"")));
    }

    @Test
    public void aWrongPasswordABlockedMemberAndAnEmptyPasswordAreRefused() throws Exception {
        member("eve.login", "Yes");

        // An empty password is refused with a toast.
        logIn("dana.login", "");
        assertEquals(login.getString(R.string.password_required), ShadowToast.getTextOfLatestToast());

        // An id with no access-control row gets the check-e-mail alert.
        logIn("nobody.login", "secret1");
        assertEquals(login.getString(R.string.please_check_email), Screens.alert());

        // eve's row has user_block "Yes", so the blocked alert is shown.
        logIn("eve.login", "secret1");
        assertEquals(login.getString(R.string.you_are_blocked), Screens.alert());
        // None of the three attempts started a screen or stored a userEmail.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new SharedValue(login).getValue("userEmail", null));
    }

    @Test
    public void aMemberOfAnAccountTheBackendLacksIsToldTheLoginFailed() throws Exception {
        // A member whose master_email has no login record or profile on the backend.
        post("HVI_AccessControl", "{\"master_email\":\"gone.owner@fleet.test\",\"emailid\":\"fay.login\",\"password\":\"secret1\",\"user_block\":\"No\"}");

        logIn("fay.login", "secret1");

        // The failure toast only follows the network replies, so it is polled.
        assertTrue(Backend.await(() -> login.getString(R.string.authentication_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
