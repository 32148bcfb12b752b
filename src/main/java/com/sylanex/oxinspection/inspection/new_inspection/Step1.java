/*
 * Runs the first page of a stepper wizard for an inspection, which is either new or resumed from a
 * draft. It builds the header form: report number, client, prepared-by, address, coordinates and
 * up to five configurable custom fields. For a resumed draft the form is filled from the saved
 * draft; otherwise a fresh report number is computed from the last inspection record. The template
 * id, template name, inspection id, report number and start time are kept in static fields that
 * later steps read. When the stepper verifies this page, the form is validated and saved as a
 * draft, and the first save assigns INSPECTION_ID.
 */
package com.sylanex.oxinspection.inspection.new_inspection;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.CustomFieldDB;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.database.SettingDB;
import com.sylanex.oxinspection.inspection.HVI_Dashboard;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftModel;
import com.sylanex.oxinspection.model.HVI_CustomField;
import com.sylanex.oxinspection.model.HVI_Settings;
import com.sylanex.oxinspection.util.GeoLocation;
import com.sylanex.oxinspection.util.NetworkCheck;
import com.sylanex.oxinspection.util.SharedValue;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Step1 extends Fragment implements Step {
    View rootView;
    private SharedValue shared;
    String userEmail;

    TextInputEditText et1, et2, et3, et_custom1, et_custom2, et_custom3, et_custom4, et_custom5;
    TextInputLayout til_custom1, til_custom2, til_custom3, til_custom4, til_custom5;
    TextView tv1, tv_report_number;
    ProgressDialog progress_dialog;
    LinearLayout get_location, custom_field;

    /**
     * Shared with the other steps through static access and reset on every onCreateView. An empty
     * INSPECTION_ID means no draft row exists yet, so the next saveDraft inserts rather than
     * updates.
     */
    public static String TEMPLATE_ID, TEMPLATE_NAME, INSPECTION_ID, REPORT_NUMBER;
    /**
     * Captured when the view is created, so it marks when this page was opened, not when the draft
     * was saved.
     */
    public static Date startTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_step1, container, false);
        shared = new SharedValue(requireActivity());
        userEmail = shared.getValue("userEmail", null);

        // Cleared so that a new inspection starts without a draft id; init replaces it only when
        // the page is opened from a draft.
        INSPECTION_ID = "";
        TEMPLATE_ID = requireActivity().getIntent().getStringExtra("template_id");
        TEMPLATE_NAME = requireActivity().getIntent().getStringExtra("template_name");
        REPORT_NUMBER = "";

        // The progress dialog is built before init because the location handler that init installs
        // shows it.
        progressStuff();
        init();

        startTime = Calendar.getInstance().getTime();

        return rootView;
    }

    private void init() {
        tv_report_number = rootView.findViewById(R.id.tv_report_number);
        et1 = rootView.findViewById(R.id.et1);
        et2 = rootView.findViewById(R.id.et2);
        et3 = rootView.findViewById(R.id.et3);
        tv1 = rootView.findViewById(R.id.tv1);
        get_location = rootView.findViewById(R.id.get_location);
        custom_field = rootView.findViewById(R.id.custom_field);

        et_custom1 = rootView.findViewById(R.id.et_custom1);
        et_custom2 = rootView.findViewById(R.id.et_custom2);
        et_custom3 = rootView.findViewById(R.id.et_custom3);
        et_custom4 = rootView.findViewById(R.id.et_custom4);
        et_custom5 = rootView.findViewById(R.id.et_custom5);

        til_custom1 = rootView.findViewById(R.id.til_custom1);
        til_custom2 = rootView.findViewById(R.id.til_custom2);
        til_custom3 = rootView.findViewById(R.id.til_custom3);
        til_custom4 = rootView.findViewById(R.id.til_custom4);
        til_custom5 = rootView.findViewById(R.id.til_custom5);

        // Must run before the draft fill below, because the fill restores a custom value only into
        // fields that this call left visible.
        customFieldDisplay();

        // A location lookup needs a fast connection and then fine-location permission. Without
        // permission the tap only requests it, so the user has to tap again after granting.
        get_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new NetworkCheck(requireActivity()).isConnectedFast()) {
                    if (checkPermissions()) {
                        setLocationFunction();
                    } else if (!checkPermissions()) {
                        requestPermissions();
                    }
                } else {
                    alertDialog(getString(R.string.no_internet_connection));
                }
            }
        });

        // Origin "draft" resumes an existing inspection; any other value, or none, starts a new
        // one with a generated report number.
        String origin = requireActivity().getIntent().getStringExtra("origin");
        if (origin != null && origin.equals("draft")) {
            // Reusing the draft's id makes a later saveDraft update that row instead of inserting
            // a second one.
            INSPECTION_ID = requireActivity().getIntent().getStringExtra("inspection_id");
            TEMPLATE_NAME = requireActivity().getIntent().getStringExtra("template_name");
            DraftDB draftDB = new DraftDB(requireActivity());
            ArrayList<DraftModel> model = draftDB.getDraftByInspectionID(INSPECTION_ID);
            if (model.size() > 0) {
                tv_report_number.setText(model.get(0).getReport_number());
                et1.setText(model.get(0).getClient());
                et2.setText(model.get(0).getPrepared_by());
                et3.setText(model.get(0).getAddress());
                tv1.setText(model.get(0).getLat_long());
                // The draft's own template id replaces the one taken from the intent in
                // onCreateView.
                TEMPLATE_ID = model.get(0).getTemplate_id();
                if (et_custom1.getVisibility() == View.VISIBLE)
                    et_custom1.setText(model.get(0).getField1());

                if (et_custom2.getVisibility() == View.VISIBLE)
                    et_custom2.setText(model.get(0).getField2());

                if (et_custom3.getVisibility() == View.VISIBLE)
                    et_custom3.setText(model.get(0).getField3());

                if (et_custom4.getVisibility() == View.VISIBLE)
                    et_custom4.setText(model.get(0).getField4());

                if (et_custom5.getVisibility() == View.VISIBLE)
                    et_custom5.setText(model.get(0).getField5());
            }
        } else {
            SettingDB settingDB = new SettingDB(requireActivity());
            HVI_Settings settings = settingDB.getSettingModel();

            String report_number;
            InspectionDB inspectionDB = new InspectionDB(requireActivity());
            // Only the last element of the returned list is used as the previous report.
            ArrayList<HVI_Dashboard> modelist = inspectionDB.getLastRecord();

            if (modelist.size() > 0) {
                // The settings prefix is cut off, the remaining non-digits are stripped, the rest is
                // parsed, and one is added; for example "INS-0041" with prefix "INS-" becomes 41, so
                // the label reads the prefix followed by 42. Leading zeros are not kept.
                String reportNo = modelist.get(modelist.size() - 1).getReport_no();
                reportNo = reportNo.substring(reportNo.startsWith(settings.getReport_prefix()) ? settings.getReport_prefix().length() : 0).replaceAll("[^0-9]", "");  //extracts numbers only from string
                report_number = settings.getReport_prefix() + (Integer.parseInt(reportNo) + 1);
            } else {
                // With no earlier record the configured start number plus one is used, so a start
                // number of "100" yields the prefix followed by 101.
                report_number = settings.getReport_prefix() + (Integer.parseInt(settings.getReport_start_no()) + 1);
            }
            tv_report_number.setText(report_number);
        }
    }


    /**
     * Shows the blocking progress dialog, and the address callback dismisses it.
     */
    private void setLocationFunction() {
        progress_dialog.show();
        GeoLocation geoLocation = new GeoLocation(requireActivity());
        geoLocation.startLocationUpdates(new GeoLocation.AddressFetchedListener() {
            @Override
            public void onAddressFetched(Address address) {
                progress_dialog.dismiss();
                double lat = address.getLatitude();
                double lng = address.getLongitude();
                // English locale forces a dot as the decimal separator, so the comma only
                // separates the two values; for example 12.97 and 77.59 become
                // "12.970000,77.590000".
                String lat_lang = String.format(Locale.ENGLISH, "%.6f", lat) + "," + String.format(Locale.ENGLISH, "%.6f", lng);
                String address_location = address.getAddressLine(0);

                tv1.setText(lat_lang);
                et3.setText(address_location);
            }
        });
    }

    /**
     * Reads only the first custom-field configuration row. A flag of exactly "1" shows the
     * matching field and sets its hint to the configured label; anything else, including null,
     * hides it.
     */
    private void customFieldDisplay() {
        CustomFieldDB customFieldDB = new CustomFieldDB(requireActivity());
        List<HVI_CustomField> customField = customFieldDB.getCustomField();
        if (customField.size() > 0) {

            String inspection_flag1 = customField.get(0).getInspection_flag1();
            String inspection_flag2 = customField.get(0).getInspection_flag2();
            String inspection_flag3 = customField.get(0).getInspection_flag3();
            String inspection_flag4 = customField.get(0).getInspection_flag4();
            String inspection_flag5 = customField.get(0).getInspection_flag5();

            if (inspection_flag1 != null && inspection_flag1.equals("1")) {
                et_custom1.setVisibility(View.VISIBLE);
                til_custom1.setHint(customField.get(0).getInspection_field1());
            } else et_custom1.setVisibility(View.GONE);

            if (inspection_flag2 != null && inspection_flag2.equals("1")) {
                et_custom2.setVisibility(View.VISIBLE);
                til_custom2.setHint(customField.get(0).getInspection_field2());
            } else et_custom2.setVisibility(View.GONE);

            if (inspection_flag3 != null && inspection_flag3.equals("1")) {
                et_custom3.setVisibility(View.VISIBLE);
                til_custom3.setHint(customField.get(0).getInspection_field3());
            } else et_custom3.setVisibility(View.GONE);

            if (inspection_flag4 != null && inspection_flag4.equals("1")) {
                et_custom4.setVisibility(View.VISIBLE);
                til_custom4.setHint(customField.get(0).getInspection_field4());
            } else et_custom4.setVisibility(View.GONE);

            if (inspection_flag5 != null && inspection_flag5.equals("1")) {
                et_custom5.setVisibility(View.VISIBLE);
                til_custom5.setHint(customField.get(0).getInspection_field5());
            } else et_custom5.setVisibility(View.GONE);

            // A TextInputLayout around a hidden field keeps asking for a new layout, so each layout
            // is hidden with its field.
            til_custom1.setVisibility(et_custom1.getVisibility());
            til_custom2.setVisibility(et_custom2.getVisibility());
            til_custom3.setVisibility(et_custom3.getVisibility());
            til_custom4.setVisibility(et_custom4.getVisibility());
            til_custom5.setVisibility(et_custom5.getVisibility());

            // The container is shown when at least one field is visible. When a configuration row
            // exists but every flag is off, the container keeps the visibility set in the layout.
            if (et_custom1.getVisibility() == View.VISIBLE || et_custom2.getVisibility() == View.VISIBLE || et_custom3.getVisibility() == View.VISIBLE || et_custom4.getVisibility() == View.VISIBLE || et_custom5.getVisibility() == View.VISIBLE) {
                custom_field.setVisibility(View.VISIBLE);
            }
        } else custom_field.setVisibility(View.GONE);
    }


    /**
     * Checks run in a fixed order: template, client, prepared-by, then custom fields. The first
     * failure shows a dialog and returns false. The draft is saved only when every check passes,
     * and address and coordinates are not required.
     */
    public boolean validation() {
        String client = et1.getText().toString();
        String prepared_by = et2.getText().toString();
        String location = et3.getText().toString();
        String latlang = tv1.getText().toString();

        if (TEMPLATE_ID == null || TEMPLATE_ID.isEmpty()) {
            alertDialog(getString(R.string.select_form));
            return false;
        }
        else if (client.isEmpty()) {
            alertDialog("Client is empty");
            return false;
        } else if (prepared_by.isEmpty()) {
            alertDialog("Prepared by is empty");
            return false;
        }

        //customfield validation
        else if (!customFieldValidation()) return false;
        else {
            saveDraft();
            return true;
        }
    }

    /**
     * Builds a positional list: report number, date, client, prepared-by, address, coordinates,
     * template id, template name, then five custom slots. Hidden custom fields are stored as empty
     * strings so every slot keeps its position.
     */
    private void saveDraft() {
        Calendar cal = Calendar.getInstance();
        // The pattern gives day, abbreviated month name, four-digit year, then 12-hour time with
        // an AM/PM marker. The English locale keeps the month names and markers in English.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        String inspection_date = sdf.format(cal.getTime());
        ArrayList<String> list = new ArrayList<>();
        // Copied from the label here so later steps see the number that was actually saved.
        REPORT_NUMBER = tv_report_number.getText().toString();
        // The draft keeps the report number, which a resumed draft shows again.
        list.add("" + REPORT_NUMBER);
        list.add("" + inspection_date);
        list.add("" + et1.getText().toString()); //Client
        list.add("" + et2.getText().toString()); //Prepared By
        list.add("" + et3.getText().toString()); //Location
        list.add("" + tv1.getText().toString()); //latlang
        list.add("" + TEMPLATE_ID);
        list.add("" + TEMPLATE_NAME);

        if (et_custom1.getVisibility() == View.VISIBLE)
            list.add("" + et_custom1.getText().toString());
        else list.add("");

        if (et_custom2.getVisibility() == View.VISIBLE)
            list.add("" + et_custom2.getText().toString());
        else list.add("");

        if (et_custom3.getVisibility() == View.VISIBLE)
            list.add("" + et_custom3.getText().toString());
        else list.add("");

        if (et_custom4.getVisibility() == View.VISIBLE)
            list.add("" + et_custom4.getText().toString());
        else list.add("");

        if (et_custom5.getVisibility() == View.VISIBLE)
            list.add("" + et_custom5.getText().toString());
        else list.add("");

        // The first successful validation generates the id from the current milliseconds and
        // inserts a row. Later validations, such as going back and forward again, update that same
        // row.
        if (INSPECTION_ID.equals("")) {
            INSPECTION_ID = Long.toString(System.currentTimeMillis());
            DraftDB draftDB = new DraftDB(requireActivity());
            draftDB.insertDraft(INSPECTION_ID, list);
        } else {
            DraftDB draftDB = new DraftDB(requireActivity());
            draftDB.updateDraft(INSPECTION_ID, list);
        }
    }

    private void alertDialog(String msg) {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(requireActivity());
        dialog.setMessage(msg);
        dialog.setTitle(R.string.alert);
        dialog.setIcon(R.drawable.ic_failed_alert);
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks the visible custom fields in order and stops at the first blank one. Note that
     * validate returns true when a field is blank, so true from validate means failure here.
     */
    private boolean customFieldValidation() {
        if (et_custom1.getVisibility() == View.VISIBLE) {
            if (validate(til_custom1, et_custom1)) return false;
        }

        if (et_custom2.getVisibility() == View.VISIBLE) {
            if (validate(til_custom2, et_custom2)) return false;
        }

        if (et_custom3.getVisibility() == View.VISIBLE) {
            if (validate(til_custom3, et_custom3)) return false;
        }

        if (et_custom4.getVisibility() == View.VISIBLE) {
            if (validate(til_custom4, et_custom4)) return false;
        }

        if (et_custom5.getVisibility() == View.VISIBLE) {
            if (validate(til_custom5, et_custom5)) return false;
        }

        return true;
    }

    /**
     * Request code 55: an OK result retries the location lookup, and a cancel result dismisses the
     * progress dialog that was left showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                setLocationFunction();
            }
        }

        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_CANCELED) {
                progress_dialog.dismiss();
            }
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it closes only from the address callback or
     * from a cancel result in onActivityResult.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(requireActivity());
        progress_dialog.setMessage(getString(R.string.getting_location));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));
    }

    /**
     * The stepper advances when this returns null and stays when it returns a VerificationError.
     * The message is empty because validation has already shown its own dialog.
     */
    @Override
    public VerificationError verifyStep() {
        VerificationError verificationError = new VerificationError("");

        if (!validation()) {
            return verificationError;
        }else return null;
    }

    @Override
    public void onError(VerificationError error) {

    }

    @Override
    public void onSelected() {

    }

    /**
     * Returns true when the text is empty or whitespace only; it then shows the required error on
     * the layout and focuses the field. Otherwise it clears the error and returns false.
     */
    private boolean validate(TextInputLayout til, EditText et) {
        boolean flag;
        if (et.getText().toString().trim().isEmpty()) {
            til.setError(getString(R.string.required));
            et.requestFocus();
            flag = true;
        } else {
            til.setErrorEnabled(false);
            flag = false;
        }
        return flag;
    }

    /**
     * Only fine location is checked; coarse location alone counts as not granted.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches make the same request with code 34, so the rationale check does not change
     * what happens.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 34);
        } else {
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},34);

        }
    }

}
