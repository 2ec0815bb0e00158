/*
 * Tests LoginActivity's Google sign-in and what it writes to the database for new, known and
 * referred users. The signIn helper opens the screen with an optional refLink, taps the Google
 * button and feeds the chooser a result built by account. The outcome is then read from
 * FirebaseAuth, the user's record and coin history, and the next launched activity.
 */
package com.gs.android.viewplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * This refer link names ref1, whom referralRewardsBoth creates first so that the bonus has an
     * account to land on.
     */
    private static final String REF = "https://app.example/?ref_uid=ref1";
    private LoginActivity login;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * login is replaced on each call, and tests read launches and toasts from this field.
     */
    private void open(String refLink) {
        login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("refLink", refLink)).setup().get();
        TestSupport.idle();
    }

    /** Opens LoginActivity, taps the Google button and answers the account chooser; returns its intent. */
    private Intent signIn(String refLink, Intent result) {
        open(refLink);
        login.findViewById(R.id.google).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        // Answers the request with RESULT_OK whatever the payload; an intent with no account makes
        // the sign-in fail.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, result);
        TestSupport.idle();
        return request;
    }

    /**
     * Builds the chooser's result: a GoogleSignInAccount made from JSON with the uid as id, an
     * address at mail.example, a display name, and an ID token from TestSupport.idToken for those
     * values.
     */
    private static Intent account(String uid) throws Exception {
        JSONObject json = new JSONObject().put("id", uid).put("email", uid + "@mail.example")
                .put("tokenId", TestSupport.idToken(uid, "Name " + uid, uid + "@mail.example"))
                .put("displayName", "Name " + uid).put("expirationTime", "9999999999")
                .put("obfuscatedIdentifier", uid).put("grantedScopes", new JSONArray());
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(json.toString()));
    }

    /**
     * Returns the titles of the user's coin history entries, in the order the snapshot returns its
     * children.
     */
    private static List<String> titles(String uid) {
        List<String> titles = new ArrayList<>();
        for (DataSnapshot entry : TestSupport.read("Users/" + uid + "/History/Coins").getChildren()) {
            titles.add(entry.child("title").getValue(String.class));
        }
        return titles;
    }

    private void assertMainOpened() {
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Google button's result signs a new user in: 100 coins, a Sign In Bonus and MainActivity. */
    @Test
    public void newUserSignsIn() throws Exception {
        // With no refLink, the request targets SignInHubActivity and its result signs n1 in.
        Intent request = signIn(null, account("n1"));
        assertEquals(SignInHubActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("n1", FirebaseAuth.getInstance().getUid());
        assertEquals("n1@mail.example", TestSupport.read("Users/n1/email").getValue(String.class));
        // A new user starts with 100 coins and one Sign In Bonus entry.
        assertEquals(100, (int) TestSupport.read("Users/n1/coins").getValue(Integer.class));
        assertEquals(Collections.singletonList("Sign In Bonus"), titles("n1"));
        assertMainOpened();
    }

    /** Rules: a known user goes straight to MainActivity with no new record; a failed sign-in toasts. */
    @Test
    public void signInRules() throws Exception {
        // A record holding uid and coins makes k1 a known user before the sign-in.
        TestSupport.ref("Users/k1/uid").setValue("k1");
        TestSupport.ref("Users/k1/coins").setValue(7);
        signIn(null, account("k1"));
        assertMainOpened();
        assertEquals(7, (int) TestSupport.read("Users/k1/coins").getValue(Integer.class));
        // No history is written for a known user, and the coins stay at 7.
        assertFalse(TestSupport.read("Users/k1/History").exists());
        FirebaseAuth.getInstance().signOut();
        // An empty result carries no account: nothing launches, no one is signed in, and a toast
        // reports the failure.
        signIn(null, new Intent());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Sign In Failure", ShadowToast.getTextOfLatestToast());
    }

    /** A referred new user gets 300 coins and both bonuses; the referrer +500, Referral Bonus! and a refer mark. */
    @Test
    public void referralRewardsBoth() throws Exception {
        // Creates ref1 with 50 coins, then signs out so that the referred user signs in fresh.
        TestSupport.signIn("ref1", 50);
        FirebaseAuth.getInstance().signOut();
        signIn(REF, account("n2"));
        assertMainOpened();
        // A referred user gets 300 coins against 100 for an unreferred one, with the bonus and the
        // applied-code entry in that order.
        assertEquals(300, (int) TestSupport.read("Users/n2/coins").getValue(Integer.class));
        assertEquals(Arrays.asList("Sign In Bonus", "Applied refer code"), titles("n2"));
        // 50 plus the 500 referral reward.
        assertEquals(550, (int) TestSupport.read("Users/ref1/coins").getValue(Integer.class));
        assertEquals(Collections.singletonList("Referral Bonus!"), titles("ref1"));
        // The daily task key uses today's date as dd MMM, yyyy in the default locale, and the
        // refer entry for n2 holds 1.
        String today = new SimpleDateFormat("dd MMM, yyyy").format(new Date());
        assertEquals(1, (int) TestSupport.read("Users/ref1/DailyTasks/" + today + "/refer/n2").getValue(Integer.class));
    }

    /** Read more opens the privacy page. */
    @Test
    public void readMoreOpensPrivacyPage() {
        open(null);
        login.findViewById(R.id.read_more).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://sample-site.example/privacy-policy.html", page.getDataString());
    }
}
