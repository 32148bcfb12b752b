// Stand-in for material-stepper: a small working replacement of the VerificationError this app's
// steps return from verifyStep.
package com.stepstone.stepper;

public class VerificationError {
    public VerificationError(String errorMessage) {
    }
}
