/*
 * Handles account creation from two entry points, an e-mail and password form and a Google
 * account, and ends both by registering the user with a backend through Volley POST requests
 * before opening the next screen. The form path validates the fields, creates a Firebase user with
 * createUserWithEmailAndPassword and then calls submit. The Google path runs through the sign-in
 * intent, onActivityResult and firebaseAuthWithGoogle into getLoginDetail, which logs a known
 * account in or, when the backend returns no row, calls submit with a generated password. submit
 * stores session keys in SharedValue, seeds local settings and profile rows, posts starting
 * counters and requests a welcome mail. One progress dialog, built in onCreate by progressStuff,
 * is shown and dismissed across these asynchronous callbacks, so it must exist before any click
 * handler runs.
 */
package com.sylanex.oxinspection.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.SettingDB;
import com.sylanex.oxinspection.database.UserDB;
import com.sylanex.oxinspection.model.HVI_Settings;
import com.sylanex.oxinspection.userprofile.HVI_UserProfile;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.GoogleSignInButton;
import com.sylanex.oxinspection.util.NetworkCheck;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SignupActivity extends BaseActivity {
    /**
     * Built in onCreate with options that request an ID token and the e-mail; the ID token is what
     * firebaseAuthWithGoogle turns into a Firebase credential.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth auth;
    /**
     * Preference wrapper where the session keys userEmail, admin, skipLogin and admin_blocked are
     * written when a login or signup succeeds.
     */
    private SharedValue shared;
    NetworkCheck networkCheck;
    private TextInputEditText inputEmail, inputPassword1, inputName;
    /**
     * til1 to til3 wrap the name, e-mail and password inputs and carry their inline error text and
     * start icons.
     */
    private TextInputLayout til1, til2, til3, til4;
    ImageView btn_back;
    /**
     * Single wait dialog shared by every flow; it is shown before each network step and dismissed
     * in the matching success or error callback.
     */
    ProgressDialog progress_dialog;
    ProgressDialog ringProgressDialog;
    private Button btnSignUp;

    /**
     * Wires the layout, the Google client and Firebase Auth, builds the progress dialog, then
     * attaches the back, sign-up and Google button listeners.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firebase_signup);
        networkCheck = new NetworkCheck(this);
        shared = new SharedValue(this);
        // requestIdToken with the web client id is needed for GoogleAuthProvider.getCredential
        // later, and requestEmail asks for the account's address as well.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        auth = FirebaseAuth.getInstance();
        // Must run before the listeners below can fire, since every handler shows or dismisses
        // progress_dialog.
        progressStuff();
        btn_back = findViewById(R.id.btn_back);
        btnSignUp = findViewById(R.id.sign_up_button);
        inputName = findViewById(R.id.inputName);
        inputEmail = findViewById(R.id.email);
        inputPassword1 = findViewById(R.id.password1);
        til1 = findViewById(R.id.til1);
        til2 = findViewById(R.id.til2);
        til3 = findViewById(R.id.til3);
        til4 = findViewById(R.id.til4);
        // The on-screen back icon only closes this screen, unlike the system back key, which
        // onBackPressed sends to WelcomeActivity.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                finish();
            }
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if (networkCheck.isNetworkAvailable()) {
                    String name = inputName.getText().toString().trim();
                    String email = inputEmail.getText().toString().trim().toLowerCase();
                    String password1 = inputPassword1.getText().toString().trim();
                    // validation returns true when a field is blank, so each early return stops at
                    // the first blank field after marking it with the inline required error;
                    // fields are checked in name, e-mail, password order.
                    if (validation(name, inputName, til1)) {
                        return;
                    }
                    if (validation(email, inputEmail, til2)) {
                        return;
                    }
                    if (validation(password1, inputPassword1, til3)) {
                        return;
                    }
                    // The format validators run next in the same order; each failure turns that
                    // field's start icon red and each success restores the normal icon, so a field
                    // corrected on a later tap loses its red icon.
                    if (!validateFirstName(name)) {
                        til1.setStartIconDrawable(R.drawable.ic_name_red);
                        return;
                    } else {
                        til1.setStartIconDrawable(R.drawable.ic_name);
                    }
                    if (!validateEmail(email)) {
                        til2.setStartIconDrawable(R.drawable.ic_email_login_red);
                        return;
                    } else {
                        til2.setStartIconDrawable(R.drawable.ic_email_login);
                    }
                    if (!validatePassword(password1)) {
                        til3.setStartIconDrawable(R.drawable.ic_psw_red);
                        inputPassword1.requestFocus();
                        return;
                    } else {
                        til3.setStartIconDrawable(R.drawable.ic_psw);
                    }
                    // emailSignUp reads and validates the fields again before calling Firebase, so
                    // the checks above decide whether the dialog is shown and the call is made.
                    progress_dialog.show();
                    emailSignUp();
                } else {
                    Toast.makeText(SignupActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                    progress_dialog.dismiss();
                }
            }
        });
        GoogleSignInButton signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A fresh NetworkCheck replaces the field instance before connectivity is tested.
                networkCheck = new NetworkCheck(SignupActivity.this);
                if(networkCheck.isNetworkAvailable()){
                    progress_dialog.show();
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    // 9002 is the request code onActivityResult matches to pick up the Google
                    // sign-in result.
                    startActivityForResult(signInIntent, 9002);
                }else{
                    Toast.makeText(SignupActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives the Google sign-in result; the dialog shown by the button is dismissed here
     * whatever the outcome, and firebaseAuthWithGoogle shows it again for the Firebase step.
     */
    @Override
    public void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9002) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            progress_dialog.dismiss();
            try {
                // getResult throws ApiException when sign-in was cancelled or failed, which is
                // reported as authentication_failed and ends the flow.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException localApiException) {
                Toast.makeText(this, R.string.authentication_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential; on success the Firebase user's
     * e-mail drives getLoginDetail, and on failure the dialog is closed and the network message
     * shown.
     */
    private void firebaseAuthWithGoogle( GoogleSignInAccount acct) {
        progress_dialog.show();
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete( Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = auth.getCurrentUser();
                            final String email = user.getEmail();
                            getLoginDetail(email, user);
                        } else {
                            progress_dialog.dismiss();
                            Toast.makeText(SignupActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Creates the Firebase e-mail account after repeating the blank and format checks of the
     * sign-up button; only when Firebase reports success does submit register the user with the
     * backend.
     */
    private void emailSignUp(){
        if (networkCheck.isNetworkAvailable()) {
            final String name = inputName.getText().toString().trim();
            final String email = inputEmail.getText().toString().trim().toLowerCase();
            final String password1 = inputPassword1.getText().toString().trim();
            if (validation(name, inputName, til1)) {
                return;
            }
            if (validation(email, inputEmail, til2)) {
                return;
            }
            if (validation(password1, inputPassword1, til3)) {
                return;
            }
            if (!validateFirstName(name)) {
                til1.setStartIconDrawable(R.drawable.ic_name_red);
                return;
            } else {
                til1.setStartIconDrawable(R.drawable.ic_name);
            }
            if (!validateEmail(email)) {
                til2.setStartIconDrawable(R.drawable.ic_email_login_red);
                return;
            } else {
                til2.setStartIconDrawable(R.drawable.ic_email_login);
            }
            if (!validatePassword(password1)) {
                til3.setStartIconDrawable(R.drawable.ic_psw_red);
                inputPassword1.requestFocus();
                return;
            } else {
                til3.setStartIconDrawable(R.drawable.ic_psw);
            }
            progress_dialog.show();
            // Every unsuccessful Firebase result is reported with the email_exist message after
            // the dialog is dismissed.
            auth.createUserWithEmailAndPassword(email, password1)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete( Task<AuthResult> task) {
                            if (!task.isSuccessful()) {
                                progress_dialog.dismiss();
                                Toast.makeText(SignupActivity.this, R.string.email_exist, Toast.LENGTH_SHORT).show();
                            } else {
                                submit(name, email, password1);
                            }
                        }
                    });
        } else {
            // Without a network the dialog is dismissed in case it was already showing, and no
            // Firebase call is made.
            Toast.makeText(this, R.string.network_toast, Toast.LENGTH_SHORT).show();
            progress_dialog.dismiss();
        }
    }

    /**
     * Decides between login and signup for a Google user: the backend is queried by e-mail, a
     * returned row logs the user in unless it is blocked, and an empty array sends the user
     * through submit as a new account.
     */
    private void getLoginDetail( final String email,  final FirebaseUser user) {
        // Push topic name is the e-mail address without '@' and '.'
        String emailWithoutSymbol = email.replaceAll("[@.]", "");
        // The subscription result is ignored, and the lookup below is sent without waiting for it.
        FirebaseMessaging.getInstance().subscribeToTopic("" + emailWithoutSymbol)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete( Task<Void> task) {}
                });
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST,
                "https://backend.example/hvimv01_login.asmx/getLoginByuser",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse( String response) {
                        JSONArray res = null;
                        try {
                            // A body that is not a JSON array ends the flow with the network
                            // message.
                            res = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress_dialog.dismiss();
                            Toast.makeText(SignupActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (res != null && res.length() > 0) {
                            try {
                                // Only the first row's blocked value is read; any value other than
                                // Yes, compared without case, lets the login proceed, so No passes
                                // while YES blocks.
                                String blocked=res.getJSONObject(0).getString("blocked");
                                if(!blocked.equalsIgnoreCase("Yes")){
                                    // The subscription lookup is started before finish and writes
                                    // its results into preferences whenever its response arrives.
                                    getSubscriptionDetail(email);
                                    shared.setValue("userEmail", email.toLowerCase());
                                    shared.setValue("admin", "admin");
                                    shared.setBoolean("skipLogin", true);
                                    shared.setValue("admin_blocked", blocked);
                                    // finish only asks for this activity to close, so the
                                    // statements after it still run; CLEAR_TOP closes the
                                    // activities above a MainActivity already in the task.
                                    finish();
                                    Intent intent = new Intent(SignupActivity.this, MainActivity.class);
                                    intent.putExtra("login", "login");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    progress_dialog.dismiss();
                                }else{
                                    // The blocked path shows the alert whose OK button closes the
                                    // task's activities; the login keys are not written.
                                    blockAlert();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progress_dialog.dismiss();
                                Toast.makeText(SignupActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An empty array is treated as a new account: a random UUID becomes
                            // the password, set on the Firebase user without waiting for the
                            // outcome and also sent to the backend by submit.
                            String password = java.util.UUID.randomUUID().toString();
                            user.updatePassword(password)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete( Task<Void> task) {}
                                    });
                            String name = user.getDisplayName();
                            // The e-mail is read again from the Firebase user and shadows the
                            // method parameter inside this callback.
                            String email = user.getEmail();
                            submit(name, email, password);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error) {
                        progress_dialog.dismiss();
                        Toast.makeText(SignupActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Volley calls getParams to build the form-encoded POST body, whose only field is the
            // e-mail under user.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", email);
                return params;
            }
        };
        // 10000 ms first timeout with Volley's default retry count and backoff multiplier; every
        // request in this class uses the same policy.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new RequestQueue is built for each call rather than shared across the class's
        // requests.
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(sr);
    }

    /**
     * Fetches plan data for the e-mail and stores unit_count as vehiclecount, plus status, payload
     * and access, in preferences; each failure is silent and leaves earlier stored values as they
     * were.
     */
    private void getSubscriptionDetail( final String email) {
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://backend.example/hvimv01_subscription.asmx/getSubscription",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse( String response) {
                        JSONArray res = null;
                        try {
                            res = new JSONArray(response);
                        } catch (JSONException e) {}
                        if (res != null && res.length() > 0) {
                            try {
                                // unit_count arrives as a string and is parsed to an int, so "25"
                                // is stored as 25.
                                int vehiclecount = Integer.parseInt(res.getJSONObject(0).getString("unit_count"));
                                String status = res.getJSONObject(0).getString("status");
                                String payload = res.getJSONObject(0).getString("payload");
                                shared.setInt("vehiclecount", vehiclecount);
                                shared.setValue("status", status);
                                shared.setValue("payload", payload);
                                // access is read after the other three are stored, so a missing
                                // access key still leaves vehiclecount, status and payload
                                // written.
                                String access = res.getJSONObject(0).getString("access");
                                shared.setValue("hvi_account_access", access);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error) {}
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", email);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(sr);
    }

    /**
     * The dialog has only a negative button; finishAffinity closes this activity and those below
     * it in the same task.
     */
    private void blockAlert() {
        MaterialAlertDialogBuilder builder1 = new MaterialAlertDialogBuilder(this);
        builder1.setMessage(R.string.you_are_blocked_contact);
        builder1.setTitle(R.string.alert);
        builder1.setIcon(R.drawable.ic_failed_alert);
        builder1.setNegativeButton(
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog,  int arg1) {
                        finishAffinity();
                        dialog.dismiss();
                    }
                });
        builder1.show();
    }

    /**
     * Returns true when the field is blank, the opposite sense of the validate methods below: it
     * sets the required error on the layout and focuses the field, otherwise it disables the
     * error, which also hides an earlier message.
     */
    private boolean validation( String field,  TextInputEditText field_id,  TextInputLayout field_id_layout) {
        if (field.trim().isEmpty()) {
            field_id_layout.setError(getString(R.string.required));
            field_id.requestFocus();
            return true;
        } else {
            field_id_layout.setErrorEnabled(false);
        }
        return false;
    }

    /**
     * Overload that shows a modal alert made of the field label, a space and the required text,
     * for example "Name required".
     */
    private void validation( String field) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(field + " " + getString(R.string.required));
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setTitle(R.string.alert);
        builder.setNegativeButton(
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog,  int arg1) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Same alert as the one-argument validation but shows the given text as is; the validators use
     * it for format errors.
     */
    private void validationwithMessage( String field) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(field);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setTitle(R.string.alert);
        builder.setNegativeButton(
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog,  int arg1) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Registers the account with the backend and, on any successful HTTP response, finishes the
     * signup locally; the response body is never read.
     */
    private void submit( final String name,  final String email,  final String password) {
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST,
                "https://backend.example/hvimv01_login.asmx/insertLogin",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse( String response) {
                        try {
                            String emailWithoutSymbol = email.replaceAll("[@.]", "");
                            FirebaseMessaging.getInstance().subscribeToTopic("" + emailWithoutSymbol)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete( Task<Void> task) {}
                                    });
                        } catch (Exception e) {}
                        // A new SharedValue is made instead of using the field; the keys match
                        // those set by getLoginDetail with admin_blocked fixed to No, and the
                        // e-mail is stored as passed, without the lowercasing getLoginDetail
                        // applies.
                        SharedValue shared = new SharedValue(SignupActivity.this);
                        shared.setValue("userEmail", email);
                        shared.setValue("admin", "admin");
                        shared.setBoolean("skipLogin", true);
                        shared.setValue("admin_blocked", "No");
                        // The next screen is ContactNumber, given the name under inspector; the
                        // local writes and requests below run after finish because finish does not
                        // stop this callback.
                        finish();
                        Intent intent = new Intent(SignupActivity.this, ContactNumber.class);
                        intent.putExtra("inspector", name);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        progress_dialog.dismiss();
                        // Seeds the local settings row, which also posts the starting counters,
                        // then the local profile row, then the welcome mail request.
                        defaultSetting(email);
                        insertUserProfile(name, email);
                        sendWelcomeMail(email, name);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error) {
                        // On a failed registration the current Firebase user is deleted, so the
                        // Firebase account from this attempt does not remain without a backend
                        // record; the delete result is not awaited.
                        auth.getCurrentUser().delete();
                        progress_dialog.dismiss();
                        Toast.makeText(SignupActivity.this, R.string.network_toast, Toast.LENGTH_SHORT).show();
                    }
                }) {
            // f1 is the e-mail and f2 and f3 both carry the password; the remaining fields are
            // fixed values sent with every signup.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("f1", email);
                params.put("f2", password);
                params.put("f3", password);
                params.put("f4", "No");
                params.put("f5", "OXinspect Android");
                params.put("f6", "2");
                params.put("f7", "50");
                params.put("f8", "No");
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(sr);
    }

    /**
     * Reads the language preference, defaulting to en, and posts name, e-mail and language; both
     * the response and any error are ignored.
     */
    public void sendWelcomeMail(final String email, final String name) {
        SharedValue shared = new SharedValue(this);
        final String Language = shared.getValue("language", "en");
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST,
                "https://web.example/notification/welcomemail.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse( String response) {}
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error) {}
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                params.put("language", Language);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(sr);
    }

    /**
     * Writes a local profile row with mId and user_email set to the e-mail, the name as
     * inspector_name, a fixed business type and every other text field empty.
     */
    private void insertUserProfile( String name,  String email) {
        HVI_UserProfile hvi_userProfile = new HVI_UserProfile();
        // Concatenating with an empty string turns a null into the text "null" instead of passing
        // null to the setter.
        hvi_userProfile.setmId("" + email);
        hvi_userProfile.setUser_email("" + email);
        hvi_userProfile.setPrefix("");
        hvi_userProfile.setLocation("");
        hvi_userProfile.setInspector_name("" + name);
        hvi_userProfile.setCompany_name("");
        hvi_userProfile.setCompany_address("");
        hvi_userProfile.setContact("");
        hvi_userProfile.setCountry("");
        hvi_userProfile.setCustom1("");
        hvi_userProfile.setVehicle_count("");
        hvi_userProfile.setBusiness_type("OXInspect");
        UserDB userDB = new UserDB(this);
        userDB.insert(hvi_userProfile);
    }

    /**
     * Creates the local settings row keyed by e-mail with starting defaults, then posts the zeroed
     * counters through setIndex.
     */
    private void defaultSetting( String email) {
        HVI_Settings setting = new HVI_Settings();
        setting.setmId(email);
        setting.setReport_prefix("OX");
        // Report, work order, schedule and purchase order numbering each start from 1000, with the
        // prefixes OX, WO, SCH and PO.
        setting.setReport_start_no("1000");
        setting.setWo_prefix("WO");
        setting.setWo_start_no("1000");
        setting.setSc_prefix("SCH");
        setting.setSc_start_no("1000");
        setting.setNotification_email(email);
        setting.setLogo("https://web.example/upload/logo/heavylogo.png");
        setting.setFuel_alert_flag("30");
        setting.setFuel_source_flag("1");
        setting.setCurrency("USD");
        // The location, note and image flags, the four tax values and the pre-approved limit are
        // all set to 0.
        setting.setLocation_flag("0");
        setting.setNote_flag("0");
        setting.setImage_flag("0");
        setting.setTax("0");
        setting.setTax_on_parts("0");
        setting.setTax_on_labor("0");
        setting.setTax_on_other("0");
        setting.setPo_prefix("PO");
        setting.setPo_start_no("1000");
        setting.setPo_pre_approved_limit("0");
        // Header and footers come from string resources, so they follow the device language at
        // signup time.
        setting.setReport_header(getString(R.string.reportTitle));
        setting.setFooter_left(getString(R.string.jrs_innovation));
        setting.setFooter_right(getString(R.string.www_jrsinnovation_com));
        SettingDB setDB = new SettingDB(this);
        setDB.insert(setting);
        setIndex(email);
    }

    /**
     * Posts zero for the daily, inspection, workorder and schedule counters of this e-mail;
     * response and error are ignored.
     */
    private void setIndex( final String email) {
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, "https://backend.example/hvimv01.asmx/inserthvi_index",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse( String response) {
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error) {}
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("daily", "0");
                params.put("inspection", "0");
                params.put("workorder", "0");
                params.put("schedule", "0");
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = Volley.newRequestQueue(this);
        rq.add(sr);
    }

    /**
     * Shows the required alert and focuses the name field when the name is blank, otherwise
     * returns true.
     */
    private boolean validateFirstName( String FirstName) {
        if (FirstName.trim().isEmpty()) {
            validation(getString(R.string.name));
            inputName.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private boolean validateEmail( String email) {
        if (email.trim().isEmpty()) {
            validation(getString(R.string.email));
            inputEmail.requestFocus();
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            validationwithMessage(getString(R.string.email_invalid));
            inputEmail.requestFocus();
            return false;
        } else {
            android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Rejects a blank password with the required alert and one shorter than 6 characters with the
     * passwordval alert; callers have already trimmed it, so "abc12 " counts as 5 characters and
     * fails.
     */
    private boolean validatePassword( String Password) {
        if (Password.trim().isEmpty()) {
            validation(getString(R.string.password));
            inputPassword1.requestFocus();
            return false;
        } else if (Password.length() < 6) {
            validationwithMessage(getString(R.string.passwordval));
            inputPassword1.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The system back key opens WelcomeActivity and finishes this screen instead of returning to
     * whatever was below it.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The toolbar home item is consumed without any action; other items go to the superclass.
     */
    public boolean onOptionsItemSelected( MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * For request code 113, an empty result array or a first permission not granted shows
     * cant_signup; nothing else in the flow changes.
     */
    public void onRequestPermissionsResult( int requestCode,  String[] permissions,  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode == 113) && ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED))) {
            Toast.makeText(this, R.string.cant_signup, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the shared wait dialog with the please_wait text and a custom indeterminate drawable;
     * onCreate calls it once, before any listener is attached.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.please_wait));
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }
}
