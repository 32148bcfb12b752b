/*
 * Hosts the template stepper: TemplateStep1 (title and description) and TreeChecklist (sections
 * and items). The steps read the "origin" ("new", "update" or "library") and "template_id" extras
 * from this activity's intent. Cancel on the first step closes the screen; "Save Template" on the
 * last step is finished by TreeChecklist itself. Item_Activity results (code 888) are started by
 * TreeAdapter on this activity, so they are handed on to the checklist tree.
 */
package com.sylanex.oxinspection.inspection_form;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sylanex.oxinspection.util.BaseActivity;
import com.stepstone.stepper.StepperLayout;

public class TemplateBuilderActivity extends BaseActivity implements StepperLayout.StepperListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StepperLayout stepper = new StepperLayout(this);
        setContentView(stepper);
        stepper.setAdapter(new TemplateStepperAdapter(getSupportFragmentManager(), this));
        stepper.setListener(this);
    }

    @Override
    public void onReturn() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 888) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TreeChecklist) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
