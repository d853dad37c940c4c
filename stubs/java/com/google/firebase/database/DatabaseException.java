// Stand-in for the Firebase Realtime Database class of this name (in-memory, one tree per process).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
