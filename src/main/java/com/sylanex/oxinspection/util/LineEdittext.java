/*
 * Draws a light grey rule under each line of an editable text field, and keeps ruling down to the
 * bottom of the view when the text is shorter than the view.
 */
package com.sylanex.oxinspection.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A multi-line text field drawn like lined notepad paper: a rule under every line of text.
 */
public class LineEdittext extends AppCompatEditText {

    private final Paint paint = new Paint();

    public LineEdittext(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LineEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        // Takes the larger of the text's line count and the number of line heights that fit in the
        // view, so a 400 px view with 50 px lines gets 8 rules even with 2 lines of text; the
        // inner max keeps a zero line height from dividing by zero.
        int lines = Math.max(getLineCount(), getHeight() / Math.max(lineHeight, 1));
        // Starts at the first line's baseline, which already includes the top padding.
        int baseline = getLineBounds(0, null);
        for (int i = 0; i < lines; i++) {
            canvas.drawLine(getPaddingLeft(), baseline + 4, getWidth() - getPaddingRight(), baseline + 4, paint);
            baseline += lineHeight;
        }
        // Runs after the rules so the text is painted over them.
        super.onDraw(canvas);
    }
}
