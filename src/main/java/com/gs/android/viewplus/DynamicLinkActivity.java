/*
 * Entry point for Firebase Dynamic Links: onCreate asks the library to resolve the link in the
 * launching intent, and the success or failure listener decides where to go next. A resolved link
 * is routed by host in analyseLink, which also depends on whether a user is signed in. Failures
 * and empty results show a toast and close. Every path except an unrecognised host for a signed-in
 * user ends in finish().
 */
package com.gs.android.viewplus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class DynamicLinkActivity extends AppCompatActivity {
    public FirebaseAuth mAuth;

    private void onLinkSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
        Uri deepLink = null;
        // Null data means no deep link could be resolved; the activity closes after a toast.
        if (pendingDynamicLinkData != null) {
            deepLink = pendingDynamicLinkData.getLink();
            analyseLink(deepLink);
        } else {
            Toast.makeText(this, "Failure: Link maybe deleted or never exist!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    private void onLinkFailure(Exception e) {
        Toast.makeText(this, "Failure: Something went you wrong!\nPlease try again.", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void analyseLink(Uri uri) {
        String host, query;
        host = uri.getHost();
        query = uri.getQuery();
        if (host != null) {
            // Signed-in users go to MainActivity or to VideoLinkingActivity, which receives the
            // whole Uri as the url extra.
            if (mAuth.getCurrentUser() != null) {
                Intent intent;
                if (host.equals("app.example"))
                    intent = new Intent(DynamicLinkActivity.this, MainActivity.class);
                else if (host.equals("youtu.be") || host.equals("www.youtube.com"))
                    intent = new Intent(DynamicLinkActivity.this, VideoLinkingActivity.class).putExtra("url", uri);
                else {
                    Toast.makeText(DynamicLinkActivity.this, host, Toast.LENGTH_SHORT).show();
                    // Returns before finish(), so this activity stays open after showing the
                    // unrecognised host.
                    return;
                }
                startActivity(intent);
            } else {
                // Signed-out users always land on SplashActivity; only an app.example link whose
                // query begins with ref_uid= also passes the full link as refLink.
                if (host.equals("app.example")) {
                    if (query != null && query.startsWith("ref_uid=")) {

                        Toast.makeText(DynamicLinkActivity.this, "Applied Refer Code", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DynamicLinkActivity.this, SplashActivity.class);
                        intent.putExtra("refLink", String.valueOf(uri));
                        startActivity(intent);

                    } else {
                        startActivity(new Intent(DynamicLinkActivity.this, SplashActivity.class));
                    }
                } else {
                    startActivity(new Intent(DynamicLinkActivity.this, SplashActivity.class));
                }
            }
        } else {
            Toast.makeText(DynamicLinkActivity.this, "Something went you wrong", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_link);
        mAuth = FirebaseAuth.getInstance();
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(DynamicLinkActivity.this, pendingDynamicLinkData -> onLinkSuccess(pendingDynamicLinkData))
                .addOnFailureListener(this, e -> onLinkFailure(e));
    }
}
