package com.sylanex.oxinspection.inspection.new_inspection;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.Toast;

import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.util.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits the note of one answered checklist item ("id") of a draft inspection ("inspection_id").
 * Done saves it, an empty text clearing the note, and answers RESULT_OK; Cancel changes nothing.
 * The microphone adds spoken text.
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
        findViewById(R.id.mic).setOnClickListener(v -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.Speak_somthing));
            try {
                startActivityForResult(intent, 111);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.speech_notsupported, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            et_note.append(" " + result.get(0));
        }
    }
}
