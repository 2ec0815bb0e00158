package com.gs.android.viewplus;

import app.campaign.OnBoardingFragmentOne;
import app.campaign.OnBoardingFragmentThree;
import app.campaign.OnBoardingFragmentTwo;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;

import com.google.firebase.auth.FirebaseUser;

/**
 * The splash screen animates the icon parts. When mAuth.getCurrentUser() is null it reveals the onboarding pager.
 * Otherwise it opens MainActivity after 3 seconds.
 */
public class SplashActivity extends AppCompatActivity {

    public ImageView appIcon;
    public TextView tagLine;
    public int displayHeight;
    public LinearLayout background;
    public View line1, line2, line3, line4, line5, line6;
    public Animation topAnimation, middleAnimation, bottomAnimation;
    // Number of pages
    private static final int NUM_PAGES = 3;
    // For Timer
    public Timer timer = new Timer();
    public FirebaseAuth mAuth;
    public String validation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //Hooks
        appIcon = findViewById(R.id.app_icon);
        background = findViewById(R.id.background);
        tagLine = findViewById(R.id.tagLine);
        // App icon parts
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
        // Instance of Firebase
        mAuth = FirebaseAuth.getInstance();
        //Animations
        topAnimation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.top_animation);
        middleAnimation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.middle_animation);
        bottomAnimation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.bottom_animation);
        displayHeight = getResources().getDisplayMetrics().heightPixels;

        // All six lines share one Animation instance, so they move in step.
        line1.setAnimation(topAnimation);
        line2.setAnimation(topAnimation);
        line3.setAnimation(topAnimation);
        line4.setAnimation(topAnimation);
        line5.setAnimation(topAnimation);
        line6.setAnimation(topAnimation);
        appIcon.setAnimation(middleAnimation);
        tagLine.setAnimation(bottomAnimation);

        //Adapter
        ViewPager viewPager = findViewById(R.id.pager);
        // The pager holds NUM_PAGES onboarding fragments.
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // With mAuth.getCurrentUser() null, the icon and background slide out after a 4 s delay over 1 s,
        // uncovering the pager. The offsets are raw pixels and are not scaled by density.
        if (mAuth.getCurrentUser() == null) {
            appIcon.animate().translationY(1400).setDuration(1000).setStartDelay(4000);
            background.animate().translationY(-3000).setDuration(1000).setStartDelay(4000);
        } else{
            NavigateTimerTask timerTask = new NavigateTimerTask(this);
            // Timer fires on its own background thread. NavigateTimerTask moves the navigation
            // back onto the UI thread.
            timer.schedule(timerTask, 3000);
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // validation is set only by a resume that saw mAuth.getCurrentUser() as null. A later resume with it
        // non-null then closes this activity and those below it in the task that share its
        // affinity.
        if (currentUser != null && validation != null) {
            finishAffinity();
        } else if (currentUser == null) {
            validation = "Not SignIn";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * getItem returns null past index 2. getCount keeps requested positions within 0 to 2.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch(position){
                case 0:
                    return new OnBoardingFragmentOne();
                case 1:
                    return new OnBoardingFragmentTwo();
                case 2:
                    return new OnBoardingFragmentThree();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

    }
}
