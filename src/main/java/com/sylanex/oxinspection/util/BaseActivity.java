package com.sylanex.oxinspection.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Superclass of every activity: each screen starts in the language saved under "language".
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
