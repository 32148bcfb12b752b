// Stand-in for material-stepper: a small working replacement of the AbstractFragmentStepAdapter
// members this app calls. Its pages are the step fragments, with the legacy setUserVisibleHint
// delivery the steps rely on.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter {
    protected final Context context;
    private final SparseArray<Step> steps = new SparseArray<>();

    @SuppressWarnings("deprecation")
    public AbstractFragmentStepAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;
    }

    /** A new step fragment for the page at position. */
    public abstract Step createStep(@IntRange(from = 0) int position);

    @NonNull
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        return new StepViewModel.Builder(context).create();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return (Fragment) createStep(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object step = super.instantiateItem(container, position);
        steps.put(position, (Step) step);
        return step;
    }

    /** The step at position, once the pager has made its page. */
    public Step findStep(int position) {
        return steps.get(position);
    }
}
