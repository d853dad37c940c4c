// Stand-in for the Firebase Realtime Database class of this name (in-memory, one tree per process).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference((path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.getInstance().pushKey());
    }

    /**
     * Unlike Firebase, whose Task completes only after the server confirms, this returns a Task
     * that is already complete.
     */
    public Task<Void> setValue(Object value) {
        return FirebaseDatabase.getInstance().write(path, value);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && path.equals(((DatabaseReference) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
