/*
 * Shows checklist sections as groups and their items as children in an ExpandableListView, drawing
 * each row and wiring its edit and add controls. Groups come from listDataGroup, and each group's
 * children come from listDataChild, looked up with the group object as the key, so the two must
 * stay in step for getChild and getChildrenCount to work. Editing or adding an item launches
 * Item_Activity for a result with request code 888. Sections are renamed or deleted in dialogs
 * that write through ChecklistDB2 and then patch the group list and call notifyDataSetChanged.
 * Rows whose owner is one of a fixed set of values hide the add control and answer edit or delete
 * with a toast, and a source of "library" hides every edit icon.
 */
package com.sylanex.oxinspection.inspection_form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB2;
import com.sylanex.oxinspection.database.ChecklistDB3;
import com.sylanex.oxinspection.util.LineEdittext;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.HashMap;
import java.util.List;

public class TreeAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<HVI_Checklist2> listDataGroup;
    /**
     * Keyed by the same HVI_Checklist2 instances held in listDataGroup; every child lookup starts
     * from the group object at a position, so a group with no entry here makes getChild and
     * getChildrenCount throw on the null list.
     */
    private HashMap<HVI_Checklist2, List<HVI_Checklist3>> listDataChild;
    private String inspection_id;
    private SharedValue shared;
    /**
     * Read once at construction under the key "userEmail" with a null default; every insert and
     * update below stamps it as the row owner through "" + userEmail, so a missing value is
     * written as the text "null".
     */
    private String userEmail;
    /**
     * Compared as "library".equals(source), so a null source counts as not library.
     */
    private String source;


    public TreeAdapter(Context context, List<HVI_Checklist2> listDataGroup,
                       HashMap<HVI_Checklist2, List<HVI_Checklist3>> listChildData, String inspection_id
            , String source) {
        this.context = context;
        this.listDataGroup = listDataGroup;
        this.listDataChild = listChildData;
        this.inspection_id = inspection_id;
        this.source = source;
        shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two-step lookup: the group object at groupPosition, then the child at childPosititon in
        // that group's list; either index out of range throws.
        return this.listDataChild.get(this.listDataGroup.get(groupPosition)).get(childPosititon);
    }

    /**
     * Removes only the group entry; its child list stays in listDataChild under the old key, but
     * since lookups start from listDataGroup that entry is no longer reached.
     */
    public void removeItem(int position) {
        listDataGroup.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position serves as the id, which matches hasStableIds returning false.
        return childPosition;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final HVI_Checklist3 childItem = (HVI_Checklist3) getChild(groupPosition, childPosition);
        // Rows are recycled, so every text, visibility and listener below is set on each call, not
        // only on inflation; otherwise a reused row would keep the state of the row it last
        // showed.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.tree_list_item, null);
        }

        TextView inspection_tv = convertView.findViewById(R.id.inspection_tv);
        inspection_tv.setText(childItem.getChecklist());
        String id = childItem.getmId();

        ImageView edit = convertView.findViewById(R.id.edit);
        ImageView add_new_item = convertView.findViewById(R.id.add_new_item);
        TextView inspectionNo_tv = convertView.findViewById(R.id.inspectionNo_tv);
        // Numbering is 1-based from the display position, e.g. position 0 shows "1." and position
        // 4 shows "5."; it follows the order of the child list, not the stored sort_order value
        // itself.
        inspectionNo_tv.setText((childPosition + 1) + ".");

        TextView line = convertView.findViewById(R.id.line);


        // Library templates are owned by these special ids and may not be changed
        String ownerEmail = childItem.getUser_email();
        // getUser_email must not be null here, since equals is called on it; the placeholder child
        // built by TreeChecklist copies its section's owner, so it takes the same branch as its
        // section.
        boolean speciallibraryinspection = false;
        if (ownerEmail.equals("2341990") || ownerEmail.equals("2341991") || ownerEmail.equals("2341992") ||
                ownerEmail.equals("2341993") || ownerEmail.equals("2341994") || ownerEmail.equals("2341995")
                || ownerEmail.equals("2341996") || ownerEmail.equals("JRSPIM")) {
            speciallibraryinspection = true;
        } else {
            speciallibraryinspection = false;

        }


        // Only the last child of a group carries the add control and its separator, so each
        // section shows one add entry at its end; an empty section still gets one because
        // TreeChecklist gives it a placeholder child.
        if (isLastChild) {
            if (speciallibraryinspection) {
                add_new_item.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                add_new_item.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }

        } else {
            add_new_item.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }


        // Reattached on every bind, so a click always acts on the childItem captured for this bind
        // even when the row view is reused.
        add_new_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's context must be an Activity, or this cast throws. The new item is
                // aimed at this child's section through group_id and subgroup_id, and the launch
                // uses request code 888.
                final Activity activity = (Activity) context;
                Intent i = new Intent(context, Item_Activity.class);
                i.putExtra("type", "insert");
                i.putExtra("template_id", childItem.getGroup_id());
                i.putExtra("section_id", childItem.getSubgroup_id());
                activity.startActivityForResult(i, 888);
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The owner is checked again at click time against the same fixed values used when
                // the row was bound.
                String ownerEmail = childItem.getUser_email();
                boolean specialflag = false;
                if (ownerEmail.equals("2341990") || ownerEmail.equals("2341991") || ownerEmail.equals("2341992") ||
                        ownerEmail.equals("2341993") || ownerEmail.equals("2341994") || ownerEmail.equals("2341995")
                        || ownerEmail.equals("2341996") || ownerEmail.equals("JRSPIM")) {
                    specialflag = true;

                } else {
                    specialflag = false;

                }
                // Library-owned items only get a toast; others open Item_Activity in update mode,
                // carrying the item's id so the editor loads that row.
                if (specialflag) {
                    Toast.makeText(context, R.string.library_form_delete_alert, Toast.LENGTH_SHORT).show();
                } else {
                    final Activity activity = (Activity) context;

                    Intent i = new Intent(context, Item_Activity.class);
                    i.putExtra("type", "update");
                    i.putExtra("template_id", childItem.getGroup_id());
                    i.putExtra("section_id", childItem.getSubgroup_id());
                    i.putExtra("id", childItem.getmId());
                    activity.startActivityForResult(i, 888);
                }


            }
        });

        // source is fixed for the adapter's lifetime, so every row it binds makes the same choice
        // and a reused row never needs the icon shown again.
        if ("library".equals(source)) {
            edit.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // TreeChecklist puts a list, possibly holding only a placeholder, into the map for every
        // section it loads, so this lookup finds a list for each group it built.
        return this.listDataChild.get(this.listDataGroup.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.tree_list_header, null);
        }

        // Fetched after the view is obtained, so a reused header gets this group's name and a
        // fresh edit listener bound to this position.
        final HVI_Checklist2 item = (HVI_Checklist2) getGroup(groupPosition);


        TextView textViewGroup = convertView.findViewById(R.id.textViewGroup);
        ImageView edit = convertView.findViewById(R.id.edit);

        textViewGroup.setTypeface(null, Typeface.BOLD);

        textViewGroup.setText(item.getSub_group());

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ownerEmail = item.getUser_email();
                boolean specialflag = false;
                if (ownerEmail.equals("2341990") || ownerEmail.equals("2341991") || ownerEmail.equals("2341992") ||
                        ownerEmail.equals("2341993") || ownerEmail.equals("2341994") || ownerEmail.equals("2341995")
                        || ownerEmail.equals("2341996") || ownerEmail.equals("JRSPIM")) {
                    specialflag = true;

                } else {
                    specialflag = false;

                }
                if (specialflag) {
                    Toast.makeText(context, R.string.library_form_delete_alert, Toast.LENGTH_SHORT).show();
                } else {
                    // Non-library sections open the rename and delete dialog for this group
                    // position.
                    updateNewSection(item, groupPosition);
                }


            }
        });

        if ("library".equals(source))
            edit.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list view that ids cannot follow items across data changes, which matches
        // getGroupId and getChildId returning positions.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the group in place and redraws; pos must still point at the same section, so no
     * removal may have shifted the list since it was captured.
     */
    public void updateSectionItem(int pos, HVI_Checklist2 item) {
        this.listDataGroup.set(pos, item);
        notifyDataSetChanged();
    }

    /**
     * Builds one dialog around an editable copy of the section name. Update writes a new
     * HVI_Checklist2 through ChecklistDB2 and swaps it into the list, Delete asks for confirmation
     * before removing the row from the database and the list, and Cancel only closes.
     */
    private void updateNewSection(final HVI_Checklist2 item, final int groupPosition) {


        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(context);
        alert.setTitle(R.string.edit_section);
        final EditText input = new EditText(context);
        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        alert.setView(input);

        input.setText(item.getSub_group());
        // Puts the cursor at the end of the prefilled name, e.g. a 7-character name gives
        // selection index 7.
        input.setSelection(item.getSub_group().length());

        alert.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Delete checks ownership again, independently of the check made by the edit icon
                // that opened this dialog.
                String ownerEmail = item.getUser_email();
                boolean specialflag = false;
                if (ownerEmail.equals("2341990") || ownerEmail.equals("2341991") || ownerEmail.equals("2341992") ||
                        ownerEmail.equals("2341993") || ownerEmail.equals("2341994") || ownerEmail.equals("2341995")
                        || ownerEmail.equals("2341996") || ownerEmail.equals("JRSPIM")) {
                    specialflag = true;

                } else {
                    specialflag = false;

                }
                if (specialflag) {
                    Toast.makeText(context, R.string.library_form_delete_alert, Toast.LENGTH_SHORT).show();
                } else {

                    MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(context);
                    alert.setTitle(R.string.delete);
                    alert.setMessage(R.string.delete_confirm);
                    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();


                            ChecklistDB2 checklistDB2 = new ChecklistDB2(context);
                            // The database row goes first, then the group at groupPosition is
                            // removed; that position was captured when the header was bound, so it
                            // is right only while no other group has moved since.
                            checklistDB2.delete(item.getmId());

                            removeItem(groupPosition);

                        }
                    });
                    alert.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    // Canceled.
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dd = alert.create();
                    dd.show();


                }

            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.dismiss();
            }
        });
        // The update handler is put on the button after show, so the dialog stays open while the
        // name is empty.
        alert.setPositiveButton(R.string.update, null);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Trimmed, so a name made only of spaces counts as empty.
                String sectionName = input.getText().toString().trim();
                if (sectionName.trim().isEmpty()) {
                    input.requestFocus();
                    input.setError(context.getString(R.string.required));
                } else {

                    // A fresh object is built instead of changing item: it keeps the section's id
                    // and group id, takes the new name, and takes the current user as owner, so
                    // renaming also sets the owner to whoever renamed it.
                    HVI_Checklist2 updateObj = new HVI_Checklist2();
                    updateObj.setmId("" + item.getmId());
                    updateObj.setUser_email("" + userEmail);
                    updateObj.setGroup_id("" + item.getGroup_id());
                    updateObj.setSub_group("" + sectionName);

                    ChecklistDB2 checklistDB2 = new ChecklistDB2(context);
                    checklistDB2.update(updateObj);
                    // The new object replaces the old one in the group list, so the header shows
                    // the new name without reloading from the database.
                    updateSectionItem(groupPosition, updateObj);
                    alertDialog.dismiss();
                }

            }
        });


    }


    /**
     * Adds a checklist item straight into ChecklistDB3 without opening Item_Activity;
     * setCancelable(false) means only the buttons can close the dialog.
     */
    public void addInspectionItenDialogBox(final String group_id, final String subgroup_id, int groupPosition) {

        MaterialAlertDialogBuilder itemDialog = new MaterialAlertDialogBuilder(context);
        itemDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View updateView = inflater.inflate(R.layout.checklist_add_update, null);
        itemDialog.setView(updateView);

        final LineEdittext et_newChecklist = updateView.findViewById(R.id.et1);

        final ImageView im_speechr1 = updateView.findViewById(R.id.im_speechr);

        im_speechr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        itemDialog.setPositiveButton(R.string.add,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String checklist = et_newChecklist.getText().toString().trim();
                        if (checklist.isEmpty()) {
                            Toast.makeText(context, R.string.form_required, Toast.LENGTH_SHORT).show();
                        } else {

                            ChecklistDB3 checkList3DB = new ChecklistDB3(context);
                            // The section's stored items are loaded only to count them for the new
                            // sort order.
                            List<HVI_Checklist3> subGroupList = checkList3DB.getChecklist(group_id, subgroup_id);
                            HVI_Checklist3 childItem = new HVI_Checklist3();

                            childItem.setUser_email("" + userEmail);
                            childItem.setGroup_id("" + group_id);
                            childItem.setSubgroup_id("" + subgroup_id);
                            childItem.setChecklist("" + checklist);
                            // The new item goes after the existing ones, e.g. with 3 stored items
                            // it gets sort_order 4; it counts rows rather than reading the highest
                            // order, so gaps in stored orders are not filled.
                            childItem.setSort_order(subGroupList.size() + 1);
                            // Defaults for a new item: data type "1", required "0", and empty
                            // range and instruction fields.
                            childItem.setData_type("1");
                            childItem.setRequired("0");
                            childItem.setRange("");
                            childItem.setInstruction("");
                            childItem.setInstruction_link("");

                            ChecklistDB3 checklistDB3 = new ChecklistDB3(context);
                            checklistDB3.insert(childItem);

                            dialog.dismiss();

                        }
                    }
                });
        itemDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        dialog.dismiss();


                    }
                });


        AlertDialog dd = itemDialog.create();
        // show the keyboard when the dialog opens
        dd.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dd.show();

    }


    /**
     * Edits the item's text in ChecklistDB3. Every other field is copied from childItem, so only
     * the text and the owner, set to the current user, change.
     */
    public void editInspectionItenDialogBox(final HVI_Checklist3 childItem, int groupPosition) {

        MaterialAlertDialogBuilder itemDialog = new MaterialAlertDialogBuilder(context);
        itemDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View updateView = inflater.inflate(R.layout.checklist_add_update, null);
        itemDialog.setView(updateView);

        final LineEdittext et_newChecklist = updateView.findViewById(R.id.et1);

        final ImageView im_speechr1 = updateView.findViewById(R.id.im_speechr);

        im_speechr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        et_newChecklist.setText(childItem.getChecklist());
        // Puts the cursor after the prefilled text, e.g. a 12-character item gives selection index
        // 12.
        et_newChecklist.setSelection(childItem.getChecklist().length());

        itemDialog.setPositiveButton(R.string.update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        String checklist = et_newChecklist.getText().toString().trim();
                        if (checklist.trim().isEmpty()) {
                            Toast.makeText(context, R.string.form_required, Toast.LENGTH_SHORT).show();
                        } else {

                            HVI_Checklist3 updateObj = new HVI_Checklist3();
                            // mId is copied unchanged, so the update targets the same row; the
                            // string fields pass through "" +, which turns a null into "null".
                            updateObj.setmId(childItem.getmId());
                            updateObj.setUser_email("" + userEmail);
                            updateObj.setGroup_id("" + childItem.getGroup_id());
                            updateObj.setSubgroup_id("" + childItem.getSubgroup_id());
                            updateObj.setChecklist("" + checklist);
                            updateObj.setSort_order(childItem.getSort_order());
                            updateObj.setData_type(childItem.getData_type());
                            updateObj.setRequired(childItem.getRequired());
                            updateObj.setRange(childItem.getRange());
                            updateObj.setInstruction(childItem.getInstruction());
                            updateObj.setInstruction_link(childItem.getInstruction_link());

                            ChecklistDB3 checklistDB3 = new ChecklistDB3(context);
                            checklistDB3.update(updateObj);

                            dialog.dismiss();

                        }
                    }
                });
        itemDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int whichButton) {
                        dialog.dismiss();
                        // Canceled.
                    }
                });
        // Delete opens a confirmation dialog and closes this edit dialog at once, so cancelling
        // the confirmation does not bring the edit dialog back.
        itemDialog.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                String ownerEmail = childItem.getUser_email();
                boolean specialflag = false;
                if (ownerEmail.equals("2341990") || ownerEmail.equals("2341991") || ownerEmail.equals("2341992") ||
                        ownerEmail.equals("2341993") || ownerEmail.equals("2341994") || ownerEmail.equals("2341995")
                        || ownerEmail.equals("2341996") || ownerEmail.equals("JRSPIM")) {
                    specialflag = true;

                } else {
                    specialflag = false;

                }
                if (specialflag) {
                    Toast.makeText(context, R.string.library_form_delete_alert, Toast.LENGTH_SHORT).show();
                } else {
                    MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(context);
                    alert.setTitle(R.string.delete);
                    alert.setMessage(R.string.delete_confirm);
                    alert.setPositiveButton(R.string.delete,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {

                                    dialog.dismiss();

                                    ChecklistDB3 checklistDB3 = new ChecklistDB3(context);
                                    checklistDB3.delete(childItem.getmId());
                                    listDataChild.get(listDataGroup.get(groupPosition)).remove(childItem);
                                    notifyDataSetChanged();
                                }
                            });
                    alert.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {

                                    dialog.dismiss();
                                    // Canceled.
                                }
                            });
                    AlertDialog dd = alert.create();
                    dd.show();
                    dialog.dismiss();

                }
            }
        });

        AlertDialog dd = itemDialog.create();
        dd.show();

    }
}
