/*
 * Signs a user in with a Google account, passes the returned ID token to Firebase Authentication,
 * then reads the user's record under Users in the Realtime Database through a UserInfoListener,
 * which opens MainActivity. Control runs from onCreate, to a button click into signIn, to
 * onActivityResult, to firebaseAuthWithGoogle, and then to checkUser. An optional refLink extra on
 * the launching intent is cut down to a referrer uid. UserInfoListener reads that uid to give a
 * new user more coins and to call rewardReferralUser. refreshTime fills currentTime and dateAndDay
 * in the background from the server clock offset, and those strings stamp the history entries that
 * rewardReferralUser and CoinsHistory write.
 */
package com.gs.android.viewplus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {
    public GoogleSignInClient mGoogleSignInClient;
    public FloatingActionButton google;
    /**
     * Request code that signIn passes to startActivityForResult and that onActivityResult matches
     * against; as a static int with no initializer it holds 0.
     */
    public static int RC_SIGN_IN;
    public FirebaseAuth mAuth;
    public FirebaseUser mUser;
    public FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
    /**
     * Root node for user profiles; UserInfoListener writes a new user's profile map to
     * userInfo.child(uid).
     */
    public DatabaseReference userInfo = mDatabase.getReference("Users");
    /**
     * refLink is the raw intent extra; refUid is what is left after the link prefix is removed,
     * and UserInfoListener treats a non-null refUid as a referred sign-in.
     */
    public String refLink = null;
    public String refUid = null;
    public DatabaseReference refReference, taskReference;
    /**
     * Both strings stay null until the first server-offset read in refreshTime returns.
     */
    public String currentTime = null, dateAndDay = null;
    public TextView termsAndConditions;
    /**
     * Set on the first credit so that the 500-coin increment and its history entry run at most
     * once per activity instance.
     */
    public boolean isSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();
        mUser = mAuth.getCurrentUser();
        google = findViewById(R.id.google);
        termsAndConditions = findViewById(R.id.terms_and_conditions);
        String termsMessage = "■ ViewPlus will receive your Name, Email and Profile Photo. \n\n" +
                "■ Your data that will receive by ViewPlus will stored in Cloud Database to create your profile and to provide services in ViewPlus.\n\n" +
                "■ We respect your personal data. So, we don't share your data to anyone(some service providers may take some of your information).";
        termsAndConditions.setText(termsMessage);

        // Started at creation so the timestamps can be filled in while the user is still on this
        // screen.
        refreshTime();

        try {
            refLink = getIntent().getStringExtra("refLink");
            if (refLink != null) {
                String realUid = "https://app.example/?ref_uid=";
                // Every occurrence of the prefix held in realUid is removed, so a link made of
                // that prefix followed by abc123 gives refUid abc123. A link without the prefix is
                // left whole.
                refUid = refLink.replace(realUid, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        google.setOnClickListener(view -> signIn());

        // requestIdToken with the web client id is what makes account.getIdToken() return a token
        // for firebaseAuthWithGoogle; requestEmail adds the email that is stored in the profile.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    }

    @SuppressLint("SimpleDateFormat")
    private void refreshTime() {
        // .info/serverTimeOffset is a Firebase location holding the estimated difference, in
        // milliseconds, between the server clock and the local clock.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                long offset = snapshot.getValue(Long.class);
                // For example, a local time of 1,000,000 ms with an offset of -250 gives 999,750
                // ms.
                long estimateServerTimeMs = System.currentTimeMillis() + offset;

                // currentTime holds the date followed by a 12-hour time with an am/pm marker.
                // dateAndDay holds the date alone and becomes the key under DailyTasks. Both use
                // the default locale and time zone.
                currentTime = new SimpleDateFormat("dd MMM, yyyy | hh:mm aaa").format(estimateServerTimeMs);
                dateAndDay = new SimpleDateFormat("dd MMM, yyyy").format(estimateServerTimeMs);
            }

            // A cancelled read leaves both strings as they were.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Credits the referrer with 500 coins, adds a Referral Bonus entry to the referrer's coin
     * history, and records this user under the referrer's DailyTasks for the day. The refreshTime
     * call here is asynchronous, so the checks below see the values left by an earlier read.
     */
    @SuppressLint("SimpleDateFormat")
    final void rewardReferralUser(String refUid) {
        refreshTime();
        // A non-null currentTime means the same callback also set dateAndDay, so the date path is
        // complete.
        if (currentTime != null) {
            taskReference = mDatabase.getReference()
                    .child("Users/" + refUid + "/DailyTasks/" + dateAndDay);
        }
        refReference = mDatabase.getReference("Users/" + refUid);
        // The read acts as a trigger. If the referrer has no coins value, unboxing into int throws
        // NullPointerException, and the catch skips both the credit and the history entry.
        refReference.child("coins").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                databaseError.toException().printStackTrace();
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    int coins = dataSnapshot.getValue(int.class);
                    if (!isSuccess) {
                        isSuccess = true;
                        // ServerValue.increment adds on the server, so credits from other clients
                        // are not lost; for example, 1200 becomes 1700.
                        refReference.child("coins").setValue(ServerValue.increment(500));

                        // push().getKey() makes a unique, time-ordered key on the client; the key
                        // is also stored inside the entry so each record carries its own id.
                        String key = String.valueOf(refReference.child("/History/Coins").push().getKey());
                        HashMap<String, Object> history = new HashMap<>();
                        history.put("title", "Referral Bonus!");
                        history.put("coins", 500);
                        history.put("key", key);
                        history.put("status", "+");
                        history.put("time", currentTime);

                        refReference.child("/History/Coins").child(key).setValue(history);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs right away, before the coins read above returns, and writes 1 keyed by the new
        // user's uid.
        taskReference.child("refer").child(mAuth.getUid()).setValue(1);
    }

    private void signIn() {
        // Opens the Google account chooser; its result arrives in onActivityResult with the
        // request code RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Static entry point that forwards to the private signIn of the given activity.
     */
    public static void signIn(LoginActivity target, View v) {
        target.signIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the user cancels or Google sign-in fails, and
                // that case only shows a toast.
                GoogleSignInAccount account = signInTask.getResult(ApiException.class);
                firebaseAuthWithGoogle(account.getIdToken(), account);
            } catch (ApiException e) {
                Toast.makeText(this, "Sign In Failure", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(String idToken, GoogleSignInAccount account) {
        // The null second argument means only the ID token is used and no access token is passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);

        // Passing the activity ties the listener to its lifecycle, so the listener is removed when
        // the activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> {
           if (task.isSuccessful()) {
               checkUser(account);
               Toast.makeText(this, "Sign In Successful", Toast.LENGTH_SHORT).show();
           } else {
               Toast.makeText(this, "Sign In Failure!\nPlease try again.", Toast.LENGTH_SHORT).show();
           }
        });
    }

    private void checkUser(GoogleSignInAccount account) {
        // String.valueOf turns a null uid into the text null instead of throwing.
        String uid = String.valueOf(mAuth.getUid());
        mDatabase.getReference("Users/" + uid + "/uid").addListenerForSingleValueEvent(new UserInfoListener(this, uid, account));
    }

    /**
     * Writes a Sign In Bonus entry of 100 coins. A coins value of exactly 300 marks a referred
     * sign-in (100 plus 200), which adds a second entry of 200; any other value adds only the
     * first entry. UserInfoListener calls this after the profile write succeeds.
     */
    final void CoinsHistory(int coins) {
        DatabaseReference coinsHistory = mDatabase.getReference("Users/" + mAuth.getUid() + "/History/Coins");
        String key = String.valueOf(coinsHistory.push().getKey());
        HashMap<String, Object> coinsHistoryMap = new HashMap<>();
        coinsHistoryMap.put("title", "Sign In Bonus");
        coinsHistoryMap.put("coins", 100);
        coinsHistoryMap.put("key", key);
        coinsHistoryMap.put("status", "+");
        coinsHistoryMap.put("time", currentTime);
        coinsHistory.child(key).setValue(coinsHistoryMap);

        if (coins == 300) {
            key = String.valueOf(coinsHistory.push().getKey());
            HashMap<String, Object> referralCoinsHistory = new HashMap<>();
            referralCoinsHistory.put("title", "Applied refer code");
            referralCoinsHistory.put("coins", 200);
            referralCoinsHistory.put("key", key);
            referralCoinsHistory.put("status", "+");
            referralCoinsHistory.put("time", currentTime);
            coinsHistory.child(key).setValue(referralCoinsHistory);
        }
    }

    public void readMore(View view) {
        // ACTION_VIEW with an https Uri hands the privacy policy page to whatever app handles web
        // links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sample-site.example/privacy-policy.html"));
        startActivity(intent);
    }
}
