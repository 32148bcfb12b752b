// Stand-in for Firebase Authentication: the result type of a sign-in (the app reads nothing from it).
package com.google.firebase.auth;

public interface AuthResult {
}
