/*
 * Collects a hand-drawn signature and saves it as a file the caller can pick up. The activity
 * wires the layout's buttons to a Pad view. On save it checks that a stroke was drawn, renders the
 * pad to a bitmap, writes it under a directory from MakeDirectory and returns the path. Pad keeps
 * a single Path for all strokes, a drawn flag, and a frame rectangle that onDraw and getBitmap
 * share, so strokes land on the saved image where they appeared on screen.
 */
package com.sylanex.oxinspection.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.sylanex.oxinspection.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad. Save stores the drawing as a PNG in the "Signatures" folder and answers
 * RESULT_OK with "status" = "done" and "image" = the file's path; Clear starts over; Cancel and
 * back answer RESULT_CANCELED.
 */
public class CaptureSignature extends BaseActivity {

    private Pad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawing_pad);
        getSupportActionBar().setTitle(R.string.signature);
        pad = findViewById(R.id.pad);
        findViewById(R.id.clear).setOnClickListener(v -> pad.clear());
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    private void save() {
        // drawn only becomes true after a move event, so a tap that draws no line still counts as
        // empty and shows signMiss.
        if (!pad.isDrawn()) {
            Toast.makeText(this, R.string.signMiss, Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is the current time in milliseconds plus ".png", appended directly to the
        // directory string, so that string has to end with a path separator.
        File file = new File(new MakeDirectory().getDirectory(this, "Signatures") + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream even when compress or the write fails; PNG is
        // lossless, so the quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            pad.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On failure no result is set and the activity stays open, so the user can try again.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("status", "done").putExtra("image", file.getAbsolutePath()));
        finish();
    }

    /**
     * A view the user draws on with a finger, over white or over a photo fitted into the view.
     * Also used by the photo editor.
     */
    public static class Pad extends View {
        /**
         * One Path holds every stroke since the last clear, in view coordinates; each ACTION_DOWN
         * starts a new contour inside it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF frame = new RectF();
        private Bitmap photo;
        private boolean drawn;

        public Pad(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // The stroke width is 4 dp in pixels, for example 4 × density 2.0 = 8 px.
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        }

        /** Draws over this photo, in this colour, instead of black on white. */
        public void setPhoto(Bitmap photo, int color) {
            this.photo = photo;
            paint.setColor(color);
            // The photo's frame is computed only in onSizeChanged, which runs when the view's size
            // changes.
            requestLayout();
        }

        public boolean isDrawn() {
            return drawn;
        }

        public void clear() {
            path.reset();
            drawn = false;
            invalidate();
        }

        /** The drawing: on white at the view's size, or on the photo at the photo's size. */
        public Bitmap getBitmap() {
            // With a photo, the output is a mutable copy at the photo's own pixel size and the
            // original is left untouched; without one, it takes the view's current size, so the
            // view must already be laid out.
            Bitmap out = photo == null ? Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888)
                    : photo.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(out);
            if (photo == null) {
                canvas.drawColor(Color.WHITE);
            } else {
                // Maps view coordinates onto the photo. For example, a 4000×3000 photo shown in a
                // 1000×750 frame gives a scale of 4, so a point 10 px right of the frame's left
                // edge lands at x 40, and the stroke width grows by the same factor.
                canvas.scale(out.getWidth() / frame.width(), out.getHeight() / frame.height());
                canvas.translate(-frame.left, -frame.top);
            }
            canvas.drawPath(path, paint);
            return out;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            frame.set(0, 0, w, h);
            if (photo != null) {
                // Fits the photo inside the view, keeping its aspect ratio, and centres it. A
                // 1000×500 view with a 400×400 photo gives min(2.5, 1.25) = 1.25, so the frame is
                // 500×500 and spans x 250 to 750.
                float scale = Math.min((float) w / photo.getWidth(), (float) h / photo.getHeight());
                float pw = photo.getWidth() * scale, ph = photo.getHeight() * scale;
                frame.set((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Black fills the bars around a fitted photo; white is the plain signature background.
            canvas.drawColor(photo == null ? Color.WHITE : Color.BLACK);
            if (photo != null) {
                canvas.drawBitmap(photo, null, frame, null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_UP and other actions add nothing to the path; returning true keeps the rest
            // of the gesture's events coming to this view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                drawn = true;
            }
            invalidate();
            return true;
        }
    }
}
