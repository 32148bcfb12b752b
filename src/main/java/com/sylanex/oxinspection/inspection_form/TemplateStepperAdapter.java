/*
 * Supplies the two pages of the template stepper: TemplateStep1 for the title and TreeChecklist
 * for the items. Each page receives its position in an arguments bundle under
 * "CURRENT_STEP_POSITION_KEY". getViewModel sets each page's titles and button labels, so step 0's
 * back button reads Cancel and step 1's next button reads Save Template.
 */
package com.sylanex.oxinspection.inspection_form;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.sylanex.oxinspection.R;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class TemplateStepperAdapter extends AbstractFragmentStepAdapter {
    /**
     * Used for the string lookups in the back-button labels; the builder itself uses the base
     * class's context.
     */
    private Context mContext;

    TemplateStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        mContext = context;
    }

    @Override
    public Step createStep(int position) {

        switch (position) {
            case 0: {
                final TemplateStep1 step = new TemplateStep1();
                Bundle b = new Bundle();
                b.putInt("CURRENT_STEP_POSITION_KEY", position);
                step.setArguments(b);
                return step;
            }
            case 1: {
                TreeChecklist step = new TreeChecklist();
                Bundle b = new Bundle();
                b.putInt("CURRENT_STEP_POSITION_KEY", position);
                step.setArguments(b);
                return step;
            }
             // Any position beyond 1 also gets a TemplateStep1, but getCount limits the stepper to
             // positions 0 and 1.
             default:
            {
                final TemplateStep1 step1 = new TemplateStep1();
                Bundle b = new Bundle();
                b.putInt("CURRENT_STEP_POSITION_KEY", position);
                step1.setArguments(b);
                return step1;
            }

        }
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in createStep and getViewModel, and getViewModel
        // throws for any position above 1.
        return 2;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        // Every step starts with the step1 title, and position 1 replaces it with step2.
        StepViewModel.Builder builder = new StepViewModel.Builder(context)
                .setTitle(R.string.step1);//can be a CharSequence instead
        switch (position) {
            case 0:
                // Only step 0 turns on the back button explicitly, and its label is the cancel
                // string.
                builder
                        .setEndButtonLabel(R.string.next)
                        .setBackButtonVisible(true)
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setBackButtonLabel(mContext.getString(R.string.cancel))
                        .setSubtitle("Template Title");
                break;
            case 1:
                builder
                        .setTitle(R.string.step2)
                        .setEndButtonLabel("Save Template")
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setBackButtonLabel(mContext.getString(R.string.back))
                        .setSubtitle("Add Inspection Items");
                break;
            default:
                throw new IllegalArgumentException("Unsupported position: " + position);
        }
        return builder
                .create();
    }

}
