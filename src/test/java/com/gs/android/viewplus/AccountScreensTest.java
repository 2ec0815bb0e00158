/*
 * Robolectric tests of the screens reached from MainActivity's drawer: settings, refer and earn,
 * about us and profile. Each test signs in a test user, opens a screen by clicking a drawer row
 * (rows 2, 4, 5 and 6 are used), then clicks views and checks toasts, dialogs, started intents or
 * values stored through TestSupport.ref. TestSupport.idle runs posted work between steps, so any
 * assertion on a result must come after an idle.
 */
package com.gs.android.viewplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.campaign.ProfileFragment;
import app.campaign.SettingsFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * This is the exact toast text expected for each unavailable setting, and three assertions
     * depend on it.
     */
    private static final String UNAVAILABLE = "Not available in this version!\nPlease try checking updates.";
    /**
     * JUnit creates a new instance for each test, so this starts null and drawer builds one
     * activity that the whole test then reuses.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The sign-in happens before any activity is built. The display name and email asserted
        // later come from this user.
        TestSupport.signIn("u1", 100);
    }

    /** Taps a drawer row and builds its screen, leaving what that screen posts for later. */
    private <T extends Fragment> T drawer(int row) {
        // The activity is built only once, so a second drawer call in the same test switches
        // screens in the same activity. profile relies on this when it opens about us.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This idles first so the drawer list has laid out its rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        TestSupport.idle();
        ((RecyclerView) main.findViewById(R.id.drawer_list)).findViewHolderForAdapterPosition(row).itemView.performClick();
        // This commits the transaction that the click started, so findFragmentById returns the new
        // screen.
        main.getSupportFragmentManager().executePendingTransactions();
        // The cast is unchecked. If the caller's type does not match the fragment the row shows, a
        // ClassCastException occurs at the caller's assignment.
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private <T extends Fragment> T open(int row) {
        T fragment = drawer(row);
        // The extra idle lets the screen's posted loads finish, so the data is on screen when the
        // test reads it.
        TestSupport.idle();
        return fragment;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click puts the dialogs, toasts and started intents from the handler in
     * place before they are checked.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * Each call takes one started activity intent off the queue and returns null once none is
     * left.
     */
    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Stores the update record at Settings/Updates, which the settings screen's update button
     * reads. cancelable controls whether the resulting dialog can be cancelled.
     */
    private void updates(String version, boolean cancelable) {
        Map<String, Object> m = new HashMap<>();
        m.put("version", version);
        m.put("whatIsNew", "Faster");
        m.put("appUrl", "https://updates.example");
        m.put("cancelable", cancelable);
        TestSupport.ref("Settings/Updates").setValue(m);
    }

    /** Settings shows the user; log out, confirmed, signs out and opens LoginActivity. */
    @Test
    public void settingsLogOut() {
        // In these tests, row 4 opens the settings screen.
        open(4);
        assertEquals("Test User", text(R.id.display_name));
        assertEquals("u1@mail.example", text(R.id.email));
        click(R.id.log_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This runs the sign-out and the switch to LoginActivity that the positive button started.
        TestSupport.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** Dark mode (turned back off), language and delete account say they are not available. */
    @Test
    public void unavailableFeatures() {
        SettingsFragment f = open(4);
        // The screen turns the switch back off, and the next assertion checks that.
        f.darkModeSwitch.setChecked(true);
        assertFalse(f.darkModeSwitch.isChecked());
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        // The toasts are reset between clicks so each assertion reads the toast from its own
        // click.
        ShadowToast.reset();
        click(R.id.change_language);
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(R.id.delete_account);
        assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
    }

    /** A newer version shows the update dialog as stored; read more and update open the page. */
    @Test
    public void updateDialog() {
        // updateToasts shows that 1.0 counts as the installed version, so 2.0 leads to the dialog
        // rather than the up-to-date toast.
        updates("2.0", false);
        open(4);
        click(R.id.update);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The stored version is shown with a V prefix.
        assertEquals("V2.0", ((TextView) d.findViewById(R.id.version_name)).getText().toString());
        assertEquals("Faster", ((TextView) d.findViewById(R.id.what_is_new)).getText().toString());
        assertFalse(shadowOf(d).isCancelable());
        d.findViewById(R.id.read_more).performClick();
        d.findViewById(R.id.update_button).performClick();
        // Both buttons start an intent. The intents come off the queue in click order, and both
        // carry appUrl.
        for (Intent i : new Intent[] {next(), next()}) {
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("https://updates.example", i.getDataString());
        }
        // With the cancelable flag removed, the next dialog is cancelable, so a missing flag
        // counts as true.
        TestSupport.ref("Settings/Updates/cancelable").setValue(null);
        click(R.id.update);
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    /** The installed version says up to date; a missing version gives the error toast. */
    @Test
    public void updateToasts() {
        updates("1.0", true);
        open(4);
        click(R.id.update);
        assertEquals("You are already up-to date", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Removing only the version shows no toast, as the next assertion checks; the check runs
        // only when update is clicked.
        TestSupport.ref("Settings/Updates/version").setValue(null);
        TestSupport.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        click(R.id.update);
        assertEquals("Something went you wrong\nUnable to check updates!", ShadowToast.getTextOfLatestToast());
    }

    /** The short refer link leads to the user's ref_uid; invite shares it (nothing before it loads) and tapping it copies it. */
    @Test
    public void referAndEarn() {
        // This uses drawer rather than open, so the first invite click comes before the link has
        // loaded and must start nothing.
        drawer(5);
        main.findViewById(R.id.invite).performClick();
        TestSupport.idle();
        assertNull(next());
        String link = text(R.id.url);
        assertTrue(link, link.startsWith("https://links.example/"));
        // The short link is resolved back through the Dynamic Links API to confirm that it carries
        // ref_uid=u1, the signed-in uid.
        Uri deep = FirebaseDynamicLinks.getInstance().getDynamicLink(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).getResult().getLink();
        assertEquals("https://app.example/?ref_uid=u1", deep.toString());
        // After the idle the link is loaded, so invite now starts an ACTION_SEND whose text
        // contains the link.
        click(R.id.invite);
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        click(R.id.copy_link_layout);
        // Copying places the link as the first item of the primary clip.
        ClipboardManager cb = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Sharing to a missing app says it is not installed. */
    @Test
    public void whatsAppMissing() {
        open(5);
        // This makes startActivity fail for an intent that no activity resolves, so the app
        // appears not to be installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.whatsapp_share);
        assertEquals("WhatsApp not installed", ShadowToast.getTextOfLatestToast());
    }

    /** About us opens mail, Instagram, Telegram and the website. */
    @Test
    public void aboutUs() {
        // Row 6 opens about us. Each click is followed at once by reading its intent, so the order
        // of ids fixes the order of the joined result.
        open(6);
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.mail, R.id.instagram, R.id.telegram, R.id.website}) {
            click(id);
            Intent i = next();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            s.append(i.getDataString()).append(' ');
        }
        // The data strings are joined with a space, including a trailing one.
        assertEquals("mailto:feedback@app.example https://www.instagram.com/example_user/ https://t.me/example_user/ https://app.example ", s.toString());
    }

    /** Profile shows the user and the coin history, credited and debited; leaving it stops the history. */
    @Test
    public void profile() {
        // The history entries are stored before the screen opens, so both rows are present after
        // the idle in open.
        history("k1", "Sign In Bonus", 100, "+");
        history("k2", "Campaign", 50, "-");
        ProfileFragment f = open(2);
        assertEquals("Test User", text(R.id.profile_name));
        assertEquals("u1@mail.example", text(R.id.email));
        RecyclerView list = main.findViewById(R.id.recycler_earning_history);
        StringBuilder s = new StringBuilder();
        for (int p = 0; p < 2; p++) {
            EarningHistoryAdapter.HistoryViewHolder h = (EarningHistoryAdapter.HistoryViewHolder) list.findViewHolderForAdapterPosition(p);
            s.append(h.status.getText()).append(' ').append(h.title.getText()).append(' ').append(h.coins.getText()).append(';');
        }
        // A status of + is shown as Credited and - as Debited, and the coins get a Coins suffix.
        assertEquals("Credited Sign In Bonus 100 Coins;Debited Campaign 50 Coins;", s.toString());
        // After switching to about us, the profile's history adapter must no longer be listening
        // to its snapshots.
        open(6);
        assertFalse(f.earningHistoryAdapter.getSnapshots().isListening(f.earningHistoryAdapter));
    }

    /**
     * Stores one coin history entry under Users/u1/History/Coins/<key> with the fields that
     * EarningHistoryItem holds, using a fixed time string.
     */
    private static void history(String key, String title, int coins, String status) {
        Map<String, Object> m = new HashMap<>();
        m.put("title", title);
        m.put("coins", coins);
        m.put("key", key);
        m.put("status", status);
        m.put("time", "01 Jan, 2024 | 10:00 AM");
        TestSupport.ref("Users/u1/History/Coins/" + key).setValue(m);
    }
}
