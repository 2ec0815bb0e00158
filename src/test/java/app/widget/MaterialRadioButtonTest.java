/*
 * Builds a MaterialRadioButton inside a real activity and reads its button tint for the checked
 * state. This checks that theme colours apply on attach, that turning them off clears the tint,
 * and that turning them back on restores the theme's pink.
 */
package app.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;

import com.gs.android.viewplus.SplashActivity;
import com.gs.android.viewplus.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialRadioButtonTest {
    /**
     * An enabled and checked state set, used to read the tint colour of a checked button.
     */
    private static final int[] CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};

    @Before
    public void setUp() {
        // Clears TestSupport's shared state so that nothing left over from an earlier test affects
        // the theme or the views.
        TestSupport.reset();
    }

    /** Theme colours on demand and on attach; false clears the tint. */
    @Test
    public void themeColors() {
        Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MaterialRadioButton b = new MaterialRadioButton(a, null);
        a.setContentView(b);
        int pink = Color.parseColor("#FB6498");
        // No setUseMaterialThemeColors call has been made yet, so the tint here comes from
        // attaching the button to the activity.
        assertEquals(pink, b.getButtonTintList().getColorForState(CHECKED, 0));
        b.setUseMaterialThemeColors(false);
        assertNull(b.getButtonTintList());
        b.setUseMaterialThemeColors(true);
        assertEquals(pink, b.getButtonTintList().getColorForState(CHECKED, 0));
    }
}
