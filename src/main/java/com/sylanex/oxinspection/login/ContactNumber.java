/*
 * Collects a signing-up user's role, country and contact number and checks them in order. When all
 * pass, it saves a code chosen by the selected country, writes a local user profile and opens
 * MainActivity. Two text links open legal pages in a Chrome Custom Tab with the accent toolbar
 * colour. The submit handler reads the views bound in onCreate and passes the values to
 * updateUserProfile. That method adds the stored email and language and the "inspector" intent
 * extra before updating UserDB.
 */
package com.sylanex.oxinspection.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.UserDB;
import com.sylanex.oxinspection.userprofile.HVI_UserProfile;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.SharedValue;

public class ContactNumber extends BaseActivity {
    /**
     * Bound in onCreate and read later inside the submit click handler, so they are fields rather
     * than locals.
     */
    EditText contact;
    Spinner sp_country;
    Spinner sp_role;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country);
        Button button = findViewById(R.id.btn);
        contact = findViewById(R.id.contact);
        sp_country = findViewById(R.id.sp_country);
        sp_role = findViewById(R.id.sp_role);

        TextView privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or launching the tab is caught and ignored, so a
                // failed launch leaves the screen as it was without a message.
                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(ContactNumber.this, R.color.colorAccent));
                    builder.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(ContactNumber.this, Uri.parse("https://vendor.example/legal/privacy-policy.html"));
                } catch (Exception e) {

                }
            }

        });

        TextView end_user = findViewById(R.id.end_user);

        // Same tab setup as the privacy link; only the page opened differs.
        end_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(ContactNumber.this, R.color.colorAccent));
                    builder.addDefaultShareMenuItem();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(ContactNumber.this, Uri.parse("https://vendor.example/legal/end-user-license-agreement.html"));
                } catch (Exception e) {

                }
            }

        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int rolePosition = sp_role.getSelectedItemPosition();
                String role = sp_role.getSelectedItem().toString();
                String user_contact = contact.getText().toString();
                int countryPosition = sp_country.getSelectedItemPosition();
                String country = sp_country.getSelectedItem().toString();

                // Checks run in this order and stop at the first failure, showing one toast;
                // position 0 of either spinner counts as no choice made.
                if (rolePosition == 0) {
                    Toast.makeText(ContactNumber.this, "Select Role", Toast.LENGTH_SHORT).show();
                } else if (countryPosition == 0) {
                    Toast.makeText(ContactNumber.this, "Select Country", Toast.LENGTH_SHORT).show();
                } else if (user_contact.isEmpty() || user_contact.length() < 8) {
                    // Marks the field by swapping its left icon for the red contact icon before
                    // focusing it.
                    contact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_contact_red, 0, 0, 0);
                    contact.requestFocus();
                    Toast.makeText(ContactNumber.this, getString(R.string.invalid_contact_number), Toast.LENGTH_SHORT).show();
                } else {
                    // The country position indexes R.array.language_code directly, so that array
                    // must line up entry for entry with the country spinner, placeholder included;
                    // picking position 3 stores entry 3 under "currency_code".
                    int value = sp_country.getSelectedItemPosition();
                    String code = getResources().getStringArray(R.array.language_code)[value];
                    SharedValue preferences = new SharedValue(ContactNumber.this);
                    preferences.setValue("currency_code", code);

                    // The profile write finishes on this thread before MainActivity is started.
                    updateUserProfile(user_contact, country, role);

                    Intent intent = new Intent(ContactNumber.this, MainActivity.class);
                    intent.putExtra("login", "sign_up");
                    startActivity(intent);
                }
            }
        });

        CheckBox chk = findViewById(R.id.chk);
        // The box cannot be unchecked.
        chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chk.setChecked(true);
            }
        });

    }

    /**
     * Builds a profile keyed by the stored user email and hands it to UserDB.update. The email
     * serves as both id and email, and the country fills both location and country. The role is
     * stored in custom2, and the saved language, defaulting to "en", becomes the prefix.
     */
    private void updateUserProfile(String contact_no, String country, String your_role) {

        String inspectorName = getIntent().getStringExtra("inspector");
        SharedValue preferences = new SharedValue(this);
        String user_email = preferences.getValue("userEmail", null);
        String language = preferences.getValue("language", "en");
        HVI_UserProfile hvi_userProfile = new HVI_UserProfile();
        // Prepending "" turns a missing email, role or inspector extra into the text "null"
        // instead of a null reference.
        hvi_userProfile.setmId("" + user_email);
        hvi_userProfile.setUser_email("" + user_email);
        hvi_userProfile.setPrefix(language);
        hvi_userProfile.setLocation(country);
        hvi_userProfile.setCountry(country);
        hvi_userProfile.setCustom2("" + your_role);
        // Vehicle count is fixed at "1", and the company fields and custom1 are set to empty
        // strings on every call.
        hvi_userProfile.setVehicle_count("1");
        hvi_userProfile.setInspector_name("" + inspectorName);
        hvi_userProfile.setCompany_name("");
        hvi_userProfile.setCompany_address("");
        hvi_userProfile.setContact(contact_no);
        hvi_userProfile.setCustom1("");
        hvi_userProfile.setBusiness_type("OXinspect Android");

        UserDB user_db = new UserDB(this);
        user_db.update(hvi_userProfile);

    }
}
