/*
 * Fragment step that shows the sections and items of the template whose id is in
 * TemplateStep1.template_id as an expandable tree. initListDataQuick reads the sections from
 * ChecklistDB2 and each section's items from ChecklistDB3, builds the group list and child map,
 * and sets a new TreeAdapter. It is rerun after a section is added and after any activity result,
 * so the tree follows the database. The add-section button opens a name dialog that inserts a row
 * and reloads. When the hosting intent has origin "library", the button is hidden and the adapter
 * is built in library mode.
 */
package com.sylanex.oxinspection.inspection_form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB2;
import com.sylanex.oxinspection.database.ChecklistDB3;
import com.sylanex.oxinspection.inspection.new_inspection.Step1;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TreeChecklist extends Fragment implements Step {

    private ExpandableListView expandableListView;
    TreeAdapter expandableListViewAdapter;

    View rootView;
    String userEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tree_list_main, container, false);

        //get SharedPrefernce value
        userEmail = requireActivity().getSharedPreferences("OXinspection", Context.MODE_PRIVATE).getString("userEmail", null);

        expandableListView = rootView.findViewById(R.id.expandableListView);

        // Must run after expandableListView is found, because it sets the adapter on that view.
        initListDataQuick();

        final MaterialButton fab = rootView.findViewById(R.id.fab);
        fab.setText(getString(R.string.add_section));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewSection();
            }
        });

        String source = requireActivity().getIntent().getStringExtra("origin");
        // The null check comes first, since the origin extra may be absent.
        if (source != null && source.equals("library")) {
            fab.setVisibility(View.GONE);
        }
        return rootView;
    }


    @SuppressLint("SetTextI18n")
    private void initListDataQuick() {

        List<HVI_Checklist2> listDataHeader = new ArrayList<>();
        HashMap<HVI_Checklist2, List<HVI_Checklist3>> listDataChild = new HashMap<>();

        ChecklistDB2 checkListDB2 = new ChecklistDB2(requireActivity());
        // Sections of the current template; each returned HVI_Checklist2 becomes a group and is
        // also the key of its own child list.
        List<HVI_Checklist2> subGroupList = checkListDB2.getSubGroup(TemplateStep1.template_id);
        // index follows the entry just appended, so listDataHeader.get(index) is always obj
        // itself.
        int index = 0;
        for (HVI_Checklist2 obj : subGroupList) {


            listDataHeader.add(obj);
            ChecklistDB3 checkList3DB = new ChecklistDB3(requireActivity());
            List<HVI_Checklist3> inspectionItemArrayList = checkList3DB.getChecklist(TemplateStep1.template_id, obj.getmId());
            // An empty section gets one placeholder child with a prompt text, so the group has a
            // last child to carry the adapter's add control; it takes the section's owner, so
            // library sections still hide that control.
            if (inspectionItemArrayList.size() == 0) {
                HVI_Checklist3 hvi_checklist3 = new HVI_Checklist3("sample", getString(R.string.click_on_button_to_add_item), TemplateStep1.template_id, obj.getmId(), obj.getUser_email());
                inspectionItemArrayList.add(hvi_checklist3);
            }
            // Items are ordered by ascending sort_order, e.g. stored orders 3, 1, 2 display as 1,
            // 2, 3.
            Collections.sort(inspectionItemArrayList, new Comparator<HVI_Checklist3>() {
                public int compare(HVI_Checklist3 obj1, HVI_Checklist3 obj2) {
                    int number1 = obj1.getSort_order();
                    int number2 = obj2.getSort_order();
                    return number1 - number2;
                }
            }); // Sort

            listDataChild.put(listDataHeader.get(index), inspectionItemArrayList);
            index++;
        }


        // Sections are sorted by name, ignoring case, only after the map is filled; the map is
        // keyed by object, not position, so each section keeps its own children after the reorder.
        Collections.sort(listDataHeader, new Comparator<HVI_Checklist2>() {
            @Override
            public int compare(HVI_Checklist2 obj1, HVI_Checklist2 obj2) {

                String str1 = obj1.getSub_group();
                String str2 = obj2.getSub_group();
                return str1.compareToIgnoreCase(str2);

            }
        });

        String source = requireActivity().getIntent().getStringExtra("origin");
        // A new adapter replaces the previous one on every reload, so nothing held by the old
        // adapter carries over.
        expandableListViewAdapter = new TreeAdapter(requireActivity(), listDataHeader, listDataChild, Step1.INSPECTION_ID
                , source);
        expandableListView.setAdapter(expandableListViewAdapter);

    }


    private void addNewSection() {


        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireActivity());
        alert.setTitle(R.string.section_name);
        final EditText input = new EditText(requireActivity());
        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        alert.setView(input);


        // The listener does nothing because it is replaced after show; it is set only so the
        // positive button is created.
        alert.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = alert.create();
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        dialog.show();
        // replace the default handler so the dialog stays open when the name is empty
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sectionName = input.getText().toString().trim();
                if (!sectionName.trim().isEmpty()) {
                    save(sectionName);
                    dialog.dismiss();
                } else {
                    input.requestFocus();
                    input.setError(getString(R.string.required));
                }
                // The keyboard mode is reset whether or not the name was saved.
                requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

    }

    /**
     * pos is ignored; the whole tree is rebuilt from the database.
     */
    public void refreshAdapter(int pos) {
        initListDataQuick();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, including cancelled results.
        initListDataQuick();
        Log.i("avd", "hello");
    }

    /**
     * Inserts and then reloads, so the new section appears in name order with a placeholder child.
     */
    protected void save(String subgroup_name) {
        HVI_Checklist2 childItem = new HVI_Checklist2();

        childItem.setUser_email("" + userEmail);
        childItem.setGroup_id("" + TemplateStep1.template_id);
        childItem.setSub_group("" + subgroup_name);

        ChecklistDB2 checklistDB = new ChecklistDB2(requireActivity());
        checklistDB.insert(childItem);

        initListDataQuick();
    }


    @Override
    public void onSelected() {

    }

    @Override
    public void onError(@NonNull VerificationError verificationError) {

    }

    public boolean validation() {


        // Finishes the hosting activity and always returns true, so verifyStep returns null and
        // the stepper treats this step as valid.
        requireActivity().finish();


        return true;
    }


    @Override
    public VerificationError verifyStep() {
        VerificationError error = new VerificationError("");
        if (!validation()) {
            return error;
        }


        return null;
    }

}
