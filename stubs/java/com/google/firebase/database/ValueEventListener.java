// Stand-in for the Firebase Realtime Database client's ValueEventListener (com.google.firebase.database;
// the client is not served here), written for this app.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
