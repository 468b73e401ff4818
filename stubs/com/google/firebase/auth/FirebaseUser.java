// Stand-in for the Firebase Auth SDK class FirebaseUser (no server here): the signed-in user, as
// read from the ID token that signed them in.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    /** null when the token had no name claim. */
    public String getDisplayName() {
        return displayName;
    }
}
