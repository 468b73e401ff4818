// Stand-in for the Firebase Realtime Database SDK interface ValueEventListener (no server here):
// gets the data at a path when it is registered and after each write that touches the path.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
