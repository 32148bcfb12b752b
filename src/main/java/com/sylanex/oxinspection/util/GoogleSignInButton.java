package com.sylanex.oxinspection.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.sylanex.oxinspection.R;

/**
 * The "Sign in with Google" button, drawn with Google's own light sign-in button art (the "G" and
 * its text) from Play services.
 */
public class GoogleSignInButton extends AppCompatButton {

    public GoogleSignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleSignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.common_google_signin_btn_text_light);
        setTextColor(ContextCompat.getColorStateList(context, R.color.common_google_signin_btn_text_light));
        setText(R.string.common_signin_button_text_long);
        setAllCaps(false);
    }
}
