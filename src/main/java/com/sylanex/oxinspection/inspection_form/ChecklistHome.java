/*
 * Hosts a two-tab screen whose ViewPager2 pages are the company-forms list and the library list,
 * with tab titles set from the page position by a TabLayoutMediator. The pager adapter records
 * each page fragment it creates in a field, so the archive dialog can refresh those pages later.
 * Hidden form names live in the SharedValue entry "hide" as one string joined by "^". The archive
 * dialog reads that string and lets the user tap a name to unhide it, then writes the shorter
 * string back and asks both fragments to reload their lists.
 */
package com.sylanex.oxinspection.inspection_form;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.ArrayList;

public class ChecklistHome extends BaseActivity {


    /**
     * Set when page 0's fragment attaches (built by createFragment or restored after the activity
     * is recreated) and null until then, which is why the archive dialog checks it before
     * refreshing.
     */
    FragmentCustomForm custom_checklist;
    /**
     * Set when page 1's fragment attaches and null until then.
     */
    FragmentLibraryForm lib_checklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.checklist_home);

        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager2 viewPager = findViewById(R.id.viewpager);

        // The adapter must be on the pager before mediator.attach(), because the mediator makes
        // one tab per adapter item.
        ViewPagerFragmentAdapter adapter = new ViewPagerFragmentAdapter(ChecklistHome.this);
        viewPager.setAdapter(adapter);

        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Only positions 0 and 1 ever arrive, because getItemCount returns 2.
                if (position == 0) {
                    tab.setText(R.string.company_forms);
                } else if (position == 1){
                    tab.setText(R.string.library);
                }
            }
        });
        mediator.attach();

        LinearLayout back = findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView imgArchive = findViewById(R.id.imgArchive);
        imgArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hiddenChecklist();
            }
        });

    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // Restored pages come back without createFragment, so the fields are set here as well.
        if (fragment instanceof FragmentCustomForm) {
            custom_checklist = (FragmentCustomForm) fragment;
        } else if (fragment instanceof FragmentLibraryForm) {
            lib_checklist = (FragmentLibraryForm) fragment;
        }
    }

    /**
     * Shows the archived names in a single-choice list, and tapping one unhides it at once, with
     * no confirm button.
     */
    protected void hiddenChecklist(){
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(ChecklistHome.this);
        alert.setTitle(R.string.archive_forms);
        SharedValue shared = new SharedValue(ChecklistHome.this);
        String hideChecklist = shared.getValue("hide", "");
        final ArrayList<String> hideChecklistArray;
        // Guards the empty case: splitting an empty string yields one blank element, which would
        // show up as an empty row.
        if(!hideChecklist.isEmpty()){
            // split takes a regex, so "^" is escaped here; "Pump^Tank" gives ["Pump", "Tank"].
            String[] splitHideChecklist = hideChecklist.split("\\^");
            hideChecklistArray = ArrayUtils.toArrayList(splitHideChecklist);
        } else {
            hideChecklistArray = new ArrayList<>();
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(ChecklistHome.this, android.R.layout.simple_list_item_single_choice, hideChecklistArray);
        alert.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog1, int pos)
            {
                String strName = adapter.getItem(pos);
                adapter.remove(strName);
                hideChecklistArray.remove(strName);

                // Rejoins the remaining names with "^" and no trailing separator. From "A^B^C",
                // tapping B leaves ["A", "C"] and stores "A^C", and removing the last name stores
                // an empty string.
                String remain = "";
                SharedValue shared = new SharedValue(ChecklistHome.this);
                for(int i = 0; i < hideChecklistArray.size(); i++){
                    if(i == 0) {
                        remain = hideChecklistArray.get(i);
                    } else {
                        remain = remain + "^" + hideChecklistArray.get(i);
                    }
                }
                shared.setValue("hide", remain);

                // Either page may not exist yet, or the pager may have dropped it, so each
                // refresh is skipped while its field is null or its fragment is not added.
                if(custom_checklist != null && custom_checklist.isAdded()){
                    custom_checklist.setListView();
                }

                if(lib_checklist != null && lib_checklist.isAdded()){
                    lib_checklist.setListView();
                }
            }
        });

        alert.show();
    }

    /**
     * Supplies the two pages. Each createFragment call builds a new instance and overwrites the
     * matching field, so the fields hold the latest fragment for each page.
     */
    private class ViewPagerFragmentAdapter extends FragmentStateAdapter {

        ViewPagerFragmentAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    custom_checklist =  new FragmentCustomForm();
                    return custom_checklist;
                case 1:
                    lib_checklist =  new FragmentLibraryForm();
                    return lib_checklist;
                default:
                    // Not reached while getItemCount is 2, but createFragment must still return a
                    // non-null fragment.
                    return new FragmentCustomForm();
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }

    }

}
