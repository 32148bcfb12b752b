/*
 * Builds the numbered rows of the template list and narrows them by a search string. getCount,
 * getItem and getView all read templates, so whatever the filter publishes is what the list shows
 * and numbers. TemplateFilter matches the query against each template's name and description,
 * ignoring case. An empty query publishes allTemplates, and resetData points templates back at
 * allTemplates without notifying, so the next filter pass redraws the list.
 */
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
 * Holds two references: templates is what is shown and filtered, allTemplates is the full
 * list used to restore it.
 */
public class InspectionTemplateAdapter extends ArrayAdapter<HVI_Checklist1> implements Filterable{

	private List<HVI_Checklist1> templates = new ArrayList<>();

	Context mContext;

	private List<HVI_Checklist1> allTemplates = new ArrayList<>();

	/**
	 * The same list is passed to ArrayAdapter and kept in both fields, so at first they share one
	 * list.
	 */
	public InspectionTemplateAdapter(Context mcontext, List<HVI_Checklist1> templates) {
		super(mcontext, R.layout.inspection_template_row, templates);
		this.templates = templates;
		allTemplates = templates;
		mContext = mcontext;

	}


	/**
	 * Count and items come from templates rather than the superclass, so after filtering a
	 * position refers to the filtered list.
	 */
	public int getCount() {

		return templates.size();
	}

	public HVI_Checklist1 getItem(int position) {

		return templates.get(position);
	}

	public long getItemId(int position) {
		// Item ids are the item's hashCode, so they depend on HVI_Checklist1's hashCode.
		return templates.get(position).hashCode();
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();

		// Views are looked up only when a row is first inflated and are then stored in the tag, so
		// a recycled row reuses its holder.
		if (null == convertView) {
			//inflate only once
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			//layout template row
			convertView = mInflater.inflate(R.layout.inspection_template_row, null);
			holder.number = convertView.findViewById(R.id.tv_checklistNo);
			holder.name = convertView.findViewById(R.id.type);
			holder.layout = convertView.findViewById(R.id.layout);
			holder.check = convertView.findViewById(R.id.check);

			holder.description = convertView.findViewById(R.id.description);


			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}


		HVI_Checklist1 checklist = templates.get(position);

		// The number comes from the position, so position 0 shows "1. " and numbering restarts
		// over the filtered rows.
		holder.number.setText((position + 1 + ". "));
		holder.name.setText(checklist.getGroup_name());
		holder.description.setText(checklist.getDescription());


		// Visibility is set in both branches because a recycled row may still hide a description
		// from an earlier item.
		if (checklist.getDescription() == null || checklist.getDescription().isEmpty()) {
			holder.description.setVisibility(View.GONE);
		} else {
			holder.description.setVisibility(View.VISIBLE);
		}


		return convertView;
	}


	public class Holder {
		LinearLayout layout;
		TextView number;
		TextView name;
		TextView description;
		ImageView check;
	}


	public void resetData() {
		templates = allTemplates;
	}
	@Override
	public Filter getFilter() {
		// One filter is created lazily and returned by every later call.
		if (templateFilter == null)
			templateFilter = new TemplateFilter();

		return templateFilter;
	}

	private Filter templateFilter;

	private class TemplateFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null or empty query skips matching and yields the full list.
			if (constraint != null && constraint.length() != 0) {


				List<HVI_Checklist1> filteredArray = new ArrayList<>();
				// Searches templates, the current filtered list, not the full list; this is why
				// a deletion calls resetData first.
				for (HVI_Checklist1 checklist : templates) {


					// Matching is a case-insensitive substring test on the name first. The
					// description is tried only when it is non-null, so the query "tyre" matches a
					// row whose description is "Tyre pressure".
					if (checklist.getGroup_name().toUpperCase().contains(constraint.toString().toUpperCase())) {
						filteredArray.add(checklist);
					} else if (checklist.getDescription() != null && checklist.getDescription().toUpperCase().contains(constraint.toString().toUpperCase())) {
						filteredArray.add(checklist);
					} else {
						filteredArray.remove(checklist);
					}
				}

				results.values = filteredArray;
				results.count = filteredArray.size();

			} else {
				results.values = allTemplates;
				results.count = allTemplates.size();
			}


			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// With no matches the shown list stays as it was and the view is only invalidated, so
			// the last non-empty result stays in templates.
			if (results.count == 0) {
				notifyDataSetInvalidated();
			} else {
				// The published list replaces templates, so an empty query puts allTemplates back
				// on screen.
				templates = (List<HVI_Checklist1>) results.values;
				notifyDataSetChanged();
			}

		}
	}
}
