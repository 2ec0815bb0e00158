// Stand-in for the Firebase Realtime Database client's Query (com.google.firebase.database; the client is
// not served here), written for this app and FirebaseUI's FirebaseArray: a location that listeners attach to.
// Children are always in key order.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(path, listener, false, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(path, listener, false, false);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(path, listener, true, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(path, listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(path, listener, true);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }
}
