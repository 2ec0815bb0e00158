/*
 * Builds an about screen whose four text views open contact and social links through implicit
 * intents, and loads a banner ad when the view is created. Clicks go through ContactClickListener
 * and LinkClickListener, each built with this fragment and an int kind, and both call back into
 * the protected onXClick methods below. Those methods call startActivity on the fragment, so they
 * need it attached.
 */
package app.campaign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gs.android.viewplus.R;

public class AboutUsFragment extends Fragment {

    public TextView mail, instagram, telegram, website;
    public Context context;
    public AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.about_us_fragment, container, false);
        context = getActivity();
        mail = root.findViewById(R.id.mail);
        telegram = root.findViewById(R.id.telegram);
        instagram = root.findViewById(R.id.instagram);
        website = root.findViewById(R.id.website);
        adView = root.findViewById(R.id.adView);
        // A default AdRequest with no targeting; the ad starts loading as soon as the view is
        // inflated, before onCreateView returns the root.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The kind picks the callback: for ContactClickListener 0 is mail and 1 is Telegram, and
        // for LinkClickListener 0 is Instagram and 1 is the website.
        mail.setOnClickListener(new ContactClickListener(this, 0));
        instagram.setOnClickListener(new LinkClickListener(this, 0));
        telegram.setOnClickListener(new ContactClickListener(this, 1));
        website.setOnClickListener(new LinkClickListener(this, 1));
        return root;
    }

    /**
     * ACTION_VIEW with a mailto URI lets a mail app open a new message with the subject and body
     * extras filled in.
     */
    protected void onMailClick(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("mailto:feedback@app.example"));
        i.putExtra(Intent.EXTRA_SUBJECT, "ViewPlus feedback :");
        i.putExtra(Intent.EXTRA_TEXT, "Write about ViewPlus :" + "\n\n");
        startActivity(i);
    }

    protected void onInstagramClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_user/")));
    }

    protected void onTelegramClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_user/")));
    }

    protected void onWebsiteClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example")));
    }

}
