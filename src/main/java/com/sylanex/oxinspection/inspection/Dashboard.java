/*
 * Shows the stored inspection reports as a list and runs the action a user picks on a row.
 * initListView reloads the rows from InspectionDB, builds a new InspectionAdapter, sorts the rows
 * and attaches the row click listener. The search box, the sort dialog and every returning
 * activity (through onActivityResult) lead back to it. A row click opens a popup menu whose
 * visible entries depend on the hosting activity's sync_data extra, the stored role and access
 * areas, and the row's upload flag. Its entries view, share, upload, archive or delete a report,
 * or download it for corrective action; uploads and downloads run through Retrofit under the
 * shared progress dialog.
 */
package com.sylanex.oxinspection.inspection;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.inspection.corrective_action.CorrectiveActionActivity;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.oxinspection.util.MakeDirectory;
import com.sylanex.oxinspection.util.NetworkCheck;
import com.sylanex.oxinspection.util.SharedValue;
import com.sylanex.oxinspection.util.retrofit_class.ApiInterface;
import com.sylanex.oxinspection.util.retrofit_class.RetrofitApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Retrofit delivers its callbacks on the Android main thread, so the callbacks below can touch
 * views and dialogs directly.
 */
public class Dashboard extends Fragment {
    /**
     * initListView replaces this on every call. The listeners read the field, so they act on the
     * adapter currently shown.
     */
    InspectionAdapter inspectionAdapter;
    RecyclerView reportListView;
    EditText search;
    /**
     * Rows loaded from InspectionDB on each initListView call and then sorted in place by one of
     * the sort methods.
     */
    List<HVI_Dashboard> mlist;
    TextView emptyText;
    SharedValue shared;
    private View rootView;
    LinearLayout btn_back;
    ImageView imgDraft, imgFilter, imgSort;
    /**
     * Shared by uploadReport and downloadPDF. progressStuff creates it and must run before either
     * of them.
     */
    private ProgressDialog progress_dialog;

    ExtendedFloatingActionButton fab;
    AlertDialog filterDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.report_list, container, false);

        shared = new SharedValue(requireActivity());

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        btn_back = rootView.findViewById(R.id.btn_back);
        imgDraft = rootView.findViewById(R.id.imgDraft);
        imgFilter = rootView.findViewById(R.id.imgFilter);
        search = rootView.findViewById(R.id.search);
        imgSort = rootView.findViewById(R.id.imgSort);
        reportListView = rootView.findViewById(R.id.reportListView);
        LinearLayoutManager llm = new LinearLayoutManager(requireActivity());
        reportListView.setLayoutManager(llm);

        emptyText = rootView.findViewById(R.id.empty);

        fab = rootView.findViewById(R.id.fab);
        // Starts a new inspection. On return, onActivityResult reloads the list whatever request
        // code or result comes back.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent inte = new Intent(requireActivity(), NewInspectionActivity.class);
                inte.putExtra("origin", "new");
                startActivityForResult(inte, 201);
            }
        });

        imgDraft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drafts are a page of the main screen.
                        Intent intent = new Intent(requireActivity(), MainActivity.class);
                        intent.putExtra("page", "draft");
                        // Request code 201 again; the return reloads the list like every other
                        // returning activity.
                        startActivityForResult(intent, 201);

                    }
                }
        );

        btn_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );

        imgFilter.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );
        imgSort.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortDialog();
                    }
                }
        );

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fewer characters than before means text was deleted. The adapter is reset to the
                // full data first; the filter itself always searches the full list.
                if (count < before) {
                    inspectionAdapter.resetData();
                }
                // Filters through the adapter field, which initListView replaces, so typing always
                // acts on the list currently shown.
                inspectionAdapter.getFilter().filter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // progressStuff runs first because the row actions started from the list use
        // progress_dialog.
        progressStuff();
        initListView(1);
        return rootView;
    }

    private void sortDialog() {
        // The chosen order is not kept: the next initListView(1) call, for example after any
        // returning activity, sorts by date again.
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireActivity());
        alert.setCancelable(false);

        String[] saArray = getResources().getStringArray(R.array.sortingDashboard);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireActivity(),
                android.R.layout.select_dialog_item, saArray);
        // Positions 0, 1 and 2 of the sortingDashboard array map to initListView sources 1, 2 and
        // 3: date, report number and serial number. Any other position only changes the icon.
        alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int item) {
                if (item == 0) {
                    initListView(1);
                } else if (item == 1) {
                    initListView(2);
                } else if (item == 2) {
                    initListView(3);
                }

                // Only a picked entry turns the icon blue; Close leaves the icon as it is.
                imgSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_blue));
                dia.dismiss();
            }
        });
        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Close also forces the soft keyboard hidden before the dialog is dismissed.
                requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * src chooses the sort: 1 by date, 2 by report number, 3 by serial number. Any other value
     * keeps the order the database returned. Each call rereads the database and builds a new
     * adapter, so the row listener has to be attached again at the end.
     */
    public void initListView(int src) {
        // Sync mode applies when the hosting activity's intent carries sync_data equal to
        // "sync_data". In that mode only rows not yet uploaded are listed, and the new, draft and
        // filter buttons are hidden.
        if (requireActivity().getIntent().getStringExtra("sync_data") != null
                && requireActivity().getIntent().getStringExtra("sync_data").equals("sync_data")) {
            fab.setVisibility(View.GONE);
            imgDraft.setVisibility(View.GONE);
            imgFilter.setVisibility(View.GONE);
            mlist = new InspectionDB(requireActivity()).getNotUploadedList();
        } else {
            mlist = new InspectionDB(requireActivity()).getTransactionalList();
        }

        // The adapter receives mlist before sorting; the sort below reorders that same list
        // object.
        inspectionAdapter = new InspectionAdapter(requireActivity(), mlist, 1);
        reportListView.setAdapter(inspectionAdapter);
        // The empty text depends on the loaded row count, before any search filter applies.
        if (mlist.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        if (src == 1) {
            sortByDate();

        } else if (src == 2) {
            sortByReport();
        }
        if (src == 3) {
            sortBySerialNo();
        }
        // Must follow the adapter creation above, since the listener is set on the new adapter.
        setListViewListener();
    }

    private void setListViewListener() {
        inspectionAdapter.setClickListener(new InspectionAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The role is read again from the stored admin key on every click. The empty
                // default means none of the employee limits apply.
                String role = new SharedValue(requireActivity()).getValue("admin", "");
                PopupMenu popup = new PopupMenu(requireActivity(), view);

                // Calls a method found by reflection on the menu's class. If the call fails, the
                // exception is only printed and the menu shows without icons.
                try {
                    // force the popup menu to show its icons
                    Method setForceIcons = popup.getMenu().getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", boolean.class);
                    setForceIcons.setAccessible(true);
                    setForceIcons.invoke(popup.getMenu(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popup.getMenuInflater().inflate(R.menu.inspection_action_menu, popup.getMenu());
                popup.show();
                Menu popupMenu = popup.getMenu();
                MenuItem workOrderOption = popupMenu.findItem(R.id.item2);
                MenuItem viewOption = popupMenu.findItem(R.id.item1);
                MenuItem shareOption = popupMenu.findItem(R.id.item3);
                MenuItem uploadOption = popupMenu.findItem(R.id.item4);
                MenuItem deleteOption = popupMenu.findItem(R.id.item7);
                MenuItem correctiveActionOption = popupMenu.findItem(R.id.item5);
                MenuItem archive_op = popupMenu.findItem(R.id.item6);

                // In sync mode every entry except upload is hidden, so the menu can only upload
                // the row.
                if (requireActivity().getIntent().getStringExtra("sync_data") != null
                        && requireActivity().getIntent().getStringExtra("sync_data").equals("sync_data")) {
                    viewOption.setVisible(false);
                    workOrderOption.setVisible(false);
                    shareOption.setVisible(false);
                    correctiveActionOption.setVisible(false);
                    archive_op.setVisible(false);
                    deleteOption.setVisible(false);
                }


                // Employees never see delete. Share is shown only when the comma-separated
                // access_area value lists Workorder or 5. When the value is absent, the default
                // "null" gives a one-entry list, so share stays hidden. An exception leaves share
                // as the menu resource set it.
                if (role.equalsIgnoreCase("employee")) {
                    deleteOption.setVisible(false);
                    try {
                        List<String> areapermission = Arrays.asList(shared.getValue("access_area",
                                "null").split(","));

                        if (areapermission.contains("Workorder") || areapermission.contains("5")) {
                            shareOption.setVisible(true);
                        } else {
                            shareOption.setVisible(false);
                        }
                    } catch (Exception e) {
                    }
                }


                // A row marked "1" cannot be uploaded again; null or any other value keeps the
                // upload entry.
                String uploaded = inspectionAdapter.getItem(position).getUploaded();
                if (uploaded != null && uploaded.equals("1")) {
                    uploadOption.setVisible(false);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem itemMenu) {
                        // Entries are told apart by their order value from the menu resource: 1
                        // opens the PDF, 7 deletes, 2 shares the link, 3 checks for defects, 4
                        // uploads, 5 starts corrective action and 6 archives.
                        if (itemMenu.getOrder() == 1) {
                            String pdfFile = inspectionAdapter.getItem(position).getPdf_file_path();
                            String remotePDF = inspectionAdapter.getItem(position).getCustom1();
                            // The local file wins when its path is set and the file exists.
                            // Otherwise the remote link in custom1 opens in a Custom Tab if it is
                            // longer than 12 characters; failing that, an alert says no PDF is
                            // available. A null local path goes straight to the remote check.
                            if (pdfFile != null) {
                                File file = new File(pdfFile);
                                if (file.exists()) {
                                    showReport(pdfFile);
                                } else if (remotePDF != null && remotePDF.length() > 12) {
                                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                    builder.setToolbarColor(ContextCompat.getColor(requireActivity(), R.color.colorAccent));
                                    builder.addDefaultShareMenuItem();
                                    CustomTabsIntent customTabsIntent = builder.build();
                                    customTabsIntent.launchUrl(requireActivity(), Uri.parse(remotePDF));
                                } else {
                                    alertDialog(getString(R.string.alert), getString(R.string.pdf_not_available));
                                }
                            } else if (remotePDF != null && remotePDF.length() > 12) {

                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setToolbarColor(ContextCompat.getColor(requireActivity(), R.color.colorAccent));
                                builder.addDefaultShareMenuItem();
                                CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(requireActivity(), Uri.parse(remotePDF));

                            } else {
                                alertDialog(getString(R.string.alert), getString(R.string.pdf_not_available));
                            }
                        } else if (itemMenu.getOrder() == 7) {
                            new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.alert)
                                    .setMessage(R.string.delete_confirm)
                                    .setIcon(R.drawable.ic_failed_alert)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The id is read before removeItem so that it belongs
                                            // to the clicked row. The database row is deleted
                                            // after the list entry is removed.
                                            String mId = inspectionAdapter.getItem(position).getmId();
                                            inspectionAdapter.removeItem(position);
                                            new InspectionDB(requireActivity()).delete(mId);
                                            Toast.makeText(requireActivity(), R.string.deleted, Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        } else if (itemMenu.getOrder() == 2) {
                            String uploadedstatus = inspectionAdapter.getItem(position).getUploaded();
                            // Only an explicit "0" blocks sharing. A null flag is treated as
                            // uploaded, and the custom1 link is shared as it is.
                            if (uploadedstatus != null && uploadedstatus.equals("0")) {
                                alertDialog(getString(R.string.alert), getString(R.string.report_not_on_cloud));
                            } else {
                                String pdf_download_path = inspectionAdapter.getItem(position).getCustom1();

                                String report_number = inspectionAdapter.getItem(position).getReport_no();
                                String serial_number = inspectionAdapter.getItem(position).getVehicleSerial();
                                String name = inspectionAdapter.getItem(position).getVehicleName();
                                // Plain-text share, sent through a chooser. The report number goes
                                // in the subject; serial number, name and report link go on
                                // separate lines of the body.
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                String shareSubject = getString(R.string.sharing_hvi_report) + " - " + report_number;
                                String shareBody = getString(R.string.vehicleNumber) + " - " + serial_number
                                        + '\n' + getString(R.string.vehicle_name) + " - " + name
                                        + '\n' + getString(R.string.report_link) + " - " + pdf_download_path;
                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharing_hvi_report)));

                            }

                        } else if (itemMenu.getOrder() == 3) {
                            String mID = inspectionAdapter.getItem(position).getmId();
                            String replace = inspectionAdapter.getItem(position).getReplace();
                            String repair = inspectionAdapter.getItem(position).getRepair();
                            String no_defect = inspectionAdapter.getItem(position).getWorkorder();
                            // No defect when neither list holds an entry; a null list counts as empty.
                            if ((replace == null || replace.isEmpty()) && (repair == null || repair.isEmpty())) {
                                // With no defect this dialog is shown and true is returned early,
                                // which consumes the click.
                                new MaterialAlertDialogBuilder(requireActivity())
                                        .setIcon(R.drawable.ic_success_alert)
                                        .setTitle(R.string.information)
                                        .setMessage(getString(R.string.no_defective_item_in_inspection))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                                return true;
                            }
                        } else if (itemMenu.getOrder() == 4) {
                            String uploadedstatus = inspectionAdapter.getItem(position).getUploaded();
                            // Uploading needs the flag to be exactly "0" and a fast connection as
                            // judged by NetworkCheck. A null flag gives the already-uploaded
                            // alert.
                            if (uploadedstatus != null && uploadedstatus.equals("0")) {
                                if (new NetworkCheck(requireActivity()).isConnectedFast()) {
                                    uploadReport(position);
                                } else {
                                    alertDialog(getString(R.string.failed), getString(R.string.uploading_failed));
                                }
                            } else {
                                alertDialog(getString(R.string.alert), getString(R.string.report_already_uploaded));
                            }
                        } else if (itemMenu.getOrder() == 5) {
                            String mID = inspectionAdapter.getItem(position).getmId();
                            String pdfPath = inspectionAdapter.getItem(position).getPdf_file_path();
                            String remotePDF = inspectionAdapter.getItem(position).getCustom1();
                            String filename = inspectionAdapter.getItem(position).getCustom2();
                            String uploadStatus = inspectionAdapter.getItem(position).getUploaded();
                            String replace = inspectionAdapter.getItem(position).getReplace();
                            String repair = inspectionAdapter.getItem(position).getRepair();
                            // Same no-defect rule as order 3: corrective action is refused when
                            // both replace and repair are null or empty.
                            if ((replace == null || replace.isEmpty()) && (repair == null || repair.isEmpty())) {
                                new MaterialAlertDialogBuilder(requireActivity())
                                        .setIcon(R.drawable.ic_success_alert)
                                        .setTitle(R.string.information)
                                        .setMessage(getString(R.string.no_defective_item_in_inspection))
                                        .setCancelable(false)
                                        .setPositiveButton(getString(R.string.back), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                                return true;
                            }
                            // An uploaded report is fetched again from custom1 and saved under the
                            // custom2 name that uploadReport set, before corrective action opens.
                            // Any other flag uses the local PDF path, and that file must exist.
                            if (uploadStatus != null && uploadStatus.equals("1")) {
                                if (new NetworkCheck(requireActivity()).isConnectedFast()) {
                                    progress_dialog.setMessage(getString(R.string.loading) + "....");
                                    progress_dialog.show();
                                    downloadPDF(remotePDF, filename, mID);
                                } else {
                                    alertDialog(getString(R.string.no_internet_connection), getString(R.string.internet_connection_info));
                                }
                            } else {
                                File file = new File(pdfPath);
                                if (file.exists()) {
                                    Intent corrective_action = new Intent(requireActivity(), CorrectiveActionActivity.class);
                                    corrective_action.putExtra("trId", mID);
                                    corrective_action.putExtra("pdf_local_path", file.getAbsolutePath());
                                    startActivityForResult(corrective_action, 201);
                                } else {
                                    alertDialog(getString(R.string.alert), getString(R.string.report_not_on_cloud));
                                }
                            }

                        } else if (itemMenu.getOrder() == 6) {
                            // The id is read when the entry is picked; confirming archives that
                            // record and removes the row at the same position.
                            String trId = inspectionAdapter.getItem(position).getmId();
                            new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.alert)
                                    .setMessage(R.string.do_you_want_to_archive)
                                    .setIcon(R.drawable.ic_info_green)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            archiveInspection(trId, position);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                        return true;
                    }
                });
            }
        });
    }

    private void archiveInspection(String mId, int position) {
        // Reloads the full record by id rather than using the adapter's row, sets archive to "1"
        // and writes it back. Then it drops the row from the list shown, while the record stays in
        // the database.
        InspectionDB indb = new InspectionDB(requireActivity());
        HVI_Dashboard hviModel = indb.getUpload(mId);
        hviModel.setArchive("1");
        indb.update(hviModel);
        inspectionAdapter.removeItem(position);
        Toast.makeText(requireActivity(), R.string.done, Toast.LENGTH_SHORT).show();

    }

    private void sortByDate() {
        // Sorts newest first. Dates are padded to the dd-MMM-yyyy hh:mm a form by length. 11
        // characters (date only) get 01:00 PM; 17 characters (date and time) get PM; 10 characters
        // (one-digit day) get a leading zero and 01:00 PM, so d-MMM-yyyy becomes 0d-MMM-yyyy 01:00
        // PM. Other lengths are parsed as they are.
        Collections.sort(mlist, new Comparator<HVI_Dashboard>() {
            public int compare(HVI_Dashboard m1, HVI_Dashboard m2) {
                String inspdate1 = m1.getInspection_date();
                String inspdate2 = m2.getInspection_date();

                if (inspdate1.length() == 11) {
                    inspdate1 = inspdate1 + ' ' + "01:00 PM";
                } else if (inspdate1.length() == 17) {
                    inspdate1 = inspdate1 + ' ' + "PM";
                } else if (inspdate1.length() == 10) {
                    inspdate1 = "0" + inspdate1 + ' ' + "01:00 PM";
                }

                if (inspdate2.length() == 11) {
                    inspdate2 = inspdate2 + ' ' + "01:00 PM";
                } else if (inspdate2.length() == 17) {
                    inspdate2 = inspdate2 + ' ' + "PM";
                } else if (inspdate2.length() == 10) {
                    inspdate2 = "0" + inspdate2 + ' ' + "01:00 PM";
                }

                try {
                    DateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                    Date date1 = sdf.parse(inspdate1);
                    Date date2 = sdf.parse(inspdate2);
                    return date2.compareTo(date1);
                } catch (Exception e) {
                    // If either string fails to parse, the padded strings are compared in reverse,
                    // which keeps the descending direction.
                    return inspdate2.compareTo(inspdate1);
                }
            }
        });
    }

    private void sortByReport() {
        Collections.sort(mlist, new Comparator<HVI_Dashboard>() {
            public int compare(HVI_Dashboard m1, HVI_Dashboard m2) {
                // The names are swapped (m1's number goes into reportNo2), so report numbers sort
                // in descending natural order.
                String reportNo2 = m1.getReport_no();
                String reportNo1 = m2.getReport_no();

                return naturalCompare(reportNo1, reportNo2, true);
            }
        });
    }

    private void sortBySerialNo() {
        Collections.sort(mlist, new Comparator<HVI_Dashboard>() {
            public int compare(HVI_Dashboard m1, HVI_Dashboard m2) {
                String serialNo1 = m1.getVehicleSerial();
                String serialNo2 = m2.getVehicleSerial();

                // Ascending natural order ignoring case, so "V9" comes before "V10".
                return naturalCompare(serialNo1, serialNo2, true);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning activity reloads the list, whatever the request or result code, and
        // sorts it by date again.
        initListView(1);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the row's local PDF as the multipart part "pdf", with the user folder and file name
     * as form fields, and records the outcome in the database.
     */
    private void uploadReport(int position) {
        progress_dialog.show();
        String mID = inspectionAdapter.getItem(position).getmId();
        String pdfFile = inspectionAdapter.getItem(position).getPdf_file_path();
        String clientId = inspectionAdapter.getItem(position).getUser_name();
        String reportNo = inspectionAdapter.getItem(position).getReport_no();
        long unixTime = System.currentTimeMillis() / 1000L;
        String uTime = Long.toString(unixTime);
        // The stored file name is the report number with everything removed except letters,
        // digits, dots and commas, then an underscore and the current Unix seconds. For example,
        // "R-12/A" gives "R12A_" followed by the seconds.
        String filename = reportNo.replaceAll("[^.,a-zA-Z0-9]", "") + '_' + uTime;
        // The user name minus every @ and dot names the server folder; for example, "ab.c@d" gives
        // "abcd".
        String user_Id = clientId.replaceAll("[@.]", "");
        final String urlPdf = "https://app-server.example/upload/report/" + user_Id + "/" + filename + ".pdf";
        // custom2 (file name) and custom1 (remote link) are set on a fresh database copy before
        // the call. They are written together with the upload flag however the call ends.
        HVI_Dashboard hviModel = new InspectionDB(requireActivity()).getUpload(mID);
        hviModel.setCustom2(filename);
        hviModel.setCustom1(urlPdf);

        ApiInterface apiInterface = RetrofitApiClient.getClient().create(ApiInterface.class);
        File pdf = new File(pdfFile);
        RequestBody requestPdf = RequestBody.create(MediaType.parse("image"), pdf);
        MultipartBody.Part pdfPart = MultipartBody.Part.createFormData("pdf", pdf.getName(), requestPdf);

        Call<String> pdfUpload = apiInterface.inspectionPDFupload(pdfPart, RequestBody.create(MultipartBody.FORM, user_Id), RequestBody.create(MultipartBody.FORM, filename));

        pdfUpload.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An unsuccessful HTTP status goes through onFailure with a null throwable, so the
                // flag is saved as "0" and the failure alert is shown.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                hviModel.setUploaded("1");
                new InspectionDB(requireActivity()).update(hviModel);
                // The reload sorts by date and builds a new adapter, so the menu no longer offers
                // upload for this row.
                initListView(1);
                progress_dialog.dismiss();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hviModel.setUploaded("0");
                new InspectionDB(requireActivity()).update(hviModel);
                alertDialog(getString(R.string.failed), getString(R.string.uploading_failed));
                progress_dialog.dismiss();
            }
        });
    }

    /**
     * The caller shows progress_dialog first; both callbacks dismiss it.
     */
    public void downloadPDF(final String pdfURL, String pdf_name, final String mID) {
        // The path is the InspectionPDF directory's string with the name and ".pdf" appended
        // directly.
        final String newPDFPath = new MakeDirectory().getDirectory(requireActivity(), "InspectionPDF").toString() + pdf_name + ".pdf";
        ServerAPI downloadService = ServerAPI.retrofit.create(ServerAPI.class);
        Call<ResponseBody> call = downloadService.download(pdfURL);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                // The whole body is read into memory and written at once. A null body from an
                // error response throws here and lands in the catch, which shows the no-PDF alert.
                try {
                    File pdfFile = new File(newPDFPath);
                    FileOutputStream fos = new FileOutputStream(pdfFile);
                    fos.write(response.body().bytes());

                    Intent corrective_action = new Intent(requireActivity(), CorrectiveActionActivity.class);
                    corrective_action.putExtra("trId", mID);
                    corrective_action.putExtra("pdf_local_path", pdfFile.getAbsolutePath());
                    // Request code 201, so the return from corrective action reloads the list.
                    startActivityForResult(corrective_action, 201);
                } catch (Exception e) {
                    alertDialog(getString(R.string.alert), getString(R.string.pdf_not_available));
                }
                progress_dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                alertDialog(getString(R.string.alert), getString(R.string.pdf_not_available));
                progress_dialog.dismiss();
            }
        });
    }

    private void progressStuff() {
        //initializing progress_dialog
        progress_dialog = new ProgressDialog(requireActivity());
        progress_dialog.setMessage(getString(R.string.uploading) + "....");
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

    protected void showReport(String pdfFile) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
        if (pdfFile != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Hands the PDF to whichever app handles application/pdf; the new-task flag starts it
            // in its own task.
            intent.setDataAndType(Uri.fromFile(new File(pdfFile)), "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            alertDialog(getString(R.string.alert), getString(R.string.pdfnotexist));
        }
    }

    private void alertDialog(String title, String mess) {
        // A dialog with the failure icon and an OK button that only dismisses it. It serves errors
        // and plain notices alike.
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(title)
                .setMessage(mess)
                .setIcon(R.drawable.ic_failed_alert)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Compares strings so that runs of digits count as numbers, putting "a9" before "a10". A
     * longer digit run wins; runs of equal length are decided by their first differing digit;
     * other characters compare by UTF-16 value. The result is a character difference or ±1, not
     * only -1, 0 or 1, and equal strings give 0.
     */
    public static int naturalCompare(String str1, String str2, final boolean ignoreCase) {
        if (ignoreCase) {
            // Lowercasing uses the default locale.
            str1 = str1.toLowerCase();
            str2 = str2.toLowerCase();
        }
        final int nL1 = str1.length();
        final int nL2 = str2.length();
        final int minLength = Math.min(nL1, nL2);
        // true while both strings are inside a run of digits at the same position
        boolean inNumber = false;
        // difference of the first unequal digit pair in the current number run
        int numberDiff = 0;
        for (int i = 0; i < minLength; i++) {
            char ch1 = str1.charAt(i);
            char ch2 = str2.charAt(i);
            final boolean dig1 = (ch1 >= '0') && (ch1 <= '9');
            final boolean dig2 = (ch2 >= '0') && (ch2 <= '9');
            // numberDiff keeps only the first difference in a run. A run that ends with numberDiff
            // still zero clears inNumber, so numberDiff is always zero when a new run starts.
            if (inNumber) {
                if (dig1 && dig2) {
                    // Compare digits.
                    if (numberDiff == 0) {
                        numberDiff = ch1 - ch2;
                    }
                } else {
                    // The longer number is the bigger one
                    if (dig1) {
                        return +1;
                    }
                    if (dig2) {
                        return -1;
                    }
                    // Both runs ended at the same index, so the first differing digit decides.
                    // "x12b" is less than "x13a" before the letters are looked at: 2 minus 3 gives
                    // -1.
                    if (numberDiff != 0) {
                        return numberDiff;
                    }
                    if (ch1 != ch2) {
                        return ch1 - ch2;
                    }
                    inNumber = false;
                }
            } else if (dig1 && dig2) {
                if (numberDiff == 0) {
                    numberDiff = ch1 - ch2;
                }
                inNumber = true;
            } else if (ch1 != ch2) {
                // Standard Strings: Compare Unicode Values
                return ch1 - ch2;
            }
        }
        // The shorter string ended inside a run. If the longer one still has a digit at that
        // index, its number is longer and it wins. For "a9" and "a10" the loop stops after '9'
        // versus '1', and the '0' at index 2 of "a10" gives -1.
        if (inNumber) {
            // If the first string has a number, bigger than second, return bigger
            if ((nL1 > nL2) && (str1.charAt(nL2) >= '0') && (str1.charAt(nL2) <= '9')) {
                return +1;
            }
            // If the second string has a number, bigger than first, return bigger
            if ((nL2 > nL1) && (str2.charAt(nL1) >= '0') && (str2.charAt(nL1) <= '9')) {
                return -1;
            }
            // Otherwise the first digit difference decides, and failing that the longer string is
            // bigger.
            return numberDiff != 0 ? numberDiff : nL1 - nL2;
        }

        // Outside a number the common prefix was equal, so the shorter string comes first.
        return nL1 - nL2;
    }

    public interface ServerAPI {
        /**
         * A field declared in an interface is static and final, so this Retrofit instance is built
         * once and shared by every downloadPDF call. ResponseBody results are handled by
         * Retrofit's built-in converter, not by Gson.
         */
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app-server.example/upload/")
                .addConverterFactory(GsonConverterFactory.create()).build();

        @GET
        Call<ResponseBody> download(@Url String url);
    }
}
