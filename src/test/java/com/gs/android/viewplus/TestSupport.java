package com.gs.android.viewplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;


import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** Shared set-up for the tests: clean stand-ins, a signed-in user, database writes, network state. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-ins keep static state across tests in one sandbox. */
    public static void reset() {
        FirebaseDatabase.resetForTests();
        FirebaseDynamicLinks.resetForTests();
        FirebaseAuth.getInstance().signOut();
    }

    /** A Google ID token (JWT) whose payload names the user. */
    public static String idToken(String uid, String name, String email) {
        String payload = "{\"sub\":\"" + uid + "\",\"name\":\"" + name + "\",\"email\":\"" + email
                + "\",\"picture\":\"https://photos.example/" + uid + ".png\"}";
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), flags) + ".sig";
    }

    /** Signs uid in through the Auth stand-in and gives it a Users record with coins. */
    public static void signIn(String uid, int coins) {
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(idToken(uid, "Test User", uid + "@mail.example"), null));
        ref("Users/" + uid + "/uid").setValue(uid);
        ref("Users/" + uid + "/coins").setValue(coins);
        idle();
    }

    public static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The data at path, read once as the app reads it. */
    public static DataSnapshot read(String path) {
        DataSnapshot[] result = new DataSnapshot[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes Wi-Fi and mobile data away, as NetworkUtils reads them. */
    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
