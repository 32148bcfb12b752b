/*
 * Tests how an inspection begins: picking the library form from the main screen's menu or from the
 * report list's plus button, step 1's header, and drafts. The header tests cover the device
 * location and the settings fallback when none is found, report numbering, and required fields.
 * setUp signs in the shared test user, stores prefix "OX" with start number 1000, and waits for
 * the library form to arrive from the backend. Tests that don't switch user therefore expect
 * report number OX1001. Activities are built directly from the intents other screens start, and
 * looper work is flushed with idle() or polled with until().
 */
package com.sylanex.oxinspection.inspection;

import static com.sylanex.oxinspection.inspection.Inspections.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.CustomFieldDB;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.database.SettingDB;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftModel;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist1;
import com.sylanex.oxinspection.model.HVI_Settings;
import com.sylanex.oxinspection.util.SharedValue;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;


/** Picking a form, filling the inspection's header (step 1), and drafts. */
@RunWith(RobolectricTestRunner.class)
public class NewInspectionTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one starts with a signed-in user, the library form and a
        // fast network.
        context = signedInWithLibraryForm();
    }

    /** The main screen, past the unpaid-plan notice it opens first; its first page lists the reports. */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consumes the activity MainActivity starts on launch, so later getNextStartedActivity
        // calls return only what the test triggers.
        shadowOf(main).getNextStartedActivity();
        idle();
        return main;
    }

    /** Taps the library form in the template list that the screen shows. */
    private static void tapTheForm(Activity screen) {
        // Searches the adapter for the library form's id. The loop stops only on a match, so the
        // form must be listed.
        ListView forms = screen.findViewById(R.id.mlistView);
        int form = 0;
        while (!((HVI_Checklist1) forms.getAdapter().getItem(form)).getmId().equals(FORM)) {
            form++;
        }
        shadowOf(forms).performItemClick(form);
    }

    @Test
    public void pickingAFormStartsAnInspectionWithIt() {
        MainActivity host = main();
        RoboMenu menu = new RoboMenu(host);
        // onCreateOptionsMenu fills the RoboMenu, so findItem can return the page item that
        // switches the screen to the template list.
        host.onCreateOptionsMenu(menu);
        host.onOptionsItemSelected(menu.findItem(R.id.page_new_inspection));
        idle();
        tapTheForm(host);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NewInspectionActivity.class.getName(), started.getComponent().getClassName());
        NewInspectionActivity inspection = start(started);
        // No report exists yet for this user, so the number is prefix "OX" plus start 1000 plus
        // one.
        assertEquals("OX1001", text(inspection.getWindow().getDecorView(), R.id.tv_report_number));
    }

    @Test
    public void theReportListsPlusButtonLetsTheUserPickTheFormFirst() {
        MainActivity host = main();
        // The plus button opens NewInspectionActivity as a form picker. Tapping a form starts a
        // second NewInspectionActivity with the form's id and finishes the picker.
        host.findViewById(R.id.fab).performClick();
        NewInspectionActivity picker = start(shadowOf(host).getNextStartedActivity());
        tapTheForm(picker);

        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(FORM, started.getStringExtra("template_id"));
        assertTrue(picker.isFinishing());
        NewInspectionActivity inspection = start(started);
        headerFilled(inspection);
        // headerFilled's "next" saves a draft, which records the form that was picked.
        assertEquals(FORM, new DraftDB(context).getDraftInspectionAll().get(0).getTemplate_id());
    }

    @Test
    public void theHeaderTakesItsLocationFromTheDevice() throws Exception {
        // The location permission is granted before the activity starts, so the location button
        // requests updates instead of asking for permission.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewInspectionActivity inspection = start(newInspection(context));

        inspection.findViewById(R.id.get_location).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.373169);
        fix.setLongitude(4.89066);
        fix.setTime(System.currentTimeMillis());
        // The simulated GPS fix reaches the activity's location listener. until() polls because
        // the field is filled asynchronously.
        shadowOf((LocationManager) inspection.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        until(() -> text(inspection.getWindow().getDecorView(), R.id.tv1).length() > 0);
        // Coordinates are written with six decimals, so the longitude shows a trailing zero.
        assertEquals("52.373169,4.890660", text(inspection.getWindow().getDecorView(), R.id.tv1));
        // The waiting dialog shown while locating must be closed once the fix arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAnyPositionTheUserIsSentToTheLocationSettingsAndTheWaitEnds() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewInspectionActivity inspection = start(newInspection(context));
        // With GPS disabled no position can be found, so the screen shows a toast and opens the
        // system location settings with request code 55.
        shadowOf((LocationManager) inspection.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        inspection.findViewById(R.id.get_location).performClick();
        idle();
        assertEquals(context.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult settings = shadowOf(inspection).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(55, settings.requestCode);
        // Returning from the settings, even cancelled, must end the wait dialog.
        shadowOf(inspection).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anInspectionLeftMidwayIsADraftToFindResumeAndDelete() throws Exception {
        // The first inspection answers one item, then leaves: "back" returns from step 2 to step
        // 1, and step 1's "back" finishes the screen. Its draft remains.
        NewInspectionActivity first = start(newInspection(context));
        headerFilled(first);
        item(first, 2, 0).findViewById(R.id.status2).performClick();
        click(first.getWindow().getDecorView(), "back");
        click(first.getWindow().getDecorView(), "back");
        assertTrue(first.isFinishing());
        // A second draft with another client, so the list and the search have two entries to tell
        // apart.
        NewInspectionActivity second = start(newInspection(context));
        ((TextView) second.findViewById(R.id.et1)).setText("Airport yard");
        ((TextView) second.findViewById(R.id.et2)).setText("Alex Driver");
        click(second.getWindow().getDecorView(), "next");

        MainActivity host = main();
        RoboMenu menu = new RoboMenu(host);
        host.onCreateOptionsMenu(menu);
        host.onOptionsItemSelected(menu.findItem(R.id.page_drafts));
        idle();
        // The drafts page reuses the report list's view.
        ListView drafts = host.findViewById(R.id.reportListView);
        assertEquals(2, drafts.getAdapter().getCount());
        ((TextView) host.findViewById(R.id.search_src_text)).setText("harbour");
        idle();
        assertEquals(1, drafts.getAdapter().getCount());

        // Tapping a draft opens a choice dialog: entry 0 resumes the draft, and entry 1 deletes it
        // after the confirmation below.
        shadowOf(drafts).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent resume = shadowOf(host).getNextStartedActivity();
        NewInspectionActivity resumed = start(resume);
        assertEquals("Harbour depot", text(resumed.getWindow().getDecorView(), R.id.et1));
        // The resumed draft keeps its report number; it does not take a new one.
        assertEquals("OX1001", text(resumed.getWindow().getDecorView(), R.id.tv_report_number));
        click(resumed.getWindow().getDecorView(), "next");
        MaterialButtonToggleGroup tyres = item(resumed, 2, 0).findViewById(R.id.status_toggle1);
        // The answer given before leaving comes back checked in the toggle group.
        assertEquals(R.id.status2, tyres.getCheckedButtonId());

        shadowOf(drafts).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only the filtered draft was deleted; the other one is left.
        assertEquals(1, new DraftDB(context).getDraftInspectionAll().size());
        assertEquals("Airport yard", new DraftDB(context).getDraftInspectionAll().get(0).getClient());
    }

    @Test
    public void aResumedDraftKeepsItsAddressAndCoordinates() {
        // Header values are positional; positions 4 and 5 hold the address and the coordinates
        // this test checks.
        new DraftDB(context).insertDraft("located", new ArrayList<>(Arrays.asList("Draft", "18-Dec-2026 09:30 AM",
                "Harbour depot", "Sam Inspector", "Dam 1, Amsterdam", "52.373169,4.890660", FORM, "Daily Vehicle Check", "", "", "", "", "")));
        NewInspectionActivity resumed = start(new Intent(context, NewInspectionActivity.class).putExtra("origin", "draft")
                .putExtra("inspection_id", "located").putExtra("template_name", "Daily Vehicle Check"));
        assertEquals("Dam 1, Amsterdam", text(resumed.getWindow().getDecorView(), R.id.et3));
        // "next" rewrites the draft from the screen, so the address and coordinates must survive
        // that save unchanged.
        click(resumed.getWindow().getDecorView(), "next");
        DraftModel draft = new DraftDB(context).getDraftByInspectionID("located").get(0);
        assertEquals("Dam 1, Amsterdam", draft.getAddress());
        assertEquals("52.373169,4.890660", draft.getLat_long());
    }

    @Test
    public void aPrefixWithDigitsNumbersOnFromTheLastReport() {
        // A fresh user with a prefix that contains a digit, and one saved report "V2-1001".
        String user = "digits" + System.nanoTime() + "@fleet.test";
        new SharedValue(context).setValue("userEmail", user);
        HVI_Settings settings = new HVI_Settings();
        settings.setmId(user);
        settings.setReport_prefix("V2-");
        settings.setReport_start_no("1000");
        new SettingDB(context).insert(settings);
        HVI_Dashboard last = new HVI_Dashboard();
        last.setmId(user);
        last.setUser_name(user);
        last.setReport_no("V2-1001");
        last.setInspection_date("18-Dec-2026 09:30 AM");
        new InspectionDB(context).saveDashboard(last);
        // The number continues from the last report's number after the prefix: 1001 + 1 gives
        // "V2-1002". If the prefix's "2" were read as part of the number, the result would be
        // "21001" + 1, which is wrong.
        assertEquals("V2-1002", text(start(newInspection(context)).getWindow().getDecorView(), R.id.tv_report_number));
    }

    @Test
    public void eachMissingHeaderFieldIsRefusedWithItsMessage() throws Exception {
        // Enables one required custom field, "Plate", for the shared user.
        String fields = "https://sync-backend.example/tables/HVI_CustomField";
        Backend.call("POST", fields, RequestBody.create(MediaType.parse("application/json"),
                "{\"id\":\"" + USER + "\",\"inspection_flag1\":\"1\",\"inspection_field1\":\"Plate\"}"));
        new CustomFieldDB(context).customFieldSync();
        // The DELETE in finally removes the backend row even if the sync times out, so the field
        // does not reach other tests that use the same user.
        try {
            until(() -> new CustomFieldDB(context).getCustomField().size() == 1);
        } finally {
            Backend.call("DELETE", fields + "/" + USER, null);
        }
        NewInspectionActivity inspection = start(newInspection(context));
        View root = inspection.getWindow().getDecorView();
        // Each "next" stops at the first missing field in this order: client, prepared by, then
        // the custom field. The custom field reports its error on its TextInputLayout, not in a
        // dialog.
        click(root, "next");
        assertEquals("Client is empty", dialogMessage());
        ((TextView) root.findViewById(R.id.et1)).setText("Harbour depot");
        click(root, "next");
        assertEquals("Prepared by is empty", dialogMessage());
        ((TextView) root.findViewById(R.id.et2)).setText("Sam Inspector");
        click(root, "next");
        assertEquals(context.getString(R.string.required), ((TextInputLayout) root.findViewById(R.id.til_custom1)).getError().toString());
        ((TextView) root.findViewById(R.id.et_custom1)).setText("NL-42-XK");
        click(root, "next");
        // Step 2 shows: its back button reads Back where step 1's reads Cancel.
        assertEquals(context.getString(R.string.back), ((TextView) root.findViewWithTag("back")).getText().toString());
    }
}
