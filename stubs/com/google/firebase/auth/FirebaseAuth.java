// Stand-in for Firebase Authentication (not served by any registry here): a small working
// replacement of the FirebaseAuth members this app calls. Accounts are kept by e-mail in this
// process; a second account for an e-mail fails, as the service does. Answers are Play services Tasks.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        return signIn(new FirebaseUser(email, null, password));
    }

    /** Signs in with the Google account named in the credential's ID token, creating it on first use. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String payload = credential.idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), "UTF-8"));
            String email = claims.getString("email");
            FirebaseUser user = accounts.get(email);
            return signIn(user != null ? user : new FirebaseUser(email, claims.optString("name", null), null));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        accounts.put(user.getEmail(), user);
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
        });
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    synchronized void remove(FirebaseUser user) {
        accounts.remove(user.getEmail());
        if (currentUser == user) {
            currentUser = null;
        }
    }
}
