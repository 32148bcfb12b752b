/*
 * Shows draft inspections in a list and narrows them by a search query. The adapter keeps two
 * references: the full list given to the constructor and the list currently shown. They start as
 * the same object, and count, item and view lookups all read the shown one. The filter searches
 * the full list and publishes its result by replacing the shown reference, while resetData points
 * that reference back at the full list.
 */
package com.sylanex.oxinspection.inspection.draft_inspection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.sylanex.oxinspection.R;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends ArrayAdapter<DraftModel> implements Filterable {
    /**
     * The full list, which the filter searches and which is never reassigned.
     */
    private List<DraftModel> transactionalListOrg;
    /**
     * The list the adapter currently displays: either the full list or the latest filter result.
     */
    private List<DraftModel> transactionalList;
    private Filter transactionalFilter;
    private Context mContext;

    public DraftAdapter(Context context, List<DraftModel> transactionalList) {
        super(context, R.layout.draft_row, transactionalList);
        this.transactionalListOrg = transactionalList;
        this.transactionalList = transactionalList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return transactionalList.size();
    }

    @Override
    public DraftModel getItem(int position) {
        return transactionalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        DraftModel item = transactionalList.get(position);
        // The id comes from the item's hashCode rather than its position, so it stays with the
        // item when filtering changes positions.
        return item.hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated and its four text views looked up only when no recycled row is given;
        // a recycled row carries its Holder in its tag.
        Holder holder = new Holder();
        View rowView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.draft_row, null);
            holder.tv1 = rowView.findViewById(R.id.tv1);
            holder.tv2 = rowView.findViewById(R.id.tv2);
            holder.tv3 = rowView.findViewById(R.id.tv3);
            holder.tv4 = rowView.findViewById(R.id.tv4);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (Holder) rowView.getTag();
        }
        DraftModel trModel = getItem(position);
        // String concatenation turns each value into text, so a null value is shown as "null".
        holder.tv1.setText("" + trModel.getReport_number());
        holder.tv3.setText("" + trModel.getClient());
        holder.tv2.setText("" + trModel.getPrepared_by());
        holder.tv4.setText("" + trModel.getInspection_date());
        return rowView;
    }

    /**
     * Only swaps the reference back to the full list; the rows on screen change at the next
     * notifyDataSetChanged.
     */
    public void resetData() {
        transactionalList = transactionalListOrg;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Created on the first request and reused afterwards, so the adapter has a single filter.
        if (transactionalFilter == null) {
            transactionalFilter = new DraftFilter();
        }
        return transactionalFilter;
    }

    public class Holder {
        TextView tv1, tv2, tv3, tv4;
    }

    private class DraftFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence pConstraint) {
            FilterResults results = new FilterResults();
            // A query matches when any of report number, client or prepared-by contains it,
            // ignoring case. Each item is added at most once thanks to continue. It searches the
            // full list, so a shorter or changed query finds every match again.
            if ((pConstraint != null) && (pConstraint.length() != 0)) {
                List<DraftModel> filterList = new ArrayList<>();
                for (DraftModel draft : transactionalListOrg) {
                    if (draft.getReport_number().toUpperCase().contains(pConstraint.toString().toUpperCase())
                    ) {
                        filterList.add(draft);
                        continue;
                    }
                    if (draft.getClient().toUpperCase().contains(pConstraint.toString().toUpperCase())
                    ) {
                        filterList.add(draft);
                        continue;
                    }
                    if (draft.getPrepared_by().toUpperCase().contains(pConstraint.toString().toUpperCase())
                    ) {
                        filterList.add(draft);
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            } else {
                // A null or empty query publishes the full list.
                results.values = transactionalListOrg;
                results.count = transactionalListOrg.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With no matches, a toast is shown and the empty result is still published, so the
            // list clears instead of keeping the old rows.
            if (results.count == 0) {
                Toast.makeText(mContext, R.string.NoResultFound, Toast.LENGTH_SHORT).show();
                transactionalList = (List<DraftModel>) results.values;
                notifyDataSetChanged();
            } else {
                transactionalList = (List<DraftModel>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
