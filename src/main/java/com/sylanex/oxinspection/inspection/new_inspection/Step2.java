/*
 * Shows the checklist of the template chosen on the first page as an expandable list, grouped and
 * sorted by sub-group. On verification it checks the answers stored in the draft under the first
 * page's INSPECTION_ID. It reads Step1's static template and inspection ids, so it depends on that
 * page having set them, and it rebuilds the list each time it becomes visible so the current
 * template is shown. While building the list it also records which items are required; validation
 * later uses these to check that each one was answered. Validation also needs at least one answer,
 * plus a note or image for faulty conditions when settings ask for them.
 */
package com.sylanex.oxinspection.inspection.new_inspection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB2;
import com.sylanex.oxinspection.database.ChecklistDB3;
import com.sylanex.oxinspection.database.SettingDB;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.inspection.draft_inspection.InspectionChkModel;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist2;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist3;
import com.sylanex.oxinspection.model.HVI_Settings;
import com.sylanex.oxinspection.util.SharedValue;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Step2 extends Fragment implements Step {
    private ExpandableListView expandableListView;
    String userEmail;

    ExpandableListAdapter expandableListAdapter;

    /**
     * The map links a required item id to a "sub-group - item" label used in messages. The list
     * holds the required ids in checklist order.
     */
    HashMap<String, String> requiredChecklist;
    ArrayList<String> requiredChecklistIds;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.expand_activity_main, container, false);
        SharedValue shared = new SharedValue(requireActivity());
        userEmail = shared.getValue("userEmail", null);
        expandableListView = rootView.findViewById(R.id.expandableListView);

        requiredChecklist = new HashMap<>();
        requiredChecklistIds = new ArrayList<>();

        initListDataDetail();

        return rootView;
    }

    /**
     * Rebuilds the list whenever the page becomes visible, once its view is built (onCreateView
     * builds it otherwise). Only the id list is recreated; the label map keeps its entries, which
     * are overwritten by id. Any failure while expanding the first group is ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser && expandableListView != null) {
            requiredChecklistIds = new ArrayList<>();
            initListDataDetail();
            try {
                expandableListView.expandGroup(0);
            } catch (Exception e) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initListDataDetail() {
        List<String> listDataHeader = new ArrayList<>();
        HashMap<String, List<HVI_Checklist3>> listHashMap = new HashMap<>();

        ChecklistDB2 checklistDB = new ChecklistDB2(requireActivity());
        List<HVI_Checklist2> subGroup = checklistDB.getSubGroup(Step1.TEMPLATE_ID);

        // Sub-groups are sorted by name, ignoring case.
        Collections.sort(subGroup, new Comparator<HVI_Checklist2>() {
            @Override
            public int compare(HVI_Checklist2 lhs, HVI_Checklist2 rhs) {
                return lhs.getSub_group().compareToIgnoreCase(rhs.getSub_group());
            }
        });

        int i = 0;
        for (HVI_Checklist2 hvi_checklist2 : subGroup) {
            listDataHeader.add(hvi_checklist2.getSub_group());
            ChecklistDB3 checklistDetail = new ChecklistDB3(requireActivity());
            List<HVI_Checklist3> checklist = checklistDetail.getChecklist(Step1.TEMPLATE_ID, hvi_checklist2.getmId());


            // Items are sorted by ascending sort order through integer subtraction.
            Collections.sort(checklist, new Comparator<HVI_Checklist3>() {
                @Override
                public int compare(HVI_Checklist3 lhs, HVI_Checklist3 rhs) {
                    return lhs.getSort_order() - rhs.getSort_order();
                }
            });

            for (HVI_Checklist3 hvi_checklist3 : checklist) {

                // Only a required value of exactly "1" marks an item required; null and other
                // values are skipped.
                if (hvi_checklist3.getRequired() != null) {
                    if (hvi_checklist3.getRequired().equals("1")) {
                        requiredChecklist.put(hvi_checklist3.getmId(), hvi_checklist2.getSub_group() + " - " + hvi_checklist3.getChecklist());
                        requiredChecklistIds.add(hvi_checklist3.getmId());
                    }
                }

            }
            // The header at index i is the one added in this iteration, because i counts the loop
            // passes.
            listHashMap.put(listDataHeader.get(i), checklist);
            i++;
        }

        // Headers are already in this order from the sub-group sort. The map is keyed by name, so
        // this sort does not change which items go with which header.
        Collections.sort(listDataHeader, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        expandableListAdapter = new ExpandableListAdapter(requireActivity(), listDataHeader, listHashMap, Step1.INSPECTION_ID);
        expandableListView.setAdapter(expandableListAdapter);
    }

    /**
     * Fails with a dialog when the draft has no answers, when a faulty answer lacks a required
     * note or image, or when a required item is unanswered. Checks stop at the first failure.
     */
    public boolean validation() {
        DraftDB draftDB = new DraftDB(requireActivity());
        ArrayList<InspectionChkModel> model = draftDB.getInspectionAll(Step1.INSPECTION_ID);
        if (model.size() < 1) {
            alertDialog(getString(R.string.please_do_atleast_single_inspection));
            return false;
        } else {
            SettingDB settingDB = new SettingDB(requireActivity());
            List<HVI_Settings> settings = settingDB.getSettings();
            ArrayList<String> answeredIds = new ArrayList<>();
            for (int i = 0; i < model.size(); i++) {
                answeredIds.add(model.get(i).getmId());
                String checklist = model.get(i).getCheckList();
                String condition = model.get(i).getCondition();
                String note = model.get(i).getNote();
                String image = model.get(i).getUrl1();

                // Conditions "2" and "3", after trimming, count as faults. Only these are checked
                // against the note and image flags in the first settings row.
                if (condition.trim().equals("2") || condition.trim().equals("3")) {
                    if (settings.size() > 0) {
                        String note_flag = settings.get(0).getNote_flag();
                        String image_flag = settings.get(0).getImage_flag();

                        if (note_flag != null) {
                            if (note_flag.equals("1") && note.isEmpty()) {
                                alertDialog(getString(R.string.note_required_for_fault) + " - " + checklist);
                                return false;
                            }
                        }

                        if (image_flag != null) {
                            if (image_flag.equals("1") && image.isEmpty()) {
                                alertDialog(getString(R.string.image_required_for_fault) + " - " + checklist);
                                return false;
                            }
                        }
                    }
                }
            }

            // Each required id must appear among the answered ids. For example, a missing "Brakes
            // - Pads" item produces "Brakes - Pads" followed by the is-required text.
            for (String checklistId : requiredChecklistIds) {
                String required = requiredChecklist.get(checklistId);
                if (!answeredIds.contains(checklistId)) {
                    alertDialog(required + " " + getString(R.string.is_required));
                    return false;
                }
            }
            return true;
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
     * Refreshes the list after a returning activity so changed answers are redrawn. Errors, for
     * example when no adapter exists yet, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            expandableListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }


    /*********** Function To Verify ************/

    @Override
    public VerificationError verifyStep() {
        //return null if the user can go to the next step, create a new VerificationError instance otherwise
        VerificationError verificationError = new VerificationError("Error"); //with error message

        // Returns null to let the stepper advance; otherwise returns an error, since validation
        // has already shown the reason.
        if(!validation()){
            return verificationError;
        }else return null;
    }

    @Override
    public void onError(VerificationError error) {
    }

    @Override
    public void onSelected() {
    }
}
