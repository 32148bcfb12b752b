/*
 * RecyclerView adapter for team member rows, with a text filter over email, name and role. It
 * holds two list references. One is the list currently shown, and every position refers to it. The
 * other is the full list passed in, which the filter falls back to on an empty query and resetData
 * restores. The selection type changes how rows behave. "team" shows the access areas. "multi"
 * makes a click toggle the checked flag, and any other type passes the click to the listener.
 */
package com.sylanex.oxinspection.team_managemant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.sylanex.oxinspection.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.MyViewHolder> implements Filterable {


    /**
     * The list currently shown. getItem, getItemCount, binding and positions all refer to this
     * list, and filtering replaces it.
     */
    private List<HVI_AccessControl> teamModelList;
    /**
     * Despite its name, this holds the full unfiltered list. At first it is the same object as the
     * shown list.
     */
    private List<HVI_AccessControl> teamModelListFilter;
    private Filter oFilter;
    private ItemClickListener clickListener;
    private String[] access_area;
    private String selectionType;
    private Context mContext;

    public TeamAdapter(Context mContext, List<HVI_AccessControl> itemList, String selectionType) {
        this.teamModelList = itemList;
        this.teamModelListFilter = itemList;
        this.selectionType = selectionType;
        this.mContext = mContext;
        // Row binding looks up access area labels in this array using the 1-based ids in
        // user_access.
        access_area = mContext.getResources().getStringArray(R.array.access_area);
    }

    public HVI_AccessControl getItem(int pos) {
        return teamModelList.get(pos);
    }

    /**
     * Removes the item from the shown list and then removes the same object from the full list.
     * When no filter is active both names refer to one list, so the second removal finds nothing
     * and changes nothing.
     */
    public void removeItem(int position) {
        teamModelListFilter.remove(teamModelList.remove(position));
        notifyItemRemoved(position);
    }

    public void addItem(HVI_AccessControl model) {
        teamModelList.add(model);
        notifyDataSetChanged();
    }

    /**
     * Replaces the item only in the shown list and passes the model as the change payload for that
     * row.
     */
    public void updateItem(int pos, HVI_AccessControl model) {
        teamModelList.set(pos, model);
        notifyItemChanged(pos, model);
    }

    @Override
    public TeamAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.team_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TeamAdapter.MyViewHolder holder, int position) {
        HVI_AccessControl selectedItem = teamModelList.get(position);
        holder.bind(selectedItem);
    }

    @Override
    public int getItemCount() {
        return teamModelList.size();
    }


    /**
     * Collects the checked items from the shown list only, in display order.
     */
    public ArrayList<HVI_AccessControl> getSelected() {
        ArrayList<HVI_AccessControl> selected = new ArrayList<>();
        for (int i = 0; i < teamModelList.size(); i++) {
            if (teamModelList.get(i).isChecked()) {
                selected.add(teamModelList.get(i));
            }
        }
        return selected;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    /**
     * Points the shown list back at the full list but does not redraw. The next filter call
     * redraws it.
     */
    public void resetData() {
        teamModelList = teamModelListFilter;
    }

    @Override
    public Filter getFilter() {
        if (oFilter == null) {
            oFilter = new SearchFilter();
        }
        return oFilter;
    }

    /**
     * Matches when the query, upper-cased, appears in the email, the name or the role. Each item
     * is added at most once. Email, name and role must all be non-null.
     */
    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() != 0) {
                List<HVI_AccessControl> tempList = new ArrayList<>();
                // Searches the list currently shown, not the full list, so each new query narrows
                // the previous result.
                for (HVI_AccessControl model : teamModelList) {

                    if (model.getEmailid().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        tempList.add(model);
                    }
                    else if (model.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        tempList.add(model);
                    }
                    else if (model.getRole().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        tempList.add(model);
                    }
                }

                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else {
                // A null or empty query returns the full list itself, not a copy.
                filterResults.values = teamModelListFilter;
                filterResults.count = teamModelListFilter.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            if (filterResults.count == 0) {
                teamModelList = (List<HVI_AccessControl>) filterResults.values;
                notifyDataSetChanged();
            } else {
                teamModelList = (List<HVI_AccessControl>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2,tv3,area_title;
        CircleImageView imageDP;
        Chip chip_role;
        ImageView check;

        MyViewHolder(View row) {
            super(row);
            tv1 = row.findViewById(R.id.tv1);
            tv2 = row.findViewById(R.id.tv2);
            imageDP = row.findViewById(R.id.imageDP);
            check = row.findViewById(R.id.check);
            chip_role = row.findViewById(R.id.chip_role);
            tv3 = row.findViewById(R.id.tv3);
            area_title = row.findViewById(R.id.area_title);
        }

        void bind(final HVI_AccessControl item) {
            tv1.setText(item.getEmailid());
            tv2.setText(item.getName());
            String role = item.getRole();
            // The role text is matched against both the numeric code and the label. For example,
            // "2" or the technician label shows the technician label, "4" shows the sub-admin
            // label, and any other value is shown unchanged. The role must be non-null.
            if (role.equals("1") || role.equals(mContext.getString(R.string.operator))) {
                chip_role.setText(mContext.getString(R.string.operator));
            } else if (role.equals("2") || role.equals(mContext.getString(R.string.technician))) {
                chip_role.setText(mContext.getString(R.string.technician));
            } else if (role.equals("3") || role.equals(mContext.getString(R.string.employee))) {
                chip_role.setText(mContext.getString(R.string.employee));
            } else if (role.equals("4")) {
                chip_role.setText(mContext.getString(R.string.sub_admin));
            } else {
                chip_role.setText(role);
            }


            // In "team" mode the ids are turned into labels. For example, "1,3" becomes
            // access_area[0] + ", " + access_area[2]. Any value that is not an integer from 1 to
            // the array length throws an exception.
            if (selectionType.equals("team")) {
                // user_access holds comma separated 1-based indexes into access_area
                String userAccess = item.getUser_access();
                String[] accessIdArray = userAccess.split(",");
                String printStr = "";
                for(String accessId:accessIdArray){
                    int countIndex = Integer.parseInt(accessId)-1;
                    if(printStr.equals("")){
                        printStr = access_area[countIndex];
                    }else {
                        printStr = printStr + ", " + access_area[countIndex];
                    }
                }
                tv3.setText(printStr);

            }else {
                // In other modes both the access text and its title are hidden.
                tv3.setVisibility(View.GONE);
                area_title.setVisibility(View.GONE);
            }



            String image_url = item.getImage();
            // A null or empty URL shows the default team icon. Otherwise Picasso loads the image,
            // resized to 50x50 and centre-cropped.
            if (image_url == null || image_url.equals("")) {
                imageDP.setImageDrawable(mContext.getDrawable(R.drawable.ic_team));
            } else {
                Picasso.get().load(image_url).resize(50, 50).centerCrop().into(imageDP);
            }

            if (!item.isChecked()) {
                check.setVisibility(View.GONE);
            } else {
                check.setVisibility(View.VISIBLE);
            }


            // In "multi" mode a click toggles the item's checked flag and updates the tick at
            // once. In other modes the click goes to the listener, if one is set, with the current
            // adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionType.equals("multi")) {

                        item.setChecked(!item.isChecked());
                        check.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);

                    } else {
                        if (clickListener != null) {
                            clickListener.onClick(v, getAdapterPosition());
                        }
                    }
                }
            });
        }
    }


    public interface ItemClickListener {
        void onClick(View view, int position);
    }

}
