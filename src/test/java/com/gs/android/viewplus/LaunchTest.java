/*
 * Tests how the app is entered: SplashActivity's signed-out onboarding and signed-in hand-off to
 * MainActivity, the onboarding's way into LoginActivity, and DynamicLinkActivity's routing of
 * incoming links. Each test starts from a reset TestSupport state. Activities are launched through
 * start, which also idles the main looper. The launch they made is read with next, which fails if
 * the target is wrong.
 */
package com.gs.android.viewplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A refer link carrying the referrer's uid; tests check that it is passed on unchanged as the
     * refLink extra.
     */
    private static final String REF = "https://app.example/?ref_uid=r1";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Pops the next started intent, so each call consumes one launch. It throws a
     * NullPointerException when nothing was started.
     */
    private static Intent next(Activity activity, Class<?> type) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent link(String deepLink) {
        // Wraps the target URL, encoded, as the link query parameter of a links.example address,
        // which is the form these tests hand to DynamicLinkActivity.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/?link=" + Uri.encode(deepLink)));
    }

    /** Signed out, the splash slides away and shows the three-page onboarding pager. */
    @Test
    public void signedOutShowsOnboarding() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Advances the looper clock by 6 s so that the splash's delayed steps and animation run to
        // their end.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ViewPager pager = splash.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The background ends up moved 3000 px upward.
        assertEquals(-3000f, splash.background.getTranslationY(), 0f);
        assertTrue(splash.findViewById(R.id.skip).isShown());
        // Signed out, the splash launches nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Signed in, MainActivity opens after 3 s and the splash finishes. */
    @Test
    public void signedInOpensMainAfterThreeSeconds() throws Exception {
        TestSupport.signIn("u1", 10);
        // Real elapsed time is measured here: the loop sleeps and idles until the splash finishes
        // or 10 s pass, then the test requires at least 3 s to have elapsed.
        long begin = System.currentTimeMillis();
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Nothing is launched right at start.
        assertNull(shadowOf(splash).getNextStartedActivity());
        while (!splash.isFinishing() && System.currentTimeMillis() - begin < 10000) {
            Thread.sleep(50);
            TestSupport.idle();
        }
        assertTrue(System.currentTimeMillis() - begin >= 3000);
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    /** Skip on pages 1 and 2 and the button on page 3 open LoginActivity with the refLink. */
    @Test
    public void onboardingOpensLoginWithRefLink() {
        SplashActivity splash = start(SplashActivity.class, new Intent().putExtra("refLink", REF));
        ViewPager pager = splash.findViewById(R.id.pager);
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The tag that FragmentPagerAdapter gives each page, android:switcher:<pager
            // id>:<position>, finds the page's fragment. Pages 0 and 1 are tapped on skip and page
            // 2 on its fab.
            splash.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
                    .getView().findViewById(page < 2 ? R.id.skip : R.id.fab).performClick();
            assertEquals(REF, next(splash, LoginActivity.class).getStringExtra("refLink"));
        }
    }

    /** A signed-in user's app link opens MainActivity. */
    @Test
    public void appLinkOpensMain() {
        TestSupport.signIn("u1", 10);
        DynamicLinkActivity activity = start(DynamicLinkActivity.class, link("https://app.example/"));
        next(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    /** Links: a refer link signed out opens the splash with refLink, a YouTube link VideoLinking, none a toast. */
    @Test
    public void linkRules() {
        // The user is signed out here, since signIn is only called after this launch.
        Activity activity = start(DynamicLinkActivity.class, link(REF));
        assertEquals(REF, next(activity, SplashActivity.class).getStringExtra("refLink"));
        TestSupport.signIn("u1", 10);
        activity = start(DynamicLinkActivity.class, link("https://youtu.be/vid1"));
        Intent video = next(activity, VideoLinkingActivity.class);
        assertEquals(Uri.parse("https://youtu.be/vid1"), video.getParcelableExtra("url"));
        // An intent with no link data starts nothing and shows the failure toast.
        activity = start(DynamicLinkActivity.class, new Intent(Intent.ACTION_VIEW));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Failure: Link maybe deleted or never exist!", ShadowToast.getTextOfLatestToast());
    }
}
