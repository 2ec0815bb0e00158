/*
 * Creates a per-user referral link with Firebase Dynamic Links and lets the user copy it or share
 * it to other apps. onCreateView finds the views, starts an asynchronous short-link request for
 * the signed-in user's uid and wires the click handlers. onReferLinkLoaded later stores the result
 * in referLink and shows it in linkUrl. Every share and copy handler reads referLink and returns
 * early while it is still null, so clicks made before the request completes do nothing.
 * shareReferLink sends one ACTION_SEND text either to any app or to a named package.
 */
package app.campaign;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.gs.android.viewplus.R;

public class ReferAndEarnFragment extends Fragment {

    public Button invite;
    /**
     * Stays null until the short-link task succeeds; null is the signal that every copy and share
     * path checks.
     */
    public Uri referLink = null;
    public TextView linkUrl;
    public ImageView copyImageButton;
    public ConstraintLayout copyLinkLayout;
    public CardView whatsapp, telegram, facebook, instagram;
    public Context context;
    public FirebaseAuth mAuth;

    /**
     * Builds a long link that carries the uid as the ref_uid query parameter, asks Dynamic Links
     * to shorten it under the custom domain, and delivers the result to onReferLinkLoaded.
     * Example: uid abc gives a long link ending in ?ref_uid=abc. A null uid is concatenated as the
     * text null.
     */
    private void createReferLink(String uid) {
        //link for app icon
        Uri imageUrl =
                Uri.parse("https://storage.example/o/Settings%2F5.png?alt=media&token=YOUR_STORAGE_TOKEN");

        //link format for both invite and refer friend
        String formatLink = "https://app.example/?ref_uid=" + uid;

        //custom domain for refer link
        final String customDomainLink =
                "https://links.example";

        DynamicLink.Builder linkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
        linkBuilder.setLink(Uri.parse(formatLink));
        // The short link is issued under this prefix rather than under the long link's host.
        linkBuilder.setDomainUriPrefix(customDomainLink);

        //data for social media share
        linkBuilder.setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                .setTitle("Get Unlimited Real Views and Watch Time")
                .setDescription("ViewPlus is a FREE YouTube video boosting Application. In ViewPlus you can create campaigns as your need. ViewPlus can also explain as View4View.\n For more info visit app.example\n\nDownload the ViewPlus App now")
                .setImageUrl(imageUrl)
                .build());

        //requesting the short refer link for the long link
        linkBuilder.buildShortDynamicLink().addOnCompleteListener(getActivity(), this::onReferLinkLoaded);
    }

    // getting short refer link
    private void onReferLinkLoaded(Task<ShortDynamicLink> task) {
        // On failure referLink stays null, so copying and sharing do nothing and linkUrl keeps its
        // layout text.
        if (task.isSuccessful()) {
            // getResult is read only inside the success branch, where the task holds a value.
            referLink = task.getResult().getShortLink();
            linkUrl.setText(referLink.toString());
        } else {
            // A failed Task carries its cause in getException, and the message of that cause is
            // shown to the user.
            Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // sharing refer link to other apps
    private void onInviteClick(View v) {
        // A null package name makes shareReferLink take the untargeted ACTION_SEND path, so the
        // system can offer every app that accepts plain text.
        shareReferLink(null, null);
    }

    private void onWhatsAppClick(View v) {
        // Each app-specific handler passes a display name for the not-installed toast and the
        // Android package that the share intent is pinned to.
        shareReferLink("WhatsApp", "com.whatsapp");
    }

    private void onTelegramClick(View v) {
        shareReferLink("Telegram", "org.telegram.messenger");
    }

    private void onFacebookClick(View v) {
        shareReferLink("Facebook", "com.facebook.katana");
    }

    private void onInstagramClick(View v) {
        shareReferLink("Instagram", "com.instagram.android");
    }

    // copying refer link to clipboard
    private void onCopyClick(View v) {
        if (referLink == null) return;
        ClipboardManager clipboard
                = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is copied as plain text under the label clipboard, and the toast confirms only
        // after setPrimaryClip returns.
        ClipData clip = ClipData.newPlainText("clipboard", String.valueOf(referLink));
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Refer link copied successfully", Toast.LENGTH_SHORT)
                .show();
    }

    // input app name and its package
    // it will share refer link to given app
    // if package is null then it will share
    // with a plain share intent
    // if the given app can't be started then
    // a (<app name> not installed) toast will show
    private void shareReferLink(String Appname, String packageName) {
        // Nothing to share until the short link has loaded.
        if (referLink == null) return;
        if (packageName == null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // This is the same body as the targeted branch below; string concatenation turns
            // referLink into text.
            String shareBody = "Hi, I have found a AWESOME APP to get FREE real YouTube video VIEWS and WATCH TIME.\nDOWNLOAD the app from the link below and start your FIRST CAMPAIGN instantly\n➡ " + referLink + "\n\uD83D\uDD1D\uD83D\uDD1D\uD83D\uDD1D\uD83D\uDD1D\uD83D\uDD1D";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
            return;
        }
        // setPackage limits the intent to that one app. If the app is not installed, startActivity
        // throws ActivityNotFoundException, and the catch turns it into a toast naming Appname.
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            String shareBody = "Hi, I have found a AWESOME APP to get FREE real YouTube video VIEWS and WATCH TIME.\nDOWNLOAD the app from the link below and start your FIRST CAMPAIGN instantly\n➡ " + referLink + "\n\uD83D\uDD1D\uD83D\uDD1D\uD83D\uDD1D\uD83D\uDD1D\uD83D\uDD1D";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            shareIntent.setType("text/plain");
            shareIntent.setPackage(packageName);
            startActivity(shareIntent);
        } catch (Exception e) {
            Toast.makeText(context, Appname + " not installed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.refer_and_earn_fragment, container, false);
        // context is kept for the toasts and for the clipboard service used in later callbacks.
        context = getContext();
        mAuth = FirebaseAuth.getInstance();

        invite = root.findViewById(R.id.invite);
        linkUrl = root.findViewById(R.id.url);
        copyImageButton = root.findViewById(R.id.copy_link);
        copyLinkLayout = root.findViewById(R.id.copy_link_layout);
        whatsapp = root.findViewById(R.id.whatsapp_share);
        telegram = root.findViewById(R.id.telegram_share);
        facebook = root.findViewById(R.id.facebook_share);
        instagram = root.findViewById(R.id.instagram_share);


        // The short-link request starts here and runs asynchronously. Listeners are attached right
        // after it, so clicks can arrive before referLink is set, and the null checks ignore them.
        createReferLink(mAuth.getUid()); // getting unique uid for refer link data
        // Each lambda calls the private handler with the matching name. Copying is triggered by
        // the whole copy layout, not by copyImageButton, which gets no listener.
        invite.setOnClickListener(v -> onInviteClick(v));
        whatsapp.setOnClickListener(v -> onWhatsAppClick(v));
        telegram.setOnClickListener(v -> onTelegramClick(v));
        facebook.setOnClickListener(v -> onFacebookClick(v));
        instagram.setOnClickListener(v -> onInstagramClick(v));
        copyLinkLayout.setOnClickListener(v -> onCopyClick(v));
        return root;
    }

    /**
     * Static forwarders take the fragment explicitly and call its private handler of the same
     * name, so code outside the instance can reach those handlers.
     */
    public static void onInviteClick(ReferAndEarnFragment target, View v) {
        target.onInviteClick(v);
    }

    public static void onWhatsAppClick(ReferAndEarnFragment target, View v) {
        target.onWhatsAppClick(v);
    }

    public static void onTelegramClick(ReferAndEarnFragment target, View v) {
        target.onTelegramClick(v);
    }

    public static void onFacebookClick(ReferAndEarnFragment target, View v) {
        target.onFacebookClick(v);
    }

    public static void onInstagramClick(ReferAndEarnFragment target, View v) {
        target.onInstagramClick(v);
    }

    public static void onCopyClick(ReferAndEarnFragment target, View v) {
        target.onCopyClick(v);
    }
}
