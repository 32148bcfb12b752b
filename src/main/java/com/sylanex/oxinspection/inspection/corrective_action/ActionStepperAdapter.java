/*
 * Supplies the two pages of the corrective-action stepper: Step1 at position 0 and Step2 at
 * position 1, each created with its position stored in its arguments. getViewModel gives each page
 * its title, subtitle and button labels and drawables. getCount bounds the stepper to positions 0
 * and 1. Outside that range createStep falls back to a Step1 but getViewModel throws.
 */
package com.sylanex.oxinspection.inspection.corrective_action;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.sylanex.oxinspection.R;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class ActionStepperAdapter extends AbstractFragmentStepAdapter {
    /**
     * Bundle key under which each step receives its own page position.
     */
    private static final String CURRENT_STEP_POSITION_KEY = "CURRENT_STEP_POSITION_KEY";
    private Context mContext;

    /**
     * Package-private, so only classes in this package can create it.
     */
    ActionStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        mContext = context;
    }

    @Override
    public Step createStep(int position) {
        Step step = null;
        switch (position) {
            case 0:
                Step1 step1 = new Step1();
                Bundle b1 = new Bundle();
                b1.putInt(CURRENT_STEP_POSITION_KEY, position);
                step1.setArguments(b1);
                step = step1;
                break;
            case 1:
                Step2 step2 = new Step2();
                Bundle b2 = new Bundle();
                b2.putInt(CURRENT_STEP_POSITION_KEY, position);
                step2.setArguments(b2);
                step = step2;
                break;
            // Out-of-range positions still get a Step1 page rather than null.
            default:
                Step1 stepDefault = new Step1();
                Bundle b = new Bundle();
                b.putInt(CURRENT_STEP_POSITION_KEY, position);
                stepDefault.setArguments(b);
                step = stepDefault;
        }

        return step;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, so the stepper only asks for positions 0 and 1.
        return 2;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(int position) {
        // Every page starts with the step1 title; position 1 replaces it with step2 further down.
        StepViewModel.Builder builder = new StepViewModel.Builder(context)
                .setTitle(R.string.step1);
        switch (position) {
            case 0:

                // The first page's back button is labelled cancel, while the second page's reads
                // back.
                builder.setEndButtonLabel(R.string.next)
                        .setBackButtonLabel(mContext.getString(R.string.cancel))
                        .setBackButtonVisible(true)
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setBackButtonStartDrawableResId(-1)
                        .setSubtitle(R.string.corrective_action);
                break;
            case 1:
                builder.setEndButtonLabel(R.string.proceed)
                        .setBackButtonLabel(mContext.getString(R.string.back))
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setTitle(R.string.step2)
                        .setSubtitle(R.string.signature);
                break;
            default:
                // Any position other than 0 or 1 is rejected here.
                throw new IllegalArgumentException("Unsupported position: " + position);
        }

        return builder.create();
    }
}
