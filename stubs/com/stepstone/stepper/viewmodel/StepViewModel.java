// Stand-in for material-stepper: a small working replacement of the StepViewModel members this app
// calls (a step's title, subtitle, button labels, back visibility and button icons).
package com.stepstone.stepper.viewmodel;

import android.content.Context;

import androidx.annotation.StringRes;

public class StepViewModel {
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence endButtonLabel;
    private CharSequence backButtonLabel;
    private boolean backButtonVisible = true;
    /**
     * Both icon ids start at 0, so a step that never sets an icon gets none in this stub, unlike
     * material-stepper, whose default model shows chevron icons on the back and next buttons.
     */
    private int backButtonStartDrawableResId;
    private int nextButtonEndDrawableResId;

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    public CharSequence getBackButtonLabel() {
        return backButtonLabel;
    }

    public boolean isBackButtonVisible() {
        return backButtonVisible;
    }

    /** 0 when the back button has no icon. */
    public int getBackButtonStartDrawableResId() {
        return backButtonStartDrawableResId;
    }

    /** 0 when the next button has no icon. */
    public int getNextButtonEndDrawableResId() {
        return nextButtonEndDrawableResId;
    }

    public static class Builder {
        private final Context context;
        private final StepViewModel model = new StepViewModel();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(@StringRes int titleId) {
            model.title = context.getString(titleId);
            return this;
        }

        public Builder setSubtitle(@StringRes int subtitleId) {
            return setSubtitle(context.getString(subtitleId));
        }

        public Builder setSubtitle(CharSequence subtitle) {
            model.subtitle = subtitle;
            return this;
        }

        public Builder setEndButtonLabel(@StringRes int labelId) {
            return setEndButtonLabel(context.getString(labelId));
        }

        public Builder setEndButtonLabel(CharSequence label) {
            model.endButtonLabel = label;
            return this;
        }

        public Builder setBackButtonLabel(CharSequence label) {
            model.backButtonLabel = label;
            return this;
        }

        public Builder setBackButtonVisible(boolean visible) {
            model.backButtonVisible = visible;
            return this;
        }

        /** -1 means no icon. */
        public Builder setBackButtonStartDrawableResId(int resId) {
            model.backButtonStartDrawableResId = Math.max(resId, 0);
            return this;
        }

        /** -1 means no icon. */
        public Builder setNextButtonEndDrawableResId(int resId) {
            model.nextButtonEndDrawableResId = Math.max(resId, 0);
            return this;
        }

        /**
         * This returns the builder's single model, so builder calls made after create still change
         * it, unlike material-stepper, which builds a new model on each create.
         */
        public StepViewModel create() {
            return model;
        }
    }
}
