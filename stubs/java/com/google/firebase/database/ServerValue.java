// Stand-in for the Firebase Realtime Database client's ServerValue (com.google.firebase.database; the
// client is not served here), written for this app: increment(delta) is a placeholder value that the
// write replaces with the number stored at its location plus delta.
package com.google.firebase.database;

import java.util.Collections;

public class ServerValue {
    public static Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }
}
