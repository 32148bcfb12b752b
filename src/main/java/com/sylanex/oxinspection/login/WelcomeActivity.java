/*
 * Offers the login and sign-up entry points, opening LoginActivity or SignupActivity on tap, and
 * skips both straight to MainActivity when "skipLogin" is stored as true. On Lollipop and later
 * the layout runs under a transparent status bar, and seven images are tinted black.
 */
package com.sylanex.oxinspection.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.SharedValue;

public class WelcomeActivity extends BaseActivity {
    private Button btn_signup,btn_login;
    private SharedValue shared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);

        shared=new SharedValue(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These flags let the content draw behind the status bar; changeStatusBarColor then
            // makes that bar transparent, so the layout shows through it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        boolean skipLogin = shared.getBoolean("skipLogin", false);
        // Same auto-login jump as Splash; finish() does not end onCreate, so the buttons below are
        // still wired.
        if (skipLogin){
            Intent startintent = new Intent(WelcomeActivity.this, MainActivity.class);
            startintent.putExtra("login", "App_start");
            startActivity(startintent);
            finish();
        }
        btn_signup = findViewById(R.id.btn_signup);
        btn_login=findViewById(R.id.btn_login);
        ImageView b1=findViewById(R.id.i1);
        ImageView b2=findViewById(R.id.i2);
        ImageView b3=findViewById(R.id.i3);
        ImageView b4=findViewById(R.id.i4);
        ImageView b5=findViewById(R.id.i5);
        ImageView b6=findViewById(R.id.i6);
        ImageView b7=findViewById(R.id.i7);


        // SRC_ATOP paints black over only the image's non-transparent pixels, so each icon keeps
        // its shape but shows in solid black.
        b1.setColorFilter(b1.getContext().getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        b2.setColorFilter(b2.getContext().getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        b3.setColorFilter(b3.getContext().getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        b4.setColorFilter(b4.getContext().getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        b5.setColorFilter(b5.getContext().getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        b6.setColorFilter(b6.getContext().getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        b7.setColorFilter(b7.getContext().getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);


        changeStatusBarColor();

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button finishes this screen, so Back from login or sign-up returns here.
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
            }
        });

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, SignupActivity.class));
            }
        });
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The platform applies setStatusBarColor only while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
