package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.o_2;

import b6.ColorResources;

import com.gs.android.viewplus.R;

import i5.Styleables;

import i6.ThemeWrapper;

import z5.ThemedAttributes;

public class MaterialRadioButton extends AppCompatRadioButton {

    /**
     * Rows are matched in order. Each index lines up with colorsList in
     * getMaterialThemeColorsTintList, so reordering one means reordering the other.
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
                ThemeWrapper.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs,
                R.attr.radioButtonStyle);
        // Reads the context back from the view, so attributes resolve against the wrapped theme
        // rather than the one passed in.
        context = getContext();
        TypedArray a = ThemedAttributes.obtainStyledAttributes(context, attrs, Styleables.RADIO_BUTTON, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // The tint is replaced only when the attribute is present. Otherwise whatever super set
        // stays.
        if (a.hasValue(0)) {
            setButtonTintList(ColorResources.getColorStateList(context, a, 0));
        }
        useMaterialThemeColors = a.getBoolean(1, false);
        // The TypedArray must not be touched after recycle().
        a.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ColorStateList buttonTintList = getButtonTintList();
        // An explicit tint wins. Theme colors are applied on attach only when no tint list is set.
        if (useMaterialThemeColors && buttonTintList == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint to null, including one that came from the layout.
        ColorStateList tintList = (useMaterialThemeColors) ? getMaterialThemeColorsTintList() : null;
        this.setButtonTintList(tintList);
    }

    /**
     * Builds (once) a ColorStateList that blends the theme colors over the surface color
     * for each enabled/checked state.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once per view and cached, so theme colors that change after the first call are not
        // picked up.
        if (materialTintList != null) {
            return materialTintList;
        }
        int controlActivatedColor = o_2.b(this, R.attr.colorControlActivated);
        int textColorSecondary = o_2.b(this, R.attr.colorOnSurface);
        int colorSurface = o_2.b(this, R.attr.colorSurface);

        int[] colorsList = new int[CHECKED_STATE_LIST.length];
        colorsList[0] = o_2.c(colorSurface, controlActivatedColor, 1f);
        colorsList[1] = o_2.c(colorSurface, textColorSecondary, 0.54f);
        // Both disabled rows use 0.38, so a disabled button looks the same checked or unchecked.
        colorsList[2] = o_2.c(colorSurface, textColorSecondary, 0.38f);
        colorsList[3] = o_2.c(colorSurface, textColorSecondary, 0.38f);
        materialTintList = new ColorStateList(CHECKED_STATE_LIST, colorsList);
        return materialTintList;
    }
}
