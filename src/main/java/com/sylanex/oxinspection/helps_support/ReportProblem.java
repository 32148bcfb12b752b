/*
 * Lets the user pick a problem type, optionally describe an "other" problem, type or dictate a
 * note, and submit it as a JrsReportIssue row. The issue field works as a picker: tapping it opens
 * issueDialog, which writes the chosen type back into the field and expands or collapses the
 * other-problem field. The microphone icon starts speech recognition with request code 111, and
 * onActivityResult appends the first transcript to the note. Sending checks the type and note,
 * inserts on a background thread while a shared progress dialog shows, then clears the note and
 * other-problem fields and shows a confirmation, or keeps them and says so when the insert fails.
 */
package com.sylanex.oxinspection.helps_support;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.AzureClient;
import com.sylanex.oxinspection.util.BaseActivity;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Locale;

public class ReportProblem extends BaseActivity {
    /**
     * Issue types from the issuetype array resource. Built once in onCreate and reused by every
     * issueDialog.
     */
    ArrayAdapter<String> adapter;
    /**
     * Holds the chosen issue type as text. Send compares it with the select_a_problem string to
     * tell when no type has been chosen.
     */
    EditText sp_issue;
    EditText etother,et_Note;
    TextInputLayout ilother;
    ImageView im_speech;
    Button btsend;
    /******     Azure       *****/
    private MobileServiceClient mClient;
    /**
     * One builder reused for every confirmation; each send sets its title, message and button
     * again.
     */
    MaterialAlertDialogBuilder dialogBuilder;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_report_problem);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        sp_issue=findViewById(R.id.sp_issue);
        ilother = findViewById(R.id.ilother);
        etother =findViewById(R.id.etother);
        et_Note=findViewById(R.id.et_Note);
        im_speech=findViewById(R.id.im_speech);
        btsend=findViewById(R.id.btsend);
        dialogBuilder=new MaterialAlertDialogBuilder(ReportProblem.this);


        /******    Azure   ******/
        try {
            // On MalformedURLException the stack trace is printed and mClient keeps its null
            // default.
            mClient = new AzureClient(this).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Must run before any send, so that progress is non-null when the task checks it.
        progressStuff();

        im_speech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 111 must match REQ_CODE_ISSUE in onActivityResult, or the spoken result is
                // ignored.
                startSpeechToText(111);
            }
        });

        String[] issueTypes=getResources().getStringArray(R.array.issuetype);
        adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, issueTypes);
        // The dialog list draws its rows with getView, which uses simple_list_item_1 set above.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_issue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                issueDialog();
            }
        });


        btsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences pref = getSharedPreferences("OXinspection", MODE_PRIVATE);
                // A missing preference gives null, which is later stored as the text "null"
                // because of the empty-string prefix.
                final String userEmail = pref.getString("userEmail", null);

                final String issue = sp_issue.getText().toString();
                final String other =  etother.getText().toString();
                final String note =   et_Note.getText().toString();

                // Rejects the send when the type text still equals the select_a_problem string or
                // the note is empty. The other-problem text is never required here. A note of only
                // spaces passes, because isEmpty does not trim.
                if (issue.equals(getString(R.string.select_a_problem))||note.isEmpty()) {
                    Toast.makeText(ReportProblem.this, R.string.requiredInput, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Filled in on the UI thread and captured as final for the background task.
                final JrsReportIssue item = new JrsReportIssue();

                item.setIssue_type(""+issue);
                item.setUser_email(""+userEmail);
                item.setNote(""+note);
                item.setOther_issue(""+other);
                item.setApp_name("OXinspection " + getString(R.string.app_version));

                // Uses AsyncTask's shared thread pool, so it does not wait behind other
                // AsyncTasks. The pre and post steps run on the UI thread.
                new AsyncTask<Void, Void, Exception>() {

                    @Override
                    protected void onPreExecute() {
                        if (progress != null)
                            progress.show();
                    }

                    @Override
                    protected void onPostExecute(Exception result) {
                        // Only the note and other-problem text are cleared. The chosen issue type
                        // stays in sp_issue, so the next report can reuse it.
                        if (progress != null) {
                            progress.dismiss();
                            if (result != null) {
                                Toast.makeText(ReportProblem.this, R.string.uploading_failed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            et_Note.setText("");
                            etother.setText("");
                            dialogBuilder.setTitle(R.string.reportsubmited);
                            dialogBuilder.setMessage(R.string.reportdialog);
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
                            // get() blocks the worker thread until the insert finishes or throws.
                            // The catch below hands any exception to onPostExecute, which then
                            // keeps the form.
                            mClient.getTable(JrsReportIssue.class).insert(item).get();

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
     * Builds a new dialog on every tap over the shared adapter. A row whose text equals the
     * "other" string, ignoring case, expands the other-problem field, and any other row collapses
     * it. The chosen row's text then replaces the issue field's text.
     */
    private void issueDialog() {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ReportProblem.this);
        builder.setTitle(R.string.selectproblem);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String strName = adapter.getItem(which);
                if(strName.equalsIgnoreCase(getString(R.string.other))){
                    expand(etother);
                }else{
                    collapse(etother);
                }
                sp_issue.setText( "" + strName);
            }
        });

        builder.show();
    }



    private boolean validateRequirment(String Req) {
        if (Req.trim().isEmpty()) {
            ilother.setError(getString(R.string.required));
            etother.requestFocus();
            return false;
        } else {
            ilother.setErrorEnabled(false);
        }

        return true;
    }



    private void progressStuff() {
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.progress));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
    }


    /**
     * Asks for free-form recognition in the device's default locale and shows a prompt.
     * startActivityForResult returns the transcript to onActivityResult under the given code.
     */
    private void startSpeechToText(int code) {


        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.Speak_somthing));
        try
        {
            // opening dialog to receive speech input

            startActivityForResult(intent,  code);
        }
        catch (ActivityNotFoundException e)
        {
            // device doesn't support speech to text
            Toast.makeText(getApplicationContext(),
                    R.string.speech_notsupported,
                    Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Measures the view's natural height, sets it visible at 1 pixel tall, then over 600 ms sets
     * its height to the target times the animation's interpolated fraction. Example: a 200 px
     * target at fraction 0.25 gives 50 px. The last frame switches to WRAP_CONTENT, so later
     * content changes can resize the view.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(600);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its current measured height toward zero over 600 ms, then marks it
     * GONE on the last frame instead of leaving it at a fixed height. Example: 200 px at fraction
     * 0.25 gives 200 - 50 = 150 px.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // The cast truncates the removed amount, so each frame's height is rounded up
                    // rather than down.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };


        a.setDuration(600);
        v.startAnimation(a);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        final int REQ_CODE_ISSUE = 111;

        // Only handles the code sent by startSpeechToText(111). A cancel, another code or missing
        // data is ignored.
        if (requestCode == REQ_CODE_ISSUE
                && resultCode == RESULT_OK && data != null  ) {
            ArrayList<String> transcript = data.getStringArrayListExtra
                    (RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognition result is used.
            String spokenText = transcript.get(0);
            String previousNote = et_Note.getText().toString();
            // Appended with no separator, so a note "abc" followed by spoken "def" becomes
            // "abcdef". The cursor then moves to the end of the text.
            et_Note.setText(previousNote + spokenText);
            et_Note.setSelection(et_Note.length());
        }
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
