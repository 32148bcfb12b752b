package com.sylanex.oxinspection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.oxinspection.inspection_form.HVI_Checklist1;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two references: vehicleGroup is what is shown and filtered, vehicleGroupOrg is the full
 * list used to restore it.
 */
public class InspectionTemplateAdapter extends ArrayAdapter<HVI_Checklist1> implements Filterable{

	private List<HVI_Checklist1> vehicleGroup = new ArrayList<>();

	Context mContext;

	private List<HVI_Checklist1> vehicleGroupOrg = new ArrayList<>();

	public InspectionTemplateAdapter(Context mcontext, List<HVI_Checklist1> trackList) {
		super(mcontext, R.layout.inspection_template_row, trackList);
		this.vehicleGroup = trackList;
		vehicleGroupOrg = trackList;
		mContext = mcontext;

	}


	public int getCount() {

		return vehicleGroup.size();
	}

	public HVI_Checklist1 getItem(int position) {

		return vehicleGroup.get(position);
	}

	/**
	 * The id comes from the item's hashCode, so two equal items give the same id.
	 */
	public long getItemId(int position) {
		return vehicleGroup.get(position).hashCode();
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();

		if (null == convertView) {
			//inflate only once
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			//layout template row
			convertView = mInflater.inflate(R.layout.inspection_template_row, null);
			holder.tv1 = convertView.findViewById(R.id.tv_checklistNo);
			holder.tv2 = convertView.findViewById(R.id.type);
			holder.layout = convertView.findViewById(R.id.layout);
			holder.check = convertView.findViewById(R.id.check);

			holder.description = convertView.findViewById(R.id.description);


			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}


		HVI_Checklist1 checklist = vehicleGroup.get(position);

		// Numbers follow the shown position, so after filtering the rows renumber from 1.
		holder.tv1.setText((position + 1 + ". "));
		holder.tv2.setText(checklist.getGroup_name());
		holder.description.setText(checklist.getDescription());


		// The description row is hidden when the text is null or empty, so rows without one take
		// no extra height.
		if (checklist.getDescription() == null || checklist.getDescription().isEmpty()) {
			holder.description.setVisibility(View.GONE);
		} else {
			holder.description.setVisibility(View.VISIBLE);
		}


		return convertView;
	}


	public class Holder {
		LinearLayout layout;
		TextView tv1;
		TextView tv2;
		TextView description;
		ImageView check;
	}


	/**
	 * Only swaps the reference back and does not notify; the following filter call publishes the
	 * change.
	 */
	public void resetData() {
		vehicleGroup = vehicleGroupOrg;
	}
	@Override
	public Filter getFilter() {
		if (HVI_Checklist1Filter == null)
			HVI_Checklist1Filter = new clientFilter();

		return HVI_Checklist1Filter;
	}

	private Filter HVI_Checklist1Filter;

	private class clientFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (constraint != null && constraint.length() != 0) {


				List<HVI_Checklist1> filteredArray = new ArrayList<>();
				// Searches vehicleGroup, the current filtered list, not the full list; this is why
				// a deletion calls resetData first.
				for (HVI_Checklist1 Hvi_checklist : vehicleGroup) {


					// Compares in upper case, so matching ignores case; a null group name throws
					// here.
					if (Hvi_checklist.getGroup_name().toUpperCase().contains(constraint.toString().toUpperCase())) {
						filteredArray.add(Hvi_checklist);
					} else if (Hvi_checklist.getDescription() != null && Hvi_checklist.getDescription().toUpperCase().contains(constraint.toString().toUpperCase())) {
						filteredArray.add(Hvi_checklist);
					} else {
						filteredArray.remove(Hvi_checklist);
					}
				}

				results.values = filteredArray;
				results.count = filteredArray.size();

			} else {
				// An empty or null query returns the full list.
				results.values = vehicleGroupOrg;
				results.count = vehicleGroupOrg.size();
			}


			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// With no matches the shown list stays as it was and the view is only invalidated, so
			// the last non-empty result stays in vehicleGroup.
			if (results.count == 0) {
				notifyDataSetInvalidated();
			} else {
				vehicleGroup = (List<HVI_Checklist1>) results.values;
				notifyDataSetChanged();
			}

		}
	}
}
