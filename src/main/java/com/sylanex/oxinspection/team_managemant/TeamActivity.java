/*
 * Lists team members from TeamDB in a RecyclerView and filters the list as the user types in the
 * search box. The floating button opens AddTeamMember to add a member. A row click opens a popup
 * menu with these actions: edit, share credentials, show the password, block and remove. The edit
 * and add screens are started with request code 201. Any activity result rebuilds the list from
 * the database and reapplies the current search text, so the shown list stays in step with stored
 * data.
 */
package com.sylanex.oxinspection.team_managemant;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.TeamDB;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.SharedValue;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeamActivity extends BaseActivity {

    EditText search;
    RecyclerView recyclerView;
    LinearLayout btn_back;
    TeamAdapter teamAdapter;
    /**
     * The list from TeamDB. It is replaced on every call to initListView and handed to a new
     * adapter, which keeps it as its full list.
     */
    List<HVI_AccessControl> mlist;
    ExtendedFloatingActionButton fab;
    TextView emptyText;
    SharedValue shared;

    private ProgressDialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_list);
        shared = new SharedValue(this);


        btn_back = findViewById(R.id.btn_back);
        search = findViewById(R.id.search);
        recyclerView = findViewById(R.id.reportListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TeamActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        emptyText = findViewById(R.id.empty);

        fab = findViewById(R.id.fab);
        // Opens the add screen in insert mode. Its result comes back through onActivityResult.
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TeamActivity.this, AddTeamMember.class);
                intent.putExtra("source", "insert");
                startActivityForResult(intent, 201);

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter's filter searches only the list it currently shows. When characters
                // are deleted the list is first restored to the full list, so that earlier matches
                // can come back. For example, deleting one character gives before=1 and count=0.
                if (count < before) {
                    // We're deleting char so we need to reset the adapter data
                    teamAdapter.resetData();
                }
                // An empty query makes the filter return the full list, so clearing the box shows
                // every member.
                teamAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only builds the progress dialog. It is not shown at this point.
        progressStuff();
        initListView(1);
    }

    /**
     * Loads the team from TeamDB, puts in a new adapter, toggles the empty message and sorts by
     * name. It then attaches the row click listener, which must be done again because each call
     * creates a new adapter.
     */
    public void initListView(int src) {

        TeamDB teamDB = new TeamDB(TeamActivity.this);
        mlist = teamDB.getTeamList();
        teamAdapter = new TeamAdapter(TeamActivity.this, mlist, "team");
        recyclerView.setAdapter(teamAdapter);
        if (mlist.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        // The sort happens after the adapter is set. It reorders the same list object that the
        // adapter holds.
        sortByName();
        setListViewListener();
    }

    private void setListViewListener() {

        teamAdapter.setClickListener(new TeamAdapter.ItemClickListener() {
            public void onClick(View view, final int position) {
                SharedValue shared = new SharedValue(TeamActivity.this);
                // The stored value under the key "admin" (empty if absent) decides below whether
                // the fifth menu item is shown.
                final String role = shared.getValue("admin", "");
                PopupMenu popup = new PopupMenu(TeamActivity.this, view);
                // Uses reflection to call the menu's setOptionalIconsVisible. If that method can't
                // be found or called, the exception is printed and the menu still shows, only
                // without icons.
                try {
                    // Force the popup menu to show its item icons
                    Method setOptionalIcons = popup.getMenu().getClass()
                            .getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    setOptionalIcons.setAccessible(true);
                    setOptionalIcons.invoke(popup.getMenu(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                popup.getMenuInflater().inflate(R.menu.team_action_menu, popup.getMenu());
                popup.show();

                Menu menuOpts = popup.getMenu();
                menuOpts.findItem(R.id.item1);
                menuOpts.findItem(R.id.item2);
                menuOpts.findItem(R.id.item3);
                menuOpts.findItem(R.id.item4);
                MenuItem m5 = menuOpts.findItem(R.id.item5);
                // Hides the fifth item (remove) when the stored role equals "employee", ignoring
                // case.
                if (role.equalsIgnoreCase("employee")) {
                    m5.setVisible(false);
                }


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The position is the adapter position captured when the row was clicked.
                        // It is read from the list currently shown, which may be a filtered
                        // subset.
                        final String row_id = teamAdapter.getItem(position).getmId();

                        // Actions are chosen by the menu item's order value, from 1 to 5, in the
                        // menu resource.
                        if (item.getOrder() == 1) {
                            Intent intent = new Intent(TeamActivity.this, AddTeamMember.class);
                            intent.putExtra("source", "update");
                            intent.putExtra("row_id", row_id);
                            startActivityForResult(intent, 201);
                        } else if (item.getOrder() == 2) {

                            String name = teamAdapter.getItem(position).getName();
                            String userId = teamAdapter.getItem(position).getEmailid();

                            String subject = getString(R.string.credentials_of_hvi);
                            // The message holds the member's name and email as the user ID. In
                            // place of the actual password it uses a string resource. It also
                            // includes the app and portal links.
                            String body = getString(R.string.dear) + " " + name + ", \n\n"
                                    + getString(R.string.below_is_your_credential) + " \n"
                                    + getString(R.string.user_id) + " : " + userId + " \n"
                                    + getString(R.string.password) + " : " + getString(R.string.password_from_admin) + " \n\n\n"
                                    + getString(R.string.android_app_link) + " : https://play.google.com/store/apps/details?id=YOUR_APP_ID \n"
                                    + getString(R.string.ios_app_link) + " : https://itunes.apple.com/us/app/your-app/idYOUR_APP_ID?ls=1&mt=8 \n"
                                    + getString(R.string.web_portal_link) + " : https://portal.example/portal/employee.html";


                            String title = getString(R.string.share_credential_with_team);
                            Intent mailIntent = new Intent(Intent.ACTION_SEND);
                            mailIntent.setType("text/plain");
                            mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            mailIntent.putExtra(Intent.EXTRA_TEXT, body);

                            // Shows a chooser so the user picks the app that sends the text.
                            startActivity(Intent.createChooser(mailIntent, title));

                        } else if (item.getOrder() == 3) {
                            // Shows the password stored in the record in a dialog whose Close
                            // button only dismisses it.
                            String password = teamAdapter.getItem(position).getPassword();
                            AlertDialog.Builder alertDialogBuilder = new MaterialAlertDialogBuilder(TeamActivity.this);
                            alertDialogBuilder.setTitle(R.string.password)
                                    .setMessage(password)
                                    .setIcon(R.drawable.ic_success_alert)
                                    .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    })
                                    .show();

                        }else if (item.getOrder() == 4) {

                            AlertDialog.Builder alertDialogBuilder = new MaterialAlertDialogBuilder(TeamActivity.this);
                            alertDialogBuilder.setTitle(R.string.alert)
                                    .setMessage(R.string.do_you_want_to_block)
                                    .setIcon(R.drawable.ic_block)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Reloads the record from the database by row id
                                            // before changing it. This way the saved row keeps all
                                            // its stored fields, not only what the adapter holds.
                                            TeamDB db = new TeamDB(TeamActivity.this);
                                            HVI_AccessControl teamModel = db.getTeamModelByRowID(row_id);
                                            teamModel.setUser_block("Yes");
                                            db.update(teamModel);
                                            // Replaces the row in the shown list so the change is
                                            // drawn without reloading from the database.
                                            teamAdapter.updateItem(position, teamModel);
                                            Toast.makeText(TeamActivity.this, R.string.save, Toast.LENGTH_SHORT).show();

                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();

                        } else if (item.getOrder() == 5) {
                            AlertDialog.Builder alertDialogBuilder = new MaterialAlertDialogBuilder(TeamActivity.this);
                            alertDialogBuilder.setTitle(R.string.alert)
                                    .setMessage(R.string.do_you_want_to_remove)
                                    .setIcon(R.drawable.ic_failed_alert)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Removes the row from the adapter first and then
                                            // deletes it from the database by the row id captured
                                            // earlier.
                                            teamAdapter.removeItem(position);
                                            TeamDB db = new TeamDB(TeamActivity.this);
                                            db.delete(row_id);
                                            Toast.makeText(TeamActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    }).show();
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Sorts the loaded list in place by name, ignoring case. Names must not be null.
     */
    private void sortByName() {

        Collections.sort(mlist, new Comparator<HVI_AccessControl>() {
            @Override
            public int compare(HVI_AccessControl o1, HVI_AccessControl o2) {
                String x1 = o1.getName();
                String x2 = o2.getName();
                // The arguments are compared in reverse order, so names end up in descending
                // order. For example, "Zed" comes before "adam".
                return x2.compareToIgnoreCase(x1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds from the database for any request or result code, including a cancelled edit.
        initListView(1);
        // Reapplies the text still in the search box to the new adapter, so a filtered view
        // survives the reload.
        teamAdapter.getFilter().filter(search.getText().toString());
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets up a progress dialog that can't be cancelled, with an "uploading" message and a custom
     * spinner drawable.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.uploading) + "....");
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

}
