// Stand-in for SlidingRootNav's SlidingRootNavBuilder (com.yarolegovich.slidingrootnav), a sliding
// drawer UI library. inject() inflates the menu layout into the activity's content frame
// (android.R.id.content) behind the activity's own content view, so activity.findViewById finds the
// menu's views. A closed menu is INVISIBLE (still laid out); openMenu() shows it and slides and scales
// the content aside, closeMenu() undoes that. The toolbar's navigation button (content description
// "Toggle menu") opens and closes it. Drag gestures are not modelled, so withMenuLocked,
// withContentClickableWhenMenuOpened and withSavedState are accepted and have no effect.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;

public class SlidingRootNavBuilder {
    private final Activity activity;
    private float rootViewScale;
    private int dragDistance;
    private int rootViewElevation;
    private Toolbar toolbar;
    private boolean menuOpened;
    private SlideGravity gravity = SlideGravity.LEFT;
    private int menuLayout;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withRootViewScale(float rootViewScale) {
        this.rootViewScale = rootViewScale;
        return this;
    }

    // in dp
    public SlidingRootNavBuilder withDragDistance(int dragDistance) {
        this.dragDistance = dragDistance;
        return this;
    }

    // in dp
    public SlidingRootNavBuilder withRootViewElevation(int rootViewElevation) {
        this.rootViewElevation = rootViewElevation;
        return this;
    }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean menuOpened) {
        this.menuOpened = menuOpened;
        return this;
    }

    public SlidingRootNavBuilder withGravity(SlideGravity gravity) {
        this.gravity = gravity;
        return this;
    }

    public SlidingRootNavBuilder withSavedState(Bundle savedInstanceState) {
        return this;
    }

    public SlidingRootNavBuilder withMenuLocked(boolean menuLocked) {
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean contentClickable) {
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int menuLayout) {
        this.menuLayout = menuLayout;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentFrame = activity.findViewById(android.R.id.content);
        View root = contentFrame.getChildAt(0);
        View menu = LayoutInflater.from(activity).inflate(menuLayout, contentFrame, false);
        contentFrame.addView(menu, 0);
        float density = activity.getResources().getDisplayMetrics().density;
        root.setElevation(rootViewElevation * density);
        float slide = (gravity == SlideGravity.LEFT ? 1 : -1) * dragDistance * density;
        SlidingRootNav nav = new SlidingRootNav() {
            private boolean opened;

            @Override
            public void openMenu() {
                move(true, slide, rootViewScale);
            }

            @Override
            public void closeMenu() {
                move(false, 0f, 1f);
            }

            @Override
            public boolean isMenuOpened() {
                return opened;
            }

            private void move(boolean open, float translation, float scale) {
                opened = open;
                menu.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
                root.setTranslationX(translation);
                root.setScaleX(scale);
                root.setScaleY(scale);
            }
        };
        if (menuOpened) nav.openMenu();
        else nav.closeMenu();
        if (toolbar != null) {
            toolbar.setNavigationIcon(new DrawerArrowDrawable(toolbar.getContext()));
            toolbar.setNavigationContentDescription("Toggle menu");
            toolbar.setNavigationOnClickListener(v -> {
                if (nav.isMenuOpened()) nav.closeMenu();
                else nav.openMenu();
            });
        }
        return nav;
    }
}
