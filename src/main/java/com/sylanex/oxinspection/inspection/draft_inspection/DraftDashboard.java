/*
 * Lists saved draft inspections newest first and lets the user resume or delete one through a
 * context menu on each row. init loads every draft from DraftDB into a DraftAdapter, shows the
 * empty view when there is none, and sorts the rows by their inspection date. It runs when the
 * view is created and again whenever the resume screen returns a result, so edits made there
 * appear on return. The action-bar search field feeds its text into the adapter's filter on every
 * change. A static helper compares strings so that runs of digits are ordered by numeric value.
 */
package com.sylanex.oxinspection.inspection.draft_inspection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.oxinspection.util.SharedValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Row taps and long presses both end in the same context menu; its choice is handled by position
 * in the adapter.
 */
public class DraftDashboard extends Fragment implements ListView.OnItemClickListener {

    private View rootView;
    ListView transactionalListView;
    List<DraftModel> mlist;
    TextView emptyText;
    DraftAdapter draftAdapter;
    /**
     * Text field inside the action-bar SearchView, kept so a delete can apply the current query
     * again; it stays null until the options menu is built.
     */
    EditText search;
    SharedValue shared;
    /**
     * Set to true when the search action is chosen and back to false each time the options menu is
     * built.
     */
    private boolean mSearchCheck;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.draft_dashboard, container, false);

        shared = new SharedValue(requireActivity());
        setHasOptionsMenu(true);
        transactionalListView = rootView.findViewById(R.id.reportListView);
        emptyText = rootView.findViewById(R.id.empty);

        registerForContextMenu(transactionalListView);
        transactionalListView.setOnItemClickListener(this);

        init();

        return rootView;

    }

    /**
     * Builds a new adapter from a fresh database read each time, so any earlier filter or deletion
     * state is dropped.
     */
    public void init() {

        mlist = new DraftDB(requireActivity()).getDraftInspectionAll();
        draftAdapter = new DraftAdapter(requireActivity(), mlist);
        transactionalListView.setAdapter(draftAdapter);
        // The list shows the empty view whenever it holds no draft, also after the last delete.
        transactionalListView.setEmptyView(emptyText);
        if (mlist.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        sortByDate();
    }

    /**
     * Reloads on any result, whatever the request or result code, so a draft resumed with request
     * 201 shows its changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        init();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sorts newest first; an exception thrown while sorting, such as a null date, is caught and
     * ignored so init still completes.
     */
    private void sortByDate(){

        try {
            draftAdapter.sort(new Comparator<DraftModel>() {
                public int compare(DraftModel o1, DraftModel o2) {

                    String dt1 = o1.getInspection_date();
                    String dt2 = o2.getInspection_date();

                    // Dates are padded to the full "dd-MMM-yyyy hh:mm a" form before parsing: 11
                    // characters lack a time and get 1:00 PM; 17 characters lack the marker and
                    // get PM; 10 characters have a one-digit day, so "5-Mar-2021" becomes
                    // "05-Mar-2021 01:00 PM".
                    if(dt1.length()==11){
                        dt1 = dt1 + " 01:00 PM";
                    }else if(dt1.length()==17){
                        dt1 = dt1 + " PM";
                    }else if(dt1.length()==10){
                        dt1 = "0"+dt1+" 01:00 PM";
                    }

                    if(dt2.length()==11){
                        dt2 = dt2 + " 01:00 PM";
                    }else if(dt2.length()==17){
                        dt2 = dt2 + " PM";
                    }else if(dt2.length()==10){
                        dt2 = "0"+dt2+" 01:00 PM";
                    }

                    try {

                        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);

                        Date date1 = df.parse(dt1);
                        Date date2 = df.parse(dt2);

                        // Arguments are reversed so later dates sort first.
                        return date2.compareTo(date1);

                    } catch (Exception e) {

                        // If either string still fails to parse, the raw strings are compared,
                        // also in descending order.
                        return dt2.compareTo(dt1);

                    }

                }
            });
        }catch (Exception ignored){}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // A plain tap opens the same menu a long press would, because the list is registered for
        // context menus.
        requireActivity().openContextMenu(view);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.action));
        // Both entries share the view's id, so onContextItemSelected tells them apart by their
        // order, 0 for continue and 1 for delete.
        menu.add(Menu.NONE, v.getId(), Menu.NONE, R.string.continue_inspection);
        menu.add(Menu.NONE, v.getId(), Menu.NONE + 1, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int position = info.position;

        // Order 0 resumes the draft by passing its id, template name and a "draft" origin to the
        // inspection screen.
        if (item.getOrder() == 0) {

            String inspection_id = draftAdapter.getItem(position).getInspection_id();
            String template_name = draftAdapter.getItem(position).getTemplate_name();

            Intent intent = new Intent(requireActivity(), NewInspectionActivity.class);
            intent.putExtra("inspection_id", inspection_id);
            intent.putExtra("template_name", template_name);
            intent.putExtra("origin","draft");

            // Started for a result so that onActivityResult reloads the list when that screen
            // closes.
            startActivityForResult(intent, 201);

        } else if (item.getOrder() == 1) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            builder.setTitle(R.string.delete);
            builder.setMessage(R.string.delete_confirm);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    String id = draftAdapter.getItem(position).getInspection_id();

                    // The row is deleted from the database first and then from the adapter, so the
                    // screen matches storage without a reload; a search shown runs again so the
                    // row leaves its result too.
                    new DraftDB(requireActivity()).deleteInspectionAll(id);
                    draftAdapter.remove(draftAdapter.getItem(position));
                    draftAdapter.notifyDataSetChanged();
                    if (search != null) draftAdapter.getFilter().filter(search.getText());
                    Toast.makeText(requireActivity(), R.string.deleted, Toast.LENGTH_SHORT).show();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } else {
            return false;
        }
        return true;
    }


    /** Puts the search into the host's action bar while this page shows. */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Forwards to the overload below so the menu is built in one place.
        onCreateOptionsMenu(menu);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated through the host activity's inflater; the shared menu's edit entry is hidden
        // and its search entry shown for this page.
        requireActivity().getMenuInflater().inflate(R.menu.menu, menu);
        menu.findItem(R.id.edit).setVisible(false);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        searchMenuItem.setVisible(true);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        // Same field as the one looked up on the next line; this copy is kept in the field for
        // later filtering.
        search = searchView.findViewById(R.id.search_src_text);
        EditText searchEditTextField = searchView.findViewById(R.id.search_src_text);
        searchEditTextField.setHintTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(onQuerySearchView);
        // Must run after search is assigned above, since filter() attaches its watcher to that
        // field.
        filter();
        mSearchCheck = false;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Returns through the superclass so the SearchView can still expand.
                mSearchCheck = true;
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String query) {
            if (!mSearchCheck) {

                return false;

            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

    };
    //end of menu

    //search method here
    protected void filter() {
        registerForContextMenu(transactionalListView);
        // Enables text filtering on the list view; the filtering itself goes through the adapter's
        // filter below.
        transactionalListView.setTextFilterEnabled(true);
        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fewer characters inserted than replaced means text was removed, for example "ab"
                // to "a" gives before 1 and count 0, so the adapter's full data is restored first
                // and the shorter query can match rows the longer one had filtered out.
                if (count < before) {
                    // We're deleting char so we need to reset the adapter data
                    draftAdapter.resetData();
                }
                draftAdapter.getFilter().filter(s.toString());
            }
        });
    }

    /**
     * Returns a negative, zero or positive value like compareTo, but reads digit runs as numbers,
     * so "a9" sorts before "a10"; with ignoreCase both strings are lowercased first.
     */
    public static int naturalCompare(String a, String b, boolean ignoreCase) {

        if (ignoreCase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }

        int aLength = a.length();
        int bLength = b.length();
        int minSize = Math.min(aLength, bLength);

        boolean isLastCharDigit = false;
        int result = 0;

        for (int i = 0; i < minSize; i++) {
            int aCharacterCode = a.charAt(i);
            int bCharacterCode = b.charAt(i);

            // Codes 48 to 57 are the characters '0' to '9'.
            boolean aIsDigit = aCharacterCode >= 48 && aCharacterCode <= 57;
            boolean bIsDigit = bCharacterCode >= 48 && bCharacterCode <= 57;

            // Inside a digit run in both strings, result holds the first differing digit; that
            // only decides the order once both runs end at the same length.
            if (isLastCharDigit) {
                // we are after digits in both strings
                if (aIsDigit && bIsDigit) {
                    // check difference if we still are in the digits in both strings
                    if (result == 0) {
                        // For "x12y" and "x13y", result becomes '2' minus '3', that is -1, which
                        // is returned when both reach 'y'.
                        result = aCharacterCode - bCharacterCode;
                    }
                } else if (aIsDigit) {
                    // The run in a is longer, so its number is larger whatever the earlier digits
                    // were.
                    return 1;
                } else if (bIsDigit) {
                    return -1;
                } else {
                    // Both runs ended together, so the first differing digit decides.
                    if (result != 0) {
                        return result;
                    }
                    isLastCharDigit = false;
                    if (aCharacterCode != bCharacterCode) {
                        return aCharacterCode - bCharacterCode;
                    }
                }
            } else if (aIsDigit && bIsDigit) {
                // just started digits in both strings
                isLastCharDigit = true;
                // The first digit pair of a run may already differ; it is kept rather than
                // returned, since a longer run can still outrank it.
                if (result == 0) {
                    result = aCharacterCode - bCharacterCode;
                }
            } else if (aCharacterCode != bCharacterCode) {
                return aCharacterCode - bCharacterCode;
            }
        }

        if (isLastCharDigit) {
            // a string whose digit run continues past the other's end holds the larger number
            if (aLength > bLength && a.charAt(bLength) >= 48 && a.charAt(bLength) <= 57) {
                return 1;
            } else if (bLength > aLength && b.charAt(aLength) >= 48 && b.charAt(aLength) <= 57) {
                return -1;
            }
            // Tracing "a10" against "a9": minSize is 2, result is '1' minus '9', that is -8, and a
            // still has the digit '0' at index 2, so the check above returns 1.
            return result != 0 ? result : aLength - bLength;
        } else {
            // All shared characters matched outside digits, so the shorter string sorts first, as
            // "ab" before "abc".
            return aLength - bLength;
        }
    }
}
