/*
 * Hosts the corrective-action stepper: Step1 (the report's work-order tasks, each given a status
 * and a note) and Step2 (vehicle condition, names and signatures, then the corrective-action PDF).
 * The steps read the "trId" (the HVI_Dashboard id) and "pdf_local_path" (the report's PDF) extras
 * from this activity's intent. Cancel on the first step closes the screen; completing is left to
 * Corrective_Action_PDF, whose dialog finishes it. Signatures are started by Step2 itself, so no
 * result is handed on.
 */
package com.sylanex.oxinspection.inspection.corrective_action;

import android.os.Bundle;

import com.sylanex.oxinspection.util.BaseActivity;
import com.stepstone.stepper.StepperLayout;

public class CorrectiveActionActivity extends BaseActivity implements StepperLayout.StepperListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StepperLayout stepper = new StepperLayout(this);
        setContentView(stepper);
        stepper.setAdapter(new ActionStepperAdapter(getSupportFragmentManager(), this));
        stepper.setListener(this);
    }

    @Override
    public void onReturn() {
        finish();
    }
}
