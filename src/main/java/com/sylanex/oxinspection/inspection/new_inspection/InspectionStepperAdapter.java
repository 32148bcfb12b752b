package com.sylanex.oxinspection.inspection.new_inspection;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;
import com.sylanex.oxinspection.R;

/**
 * The new inspection's pages: Step1 (header), Step2 (checklist), Step3 (sign-off and report).
 * Step 0's back button reads Cancel and the last step's end button generates the report.
 */
public class InspectionStepperAdapter extends AbstractFragmentStepAdapter {

    InspectionStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Step createStep(int position) {
        Step step = position == 0 ? new Step1() : position == 1 ? new Step2() : new Step3();
        Bundle b = new Bundle();
        b.putInt("CURRENT_STEP_POSITION_KEY", position);
        ((Fragment) step).setArguments(b);
        return step;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        int[] titles = {R.string.step1, R.string.step2, R.string.step3};
        int[] subtitles = {R.string.inspection_details, R.string.checklist, R.string.signature};
        return new StepViewModel.Builder(context)
                .setTitle(titles[position])
                .setSubtitle(subtitles[position])
                .setEndButtonLabel(position == 2 ? R.string.generate_report : R.string.next)
                .setBackButtonLabel(context.getString(position == 0 ? R.string.cancel : R.string.back))
                .setBackButtonStartDrawableResId(R.drawable.ic_back)
                .setNextButtonEndDrawableResId(R.drawable.ic_next)
                .create();
    }
}
