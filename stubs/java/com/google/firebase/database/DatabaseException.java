// Stand-in for the Firebase Realtime Database client's DatabaseException (com.google.firebase.database;
// the client is not served here), written for this app.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
