/*
 * Fills the demo request and problem report forms through Robolectric, sends them, and reads the
 * resulting rows back from Backend's JrsDemoSetup and JrsReportIssue tables. Sends run in the
 * background and end in an AlertDialog on success or an uploading_failed toast on failure, so the
 * tests wait with Backend.await. Where a dialog is expected, they idle the main looper while
 * waiting. The refusal tests never start Backend, because a refused form sends nothing. The last
 * tests check spoken input into the note and the portal's browser tab and copied link.
 */
package com.sylanex.oxinspection.helps_support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.helps_support.guide.PortalView;
import com.sylanex.oxinspection.util.SharedValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Help screens: a demo request and a problem report (from the main screen) reach the backend replacement's tables; the web portal. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Base address of Backend's tables; a table name is appended to read or write all of its rows.
     */
    private static final String TABLES = "https://sync-backend.example/tables/";

    @Before
    public void setUp() {
        // Every sent row is expected to carry this address as its user_email.
        new SharedValue(RuntimeEnvironment.getApplication()).setValue("userEmail", "owner@fleet.test");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** The row of a table whose field has the value, or null. */
    private static JSONObject row(String table, String field, String value) throws Exception {
        // Reads the whole table and returns the first row whose field equals the value; optString
        // gives "" for a missing field, so an empty value would match rows that lack the field.
        JSONArray rows = new JSONArray(Backend.call("GET", TABLES + table, null));
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(field))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** Idles the main looper until the background insert has posted its dialog. */
    private static Dialog awaitDialog() throws Exception {
        // The dialog is posted to the main looper from the background insert, so each check idles
        // the looper before looking.
        assertTrue(Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing();
        }));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDemoRequestReachesTheBackendTable() throws Exception {
        // Backend is started only in the tests that expect a send to succeed.
        Backend.start();
        Activity activity = Robolectric.buildActivity(DemoSetup.class).setup().get();
        type(activity, R.id.etname, "Dana Reyes");
        type(activity, R.id.etEmail, "dana@haulage.test");
        type(activity, R.id.etCompany, "Reyes Haulage");
        ((Spinner) activity.findViewById(R.id.countrycode)).setSelection(3);
        // Idling lets the spinner's selection reach the activity; entry 3 must yield "United
        // Kingdom (+44)", which the sent contact joins to the number with a space, giving "United
        // Kingdom (+44) 7700900123".
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.etcontact, "7700900123");
        activity.findViewById(R.id.btsend).performClick();

        Dialog thanks = awaitDialog();
        JSONObject sent = row("JrsDemoSetup", "user_name", "Dana Reyes");
        assertEquals("owner@fleet.test", sent.getString("user_email"));
        assertEquals("United Kingdom (+44) 7700900123", sent.getString("user_contact"));
        assertEquals("dana@haulage.test", sent.getString("email"));
        assertEquals("Reyes Haulage", sent.getString("company"));
        // The date is today's in English dd-MMM-yyyy form, so the check assumes the send and the
        // assertion fall on the same day.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()), sent.getString("date"));
        assertEquals("OXinspection 1.0", sent.getString("app_name"));
        assertTrue(thanks.isShowing());
        // A successful send empties the form, and the cleared name field is checked as the sign of
        // that.
        assertEquals("", text(activity, R.id.etname));
    }

    @Test
    public void aDemoRequestWithAnEmptyFieldIsRefused() {
        Activity activity = Robolectric.buildActivity(DemoSetup.class).setup().get();
        type(activity, R.id.etname, "Dana Reyes");
        type(activity, R.id.etEmail, "dana@haulage.test");
        // A field holding only spaces counts as empty, so the company field must fail.
        type(activity, R.id.etCompany, "   ");
        type(activity, R.id.etcontact, "7700900123");
        activity.findViewById(R.id.btsend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal shows "Required" on the company's layout, moves focus there, opens no dialog
        // and keeps what was typed.
        assertEquals("Required", ((TextInputLayout) activity.findViewById(R.id.ilCompany)).getError().toString());
        assertTrue(activity.findViewById(R.id.etCompany).hasFocus());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Dana Reyes", text(activity, R.id.etname));
    }

    @Test
    public void aProblemReportWithItsTypeAndTextReachesTheBackend() throws Exception {
        Backend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.place_report_problem);
        // The report screen is built from the intent the menu click started, so it opens as it
        // would from the main screen.
        Activity activity = Robolectric.buildActivity(ReportProblem.class, shadowOf(main).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.sp_issue).performClick();
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // The last entry of the issue list is "Other"; performItemClick passes its position as the
        // item ID as well.
        int other = types.getListView().getCount() - 1;
        types.getListView().performItemClick(null, other, other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Other", text(activity, R.id.sp_issue));
        // Choosing "Other" reveals the extra field, whose text is sent as other_issue.
        assertTrue(activity.findViewById(R.id.etother).isShown());
        type(activity, R.id.etother, "Camera");
        type(activity, R.id.et_Note, "The photo button does nothing on the tyre item");
        activity.findViewById(R.id.btsend).performClick();

        awaitDialog();
        JSONObject sent = row("JrsReportIssue", "note", "The photo button does nothing on the tyre item");
        assertEquals("Other", sent.getString("issue_type"));
        assertEquals("Camera", sent.getString("other_issue"));
        assertEquals("owner@fleet.test", sent.getString("user_email"));
        // After sending, the note is cleared but the chosen issue type stays.
        assertEquals("", text(activity, R.id.et_Note));
        assertEquals("Other", text(activity, R.id.sp_issue));
    }

    @Test
    public void aDemoRequestOrProblemReportThatCannotBeSentSaysSoAndKeepsTheForm() throws Exception {
        // With Backend stopped, both sends fail and must say so with a toast.
        Backend.stop();
        Activity demo = Robolectric.buildActivity(DemoSetup.class).setup().get();
        type(demo, R.id.etname, "Dana Reyes");
        type(demo, R.id.etEmail, "dana@haulage.test");
        type(demo, R.id.etCompany, "Reyes Haulage");
        type(demo, R.id.etcontact, "7700900123");
        demo.findViewById(R.id.btsend).performClick();
        assertTrue(Backend.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(demo.getString(R.string.uploading_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("Dana Reyes", text(demo, R.id.etname));

        // The toast is reset so that the next wait sees only the report's own toast.
        ShadowToast.reset();
        Activity report = Robolectric.buildActivity(ReportProblem.class).setup().get();
        ((EditText) report.findViewById(R.id.sp_issue)).setText("Data does not sync");
        // The issue field was filled just above without its list dialog; sending only needs text
        // in it.
        type(report, R.id.et_Note, "Sync stops");
        report.findViewById(R.id.btsend).performClick();
        assertTrue(Backend.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(report.getString(R.string.uploading_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("Sync stops", text(report, R.id.et_Note));
        // No AlertDialog means the failed send never reached the success dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aProblemReportWithoutTypeOrTextIsRefused() {
        Activity activity = Robolectric.buildActivity(ReportProblem.class).setup().get();
        type(activity, R.id.et_Note, "Sync stops");
        activity.findViewById(R.id.btsend).performClick();
        // A missing issue type is refused with a toast, even when a note is present.
        assertEquals("Please choose a problem and describe it.", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.sp_issue)).setText("Data does not sync");
        // In the reverse case, a type with an empty note gets the same toast.
        type(activity, R.id.et_Note, "");
        activity.findViewById(R.id.btsend).performClick();
        assertEquals("Please choose a problem and describe it.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void spokenWordsAreAddedToTheNote() {
        Activity activity = Robolectric.buildActivity(ReportProblem.class).setup().get();
        type(activity, R.id.et_Note, "Brakes: ");
        activity.findViewById(R.id.im_speech).performClick();
        // The mic starts a speech recognition request, and its result is fed back below.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

        ArrayList<String> heard = new ArrayList<>();
        heard.add("pedal feels soft");
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // The heard words are appended after the text already typed rather than replacing it.
        assertEquals("Brakes: pedal feels soft", text(activity, R.id.et_Note));
    }

    @Test
    public void thePortalOpensInABrowserTabAndItsLinkCanBeCopied() {
        Activity activity = Robolectric.buildActivity(PortalView.class).setup().get();
        activity.findViewById(R.id.portal_explore).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://portal.example/standard/login.html", opened.getDataString());
        // The custom tabs session extra shows the link opens in a browser tab rather than through
        // a plain view intent.
        assertTrue(opened.hasExtra("android.support.customtabs.extra.SESSION"));

        activity.findViewById(R.id.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the same portal link on the clipboard and confirms it with a toast.
        assertEquals("https://portal.example/standard/login.html", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
    }
}
