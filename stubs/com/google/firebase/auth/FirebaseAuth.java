// Stand-in for the Firebase Auth SDK class FirebaseAuth (no server here): keeps the signed-in
// user of this process. Signing in with a Google credential takes the user's uid and name from the
// claims of the Google ID token (sub, name); the token's signature is not checked.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() { }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** null until a sign-in succeeds, and again after signOut. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Fails, signing nobody in, when the ID token can't be read or has no sub claim. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        try {
            user = userFromIdToken(credential.idToken);
        } catch (IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(new AuthResult(user));
    }

    // The token is a JWT, header.payload.signature, whose payload is base64url-encoded JSON.
    private static FirebaseUser userFromIdToken(String idToken) {
        String[] parts = idToken == null ? new String[0] : idToken.split("\\.", -1);
        if (parts.length != 3) throw new IllegalArgumentException("The ID token is not a JWT");
        try {
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            String uid = claims.isNull("sub") ? "" : claims.getString("sub");
            if (uid.isEmpty()) throw new IllegalArgumentException("The ID token has no sub claim");
            return new FirebaseUser(uid, claims.isNull("name") ? null : claims.getString("name"));
        } catch (JSONException e) {
            throw new IllegalArgumentException("The ID token's payload is not JSON", e);
        }
    }
}
