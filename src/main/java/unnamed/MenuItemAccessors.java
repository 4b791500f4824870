/*
 * Static helpers that forward each call unchanged to the same-named MenuItem method and return its
 * result. The setters hand back whatever the item returns, so calls can be chained. Every
 * forwarded MenuItem method here was added in Android API level 26, so callers must run on that
 * level or later.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public abstract class MenuItemAccessors {
    public static int getAlphabeticModifiers(MenuItem menuItem) {
        return menuItem.getAlphabeticModifiers();
    }

    public static CharSequence getContentDescription(MenuItem menuItem) {
        return menuItem.getContentDescription();
    }

    public static ColorStateList getIconTintList(MenuItem menuItem) {
        return menuItem.getIconTintList();
    }

    public static PorterDuff.Mode getIconTintMode(MenuItem menuItem) {
        return menuItem.getIconTintMode();
    }

    public static int getNumericModifiers(MenuItem menuItem) {
        return menuItem.getNumericModifiers();
    }

    public static CharSequence getTooltipText(MenuItem menuItem) {
        return menuItem.getTooltipText();
    }

    /**
     * The int is the modifier mask that goes with the shortcut character.
     */
    public static MenuItem setAlphabeticShortcut(MenuItem menuItem, char c9, int n9) {
        return menuItem.setAlphabeticShortcut(c9, n9);
    }

    public static MenuItem setContentDescription(MenuItem menuItem, CharSequence charSequence) {
        return menuItem.setContentDescription(charSequence);
    }

    public static MenuItem setIconTintList(MenuItem menuItem, ColorStateList colorStateList) {
        return menuItem.setIconTintList(colorStateList);
    }

    public static MenuItem setIconTintMode(MenuItem menuItem, PorterDuff.Mode mode) {
        return menuItem.setIconTintMode(mode);
    }

    public static MenuItem setNumericShortcut(MenuItem menuItem, char c9, int n9) {
        return menuItem.setNumericShortcut(c9, n9);
    }

    /**
     * Arguments follow MenuItem.setShortcut: numeric character, alphabetic character, numeric
     * modifiers, then alphabetic modifiers.
     */
    public static MenuItem setShortcut(MenuItem menuItem, char c9, char c10, int n9, int n10) {
        return menuItem.setShortcut(c9, c10, n9, n10);
    }

    public static MenuItem setTooltipText(MenuItem menuItem, CharSequence charSequence) {
        return menuItem.setTooltipText(charSequence);
    }
}
