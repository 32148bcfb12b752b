/*
 * The library page of ChecklistHome: the default templates from ChecklistDB1.getDefaultGroup,
 * sorted by group name, with the same search box as the company page. Tapping a row opens
 * TemplateBuilderActivity read-only (origin "library") and any result reloads the list. A long
 * press offers only archiving, through a dialog rather than a context menu, because
 * FragmentCustomForm.onContextItemSelected takes every context item of the activity.
 */
package com.sylanex.oxinspection.inspection_form;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB1;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentLibraryForm extends Fragment implements AdapterView.OnItemClickListener {

    private ListView mlistView;
    private FormAdapterLibrary formAdapterLibrary;

    public FragmentLibraryForm() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.checklist_fragment1, container, false);

        mlistView = rootView.findViewById(R.id.mlistView);
        mlistView.setOnItemClickListener(this);
        mlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                archiveDialog(formAdapterLibrary.getItem(position).getGroup_name());
                return true;
            }
        });
        // Library forms are never made here.
        rootView.findViewById(R.id.fab).setVisibility(View.GONE);

        setListView();
        EditText edtSearch = rootView.findViewById(R.id.search);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count < before) {
                    formAdapterLibrary.resetData();
                }
                formAdapterLibrary.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return rootView;
    }

    public void setListView() {
        List<HVI_Checklist1> mlist = new ChecklistDB1(requireActivity()).getDefaultGroup();
        Collections.sort(mlist, new Comparator<HVI_Checklist1>() {
            public int compare(HVI_Checklist1 x, HVI_Checklist1 y) {
                return x.getGroup_name().compareToIgnoreCase(y.getGroup_name());
            }
        });
        formAdapterLibrary = new FormAdapterLibrary(requireActivity(), mlist);
        mlistView.setAdapter(formAdapterLibrary);
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        Intent intent = new Intent(requireActivity(), TemplateBuilderActivity.class);
        intent.putExtra("origin", "library");
        intent.putExtra("template_id", formAdapterLibrary.getItem(position).getmId());
        startActivityForResult(intent, 201);
    }

    /**
     * Archiving appends the name to the "^"-joined "hide" entry, as the company page does.
     */
    private void archiveDialog(final String group_name) {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireActivity());
        alert.setTitle(R.string.action);
        alert.setItems(new CharSequence[]{getString(R.string.archive_forms)}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedValue shared = new SharedValue(requireActivity());
                String hideChecklist = shared.getValue("hide", "");
                if (hideChecklist.isEmpty()) {
                    shared.setValue("hide", group_name);
                } else {
                    shared.setValue("hide", hideChecklist + "^" + group_name);
                }
                setListView();
            }
        });
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        setListView();
    }
}
