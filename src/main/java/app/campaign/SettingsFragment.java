/*
 * Builds the settings screen for the signed-in Firebase user. onCreateView inflates the layout,
 * loads a banner ad, fills in the profile photo, name and email, and attaches small listener
 * objects that call back into the static handlers here. Those handlers receive the fragment as an
 * explicit target and read the fields set in onCreateView, so it must run first. The update button
 * loads an interstitial ad and reads Settings/Updates, and UpdateCheckListener shows the result in
 * the shared dialog. The logout row leads to a confirmation that signs out and returns to
 * LoginActivity.
 */
package app.campaign;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.gs.android.viewplus.LoginActivity;
import com.gs.android.viewplus.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsFragment extends Fragment {
    /**
     * Built once in onCreateView and reused for both the banner and the interstitial load in
     * checkForUpdates.
     */
    public AdRequest adRequest;
    public AdView adView;
    /**
     * appUrl and appVersion are written by UpdateCheckListener from the Settings/Updates snapshot,
     * not by this class.
     */
    public String appUrl;
    public String appVersion;
    public ConstraintLayout changeLanguage;
    public Button checkUpdates;
    /**
     * Host activity captured in onCreateView; every toast, dialog and Glide load here uses it.
     */
    public Context context;
    public ConstraintLayout darkMode;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch darkModeSwitch;
    public ConstraintLayout deleteAccount;
    /**
     * Created once per view creation and reused by UpdateCheckListener, which sets its content
     * view each time it finds a different version.
     */
    public Dialog dialog;
    public TextView displayName;
    public TextView email;
    public ConstraintLayout logout;
    /**
     * Null when no one is signed in; onCreateView reads it without a check, so this screen needs a
     * signed-in user.
     */
    public FirebaseUser mUser;
    public CircleImageView profileImage;
    /**
     * Points at Settings/Updates, the node that holds version, appUrl, whatIsNew and cancelable.
     */
    public DatabaseReference update;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.settings_fragment, container, false);

        context = getActivity();
        mUser = FirebaseAuth.getInstance().getCurrentUser();
        update = FirebaseDatabase.getInstance().getReference("Settings/Updates");

        checkUpdates = root.findViewById(R.id.update);

        profileImage = root.findViewById(R.id.profile_image);
        displayName = root.findViewById(R.id.display_name);
        email = root.findViewById(R.id.email);

        darkMode = root.findViewById(R.id.dark_mode);
        changeLanguage = root.findViewById(R.id.change_language);
        logout = root.findViewById(R.id.log_out);
        deleteAccount = root.findViewById(R.id.delete_account);
        darkModeSwitch = root.findViewById(R.id.dark_mode_switch);
        adView = root.findViewById(R.id.adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Glide.with(context).load(mUser.getPhotoUrl()).into(profileImage);
        displayName.setText(mUser.getDisplayName());
        email.setText(mUser.getEmail());

        dialog = new Dialog(context);

        // Each listener holds this fragment and a kind code, and the same number means different
        // handlers in different listener classes: SettingsClickListener kind 0 shows the
        // not-available toast, while its kind 1 runs the update check.
        darkModeSwitch.setOnCheckedChangeListener(new SettingsCheckListener(this));
        changeLanguage.setOnClickListener(new ViewClickListener(this, 0));
        deleteAccount.setOnClickListener(new SettingsClickListener(this, 0));

        logout.setOnClickListener(new ViewClickListener(this, 1));

        checkUpdates.setOnClickListener(new SettingsClickListener(this, 1));
        return root;
    }

    // bu sürümde bulunmayan özellikler için kullanıcıya uyarı mesajı gösterir
    public static void showUnavailableToast(SettingsFragment target, View v) {
        // Same message as showUnavailableNotice; this one is called from onDarkModeChanged.
        String msg = "Not available in this version!\nPlease try checking updates.";

        Toast.makeText(target.context, msg, Toast.LENGTH_SHORT).show();
    }

    // çıkış yapmayı onaylatan dialogu gösterir
    private void logOutDialog() {
        // The positive button's DialogClickListener gets kind 1, so "Yes" reaches logOut.
        new AlertDialog.Builder(context)
                .setTitle("Logout")
                .setMessage("Are you want to log out?")
                .setPositiveButton("Yes", new DialogClickListener(this))

                // herhangi bir işlem yapılmadan dialog kapanır
                .setNegativeButton("Cancel", (dialog, which) -> {

                })
                .show();
    }

    public static void showUnavailableNotice(SettingsFragment target, View v) {
        Toast.makeText(target.context, "Not available in this version!\nPlease try checking updates.", Toast.LENGTH_SHORT).show();
    }

    public static void showLogOutDialog(SettingsFragment target, View v) {
        target.logOutDialog();
    }

    /**
     * Signs out first, so LoginActivity starts with no current user. It then finishes the host
     * activity so that back does not return to this signed-in screen.
     */
    public static void logOut(SettingsFragment target, DialogInterface dialog, int which) {
        FirebaseAuth.getInstance().signOut();
        target.startActivity(new Intent(target.context, LoginActivity.class));
        target.getActivity().finish();
    }

    /**
     * isChecked is the switch's new checked state.
     */
    public static void onDarkModeChanged(SettingsFragment target, CompoundButton button, boolean isChecked) {
        // Resetting the switch calls this handler again with isChecked false, which does nothing,
        // so the reset does not loop.
        if (isChecked) {
            // karanlık mod bu sürümde olmadığından switch geri kapatılıyor
            target.darkModeSwitch.setChecked(false);

            showUnavailableToast(target, button);
        }
    }

    // önce geçiş reklamı yüklenir, ardından güncelleme bilgisi veritabanından okunur
    public static void checkForUpdates(SettingsFragment target, View v) {
        // The ad load and the database read below start together. The ad appears whenever it
        // arrives, whichever comes first, and if loading fails nothing is shown, because only
        // onAdLoaded is overridden.
        InterstitialAd.load(target.context, target.getString(R.string.admob_interstitial_id), target.adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAd.show(target.getActivity());
            }
        });

        // Each tap reads Settings/Updates once.
        target.update.addListenerForSingleValueEvent(new UpdateCheckListener(target));
    }
}
