// Stand-in for the Firebase Realtime Database SDK class DatabaseError (no server here): the
// message of a failed read. Nothing in the in-memory tree fails, so nothing creates one yet.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
