/*
 * Drives team management end to end. openTeam saves the master email and role, builds
 * MainActivity, discards the notice it starts first and opens TeamActivity from the team menu
 * item. openForm, fill and save build AddTeamMember from the list's started intent, type into it,
 * tap a save button and hand a result back to the list. Rows are read from the RecyclerView after
 * a forced layout, row menus through ShadowPopupMenu and dialogs through ShadowDialog, with the
 * main looper idled so queued work has run. Each outcome is checked in TeamDB, in the list and in
 * the backend's employee log-in answer, while the Contacts provider supplies the address book for
 * the contact-pick path.
 */
package com.sylanex.oxinspection.team_managemant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.LocationDB;
import com.sylanex.oxinspection.database.TeamDB;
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
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The team place: an admin adds, edits, finds, shares, blocks and removes members, who then log in. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    /**
     * Posted with user_name and password; the answer is a JSON array, empty when no member matches
     * both.
     */
    private static final String EMPLOYEE_LOGIN = "https://inspection-api.example/hvimv01_login.asmx/getEmployeenew";
    /**
     * Set in setUp and shared by the helpers for preferences, TeamDB and LocationDB.
     */
    private Application app;

    /** The phone's contacts: contact 7 is Dana Driver with an e-mail and a phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Email rows are chosen by URI; any other URI is answered as a phone query. Either
            // cursor has a row only when the first selection argument is 7, the id the test
            // appends to the picked contact URI.
            if (uri.equals(Email.CONTENT_URI)) {
                MatrixCursor emails = new MatrixCursor(new String[]{Email.DATA});
                if (args[0].equals("7")) emails.addRow(new Object[]{"dana@fleet.test"});
                return emails;
            }
            // One phone row holds the has-number flag, the number and the display name; the test
            // later expects that number and name on the saved member.
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.HAS_PHONE_NUMBER, Phone.NUMBER, Phone.DISPLAY_NAME});
            if (args[0].equals("7")) phones.addRow(new Object[]{"1", "+1 555 0100", "Dana Driver"});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider only answers queries: insert, delete and update change nothing and report
         * nothing done.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Every test talks to the backend, through syncs, log-ins or location posts, so it is
        // started first.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    private TeamActivity openTeam(String master, String role) {
        new SharedValue(app).setValue("userEmail", master);
        new SharedValue(app).setValue("admin", role);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the unpaid-plan notice the main screen opens first
        // clickMenuItem fires the options item as if chosen, which starts TeamActivity; that
        // intent is then built into the activity.
        shadowOf(main).clickMenuItem(R.id.place_team);
        return Robolectric.buildActivity(TeamActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The list's add button opens the form; the form is returned open, its result goes back to the list on save. */
    private AddTeamMember openForm(TeamActivity team, int button) {
        // Any value other than the fab id, such as 0, means a row's edit menu item has already
        // started the form, so only the queued intent is used.
        if (button == R.id.fab) {
            team.findViewById(R.id.fab).performClick();
        }
        // peek leaves the intent queued, because save takes it later to return a result to the
        // list.
        return Robolectric.buildActivity(AddTeamMember.class, shadowOf(team).peekNextStartedActivity()).setup().get();
    }

    private void fill(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    private void save(TeamActivity team, AddTeamMember form, int button) {
        form.findViewById(button).performClick();
        // A refused save leaves the form open, so this also proves the input was accepted.
        assertTrue(form.isFinishing());
        // Robolectric does not route a separately built activity's result back, so the list is
        // handed one by hand for the intent the form was started with: RESULT_CANCELED with no
        // data.
        shadowOf(team).receiveResult(shadowOf(team).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
    }

    /**
     * Fills name, user ID and password and returns the form still open, so callers can change the
     * role or other fields before saving.
     */
    private AddTeamMember addMember(TeamActivity team, String name, String userId, String password) {
        AddTeamMember form = openForm(team, R.id.fab);
        fill(form, R.id.et1, name);
        fill(form, R.id.et2, userId);
        fill(form, R.id.et3, password);
        return form;
    }

    private RecyclerView list(TeamActivity team) {
        RecyclerView list = team.findViewById(R.id.reportListView);
        // Idling first lets adapter updates queued by saves or searches land before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        // Measuring and laying out at 480 by 800 binds the visible view holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 480, 800);
        return list;
    }

    private String rowText(TeamActivity team, int row, int view) {
        return ((TextView) list(team).findViewHolderForAdapterPosition(row).itemView.findViewById(view)).getText().toString();
    }

    /** Taps a member's row and picks an item of its pop-up menu; returns the menu. */
    private PopupMenu choose(TeamActivity team, int row, int item) {
        list(team).findViewHolderForAdapterPosition(row).itemView.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // An item of 0 only opens the menu, so the caller can inspect which items are visible.
        if (item != 0) {
            // The listener is called directly with the found item instead of tapping a shown
            // popup.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        }
        return popup;
    }

    private AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the given access areas (0-based) in the area dialog and adds them. */
    private void chooseAreas(AddTeamMember form, int... areas) {
        form.findViewById(R.id.area_select).performClick();
        ListView choices = dialog().getListView();
        for (int area : areas) {
            // Each choice is clicked with a freshly made view for its position; positions are
            // 0-based, so area 0 is the first entry.
            choices.performItemClick(choices.getAdapter().getView(area, null, choices), area, area);
        }
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    private HVI_AccessControl stored(String userId) {
        // Reads the member back from the local database by user ID, after the form has saved it.
        return new TeamDB(app).getTeamModelByUserID(userId);
    }

    private JSONArray logIn(String userId, String password) throws Exception {
        return new JSONArray(Backend.call("POST", EMPLOYEE_LOGIN,
                new FormBody.Builder().add("user_name", userId).add("password", password).build()));
    }

    /** What the log-in answers about the member's block: "Yes", "No", or "" when it knows no such member. */
    private String block(String userId, String password) throws Exception {
        JSONArray answer = logIn(userId, password);
        // An empty array gives the empty string; otherwise the first member's user_block is
        // returned.
        return answer.length() == 0 ? "" : answer.getJSONObject(0).getString("user_block");
    }

    @Test
    public void anAdminAddsAMemberFromContactsEditsAndFindsThem() throws Exception {
        // Granting READ_CONTACTS and registering the provider under the contacts authority let the
        // pick result be resolved against contact 7.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        TeamActivity team = openTeam("boss1@fleet.test", "admin");
        // The list starts empty for a master with no members yet.
        assertEquals(0, list(team).getAdapter().getItemCount());

        AddTeamMember form = openForm(team, R.id.fab);
        form.findViewById(R.id.pick_contact).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries the contacts URI with id 7 appended, from which the form fills its
        // name and e-mail fields.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Dana Driver", ((EditText) form.findViewById(R.id.et1)).getText().toString());
        assertEquals("dana@fleet.test", ((EditText) form.findViewById(R.id.et4)).getText().toString());
        fill(form, R.id.et2, "dana@fleet.test");
        fill(form, R.id.et3, "secret1");
        ((Spinner) form.findViewById(R.id.sp_role)).setSelection(2);
        // Spinner position 2 is stored as role 3 and shown as Employee; the mobile number is never
        // typed but comes from the picked contact.
        save(team, form, R.id.insert_btn);
        save(team, addMember(team, "Alex Mechanic", "alex.mech", "wrench9"), R.id.insert_btn);

        HVI_AccessControl dana = stored("dana@fleet.test");
        assertEquals("boss1@fleet.test", dana.getMaster_email());
        assertEquals("3", dana.getRole());
        assertEquals("+1 555 0100", dana.getMobile());
        assertEquals("No", dana.getUser_block());
        // With no area chosen a new member gets user_access 1 and assign_vehicle 1, and 1 is shown
        // as Inspection.
        assertEquals("1", dana.getUser_access());
        assertEquals("1", dana.getAssign_vehicle());
        assertEquals(2, list(team).getAdapter().getItemCount());
        assertEquals("Dana Driver", rowText(team, 0, R.id.tv2));
        assertEquals("Employee", rowText(team, 0, R.id.chip_role));
        assertEquals("Inspection", rowText(team, 0, R.id.tv3));

        choose(team, 0, R.id.item1);
        // A 0 button skips the add button and builds the form the edit item has just started.
        AddTeamMember edit = openForm(team, 0);
        assertEquals("dana@fleet.test", ((EditText) edit.findViewById(R.id.et2)).getText().toString());
        // In edit mode the user ID is shown but disabled, since it identifies the member.
        assertFalse(edit.findViewById(R.id.et2).isEnabled());
        fill(edit, R.id.et1, "Dana Inspector");
        fill(edit, R.id.et4, "dana.alerts@fleet.test");
        // Choices 3 and 4 (0-based) are stored 1-based as 4,5 and shown as Checklist, Workorder.
        chooseAreas(edit, 3, 4);
        save(team, edit, R.id.update_btn);
        dana = stored("dana@fleet.test");
        assertEquals("Dana Inspector", dana.getName());
        assertEquals("dana.alerts@fleet.test", dana.getNotification_email());
        assertEquals("4,5", dana.getUser_access());
        assertEquals("Checklist, Workorder", rowText(team, 0, R.id.tv3));

        ((EditText) team.findViewById(R.id.search)).setText("alex");
        // The search filter is applied asynchronously, so each poll idles the looper until only
        // one row remains.
        assertTrue(Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list(team).getAdapter().getItemCount() == 1;
        }));
        // Column tv1 holds the user ID, so the single match is the member whose user ID contains
        // alex.
        assertEquals("alex.mech", rowText(team, 0, R.id.tv1));

        // Removed while the search shows it, the member stays gone once the search is cleared.
        choose(team, 0, R.id.item5);
        answer(AlertDialog.BUTTON_POSITIVE);
        ((EditText) team.findViewById(R.id.search)).setText("");
        // Clearing the search refills the list from everything stored, which is now one row.
        assertTrue(Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list(team).getAdapter().getItemCount() == 1;
        }));
        assertEquals("dana@fleet.test", rowText(team, 0, R.id.tv1));
    }

    @Test
    public void aMembersLogInIsSharedThroughTheShareSheet() {
        TeamActivity team = openTeam("boss2@fleet.test", "admin");
        save(team, addMember(team, "Sam Operator", "sam.operator", "secret2"), R.id.insert_btn);

        // Menu item2 starts a chooser that wraps a plain-text ACTION_SEND; the message names the
        // member and the portal link, and says to ask the admin instead of giving the password.
        choose(team, 0, R.id.item2);
        Intent chooser = shadowOf(team).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Dear Sam Operator,"));
        assertTrue(text.contains("User ID : sam.operator"));
        assertTrue(text.contains("Password : ask your admin"));
        assertFalse(text.contains("secret2"));
        assertTrue(text.contains("https://portal.example/portal/employee.html"));
    }

    @Test
    public void anEditKeepsTheNotificationEmailAndLocationItDoesNotChange() throws Exception {
        TeamActivity team = openTeam("boss8@fleet.test", "admin");
        // Two locations are posted for this master and synced so the form has a location list to
        // offer.
        for (String location : new String[]{"A-Yard", "Default-001"}) {
            Backend.call("POST", "https://sync-backend.example/tables/HVI_Location", RequestBody.create(MediaType.parse("application/json"),
                    "{\"master_email\":\"boss8@fleet.test\",\"location_id\":\"" + location + "\",\"location_name\":\"" + location + "\"}"));
        }
        new LocationDB(app).locationSync();
        // The wait confirms both rows reached LocationDB before the form is opened.
        assertTrue(Backend.await(() -> new LocationDB(app).getLocations().size() == 2));
        AddTeamMember form = addMember(team, "Noa Yard", "noa.yard8", "secret8");
        fill(form, R.id.et4, "noa.alerts@fleet.test");
        save(team, form, R.id.insert_btn);
        // The notification e-mail typed on the add form is stored with the member.
        assertEquals("noa.alerts@fleet.test", stored("noa.yard8").getNotification_email());

        choose(team, 0, R.id.item1);
        AddTeamMember edit = openForm(team, 0);
        fill(edit, R.id.et1, "Noa Field");
        // Only the name and access areas change in this edit; the notification e-mail and location
        // must come through as they were.
        chooseAreas(edit, 0);
        save(team, edit, R.id.update_btn);
        HVI_AccessControl noa = stored("noa.yard8");
        assertEquals("Noa Field", noa.getName());
        assertEquals("noa.alerts@fleet.test", noa.getNotification_email());
        // The stored location after the edit is Default-001, one of the two synced.
        assertEquals("Default-001", noa.getLocation_id());
    }

    @Test
    public void aBlockedMemberIsRefusedAtLogInAndARemovedOneIsGone() throws Exception {
        TeamActivity team = openTeam("boss3@fleet.test", "admin");
        save(team, addMember(team, "Kim Tech", "kim.tech3", "secret3"), R.id.insert_btn);

        // item4 blocks and item5 removes, each only after a positive answer to its confirmation
        // dialog.
        choose(team, 0, R.id.item4);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Yes", stored("kim.tech3").getUser_block());
        // The block reaches the backend asynchronously, so the log-in answer is polled until it
        // reports Yes.
        assertTrue(Backend.await(() -> block("kim.tech3", "secret3").equals("Yes")));

        choose(team, 0, R.id.item5);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Removal empties both the list and the local table straight away.
        assertEquals(0, list(team).getAdapter().getItemCount());
        assertTrue(new TeamDB(app).getTeamList().isEmpty());
        // Once the removal reaches the backend, log-in finds no member and block returns the empty
        // string.
        assertTrue(Backend.await(() -> block("kim.tech3", "secret3").isEmpty()));
    }

    @Test
    public void anEmployeeManagingTheTeamHasNoRemove() {
        TeamActivity admin = openTeam("boss4@fleet.test", "admin");
        save(admin, addMember(admin, "Lee Driver", "lee.driver", "secret4"), R.id.insert_btn);
        // Item 0 only opens the menu; whether remove is visible follows the role saved by
        // openTeam.
        assertTrue(choose(admin, 0, 0).getMenu().findItem(R.id.item5).isVisible());

        TeamActivity employee = openTeam("boss4@fleet.test", "employee");
        // The same master with the employee role opens a new TeamActivity over the same stored
        // member, so row 0 exists but its menu hides remove.
        assertFalse(choose(employee, 0, 0).getMenu().findItem(R.id.item5).isVisible());
    }

    @Test
    public void aSyncedMemberLogsInOnAnotherDeviceWithTheirOwnPasswordOnly() throws Exception {
        TeamActivity team = openTeam("boss5@fleet.test", "admin");
        AddTeamMember form = addMember(team, "Pat Field", "pat.field5", "secret5");
        ((Spinner) form.findViewById(R.id.sp_role)).setSelection(1);
        save(team, form, R.id.insert_btn);

        // The new member reaches the backend asynchronously; the poll waits until log-in with the
        // right password returns exactly one row.
        assertTrue(Backend.await(() -> logIn("pat.field5", "secret5").length() == 1));
        JSONObject member = logIn("pat.field5", "secret5").getJSONObject(0);
        // id holds the master's email and emailid the member's user ID.
        assertEquals("boss5@fleet.test", member.getString("id"));
        assertEquals("pat.field5", member.getString("emailid"));
        assertEquals("Pat Field", member.getString("name"));
        assertEquals("No", member.getString("user_block"));
        // With no area chosen, access and vehicle assignment both arrive as 1, as on the device.
        assertEquals("1", member.getString("user_access"));
        assertEquals("1", member.getString("assign_vehicle"));
        // The right user ID with a wrong password returns an empty array.
        assertEquals(0, logIn("pat.field5", "secret6").length());
    }

    @Test
    public void theAddFormRefusesEmptyShortSpacedOrTakenFields() {
        TeamActivity team = openTeam("boss6@fleet.test", "admin");
        save(team, addMember(team, "Rae Taken", "rae.taken", "secret6"), R.id.insert_btn);

        // One form is reused for every case; each case refills all three fields before tapping
        // save.
        AddTeamMember form = addMember(team, " ", "new.member", "secret6");
        // Each row gives name, user ID, password, the id name of the layout that shows the error,
        // and the expected error. For example, new has 3 characters against a minimum of 6, new
        // member contains a space, rae.taken is the ID saved above, and 12345 is refused with the
        // app's password message.
        String[][] cases = {
                {" ", "new.member", "secret6", "til1", "Required"},
                {"New Member", "", "secret6", "til2", "Required"},
                {"New Member", "new", "secret6", "til2", "User ID must be at least 6 characters"},
                {"New Member", "new member", "secret6", "til2", "User ID must not contain spaces"},
                {"New Member", "rae.taken", "secret6", "til2", "This user ID already exists"},
                {"New Member", "new.member", "", "til3", "Required"},
                {"New Member", "new.member", "12345", "til3", app.getString(R.string.passwordval)}};
        for (String[] c : cases) {
            fill(form, R.id.et1, c[0]);
            fill(form, R.id.et2, c[1]);
            fill(form, R.id.et3, c[2]);
            form.findViewById(R.id.insert_btn).performClick();
            // getIdentifier turns the layout's id name into its resource id within the app's
            // package.
            int layout = form.getResources().getIdentifier(c[3], "id", form.getPackageName());
            assertEquals(c[4], ((TextInputLayout) form.findViewById(layout)).getError().toString());
            // The form must stay open after every refused case.
            assertFalse(form.isFinishing());
        }
        List<HVI_AccessControl> members = new TeamDB(app).getTeamList();
        // Only the member saved before the loop is stored; no refused case added a row.
        assertEquals(1, members.size());
    }

    @Test
    public void theEditFormRefusesABadNotificationEmailAndNoAccessArea() {
        TeamActivity team = openTeam("boss7@fleet.test", "admin");
        save(team, addMember(team, "Ola Admin", "ola.admin", "secret7"), R.id.insert_btn);
        choose(team, 0, R.id.item1);
        AddTeamMember edit = openForm(team, 0);

        fill(edit, R.id.et4, "not-an-email");
        // An area is chosen so that only the e-mail can cause this refusal.
        chooseAreas(edit, 0);
        edit.findViewById(R.id.update_btn).performClick();
        // The bad e-mail is reported on til4, the layout of the notification e-mail field.
        assertEquals(app.getString(R.string.email_invalid), ((TextInputLayout) edit.findViewById(R.id.til4)).getError().toString());

        fill(edit, R.id.et4, "");
        fill(edit, R.id.et1, "Ola Changed");
        edit.findViewById(R.id.area_select).performClick();
        ListView choices = dialog().getListView();
        // Clicking choice 0 again unchecks the area checked above, leaving no area selected.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        edit.findViewById(R.id.update_btn).performClick();
        // With no area the refusal comes as a dialog, not a field error, and the form stays open.
        assertEquals("Select at least one access area", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(edit.isFinishing());
        // The changed name is not saved, so the stored member keeps its original name.
        assertEquals("Ola Admin", stored("ola.admin").getName());
    }
}
