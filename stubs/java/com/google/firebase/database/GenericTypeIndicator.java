// Stand-in for the Firebase Realtime Database client's GenericTypeIndicator (com.google.firebase.database;
// the client is not served here), written for this app. A direct anonymous subclass names the type that
// DataSnapshot.getValue(GenericTypeIndicator) returns.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
