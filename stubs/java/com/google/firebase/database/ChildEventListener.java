// Stand-in for the Firebase Realtime Database client's ChildEventListener (com.google.firebase.database;
// the client is not served here), written for this app and FirebaseUI's FirebaseArray.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
