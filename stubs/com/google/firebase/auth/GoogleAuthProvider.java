// Stand-in for the Firebase Auth SDK class GoogleAuthProvider (no server here): wraps the ID token
// that Google sign-in returned into a credential for FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() { }

    /** The access token is not needed here: the user is read from the ID token alone. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
