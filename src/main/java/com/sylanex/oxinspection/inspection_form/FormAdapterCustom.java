/*
 * Adapts a list of HVI_Checklist1 items into rows that show a 1-based number, the group name and
 * the description, and filters those rows by search text. It keeps two references, the list being
 * shown and the list passed in, and filtering switches between them. The filter searches only the
 * list currently shown, so callers call resetData before filtering when the text gets shorter. An
 * empty query brings back the full list.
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

public class FormAdapterCustom extends ArrayAdapter<HVI_Checklist1> implements Filterable {

    Context mContext ;

    private List<HVI_Checklist1> forms;
    /**
     * The full list given to the constructor. Filtering never replaces it, so resetData and an
     * empty query both return to it.
     */
    private List<HVI_Checklist1> allForms;

    public FormAdapterCustom(Context mcontext, List<HVI_Checklist1> items) {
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
     * Count and items come from the shown list rather than the superclass's storage, so they
     * follow the filter.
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
        // The id is the item's hashCode, so items with equal hashes share an id.
        return forms.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // On the first inflation the Holder is stored as the row's tag, so recycled rows skip the
        // findViewById lookups.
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
        // Numbers follow the position in the shown list, so after filtering the first match is
        // "1." whatever its place in the full list.
        holder.number.setText(position + 1 + ".");
        holder.name.setText(currentItem.getGroup_name());
        holder.description.setText(currentItem.getDescription());
        return rowView;
    }

    /**
     * Only points the shown list back at the full one and does not notify the view; the redraw
     * comes from the next filter's publishResults.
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
        // Created once on first request and reused for every later query.
        if (formFilter == null) {
            formFilter = new FormFilter();
        }
        return formFilter;
    }

    private class FormFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query skips the search and returns the original full list.
            if (constraint != null && constraint.length() != 0) {
                List<HVI_Checklist1> results = new ArrayList<>();
                for (HVI_Checklist1 item : forms) {
                    // Checks the group name first, then a non-null description, upper-casing both
                    // the query and the text, so "pump" matches "Fuel Pump".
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result list becomes the shown list, empty when nothing matches; with no match
            // the view is invalidated, otherwise the rows redraw.
            forms = (List<HVI_Checklist1>) results.values;
            if (results.count == 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }
}
