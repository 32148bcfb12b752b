/*
 * Lists the custom inspection templates stored in ChecklistDB1, sorted by group name, with a
 * search box that drives the FormAdapterCustom filter. Tapping a row or the add button opens
 * TemplateBuilderActivity under request code 201, and any result coming back reloads the list. A
 * long press offers archiving, which appends the group name to the "^"-joined "hide" entry in
 * SharedValue that ChecklistHome reads. Admins also get a delete option that removes the template
 * from the database. setListView is the single reload path, and ChecklistHome also calls it after
 * an item is unhidden.
 */
package com.sylanex.oxinspection.inspection_form;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB1;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentCustomForm extends Fragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView mlistView;
    private List<HVI_Checklist1> mlist;
    private SharedValue shared;

    private FormAdapterCustom formAdapterCustom;
    private String userEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.checklist_fragment1, container, false);

        shared = new SharedValue(requireActivity());
        userEmail = shared.getValue("userEmail",
                "null");

        mlistView = rootView.findViewById(R.id.mlistView);
        mlistView.setOnItemClickListener(this);

        ExtendedFloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), TemplateBuilderActivity.class);
                intent.putExtra("origin", "new");
                // Sends origin "new" with no template id; the list reload is done in
                // onActivityResult.
                startActivityForResult(intent, 201);
            }
        });

        // Only the "employee" role is checked here. The button is shown when the comma-separated
        // access_area list contains "Checklist" or "4" and hidden otherwise, and for any other
        // role it keeps its layout visibility.
        String access = shared.getValue("admin", "null");
        if(access.equalsIgnoreCase("employee")) {
            List<String> myAccessArea = Arrays.asList(shared.getValue("access_area", "null").split(","));
            if(myAccessArea.contains("Checklist") || myAccessArea.contains("4")) {
                fab.setVisibility(View.VISIBLE);
            } else {
                fab.setVisibility(View.GONE);
            }
        }

        // Must run before the search listener can fire, because the listener uses
        // formAdapterCustom, which setListView creates.
        setListView();
        final EditText edtSearch = rootView.findViewById(R.id.search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter searches only the adapter's shown list, so when characters are
                // deleted the full list is restored first. Typing "pum" and then deleting back to
                // "pu" resets the list and refilters on "pu", instead of searching only the "pum"
                // matches.
                if(count<before){
                    formAdapterCustom.resetData();
                }
                formAdapterCustom.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;
    }

    /**
     * Builds a fresh adapter on every call, so any active search filter is dropped until the
     * search text changes again.
     */
    public void setListView(){
        mlist = new ChecklistDB1(requireActivity()).getVehicleGroup();
        // Orders by group name ignoring case, giving "apple", "Brake", "chassis".
        Collections.sort(mlist, new Comparator<HVI_Checklist1>() {
            public int compare(HVI_Checklist1 x, HVI_Checklist1 y) {
                return x.getGroup_name().compareToIgnoreCase(y.getGroup_name());
            }
        });

        formAdapterCustom = new FormAdapterCustom(requireActivity(), mlist);
        mlistView.setAdapter(formAdapterCustom);
        // Enables the long-press menu built in onCreateContextMenu for the list rows.
        registerForContextMenu(mlistView);
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        // The position refers to the adapter's shown list, which may be filtered, so the item is
        // taken from the adapter rather than from mlist.
        String template_id = formAdapterCustom.getItem(position).getmId();
        String customName = formAdapterCustom.getItem(position).getGroup_name();
        String user_email = formAdapterCustom.getItem(position).getUser_email();

        Intent intent = new Intent(requireActivity(), TemplateBuilderActivity.class);
        intent.putExtra("origin", "update");
        intent.putExtra("template_id", template_id);
        startActivityForResult(intent, 201);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.action));
        // Archive gets order 1 and delete gets Menu.NONE, which is 0. Both items use the same view
        // id, so onContextItemSelected tells them apart by order.
        menu.add(Menu.NONE, v.getId(), 1, R.string.archive_forms);
        String admin =  new SharedValue(requireActivity()).getValue("admin", "");
        // Delete is only offered when the stored role is "admin".
        if(admin.equalsIgnoreCase("admin")) {
            menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.delete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int position = info.position;
        String group_name = formAdapterCustom.getItem(position).getGroup_name();
        String user_email = formAdapterCustom.getItem(position).getUser_email();

        // Order 0 is the delete item.
        if(item.getOrder() == 0){
            // When the item's user_email equals any of these listed values, the method returns
            // false and no delete dialog appears.
            if( user_email.equals("2341990")
                    || user_email.equals("2341991")
                    || user_email.equals("2341992")
                    || user_email.equals("2341993")
                    || user_email.equals("2341994")
                    || user_email.equals("2341995")
                    || user_email.equals("2341996")
                    || user_email.equals("JRSPIM") ) {
                return false;
            }
            // delete checklist
            MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireActivity());
            alert.setTitle(R.string.delete);
            alert.setMessage(R.string.delete_confirm);

            alert.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.dismiss();
                            ChecklistDB1 checklistDB = new ChecklistDB1(requireActivity());
                            // Uses the position from the long-pressed row and reads the adapter as
                            // it stands when OK is tapped, then deletes by the item's mId.
                            checklistDB.delete(formAdapterCustom.getItem(position).getmId());

                            Toast.makeText(requireActivity(),
                                    R.string.deleted, Toast.LENGTH_SHORT).show();

                            // Reloads so the deleted row disappears from the list.
                            setListView();

                        }
                    });

            alert.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }else if(item.getOrder() == 1){
            SharedValue shared = new SharedValue(requireActivity());
            String hideChecklist = shared.getValue("hide", "");
            // Appends with "^" so ChecklistHome can split the entry: "" becomes "Pump", and "Pump"
            // then becomes "Pump^Tank".
            if(hideChecklist.isEmpty()){
                shared.setValue("hide", group_name);
            } else {
                shared.setValue("hide", hideChecklist + "^" + group_name);
            }
            setListView();
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Reloads for every request and result code, including cancelled ones, so changes made in
        // the builder appear.
        setListView();

    }

}
