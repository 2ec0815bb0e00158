// Stand-in for the Firebase Realtime Database client's DatabaseReference (com.google.firebase.database; the
// client is not served here), written for this app: a path in the in-memory tree, for reads and writes.
// Writes apply at once and return a completed Task.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(database, childPath);
    }

    public DatabaseReference push() {
        return child(database.nextPushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonList(path), Collections.singletonList(Node.of(value)));
        return Tasks.forResult(null);
    }

    // Keys are paths relative to this location; all of them change together.
    public Task<Void> updateChildren(Map<String, Object> update) {
        List<List<String>> paths = new ArrayList<>();
        List<Node> nodes = new ArrayList<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            paths.add(child(entry.getKey()).path);
            nodes.add(Node.of(entry.getValue()));
        }
        database.write(paths, nodes);
        return Tasks.forResult(null);
    }
}
