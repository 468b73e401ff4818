// Stand-in for the Firebase Auth SDK class AuthCredential (no server here): carries the Google ID
// token that FirebaseAuth.signInWithCredential reads the user from.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
