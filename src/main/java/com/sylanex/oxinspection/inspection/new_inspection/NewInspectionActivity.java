package com.sylanex.oxinspection.inspection.new_inspection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.sylanex.oxinspection.util.BaseActivity;

/**
 * Hosts the three inspection steps. Step1 reads the starter's extras (origin, template_id,
 * template_name, inspection_id) from this activity's intent. The report dialog that Step3 opens
 * finishes the activity, so completing does nothing here.
 */
public class NewInspectionActivity extends BaseActivity implements StepperLayout.StepperListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StepperLayout stepper = new StepperLayout(this);
        setContentView(stepper);
        stepper.setAdapter(new InspectionStepperAdapter(getSupportFragmentManager(), this));
        stepper.setListener(this);
    }

    /**
     * Results that adapters and GeoLocation start on this activity: 55 (location settings) for
     * Step1, 888 (photos) and 999 (note) for Step2. Results the steps start themselves already
     * reach them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 55 || requestCode == 888 || requestCode == 999) {
            for (Fragment step : getSupportFragmentManager().getFragments()) {
                if (requestCode == 55 ? step instanceof Step1 : step instanceof Step2) {
                    step.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onCompleted(View completeButton) {
    }

    @Override
    public void onError(VerificationError verificationError) {
    }

    @Override
    public void onStepSelected(int newStepPosition) {
    }

    @Override
    public void onReturn() {
        finish();
    }
}
