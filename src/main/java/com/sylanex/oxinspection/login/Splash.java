/*
 * Shows the first screen: ten language buttons and a continue button, unless a stored "skipLogin"
 * flag sends the user straight to MainActivity. The stored "language" code, "en" when none is
 * saved, decides which button is marked with its flag and a round indicator. Tapping a language
 * applies it through LocaleHelper, saves its code under "language" and recreates the activity, so
 * onCreate runs again and moves the mark. Continue opens WelcomeActivity unless the stored code is
 * "refreshAdapter", in which case a dialog asks the user to select a language.
 */
package com.sylanex.oxinspection.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.LocaleHelper;
import com.sylanex.oxinspection.util.SharedValue;

public class Splash extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);


        SharedValue shared=new SharedValue(this);
        // Read once per onCreate; the language buttons call recreate(), so a new choice reaches
        // this variable on the next pass through onCreate, not in the current one.
        String lang= shared.getValue("language","en");

        boolean skipLogin = shared.getBoolean("skipLogin", false);
        // The flag is set by LoginActivity after a successful sign-in. finish() does not stop
        // onCreate, so the views below are still set up while the activity closes.
        if (skipLogin) {
            Intent startintent = new Intent(Splash.this, MainActivity.class);
            startintent.putExtra("login", "App_start");
            startActivity(startintent);
            finish();
        }

        final Button btn_continue=findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "refreshAdapter" blocks moving on; any other code,
                // including the default "en", opens WelcomeActivity, and this activity stays in
                // the back stack.
                if(lang.equals("refreshAdapter")){
                    final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Splash.this);
                    builder.setMessage(R.string.please_select_language);
                    builder.setIcon(R.drawable.ic_failed_alert);
                    builder.setTitle(R.string.select_languages);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }else {
                    startActivity(new Intent(Splash.this, WelcomeActivity.class));
                }
            }
        });

        MaterialButton button1=findViewById(R.id.btn1);
        MaterialButton button2=findViewById(R.id.btn2);
        MaterialButton button3=findViewById(R.id.btn3);
        MaterialButton button4=findViewById(R.id.btn4);
        MaterialButton button5=findViewById(R.id.btn5);
        MaterialButton button6=findViewById(R.id.btn6);
        MaterialButton button7=findViewById(R.id.btn7);
        MaterialButton button8=findViewById(R.id.btn8);
        MaterialButton button9=findViewById(R.id.btn9);
        MaterialButton button10=findViewById(R.id.btn10);

        // Only the button whose code matches gets its flag on the left and ic_round on the right;
        // for "de" only button3 changes, and a code outside these ten, such as "refreshAdapter",
        // marks none.
        if(lang.equals("en")){
            button1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.english,0,R.drawable.ic_round,0);
        }else if (lang.equals("es")){
            button2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.spanish,0,R.drawable.ic_round,0);
        }else if (lang.equals("de")){
            button3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.german,0,R.drawable.ic_round,0);
        }else if (lang.equals("nl")){
            button4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dutch,0,R.drawable.ic_round,0);
        }else if (lang.equals("fr")){
            button5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.french,0,R.drawable.ic_round,0);
        }else if (lang.equals("it")){
            button6.setCompoundDrawablesWithIntrinsicBounds(R.drawable.itialian,0,R.drawable.ic_round,0);
        }else if (lang.equals("pl")){
            button7.setCompoundDrawablesWithIntrinsicBounds(R.drawable.polish,0,R.drawable.ic_round,0);
        }else if (lang.equals("pt")){
            button8.setCompoundDrawablesWithIntrinsicBounds(R.drawable.portuguese,0,R.drawable.ic_round,0);
        }else if (lang.equals("hi")){
            button9.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hindi,0,R.drawable.ic_round,0);
        }else if (lang.equals("ro")){
            button10.setCompoundDrawablesWithIntrinsicBounds(R.drawable.romania,0,R.drawable.ic_round,0);
        }

        // Each of the ten handlers runs the same three steps with its own code:
        // LocaleHelper.setLocale, storing the code under "language", then recreate(), which reruns
        // onCreate so the stored code is read again and the mark moves to the tapped button.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "en");

                shared.setValue("language","en");
                recreate();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "es");

                shared.setValue("language","es");
                recreate();
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "de");

                shared.setValue("language","de");
                recreate();
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "nl");

                shared.setValue("language","nl");
                recreate();
            }
        });


        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "fr");

                shared.setValue("language","fr");
                recreate();
            }
        });
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "it");

                shared.setValue("language","it");
                recreate();
            }
        });
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "pl");

                shared.setValue("language","pl");
                recreate();
            }
        });
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "pt");

                shared.setValue("language","pt");
                recreate();
            }
        });
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "hi");

                shared.setValue("language","hi");
                recreate();
            }
        });
        button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocaleHelper.setLocale(Splash.this, "ro");

                shared.setValue("language","ro");
                recreate();
            }
        });
    }
}
