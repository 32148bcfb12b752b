/*
 * Collects the closing details of a corrective action and builds its report as one step of a
 * stepper flow. The user picks a vehicle condition and a role (chk1, chk2 or chk3), and the role
 * decides which of the two signer sections are shown. Tapping a signature image opens
 * CaptureSignature, and the returned image file becomes that signer's bitmap. When the stepper
 * calls verifyStep, validation checks the choices, names and signatures. It then shows a progress
 * dialog and creates a Corrective_Action_PDF on a worker thread from these values and two extras
 * of the host activity's intent. The fields written by the click listeners and onActivityResult
 * are the shared state that validation and reportGenerate read.
 */
package com.sylanex.oxinspection.inspection.corrective_action;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.CaptureSignature;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Step2 extends Fragment implements Step, View.OnClickListener {
    TextInputEditText mechanic_name, driver_name;
    View rootView;
    LinearLayout layout1, layout2;
    CheckBox chk1, chk2, chk3, chk4, chk5, chkAck1, chkAck2;
    ImageView sign1, sign2;
    Bitmap signeBitmap1, signeBitmap2;
    ProgressDialog progress_dialog;
    /**
     * vehicleCondition stays empty until chk4 ("1") or chk5 ("2") is tapped, and validation
     * rejects the empty value.
     */
    String vehicleCondition = "", absolutePath;
    /**
     * Starts at 1 and becomes 2 once the first onCreateView has inflated the layout, for the life
     * of this fragment instance.
     */
    int reload = 1;
    /**
     * "5" means no role has been chosen yet. The role checkboxes set "1" (layout1 only), "2"
     * (layout2 only) or "3" (both), and validation uses the value to decide which name and
     * signature are required.
     */
    String mech_operator_flag = "5";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once lets later calls return the same rootView, so ticked boxes, typed
        // names and shown signatures are kept when the fragment's view is requested again.
        if (reload == 1) {
            rootView = inflater.inflate(R.layout.corrective_action_step2, container, false);
            reload = 2;
            // The progress dialog is built here so that it exists before validation can show it.
            progressStuff();
            init();
        }
        return rootView;
    }

    private void init() {
        layout1 = rootView.findViewById(R.id.layout1);
        layout2 = rootView.findViewById(R.id.layout2);
        chk1 = rootView.findViewById(R.id.chk1);
        chk2 = rootView.findViewById(R.id.chk2);
        chk3 = rootView.findViewById(R.id.chk3);
        chk4 = rootView.findViewById(R.id.chk4);
        chk5 = rootView.findViewById(R.id.chk5);
        sign1 = rootView.findViewById(R.id.sign1);
        sign2 = rootView.findViewById(R.id.sign2);
        chkAck1 = rootView.findViewById(R.id.chkAck1);
        chkAck2 = rootView.findViewById(R.id.chkAck2);
        mechanic_name = rootView.findViewById(R.id.mechanic_name);
        driver_name = rootView.findViewById(R.id.driver_name);


        // chk1, chk2 and chk3 act as a single-choice group: each click sets all three explicitly,
        // so tapping the one already ticked keeps it ticked instead of clearing it.
        chk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk1.setChecked(true);
                chk2.setChecked(false);
                chk3.setChecked(false);
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                mech_operator_flag = "1";
            }
        });
        chk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk1.setChecked(false);
                chk2.setChecked(true);
                chk3.setChecked(false);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                mech_operator_flag = "2";
            }
        });
        chk3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk1.setChecked(false);
                chk2.setChecked(false);
                chk3.setChecked(true);
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                mech_operator_flag = "3";
            }
        });
        // The click has already toggled the box, so setting it back to true means an
        // acknowledgement cannot be unticked by tapping it again.
        chkAck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkAck1.setChecked(true);
            }
        });
        chkAck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkAck2.setChecked(true);
            }
        });
        // Both signature images share this fragment's onClick, which tells them apart by view id.
        sign1.setOnClickListener(this);
        sign2.setOnClickListener(this);
        // chk4 and chk5 form a second single-choice pair, this one for the vehicle condition.
        chk4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk4.setChecked(true);
                chk5.setChecked(false);
                vehicleCondition = "1";
            }
        });
        chk5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk4.setChecked(false);
                chk5.setChecked(true);
                vehicleCondition = "2";
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Without storage permission the signature screen is not opened. The dialog explains why,
        // and its OK button requests the permission with code 120; after granting it, the user
        // taps the image again.
        if (ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(requireActivity());
            alertDialog.setMessage(R.string.storage_permission_info_signature);
            alertDialog.setTitle(R.string.information);
            alertDialog.setIcon(R.drawable.ic_info_green);

            alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(requireActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
                }
            });
            alertDialog.show();
        } else {
            // Request codes 101 and 102 route the returned image to signeBitmap1 or signeBitmap2
            // in onActivityResult.
            switch (view.getId()) {
                case R.id.sign1:
                    startActivityForResult(new Intent(requireActivity(), CaptureSignature.class), 101);
                    break;
                case R.id.sign2:
                    startActivityForResult(new Intent(requireActivity(), CaptureSignature.class), 102);
                    break;
            }
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, showing its message: vehicle
     * condition, role, then the mechanic's name and signature for roles "1" and "3", then the
     * driver's for roles "2" and "3". For example, with role "3", a mechanic name and signature
     * present but an empty driver name, the driver-name message is shown. A true result means the
     * checks passed and report building has started, not that it has finished.
     */
    public boolean validation() {
        if (vehicleCondition.isEmpty()) {
            alertDialog(getString(R.string.select_vehicle_condition));
            return false;
        } else if (mech_operator_flag.equals("5")) {
            alertDialog(getString(R.string.check_your_role));
            return false;
        }
        if (mech_operator_flag.equals("1") || mech_operator_flag.equals("3")) {
            if (mechanic_name.getText().toString().isEmpty()) {
                alertDialog(getString(R.string.enter_mechanic_name));
                return false;
            } else if (signeBitmap1 == null) {
                alertDialog(getString(R.string.signMiss));
                return false;
            }
        }
        if (mech_operator_flag.equals("2") || mech_operator_flag.equals("3")) {
            if (driver_name.getText().toString().isEmpty()) {
                alertDialog(getString(R.string.enter_driver_name));
                return false;
            } else if (signeBitmap2 == null) {
                alertDialog(getString(R.string.signMiss));
                return false;
            }
        }
        // The dialog is dismissed by the worker thread in reportGenerate once the PDF object is
        // built or has failed.
        progress_dialog.show();
        reportGenerate();
        return true;
    }

    /**
     * Shows a one-button alert with the given message; it is used for each validation failure and
     * for a failed report.
     */
    private void alertDialog(String data) {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(requireActivity());
        alertDialog.setMessage(data);
        alertDialog.setTitle(R.string.alert);
        alertDialog.setIcon(R.drawable.ic_failed_alert);

        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void reportGenerate() {
        // The names and intent extras are read here on the main thread, before the worker starts,
        // and are captured as values for it.
        String nameValue1 = mechanic_name.getText().toString();
        String nameValue2 = driver_name.getText().toString();
        String reportID = requireActivity().getIntent().getStringExtra("trId");
        String pdf_local_path = requireActivity().getIntent().getStringExtra("pdf_local_path");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread so building the report does not block the UI, while
                    // the non-cancelable progress dialog keeps the user waiting until it ends.
                    new Corrective_Action_PDF(requireActivity(), vehicleCondition, signeBitmap1, signeBitmap2, nameValue1, nameValue2, reportID, pdf_local_path,mech_operator_flag);
                } catch (Exception e) {
                    // The report was not made: the user is told and stays on this step.
                    e.printStackTrace();
                    // Dialogs must be shown on the main thread, so the failure alert is posted
                    // there.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog(getString(R.string.failed));
                        }
                    });
                } finally {
                    progress_dialog.dismiss();
                }
            }
        });
        thread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result whose "status" extra equals "done", ignoring case, is used. The
        // "image" extra is a file path, and the bitmap is decoded from it only if that file
        // exists; otherwise any earlier signature is kept.
        if (requestCode == 101) {
            if (resultCode == requireActivity().RESULT_OK) {
                Bundle bundle = data.getExtras();
                String status = bundle.getString("status");
                if (status.equalsIgnoreCase("done")) {
                    String filename = bundle.getString("image");
                    absolutePath = bundle.getString("image");

                    File imgFile = new File(filename);
                    if (imgFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        signeBitmap1 = bitmap;
                        sign1.setImageBitmap(bitmap);
                    }
                }
            }
        }

        // Same handling as request 101, but for the second signer's image view and bitmap.
        if (requestCode == 102) {
            if (resultCode == requireActivity().RESULT_OK) {
                Bundle bundle = data.getExtras();
                String status = bundle.getString("status");
                if (status.equalsIgnoreCase("done")) {
                    String filename = bundle.getString("image");
                    absolutePath = bundle.getString("image");

                    File imgFile = new File(filename);
                    if (imgFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        signeBitmap2 = bitmap;
                        sign2.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Non-cancelable, so back presses and outside taps cannot dismiss it while the report is being
     * built.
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

    /**
     * The stepper calls this when the user tries to move on: null lets it advance, and a
     * VerificationError keeps it on this step. Because report building runs in the background,
     * this returns null as soon as building has started.
     */
    @Override
    public VerificationError verifyStep() {
        VerificationError verificationError = new VerificationError("errrrr");
        if (!validation()) {
            return verificationError;
        }
        return null;
    }

    /**
     * Left empty because validation has already shown its own alert for the failure.
     */
    @Override
    public void onError(@NonNull VerificationError verificationError) {

    }
}
