/*
 * Abstract look-and-feel provider: callers pass one of the string key constants to getColor or
 * getFont, and a subclass maps each key to a concrete Color or Font. get returns a single shared
 * instance, creating a DefaultTheme on the first call when no theme has been set. Subclasses also
 * supply a zoom level through getChromiumZoomLevel.
 */
package com.dallara.sitpm;

import java.awt.Color;
import java.awt.Font;

/**
 * The Theme is a main part of SWM's look.  Programmers should
 * program using a Theme instance, and modify how the UI looks and
 * feels.
 */
public abstract class Theme
{
    /**
     * Keys for selection, grid and alternate row colors, each passed to getColor as the id.
     */
    public static final String SELECTED_COLOR = "Sit.SelectedColor";
    public static final String UNSELECTED_COLOR = "Sit.UnSelectedColor";
    public static final String GRID_COLOR = "Sit.GridColor";
    public static final String ALTUNSELECTED_COLOR = "Sit.AltUnSelectedColor";

    /**
     * One foreground-color key for each displayed job state: complete, failed, waiting, canceled
     * and canceling.
     */
    public static final String STATE_COMPLETE_FOREGROUND_COLOR = "Sit.StateCompleteForegroundColor";
    public static final String STATE_FAILED_FOREGROUND_COLOR = "Sit.StateFailedForegroundColor";
    public static final String STATE_WAITING_FOREGROUND_COLOR = "Sit.StateWaitingForegroundColor";
    public static final String STATE_CANCELED_FOREGROUND_COLOR = "Sit.StateCanceledForegroundColor";
    public static final String STATE_CANCELING_FOREGROUND_COLOR = "Sit.StateCancelingForegroundColor";

    /**
     * Keys for hyperlink and button colors.
     */
    public static final String HYPERLINK_COLOR = "Sit.HyColor";
    public static final String BUTTON_COLOR = "Sit.BtColor";

    /**
     * Key for the large dialog icon color, paired with the font key DIALOG_LARGE_ICON_FONT below.
     */
    public static final String DIALOG_LARGE_ICON_COLOR = "Sit.lic";

    public static final String SEPARATOR_COLOR = "Sit.SepColor";

    /**
     * H1 has both a color key and a font key, for getColor and getFont respectively.
     */
    public static final String H1_COLOR = "Sit.H1Color";
    public static final String H1_FONT = "Sit.H1Font";

    // Font sit fonts...
    public static final String FONT_DEFAULT = "Sit.DefaultFont";
    /**
     * These font keys go to getFont, not getColor.
     */
    public static final String FONT_ITALIC = "Sit.ItalicFont";
    public static final String FONT_BOLD = "Sit.BoldFont";
    public static final String SEMIBOLD_FONT = "Sit.SemiBoldFont";
    public static final String FONT_MONOSPACED_DEFAULT = "Sit.MonoFont";
    public static final String FONT_MONOSPACED_SMALL = "Sit.SmallMonoFont";
    public static final String FONT_TAB = "Sit.TabFont";
    public static final String PALETTE_FONT = "Sit.PaletteFont";
    public static final String CONDENSED_FONT = "Sit.CondensedFont";

    /**
     * Icon-font keys for toolbar, tab and general icons. TOOLBAR_BUTTON_COLOR is the one color key
     * in this group.
     */
    public static final String FONT_TOOLBAR_ICONS = "Sit.ToolbarFont";
    public static final String TOOLBAR_BUTTON_COLOR = "Sit.ToolbarButtonColor";
    public static final String FONT_TAB_ICONS = "Sit.TabIconFont";
    public static final String FONT_ICONS = "Sit.IconFont";
    public static final String DIALOG_LARGE_ICON_FONT = "Sit.lif";

    public static final String ERROR_FOREGROUND_COLOR = "Sit.ErrorFgColor";

    /**
     * Foreground color keys for general text, tabs, and enabled and disabled menu items.
     */
    public static final String TEXT_FOREGROUND_COLOR = "Sit.fg";
    public static final String TAB_FOREGROUND_COLOR = "Sit.tabfg";
    public static final String MENU_DISABLED_FOREGROUND = "Sit.menuDFg";
    public static final String MENU_FOREGROUND = "Sit.menuFg";

    // Chromium zoom factor constants.
    public static final double ZOOM_FACTOR_125 = -0.65 ;
    /**
     * Two pairs share a value: 150 and 175 both map to -0.75, and 200 and 250 both map to -1.25.
     */
    public static final double ZOOM_FACTOR_150 = -0.75 ;
    public static final double ZOOM_FACTOR_175 = -0.75 ;
    public static final double ZOOM_FACTOR_200 = -1.25 ;
    public static final double ZOOM_FACTOR_250 = -1.25 ;

    /**
     * Color key for disabled toolbar buttons.
     */
    public static final String TOOLBAR_BUTTON_DISABLED = "Sit.DISABLED_COLOR";

    /**
     * Shared instance returned by get. Because the field is protected, a subclass can assign its
     * own theme before the first get call, and get will then return that theme.
     */
    protected static Theme theme;

    /**
     * Gets the only instance of the Theme
     */
    public static Theme get()
    {
        // Runs only while no theme is set; after this, each call returns the same object.
        if (theme == null)
            theme = new DefaultTheme();
        
        return theme;
    }

    /**
     * Gets a color from the theme.  Use the constants above
     * to get a color.
     */
    public abstract Color getColor(String id);

    /**
     * Gets a font from the theme.  Use the constants above
     * to get a font.
     */
    public abstract Font getFont(String id);

    /**
     * Zoom level supplied by the concrete theme; it is a plain double, like the ZOOM_FACTOR
     * constants.
     */
    public abstract double getChromiumZoomLevel();
}
