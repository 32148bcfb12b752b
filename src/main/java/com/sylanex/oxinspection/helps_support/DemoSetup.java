/*
 * Collects a name, email, company and phone number with a country code, checks them, and sends a
 * demo-setup record to a cloud table. onCreate wires the views, creates the Azure client and
 * progress dialog once, and fills the country-code spinner, whose current pick is kept in
 * selectedCountryCode. The send button runs four validators in form order and stops at the first empty field.
 * It then inserts the record on a background thread while the progress dialog shows, and
 * afterwards clears the form and shows a thank-you dialog, or keeps the form and says so when the
 * insert fails.
 */
package com.sylanex.oxinspection.helps_support;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.AzureClient;
import com.sylanex.oxinspection.util.BaseActivity;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DemoSetup extends BaseActivity {
    private EditText etcontact, etname, etEmail, etCompany;
    private TextInputLayout  ilcontat, ilemail, ilCompany, ilname;
    private Spinner countrycode;
    private ArrayAdapter<String> countryCodeAdapter;
    /**
     * Holds the text of the country code last picked in the spinner. The selection listener sets
     * it, and the send handler puts it in front of the typed number.
     */
    private String selectedCountryCode;
    private Button btsend;
    /**
     * Built once by progressStuff in onCreate and shared by every send. It is not cancelable, so a
     * back press cannot close it while an insert runs.
     */
    private ProgressDialog progress;

    /******     Azure       *****/
    private MobileServiceClient mClient;
    /**
     * One builder is reused for every success dialog, and each send sets the same title, message
     * and button again before calling show.
     */
    private MaterialAlertDialogBuilder dialogBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_demo_setup);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        etcontact=findViewById(R.id.etcontact);
        btsend=findViewById(R.id.btsend);
        etname=findViewById(R.id.etname);
        etEmail=findViewById(R.id.etEmail);
        etCompany =findViewById(R.id.etCompany);

        ilcontat=findViewById(R.id.ilcontat);
        ilemail=findViewById(R.id.ilemail);
        ilCompany=findViewById(R.id.ilCompany);
        ilname=findViewById(R.id.ilname);
        countrycode =findViewById(R.id.countrycode);
        dialogBuilder=new MaterialAlertDialogBuilder(DemoSetup.this);

        /******    Azure   ******/
        try {
            // On MalformedURLException the stack trace is printed and mClient keeps its null
            // default.
            mClient = new AzureClient(this).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Must run before the first send, so that progress is non-null when the task's pre and
        // post steps check it.
        progressStuff();
        String[] countryCodes = getResources().getStringArray(R.array.countrycode);
        // The closed spinner and its dropdown both show one string per row from the countrycode
        // array resource.
        countryCodeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, countryCodes);
        countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrycode.setAdapter(countryCodeAdapter);
        countrycode.setPrompt(getString(R.string.countryCode));
        countrycode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Object item = parent.getItemAtPosition(pos);
                // The row's text is kept as is and later joined to the typed number with a single
                // space.
                selectedCountryCode = item.toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the signed-in email stored in the OXinspection preferences. A missing key
                // gives null, and the string concatenation below turns null into the text "null".
                SharedPreferences pref = getSharedPreferences("OXinspection", MODE_PRIVATE);
                final String userEmail = pref.getString("userEmail", null);

                final String name = etname.getText().toString();
                // Example: with "+44" picked and "7700" typed, contact becomes "+44 7700".
                final String contact = selectedCountryCode + " "+etcontact.getText().toString();
                final String email = etEmail.getText().toString();
                final String company =  etCompany.getText().toString();

                // Checks run in form order and return at the first blank field, so only that field
                // shows an error and takes focus. Fields that passed before it have their error
                // cleared.
                if (!validatename(name))
                    return;

                if (!validateEmail(email)) {
                    return;
                }


                if (!validateCompany(company)) {
                    return;
                }

                // validate the number itself, the country code prefix is never empty
                if (!validatecontact(etcontact.getText().toString())) {
                    return;
                }

                // The record is filled in on the UI thread and captured as final, so the
                // background task reads a fully built object.
                final JrsDemoSetup item = new JrsDemoSetup();

                item.setUser_name( ""+name);
                // Prefixing with an empty string stores a null userEmail as the text "null" rather
                // than as a null field.
                item.setUser_email(""+userEmail);
                item.setUser_contact(""+contact);
                item.setApp_name("OXinspection " + getString(R.string.app_version));
                item.setEmail(""+email);
                item.setCompany(""+company);
                item.setDate(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date()));
                item.setTime(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date()));

                // Runs on AsyncTask's shared thread pool instead of the default serial executor,
                // so it does not queue behind other AsyncTasks. The pre and post steps run on the
                // UI thread.
                new AsyncTask<Void, Void, Exception>() {

                    @Override
                    protected void onPreExecute() {
                        if (progress != null)
                            progress.show();
                    }

                    @Override
                    protected void onPostExecute(Exception result) {
                        // The form is cleared and the dialog shown only when progress exists,
                        // which progressStuff ensures after onCreate, and the insert succeeded.
                        if (progress != null) {
                            progress.dismiss();
                            if (result != null) {
                                Toast.makeText(DemoSetup.this, R.string.uploading_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            etname.setText("");
                            etcontact.setText("");
                            etEmail.setText("");
                            etCompany.setText("");
                            dialogBuilder.setTitle(R.string.thankyou);
                            dialogBuilder.setMessage(R.string.getBackToYou);
                            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });                            dialogBuilder.show();
                        }
                    }

                    @Override
                    protected Exception doInBackground(Void... params) {
                        try {
                            // get() blocks this worker thread until the insert finishes or throws.
                            // Any exception is caught below and handed to onPostExecute, which
                            // then keeps the form.
                            mClient.getTable(JrsDemoSetup.class).insert(item).get();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        } catch (final Exception e) {
                            return e;
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Treats text that is blank after trimming as empty, so a name of only spaces fails. On
     * success it also turns off any earlier error on the layout.
     */
    private boolean validatename(String name) {
        if (name.trim().isEmpty()) {
            ilname.setError(getString(R.string.required));
            etname.requestFocus();
            return false;
        } else {
            ilname.setErrorEnabled(false);
        }

        return true;
    }
    /**
     * Only checks that the email is not blank; its format is not tested.
     */
    private boolean validateEmail(String email) {
        if (email.trim().isEmpty()) {
            ilemail.setError(getString(R.string.required));
            etEmail.requestFocus();
            return false;
        } else {
            ilemail.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same blank check as the name, applied to the company field and its layout.
     */
    private boolean validateCompany(String company) {
        if (company.trim().isEmpty()) {
            ilCompany.setError(getString(R.string.required));
            etCompany.requestFocus();
            return false;
        } else {
            ilCompany.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Receives only the typed number, without the country code, so an empty number fails even
     * though the joined contact string would not be empty.
     */
    private boolean validatecontact(String contact) {
        if (contact.trim().isEmpty()) {
            ilcontat.setError(getString(R.string.required));
            etcontact.requestFocus();
            return false;
        } else {
            ilcontat.setErrorEnabled(false);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Spinner-style dialog shown for the length of each insert.
     */
    private void progressStuff() {
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.progress));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //respond to menu item selection
        if(id == android.R.id.home){
            // Up in the action bar closes the screen the same way back does.
            finish();
            onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

}
