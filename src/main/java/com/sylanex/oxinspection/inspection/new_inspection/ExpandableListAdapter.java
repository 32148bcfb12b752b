/*
 * Drives a two-level list of inspection checklist items grouped by area name: each group header is
 * an area, and each child row is one checklist item whose input widget depends on its data type.
 * Each child bind reads the draft store for the current inspection id and either restores a saved
 * condition, note and up to four photos or resets the row, because rows are recycled. Toggle taps
 * write a condition code at once through insertItem, while text and number rows save through
 * readingDialog. The note and camera icons open other screens for a result, but only once the item
 * has a saved row. The context inflates views, builds dialogs and the draft store, and is cast to
 * Activity to start those screens.
 */
package com.sylanex.oxinspection.inspection.new_inspection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.inspection.draft_inspection.InspectionChkModel;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist3;
import com.sylanex.oxinspection.util.LineEdittext;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    LineEdittext note;

    /**
     * Must be an Activity for the note and camera icons, which cast it to start screens for a
     * result; it also backs every DraftDB and dialog created here.
     */
    private Context context;
    /**
     * Key for every draft lookup, insert and update, and passed on to the note and photo screens.
     */
    private String inspection_id;
    /**
     * Group order: a group's position indexes this list and its name keys listDataChild, so every
     * name here needs an entry in that map before getChild or getChildrenCount use it.
     */
    private List<String> listDataGroup;
    /**
     * Rows per group name, held as the caller's map rather than a copy, so changes made to it show
     * after notifyDataSetChanged.
     */
    private HashMap<String, List<HVI_Checklist3>> listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataGroup,
                                 HashMap<String, List<HVI_Checklist3>> listChildData, String inspection_id) {
        this.context = context;
        this.listDataGroup = listDataGroup;
        this.listDataChild = listChildData;
        this.inspection_id = inspection_id;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group name first, then the row within that group's list; for example, child
        // 0 of group 2 is the first item under the third area name.
        return this.listDataChild.get(this.listDataGroup.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    /**
     * Binds one checklist row. Because convertView may be a row used earlier for another item,
     * visibilities, tints, checked states and texts are set again on each call, by the saved-state
     * branch or the reset branch. Listeners are replaced on each bind and capture this item's id,
     * name, area, type and order, so a tap writes to the item currently shown.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final HVI_Checklist3 ic = (HVI_Checklist3) getChild(groupPosition, childPosition);

        View v = convertView;

        // convertView is null only when the list has no row to reuse; otherwise its widgets are
        // rebound below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root's XML layout params are ignored and the list supplies
            // its own.
            v = inflater.inflate(R.layout.inspection_list_row_detail, null);
        }

        final TextView inspection_tv = v.findViewById(R.id.inspection_tv);
        final TextView inspectionNo = v.findViewById(R.id.inspectionNo_tv);
        final TextView tv_note = v.findViewById(R.id.tv_note);
        final ImageView img_required = v.findViewById(R.id.img_required);
        final CardView card1 = v.findViewById(R.id.img_view_card1);
        final CardView card2 = v.findViewById(R.id.img_view_card2);
        final CardView card3 = v.findViewById(R.id.img_view_card3);
        final CardView card4 = v.findViewById(R.id.img_view_card4);
        final ImageView img1 = v.findViewById(R.id.img_view1);
        final ImageView img2 = v.findViewById(R.id.img_view2);
        final ImageView img3 = v.findViewById(R.id.img_view3);
        final ImageView img4 = v.findViewById(R.id.img_view4);
        inspection_tv.setText(ic.getChecklist());

        // The required marker shows only for the exact string "1"; null or any other value hides
        // it.
        String requiredStr = ic.getRequired();
        if (requiredStr != null) {
            if (requiredStr.equals("1")) {
                img_required.setVisibility(View.VISIBLE);
            } else {
                img_required.setVisibility(View.GONE);
            }
        } else {
            img_required.setVisibility(View.GONE);
        }

        // The item's id is the key for every store lookup and write made from this row.
        final String checklistID = ic.getmId();
        String checklistName = ic.getChecklist();
        String dataTypeValue = ic.getData_type();
        String data_sub_type = ic.getRange();
        final String instructionValue = ic.getInstruction();
        final int order = ic.getSort_order();

        // Defaults: a missing data type becomes "1", the four-button condition row, and a missing
        // range becomes "0-0"; the range is stored only when readingDialog inserts a new item.
        if (dataTypeValue == null) {
            dataTypeValue = "1";
        }
        if (data_sub_type == null) {
            data_sub_type = "0-0";
        }

        // Final copies, since the lambdas below may capture only effectively final locals and both
        // originals can be reassigned above.
        final String data_type = dataTypeValue;
        final String range = data_sub_type;

        // Numbering restarts at 1 in every group, so the third row of any area shows "3.".
        inspectionNo.setText((childPosition + 1) + ".");
        // The area name is stored with each new draft row, so a saved row records the group it was
        // shown under.
        final String area_name = (String) getGroup(groupPosition);

        // statusType1 holds four buttons and statusType2, 3 and 4 hold three each; the data type
        // below decides which group is visible.
        final MaterialButtonToggleGroup statusType1 = v.findViewById(R.id.status_toggle1);
        final MaterialButton status1 = v.findViewById(R.id.status1);
        final MaterialButton status2 = v.findViewById(R.id.status2);
        final MaterialButton status3 = v.findViewById(R.id.status3);
        final MaterialButton status4 = v.findViewById(R.id.status4);

        final MaterialButtonToggleGroup statusType2 = v.findViewById(R.id.status_toggle2);
        final MaterialButton status11 = v.findViewById(R.id.status11);
        final MaterialButton status12 = v.findViewById(R.id.status12);
        final MaterialButton status13 = v.findViewById(R.id.status13);

        final MaterialButtonToggleGroup statusType3 = v.findViewById(R.id.status_toggle3);
        final MaterialButton status21 = v.findViewById(R.id.status21);
        final MaterialButton status22 = v.findViewById(R.id.status22);
        final MaterialButton status23 = v.findViewById(R.id.status23);

        final MaterialButtonToggleGroup statusType4 = v.findViewById(R.id.status_toggle4);
        final MaterialButton status31 = v.findViewById(R.id.status31);
        final MaterialButton status32 = v.findViewById(R.id.status32);
        final MaterialButton status33 = v.findViewById(R.id.status33);

        // Each condition button tints itself, greys its siblings, then writes its code straight to
        // the draft store. In this four-button group, status1 to status4 save "1" to "4" with
        // green, yellow, red and grey tints. No notifyDataSetChanged follows, so the tint set here
        // stays until the row is bound again.
        status1.setOnClickListener(view -> {
            status1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green_lite));
            status2.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status3.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status4.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            insertItem(checklistID, checklistName, "1", area_name, data_type, order);

        });

        status2.setOnClickListener(view -> {
            status1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status2.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.yellow_lite));
            status3.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status4.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            insertItem(checklistID, checklistName, "2", area_name, data_type, order);

        });

        status3.setOnClickListener(view -> {
            status1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status2.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status3.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red_lite));
            status4.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            insertItem(checklistID, checklistName, "3", area_name, data_type, order);

        });

        status4.setOnClickListener(view -> {
            status1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status2.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status3.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status4.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_lite));
            insertItem(checklistID, checklistName, "4", area_name, data_type, order);

        });

        // The three-button groups save codes "1", "2" and "4", skipping "3", and the restore
        // switches below accept the same three codes, so the third button round-trips as "4". Here
        // the second button tints red, not yellow as in the four-button group.
        status11.setOnClickListener(view -> {
            status11.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green_lite));
            status12.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status13.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            insertItem(checklistID, checklistName, "1", area_name, data_type, order);

        });

        status12.setOnClickListener(view -> {
            status11.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status12.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red_lite));
            status13.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            insertItem(checklistID, checklistName, "2", area_name, data_type, order);

        });

        status13.setOnClickListener(view -> {
            status11.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status12.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status13.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_lite));
            insertItem(checklistID, checklistName, "4", area_name, data_type, order);

        });

        // Same three-button pattern, for the group shown when the data type is "5".
        status21.setOnClickListener(view -> {
            status21.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green_lite));
            status22.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status23.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            insertItem(checklistID, checklistName, "1", area_name, data_type, order);

        });

        status22.setOnClickListener(view -> {
            status21.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status22.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red_lite));
            status23.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            insertItem(checklistID, checklistName, "2", area_name, data_type, order);

        });

        status23.setOnClickListener(view -> {
            status21.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status22.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status23.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_lite));
            insertItem(checklistID, checklistName, "4", area_name, data_type, order);

        });

        // Same three-button pattern, for the group shown when the data type is "6".
        status31.setOnClickListener(view -> {
            status31.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green_lite));
            status32.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status33.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            insertItem(checklistID, checklistName, "1", area_name, data_type, order);

        });

        status32.setOnClickListener(view -> {
            status31.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status32.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red_lite));
            status33.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            insertItem(checklistID, checklistName, "2", area_name, data_type, order);

        });

        status33.setOnClickListener(view -> {
            status31.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status32.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status33.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_lite));
            insertItem(checklistID, checklistName, "4", area_name, data_type, order);

        });


        ImageView img_info = v.findViewById(R.id.instruction);
        EditText number_field = v.findViewById(R.id.number_field);
        EditText text_field = v.findViewById(R.id.text_field);
        ImageView img_note = v.findViewById(R.id.note);
        ImageView img_camera = v.findViewById(R.id.camera);

        // The ids already saved for this inspection decide below whether this row is restored from
        // the store or reset to blank.
        DraftDB db = new DraftDB(context);
        ArrayList<String> idList = db.getInspectionAllArray(inspection_id);

        // show the input matching the data type
        if (data_type.equals("1") || data_type.equals("")) {
            // Types map to inputs as follows: "1" or "" shows the four-button group, "2"
            // statusType2, "3" the text field, "4" the number field, "5" statusType3 and "6"
            // statusType4. Any other value matches no branch, so these views keep the visibility
            // they had from the layout or from the row's last bind.
            statusType1.setVisibility(View.VISIBLE);
            statusType2.setVisibility(View.GONE);
            statusType3.setVisibility(View.GONE);
            statusType4.setVisibility(View.GONE);
            number_field.setVisibility(View.GONE);
            text_field.setVisibility(View.GONE);

        } else if (data_type.equals("2")) {
            statusType1.setVisibility(View.GONE);
            statusType2.setVisibility(View.VISIBLE);
            statusType3.setVisibility(View.GONE);
            statusType4.setVisibility(View.GONE);
            number_field.setVisibility(View.GONE);
            text_field.setVisibility(View.GONE);
        } else if (data_type.equals("3")) {
            statusType1.setVisibility(View.GONE);
            statusType2.setVisibility(View.GONE);
            statusType3.setVisibility(View.GONE);
            statusType4.setVisibility(View.GONE);
            text_field.setVisibility(View.VISIBLE);
            number_field.setVisibility(View.GONE);
        } else if (data_type.equals("4")) {
            statusType1.setVisibility(View.GONE);
            statusType2.setVisibility(View.GONE);
            statusType3.setVisibility(View.GONE);
            statusType4.setVisibility(View.GONE);
            text_field.setVisibility(View.GONE);
            number_field.setVisibility(View.VISIBLE);
        } else if (data_type.equals("5")) {
            statusType1.setVisibility(View.GONE);
            statusType2.setVisibility(View.GONE);
            statusType3.setVisibility(View.VISIBLE);
            statusType4.setVisibility(View.GONE);
            text_field.setVisibility(View.GONE);
            number_field.setVisibility(View.GONE);

        } else if (data_type.equals("6")) {
            statusType1.setVisibility(View.GONE);
            statusType2.setVisibility(View.GONE);
            statusType3.setVisibility(View.GONE);
            statusType4.setVisibility(View.VISIBLE);
            text_field.setVisibility(View.GONE);
            number_field.setVisibility(View.GONE);

        }
        // TextUtils.isEmpty treats null and "" alike, so the info icon appears only when there is
        // instruction text to show.
        if (TextUtils.isEmpty(instructionValue)) {
            img_info.setVisibility(View.GONE);

        } else {
            img_info.setVisibility(View.VISIBLE);

        }
        // Restore path: only the first saved model is read, so at least one model must exist
        // whenever the id is in idList.
        if (idList.contains(checklistID)) {
            // restore the saved condition
            ArrayList<InspectionChkModel> resulList = db.getInspectionModel(inspection_id, checklistID);
            if (data_type.equals("1") || data_type.equals("")) {

                // All four buttons are greyed before the saved one is highlighted, which clears
                // any tint left from the row's earlier item; a code outside "1" to "4" leaves all
                // four grey.
                status1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                status2.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                status3.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                status4.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                // Trimming lets a code stored as " 2" still match case "2".
                switch (resulList.get(0).getCondition().trim()) {
                    case "1":
                        statusType1.check(status1.getId());

                        status1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green_lite));
                        break;
                    case "2":
                        statusType1.check(status2.getId());
                        status2.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.yellow_lite));
                        break;
                    case "3":
                        statusType1.check(status3.getId());
                        status3.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red_lite));
                        break;
                    case "4":
                        statusType1.check(status4.getId());
                        status4.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_lite));
                        break;
                }
            } else if (data_type.equals("2")) {
                // Only "1", "2" and "4" are matched here, the codes the three-button handlers
                // save.
                status11.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                status12.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                status13.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                switch (resulList.get(0).getCondition().trim()) {
                    case "1":
                        statusType2.check(status11.getId());
                        status11.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green_lite));
                        break;
                    case "2":
                        statusType2.check(status12.getId());
                        status12.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red_lite));
                        break;

                    case "4":
                        statusType2.check(status13.getId());
                        status13.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_lite));
                        break;
                }
            } else if (data_type.equals("3")) {
                // Text and number rows keep their value in the same condition column and show it
                // untrimmed.
                text_field.setText(resulList.get(0).getCondition());

            } else if (data_type.equals("4")) {
                number_field.setText(resulList.get(0).getCondition());

            } else if (data_type.equals("5")) {
                status21.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                status22.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                status23.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                switch (resulList.get(0).getCondition().trim()) {
                    case "1":
                        statusType3.check(status21.getId());
                        status21.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green_lite));
                        break;
                    case "2":
                        statusType3.check(status22.getId());
                        status22.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red_lite));
                        break;
                    case "4":
                        statusType3.check(status23.getId());
                        status23.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_lite));
                        break;
                }
            } else if (data_type.equals("6")) {
                status31.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                status32.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                status33.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
                switch (resulList.get(0).getCondition().trim()) {
                    case "1":
                        statusType4.check(status31.getId());
                        status31.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green_lite));
                        break;
                    case "2":
                        statusType4.check(status32.getId());
                        status32.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.red_lite));
                        break;
                    case "4":
                        statusType4.check(status33.getId());
                        status33.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_lite));
                        break;
                }
            }
            // restore the saved note
            if (!resulList.get(0).getNote().trim().equals("")){
                // The note icon turns blue and the note text shows only when the saved note has
                // characters other than spaces.
                img_note.setImageResource(R.drawable.ic_note_blue);
                tv_note.setVisibility(View.VISIBLE);
                tv_note.setText(resulList.get(0).getNote());
            }else{
                img_note.setImageResource(R.drawable.ic_note);
                tv_note.setVisibility(View.GONE);
            }
            // restore the saved images
            String url1 = resulList.get(0).getUrl1();
            String url2 = resulList.get(0).getUrl2();
            String url3 = resulList.get(0).getUrl3();
            String url4 = resulList.get(0).getUrl4();
            // Each of the four photo slots holds a local file path. A null or blank path hides its
            // card; otherwise Picasso loads the file into a 150 by 150 centre-cropped thumbnail.
            if (url1 != null && !url1.trim().equals("")) {
                card1.setVisibility(View.VISIBLE);
                File file1 = new File(url1);
                Picasso.get().load(file1).resize(150, 150).centerCrop().into(img1);

            } else {
                card1.setVisibility(View.GONE);
            }

            if (url2 != null && !url2.trim().equals("")) {
                card2.setVisibility(View.VISIBLE);
                File file2 = new File(url2);
                Picasso.get().load(file2).resize(150, 150).centerCrop().into(img2);

            } else {
                card2.setVisibility(View.GONE);
            }
            if (url3 != null && !url3.trim().equals("")) {
                card3.setVisibility(View.VISIBLE);
                File file3 = new File(url3);
                Picasso.get().load(file3).resize(150, 150).centerCrop().into(img3);

            } else {
                card3.setVisibility(View.GONE);
            }
            if (url4 != null && !url4.trim().equals("")) {
                card4.setVisibility(View.VISIBLE);
                File file4 = new File(url4);
                Picasso.get().load(file4).resize(150, 150).centerCrop().into(img4);

            } else {
                card4.setVisibility(View.GONE);
            }
        } else {
            // Nothing saved yet: inputs, tints, checks, note and photos are cleared so a recycled
            // row shows none of its earlier item's state.
            img_note.setImageResource(R.drawable.ic_note);
            img_camera.setImageResource(R.drawable.ic_camera_black);
            card1.setVisibility(View.GONE);
            card2.setVisibility(View.GONE);
            card3.setVisibility(View.GONE);
            card4.setVisibility(View.GONE);
            tv_note.setVisibility(View.GONE);

            status1.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status2.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status3.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status4.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));

            status11.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status12.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status13.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));

            status21.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status22.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status23.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));

            status31.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status32.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));
            status33.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.grey_10));

            // Clearing the checks as well as the tints keeps the toggle groups from showing a
            // selection carried over from another item.
            statusType1.clearChecked();
            statusType2.clearChecked();
            statusType3.clearChecked();
            statusType4.clearChecked();

            text_field.setText("");
            number_field.setText("");
        }

        // action buttons
        img_note.setOnClickListener(view -> {
            // The saved state is read again at tap time rather than taken from the bind-time
            // idList, because a condition tap writes to the store without rebinding the row.
            DraftDB db1 = new DraftDB(context);
            ArrayList<String> allID = db1.getInspectionAllArray(inspection_id);
            ArrayList<InspectionChkModel> listModel = db1.getInspectionModel(inspection_id, checklistID);
            if (allID.contains(checklistID)) {
                // The cast requires the adapter's context to be an Activity; the note screen's
                // result returns to that activity under request code 999.
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, Note_Activity.class);
                intent.putExtra("id", checklistID);
                intent.putExtra("inspection_id", inspection_id);
                intent.putExtra("checklist", checklistName);


                // With a saved model the screen opens in update mode with the current note; with
                // none it opens in insert mode.
                if (listModel.size() != 0) {
                    String note1 = listModel.get(0).getNote();
                    intent.putExtra("type", "update");
                    intent.putExtra("note", note1);
                    activity.startActivityForResult(intent, 999);

                } else {
                    intent.putExtra("type", "insert");
                    activity.startActivityForResult(intent, 999);
                }

            } else {
                // Text and number rows ask for a value; all others, toggle rows with an empty type
                // included, ask for a condition.
                if (data_type.equals("3") || data_type.equals("4")) {
                    alertDialog(context.getString(R.string.please_enter_value_infield_first));
                } else {
                    alertDialog(context.getString(R.string.please_select_condition_first));
                }
            }
        });

        // The instruction and item name are captured at bind time, so the dialog shows this row's
        // text.
        img_info.setOnClickListener(view -> instructionDialog(instructionValue, checklistName));
        img_camera.setOnClickListener(view -> {
            // Same gate as the note icon: photos can be added only after the item has a saved row,
            // which is read fresh from the store at tap time.
            DraftDB db2 = new DraftDB(context);
            ArrayList<String> allID = db2.getInspectionAllArray(inspection_id);
            ArrayList<InspectionChkModel> listModel = db2.getInspectionModel(inspection_id, checklistID);
            if (allID.contains(checklistID)) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, Details_Activity.class);
                intent.putExtra("id", checklistID);
                intent.putExtra("inspection_id", inspection_id);

                // Update mode passes the four stored photo paths, which may be null or blank; the
                // photo screen's result returns under request code 888.
                if (listModel.size() != 0) {
                    String url1 = listModel.get(0).getUrl1();
                    String url2 = listModel.get(0).getUrl2();
                    String url3 = listModel.get(0).getUrl3();
                    String url4 = listModel.get(0).getUrl4();
                    intent.putExtra("type", "update");
                    intent.putExtra("url1", url1);
                    intent.putExtra("url2", url2);
                    intent.putExtra("url3", url3);
                    intent.putExtra("url4", url4);
                    intent.putExtra("checklist", checklistName);
                    activity.startActivityForResult(intent, 888);
                } else {
                    intent.putExtra("type", "insert");
                    intent.putExtra("checklist", checklistName);
                    activity.startActivityForResult(intent, 888);
                }

            } else {
                if (data_type.equals("3") || data_type.equals("4")) {
                    alertDialog(context.getString(R.string.please_enter_value_infield_first));
                } else {
                    alertDialog(context.getString(R.string.please_select_condition_first));
                }
            }
        });

        // The field acts as a button: tapping it opens readingDialog seeded with the value
        // currently shown.
        text_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String value = text_field.getText().toString();
                readingDialog(checklistID, value, checklistName, area_name, data_type, range, order);
            }
        });

        // Number rows use the same dialog, and readingDialog picks its number input because
        // data_type is "4".
        number_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String value = number_field.getText().toString();
                readingDialog(checklistID, value, checklistName, area_name, data_type, range, order);
            }
        });

        return v;

    }

    /**
     * Saves a condition code for one item. An existing row has only its condition replaced, while
     * a new row is inserted with name, area, type, order and an empty range. Example: the first
     * tap on status2 for a new item inserts condition "2", and a later tap on status3 updates it
     * to "3".
     */
    private void insertItem(String checklistID, String checklistName, String condition, String area_name, String data_type, int order) {
        DraftDB db = new DraftDB(context);
        // Two store instances are created, one for the lookup and one for the write, both on the
        // same context.
        ArrayList<String> idList = db.getInspectionAllArray(inspection_id);
        DraftDB db1 = new DraftDB(context);
        if (idList.contains(checklistID)) {
            db1.updateInspectionCondition(inspection_id, checklistID, condition);
        } else {
            db1.insertInspection(inspection_id, checklistID, checklistName, condition, area_name, data_type, "", order);
        }

    }

    /**
     * Edits the value of a text or number row in a modal dialog and saves it the way insertItem
     * does, except that a new row also records the item's range. The write is followed by
     * notifyDataSetChanged, so the row is rebound and shows the saved value.
     */
    private void readingDialog(final String checklistID, String value, String checklistName, String area_name, String data_type, String range, int order) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        // Not cancelable, so only Cancel or Save closes it.
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.entry_dialog_activity, null);

        builder.setView(view);

        builder.setNegativeButton(R.string.cancel,
                (dialog, id) -> dialog.dismiss());

        final TextView title = view.findViewById(R.id.title);
        final EditText number_field = view.findViewById(R.id.number_field);
        final EditText text_field = view.findViewById(R.id.text_field);

        title.setText(checklistName);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the focused field below can be typed into straight
        // away.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Type "4" gets the number input; any other type gets the text input.
        if (data_type.equals("4")) {
            number_field.setVisibility(View.VISIBLE);
            number_field.requestFocus();
            text_field.setVisibility(View.GONE);
            number_field.setText(value);
            // Placing the cursor after the seeded value lets the user edit from the end.
            number_field.setSelection(number_field.length());
        } else {
            number_field.setVisibility(View.GONE);
            text_field.setVisibility(View.VISIBLE);
            text_field.requestFocus();
            text_field.setText(value);
            text_field.setSelection(text_field.length());
        }

        // The listener is null here; the real Save handler is attached in the show listener, once
        // getButton can return the button.
        builder.setPositiveButton(R.string.save ,null);

        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(mdialog -> {
            final Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(v -> {
                String str = "";
                // The value is read from whichever field this dialog made visible, then trimmed.
                if (data_type.equals("4")) {
                    str = number_field.getText().toString().trim();
                } else {
                    str = text_field.getText().toString().trim();
                }
                // An empty or all-space entry writes nothing, yet the dialog still closes below,
                // so it acts like Cancel: for example, "  " trims to "" and leaves any saved value
                // as it was.
                if (!str.isEmpty()) {

                    ArrayList<String> idList = new DraftDB(context).getInspectionAllArray(inspection_id);
                    DraftDB db1 = new DraftDB(context);
                    if (idList.contains(checklistID)) {
                        // Only the condition is replaced; the range recorded at insert time is
                        // kept.
                        db1.updateInspectionCondition(inspection_id, checklistID, str);
                    } else {
                        db1.insertInspection(inspection_id, checklistID, checklistName, str, area_name, data_type, range, order);

                    }
                    // Rebinding re-reads the store, so the row's field now shows the saved,
                    // trimmed value.
                    notifyDataSetChanged();


                }
                dialog.dismiss();

            });


        });

        dialog.show();

    }

    /**
     * Shows an item's instruction text under its name in a dialog that only the Close button
     * dismisses.
     */
    private void instructionDialog(String value, String checklistName) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.instruction_activity, null);
        builder.setView(view);
        builder.setNegativeButton(R.string.close,
                (dialog, id) -> dialog.dismiss());

        TextView title = view.findViewById(R.id.title);
        TextView inst = view.findViewById(R.id.inst);
        title.setText(checklistName);
        inst.setText(value);
        builder.show();

    }

    /**
     * Shows a one-button alert with the given message; the icons use it when a note or photo is
     * requested before the item has a saved value.
     */
    private void alertDialog(String str) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setMessage(str);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Row count of a group, looked up by the group's name as in getChild.
        return this.listDataChild.get(this.listDataGroup.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // One group per entry in listDataGroup. A name listed twice gives two groups that share
        // one child list, since both look up the same map key.
        return this.listDataGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds an area header, reusing convertView when it is given; the bold typeface is set on
     * every bind, so recycled headers keep it too.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expand_list_row_group, null);
        }

        TextView lblListHeader = convertView.findViewById(R.id.textViewGroup);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False matches the positional ids returned by getGroupId and getChildId.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows report themselves as selectable, while the inputs inside them handle their own
        // taps.
        return true;
    }
}
