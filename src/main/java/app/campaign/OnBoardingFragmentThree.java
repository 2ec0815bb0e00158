/*
 * Last onboarding page: its floating button leads to the login screen, carrying along any referral
 * link that arrived in the host activity's intent.
 */
package app.campaign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gs.android.viewplus.LoginActivity;
import com.gs.android.viewplus.R;

public class OnBoardingFragmentThree extends Fragment {

    public Context context;
    public FloatingActionButton fab;
    public String refLink = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_on_boarding3, container, false);

        context = getContext();

        // Wrapped because getActivity() can be null; a failure is only printed and leaves refLink
        // null.
        try {
            refLink = getActivity().getIntent().getStringExtra("refLink");
        } catch (Exception e) {
            e.printStackTrace();
        }

        fab = root.findViewById(R.id.fab);

        fab.setOnClickListener(view -> openLogin(view));

        return root;
    }

    private void openLogin(View v) {
        Intent loginActivity = new Intent(getActivity(), LoginActivity.class);
        // A null link means no extra is attached, rather than a null value under the key.
        if(refLink!=null) {
            loginActivity.putExtra("refLink", refLink);
        }
        startActivity(loginActivity);
    }

    /**
     * Static helper with the same effect as tapping the button on the given fragment.
     */
    public static void onNextClick(OnBoardingFragmentThree target, View v) {
        target.openLogin(v);
    }
}
