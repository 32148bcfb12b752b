// Stand-in for material-stepper: a small working replacement of the Step interface this app's step
// fragments implement.
package com.stepstone.stepper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Step {
    /** Null lets the stepper move on; an error keeps it on this step. */
    @Nullable
    VerificationError verifyStep();

    /** Called when this step has been shown. */
    void onSelected();

    /** Called with the error verifyStep returned. */
    void onError(@NonNull VerificationError error);
}
