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

/**
 * Lists inspection templates and starts a new inspection for the tapped one; the search box
 * filters the list by group name or description.
 */
public class FragmentTemplate extends Fragment implements AdapterView.OnItemClickListener {

	private View rootView;
	private ListView mlistView;
	private InspectionTemplateAdapter FormAdapterCustom;
	private SharedValue shared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.checklist_fragment1, container, false);

		mlistView = rootView.findViewById(R.id.mlistView);
		mlistView.setOnItemClickListener(this);
		ExtendedFloatingActionButton fab =  rootView.findViewById(R.id.fab); //FLOATING ACTION BUTTON
		fab.setVisibility(View.GONE);


		setListView();


		EditText search = rootView.findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fewer chars than replaced means a deletion; the adapter filters its current
				// list, so it must go back to the full list first or removed matches never return.
				if (count < before) {
					// We're deleting char so we need to reset the adapter data
					FormAdapterCustom.resetData();
				}

				FormAdapterCustom.getFilter().filter(s.toString());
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



	/**
	 * Vehicle groups come first, then default groups, each sorted by name ignoring case; the
	 * adapter numbers rows by this order.
	 */
	public void setListView() {
		List<HVI_Checklist1> hvi_checklist = new ArrayList<>();
		ChecklistDB1 db = new ChecklistDB1(requireActivity());
		List<HVI_Checklist1> hvi_checklistDefText = db.getDefaultGroup();
		List<HVI_Checklist1> hvi_checklistOther = db.getVehicleGroup();


		// Sorting calls getGroup_name on every item, so a null group name throws here.
		Collections.sort(hvi_checklistDefText, new Comparator<HVI_Checklist1>() {
			@Override
			public int compare(HVI_Checklist1 o1, HVI_Checklist1 o2) {
				return o1.getGroup_name().compareToIgnoreCase(o2.getGroup_name());
			}
		});

		Collections.sort(hvi_checklistOther, new Comparator<HVI_Checklist1>() {
			@Override
			public int compare(HVI_Checklist1 o1, HVI_Checklist1 o2) {
				return o1.getGroup_name().compareToIgnoreCase(o2.getGroup_name());
			}
		});




		hvi_checklist.addAll(hvi_checklistOther);
		hvi_checklist.addAll(hvi_checklistDefText);



		// The adapter keeps this same list as its full copy, so the combined list must not be
		// changed afterwards.
		FormAdapterCustom = new InspectionTemplateAdapter(requireActivity(), hvi_checklist);
		mlistView.setAdapter(FormAdapterCustom);
		registerForContextMenu(mlistView);


	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Reads from the adapter rather than the source list, so the position matches the filtered
		// rows shown.
		String tempID = FormAdapterCustom.getItem(position).getmId();
		String tempName = FormAdapterCustom.getItem(position).getGroup_name();



		Intent checklist1 = new Intent(requireActivity(), NewInspectionActivity.class);
		checklist1.putExtra("origin", "new");
		checklist1.putExtra("template_id", tempID);
		checklist1.putExtra("template_name", tempName);
		// Request code 201 identifies this launch in the result callback.
		startActivityForResult(checklist1, 201);

	}


}
