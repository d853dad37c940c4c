// Stand-in for the Firebase Realtime Database interface of this name (in-memory, one tree per process).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
