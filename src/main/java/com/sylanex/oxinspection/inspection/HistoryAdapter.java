/*
 * Shows inspection history rows in a list adapter and lets the user search them by vehicle name.
 * It keeps two list references: lstProdOrg, the list from the constructor, and lstProd, the list
 * currently shown. getCount, getItem and getView all read lstProd, so swapping that reference
 * changes what is displayed. HistoryFilter builds a new list from lstProdOrg on each query and
 * publishResults points lstProd at it, while resetData points it back. Each row shows six labelled
 * fields plus repair and replace items parsed from '^'-separated strings and rebuilt on every
 * bind.
 */
package com.sylanex.oxinspection.inspection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylanex.oxinspection.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends ArrayAdapter<HVI_Dashboard> implements Filterable {

    private Filter historyFilter;
    private List<HVI_Dashboard> lstProd;
    /**
     * Full unfiltered list that every search runs against; it is the same object as lstProd until
     * a filter result replaces lstProd.
     */
    private List<HVI_Dashboard> lstProdOrg;
    Context mContext;

    public HistoryAdapter(Context context, List<HVI_Dashboard> lstProd) {
        // The list also goes to ArrayAdapter, but the overrides below read lstProd, so filtering
        // never goes through the superclass's list.
        super(context, R.layout.history_row, lstProd);
        this.lstProdOrg = lstProd;
        this.lstProd = lstProd;
        mContext = context;

    }

    @Override
    public int getCount() {
        return lstProd.size();
    }

    @Override
    public HVI_Dashboard getItem(int position) {
        return lstProd.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, not its position, so an item keeps its id when
        // filtering moves it.
        return lstProd.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();

        // A recycled row already carries its Holder as its tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.history_row, null);

            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.tv3 = convertView.findViewById(R.id.tv3);
            holder.tv4 = convertView.findViewById(R.id.tv4);
            holder.tv5 = convertView.findViewById(R.id.tv5);
            holder.tv6 = convertView.findViewById(R.id.tv6);
            holder.tv7 = convertView.findViewById(R.id.repairLvl);
            holder.tv8 = convertView.findViewById(R.id.replaceLvl);

            holder.layout1 = convertView.findViewById(R.id.layout1);
            holder.layout2 = convertView.findViewById(R.id.layout2);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HVI_Dashboard rs = getItem(position);

        holder.tv1.setText(" : " + rs.getReport_no());
        holder.tv2.setText(" : " + rs.getInspection_date());
        holder.tv3.setText(" : " + rs.getMaintenance_required());
        holder.tv4.setText(" : " + rs.getMaintenance_priority());
        holder.tv5.setText(" : " + rs.getVehicle_status());
        holder.tv6.setText(" : " + rs.getRemark());

        String repair = rs.getRepair();
        String replace = rs.getReplace();
        // A recycled row still holds the item TextViews added for an earlier position, and
        // clearing both containers drops them. It also removes the repairLvl and replaceLvl views,
        // so these are added straight back as the first child.
        holder.layout1.removeAllViews();
        holder.layout2.removeAllViews();

        holder.layout1.addView(holder.tv7);
        holder.layout2.addView(holder.tv8);


        // create repair list
        try {

            // A run of one or more '^' counts as one separator, and split drops trailing empty
            // pieces. For "^wheel^^lamp" the pieces are "", "wheel" and "lamp"; the blank one is
            // skipped but still uses index 0, giving "1. wheel" and "2. lamp". A null string
            // throws here, and the catch leaves only the repairLvl view.
            String[] lvl1Repair = repair.split("\\^+");

            for (int repairCount = 0; repairCount < lvl1Repair.length; repairCount++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView tvlvl1Repair = new TextView(mContext);
                tvlvl1Repair.setLayoutParams(params);
                tvlvl1Repair.setTextColor(ColorStateList.valueOf(Color.WHITE));
                tvlvl1Repair.setText(repairCount + ". " + lvl1Repair[repairCount]);
                if (!lvl1Repair[repairCount].trim().isEmpty()) {
                    holder.layout1.addView(tvlvl1Repair);
                }

            }

        } catch (Exception e) {
        }

        //create replace list
        try {

            // Parsed and numbered the same way as the repair list, into the second container.
            String[] lvl1Replace = replace.split("\\^+");

            for (int repairCount1 = 0; repairCount1 < lvl1Replace.length; repairCount1++) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView tvlvl1Replace = new TextView(mContext);
                tvlvl1Replace.setLayoutParams(params1);
                tvlvl1Replace.setTextColor(ColorStateList.valueOf(Color.WHITE));
                tvlvl1Replace.setText(repairCount1 + ". " + lvl1Replace[repairCount1]);
                if (!lvl1Replace[repairCount1].trim().isEmpty()) {
                    holder.layout2.addView(tvlvl1Replace);
                }

            }

        } catch (Exception e) {
        }

        return convertView;
    }

    public class Holder {
        TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;
        LinearLayout layout1, layout2;
    }

    public void resetData() {
        // Only the reference changes and nothing is notified, so the list redraws on the next
        // notifyDataSetChanged.
        lstProd = lstProdOrg;
    }

    @Override
    public Filter getFilter() {
        if (historyFilter == null)
            historyFilter = new HistoryFilter();
        return historyFilter;
    }

    private class HistoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the full list object itself, not a copy.
            if (constraint != null && constraint.length() != 0) {
                List<HVI_Dashboard> filterList = new ArrayList<>();
                for (int i = 0; i < lstProdOrg.size(); i++) {
                    // This matches against lstProdOrg, the full list, so a shorter query widens the
                    // result again. A null vehicle name throws here.
                    if ((lstProdOrg.get(i).getVehicleName().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        filterList.add(lstProdOrg.get(i));
                    } else
                        filterList.remove(lstProdOrg.get(i));
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = lstProdOrg.size();
                results.values = lstProdOrg;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches swap in the result and refresh. An empty result also shows the
            // noResult toast and leaves the list with no rows.
            if (results.count == 0) {
                Toast.makeText(mContext, R.string.noResult, Toast.LENGTH_SHORT).show();
                lstProd = (List<HVI_Dashboard>) results.values;
                notifyDataSetChanged();
            } else {
                lstProd = (List<HVI_Dashboard>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
