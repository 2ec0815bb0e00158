// Stand-in for the Firebase Realtime Database client's DatabaseError (com.google.firebase.database;
// the client is not served here), written for this app and FirebaseUI Database.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError("There was an exception while performing the request: " + e.getMessage());
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
