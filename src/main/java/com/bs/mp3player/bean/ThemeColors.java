/*
 * Holds one theme's resource ids, fixed at construction. TintUtils resolves colorRes with
 * ContextCompat.getColor for tints and sets backgroundRes as a view background; the other ids are
 * stored as given.
 */
package com.bs.mp3player.bean;

/**
 * One theme: a colour (colour resource ids) and the backgrounds of the screens (drawable ids).
 */
public class ThemeColors {
    /**
     * A colour resource id, not a colour value, so it must be resolved against a context before it
     * is used.
     */
    private final int colorRes;
    private final int textColor;
    private final int backgroundRes;
    private final int drawerBackground;
    private final int miniBarBackground;
    private final int bottomBarBackground;

    public ThemeColors(int colorRes, int textColor, int backgroundRes, int drawerBackground,
                       int miniBarBackground, int bottomBarBackground) {
        this.colorRes = colorRes;
        this.textColor = textColor;
        this.backgroundRes = backgroundRes;
        this.drawerBackground = drawerBackground;
        this.miniBarBackground = miniBarBackground;
        this.bottomBarBackground = bottomBarBackground;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getDrawerBackground() {
        return drawerBackground;
    }

    public int getMiniBarBackground() {
        return miniBarBackground;
    }

    public int getBottomBarBackground() {
        return bottomBarBackground;
    }
}
