/*
 * Signs an employee in with a user name and password and prepares the stored session for the rest
 * of the app. A tap checks the network and validates both fields, then LoginMatch posts them with
 * Volley. From the first record of the JSON reply it subscribes the device to a messaging topic
 * and, if the account is not blocked, stores the user's details in SharedValue. It then sends two
 * requests side by side: getLoginDetail checks a second block flag and, when clear, sets
 * "skipLogin" and opens MainActivity, while getSubscriptionDetail stores plan details. The
 * progress dialog made by progressStuff covers the exchange, and a blocked account ends in a
 * dialog whose OK calls finishAffinity.
 */
package com.sylanex.oxinspection.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.NetworkCheck;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginActivity extends BaseActivity {


    /**
     * Read by clickLoginButton; their left icons are swapped for red variants to flag an empty or
     * too short value, and swapped back once the value passes.
     */
    TextInputEditText email, password;
    Button btn_login;
    /**
     * Shown by LoginMatch and dismissed by the request callbacks on errors, on empty or unreadable
     * replies, or when MainActivity is opened.
     */
    ProgressDialog progress_dialog;
    NetworkCheck networkCheck;
    /**
     * Holds the stored values that carry the signed-in user's details to later screens; Splash and
     * WelcomeActivity read its "skipLogin" flag.
     */
    SharedValue shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_two);


        shared=new SharedValue(this);
        email= findViewById(R.id.email);
        password=findViewById(R.id.password);
        btn_login=findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked here and again inside clickLoginButton; a tap while
                // offline only shows the network toast.
                networkCheck=new NetworkCheck(LoginActivity.this);
                if(networkCheck.isNetworkAvailable()) {
                    clickLoginButton();
                }else{
                    Toast.makeText(LoginActivity.this,R.string.network_toast,Toast.LENGTH_SHORT).show();
                }

            }
        });
        final ImageView back_button=findViewById(R.id.btn_back);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // Must run before any tap, because LoginMatch calls show() on the dialog this creates.
        progressStuff();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 113 reruns the whole login check when the first permission in the result is
        // granted; other request codes are ignored here.
        if (requestCode == 113) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                clickLoginButton();
            } else {
                // Permission Denied
                Toast.makeText(LoginActivity.this, R.string.cant_loging, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }


    /**
     * Checks run in order: connectivity, email present, password present, then password length.
     * The first failure returns without sending anything, so no request is made until every check
     * passes.
     */
    private void clickLoginButton(){
        networkCheck=new NetworkCheck(LoginActivity.this);
        if(networkCheck.isNetworkAvailable()) {
            String em_id = email.getText().toString();
            String em_password = password.getText().toString();

            // An empty email only turns its icon red, with no toast and no focus change, unlike
            // the password checks below.
            if (TextUtils.isEmpty(em_id)) {
                email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_login_red, 0, 0, 0);
                return;
            } else {
                email.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_login, 0, 0, 0);
            }

            if (TextUtils.isEmpty(em_password)) {
                Toast.makeText(LoginActivity.this, R.string.password_required, Toast.LENGTH_SHORT).show();
                password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_psw_red, 0, 0, 0);
                password.requestFocus();
                return;
            } else {
                // The length is taken from the field itself, which holds the same text as
                // em_password; "abc12" (5 characters) is rejected, while "abc123" (6) goes on to
                // LoginMatch.
                if (password.length() < 6) {
                    Toast.makeText(LoginActivity.this, getString(R.string.passwordval), Toast.LENGTH_SHORT).show();
                    password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_psw_red, 0, 0, 0);
                    password.requestFocus();
                    return;
                }else{
                    password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_psw, 0, 0, 0);

                    LoginMatch(em_id, em_password);
                }
            }

        }else{
            Toast.makeText(LoginActivity.this,R.string.network_toast,Toast.LENGTH_SHORT).show();
        }

    }

    public void LoginMatch(final String userid, final String password)
    {
        try{
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            // keyboard may already be hidden or nothing has focus
        }
        progress_dialog.show();
        StringRequest sr=new StringRequest(Request.Method.POST, "https://inspection-api.example/hvimv01_login.asmx/getEmployeenew", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply that is not a JSON array leaves jsonArray null, which falls through to
                // the same failure dialog as an empty array.
                JSONArray jsonArray=null;
                try {
                    jsonArray=new JSONArray(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonArray != null && jsonArray.length()>0){
                    try {


                        // Only the first object of the array is read; a missing key throws
                        // JSONException and lands in the catch below, which closes the progress
                        // dialog and shows the failed toast.
                        final String user = jsonArray.getJSONObject(0).getString("id");
                        final String emailId = jsonArray.getJSONObject(0).getString("emailid");
                        String inspector = jsonArray.getJSONObject(0).getString("name");

                        String user_block = jsonArray.getJSONObject(0).getString("user_block");
                        String user_access = jsonArray.getJSONObject(0).getString("user_access");

                        String assign_vehicle = jsonArray.getJSONObject(0).getString("assign_vehicle");


                        final String user2 = user.replaceAll("[@.]", "");
                        final String emailId2 = emailId.replaceAll("[@.]", "");


                        String topic = user2 + emailId2;
                        // The subscription is made before the block check, so it happens for
                        // blocked accounts too; the completion listener ignores the result.
                        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                    }

                                });

                        // Only "No", in any letter case, lets the login go on; every other value,
                        // including an empty string, shows the blocked dialog.
                        if (user_block.equalsIgnoreCase("No")){

                            // userEmail comes from the server's id field in lower case, while
                            // userID keeps the user name exactly as typed.
                            shared.setValue("userEmail", user.toLowerCase());
                            shared.setValue("userID", userid);


                            shared.setValue("inspector", inspector);

                            shared.setValue("access_area", user_access);
                            shared.setValue("employee_blocked", user_block);

                            // An empty assign_vehicle is stored as "1"; any other value is stored
                            // unchanged.
                            if (assign_vehicle.isEmpty()) {
                                shared.setValue("assign_vehicle", "1");
                            } else {
                                shared.setValue("assign_vehicle", assign_vehicle);
                            }


                            // Both follow-ups use the server id and are sent at once; neither
                            // waits for the other, and only getLoginDetail moves on to
                            // MainActivity.
                            getLoginDetail(user);
                            getSubscriptionDetail(user);

                        }else{

                            blockAlert();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress_dialog.dismiss();
                        Toast.makeText(LoginActivity.this, R.string.authentication_failed, Toast.LENGTH_SHORT).show();
                    }
                }else{

                    // The failure dialog's OK only closes it, leaving the filled form for another
                    // try.
                    progress_dialog.dismiss();
                    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(LoginActivity.this);
                    builder.setMessage(R.string.please_check_email);
                    builder.setIcon(R.drawable.ic_failed_alert);
                    builder.setTitle(R.string.authentication_failed);

                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the progress dialog; no message is shown.
                progress_dialog.dismiss();
            }
        }){

            @Override
            protected Map<String,String> getParams(){
                // Volley sends these entries as form-encoded POST fields.
                Map<String, String> params=new HashMap<String, String>();
                params.put("user_name",userid);

                params.put("password",password);

                return  params;
            }
        };
        // A 10000 ms initial timeout with Volley's default retry count and backoff multiplier;
        // each call then builds its own new request queue from this activity.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq= Volley.newRequestQueue(this);
        rq.add(sr);

    }


    /**
     * Checks the account's block flag for the given server id and, unless it reads "Yes", marks
     * the session for auto-login and opens MainActivity.
     */
    private void getLoginDetail(final String email) {

        StringRequest sr=new StringRequest(Request.Method.POST,"https://inspection-api.example/hvimv01_login.asmx/getLoginByuser", new Response.Listener<String>() {
            @Override
            public void onResponse(String response ) {

                JSONArray jsonArray=null;
                try {
                    jsonArray=new JSONArray(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty or unparsable response, or one without "blocked", closes the progress
                // dialog and tells the user the login failed.
                if(jsonArray != null && jsonArray.length()>0){
                    try {

                        final String blocked = jsonArray.getJSONObject(0).getString("blocked");

                        // Any value other than "Yes" in any case counts as not blocked, including
                        // "No" and an empty string.
                        if (!blocked.equalsIgnoreCase("Yes")) {

                            shared.setValue("admin", "employee");

                            // This flag makes Splash and WelcomeActivity jump straight to
                            // MainActivity on later launches.
                            shared.setBoolean("skipLogin", true);


                            shared.setValue("admin_blocked",blocked);
                            progress_dialog.dismiss();
                            // finish() removes this screen so Back from MainActivity does not
                            // return to the login form; startActivity below still runs.
                            finish();
                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                            // The extra carries "login" here, unlike the "App_start" value Splash
                            // and WelcomeActivity send when they skip the login.
                            i.putExtra("login", "login");
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                        } else {


                            blockAlertAdmin();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress_dialog.dismiss();
                        Toast.makeText(LoginActivity.this, R.string.authentication_failed, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    progress_dialog.dismiss();
                    Toast.makeText(LoginActivity.this, R.string.authentication_failed, Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_dialog.dismiss();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("user", email);


                return  params;
            }

        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq= Volley.newRequestQueue(this);
        rq.add(sr);
    }



    /**
     * Fetches plan details for the server id and stores them; it runs alongside getLoginDetail and
     * never touches the progress dialog, so its errors and empty replies pass without any message.
     */
    private void getSubscriptionDetail(final String email) {
        StringRequest sr=new StringRequest(Request.Method.POST,"https://inspection-api.example/hvimv01_subscription.asmx/getSubscription", new Response.Listener<String>() {
            @Override
            public void onResponse(String response ) {
                JSONArray jsonArray=null;
                try {
                    jsonArray=new JSONArray(response);

                } catch (JSONException e) {

                }
                if(jsonArray != null && jsonArray.length()>0){
                    try{
                        // unit_count arrives as a string and is parsed to an int before it is
                        // stored.
                        int vehiclecount = Integer.parseInt(jsonArray.getJSONObject(0).getString("unit_count"));
                        String status=jsonArray.getJSONObject(0).getString("status");
                        String payload=jsonArray.getJSONObject(0).getString("payload");


                        shared.setInt("vehiclecount",vehiclecount);
                        shared.setValue("status",status);
                        shared.setValue("payload",payload);

                        String hvi_access = jsonArray.getJSONObject(0).getString("access");
                        shared.setValue("hvi_account_access", hvi_access);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("user", email);


                return  params;
            }

        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq= Volley.newRequestQueue(this);
        rq.add(sr);
    }

    /**
     * OK calls finishAffinity, which finishes this activity and those below it in the task that
     * share its affinity, so the user leaves instead of retrying.
     */
    private void blockAlert(){
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(R.string.you_are_blocked);
        builder.setTitle(R.string.alert);

        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Same as blockAlert but with the contact message and the failure icon; shown when
     * getLoginDetail reports "blocked" as "Yes".
     */
    private void blockAlertAdmin(){
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(R.string.you_are_blocked_contact);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.signin));
        progress_dialog.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

    private boolean validation(String message,TextInputLayout input, EditText editText ) {
        if (message.trim().isEmpty()) {
            input.setError(getString(R.string.required));
            editText.requestFocus();
            return false;
        }
        return true;
    }
}
