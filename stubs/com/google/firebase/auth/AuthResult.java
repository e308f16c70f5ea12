// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth is not served here): the user a sign-in
// of the stand-in FirebaseAuth signed in.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser mUser;

    AuthResult(FirebaseUser user) {
        mUser = user;
    }

    public FirebaseUser getUser() {
        return mUser;
    }
}
