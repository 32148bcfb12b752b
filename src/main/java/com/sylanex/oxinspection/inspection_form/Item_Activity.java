/*
 * Lets a user add, edit or delete one inspection item inside a template section, and stores it
 * through ChecklistDB3 as an HVI_Checklist3 row. onCreate reads the template_id, section_id and
 * "type" extras. For "update" it loads the row named by the "id" extra, fills the form and shows
 * the panel for its stored data type; otherwise it prefills the sort order with the section's item
 * count plus one. The data_type field is shared state: the checkboxes in selectInputType write it
 * and reveal one type panel, and the done handler copies it into the saved object. The two
 * microphone buttons start speech recognition with request codes 111 and 222, and onActivityResult
 * routes each result to the item or instruction field.
 */
package com.sylanex.oxinspection.inspection_form;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.ChecklistDB3;
import com.sylanex.oxinspection.util.BaseActivity;
import com.sylanex.oxinspection.util.LineEdittext;
import com.sylanex.oxinspection.util.SharedValue;

import java.util.ArrayList;
import java.util.Locale;

public class Item_Activity extends BaseActivity {

    /**
     * et1 holds the item text and et2 the instruction; both can receive appended speech results.
     */
    LineEdittext et1, et2;
    /**
     * et3 holds the sort order, which is parsed as an int on save; range1 and range2 are the min
     * and max, read only when data_type is "4".
     */
    EditText et3, range1, range2;
    CheckBox chk;
    MaterialButton delete, done, cancel;
    /**
     * Answer-type panels; hideType and the checkbox handlers hide all seven before showing the one
     * that matches data_type.
     */
    LinearLayout type1, type2, type3, type4, type5, type6, type7;

    /**
     * data_type starts at "1", so a new item saved without opening the type dialog is stored as
     * type "1"; template_id and section_id are saved as the group and subgroup ids.
     */
    String section_id, data_type = "1", template_id;
    /**
     * These are rebound every time selectInputType inflates its dialog, so unChecked acts on the
     * most recently shown dialog's boxes and needs that dialog to have been built first.
     */
    CheckBox chk1, chk2, chk3, chk4, chk5, chk6, chk7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checklist_add_update);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        range1 = findViewById(R.id.range1);
        range2 = findViewById(R.id.range2);
        chk = findViewById(R.id.chk);
        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        type3 = findViewById(R.id.type3);
        type4 = findViewById(R.id.type4);
        type5 = findViewById(R.id.type5);
        type6 = findViewById(R.id.type6);
        type7 = findViewById(R.id.type7);
        LinearLayout additional_layout = findViewById(R.id.additional_layout);
        ImageView additional_collapse = findViewById(R.id.additional_collapse);

        // Tapping the arrow collapses the additional section if it is showing, and otherwise
        // expands it, both animated.
        additional_collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (additional_layout.getVisibility() == View.VISIBLE) collapse(additional_layout);
                else expand(additional_layout);
            }
        });

        delete = findViewById(R.id.delete);
        done = findViewById(R.id.done);
        cancel = findViewById(R.id.cancel);

        template_id = getIntent().getStringExtra("template_id");
        section_id = getIntent().getStringExtra("section_id");

        ImageView input_type = findViewById(R.id.input_type);
        input_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectInputType();
            }
        });

        ImageView mic1 = findViewById(R.id.mic1);
        mic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 111 sends the recognised text to et1; 222 below sends it to et2.
                startSpeechToText(111);
            }
        });

        ImageView mic2 = findViewById(R.id.mic2);
        mic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpeechToText(222);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String item = et1.getText().toString().trim();
                String instruction = et2.getText().toString().trim();
                String sort = et3.getText().toString().trim();
                String r1 = range1.getText().toString();
                String r2 = range2.getText().toString();
                // Checks run in order (item text, then sort order), and each failure shows an
                // alert and returns before anything is written.
                if (item.isEmpty()) {
                    alertDialog("Inspection item is empty");
                    return;
                }

                if (sort.isEmpty()) {
                    alertDialog("Sort order is empty");
                    return;
                }

                SharedValue shared = new SharedValue(Item_Activity.this);
                // String concatenation below turns a missing email into the text "null".
                String userEmail = shared.getValue("userEmail", null);

                // The required flag is stored as the string "1" or "0", which is the form that
                // onCreate compares against when reloading.
                String required = chk.isChecked() ? "1" : "0";

                HVI_Checklist3 obj = new HVI_Checklist3();
                obj.setUser_email("" + userEmail);
                obj.setGroup_id("" + template_id);
                obj.setSubgroup_id("" + section_id);
                obj.setChecklist("" + item);
                obj.setSort_order(Integer.parseInt(sort));
                obj.setData_type(data_type);
                obj.setRequired(required);
                obj.setInstruction(instruction);
                // Only type "4" keeps a range, stored as "min-max": for example r1 "10" and r2
                // "50" give "10-50", which the update branch of onCreate splits back apart. Every
                // other type stores an empty range. These checks come before any database call, so
                // an empty bound leaves nothing saved.
                if (data_type.equals("4")) {
                    if (r1.isEmpty()) {
                        alertDialog("Min Range is empty");
                        return;
                    } else if (r2.isEmpty()) {
                        alertDialog("Max Range is empty");
                        return;
                    } else obj.setRange(r1 + "-" + r2);
                } else obj.setRange("");

                obj.setInstruction_link("");

                ChecklistDB3 db = new ChecklistDB3(Item_Activity.this);
                // The "type" extra chooses the path: "update" overwrites the row with the "id"
                // extra and closes with RESULT_OK, and any other value inserts a new row.
                if (getIntent().getStringExtra("type").equals("update")) {
                    obj.setmId(getIntent().getStringExtra("id"));
                    db.update(obj);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    db.insert(obj);
                    // After an insert the screen stays open and asks whether to add another item.
                    // RESULT_OK is set only when the user answers No.
                    MaterialAlertDialogBuilder confirm = new MaterialAlertDialogBuilder(Item_Activity.this);
                    String strMessage = "Inspection item saved.\nDo you want to add another inspection item?";
                    confirm.setMessage(strMessage);
                    confirm.setTitle(R.string.information);
                    confirm.setIcon(R.drawable.ic_success_alert);
                    confirm.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Yes clears only the text fields, so data_type, the required box and
                            // the range values carry over to the next item.
                            et1.setText("");
                            et2.setText("");

                            ChecklistDB3 db = new ChecklistDB3(Item_Activity.this);
                            // The count is re-read after the insert, so a section that now has 3
                            // items gets the sort order 4.
                            int count = db.getChecklist(template_id, section_id).size();
                            et3.setText("" + (count + 1));
                        }
                    });
                    confirm.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                    confirm.show();
                }
            }
        });


        // Update mode shows the delete button and fills the form from the stored row.
        if (getIntent().getStringExtra("type").equals("update")) {
            delete.setVisibility(View.VISIBLE);
            final String mId = getIntent().getStringExtra("id");
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChecklistDB3 db = new ChecklistDB3(Item_Activity.this);
                    // Deletes the row by id, then returns RESULT_OK so the caller can refresh.
                    db.delete(mId);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

            ChecklistDB3 db = new ChecklistDB3(this);
            HVI_Checklist3 model = db.getChecklistModel(mId);
            et1.setText(model.getChecklist());
            et2.setText(model.getInstruction());
            et3.setText("" + model.getSort_order());
            if (model.getRequired().equals("1")) chk.setChecked(true);
            // All panels are hidden first, so only the stored type's panel is visible afterwards.
            hideType();
            data_type = model.getData_type();
            if (data_type.equals("1")) type1.setVisibility(View.VISIBLE);
            else if (data_type.equals("3")) type3.setVisibility(View.VISIBLE);
            else if (data_type.equals("4")) {
                type4.setVisibility(View.VISIBLE);
                String range = model.getRange();
                // Reverses the "min-max" format that is built on save: "10-50" gives "10" and
                // "50".
                String[] split = range.split("-");
                range1.setText(split[0]);
                range2.setText(split[1]);
            } else if (data_type.equals("7")) type7.setVisibility(View.VISIBLE);
            else if (data_type.equals("2")) type2.setVisibility(View.VISIBLE);
            else if (data_type.equals("5")) type5.setVisibility(View.VISIBLE);
            else if (data_type.equals("6")) type6.setVisibility(View.VISIBLE);
        } else {
            // New item: the default sort order is one past the current count, so a section with 5
            // items starts at 6.
            ChecklistDB3 db = new ChecklistDB3(this);
            int count = db.getChecklist(template_id, section_id).size();
            et3.setText("" + (count + 1));
        }
    }

    /**
     * Shows a dialog with seven checkboxes, ticks the one that matches data_type, and changes
     * data_type as soon as a box is tapped; Close only dismisses the dialog. The box order differs
     * from the code order: chk1 maps to "1", chk2 to "3", chk3 to "4", chk4 to "7", chk5 to "2",
     * chk6 to "5" and chk7 to "6".
     */
    private void selectInputType() {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Item_Activity.this);
        // Not cancelable, so the dialog can only be dismissed with the Close button.
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        final View dialog = inflater.inflate(R.layout.checklist_input_type, null);
        builder.setView(dialog);

        chk1 = dialog.findViewById(R.id.chk1);
        chk2 = dialog.findViewById(R.id.chk2);
        chk3 = dialog.findViewById(R.id.chk3);
        chk4 = dialog.findViewById(R.id.chk4);
        chk5 = dialog.findViewById(R.id.chk5);
        chk6 = dialog.findViewById(R.id.chk6);
        chk7 = dialog.findViewById(R.id.chk7);

        // All boxes are cleared before the current type is ticked, so exactly one starts checked
        // when data_type is one of the seven codes.
        chk1.setChecked(false);
        chk2.setChecked(false);
        chk3.setChecked(false);
        chk4.setChecked(false);
        chk5.setChecked(false);
        chk6.setChecked(false);
        chk7.setChecked(false);
        if (data_type.equals("1")) chk1.setChecked(true);
        else if (data_type.equals("3")) chk2.setChecked(true);
        else if (data_type.equals("4")) chk3.setChecked(true);
        else if (data_type.equals("7")) chk4.setChecked(true);
        else if (data_type.equals("2")) chk5.setChecked(true);
        else if (data_type.equals("5")) chk6.setChecked(true);
        else if (data_type.equals("6")) chk7.setChecked(true);

        // Each handler clears every box and panel through unChecked, then re-checks the tapped
        // box. This makes the group act like radio buttons, even when the user taps a box that is
        // already checked, which a CheckBox would otherwise toggle off.
        chk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unChecked();
                chk1.setChecked(true);
                data_type = "1";
                type1.setVisibility(View.VISIBLE);
            }
        });

        chk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unChecked();
                chk2.setChecked(true);
                data_type = "3";
                type3.setVisibility(View.VISIBLE);
            }
        });

        chk3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unChecked();
                chk3.setChecked(true);
                data_type = "4";
                type4.setVisibility(View.VISIBLE);
            }
        });

        chk4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unChecked();
                chk4.setChecked(true);
                data_type = "7";
                type7.setVisibility(View.VISIBLE);
            }
        });

        chk5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unChecked();
                chk5.setChecked(true);
                data_type = "2";
                type2.setVisibility(View.VISIBLE);
            }
        });

        chk6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unChecked();
                chk6.setChecked(true);
                data_type = "5";
                type5.setVisibility(View.VISIBLE);
            }
        });

        chk7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unChecked();
                chk7.setChecked(true);
                data_type = "6";
                type6.setVisibility(View.VISIBLE);
            }
        });

        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keeps the soft keyboard hidden when the user returns to the form.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Resets the dialog's checkboxes and hides every type panel; the chk fields must already be
     * bound by selectInputType.
     */
    private void unChecked() {
        chk1.setChecked(false);
        chk2.setChecked(false);
        chk3.setChecked(false);
        chk4.setChecked(false);
        chk5.setChecked(false);
        chk6.setChecked(false);
        chk7.setChecked(false);
        hideType();
    }

    /**
     * Hides all seven answer-type panels, leaving the caller to show the one it needs.
     */
    private void hideType() {
        type1.setVisibility(View.GONE);
        type2.setVisibility(View.GONE);
        type3.setVisibility(View.GONE);
        type4.setVisibility(View.GONE);
        type5.setVisibility(View.GONE);
        type6.setVisibility(View.GONE);
        type7.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Appends the first recognition result after a space and puts the cursor at the end:
        // "Brake" plus "pads" gives "Brake pads", and an empty field gives " pads".
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String firstWord = result.get(0);
                String old = et1.getText().toString();
                et1.setText(old + " " + firstWord);
                et1.setSelection(et1.length());
            }
        }

        // Same handling as above, but for the instruction field et2.
        if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String firstWord = result.get(0);
                String old = et2.getText().toString();
                et2.setText(old + " " + firstWord);
                et2.setSelection(et2.length());
            }
        }
    }

    /**
     * Shows a single-button alert carrying msg; the validation steps in the done handler rely on
     * it to report the first problem found.
     */
    private void alertDialog(String msg) {
        MaterialAlertDialogBuilder confirm = new MaterialAlertDialogBuilder(Item_Activity.this);
        confirm.setMessage(msg);
        confirm.setTitle(R.string.alert);
        confirm.setIcon(R.drawable.ic_failed_alert);
        confirm.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        confirm.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen without setting a result, the same as Cancel.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks a speech recogniser for free-form text in the device's default locale, and returns the
     * result to onActivityResult under the given code. If no app handles the request, a short
     * toast is shown instead.
     */
    private void startSpeechToText(int code) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.Speak_somthing));
        try {
            startActivityForResult(intent, code);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, R.string.speech_notsupported, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Measures the view to find its full height, then grows it from 1 pixel to that height over
     * 600 ms. For example, with a target of 300 the view is 150 at the halfway point. The final
     * frame switches to WRAP_CONTENT so that later content changes can still resize the view.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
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
     * Shrinks the view from its current measured height to zero over 600 ms and sets it to GONE on
     * the last frame. For example, 300 becomes 225 at a quarter of the way through. The leftover
     * small height is reset by expand, which always starts again from 1.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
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
}
