/*
 * A check box that can tint its button from Material theme colors. The constructor wraps the
 * context in a theme overlay, applies an explicit buttonTint attribute if there is one and reads
 * useMaterialThemeColors. onAttachedToWindow then applies theme colors if they are still wanted
 * and no tint is set. setUseMaterialThemeColors switches between the theme tint list, built lazily
 * and cached in materialTintList, and no tint at all.
 */
package widget.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;


public class MaterialCheckBox extends AppCompatCheckBox  {

    public static final int defaultStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    /**
     * ColorStateList picks the first row whose states all match, and the rows line up by index
     * with the colors built in getMaterialThemeColorsTintList. A minus sign means the state must
     * be absent.
     */
    public static final int[][] enabledStates =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    /**
     * Built on first use and then reused for the life of the view.
     */
    public ColorStateList materialTintList;

    /**
     * Read from the XML attribute in the constructor but acted on only in onAttachedToWindow or
     * through the setter.
     */
    public boolean useMaterialThemeColors;

    /**
     * Method to get the check box's material theme color tint list. If not present create a tint
     * list based on states and theme colorSurface, colorControlActivated and colorOnSurface.
     *
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {
            int[][] states = enabledStates;
            int[] colors = new int[states.length];
            // The activated color, composited at full opacity, becomes the checked color.
            int defaultColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);

            // Checked.
            colors[0] = MaterialColors.layer(colorSurface, defaultColor, 1f);
            // Unchecked.
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            // Disabled.
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            // Disabled and unchecked.
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            // layer draws the second color over colorSurface at the given alpha. For example, with
            // white surface, black onSurface and 0.54, the channel is 255 × 0.46 ≈ 117, giving
            // 0x757575 for unchecked. Rows 2 and 3 share 0.38, so a disabled box looks the same
            // checked or unchecked.
            materialTintList = new ColorStateList(states, colors);
        }
        return materialTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are reapplied on attach only when no button tint is set for this view, so an
        // explicit tint set earlier is kept.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            // Goes through the setter so the cached list is built if needed and then applied.
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Method to toggle the MaterialCheckBox's usage of the theme's colors.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Clears every button tint, including one that came from the buttonTint attribute.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context given to super is first passed through MaterialThemeOverlay.wrap with the same attributes and
        // default style.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);

        // Uses the overlay-wrapped context from the view, so attributes resolve against the
        // Material overlay theme rather than the caller's.
        context = getContext();

        // ThemeEnforcement checks that the app theme is a Material Components theme and throws
        // IllegalArgumentException if it is not.
        TypedArray attributes =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialCheckBox,
                        defStyleAttr,
                        defaultStyleRes);

        if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    MaterialResources.getColorStateList(
                            context,
                            attributes,
                            R.styleable.MaterialCheckBox_buttonTint));
        }
        // Only stored here. Theme colors are applied on attach, and only if no tint was set by
        // then.
        useMaterialThemeColors =
                attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // The TypedArray must not be used after recycle.
        attributes.recycle();
    }

    /**
     * Falls back to the theme's checkboxStyle attribute as the default style.
     */
    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }
}
