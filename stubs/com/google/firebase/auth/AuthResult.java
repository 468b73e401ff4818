// Stand-in for the Firebase Auth SDK class AuthResult (no server here): the outcome of a sign-in,
// holding the user it signed in.
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
