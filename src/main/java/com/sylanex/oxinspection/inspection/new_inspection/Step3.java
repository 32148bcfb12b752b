/*
 * Final stepper page of a new inspection: it totals faults from the saved draft checklist, lets
 * the user choose an overall condition and a maintenance flag, add a note by typing or speech, and
 * capture up to three signatures, then builds the inspection report. When the page becomes
 * visible, setUserVisibleHint counts faults and presets the condition. Taps on a signature image
 * launch CaptureSignature, and onActivityResult stores each returned bitmap in its own field. The
 * stepper calls verifyStep, which runs validation: it checks the condition tag, the checked toggle
 * button and the required signatures, then starts reportGenerate on a worker thread with a network
 * mode. Which extra signatures are required comes from the first custom-field row, read in both
 * init and validation.
 */
package com.sylanex.oxinspection.inspection.new_inspection;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.CustomFieldDB;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.inspection.draft_inspection.InspectionChkModel;
import com.sylanex.oxinspection.model.HVI_CustomField;
import com.sylanex.oxinspection.util.CaptureSignature;
import com.sylanex.oxinspection.util.NetworkCheck;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.app.Activity.RESULT_OK;

/**
 * Implements Step so the stepper can call verifyStep, and OnClickListener so one handler serves
 * all three signature images.
 */
public class Step3 extends Fragment implements Step, View.OnClickListener {
    TextInputEditText et_additional_note;
    View rootView;
    ImageView speech_mic;
    LinearLayout select_overall_condition;
    TextView tv_condition, inspector_name;
    MaterialButtonToggleGroup toggle_button;
    ProgressDialog progress_dialog;
    MaterialButton button1, button2;
    TextView tv_fault_count;
    /**
     * Guards against re-inflation: it is 1 until the first onCreateView, then 2, so later calls
     * return the same rootView and keep the entered text, tags and bitmaps.
     */
    int reload = 1;


    //### Signature
    ImageView imgSignature, sign1, sign2;
    /**
     * Path of whichever signature image was returned last; each of the three result branches
     * overwrites it.
     */
    String absolutePath;
    LinearLayout sign_layout1, sign_layout2;
    TextView sign_name1, sign_name2;
    /**
     * Each is "1" or "0", copied from the custom-field flags in init and passed unchanged to
     * InspectionPDF to say whether that extra signature is included.
     */
    String signFlag1 = "0", signFlag2 = "0";
    /**
     * Main, first extra and second extra signatures, set only by onActivityResult for codes 101,
     * 102 and 103; null means not yet captured, which validation checks.
     */
    Bitmap signeBitmap, signeBitmap1, signeBitmap2;

    MaterialAlertDialogBuilder dialogBuilder;

    public Step3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (reload == 1) {
            rootView = inflater.inflate(R.layout.fragment_step4, container, false);
            reload = 2;
            // The progress dialog must exist before validation can show it.
            progressStuff();
            init();
        }
        return rootView;
    }

    /**
     * Looks up every view and wires its listener; it needs rootView already inflated and the
     * fragment attached, since it calls requireActivity.
     */
    private void init() {
        select_overall_condition = rootView.findViewById(R.id.select_overall_condition);
        tv_condition = rootView.findViewById(R.id.tv_condition);
        tv_fault_count = rootView.findViewById(R.id.tv_fault_count);
        toggle_button = rootView.findViewById(R.id.toggle_button);
        button1 = rootView.findViewById(R.id.button1);
        button2 = rootView.findViewById(R.id.button2);
        et_additional_note = rootView.findViewById(R.id.et_additional_note);
        inspector_name = rootView.findViewById(R.id.inspector_name);
        speech_mic = rootView.findViewById(R.id.speech_mic);
        speech_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpeechToText(111);
            }
        });

        select_overall_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOverallCondition();
            }
        });

        imgSignature = rootView.findViewById(R.id.imgSignature);
        imgSignature.setOnClickListener(this);
        dialogBuilder = new MaterialAlertDialogBuilder(requireActivity());

        // These listeners only change the tint. validation and reportGenerate read the choice from
        // the toggle group's checked id and that button's tag, where tag "1" means maintenance is
        // needed.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.green_lite));
                button2.setBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.grey_10));
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.grey_10));
                button2.setBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.red_lite));
            }
        });


        //### Signature
        sign_layout1 = rootView.findViewById(R.id.sign_layout1);
        sign_layout2 = rootView.findViewById(R.id.sign_layout2);
        sign_name1 = rootView.findViewById(R.id.sign_name1);
        sign_name2 = rootView.findViewById(R.id.sign_name2);
        sign1 = rootView.findViewById(R.id.sign1);
        sign2 = rootView.findViewById(R.id.sign2);

        sign1.setOnClickListener(this);
        sign2.setOnClickListener(this);

        // Only the first custom-field row is used. With an empty list none of this runs, so the
        // labels keep their layout text and both flags stay "0".
        List<HVI_CustomField> fieldList = new CustomFieldDB(requireActivity()).getCustomField();
        if (fieldList.size() > 0) {
            String temp_inspector_name = fieldList.get(0).getInspector_name();
            // A null or empty stored name falls back to the generic inspector label; otherwise the
            // label is the stored name, a space, and the signature string.
            if (null == temp_inspector_name || temp_inspector_name.isEmpty()) {
                inspector_name.setText(getString(R.string.inspector_signature));
            } else {
                inspector_name.setText(temp_inspector_name + " " + getString(R.string.signature));
            }

            String inspection_sign_flag1 = fieldList.get(0).getInspection_sign_flag1();
            String inspection_sign_flag2 = fieldList.get(0).getInspection_sign_flag2();
            // Only the exact string "1" turns an extra signature on. Its layout is then made
            // visible and its label is built from the stored signer title.
            if (null != inspection_sign_flag1 && inspection_sign_flag1.equals("1")) {
                signFlag1 = "1";
                sign_layout1.setVisibility(View.VISIBLE);
                sign_name1.setText(fieldList.get(0).getInspection_sign1() + " " + getString(R.string.signature));
            } else {
                signFlag1 = "0";
                sign_layout1.setVisibility(View.GONE);
            }
            if (null != inspection_sign_flag2 && inspection_sign_flag2.equals("1")) {
                signFlag2 = "1";
                sign_layout2.setVisibility(View.VISIBLE);
                sign_name2.setText(fieldList.get(0).getInspection_sign2() + " " + getString(R.string.signature));
            } else {
                signFlag2 = "0";
                sign_layout2.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Recomputes each time the page becomes visible, so the fault count follows edits made on
     * earlier steps.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            int nAttention = 0;
            DraftDB draftDB = new DraftDB(requireActivity());
            // Reads every checklist row saved for the current draft, identified by
            // Step1.INSPECTION_ID.
            ArrayList<InspectionChkModel> inspectionChk = draftDB.getInspectionAll(Step1.INSPECTION_ID);
            for (int i = 0; i < inspectionChk.size(); i++) {
                String condition = inspectionChk.get(i).getCondition();
                String type = inspectionChk.get(i).getType();
                String range = inspectionChk.get(i).getRange();
                // Row types other than 1, 2, 4, 5 and 6 never add to the count.
                switch (type) {
                    case "1":
                    case "2":
                    case "5":
                    case "6":
                        // conditions "2" and "3" count as faults
                        if (condition.equals("2") || condition.equals("3")) {
                            nAttention++;
                        }
                        break;
                    // Range is stored as "min-max", and a value outside the inclusive bounds
                    // counts as a fault. For example, "10-20" with 25 counts, and with 20 it does
                    // not, nor does an empty reading. A negative bound such as "-5-5" splits into
                    // an empty first element, and parseFloat then throws.
                    case "4":        //Range
                        if (condition.trim().isEmpty()) break;
                        String[] rangeVlue = range.split("-");
                        float reading = Float.parseFloat(condition);
                        if (!(Float.parseFloat(rangeVlue[0]) <= (reading) && (Float.parseFloat(rangeVlue[1])) >= reading)) {
                            nAttention++;
                        }
                        break;
                }
            }
            // The count is shown as plain text; for example, 3 faults shows "3".
            tv_fault_count.setText(nAttention + "");
            // With faults, the condition tag is cleared to "" so validation forces a choice from
            // the dialog, and both buttons go grey. With none, excellent condition is preset in
            // both text and tag, and the first button is tinted green.
            if (nAttention > 0) {           //need some maintenance
                tv_condition.setText(R.string.select);
                tv_condition.setTag("");
                button1.setBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.grey_10));
                button2.setBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.grey_10));

            } else {
                tv_condition.setText(getString(R.string.excellent_condition));
                tv_condition.setTag(getString(R.string.excellent_condition));
                button1.setBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.green_lite));
                button2.setBackgroundTintList(ContextCompat.getColorStateList(requireActivity(), R.color.grey_10));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every signature tap first needs write-storage permission. Without it, an info dialog is
        // shown and its OK button requests the permission with code 120. The tap itself is
        // dropped, so the user taps again after granting.
        String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int per_write = ContextCompat.checkSelfPermission(requireActivity(), writePermission);
        if (!(per_write == PackageManager.PERMISSION_GRANTED)) {
            //=========dialog==============
            MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(requireActivity());
            b.setMessage(R.string.storage_permission_info_signature);
            b.setTitle(R.string.information);
            b.setIcon(R.drawable.ic_info_green);
            b.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
                }

            });
            b.show();
        } else {
            // Each request code maps a view to its bitmap field in onActivityResult: 101 is the
            // main signature, 102 the first extra and 103 the second extra.
            switch (v.getId()) {
                case R.id.imgSignature:
                    Intent intent = new Intent(requireActivity(), CaptureSignature.class);
                    startActivityForResult(intent, 101);
                    break;
                case R.id.sign1:
                    Intent intent1 = new Intent(requireActivity(), CaptureSignature.class);
                    startActivityForResult(intent1, 102);
                    break;
                case R.id.sign2:
                    Intent intent2 = new Intent(requireActivity(), CaptureSignature.class);
                    startActivityForResult(intent2, 103);
                    break;
            }
        }
    }

    public boolean validation() {
        // The tag, not the displayed text, holds the chosen condition; "" means none has been
        // chosen.
        String condition = tv_condition.getTag().toString();
        // Null when no button in the group is checked.
        MaterialButton selectRadioButton = toggle_button.findViewById(toggle_button.getCheckedButtonId());
        //=== header validation
        if (condition.isEmpty()) {
            String title = getString(R.string.select) + " " + getString(R.string.overall_condition);
            alertDialog(title);
            return false;
        } else if (selectRadioButton == null) {
            String title = getString(R.string.select) + " " + getString(R.string.maintenance_required);
            alertDialog(title);
            return false;
        } else if (signeBitmap == null) {
            alertDialog(getString(R.string.signMiss));
            return false;
        } else {
            // Flags are read again from the database rather than from signFlag1 and signFlag2, so
            // a required extra signature is judged by the stored setting.
            List<HVI_CustomField> fieldList = new CustomFieldDB(requireActivity()).getCustomField();
            if (fieldList.size() > 0) {
                String inspection_sign_flag1 = fieldList.get(0).getInspection_sign_flag1();
                String inspection_sign_flag2 = fieldList.get(0).getInspection_sign_flag2();

                if (null != inspection_sign_flag1 && inspection_sign_flag1.equals("1")) {
                    if (signeBitmap1 == null) {
                        Toast.makeText(requireActivity(), fieldList.get(0).getInspection_sign1() + " " + getString(R.string.signMiss), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                if (null != inspection_sign_flag2 && inspection_sign_flag2.equals("1")) {
                    if (signeBitmap2 == null) {
                        Toast.makeText(requireActivity(), fieldList.get(0).getInspection_sign2() + " " + getString(R.string.signMiss), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
        }

        // Reaching here means every check passed. A fast connection selects mode 2, otherwise mode
        // 1, and the dialog is shown before the worker thread starts. true is returned at once,
        // while the report is still being built.
        NetworkCheck networkCheck = new NetworkCheck(requireActivity());
        if (networkCheck.isConnectedFast()) {
            progress_dialog.show();
            reportGenerate(2);
        } else {
            progress_dialog.show();
            reportGenerate(1);
        }
        return true;

    }

    /**
     * Runs on a worker thread and reads the views from there. Both signature names are read here,
     * on the caller's thread, before the thread starts. If the report fails, the progress dialog
     * is dismissed and the user is told.
     */
    private void reportGenerate(final int networkMode) {
        final String signature_name1 = sign_name1.getText().toString();
        final String signature_name2 = sign_name2.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String condition = tv_condition.getTag().toString();
                    String note = et_additional_note.getText().toString();
                    String user_name = inspector_name.getText().toString();
                    String maintenance_required = getString(R.string.RadioNo);
                    // The tag of the checked button decides the wording: "1" becomes the yes
                    // string, anything else the no string.
                    MaterialButton maintenanceButton = toggle_button.findViewById(toggle_button.getCheckedButtonId());
                    if (maintenanceButton.getTag().equals("1")) {
                        maintenance_required = getString(R.string.yes);
                    } else {
                        maintenance_required = getString(R.string.no);
                    }
                    // The report is produced by constructing InspectionPDF with all three bitmaps,
                    // both flags and the signer labels; the extra bitmaps may be null when their
                    // flag is "0".
                    new InspectionPDF(requireActivity(), signeBitmap, condition, note, maintenance_required, signFlag1, signFlag2, signature_name1, signature_name2, signeBitmap1, signeBitmap2, user_name, networkMode);
                    progress_dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dismissal and the alert are posted to the UI thread, since dialogs
                    // belong to the main thread.
                    requireActivity().runOnUiThread(() -> {
                        progress_dialog.dismiss();
                        alertDialog(getString(R.string.report_not_generated));
                    });
                }
            }
        }).start();
    }

    /**
     * Shared by validation and the report failure path. It shows the passed text under a fixed
     * alert title, and OK only closes it.
     */
    private void alertDialog(String title) {
        MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(requireActivity());
        b.setMessage(title);
        b.setTitle(R.string.alert);
        b.setIcon(R.drawable.ic_failed_alert);
        b.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        b.show();
    }

    /**
     * Lists the overall_condition string array as single choices. Picking one writes the same
     * string into both the text and the tag, so validation then passes its first check. The dialog
     * is not cancellable, so only a pick or the Close button ends it.
     */
    private void selectOverallCondition() {
        final MaterialAlertDialogBuilder dialog_new = new MaterialAlertDialogBuilder(requireActivity());
        dialog_new.setCancelable(false);
        final String[] conditions = getResources().getStringArray(R.array.overall_condition);
        ArrayAdapter adapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.select_dialog_singlechoice, conditions);

        dialog_new.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                tv_condition.setText((String) adapter.getItem(i));
                tv_condition.setTag((String) adapter.getItem(i));
                dialog.dismiss();
            }
        });

        dialog_new.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog_new.show();
    }

    /**
     * The code comes back as requestCode; init passes 111, which onActivityResult treats as a
     * speech result. A device with no speech recogniser throws ActivityNotFoundException, which is
     * reported as a toast.
     */
    private void startSpeechToText(int code) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.Speak_somthing));
        try {
            startActivityForResult(intent, code);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireActivity(), R.string.speech_notsupported, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
                // The first recognised phrase is appended after a space and the cursor moved to
                // the end. For example, note "tyre worn" plus "lights ok" becomes "tyre worn
                // lights ok", and an empty note gives a leading space.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String text = result.get(0);
                    String et_text = et_additional_note.getText().toString();
                    String speech = et_text + " " + text;
                    et_additional_note.setText(speech);
                    et_additional_note.setSelection(et_additional_note.length());
                }
                break;

        }
        // The three signature branches differ only in target field and image view. Each needs the
        // extra "status" equal to "done", ignoring case, and "image" holding a file path. A
        // missing file leaves the previous bitmap in place.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String status = bundle.getString("status");
            if (status.equalsIgnoreCase("done")) {
                String filePath = bundle.getString("image");
                absolutePath = bundle.getString("image");

                File imagePath = new File(filePath);
                if (imagePath.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                    ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
                    signeBitmap = bitmap;
                    imgSignature.setImageBitmap(bitmap);
                }
            }
        }

        // Same handling as code 101, but for the first extra signature, stored in signeBitmap1 and
        // shown in sign1.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String status = bundle.getString("status");
            if (status.equalsIgnoreCase("done")) {
                String filePath = bundle.getString("image");
                absolutePath = bundle.getString("image");

                File imagePath = new File(filePath);
                if (imagePath.exists()) {
                    Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                    ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                    bitmap1.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
                    signeBitmap1 = bitmap1;
                    sign1.setImageBitmap(bitmap1);
                }
            }
        }

        // Same handling again for the second extra signature, stored in signeBitmap2 and shown in
        // sign2.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String status = bundle.getString("status");
            if (status.equalsIgnoreCase("done")) {
                String filePath = bundle.getString("image");
                absolutePath = bundle.getString("image");

                File imagePath = new File(filePath);
                if (imagePath.exists()) {
                    Bitmap bitmap2 = BitmapFactory.decodeFile(imagePath.getAbsolutePath());
                    ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                    bitmap2.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
                    signeBitmap2 = bitmap2;
                    sign2.setImageBitmap(bitmap2);
                }
            }
        }
    }

    /**
     * Built once from onCreateView and made non-cancellable, so the user cannot close it while a
     * report is being generated; reportGenerate dismisses it.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(requireActivity());
        progress_dialog.setTitle(getResources().getString(R.string.pleaseWait));
        progress_dialog.setMessage(getString(R.string.reportgenerating));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

    @Override
    public void onSelected() {

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        VerificationError error = new VerificationError("errrrr");
        if (!validation()) {
            return error;
        }
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }
}
