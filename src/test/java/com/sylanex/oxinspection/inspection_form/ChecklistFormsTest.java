/*
 * Exercises the forms screen, ChecklistHome, and the template builder under Robolectric, tapping
 * through them as a user would. signIn stores e-mail and role in SharedValue, and forms are seeded
 * into ChecklistDB1 or pulled with the checklistDBsync methods. openHome reaches ChecklistHome
 * through the main screen's menu and keeps its controller in homes. The builder is driven step by
 * step: next taps the view tagged "next", and addSection fills the tree's section dialog. Each
 * item editor is an Item_Activity built from the intent the builder started for a result, and
 * itemSaved returns that result.
 */
package com.sylanex.oxinspection.inspection_form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB1;
import com.sylanex.oxinspection.database.ChecklistDB2;
import com.sylanex.oxinspection.database.ChecklistDB3;
import com.sylanex.oxinspection.util.SharedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The forms place (ChecklistHome) and the template builder, used the way a user does. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistFormsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * userEmail names the owner whose forms the company page lists; admin is the role that decides
     * which actions show.
     */
    private void signIn(String email, String role) {
        new SharedValue(context).setValue("userEmail", email);
        new SharedValue(context).setValue("admin", role);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until background work (list filters, pulls) makes the condition true. */
    private void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of idling plus a 50 ms sleep, about ten seconds in all. The final check
        // fails the test with an assertion if the condition never came true.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private String form(String name, String owner) {
        HVI_Checklist1 item = new HVI_Checklist1();
        // The id is the name with spaces turned into dashes, so "Tank check" is stored as
        // "Tank-check". It is returned so sections can be linked to the form.
        item.setmId(name.replace(' ', '-'));
        item.setUser_email(owner);
        item.setGroup_name(name);
        item.setDescription(name + " notes");
        new ChecklistDB1(context).insert(item);
        return item.getmId();
    }

    /**
     * Controller of the most recently opened ChecklistHome, kept so a test can recreate it as a
     * turned screen does.
     */
    private ActivityController<ChecklistHome> homes;

    /** The forms place, reached from the main screen's menu. */
    private ChecklistHome openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the notice started first, so the next started activity read below is the forms
        // screen.
        shadowOf(main).getNextStartedActivity(); // the unpaid-plan notice the main screen opens first
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_checklist_forms));
        homes = Robolectric.buildActivity(ChecklistHome.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return homes.get();
    }

    private Fragment page(ChecklistHome home, int tab) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        // The pages are read from the activity's fields: tab 0 is the company page, and any other
        // tab is the library page.
        return tab == 0 ? home.custom_checklist : home.lib_checklist;
    }

    private List<String> names(Fragment page) {
        ListView list = page.requireView().findViewById(R.id.mlistView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names come from the adapter rather than the row views, so they reflect the filtered
            // data even for rows not laid out. Every item is taken to be an HVI_Checklist1.
            names.add(((HVI_Checklist1) list.getAdapter().getItem(i)).getGroup_name());
        }
        return names;
    }

    private View row(Fragment page, int position) {
        ListView list = page.requireView().findViewById(R.id.mlistView);
        // The child index equals the position only while the list is scrolled to the top.
        return list.getChildAt(position);
    }

    private void tapRow(Fragment page, int position) {
        ListView list = page.requireView().findViewById(R.id.mlistView);
        // Fires the list's item click listener with the row view, its position and id 0.
        list.performItemClick(row(page, position), position, 0);
    }

    private void search(Fragment page, String text, List<String> expected) throws Exception {
        ((EditText) page.requireView().findViewById(R.id.search)).setText(text);
        // Filtering finishes later, so the check waits until the adapter holds exactly the
        // expected names in that order.
        await(() -> names(page).equals(expected));
    }

    private TemplateBuilderActivity openBuilder(Intent intent) {
        TemplateBuilderActivity builder = Robolectric.buildActivity(TemplateBuilderActivity.class, intent).setup().get();
        idle();
        return builder;
    }

    private void next(Activity activity) {
        // Looks the button up by tag over the whole window, so it works whichever builder step is
        // showing.
        activity.getWindow().getDecorView().findViewWithTag("next").performClick();
        idle();
    }

    private TreeChecklist tree(TemplateBuilderActivity builder) {
        for (Fragment fragment : builder.getSupportFragmentManager().getFragments()) {
            // The tree page exists only after the first step is passed; before that this returns
            // null and callers would fail.
            if (fragment instanceof TreeChecklist) {
                return (TreeChecklist) fragment;
            }
        }
        return null;
    }

    private TreeAdapter treeAdapter(TemplateBuilderActivity builder) {
        return (TreeAdapter) ((ExpandableListView) tree(builder).requireView().findViewById(R.id.expandableListView))
                .getExpandableListAdapter();
    }

    private View item(TemplateBuilderActivity builder, int group, int child) {
        TreeAdapter adapter = treeAdapter(builder);
        // Asks the adapter for a fresh child view, with no view to reuse, and tells it whether
        // this is the section's last child. The view is used only for its buttons.
        return adapter.getChildView(group, child, child == adapter.getChildrenCount(group) - 1, null, null);
    }

    private List<String> items(TemplateBuilderActivity builder, int group) {
        TreeAdapter adapter = treeAdapter(builder);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            names.add(((HVI_Checklist3) adapter.getChild(group, i)).getChecklist());
        }
        return names;
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private EditText field(View view) {
        // Returns the first EditText found depth-first in the view tree, or null if there is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void addSection(TemplateBuilderActivity builder, String name) {
        // The tree's add button opens a dialog with a text field. The name is typed and the
        // positive button pressed; the dialog can stay open if the name is refused.
        tree(builder).requireView().findViewById(R.id.fab).performClick();
        idle();
        AlertDialog dialog = dialog();
        field(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the item editor that a tap in the tree started on the builder. */
    private Activity itemEditor(TemplateBuilderActivity builder) {
        // The builder starts the editor for a result, and the test builds the editor from that
        // same intent so itemSaved can match the result back.
        Intent intent = shadowOf(builder).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(Item_Activity.class, intent).setup().get();
        idle();
        return editor;
    }

    private void chooseInputType(Activity editor, int box) {
        // The input-type control opens a dialog of check boxes. One box is ticked and the dialog
        // is closed with its negative button; the type codes checked later show the choice is
        // kept.
        editor.findViewById(R.id.input_type).performClick();
        idle();
        AlertDialog types = dialog();
        types.findViewById(box).performClick();
        types.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private void done(Activity editor) {
        editor.findViewById(R.id.done).performClick();
        idle();
    }

    private void itemSaved(TemplateBuilderActivity builder, Activity editor) {
        // Delivers the editor's result code, with no data, to the builder against the intent that
        // started it. After that the builder's tree shows the saved or deleted item.
        shadowOf(builder).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
        idle();
    }

    @Test
    public void companyAndLibraryFormsAreListedAndSearched() throws Exception {
        // The backend must be running for checklistDBsync1 to pull the library forms, and the wait
        // ends once getDefaultGroup returns some.
        Backend.start();
        signIn("browse@fleet.test", "admin");
        form("Tank check", "browse@fleet.test");
        form("pump check", "browse@fleet.test");
        // A form owned by another e-mail, which the company page must not list.
        form("Other company form", "other@fleet.test");
        new ChecklistDB1(context).checklistDBsync1();
        await(() -> !new ChecklistDB1(context).getDefaultGroup().isEmpty());

        ChecklistHome home = openHome();
        // Only the signed-in owner's two forms show, sorted without regard to case: "pump check"
        // precedes "Tank check", whereas plain character order would put the capital T first.
        assertEquals(Arrays.asList("pump check", "Tank check"), names(home.custom_checklist));
        search(home.custom_checklist, "tank", Arrays.asList("Tank check"));
        search(home.custom_checklist, "", Arrays.asList("pump check", "Tank check"));
        // A query matching nothing empties the list.
        search(home.custom_checklist, "crane", Arrays.asList());

        Fragment library = page(home, 1);
        // The library page has no add button, even for an admin.
        assertEquals(View.GONE, library.requireView().findViewById(R.id.fab).getVisibility());
        assertTrue(names(library).contains("Daily Vehicle Check"));
        // The search looks beyond the name: "pre-trip" is not in "Daily Vehicle Check" yet finds
        // it. Adding "crane" then finds nothing, so an extra word narrows the result rather than
        // widening it.
        search(library, "pre-trip", Arrays.asList("Daily Vehicle Check"));
        search(library, "pre-trip crane", Arrays.asList());
    }

    @Test
    public void aNewFormIsBuiltWithSectionsAndItemsOfEveryInputType() throws Exception {
        signIn("builder@fleet.test", "admin");
        ChecklistHome home = openHome();
        home.custom_checklist.requireView().findViewById(R.id.fab).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // The add button starts the builder with origin "new".
        assertEquals("new", started.getStringExtra("origin"));

        TemplateBuilderActivity builder = openBuilder(started);
        ((EditText) builder.findViewById(R.id.et1)).setText("Trailer check");
        ((EditText) builder.findViewById(R.id.et2)).setText("Weekly trailer round");
        // Passing the first step saves the form, and its id is read from TemplateStep1's static
        // template_id.
        next(builder);
        String id = TemplateStep1.template_id;
        assertEquals("Trailer check", new ChecklistDB1(context).getTemplateModel(id).getGroup_name());

        addSection(builder, "Lights");
        addSection(builder, "Brakes");
        // The section added later, "Brakes", is group 0 of the tree.
        assertEquals("Brakes", ((HVI_Checklist2) treeAdapter(builder).getGroup(0)).getSub_group());

        // Every box of the input-type dialog, in its order, with the type code it stores.
        int[] boxes = {R.id.chk1, R.id.chk2, R.id.chk3, R.id.chk4, R.id.chk5, R.id.chk6, R.id.chk7};
        // The first child of the new section carries the add-item button that starts the item
        // editor.
        item(builder, 0, 0).findViewById(R.id.add_new_item).performClick();
        Activity editor = itemEditor(builder);
        // One editor saves all seven items. After each Done a dialog appears: its positive button
        // keeps the editor open for the next item, and the negative button on the seventh finishes
        // the editor.
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) editor.findViewById(R.id.et1)).setText("Item " + (i + 1));
            chooseInputType(editor, boxes[i]);
            // The chk3 type needs both a minimum and a maximum range.
            if (boxes[i] == R.id.chk3) {
                ((EditText) editor.findViewById(R.id.range1)).setText("10");
                ((EditText) editor.findViewById(R.id.range2)).setText("50");
            }
            done(editor);
            dialog().getButton(i < boxes.length - 1 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
        }
        assertTrue(editor.isFinishing());
        itemSaved(builder, editor);
        assertEquals(Arrays.asList("Item 1", "Item 2", "Item 3", "Item 4", "Item 5", "Item 6", "Item 7"), items(builder, 0));
        List<String> types = new ArrayList<>();
        for (HVI_Checklist3 row : new ChecklistDB3(context).getChecklist(id, ((HVI_Checklist2) treeAdapter(builder).getGroup(0)).getmId())) {
            // Each row is reduced to its data type followed by its range, so the ranged item reads
            // "410-50": type 4 with range 10-50.
            types.add(row.getData_type() + row.getRange());
        }
        // Sorted because the order in which the database returns rows is not what is being
        // checked.
        types.sort(null);
        assertEquals(Arrays.asList("1", "2", "3", "410-50", "5", "6", "7"), types);

        // Reorder: item 7 moves to the top; delete: item 1 goes.
        item(builder, 0, 6).findViewById(R.id.edit).performClick();
        editor = itemEditor(builder);
        ((EditText) editor.findViewById(R.id.et3)).setText("0");
        done(editor);
        itemSaved(builder, editor);
        item(builder, 0, 1).findViewById(R.id.edit).performClick();
        editor = itemEditor(builder);
        editor.findViewById(R.id.delete).performClick();
        itemSaved(builder, editor);
        assertEquals(Arrays.asList("Item 7", "Item 2", "Item 3", "Item 4", "Item 5", "Item 6"), items(builder, 0));

        // The last next finishes the builder. The home screen is then handed RESULT_OK for its
        // start intent, and its company list shows the new form.
        next(builder);
        assertTrue(builder.isFinishing());
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList("Trailer check"), names(home.custom_checklist));
        assertEquals("Trailer check", new ChecklistDB1(context).getVehicleGroup().get(0).getGroup_name());
    }

    @Test
    public void aCompanyFormIsEditedFromItsRow() throws Exception {
        signIn("editor@fleet.test", "admin");
        // A saved form with one section, "Hook", linked to it by using the form's id as the
        // section's group id.
        String id = form("Crane check", "editor@fleet.test");
        HVI_Checklist2 section = new HVI_Checklist2();
        section.setUser_email("editor@fleet.test");
        section.setGroup_id(id);
        section.setSub_group("Hook");
        new ChecklistDB2(context).insert(section);

        ChecklistHome home = openHome();
        tapRow(home.custom_checklist, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        // A tap on a company row starts the builder with origin "update", and step one is filled
        // from the saved form.
        assertEquals("update", started.getStringExtra("origin"));
        TemplateBuilderActivity builder = openBuilder(started);
        EditText title = builder.findViewById(R.id.et1);
        assertEquals("Crane check", title.getText().toString());
        title.setText("Crane and hoist check");
        next(builder);

        TreeAdapter adapter = treeAdapter(builder);
        // The section header's edit button opens a name dialog, and the new name replaces the old
        // one on confirm.
        adapter.getGroupView(0, true, null, null).findViewById(R.id.edit).performClick();
        idle();
        field(dialog().getWindow().getDecorView()).setText("Hook and chain");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        next(builder);

        assertTrue(builder.isFinishing());
        assertEquals("Crane and hoist check", new ChecklistDB1(context).getTemplateModel(id).getGroup_name());
        assertEquals("Hook and chain", new ChecklistDB2(context).getSubGroup(id).get(0).getSub_group());
        // Still one form: editing updated the existing row instead of adding another.
        assertEquals(1, new ChecklistDB1(context).getVehicleGroup().size());
    }

    @Test
    public void aLibraryFormOpensReadOnly() throws Exception {
        Backend.start();
        signIn("reader@fleet.test", "admin");
        new ChecklistDB1(context).checklistDBsync1();
        new ChecklistDB2(context).checklistDBsync2();
        new ChecklistDB3(context).checklistDBsync3();
        // The wait covers the library form, its three sections and the two items of its first
        // section, all of which the assertions below count.
        await(() -> new ChecklistDB3(context).getChecklist("library-en-daily-vehicle", "library-en-daily-vehicle-g1").size() == 2
                && new ChecklistDB2(context).getSubGroup("library-en-daily-vehicle").size() == 3
                && !new ChecklistDB1(context).getDefaultGroup().isEmpty());

        Fragment library = page(openHome(), 1);
        search(library, "daily vehicle", Arrays.asList("Daily Vehicle Check"));
        tapRow(library, 0);
        Intent started = shadowOf(library.requireActivity()).getNextStartedActivity();
        // Tapping a library row starts the builder with origin "library" and the form's id.
        assertEquals("library", started.getStringExtra("origin"));
        assertEquals("library-en-daily-vehicle", started.getStringExtra("template_id"));

        TemplateBuilderActivity builder = openBuilder(started);
        EditText title = builder.findViewById(R.id.et1);
        assertEquals("Daily Vehicle Check", title.getText().toString());
        // The title cannot take focus. Text set in code still reaches the field, but passing the
        // step leaves the stored name unchanged.
        assertFalse(title.isFocusable());
        title.setText("Renamed");
        next(builder);
        assertEquals("Daily Vehicle Check", new ChecklistDB1(context).getTemplateModel("library-en-daily-vehicle").getGroup_name());

        // In library mode the tree cannot be changed: there is no add-section button, no edit on
        // sections or items, and no add-item button on the last item.
        assertEquals(View.GONE, tree(builder).requireView().findViewById(R.id.fab).getVisibility());
        assertEquals(3, treeAdapter(builder).getGroupCount());
        assertEquals(View.GONE, treeAdapter(builder).getGroupView(0, true, null, null).findViewById(R.id.edit).getVisibility());
        assertEquals(Arrays.asList("Seat belts", "Odometer remarks"), items(builder, 0));
        View last = item(builder, 0, 1);
        assertEquals(View.GONE, last.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.add_new_item).getVisibility());
        next(builder);
        assertTrue(builder.isFinishing());
    }

    @Test
    public void formsAreArchivedUnhiddenAndDeleted() throws Exception {
        signIn("archive@fleet.test", "admin");
        form("Pump check", "archive@fleet.test");
        form("Tank check", "archive@fleet.test");
        // Parsed from JSON with Gson. With this owner and language the form is listed on the
        // library page rather than the company page.
        HVI_Checklist1 library = new Gson().fromJson(
                "{\"user_email\":\"JRSPIM\",\"language\":\"EN\",\"group_name\":\"Library forklift\"}", HVI_Checklist1.class);
        new ChecklistDB1(context).insert(library);
        ChecklistHome home = openHome();

        // Long press on a company row: Delete (admins) and Archive.
        ListView list = home.custom_checklist.requireView().findViewById(R.id.mlistView);
        // A long press on the first company row, Pump check, opens a list dialog whose item 0
        // deletes and item 1 archives.
        list.showContextMenuForChild(row(home.custom_checklist, 0));
        idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        assertEquals(Arrays.asList("Tank check"), names(home.custom_checklist));
        // Archiving records the name in the "hide" value. The hidden form also drops out of
        // getVehicleGroup, which now returns one form.
        assertEquals("Pump check", new SharedValue(context).getValue("hide", ""));
        assertEquals(1, new ChecklistDB1(context).getVehicleGroup().size());

        // Archive on the library page is a long-click dialog with that one action.
        Fragment libraryPage = page(home, 1);
        ListView libraryList = libraryPage.requireView().findViewById(R.id.mlistView);
        int forklift = names(libraryPage).indexOf("Library forklift");
        // The long-click listener is called directly for the library form's row. Its dialog's only
        // entry, archive, appends the name after a "^", giving "Pump check^Library forklift".
        libraryList.getOnItemLongClickListener().onItemLongClick(libraryList, row(libraryPage, forklift), forklift, 0);
        idle();
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        assertFalse(names(libraryPage).contains("Library forklift"));
        assertEquals("Pump check^Library forklift", new SharedValue(context).getValue("hide", ""));

        // The archive icon lists the hidden names; a tap brings one back.
        home.findViewById(R.id.imgArchive).performClick();
        idle();
        // The archive icon lists the hidden names in stored order. Item 0, Pump check, is
        // restored, leaving only the library form in "hide".
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("Library forklift", new SharedValue(context).getValue("hide", ""));
        assertEquals(Arrays.asList("Pump check", "Tank check"), names(home.custom_checklist));

        page(home, 0);
        // Back on the company tab, row 1 is Tank check. Item 0 of its menu asks for confirmation
        // with delete_confirm, and confirming deletes the form and shows the deleted toast.
        list.showContextMenuForChild(row(home.custom_checklist, 1));
        idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        assertEquals(home.getString(R.string.delete_confirm), message(dialog()));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(home.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Pump check"), names(home.custom_checklist));
        assertEquals("Pump check", new ChecklistDB1(context).getVehicleGroup().get(0).getGroup_name());
    }

    @Test
    public void aFormUnhiddenAfterTheScreenTurnsIsListedAgain() {
        signIn("turn@fleet.test", "admin");
        form("Pump check", "turn@fleet.test");
        form("Tank check", "turn@fleet.test");
        // Pump check starts hidden, and the home is recreated, as a turned screen does, before it
        // is unhidden.
        new SharedValue(context).setValue("hide", "Pump check");
        openHome();
        ChecklistHome home = homes.recreate().get();
        idle();

        home.findViewById(R.id.imgArchive).performClick();
        idle();
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        List<String> shown = null; // the company page the turned screen shows
        // After recreation the page shown is found among the fragments, and the last
        // FragmentCustomForm in that list is taken as the company page.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            shown = page instanceof FragmentCustomForm ? names(page) : shown;
        }
        assertEquals(Arrays.asList("Pump check", "Tank check"), shown);
    }

    @Test
    public void emptyTemplateTitlesAndSectionNamesAreRefused() {
        signIn("empty@fleet.test", "admin");
        TemplateBuilderActivity builder = openBuilder(new Intent(context, TemplateBuilderActivity.class).putExtra("origin", "new"));
        // An empty title is refused with a message, and no form is saved.
        next(builder);
        assertEquals("Template title is empty", message(dialog()));
        assertTrue(new ChecklistDB1(context).getVehicleGroup().isEmpty());

        ((EditText) builder.findViewById(R.id.et1)).setText("Bus check");
        next(builder);
        // A name of spaces only counts as empty: the dialog stays open with the required error on
        // its field, and no section is stored.
        addSection(builder, "   ");
        assertTrue(dialog().isShowing());
        assertEquals(builder.getString(R.string.required), field(dialog().getWindow().getDecorView()).getError().toString());
        assertTrue(new ChecklistDB2(context).getSubGroup(TemplateStep1.template_id).isEmpty());
    }

    @Test
    public void theItemEditorRefusesEmptyTextSortOrderAndRange() {
        signIn("items@fleet.test", "admin");
        // The editor is started directly in insert mode with made-up template and section ids, so
        // nothing depends on a saved form.
        Activity editor = Robolectric.buildActivity(Item_Activity.class, new Intent(context, Item_Activity.class)
                .putExtra("type", "insert").putExtra("template_id", "T1").putExtra("section_id", "S1")).setup().get();
        // The checks run in order, one message per Done: item text, sort order, then, for the
        // ranged type chk3, the minimum and the maximum.
        done(editor);
        assertEquals("Inspection item is empty", message(dialog()));
        ((EditText) editor.findViewById(R.id.et1)).setText("Tyre pressure");
        ((EditText) editor.findViewById(R.id.et3)).setText("");
        done(editor);
        assertEquals("Sort order is empty", message(dialog()));
        ((EditText) editor.findViewById(R.id.et3)).setText("1");
        chooseInputType(editor, R.id.chk3);
        done(editor);
        assertEquals("Min Range is empty", message(dialog()));
        ((EditText) editor.findViewById(R.id.range1)).setText("20");
        done(editor);
        assertEquals("Max Range is empty", message(dialog()));

        // None of the refused attempts stored an item or closed the editor.
        assertTrue(new ChecklistDB3(context).getChecklist("T1", "S1").isEmpty());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void employeesNeedChecklistAccessForNewFormsAndCannotDelete() {
        signIn("staff@fleet.test", "employee");
        // For an employee whose access_area lacks Checklist, the add button is hidden and the
        // long-press menu has a single entry, with no delete.
        new SharedValue(context).setValue("access_area", "Workorder,5");
        form("Pump check", "staff@fleet.test");
        ChecklistHome home = openHome();
        assertEquals(View.GONE, home.custom_checklist.requireView().findViewById(R.id.fab).getVisibility());
        ListView list = home.custom_checklist.requireView().findViewById(R.id.mlistView);
        list.showContextMenuForChild(row(home.custom_checklist, 0));
        idle();
        assertEquals(1, ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());

        // With Checklist added to access_area, a freshly opened home shows the add button.
        new SharedValue(context).setValue("access_area", "Workorder,Checklist");
        assertEquals(View.VISIBLE, openHome().custom_checklist.requireView().findViewById(R.id.fab).getVisibility());
    }
}
