package app.campaign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.gs.android.viewplus.R;

/**
 * Compares the version string in Settings/Updates with the installed versionName. If they differ
 * it shows the update dialog, if equal a toast, and if the remote version is missing an error
 * toast.
 */
public class UpdateCheckListener implements ValueEventListener {
    // güncelleme bilgisini okuyup gerekirse güncelleme dialogunu gösterir
    private final SettingsFragment settingsFragment;

    public UpdateCheckListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        PackageInfo pInfo = null;

        try {
            // yüklü uygulamanın sürüm bilgisi alınıyor
            pInfo = settingsFragment.context.getPackageManager().getPackageInfo(settingsFragment.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The values are kept on the fragment, not on this listener.
        settingsFragment.appVersion = snapshot.child("version").getValue(String.class);
        settingsFragment.appUrl = snapshot.child("appUrl").getValue(String.class);

        if (settingsFragment.appVersion != null) {
            // sürümler farklıysa güncelleme dialogu gösteriliyor
            if (!settingsFragment.appVersion.equals(pInfo.versionName)) {
                View view = LayoutInflater.from(settingsFragment.context).inflate(R.layout.view_in_app_update, null, false);

                TextView versionName = view.findViewById(R.id.version_name);
                TextView whatIsNew = view.findViewById(R.id.what_is_new);
                TextView readMore = view.findViewById(R.id.read_more);
                Button updateButton = view.findViewById(R.id.update_button);

                // bu nesnedeki özelliklerden veri çekip versiyonu basma
                versionName.setText("V" + snapshot.child("version").getValue(String.class));

                // bu nesnedeki özelliklerden veri çekip "neler yeni" metnini basma
                whatIsNew.setText(snapshot.child("whatIsNew").getValue(String.class));

                // dialogumuzun window'una ulaşıp onu şeffaf yapıyoruz
                settingsFragment.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // dialog nesnemizi set ediyoruz...
                settingsFragment.dialog.setContentView(view);

                // The "cancelable" flag decides whether back or an outside touch closes the
                // dialog. With false it stays until a button leaves the screen; without it, it closes.
                settingsFragment.dialog.setCancelable(!Boolean.FALSE.equals(snapshot.child("cancelable").getValue(Boolean.class)));

                // Read more and the update button both open the same page, through kind 5 of
                // ActionClickListener and kind 4 of ViewClickListener2.
                readMore.setOnClickListener(new ActionClickListener(this));

                updateButton.setOnClickListener(new ViewClickListener2(this));

                // ve nihayetinde tüm bunları tamamladıktan sonra
                // dialogumuzu açıyor olacağız
                settingsFragment.dialog.show();
                // Returning here keeps the up-to-date toast from also appearing.
                return;
            }

            Toast.makeText(settingsFragment.context, "You are already up-to date", Toast.LENGTH_SHORT).show();
            return;
        }

        // sürüm bilgisi okunamadıysa kullanıcı uyarılıyor
        Toast.makeText(settingsFragment.context, "Something went you wrong\nUnable to check updates!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // Runs when the read is denied or fails, and shows the Firebase error message.
        Toast.makeText(settingsFragment.context, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Identical to openWebsiteAgain. Both start an ACTION_VIEW intent from the fragment.
     */
    public static void openWebsite(UpdateCheckListener target, View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://updates.example"));
        target.settingsFragment.startActivity(intent);
    }

    public static void openWebsiteAgain(UpdateCheckListener target, View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://updates.example"));
        target.settingsFragment.startActivity(intent);
    }
}
