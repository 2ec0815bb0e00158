/*
 * Radio button with Material styling. The constructor wraps the context in the theme overlay,
 * reads buttonTint and useMaterialThemeColors from the styled attributes, and stores the flag.
 * When the view is attached to a window and the flag is set but there is no tint, it builds a tint
 * from the theme's activated, on-surface and surface colors, blended for each enabled and checked
 * state. That tint is cached in materialTintList for later calls.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.gs.android.viewplus.R;

public class MaterialRadioButton extends AppCompatRadioButton {

    /**
     * Row order matters: a ColorStateList returns the color of the first row whose states all
     * match, and a negated attribute requires that state to be absent. colorsList uses the same
     * indices.
     */
    public static final int[][] CHECKED_STATE_LIST =
            new int[][]{
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(
                MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs,
                R.attr.radioButtonStyle);
        // Rebinds context to the view's own context, which is the overlay-wrapped one, so the
        // attributes below resolve against the overlay theme.
        context = getContext();
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, com.google.android.material.R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // An explicit buttonTint in XML is applied now, and it later stops onAttachedToWindow from
        // replacing it with theme colors.
        if (a.hasValue(com.google.android.material.R.styleable.MaterialRadioButton_buttonTint)) {
            setButtonTintList(MaterialResources.getColorStateList(context, a, com.google.android.material.R.styleable.MaterialRadioButton_buttonTint));
        }
        useMaterialThemeColors = a.getBoolean(com.google.android.material.R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        a.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ColorStateList buttonTintList = getButtonTintList();
        // Theme colors are applied only when no tint is present, so a tint set in XML or in code
        // is kept.
        if (useMaterialThemeColors && buttonTintList == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint to null instead of restoring any earlier tint.
        ColorStateList tintList = (useMaterialThemeColors) ? getMaterialThemeColorsTintList() : null;
        this.setButtonTintList(tintList);
    }

    /**
     * Builds (once) a ColorStateList that blends the theme colors over the surface color
     * for each enabled/checked state.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList != null) {
            return materialTintList;
        }
        int controlActivatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
        int textColorSecondary = MaterialColors.getColor(this, R.attr.colorOnSurface);
        int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

        int[] colorsList = new int[CHECKED_STATE_LIST.length];
        // Each entry layers a theme color over the surface at an alpha. Checked and enabled uses
        // the full activated color, unchecked and enabled uses the on-surface color at 0.54, and
        // both disabled rows use that color at 0.38.
        colorsList[0] = MaterialColors.layer(colorSurface, controlActivatedColor, 1f);
        colorsList[1] = MaterialColors.layer(colorSurface, textColorSecondary, 0.54f);
        colorsList[2] = MaterialColors.layer(colorSurface, textColorSecondary, 0.38f);
        colorsList[3] = MaterialColors.layer(colorSurface, textColorSecondary, 0.38f);
        materialTintList = new ColorStateList(CHECKED_STATE_LIST, colorsList);
        return materialTintList;
    }
}
