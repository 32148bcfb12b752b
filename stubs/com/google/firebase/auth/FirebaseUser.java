// Stand-in for Firebase Authentication: the FirebaseUser members this app calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String email;
    private final String displayName;
    private String password;

    FirebaseUser(String email, String displayName, String password) {
        this.email = email;
        this.displayName = displayName;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always succeeds at once, unlike Firebase, which can fail without a recent sign-in.
     */
    public Task<Void> updatePassword(String password) {
        this.password = password;
        return Tasks.forResult(null);
    }

    /** Deletes the account and signs it out. */
    public Task<Void> delete() {
        FirebaseAuth.getInstance().remove(this);
        return Tasks.forResult(null);
    }
}
