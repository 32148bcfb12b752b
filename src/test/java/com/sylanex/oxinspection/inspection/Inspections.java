package com.sylanex.oxinspection.inspection;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylanex.oxinspection.AppProcess;
import com.sylanex.oxinspection.Backend;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB1;
import com.sylanex.oxinspection.database.ChecklistDB2;
import com.sylanex.oxinspection.database.ChecklistDB3;
import com.sylanex.oxinspection.database.SettingDB;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.oxinspection.model.HVI_Settings;
import com.sylanex.oxinspection.util.SharedValue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/** What the inspection tests share: a signed-in user with settings, the library form, a fast network. */
final class Inspections {

    static final String USER = "inspector@fleet.test";
    static final String FORM = "library-en-daily-vehicle";

    private Inspections() {
    }

    /** Signs in, stores the user's report numbering and pulls the backend's library form. */
    static Context signedInWithLibraryForm() throws Exception {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        AppProcess.start();
        new SharedValue(context).setValue("userEmail", USER);
        HVI_Settings settings = new HVI_Settings();
        settings.setmId(USER);
        settings.setReport_prefix("OX");
        settings.setReport_start_no("1000");
        new SettingDB(context).insert(settings);
        new ChecklistDB1(context).checklistDBsync1();
        new ChecklistDB2(context).checklistDBsync2();
        new ChecklistDB3(context).checklistDBsync3();
        if (!Backend.await(() -> new ChecklistDB3(context).getChecklist(FORM, FORM + "-g3").size() == 3
                && new ChecklistDB2(context).getSubGroup(FORM).size() == 3
                && FORM.equals(new ChecklistDB1(context).getTemplateModel(FORM).getmId()))) {
            throw new AssertionError("the library form did not arrive");
        }
        onWifi(context);
        return context;
    }

    /** A fast network: the upload, download and online-report paths ask for one. */
    static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the backend and signs in an admin of its own, on a fast network; returns the admin's e-mail. */
    static String signedInAdmin(Context context, String name) throws Exception {
        Backend.start();
        String user = name + System.nanoTime() + "@fleet.test";
        new SharedValue(context).setValue("userEmail", user);
        new SharedValue(context).setValue("admin", "admin");
        onWifi(context);
        return user;
    }

    static NewInspectionActivity start(Intent intent) {
        return Robolectric.buildActivity(NewInspectionActivity.class, intent).setup().get();
    }

    static Intent newInspection(Context context) {
        return new Intent(context, NewInspectionActivity.class).putExtra("origin", "new")
                .putExtra("template_id", FORM).putExtra("template_name", "Daily Vehicle Check");
    }

    /** Fills step 1's client and prepared-by and moves on to the checklist. */
    static void headerFilled(NewInspectionActivity inspection) {
        View root = inspection.getWindow().getDecorView();
        ((TextView) root.findViewById(R.id.et1)).setText("Harbour depot");
        ((TextView) root.findViewById(R.id.et2)).setText("Sam Inspector");
        click(root, "next");
    }

    /** The row of a checklist item as step 2's list shows it (groups: Cab, Engine, Exterior). */
    static View item(NewInspectionActivity inspection, int group, int child) {
        ExpandableListView list = inspection.findViewById(R.id.expandableListView);
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Types a value into the entry dialog a text or number row opens, and saves it. */
    static void enter(View row, int field, String value) {
        row.findViewById(field).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(field);
        input.setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks an entry of the list dialog shown last. */
    static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(position);
        idle();
    }

    /** Draws a stroke across a drawing pad. */
    static void draw(View pad) {
        long t = android.os.SystemClock.uptimeMillis();
        float w = pad.getWidth(), h = pad.getHeight();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.6f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * 0.4f, h * 0.2f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.9f, h * 0.7f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, w * 0.9f, h * 0.7f, 0));
    }

    static void click(View root, String tag) {
        root.findViewWithTag(tag).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** The message of the dialog shown last (the app's dialogs are AppCompat ones). */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
