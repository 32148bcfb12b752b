/*
 * Binds inspection summary rows to a RecyclerView. Each row shows form name, date, inspector,
 * report number, a fault count, an action-status chip and a not-uploaded icon. onBindViewHolder
 * derives the fault count from the '^'-separated repair and replace strings. It takes the chip
 * from the record's corrective action code, or, when an action source is set, from the work-order
 * tasks that TaskDB returns for that inspection. Clicks on a row or its action icon go to one
 * ItemClickListener with the current adapter position. SearchFilter swaps in matches on report
 * number or inspector, and removeItem and addItem keep the full list in step while a filter is
 * active.
 */
package com.sylanex.oxinspection.inspection;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.TaskDB;
import com.sylanex.oxinspection.model.HVI_WO_Task;

import java.util.ArrayList;
import java.util.List;

/**
 * inspectionListFilter holds the list from the constructor and inspectionList the currently shown
 * one. They begin as the same object; add and remove edit the caller's list, also while a filter
 * result is shown.
 */
public class InspectionAdapter extends RecyclerView.Adapter<InspectionAdapter.MyViewHolder> implements Filterable {

    private List<HVI_Dashboard> inspectionList;
    private List<HVI_Dashboard> inspectionListFilter;
    private ItemClickListener clickListener;
    private StatusClickListener statusClickListener;
    private Context mContext;
    private Filter oFilter;

    /**
     * Set by the caller. A value of 2 switches each row's action icon to the checkbox drawable;
     * any other value keeps the layout's icon.
     */
    private int source = 1;

    public InspectionAdapter(Context mcontext, List<HVI_Dashboard> inspectionList, int source) {
        this.inspectionList = inspectionList;
        this.inspectionListFilter = inspectionList;
        this.source = source;
        this.mContext = mcontext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Reads the shown list, so while a search is active positions are positions in the
        // filtered result.
        HVI_Dashboard mst = inspectionList.get(position);

        // Concatenating with "" turns a null field into the text "null" instead of passing null to
        // setText.
        holder.tv_form.setText(mst.getGroup_name() + "");
        holder.tv_date.setText(mst.getInspection_date() + "");
        holder.tv_inspector.setText(mst.getInspector() + "");
        holder.tv_report_number.setText(mst.getReport_no() + "");

        String repair = mst.getRepair();
        String replace = mst.getReplace();

        // A null list counts as an empty one: no fault.
        String[] splitString1 = {""};
        String[] splitString2 = {""};

        if (repair != null) {
            // Here a single '^' is the separator, so "a^^b" gives three segments. Trailing empty
            // segments are still dropped, so "a^b^" gives two.
            splitString1 = repair.split("\\^");
        }

        if (replace != null) {
            splitString2 = replace.split("\\^");
        }

        // fault count: segments after the first in each '^'-separated list
        int sum = splitString1.length - 1 + splitString2.length - 1;
        if (sum > 0) {
            holder.fault_count.setText(sum + "");
            holder.fault_count.setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.red_lite)));
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.chip_action.setVisibility(View.VISIBLE);
        } else {
            holder.fault_count.setText("0");
            holder.fault_count.setTextColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.darkgreen)));
            holder.action_layout.setVisibility(View.GONE);
            holder.chip_action.setVisibility(View.GONE);
        }

        // Without an action source the chip comes from the stored corrective action code. "1", "2"
        // and "3" pick the taken, partially and na labels on green, yellow and grey backgrounds,
        // and any other value, an empty one or null shows not_taken on red.
        if (mst.getAction_source()==null) {
            String action = mst.getCorrective_action();
            if (action!=null && !action.isEmpty()) {
                if (action.equals("1")) {
                    holder.chip_action.setText(mContext.getString(R.string.taken));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.green_lite)));
                } else if (action.equals("2")) {
                    holder.chip_action.setText(mContext.getString(R.string.partially));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.yellow_lite)));
                } else if (action.equals("3")) {
                    holder.chip_action.setText(mContext.getString(R.string.na));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.grey_lite)));
                } else {
                    holder.chip_action.setText(mContext.getString(R.string.not_taken));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.red_lite)));
                }
            } else {
                holder.chip_action.setText(mContext.getString(R.string.not_taken));
                holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.red_lite)));
            }

        } else{

            // Each bind of a row with an action source creates a new TaskDB and queries it, on the
            // thread doing the binding.
            TaskDB taskDB = new TaskDB(mContext);
            List<HVI_WO_Task> woTasks = taskDB.getTaskWOListByInspetion(mst.getmId());
            if(woTasks.size()>0){
                int correct=0;
                int partial=0;
                // task statuses "4" and "7" count as done
                for(int j=0; j<woTasks.size(); j++){
                    String task_status = woTasks.get(j).getTask_status();
                    if(task_status.equals("4") || task_status.equals("7")){
                        correct ++;
                    } else partial++;
                }

                // For three tasks with statuses "4", "7" and "2", correct is 2 and partial is 1;
                // neither equals 3, so the chip shows partially in yellow. All tasks done gives
                // taken in green, and none done gives not_taken in red. A null task status throws
                // at the equals call.
                if(woTasks.size()==correct){
                    holder.chip_action.setText(mContext.getString(R.string.taken));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.green_lite)));
                } else if(woTasks.size()==partial){
                    holder.chip_action.setText(mContext.getString(R.string.not_taken));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.red_lite)));
                } else {
                    holder.chip_action.setText(mContext.getString(R.string.partially));
                    holder.chip_action.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.yellow_lite)));
                }

            }
        }

        // Comparing the string form works whatever type getUploaded returns. "0" shows the
        // cloud-off icon, and anything else, null included, hides it.
        if ((mst.getUploaded() + "").equals("0")) {
            holder.cloud.setVisibility(View.VISIBLE);
            holder.cloud.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file_cloud_off));
        } else {
            holder.cloud.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which is the filtered result while a search is active.
        return inspectionList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_date, tv_inspector, tv_report_number, tv_form, fault_count;
        ImageView cloud;
        LinearLayout action_layout;
        Chip chip_action;
        ImageView action;

        MyViewHolder(View view) {
            super(view);
            tv_date = view.findViewById(R.id.tv_date);
            tv_inspector = view.findViewById(R.id.tv_inspector);
            tv_report_number = view.findViewById(R.id.tv_report_number);
            tv_form = view.findViewById(R.id.tv_form);
            action_layout = view.findViewById(R.id.action_layout);
            chip_action = view.findViewById(R.id.chip_action);
            cloud = view.findViewById(R.id.cloud);
            fault_count = view.findViewById(R.id.fault_count);
            action = view.findViewById(R.id.action);

            if (source == 2) {
                action.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_checkbox_select));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.onClick(view, getAdapterPosition());
                    }
                });
            }
            // The action icon and the whole row report to the same clickListener.
            // getAdapterPosition is read at click time, so it follows later inserts and removals,
            // and a click with no listener set does nothing.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.onClick(view, getAdapterPosition());
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.onClick(view, getAdapterPosition());
                }
            });

        }
    }

    /**
     * This removes from the currently shown list and, while a filter is active, from the full list
     * as well, so the item stays gone when the search is cleared.
     */
    public void removeItem(int position) {
        HVI_Dashboard removed = inspectionList.remove(position);
        // The identity check matters: with no filter active both fields are one list, and a second
        // remove would drop another equal item. List.remove(Object) removes the first element
        // equal to the one taken out.
        if (inspectionList != inspectionListFilter) inspectionListFilter.remove(removed);
        notifyItemRemoved(position);
    }

    public void addItem(HVI_Dashboard formMaster) {
        inspectionList.add(formMaster);
        // While a filter is active the new item is appended to the shown result even if it does
        // not match the query. It is also added to the full list, so it survives clearing the
        // search.
        if (inspectionList != inspectionListFilter) inspectionListFilter.add(formMaster);
        notifyDataSetChanged();
    }

    /**
     * Position refers to the shown list, the same positions that are passed to the click listener.
     */
    public HVI_Dashboard getItem(int pos) {
        return inspectionList.get(pos);
    }

    public interface ItemClickListener {
        public void onClick(View v, int pos);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface StatusClickListener {
        public void onClick(View v, int pos);
    }

    public void setStatusClickListener(StatusClickListener statuslistener) {
        this.statusClickListener = statuslistener;
    }

    public void resetData() {
        // Only the reference changes; nothing is notified here.
        inspectionList = inspectionListFilter;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused for every query.
        if (oFilter == null) oFilter = new SearchFilter();
        return oFilter;
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // An empty or null query hands back the full list object itself. After that both
            // fields are the same list again, and addItem and removeItem touch it only once.
            if (constraint != null && constraint.length() != 0) {
                List<HVI_Dashboard> filterList = new ArrayList<>();
                // Searching runs over the full list, so a shorter or changed query finds every
                // match again. A match on report number or inspector is added once. A null value
                // in either field throws.
                for (int i = 0; i < inspectionListFilter.size(); i++) {
                    if ((inspectionListFilter.get(i).getReport_no().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        filterList.add(inspectionListFilter.get(i));
                    } else {
                        if ((inspectionListFilter.get(i).getInspector().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                            filterList.add(inspectionListFilter.get(i));
                        }
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = inspectionListFilter.size();
                results.values = inspectionListFilter;
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches swap in the result and do a full refresh; an empty result leaves the
            // list with no rows.
            if (results.count == 0) {
                inspectionList = (List<HVI_Dashboard>) results.values;
                notifyDataSetChanged();
            } else {
                inspectionList = (List<HVI_Dashboard>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
