// Stand-in for Firebase Authentication: the GoogleAuthProvider member this app calls.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
