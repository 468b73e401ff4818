// Stand-in for the Firebase Realtime Database SDK class DatabaseReference (no server here): a
// path into the in-memory tree of FirebaseDatabase, for writing a value or listening to it.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The path may hold several keys separated by "/". */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** Replaces the value here; null removes it. */
    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Tasks.forResult(null);
    }

    /** The listener gets the current data now and again after every write at, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** The listener gets the current data once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(listener, path);
    }

    /** The listener gets nothing after this. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
