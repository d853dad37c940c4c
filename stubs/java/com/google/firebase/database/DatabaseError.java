// Stand-in for the Firebase Realtime Database class of this name (in-memory, one tree per process).
// Nothing here is ever cancelled, so no instance is made; the class exists for onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }

    public DatabaseException toException() {
        return new DatabaseException("Database error");
    }
}
