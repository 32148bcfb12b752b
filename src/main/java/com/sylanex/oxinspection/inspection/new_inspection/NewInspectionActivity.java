package com.sylanex.oxinspection.inspection.new_inspection;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.stepstone.stepper.StepperLayout;
import com.sylanex.oxinspection.FragmentTemplate;
import com.sylanex.oxinspection.util.BaseActivity;

/**
 * Hosts the three inspection steps. Step1 reads the starter's extras (origin, template_id,
 * template_name, inspection_id) from this activity's intent; without a form the template list
 * comes first. The report dialog that Step3 opens finishes the activity, so completing does
 * nothing here.
 */
public class NewInspectionActivity extends BaseActivity implements StepperLayout.StepperListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened with no form and not for a draft: the user picks the form first from the template
        // list.
        if (getIntent().getStringExtra("template_id") == null && !"draft".equals(getIntent().getStringExtra("origin"))) {
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new FragmentTemplate()).commit();
            }
            return;
        }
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

    /** The template list's tap opens the inspection with the picked form, in this screen's place. */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (fragment instanceof FragmentTemplate) {
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            finish();
        } else {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
        }
    }

    @Override
    public void onReturn() {
        finish();
    }
}
