/*
 * Opens a photo upright and scaled down, and lets the user draw on it in red on a drawing pad. The
 * result is set to "none" before any other step, so every exit returns that unless Save finishes
 * writing a file. Save writes a file only when something was drawn, and then replaces that result
 * with the new file's path. A write error shows a toast and keeps the screen open.
 */
package com.sylanex.oxinspection.util.image_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.inspection.new_inspection.Details_Activity;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.CaptureSignature;
import com.sylanex.oxinspection.util.MakeDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Marks up a checklist photo ("selectedImagePath"): the user draws on it in red. Save writes the
 * marked copy as a JPEG to "Vehicle Pictures" and answers its plain path in "imurl"; every other
 * exit (Cancel, back, Save with nothing drawn) answers "none".
 */
public class PhotoEditorActivity extends BaseActivity {

    /**
     * Holds both the photo and the user's strokes; save() asks it whether anything was drawn and
     * for the combined bitmap.
     */
    private CaptureSignature.Pad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawing_pad);
        // The action bar title is the "checklist" extra passed in by the caller.
        getSupportActionBar().setTitle(getIntent().getStringExtra("checklist"));
        // Set here so that back, Cancel, or Save with nothing drawn all answer "none" without
        // their own setResult call.
        setResult(RESULT_CANCELED, new Intent().putExtra("imurl", "none"));
        pad = findViewById(R.id.pad);
        pad.setPhoto(load(getIntent().getStringExtra("selectedImagePath")), Color.RED);
        findViewById(R.id.clear).setOnClickListener(v -> pad.clear());
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        findViewById(R.id.save).setOnClickListener(v -> save());
    }

    /** The photo turned upright by its EXIF orientation, decoded at most about 2048 pixels wide. */
    private Bitmap load(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first pass read only the size. The longer side divided by 2048 gives the sample
        // size, so a 5000 by 3750 photo is decoded at 2500 by 1875, and a 1500 px photo gives 0,
        // which is raised to 1 (full size).
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 2048);
        options.inJustDecodeBounds = false;
        int rotate = 0;
        try {
            // If the EXIF data cannot be read, the IOException is ignored and the rotation stays
            // 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation tags map to an angle; mirrored and unknown
            // orientations are left unrotated.
            rotate = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException ignored) {
        }
        return Details_Activity.rotateImage(BitmapFactory.decodeFile(path, options), rotate);
    }

    private void save() {
        // When nothing was drawn, no file is written and the "none" result set in onCreate stands.
        if (pad.isDrawn()) {
            // The millisecond timestamp keeps each saved edit's file name distinct. MakeDirectory
            // creates "Vehicle Pictures" if it is missing.
            File file = new File(new MakeDirectory().getDirectory(this, "Vehicle Pictures") + "EDIT_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                pad.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // The screen stays open and the result is still "none", so the user can try again.
                return;
            }
            // Replaces the earlier canceled result, so the caller gets the absolute path of the
            // new JPEG.
            setResult(RESULT_OK, new Intent().putExtra("imurl", file.getAbsolutePath()));
        }
        finish();
    }
}
