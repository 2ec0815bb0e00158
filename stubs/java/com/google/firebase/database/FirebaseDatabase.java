// Stand-in for the Firebase Realtime Database client's FirebaseDatabase (com.google.firebase.database; the
// client is not served here), written for this app. It holds the whole database as an in-memory tree and
// behaves as the real client does locally: writes apply to the tree at once; value and child listeners get
// the data on registration and again after every write that changes their location; all callbacks are
// posted to the main thread. ".info/serverTimeOffset" reads 0.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every reference shares one tree and one list of registrations: register delivers the current
 * data and, when the listener is kept, stores the node it last saw; write swaps in new nodes, then
 * compares each registration's location with that stored node to choose which events to post.
 * Nothing here ever calls onCancelled, which the real client calls when a read is denied.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Node INFO = Node.of(Collections.singletonMap("serverTimeOffset", 0L));

    private Node root = Node.EMPTY;
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastRandomChars = new int[12];

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /**
     * Splits on slashes and drops empty segments without checking any characters, so paths the
     * real client rejects with a DatabaseException, such as ones containing '#', '$' or '[', are
     * accepted here.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    // For tests only: drops the whole tree and every listener (static state outlives a Robolectric test).
    public static void resetForTests() {
        synchronized (INSTANCE) {
            INSTANCE.root = Node.EMPTY;
            for (Registration registration : INSTANCE.registrations) {
                registration.removed = true;
            }
            INSTANCE.registrations.clear();
            INSTANCE.lastPushTime = 0;
        }
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    synchronized Node read(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            return INFO.at(path, 1);
        }
        return root.at(path, 0);
    }

    // 8 characters of time and 12 random ones; within one millisecond the random part counts up,
    // so later keys sort after earlier ones.
    synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandomChars[i] = random.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandomChars[i] == 63) {
                lastRandomChars[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandomChars[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
        }
        return new String(id);
    }

    // Applies the writes (path -> node) together, then raises the events they cause: child events
    // first, then value events.
    synchronized void write(List<List<String>> paths, List<Node> nodes) {
        for (int i = 0; i < paths.size(); i++) {
            Node node = nodes.get(i);
            // ServerValue.increment: the stored number plus delta, or delta where no number is stored.
            Object delta = node.child(".sv").child("increment").value;
            // Only a stored Long is added to; a stored Double gives just delta, whereas the real
            // client increments a stored double too.
            if (delta != null) {
                Object stored = root.at(paths.get(i), 0).value;
                node = Node.of(stored instanceof Long ? (Long) stored + (Long) delta : delta);
            }
            root = root.set(paths.get(i), 0, node);
        }
        List<Registration> changedValues = new ArrayList<>();
        for (Registration registration : registrations) {
            Node now = read(registration.path);
            if (now.equals(registration.last)) {
                continue;
            }
            if (registration.child) {
                raiseChildEvents(registration, new DatabaseReference(this, registration.path), registration.last, now);
            } else {
                changedValues.add(registration);
            }
            registration.last = now;
        }
        for (Registration registration : changedValues) {
            post(registration, new DatabaseReference(this, registration.path), registration.last);
        }
    }

    private void raiseChildEvents(final Registration registration, DatabaseReference ref, Node before, Node now) {
        final ChildEventListener listener = (ChildEventListener) registration.listener;
        for (Map.Entry<String, Node> entry : before.children.entrySet()) {
            if (!now.children.containsKey(entry.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(snapshot);
                    }
                });
            }
        }
        String previous = null;
        for (Map.Entry<String, Node> entry : now.children.entrySet()) {
            if (!before.children.containsKey(entry.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                final String previousChildName = previous;
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(snapshot, previousChildName);
                    }
                });
            }
            previous = entry.getKey();
        }
        previous = null;
        for (Map.Entry<String, Node> entry : now.children.entrySet()) {
            Node old = before.children.get(entry.getKey());
            if (old != null && !old.equals(entry.getValue())) {
                final DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                final String previousChildName = previous;
                post(registration, new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(snapshot, previousChildName);
                    }
                });
            }
            previous = entry.getKey();
        }
    }

    private void post(Registration registration, DatabaseReference ref, Node node) {
        final ValueEventListener listener = (ValueEventListener) registration.listener;
        final DataSnapshot snapshot = new DataSnapshot(ref, node);
        post(registration, new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private void post(final Registration registration, final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!registration.removed) {
                    event.run();
                }
            }
        });
    }

    // Delivers the current data to a new listener; keep = false for a single value event.
    synchronized void register(List<String> path, Object listener, boolean child, boolean keep) {
        Registration registration = new Registration(path, listener, child, read(path));
        DatabaseReference ref = new DatabaseReference(this, path);
        if (child) {
            raiseChildEvents(registration, ref, Node.EMPTY, registration.last);
        } else {
            post(registration, ref, registration.last);
        }
        if (keep) {
            registrations.add(registration);
        }
    }

    synchronized void unregister(List<String> path, Object listener, boolean child) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.child == child && registration.path.equals(path)) {
                registration.removed = true;
                registrations.remove(i);
            }
        }
    }

    private static final class Registration {
        final List<String> path;
        final Object listener;
        final boolean child;
        Node last;
        volatile boolean removed;

        Registration(List<String> path, Object listener, boolean child, Node last) {
            this.path = path;
            this.listener = listener;
            this.child = child;
            this.last = last;
        }
    }
}
