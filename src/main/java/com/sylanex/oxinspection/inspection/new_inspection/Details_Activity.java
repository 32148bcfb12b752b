/*
 * Lets the user attach up to four photos to one checklist item of an inspection, then writes their
 * paths to the draft store. Each of the four slots pairs an ImageView with a path field. Tapping a
 * slot opens a menu that launches the camera, the gallery picker or the photo editor, or clears
 * the slot. onActivityResult then decodes the returned file into the slot, matching it by a
 * request code that encodes both the source and the slot number. Slots 2 to 4 react only when the
 * saved access list allows multiple images. Done passes all four paths to DraftDB and returns
 * RESULT_OK; cancel and the up arrow finish without writing.
 */
package com.sylanex.oxinspection.inspection.new_inspection;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.MakeDirectory;
import com.sylanex.oxinspection.util.SharedValue;
import com.sylanex.oxinspection.util.image_editor.PhotoEditorActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Details_Activity extends BaseActivity {
    MaterialButton done,cancel;
    /**
     * Image slots 1 to 4; the slot number is what selectImage receives and what the request codes
     * are built from.
     */
    ImageView cam1,cam2,cam3,cam4;
    /**
     * Path of the image shown in the matching slot, or null or blank when the slot is empty; these
     * four values are what doneInspection stores.
     */
    String imgpath1,imgpath2,imgpath3,imgpath4;
    /**
     * dir is the "Vehicle Pictures" folder from MakeDirectory, where both camera paths create
     * their target files; checklist is both the screen title and an extra passed to the editor.
     */
    String dir,inspection_id,checklist;
    /**
     * File uri of the capture target on the pre-M camera path, read back for request codes 11 to
     * 44; it is kept in the saved state because the camera app can outlive this activity.
     */
    Uri outputFileUri ;
    /**
     * "file:" plus the absolute path set by createImageFile, parsed back for request codes 1 to 4.
     */
    String mCurrentPhotoPath;
    /**
     * multi_image "1" enables slots 2 to 4; with "0" their taps show alertDialog instead of the
     * menu.
     */
    String mResultCode,multi_image="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The capture file of a camera still open when this screen was recreated.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            outputFileUri = savedInstanceState.getParcelable("outputFileUri");
        }
        checklist = getIntent().getStringExtra("checklist");
        mResultCode =  getIntent().getStringExtra("result");
        inspection_id =  getIntent().getStringExtra("inspection_id");

        actionBar.setTitle(checklist);

        cam1 = findViewById(R.id.cam1);
        cam2 = findViewById(R.id.cam2);
        cam3 = findViewById(R.id.cam3);
        cam4 = findViewById(R.id.cam4);
        done = findViewById(R.id.done);
        cancel = findViewById(R.id.cancel);


        // The access value is a comma-separated list under "hvi_account_access". Only a list
        // containing the entry "5" sets multi_image to "1". For example, "2,5" enables the extra
        // slots, while "2,3", an empty string or a missing value dims slots 2 to 4 to half alpha.
        String acc=new SharedValue(Details_Activity.this).getValue("hvi_account_access",null);
        if(acc!=null) {
            if (!acc.equals("")) {
                List<String> acclist = ArrayUtils.toArrayList(acc.split(","));
                if (acclist.contains("5")) {
                    multi_image="1";
                } else {
                    cam2.setAlpha(0.5f);
                    cam3.setAlpha(0.5f);
                    cam4.setAlpha(0.5f);
                    multi_image="0";
                }
            }else{
                cam2.setAlpha(0.5f);
                cam3.setAlpha(0.5f);
                cam4.setAlpha(0.5f);
                multi_image="0";
            }
        }else{
            cam2.setAlpha(0.5f);
            cam3.setAlpha(0.5f);
            cam4.setAlpha(0.5f);
            multi_image="0";
        }

        // Slot 1 has no access check. A slot whose path is non-blank gets the four-item menu with
        // edit and delete; otherwise it gets the two-item add menu.
        cam1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(imgpath1!=null&&!imgpath1.trim().isEmpty()){
                    selectImage(1,true);

                }else {
                    selectImage(1,false);
                }
            }
        });
        // Slots 2 to 4 check multi_image before anything else, so a dimmed slot never opens the
        // menu.
        cam2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(multi_image.equals("0")){
                    alertDialog();
                }else {
                    if(imgpath2!=null&&!imgpath2.trim().isEmpty()){
                        selectImage(2,true);
                    }else {
                        selectImage(2,false);
                    }
                }
            }
        });
        cam3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(multi_image.equals("0")){
                    alertDialog();
                }else {
                    if(imgpath3!=null&&!imgpath3.trim().isEmpty()){
                        selectImage(3,true);
                    }else {
                        selectImage(3,false);
                    }
                }
            }
        });
        cam4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(multi_image.equals("0")){
                    alertDialog();
                }else {
                    if(imgpath4!=null&&!imgpath4.trim().isEmpty()){
                        selectImage(4,true);
                    }else {
                        selectImage(4,false);
                    }
                }
            }
        });

        // Leaves without calling DraftDB, so slot changes made on this screen are not stored.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneInspection();
            }
        });

        // Set in onCreate so it exists before the update branch and before any tap can reach
        // createImageFile or the legacy camera path.
        dir = new MakeDirectory().getDirectory(Details_Activity.this, "Vehicle Pictures").toString();

        // The launching intent has to supply "type"; with "update", url1 to url4 preload the
        // slots. Non-blank values are trimmed and shown. A blank value is kept as it is, is not
        // displayed, and the click handlers treat it as empty.
        if(getIntent().getStringExtra("type").equals("update")){
            imgpath1 = getIntent().getStringExtra("url1");
            imgpath2 = getIntent().getStringExtra("url2");
            imgpath3 = getIntent().getStringExtra("url3");
            imgpath4 =  getIntent().getStringExtra("url4");
            if(imgpath1!=null) {
                if (!imgpath1.trim().isEmpty()) {
                    imgpath1 = imgpath1.trim();
                    cam1.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath1)));
                }
            }
            if(imgpath2!=null) {
                if (!imgpath2.trim().isEmpty()) {
                    imgpath2 = imgpath2.trim();
                    cam2.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath2)));
                }
            }
            if(imgpath3!=null) {
                if (!imgpath3.trim().isEmpty()) {
                    imgpath3 = imgpath3.trim();
                    cam3.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath3)));
                }
            }
            if(imgpath4!=null) {
                if (!imgpath4.trim().isEmpty()) {
                    imgpath4 = imgpath4.trim();
                    cam4.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath4)));
                }
            }
        }
    }

    /**
     * The item index means the same action in both menus: 0 is camera, 1 is gallery, 2 is edit and
     * 3 is delete. The short menu just lacks 2 and 3, which is why one handler serves both.
     */
    private void selectImage(int select,boolean delete) {
        String[]items={getString(R.string.take_a), getString(R.string.choose_from)};
        if(delete){
            items=new String[]{getString(R.string.replace_picture), getString(R.string.replace_from_gallary),getString(R.string.edit_image), getString(R.string.delete)};
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.add_photo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The check runs when an item is picked and covers every item, including edit and
                // delete. Both CAMERA and WRITE_EXTERNAL_STORAGE must be granted; otherwise an
                // explanation dialog asks for both under code 121.
                if(ContextCompat.checkSelfPermission(Details_Activity.this, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED
                        &&ContextCompat.checkSelfPermission(Details_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                    if (item == 0) {
                        // From M onward the camera writes through a FileProvider content uri to
                        // the file from createImageFile. The request code equals the slot number,
                        // and the path comes back through mCurrentPhotoPath, not through the
                        // result intent.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // If no app handles ACTION_IMAGE_CAPTURE, the tap does nothing.
                            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            photoFile = createImageFile();
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Details_Activity.this, "com.sylanex.oxinspection.provider", photoFile));
                            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if (select == 1) {
                                startActivityForResult(cameraIntent, 1);
                            }else if(select==2){
                                startActivityForResult(cameraIntent, 2);
                            }else if(select==3){
                                startActivityForResult(cameraIntent, 3);
                                }else if(select==4) {
                                    startActivityForResult(cameraIntent, 4);

                                }
                            }

                        } else {
                            // Below M, a file named by the current time in milliseconds is created
                            // under dir and handed to the camera as a plain file uri. The request
                            // codes are 11, 22, 33 and 44 for slots 1 to 4.
                            Calendar cal = Calendar.getInstance();
                            String PictureName = cal.getTimeInMillis() + ".jpg";
                            File file = new File(dir + PictureName);
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                            }
                            outputFileUri = Uri.fromFile(file);
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            if (select == 1) {
                                startActivityForResult(cameraIntent, 11);
                            }else if(select==2){
                                startActivityForResult(cameraIntent, 22);
                            }else if(select==3){
                                startActivityForResult(cameraIntent, 33);
                            }else if(select==4) {
                                startActivityForResult(cameraIntent, 44);

                            }
                        }
                    } else if (item == 1) {
                        // Gallery picks use codes 111 to 444, and setGalleryImage resolves the
                        // returned uri to a file path.
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (select == 1) {
                            startActivityForResult(galleryIntent, 111);
                        }else if(select==2){
                            startActivityForResult(galleryIntent, 222);
                        }else if(select==3){
                            startActivityForResult(galleryIntent, 333);
                        }else if(select==4) {
                            startActivityForResult(galleryIntent, 444);

                        }
                    } else if (item == 2) {
                        // The editor gets the slot's current path and the checklist name; codes
                        // 901 to 904 carry the slot number.
                        Intent editIntent = new Intent(Details_Activity.this, PhotoEditorActivity.class);
                            editIntent.putExtra("checklist",checklist);
                            if (select == 1){
                                editIntent.putExtra("selectedImagePath", imgpath1);
                                startActivityForResult(editIntent, 901);
                            }else if (select==2){
                                editIntent.putExtra("selectedImagePath", imgpath2);
                                startActivityForResult(editIntent, 902);
                            }else if (select==3){
                                editIntent.putExtra("selectedImagePath", imgpath3);
                                startActivityForResult(editIntent, 903);
                            }else if (select==4){
                                editIntent.putExtra("selectedImagePath", imgpath4);
                                startActivityForResult(editIntent, 904);
                            }
                    } else if (item == 3) {
                        // Deleting only clears the path and restores the camera icon; the stored
                        // draft changes only when done is pressed.
                        if (select == 1){
                            imgpath1=null;
                            cam1.setImageResource(R.drawable.ic_camera_black);
                        }else if (select==2){
                            imgpath2=null;
                            cam2.setImageResource(R.drawable.ic_camera_black);
                        }else if (select==3){
                            imgpath3=null;
                            cam3.setImageResource(R.drawable.ic_camera_black);
                        }else if (select==4){
                            imgpath4=null;
                            cam4.setImageResource(R.drawable.ic_camera_black);
                        }
                    }
                }else {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Details_Activity.this);
                    builder.setMessage(R.string.camera_storage_permission_info);
                    builder.setTitle(R.string.information);
                    builder.setIcon(R.drawable.ic_info_green);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int perm) {
                            dialog.dismiss();
                            // Requests both permissions under code 121.
                            ActivityCompat.requestPermissions(Details_Activity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
                        }
                    });
                    builder.show();
                }

            }
        });
        builder.show();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both capture targets are saved so that a camera result arriving after the activity was
        // recreated can still find its file.
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putParcelable("outputFileUri", outputFileUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent imagedata) {
        // Request codes per slot n are: n for the camera from M onward, 11·n for the older camera
        // path, 111·n for the gallery, and 900+n for the editor. For example, a gallery pick for
        // slot 3 returns 333. Camera and gallery results other than RESULT_OK leave the slot
        // unchanged.
        super.onActivityResult(requestCode, resultCode, imagedata);

        if (requestCode==1 && resultCode == Activity.RESULT_OK) {
            // getPath drops the scheme, so the slot stores a plain path: "file:/a/b.jpg" becomes
            // "/a/b.jpg".
            Uri newUri = Uri.parse(mCurrentPhotoPath);
            imgpath1=newUri.getPath();
            cam1.setImageBitmap(RotateBitmapImage(newUri));

        }if (requestCode==2 && resultCode == Activity.RESULT_OK) {
            Uri newUri = Uri.parse(mCurrentPhotoPath);
            imgpath2=newUri.getPath();
            cam2.setImageBitmap(RotateBitmapImage(newUri));

        }if (requestCode==3 && resultCode == Activity.RESULT_OK) {
            Uri newUri = Uri.parse(mCurrentPhotoPath);
            imgpath3=newUri.getPath();
            cam3.setImageBitmap(RotateBitmapImage(newUri));

        }if (requestCode==4 && resultCode == Activity.RESULT_OK) {
            Uri newUri = Uri.parse(mCurrentPhotoPath);
            imgpath4=newUri.getPath();
            cam4.setImageBitmap(RotateBitmapImage(newUri));

        }
        if (requestCode==11 && resultCode == Activity.RESULT_OK) {
            // outputFileUri is already a file uri, so its path is the file written by the camera.
            imgpath1=outputFileUri.getPath();
            cam1.setImageBitmap(RotateBitmapImage(outputFileUri));

        }if (requestCode==22 && resultCode == Activity.RESULT_OK) {
            imgpath2=outputFileUri.getPath();
            cam2.setImageBitmap(RotateBitmapImage(outputFileUri));

        }if (requestCode==33 && resultCode == Activity.RESULT_OK) {
            imgpath3=outputFileUri.getPath();
            cam3.setImageBitmap(RotateBitmapImage(outputFileUri));

        }if (requestCode==44 && resultCode == Activity.RESULT_OK) {
            imgpath4=outputFileUri.getPath();
            cam4.setImageBitmap(RotateBitmapImage(outputFileUri));

        }if(requestCode==111 && resultCode == Activity.RESULT_OK){
            // Gallery results are used only when they come with an intent, since the picked uri is
            // inside it.
            if (imagedata != null) {
                setGalleryImage(1,imagedata);
            }
        }if(requestCode==222 && resultCode == Activity.RESULT_OK){
            if (imagedata != null) {
                setGalleryImage(2,imagedata);
            }
        }if(requestCode==333 && resultCode == Activity.RESULT_OK){
            if (imagedata != null) {
                setGalleryImage(3,imagedata);
            }
        }if(requestCode==444 && resultCode == Activity.RESULT_OK){
            if (imagedata != null) {
                setGalleryImage(4,imagedata);
            }
        }
        // Editor results are handled whatever the resultCode. imagedata and its "imurl" extra are
        // dereferenced directly, so the editor must return an intent carrying "imurl". The value
        // "none" keeps the current image.
        if(requestCode==901){
            String im_url = imagedata.getStringExtra("imurl");
            if(!im_url.equals("none")){
                // Appending to "" leaves the slot holding exactly the returned string, which is
                // then shown through RotateBitmapImage.
                imgpath1 = "";
                imgpath1= imgpath1+im_url;
                cam1.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath1)));
            }
        }
        if(requestCode==902){
            String im_url = imagedata.getStringExtra("imurl");
            if(!im_url.equals("none")){
                imgpath2 = "";
                imgpath2= imgpath2+im_url;
                cam2.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath2)));
            }
        }
        if(requestCode==903){
            String im_url = imagedata.getStringExtra("imurl");
            if(!im_url.equals("none")){
                imgpath3 = "";
                imgpath3= imgpath3+im_url;
                cam3.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath3)));
            }
        }
        if(requestCode==904){
            String im_url = imagedata.getStringExtra("imurl");
            if(!im_url.equals("none")){
                imgpath4 = "";
                imgpath4= imgpath4+im_url;
                cam4.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath4)));
            }
        }
    }

    /**
     * Gets a filesystem path for the picked uri from the MediaStore DATA column, reading the first
     * row only. The slot is updated only when that path names an existing file; otherwise a toast
     * appears and the slot is unchanged. A slot number outside 1 to 4 is ignored.
     */
    private void setGalleryImage(int i,Intent data){
        Uri selectedImageUri = data.getData();
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = getContentResolver().query(selectedImageUri,projection,null,null,null);
        String selectedImagePath = null;
        if(cursor != null){
            if(cursor.moveToFirst()){
                selectedImagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            }
            cursor.close();
        }
        // A missing cursor, an empty cursor or a null column value all leave the path null, which
        // leads to the toast.
        File  file = selectedImagePath == null ? null : new File(selectedImagePath);
        if(file!=null&&file.exists()){
            if(i==1){
                imgpath1 = selectedImagePath;
                cam1.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath1)));
            }else  if(i==2){
                imgpath2 = selectedImagePath;
                cam2.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath2)));
            }else  if(i==3){
                imgpath3 = selectedImagePath;
                cam3.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath3)));
            }else  if(i==4){
                imgpath4 = selectedImagePath;
                cam4.setImageBitmap(RotateBitmapImage(Uri.parse(imgpath4)));
            }
        }else {
            Toast.makeText(Details_Activity.this,"Ooooops!! file is corrupted",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "id" extra is passed through as the checklist id. All four slots are written together,
     * and empty slots are stored as null.
     */
    private void doneInspection(){
        String checklistId =getIntent().getStringExtra("id");
        DraftDB hdb = new DraftDB(Details_Activity.this);
        hdb.updateInspectionUrl(inspection_id,checklistId, imgpath1, imgpath2, imgpath3, imgpath4);
        // RESULT_OK tells the launching screen that the draft row was written.
        setResult(RESULT_OK);
        finish();

    }

    /**
     * Builds the name from "JPEG_", the current second as yyyyMMdd_HHmmss, the random digits added
     * by createTempFile, and ".jpg". The random digits keep two captures in the same second apart.
     * As a side effect it sets mCurrentPhotoPath, which request codes 1 to 4 read later, so it
     * must run before the camera is launched.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(dir);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            // Error occurred while creating the File
            Log.i("avd", ""+e.getMessage());

        }
        // The "file:" prefix makes the stored string a uri, so onActivityResult can parse it and
        // take getPath.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Information only: shown when slots 2 to 4 are tapped without multi-image access. Its OK
     * button just dismisses it.
     */
    private void alertDialog() {

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setMessage(R.string.multiple_image_feature_is_available_for_enterprise_plan);
            builder.setTitle(R.string.alert);
            builder.setIcon(R.drawable.ic_info_green);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like cancel and leaves without saving.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends a media-scan broadcast for the uri, reads the EXIF orientation from its path, decodes
     * a downsampled copy and rotates it upright. Callers pass either file uris or plain paths;
     * getPath returns the path for both, so Uri.parse("/a/b.jpg").getPath() is "/a/b.jpg".
     */
    public Bitmap RotateBitmapImage(Uri uri) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        mediaScanIntent.setData(uri);
        sendBroadcast(mediaScanIntent);

        String bitmappath = uri.getPath();

        BitmapFactory.Options options= new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(bitmappath,options);


        options= new BitmapFactory.Options();
        Bitmap roughbitmap=BitmapFactory.decodeFile(bitmappath,options);

        int rotate = 0;

        try {

            ExifInterface exif = new ExifInterface(bitmappath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            // A missing orientation tag counts as normal. Any value other than 90, 180 or 270
            // degrees, mirrored ones included, leaves rotate at 0.
            int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotate = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotate = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotate = 270;
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 4 reads every fourth pixel on each axis, so a 4000x3000 photo decodes
        // as 1000x750. This keeps the four previews small in memory.
        option.inSampleSize = 4;
        option.inPreferredConfig= Bitmap.Config.ALPHA_8;
        Uri imuri = Uri.parse(bitmappath);
        Bitmap bitm = BitmapFactory.decodeFile(imuri.getPath(),option);

        return rotateImage(bitm,rotate);
    }
    /**
     * Applies the rotation through a Matrix; filtering is on, which smooths the result at 90 and
     * 270 degrees. A null bitmap, from a file that could not be decoded, is returned as null, and
     * setImageBitmap then shows nothing in the slot.
     */
    public static Bitmap rotateImage(Bitmap image,float angle) {
        Matrix matrix=new Matrix();
        matrix.postRotate(angle);

        BitmapFactory.Options options= new BitmapFactory.Options();
        options.inSampleSize=4;
        if (image != null) {
            return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        } else
            return image;
    }}
