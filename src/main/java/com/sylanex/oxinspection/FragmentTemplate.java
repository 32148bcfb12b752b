/*
 * Shows a searchable list of inspection templates and starts a new inspection from the one the
 * user taps. onCreateView inflates the layout, hides the action button, fills the list through
 * setListView and links the search box to the adapter's filter. setListView reads vehicle and
 * default groups from ChecklistDB1, sorts each group by name and joins them with vehicle groups
 * first. A tap sends the chosen template's id and name to NewInspectionActivity.
 */
package com.sylanex.oxinspection;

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

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.oxinspection.database.ChecklistDB1;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.oxinspection.inspection_form.HVI_Checklist1;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentTemplate extends Fragment implements AdapterView.OnItemClickListener {

	private View rootView;
	private ListView mlistView;
	private InspectionTemplateAdapter templateAdapter;
	private SharedValue shared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.checklist_fragment1, container, false);

		mlistView = rootView.findViewById(R.id.mlistView);
		mlistView.setOnItemClickListener(this);
		ExtendedFloatingActionButton fab =  rootView.findViewById(R.id.fab); //FLOATING ACTION BUTTON
		// The shared layout's floating button is hidden, since this screen only picks a template.
		fab.setVisibility(View.GONE);


		// This must run after mlistView is found, because setListView sets the adapter on it.
		setListView();


		EditText search = rootView.findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A deletion replaces more characters than it inserts: going from "bra" to "br"
				// gives before 1 and count 0. The filter then searches the full list again instead
				// of the narrower one.
				if (count < before) {
					// We're deleting char so we need to reset the adapter data
					templateAdapter.resetData();
				}

				// Android's Filter does the matching off the UI thread, and the shown list changes
				// only when the results are published.
				templateAdapter.getFilter().filter(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		return rootView;
	}



	public void setListView() {
		List<HVI_Checklist1> templates = new ArrayList<>();
		ChecklistDB1 db = new ChecklistDB1(requireActivity());
		List<HVI_Checklist1> defaultGroups = db.getDefaultGroup();
		List<HVI_Checklist1> vehicleGroups = db.getVehicleGroup();


		// Group names must be non-null, because compareToIgnoreCase is called on them.
		Collections.sort(defaultGroups, new Comparator<HVI_Checklist1>() {
			@Override
			public int compare(HVI_Checklist1 o1, HVI_Checklist1 o2) {
				return o1.getGroup_name().compareToIgnoreCase(o2.getGroup_name());
			}
		});

		Collections.sort(vehicleGroups, new Comparator<HVI_Checklist1>() {
			@Override
			public int compare(HVI_Checklist1 o1, HVI_Checklist1 o2) {
				return o1.getGroup_name().compareToIgnoreCase(o2.getGroup_name());
			}
		});




		// Vehicle groups come first, then default groups, each in case-insensitive order; for
		// example, vehicle groups "trailer" and "Bus" become "Bus", "trailer".
		templates.addAll(vehicleGroups);
		templates.addAll(defaultGroups);



		templateAdapter = new InspectionTemplateAdapter(requireActivity(), templates);
		mlistView.setAdapter(templateAdapter);
		registerForContextMenu(mlistView);


	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes the adapter's current, possibly filtered list, so it matches the
		// row that was tapped.
		String templateId = templateAdapter.getItem(position).getmId();
		String templateName = templateAdapter.getItem(position).getGroup_name();



		Intent intent = new Intent(requireActivity(), NewInspectionActivity.class);
		intent.putExtra("origin", "new");
		intent.putExtra("template_id", templateId);
		intent.putExtra("template_name", templateName);
		// Request code 201 marks the result of this launch.
		startActivityForResult(intent, 201);

	}


}
