/*
 * Handles the single read of Users/<uid>/uid that LoginActivity.checkUser starts, and decides
 * between a first sign-in and a returning user. For a new user it writes a profile with starting
 * coins, logs the bonus history once that write succeeds, and credits a referrer if LoginActivity
 * captured one. Each path without an error then opens MainActivity and closes the login screen. A
 * failed read or an exception signs the user out.
 */
package com.gs.android.viewplus;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class UserInfoListener implements ValueEventListener {
    private final String uid;
    private final GoogleSignInAccount account;
    private final LoginActivity loginActivity;

    public UserInfoListener(LoginActivity loginActivity, String uid, GoogleSignInAccount account) {
        this.loginActivity = loginActivity;
        this.uid = uid;
        this.account = account;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // A missing node gives null, and uid.equals(null) is false. A stored uid that differs from
        // this one also takes the new-user branch and overwrites the profile.
        String userId = snapshot.getValue(String.class);

        // A user seen for the first time has no stored uid yet
        if (!uid.equals(userId)) {
            try {
                HashMap<String, Object> userInfoMap = new HashMap<>();
                userInfoMap.put("uid", uid);
                userInfoMap.put("displayName", String.valueOf(account.getDisplayName()));
                userInfoMap.put("email", String.valueOf(account.getEmail()));
                userInfoMap.put("photoUrl", String.valueOf(account.getPhotoUrl()));
                // 300 means 100 for signing in plus 200 for the applied code; CoinsHistory relies
                // on this exact value.
                userInfoMap.put("coins", loginActivity.refUid != null ? 300 : 100);
                // setValue replaces the whole Users/<uid> node. The history is written only after
                // the write succeeds, and the stored value is read back through its text form, so
                // 300 becomes "300" and then 300.
                loginActivity.userInfo.child(uid).setValue(userInfoMap).addOnSuccessListener(unused ->
                        loginActivity.CoinsHistory(Integer.parseInt("" + userInfoMap.get("coins"))));
                if (loginActivity.refUid != null) {
                    // Runs as soon as the profile write has started, without waiting for it to
                    // finish.
                    loginActivity.rewardReferralUser(loginActivity.refUid);
                }
                Intent intent = new Intent(loginActivity, MainActivity.class);
                loginActivity.startActivity(intent);
                loginActivity.finish();
            } catch (Exception e) {
                // Signing out keeps a user whose profile could not be built from staying signed
                // in.
                loginActivity.mAuth.signOut();
                Toast.makeText(loginActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent intent = new Intent(loginActivity, MainActivity.class);
            loginActivity.startActivity(intent);
            loginActivity.finish();
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        Toast.makeText(loginActivity, "Database error!\nPlease try again.", Toast.LENGTH_SHORT).show();
        databaseError.toException().printStackTrace();
        loginActivity.mAuth.signOut();
    }
}
