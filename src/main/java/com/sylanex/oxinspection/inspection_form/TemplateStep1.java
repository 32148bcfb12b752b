/*
 * Provides the first step of the template stepper: a fragment holding a template title and
 * description that saves an HVI_Checklist1 row through ChecklistDB1 when the stepper verifies the
 * step. init reads the host activity's "origin" extra. "update" and "library" load an existing
 * template into the fields, and "library" also makes them read-only; any other value creates a new
 * id from the current time. The static template_id carries that id outside this fragment, and
 * verifyStep turns the outcome of validation into a VerificationError or null.
 */
package com.sylanex.oxinspection.inspection_form;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB1;
import com.sylanex.oxinspection.util.LineEdittext;
import com.sylanex.oxinspection.util.SharedValue;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

public class TemplateStep1 extends Fragment implements Step {
    EditText et1;
    LineEdittext et2;
    private SharedValue shared;
    String userEmail;
    View rootView;

    /**
     * Static, so there is one value shared by all instances and readable from other classes; it is
     * overwritten every time init runs.
     */
    public static String template_id;

    public TemplateStep1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.form_add_update, container, false);

        shared = new SharedValue(requireActivity());
        // Read once when the view is created and copied into every saved object.
        userEmail = shared.getValue("userEmail", null);

        init();
        return rootView;
    }

    private void init() {
        et1 = rootView.findViewById(R.id.et1);
        et2 = rootView.findViewById(R.id.et2);

        String origin = requireActivity().getIntent().getStringExtra("origin");

        if (origin != null && origin.equals("update")) {
            template_id = requireActivity().getIntent().getStringExtra("template_id");
            ChecklistDB1 db = new ChecklistDB1(requireActivity());
            HVI_Checklist1 obj = db.getTemplateModel(template_id);
            et1.setText(obj.getGroup_name());
            et2.setText(obj.getDescription());
        } else if (origin != null && origin.equals("library")) {
            template_id = requireActivity().getIntent().getStringExtra("template_id");
            ChecklistDB1 db = new ChecklistDB1(requireActivity());
            HVI_Checklist1 obj = db.getTemplateModel(template_id);
            et1.setText(obj.getGroup_name());
            et2.setText(obj.getDescription());
            et1.setFocusable(false);
            et2.setFocusable(false);
        } else template_id = "" + System.currentTimeMillis();
    }

    /**
     * Requires a non-empty title, while the description may be empty. It then writes according to
     * origin: "update" rewrites the row, "library" writes nothing, and any other origin inserts a
     * new row under template_id.
     */
    public boolean validation() {
        String title = et1.getText().toString();
        String description = et2.getText().toString();

        if (title.isEmpty()) {
            alertDialog("Template title is empty");
            return false;
        } else {
            HVI_Checklist1 obj = new HVI_Checklist1();
            obj.setmId("" + template_id);
            obj.setUser_email("" + userEmail);
            obj.setGroup_name("" + title);
            obj.setDescription("" + description);

            ChecklistDB1 db = new ChecklistDB1(requireActivity());
            String origin = requireActivity().getIntent().getStringExtra("origin");
            if (origin != null && origin.equals("update")) db.update(obj);
            else if (origin != null && origin.equals("library")) ;
            else db.insert(obj);
            return true;
        }
    }

    private void alertDialog(String msg) {
        MaterialAlertDialogBuilder confirm = new MaterialAlertDialogBuilder(requireActivity());
        confirm.setMessage(msg);
        confirm.setTitle(R.string.alert);
        confirm.setIcon(R.drawable.ic_failed_alert);
        confirm.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        confirm.show();
    }

    @Override
    public VerificationError verifyStep() {
        // The message is empty and onError does nothing, so the alert shown by validation is the
        // user's only feedback.
        VerificationError verificationError = new VerificationError("");

        if (!validation()) return verificationError;
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
