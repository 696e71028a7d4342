package widget.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.f_2;
import androidx.core.widget.d_2;

import com.google.android.material.internal.o_2;

import d9.b_2;
import d9.k_2;
import d9.l_2;

import l9.a_2;

import u9.c_2;

public class MaterialCheckBox extends f_2  {

    public static final int defaultStyleRes = k_2.Widget_MaterialComponents_CompoundButton_CheckBox;

    /**
     * Row order must match the colors array indices built below. A ColorStateList uses the first
     * row that matches, so reordering rows changes which color applies.
     */
    public static final int[][] enabledStates =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    public ColorStateList materialTintList;

    public boolean useMaterialThemeColors;

    /**
     * Method to get the check box's material theme color tint list. If not present create a tint
     * list based on states and theme colorSurface, colorControlActivated and colorOnSurface.
     *
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once, then cached. Later theme changes are not picked up unless materialTintList
        // is reset to null.
        if (materialTintList == null) {
            int[][] states = enabledStates;
            int[] colors = new int[states.length];
            int defaultColor = a_2.c(this, b_2.colorControlActivated);
            int colorSurface = a_2.c(this, b_2.colorSurface);
            int colorOnSurface = a_2.c(this, b_2.colorOnSurface);

            // Checked.
            colors[0] = a_2.f(colorSurface, defaultColor, 1f);
            // Unchecked.
            colors[1] = a_2.f(colorSurface, colorOnSurface, 0.54f);
            // Disabled.
            colors[2] = a_2.f(colorSurface, colorOnSurface, 0.38f);
            // Disabled and unchecked.
            colors[3] = a_2.f(colorSurface, colorOnSurface, 0.38f);

            materialTintList = new ColorStateList(states, colors);
        }
        return materialTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are reapplied on attach only when d_2.b returns null for this view, so an
        // explicit tint set earlier is kept.
        if (useMaterialThemeColors && d_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Method to toggle the MaterialCheckBox's usage of the theme's colors.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint to null rather than restoring any tint from buttonTint.
        if (useMaterialThemeColors) {
            d_2.c(this, getMaterialThemeColorsTintList());
        } else {
            d_2.c(this, null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context given to super is first passed through aa.a_2.c with the same attributes and
        // default style.
        super(aa.a_2.c(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);

        // Read back after super so attribute lookups below use the context the view actually
        // received.
        context = getContext();

        TypedArray attributes =
                o_2.h(
                        context,
                        attrs,
                        l_2.MaterialCheckBox,
                        defStyleAttr,
                        defaultStyleRes);

        // A buttonTint is applied only when the attribute is present. useMaterialThemeColors is
        // only stored here and takes effect on attach.
        if (attributes.hasValue(l_2.MaterialCheckBox_buttonTint)) {
            d_2.c(
                    this,
                    c_2.a(
                            context,
                            attributes,
                            l_2.MaterialCheckBox_buttonTint));
        }
        useMaterialThemeColors =
                attributes.getBoolean(l_2.MaterialCheckBox_useMaterialThemeColors, false);
        // Must come after the last attribute read, since a recycled TypedArray cannot be read.
        attributes.recycle();
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        // Uses the checkboxStyle theme attribute as the default style for inflation from XML.
        this(context, attrs, b_2.checkboxStyle);
    }
}
