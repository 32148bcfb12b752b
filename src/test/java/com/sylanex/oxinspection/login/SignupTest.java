/*
 * Robolectric tests for creating an account from the welcome screen's sign-up button. setUp starts
 * the backend and app process and opens SignupActivity from the intent that the welcome button
 * started. signUp fills the name, e-mail and password fields, clicks, and idles the main looper.
 * The tests check the next screen, the shared values and what the login service and sync tables
 * recorded. They cover field validation, an e-mail already registered with FirebaseAuth, a retry
 * after the backend was down, and a Google sign-in result fed back through receiveResult.
 */
package com.sylanex.oxinspection.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.sylanex.oxinspection.AppProcess;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.SharedValue;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;

/** Signing up with name, e-mail and password, from the welcome screen's sign-up button. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    /**
     * The screen under test, rebuilt by setUp before each test.
     */
    private SignupActivity signup;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        AppProcess.start();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_signup).performClick();
        signup = Robolectric.buildActivity(SignupActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    private void signUp(String name, String email, String password) {
        ((EditText) signup.findViewById(R.id.inputName)).setText(name);
        ((EditText) signup.findViewById(R.id.email)).setText(email);
        ((EditText) signup.findViewById(R.id.password1)).setText(password);
        signup.findViewById(R.id.sign_up_button).performClick();
        // Runs posted main-looper work so validation errors and toasts can be read straight after
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void aNewAccountIsRecordedAndTheContactScreenOpens() throws Exception {
        // The mixed-case e-mail is expected to be stored lower-cased.
        signUp("Ada Owner", "Ada.Signup@Fleet.test", "secret1");

        Intent next = Screens.next(signup);
        assertEquals(ContactNumber.class.getName(), next.getComponent().getClassName());
        assertEquals("Ada Owner", next.getStringExtra("inspector"));
        SharedValue shared = new SharedValue(signup);
        assertEquals("ada.signup@fleet.test", shared.getValue("userEmail", null));
        // Sign-up marks the account as admin; member logins store employee.
        assertEquals("admin", shared.getValue("admin", null));
        assertTrue(shared.getBoolean("skipLogin", false));

        // Asks the login service for the new user; the first element of the JSON array it returns
        // must not be blocked.
        String login = Backend.call("POST", "https://backend.example/hvimv01_login.asmx/getLoginByuser",
                new FormBody.Builder().add("user", "ada.signup@fleet.test").build());
        assertEquals("No", new JSONArray(login).getJSONObject(0).getString("blocked"));
        String tables = "https://sync-backend.example/tables/";
        // The settings and profile rows are created asynchronously, so both are polled until
        // present.
        assertTrue(Backend.await(() -> Backend.call("GET", tables + "HVI_Settings/ada.signup@fleet.test", null) != null
                && Backend.call("GET", tables + "HVI_UserProfile/ada.signup@fleet.test", null) != null));
        // The default settings carry report prefix OX, and the profile carries the entered name.
        assertTrue(Backend.call("GET", tables + "HVI_Settings/ada.signup@fleet.test", null).contains("\"report_prefix\":\"OX\""));
        assertTrue(Backend.call("GET", tables + "HVI_UserProfile/ada.signup@fleet.test", null).contains("\"inspector_name\":\"Ada Owner\""));
    }

    @Test
    public void emptyOrMalformedFieldsAndATakenEmailAreRefused() throws Exception {
        // An empty name sets the required error on the name layout.
        signUp("", "bo.signup@fleet.test", "secret1");
        assertEquals(signup.getString(R.string.required), ((TextInputLayout) signup.findViewById(R.id.til1)).getError());

        // An address the screen rejects: the e-mail field's start icon turns red and an alert
        // explains why.
        signUp("Bo", "bo@fleet", "secret1");
        TextInputLayout email = signup.findViewById(R.id.til2);
        assertEquals(R.drawable.ic_email_login_red, shadowOf(email.getStartIconDrawable()).getCreatedFromResId());
        assertEquals(signup.getString(R.string.email_invalid), Screens.alert());

        // Registering the address with FirebaseAuth first sends the next sign-up down the
        // taken-e-mail path.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken.signup@fleet.test", "secret1");
        signUp("Bo", "taken.signup@fleet.test", "secret1");
        assertEquals(signup.getString(R.string.email_exist), ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts started a screen.
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void aSignUpTheBackendDidNotRecordCanBeDoneAgain() throws Exception {
        // With the backend stopped, the attempt ends in the network toast; after the restart the
        // same details succeed, so the failed attempt does not block a retry.
        Backend.stop();
        signUp("Rita Owner", "rita.signup@fleet.test", "secret1");
        assertTrue(Backend.await(() -> signup.getString(R.string.network_toast).equals(ShadowToast.getTextOfLatestToast())));

        Backend.start();
        signUp("Rita Owner", "rita.signup@fleet.test", "secret1");
        assertEquals(ContactNumber.class.getName(), Screens.next(signup).getComponent().getClassName());
    }

    @Test
    public void aNewGoogleUserIsRecordedWithoutAFixedPassword() throws Exception {
        // Google's sign-in screen answers with the account, here made from the JSON form the library stores it in.
        String claims = Base64.encodeToString("{\"email\":\"gwen.signup@fleet.test\",\"name\":\"Gwen Owner\"}".getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        // The middle segment of tokenId is the URL-safe Base64 claims built above, which carry the
        // e-mail and name.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"tokenId\":\"h." + claims + ".s\",\"email\":\"gwen.signup@fleet.test\","
                + "\"expirationTime\":\"9999999999\",\"obfuscatedIdentifier\":\"gwen\",\"grantedScopes\":[]}");
        // The Google button starts the sign-in activity, which the test answers with RESULT_OK and
        // the account under the googleSignInAccount extra.
        signup.findViewById(R.id.sign_in_button).performClick();
        Intent asked = shadowOf(signup).getNextStartedActivity();
        shadowOf(signup).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        assertEquals(ContactNumber.class.getName(), Screens.next(signup).getComponent().getClassName());
        String login = Backend.call("POST", "https://backend.example/hvimv01_login.asmx/getLoginByuser",
                new FormBody.Builder().add("user", "gwen.signup@fleet.test").build());
        // The password the login service holds for a Google user must not be "123456".
        assertNotEquals("123456", new JSONArray(login).getJSONObject(0).getString("password"));
    }
}
