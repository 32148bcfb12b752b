/*
 * Form screen that creates or edits a team member record in the local TeamDB table. onCreate wires
 * the fields and buttons and fills the location spinner; when the "source" extra is "update" it
 * switches to update mode, locks the user ID field and loads the row named by the "row_id" extra.
 * Insert saves name, user ID, password, notification email and phone with fixed defaults. Update
 * also writes the role, the location and the access areas picked in a multi-choice dialog and
 * shown as chips whose tags hold 0-based area indexes. The validators here return true when input
 * is rejected, so every caller returns on true.
 */
package com.sylanex.oxinspection.team_managemant;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.LocationDB;
import com.sylanex.oxinspection.database.TeamDB;
import com.sylanex.oxinspection.model.HVI_Location;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.ArrayList;
import java.util.List;

public class AddTeamMember extends BaseActivity {
    /**
     * et1 to et5 hold name, user ID, password, notification email and mobile, and each til wraps
     * the field with the same number and shows its error.
     */
    TextInputEditText et1,et2,et3,et4,et5;
    TextInputLayout til1,til2,til3,til4,til5;
    TextView bar_title,cancel,insert_btn,update_btn;
    Spinner sp_role,sp_location;
    ChipGroup area_chips;
    /**
     * Master account email read from SharedValue; addTeam stores it as master_email on new
     * members.
     */
    String userEmail;
    SharedValue shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_add_update);
        shared=new SharedValue(this);
        // Master Email Id
        userEmail=shared.getValue("userEmail",null);
        insert_btn=findViewById(R.id.insert_btn);
        update_btn=findViewById(R.id.update_btn);
        cancel=findViewById(R.id.cancel);
        bar_title=findViewById(R.id.bar_title);
        sp_role=findViewById(R.id.sp_role);
        sp_location=findViewById(R.id.sp_location);
        til1=findViewById(R.id.til1);
        til2=findViewById(R.id.til2);
        til3=findViewById(R.id.til3);
        til4=findViewById(R.id.til4);
        til5=findViewById(R.id.til5);
        et1=findViewById(R.id.et1);
        et2=findViewById(R.id.et2);
        et3=findViewById(R.id.et3);
        et4=findViewById(R.id.et4);
        et5=findViewById(R.id.et5);
        MaterialButton pick_contact=findViewById(R.id.pick_contact);
        area_chips=findViewById(R.id.area_chips);
        LinearLayout area_select=findViewById(R.id.area_select);
        area_select.setOnClickListener(view -> areaDialog());
        cancel.setOnClickListener(view -> finish());
        insert_btn.setOnClickListener(view -> addTeam());
        update_btn.setOnClickListener(view -> updateTeam());
        // A granted permission launches the contact picker with request code 1001, answered in
        // onActivityResult. Otherwise permission is requested with code 113, and the user has to
        // tap again to pick.
        pick_contact.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(AddTeamMember.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(AddTeamMember.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1001);
            } else {
                ActivityCompat.requestPermissions(AddTeamMember.this, new String[]{Manifest.permission.READ_CONTACTS}, 113);

            }
        });
        // The "source" extra must be present. The adapter is set before initUpdate because
        // initUpdate searches the spinner's items for the member's location, and any value other
        // than "update" keeps insert mode.
        String source=getIntent().getStringExtra("source");
        setLocationAdapter();
        if(source.equals("update")){
            insert_btn.setVisibility(View.GONE);
            update_btn.setVisibility(View.VISIBLE);
            // The user ID is fixed once created, and updateTeam never reads et2.
            et2.setEnabled(false);
            initUpdate();
        }
    }
    private void setLocationAdapter(){
        LocationDB locationDB=new LocationDB(this);
        List<HVI_Location> locationList =locationDB.getLocations();
        // The spinner shows each HVI_Location through its toString.
        ArrayAdapter<HVI_Location> mAdapter=new ArrayAdapter( this, android.R.layout.simple_spinner_item,locationList);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        sp_location.setAdapter(mAdapter);
    }
    /**
     * Maps stored role codes "1" to "4", or for the first three the localized role names, to
     * spinner positions 0 to 3; any other value leaves the default selection. The location loop
     * selects the last item whose id matches, and with no match the spinner stays at position 0.
     */
    private void initUpdate(){
        String row_id=getIntent().getStringExtra("row_id");
        TeamDB db=new TeamDB(this);

        HVI_AccessControl teamModel=db.getTeamModelByRowID(row_id);
        String role=teamModel.getRole();

        if(role.equals("1") || role.equals(getString(R.string.operator))){
            sp_role.setSelection(0);
        }else if(role.equals("2") || role.equals(getString(R.string.technician))){
            sp_role.setSelection(1);
        }else if(role.equals("3") || role.equals(getString(R.string.employee))){
            sp_role.setSelection(2);
        }else if(role.equals("4")){
            sp_role.setSelection(3);
        }
        et1.setText(teamModel.getName());
        et2.setText(teamModel.getEmailid());
        et3.setText(teamModel.getPassword());
        et4.setText(teamModel.getNotification_email());
        et5.setText(teamModel.getMobile());
        for (int i = 0; i < sp_location.getCount(); i++) {
            if (((HVI_Location) sp_location.getItemAtPosition(i)).getLocation_id().equals(teamModel.getLocation_id())) {
                sp_location.setSelection(i);
            }
        }
    }
    private void addTeam(){
        // The role code is the spinner position plus one, e.g. position 2 stores "3", which
        // initUpdate maps back to position 2.
        int role=sp_role.getSelectedItemPosition()+1;
        String name=et1.getText().toString();
        String emailid=et2.getText().toString();
        String password=et3.getText().toString();
        String phone=et5.getText().toString();

        // Name, user ID, then password; the notification email is not checked on insert.
        if(validation(name,et1,til1)){
            return;
        }else if(validateUserID(emailid,et2,til2)){
            return;
        }else if(validatePassword(password,et3,til3)){
            return;
        }

        // New members start unblocked with access "1" and assign vehicle "1", and get the default
        // location whatever the spinner shows.
        HVI_AccessControl teamModel=new HVI_AccessControl();
        teamModel.setMaster_email(userEmail);
        teamModel.setRole(""+role);
        teamModel.setName(name);
        teamModel.setEmailid(emailid);
        teamModel.setPassword(password);
        teamModel.setNotification_email(et4.getText().toString());
        teamModel.setMobile(phone);
        teamModel.setUser_block("No");
        teamModel.setUser_access("1");
        teamModel.setAssign_vehicle("1");
        teamModel.setLocation_id("Default-001");// Default location Id
        TeamDB db=new TeamDB(this);
        db.insert(teamModel);
        finish();
    }
    private void updateTeam(){
        String row_id=getIntent().getStringExtra("row_id");
        int role=sp_role.getSelectedItemPosition()+1;
        String name=et1.getText().toString();
        String password=et3.getText().toString();
        String notification_email=et4.getText().toString();
        String phone=et5.getText().toString();
        String location_id;
        // getSelectedItem is null when the spinner has no locations, so the default id is used.
        HVI_Location location= (HVI_Location) sp_location.getSelectedItem();
        if(location!=null){
            location_id=location.getLocation_id();
        }else{
            location_id="Default-001";
        }

        String user_access="";
        // Joins the area numbers with commas in chip order, not sorted, e.g. chips tagged 2 then 0
        // give "3,1".
        for (int i = 0; i < area_chips.getChildCount(); i++) {
            Chip chip = (Chip) area_chips.getChildAt(i);

            if(user_access.equals("")){
                user_access = user_access+(Integer.parseInt(chip.getTag().toString())+1); // Chip tags are 0-based, stored area numbers start at 1
            }else{
                user_access = user_access+","+(Integer.parseInt(chip.getTag().toString())+1); // Chip tags are 0-based, stored area numbers start at 1
            }
        }

        // The notification email is optional: blank clears its error, and non-blank text must
        // match the email pattern.
        if(validation(name,et1,til1)){
            return;
        }else if(validatePassword(password,et3,til3)){
            return;
        }else if(!notification_email.isEmpty()){
            if(validateEmail(notification_email,et4,til4)){
                return;
            }
        }else{
            til4.setErrorEnabled(false);
        }
        // At least one access area chip is required before saving.
        if(user_access.equals("")){
            alertDialog(getString(R.string.select_user_access_area));
            return;
        }
        TeamDB db=new TeamDB(this);
        // Reloads the stored row and overwrites only the editable fields, so master email, user
        // ID, block state and vehicle assignment keep their stored values.
        HVI_AccessControl teamModel=db.getTeamModelByRowID(row_id);
        teamModel.setRole(""+role);
        teamModel.setName(name);
        teamModel.setPassword(password);
         teamModel.setNotification_email(notification_email);
        teamModel.setMobile(phone);
        teamModel.setUser_access(user_access);
        teamModel.setLocation_id(location_id);
        db.update(teamModel);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker is cancelled, and the contact id is the last segment of the
        // returned contact URI.
        if (requestCode == 1001) {
            if (data != null){
                Uri contact = data.getData();
                String contactId=contact.getLastPathSegment();

                Cursor emailCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{contactId}, null);

                Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);

                // Only the first email row is used, and a contact without one clears et4 so an
                // earlier pick's value does not remain.
                if (emailCursor.moveToFirst()) {
                    String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    et4.setText(email);
                }else{
                    et4.setText("");
                }

                if (phoneCursor.moveToFirst()) {
                    // HAS_PHONE_NUMBER is parsed as an int. The name comes from the phone row, so
                    // a contact with no phone rows also leaves the name blank.
                    if (Integer.parseInt(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER))) > 0) {
                        String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        et5.setText(phone);
                    }else{
                        et5.setText("");
                    }
                    String name =phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    et1.setText(name);
                }else{
                    et1.setText("");
                    et5.setText("");
                }
                // Both cursors are closed only after all reads are done.
                emailCursor.close();
                phoneCursor.close();
            }
        }
    }

    /**
     * Shows a multi-choice list of access areas, pre-checked from the current chips, with
     * itemsSelectedIndex seeded from their tags. Checking adds an index and unchecking removes it.
     * Add rebuilds every chip from that list, while Close or cancel leaves the chips unchanged.
     */
    private void areaDialog(){
        MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(this);
        builder.setCancelable(false);
        String[] access_area = getResources().getStringArray(R.array.access_area);
        final ArrayList itemsSelectedIndex=new ArrayList();

        // Holds 23 flags, one per entry of access_area; a chip tag of 23 or more would index past
        // it.
        boolean[] checkedItems = {false,false,false,false,false,false,false,false,false,false,false,false,false,false,false,
                false,false,false,false,false,false,false,false};

        for (int i = 0; i < area_chips.getChildCount(); i++) {
            Chip chip = (Chip) area_chips.getChildAt(i);
            itemsSelectedIndex.add(chip.getTag());
            checkedItems[Integer.parseInt(chip.getTag().toString())]=true;
        }
        builder.setPositiveButton(R.string.add, (dialog, id) -> {
            // All chips are removed before re-adding, so Add replaces the whole set. A chip's
            // close icon removes just that chip, and updateTeam reads whatever chips remain.
            area_chips.removeAllViews();


            if (itemsSelectedIndex.size() > 0) {
                for (int i = 0; i < itemsSelectedIndex.size(); i++) {

                    String str = access_area[Integer.parseInt(itemsSelectedIndex.get(i).toString())];

                    Chip chip = new Chip(AddTeamMember.this);
                    chip.setCloseIconVisible(true);
                    chip.setOnCloseIconClickListener(view -> {
                        area_chips.removeView(chip);
                    });
                    chip.setText(str);
                    chip.setTag(itemsSelectedIndex.get(i));
                    area_chips.addView(chip);
                }
            }
        });
       	// The Integer cast makes remove match by value, e.g. with the list [3, 7] and i = 7 it
       	// removes 7, while remove(7) would target position 7.
       	builder.setMultiChoiceItems(access_area, checkedItems, (dialogInterface, i, b) -> {
						if (b) {
							// if user check the check box to the list
							itemsSelectedIndex.add(i);
						} else if (itemsSelectedIndex.contains(i)) {
							// if user uncheck the checked in box, remove to the
							// list
							itemsSelectedIndex.remove((Integer)i);
						}

					});
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Keeps the soft keyboard hidden as the dialog closes.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // Hide Keyboard
                dialog.dismiss();
            }

        });
        builder.show();
    }
    private void alertDialog(String status) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(status);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setPositiveButton(getString(R.string.ok), (dialog, arg1) -> dialog.dismiss());
        builder.show();
    }
    /**
     * Returns true, meaning rejected, when the text is blank after trim, and otherwise clears the
     * error.
     */
    private boolean validation(String Name,TextInputEditText ed,TextInputLayout layout){
        if(Name.trim().isEmpty()) {
            layout.setError(getString(R.string.required));
            ed.requestFocus();
            return true;
        }else{
            layout.setErrorEnabled(false);
        }
        return false;
    }
    private boolean validateEmail(String EmailID,TextInputEditText ed,TextInputLayout layout) {
        if(EmailID.trim().isEmpty()) {
            layout.setError(getString(R.string.required));
            ed.requestFocus();
            return true;
        }else if (!Patterns.EMAIL_ADDRESS.matcher(EmailID).matches()) {
            layout.setError(getString(R.string.email_invalid));
            ed.requestFocus();
            return true;
        } else if (Patterns.EMAIL_ADDRESS.matcher(EmailID).matches()) {
            layout.setErrorEnabled(false);
        }
        return !Patterns.EMAIL_ADDRESS.matcher(EmailID).matches();
    }
    /**
     * Rejects blank input or fewer than 6 characters. The length counts spaces, so "ab cd1" (6
     * characters) passes.
     */
    private boolean validatePassword(String Password,TextInputEditText ed,TextInputLayout layout) {
        if(Password.trim().isEmpty()) {
            layout.setError(getString(R.string.required));
            ed.requestFocus();
            return true;
        }else if(Password.length()<6) {
            layout.setError(getString(R.string.passwordval));
            ed.requestFocus();
            return true;
        }
        layout.setErrorEnabled(false);
        return false;
    }
    /**
     * Rejects blank input, fewer than 6 characters, or any space, e.g. "tech 01" fails on the
     * space. Only when these pass is TeamDB queried, and any existing member with the same user ID
     * rejects it.
     */
    private boolean validateUserID(String userID,TextInputEditText ed,TextInputLayout layout) {
        if(userID.trim().isEmpty()) {
            layout.setError(getString(R.string.required));
            ed.requestFocus();
            return true;
        }else if(userID.length()<6) {
            layout.setError(getString(R.string.user_id_val));
            ed.requestFocus();
            return true;
        }else if(userID.indexOf(' ')>=0){
            layout.setError(getString(R.string.user_id_contain_space));
            ed.requestFocus();
            return true;
        }else{
           TeamDB db=new TeamDB(this);
           List<HVI_AccessControl> teamMemberList =db.getTeamByUserID(userID);
           if(teamMemberList.size()>0){
               layout.setError(getString(R.string.user_id_already_exist));
               ed.requestFocus();
               return true;
           }
        }

        layout.setErrorEnabled(false);
        return false;
    }
}
