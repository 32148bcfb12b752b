/*
 * Adapts a list of HVI_Checklist1 items for the library page into rows that show a running number,
 * the group name and the description, and filters them by search text. The list shown and the list
 * passed in are kept as separate references. Filtering narrows the shown list, resetData points it
 * back at the original, and an empty query returns the original. Callers must reset before
 * filtering on shorter text, because each search runs only over what is shown now.
 */
package com.sylanex.oxinspection.inspection_form;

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

import com.sylanex.oxinspection.R;

import java.util.ArrayList;
import java.util.List;

public class FormAdapterLibrary extends ArrayAdapter<HVI_Checklist1> implements Filterable {

    Context mContext ;

    private List<HVI_Checklist1> forms;
    /**
     * The unfiltered list from the constructor, which is what resetData and an empty query
     * restore.
     */
    private List<HVI_Checklist1> allForms;

    public FormAdapterLibrary(Context mcontext, List<HVI_Checklist1> items) {
        super(mcontext, R.layout.checklist_new_row, items);
        forms = items;
        allForms = items;
        mContext = mcontext;
    }

    public class Holder {

        TextView number;
        TextView name;
        LinearLayout layout;
        ImageView check;
        TextView description;
    }

    /**
     * Count and items are read from the shown list, so after filtering they match what the filter
     * kept.
     */
    @Override
    public int getCount() {
        return forms.size();
    }

    @Override
    public HVI_Checklist1 getItem(int position) {
        return forms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's hashCode as its row id.
        return forms.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // The row view is reused when possible, with its Holder kept in the tag so the child views
        // are found only once.
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.checklist_new_row, null);
            holder.number = rowView.findViewById(R.id.tv_checklistNo);
            holder.name = rowView.findViewById(R.id.type);
            holder.layout = rowView.findViewById(R.id.layout);
            holder.check = rowView.findViewById(R.id.check);
            holder.description = rowView.findViewById(R.id.description);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }
        HVI_Checklist1 currentItem = forms.get(position);
        // The label is the position in the shown list plus one, so filtered rows are renumbered
        // from "1.".
        holder.number.setText(position + 1 + ".");
        holder.name.setText(currentItem.getGroup_name());
        holder.description.setText(currentItem.getDescription());
        return rowView;
    }

    /**
     * Swaps the reference back without notifying the view; the filter that runs next triggers the
     * redraw.
     */
    public void resetData() {
        forms = allForms;
    }
    /* *
     * Filter matching the group name or the description, ignoring case.
     */
    private Filter formFilter;

    @Override
    public Filter getFilter() {
        // One filter instance is built lazily and then shared by all queries.
        if (formFilter == null) {
            formFilter = new FormFilter();
        }
        return formFilter;
    }

    private class FormFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query returns the original list with its full count.
            if (constraint != null && constraint.length() != 0) {
                List<HVI_Checklist1> results = new ArrayList<>();
                for (HVI_Checklist1 item : forms) {
                    // An item matches when its group name, or else its non-null description,
                    // contains the query ignoring case; "brake" matches "Front Brake Check".
                    if (item.getGroup_name().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        results.add(item);
                    } else if(item.getDescription() != null && item.getDescription().toUpperCase().contains(constraint.toString().toUpperCase())){
                        results.add(item);
                    } else {
                        results.remove(item);
                    }
                }
                filterResults.values = results;
                filterResults.count = results.size();
            } else {
                filterResults.values = allForms;
                filterResults.count = allForms.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // The result list replaces the shown list, empty with zero matches; then
            // notifyDataSetInvalidated runs with zero matches and notifyDataSetChanged otherwise.
            forms = (List<HVI_Checklist1>) results.values;
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }
}
