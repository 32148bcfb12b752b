package com.sylanex.oxinspection.inspection.new_inspection;

import android.os.Bundle;
import android.widget.EditText;

import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.util.BaseActivity;

/**
 * Edits the note of one answered checklist item ("id") of a draft inspection ("inspection_id").
 * Done saves it, an empty text clearing the note, and answers RESULT_OK; Cancel changes nothing.
 */
public class Note_Activity extends BaseActivity {

    private EditText et_note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_dialog_activity);
        getSupportActionBar().setTitle(getIntent().getStringExtra("checklist"));
        et_note = findViewById(R.id.et_note);
        if ("update".equals(getIntent().getStringExtra("type"))) {
            et_note.setText(getIntent().getStringExtra("note"));
        }
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
        findViewById(R.id.done).setOnClickListener(v -> {
            new DraftDB(this).updateInspectionNote(getIntent().getStringExtra("inspection_id"),
                    getIntent().getStringExtra("id"), et_note.getText().toString().trim());
            setResult(RESULT_OK);
            finish();
        });
    }
}
