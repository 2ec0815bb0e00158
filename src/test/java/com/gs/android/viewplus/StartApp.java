/*
 * Launches SplashActivity the way the launcher does, signed out after a reset. It then lets 6 s of
 * looper time pass and prints the activity's class and its visible view tree.
 */
package com.gs.android.viewplus;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Not part of the suite: starts the app as its launcher does (README: mvn -q test -Dtest=StartApp ...)
 * and prints what the screen it reaches shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        TestSupport.reset();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.gs.android.viewplus", SplashActivity.class.getName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        System.out.println("Screen: " + controller.get().getClass().getSimpleName());
        print(controller.get().getWindow().getDecorView(), "");
    }

    /**
     * Prints one line per visible view, indenting two spaces per level of depth. A view that is
     * not shown, fully transparent or off screen is skipped together with its children.
     */
    private static void print(View view, String indent) {
        if (!view.isShown() || view.getAlpha() == 0f || !view.getGlobalVisibleRect(new Rect())) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only ids in the app's own resource package, whose top byte is 0x7f, are printed by name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
