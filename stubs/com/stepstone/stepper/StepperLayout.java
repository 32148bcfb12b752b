// Stand-in for material-stepper: a small working replacement of the StepperLayout a host shows. It
// is built in code (no resources): the current step's title line, a pager of the step fragments
// that only the buttons move, and a bar with the back and next/complete buttons labelled from the
// step's view model.
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class StepperLayout extends LinearLayout {

    /** What the host hears from the stepper. */
    public interface StepperListener {
        /** Back was pressed on the first step. */
        void onReturn();
    }

    private final TextView title;
    private final ViewPager pager;
    private final Button backButton;
    private final Button nextButton;
    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        addView(title);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        // The fragment pages need their container to have an id, and a step's neighbours must be
        // made before it is shown (Step2/Step3 use their views in setUserVisibleHint).
        pager.setId(View.generateViewId());
        pager.setOffscreenPageLimit(1);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        backButton = new Button(context);
        backButton.setTag("back");
        backButton.setOnClickListener(v -> onBackClicked());
        bar.addView(backButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nextButton = new Button(context);
        nextButton.setTag("next");
        nextButton.setOnClickListener(v -> proceed());
        bar.addView(nextButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        showLabels(pager.getCurrentItem());
    }

    public void setListener(StepperListener listener) {
        this.listener = listener;
    }

    /** What next/complete does: verify the current step, then move on if a step follows. */
    public void proceed() {
        int position = pager.getCurrentItem();
        Step step = adapter.findStep(position);
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
        } else if (position < adapter.getCount() - 1) {
            select(position + 1);
        }
    }

    /** What back does: return from the first step, else go to the previous step unverified. */
    public void onBackClicked() {
        int position = pager.getCurrentItem();
        if (position == 0) {
            listener.onReturn();
        } else {
            select(position - 1);
        }
    }

    private void select(int position) {
        pager.setCurrentItem(position, false);
        showLabels(position);
        adapter.findStep(position).onSelected();
    }

    private void showLabels(int position) {
        StepViewModel model = adapter.getViewModel(position);
        title.setText(model.getSubtitle() == null ? model.getTitle()
                : model.getTitle() + ": " + model.getSubtitle());
        backButton.setText(model.getBackButtonLabel());
        backButton.setVisibility(model.isBackButtonVisible() ? VISIBLE : INVISIBLE);
        backButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                model.getBackButtonStartDrawableResId(), 0, 0, 0);
        nextButton.setText(model.getEndButtonLabel());
        nextButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, model.getNextButtonEndDrawableResId(), 0);
    }
}
