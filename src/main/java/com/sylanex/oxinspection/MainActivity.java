package com.sylanex.oxinspection;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.sylanex.oxinspection.account.Account;
import com.sylanex.oxinspection.account.SyncData;
import com.sylanex.oxinspection.helps_support.ReportProblem;
import com.sylanex.oxinspection.helps_support.guide.Demo_Guide;
import com.sylanex.oxinspection.inspection.Dashboard;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDashboard;
import com.sylanex.oxinspection.inspection_form.ChecklistHome;
import com.sylanex.oxinspection.notification.GetNotification;
import com.sylanex.oxinspection.subscription.SubscriptionAlertActivity;
import com.sylanex.oxinspection.team_managemant.TeamActivity;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.SharedValue;

/**
 * The app's main screen, where every start path ends. Its extra "login" tells how it was reached:
 * "App_start" (a launch on a device already logged in), "login" (a log in on this device) or
 * "sign_up"; "subscribe" comes after a plan was taken. The container holds the first page, the
 * report list (inspection.Dashboard), and the app's places join this screen as they come into the
 * build.
 */
public class MainActivity extends BaseActivity {

    /** Opened for one page: the drafts (extra "page" = "draft") or the reports the sync screen lists. */
    private boolean onePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        onePage = getIntent().hasExtra("page") || getIntent().hasExtra("sync_data");

        // After a log in or a sign-up the local store is empty: fetch this account's data as the
        // sync screen does.
        String start = getIntent().getStringExtra("login");
        if ("login".equals(start) || "sign_up".equals(start)) {
            SyncData.syncAll(this);
        }
        // Reminders: the service wakes the notification receiver every ten minutes.
        startService(new Intent(this, GetNotification.class));
        // The first page: the report list, or the page this screen was opened for.
        if (savedInstanceState == null) {
            showPage("draft".equals(getIntent().getStringExtra("page")) ? new DraftDashboard() : new Dashboard());
        }
        // While the stored plan is not Active the plan notice comes first; its "later" returns here.
        if (!onePage && !new SharedValue(this).getValue("status", "New").equalsIgnoreCase("Active")) {
            startActivity(new Intent(this, SubscriptionAlertActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_places, menu);
        return true;
    }

    /** Shows one of the screen's pages in its container. */
    private void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The pages: the reports, the forms to start an inspection with, and the inspections left
        // as drafts.
        if (item.getItemId() == R.id.page_reports) {
            showPage(new Dashboard());
            return true;
        }
        if (item.getItemId() == R.id.page_new_inspection) {
            showPage(new FragmentTemplate());
            return true;
        }
        if (item.getItemId() == R.id.page_drafts) {
            showPage(new DraftDashboard());
            return true;
        }
        if (item.getItemId() == R.id.place_team) {
            startActivity(new Intent(this, TeamActivity.class));
            return true;
        }
        // The forms place: company and library checklist forms.
        if (item.getItemId() == R.id.menu_checklist_forms) {
            startActivity(new Intent(this, ChecklistHome.class));
            return true;
        }
        if (item.getItemId() == R.id.place_account) {
            startActivity(new Intent(this, Account.class));
            return true;
        }
        // The help place: the guide, sample reports, demo request, portal and chat, in the container.
        if (item.getItemId() == R.id.place_help) {
            showPage(new Demo_Guide());
            return true;
        }
        if (item.getItemId() == R.id.place_report_problem) {
            startActivity(new Intent(this, ReportProblem.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The screens before this one (log in, contact form) are done with: back leaves the app. */
    @Override
    public void onBackPressed() {
        if (onePage) {
            finish();
        } else {
            finishAffinity();
        }
    }
}
