/*
 * Gives the whole process one shared Theme and the helpers that use it. get() creates a
 * MaterialTheme on first use, and UI code then looks up colors and fonts through it by the string
 * keys declared here, or palette colors by hue and weight index. fixScrollPaneBorder, makeGray and
 * getChromiumZoomLevel read from that same instance or from platform state, so callers need no
 * setup beyond calling get(). Subclasses supply the actual lookups through the abstract getters.
 */
package com.dallara.sitpm.theme;

import com.dallara.sitpm.Sitpm;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public abstract class Theme
{
	/**
	 * Hue indices run without gaps from HUE_MIN_VALUE to HUE_MAX_VALUE (1 to 19), so a loop over
	 * that closed range visits each named hue once; these values are the hue argument of
	 * getThemeColor.
	 */
	public static final int HUE_MIN_VALUE             = 1;
	public static final int HUE_RED                   = 1;
	public static final int HUE_PINK                  = 2;
	public static final int HUE_PURPLE                = 3;
	public static final int HUE_DEEPPURPLE            = 4;
	public static final int HUE_INDIGO                = 5;
	public static final int HUE_BLUE                  = 6;
	public static final int HUE_LIGHTBLUE             = 7;
	public static final int HUE_CYAN                  = 8;
	public static final int HUE_TEAL                  = 9;
	public static final int HUE_LIGHTGREEN            = 10;
	public static final int HUE_GREEN                 = 11;
	public static final int HUE_LIME                  = 12;
	public static final int HUE_YELLOW                = 13;
	public static final int HUE_AMBER                 = 14;
	public static final int HUE_ORANGE                = 15;
	public static final int HUE_DEEPORANGE            = 16;
	public static final int HUE_BROWN                 = 17;
	public static final int HUE_GREY                  = 18;
	public static final int HUE_BLUEGREY              = 19;
	public static final int HUE_MAX_VALUE             = 19;

	/**
	 * Weights 0 to 9 form the closed range WEIGHT_MIN_VALUE..WEIGHT_MAX_VALUE, while the accent
	 * weights A100 to A700 (10 to 13) sit above WEIGHT_MAX_VALUE, so a loop bounded by that range
	 * leaves them out.
	 */
	public static final int WEIGHT_MIN_VALUE          = 0;
	public static final int WEIGHT_50                 = 0;
	public static final int WEIGHT_100                = 1;
	public static final int WEIGHT_200                = 2;
	public static final int WEIGHT_300                = 3;
	public static final int WEIGHT_400                = 4;
	public static final int WEIGHT_500                = 5;
	public static final int WEIGHT_600                = 6;
	public static final int WEIGHT_700                = 7;
	public static final int WEIGHT_800                = 8;
	public static final int WEIGHT_900                = 9;
	public static final int WEIGHT_MAX_VALUE          = 9;
	public static final int WEIGHT_A100               = 10;
	public static final int WEIGHT_A200               = 11;
	public static final int WEIGHT_A400               = 12;
	public static final int WEIGHT_A700               = 13;

	/**
	 * Unlike most keys below, these five button keys and TEXT_PRIMARY carry no "Sit." prefix.
	 */
	public static final String BUTTON_BACKGROUND_ENTERED = "bbEntered";
	public static final String BUTTON_BACKGROUND         = "bb";
	public static final String BUTTON_BACKGROUND_DISABLED= "bbD";
	public static final String BUTTON_BORDER             = "bBorder";
	public static final String BUTTON_BORDER_DISABLED    = "bBorderD";

	public static final String SELECTED_COLOR   = "Sit.SelectedColor";
	public static final String UNSELECTED_COLOR = "Sit.UnSelectedColor";
	public static final String GRID_COLOR       = "Sit.GridColor";
	public static final String ALTUNSELECTED_COLOR   = "Sit.AltUnSelectedColor";

	public static final String STATE_COMPLETE_FOREGROUND_COLOR   = "Sit.StateCompleteForegroundColor";
	public static final String STATE_FAILED_FOREGROUND_COLOR     = "Sit.StateFailedForegroundColor";
	public static final String STATE_WAITING_FOREGROUND_COLOR    = "Sit.StateWaitingForegroundColor";
	public static final String STATE_CANCELED_FOREGROUND_COLOR   = "Sit.StateCanceledForegroundColor";
	public static final String STATE_CANCELING_FOREGROUND_COLOR  = "Sit.StateCancelingForegroundColor";

	public static final String HYPERLINK_COLOR = "Sit.HyColor";
	public static final String BUTTON_COLOR = "Sit.BtColor";

	public static final String DIALOG_LARGE_ICON_COLOR = "Sit.lic";

	public static final String SEPARATOR_COLOR = "Sit.SepColor";
	public static final String ICON_BLACK_COLOR = "Sit.ICON_BLACK_COLOR";

	public static final String JS_EXPAND_TEXT_COLOR = "Sit.JS_EXPAND_TEXT_COLOR";
	public static final String JAVASCRIPT_COLOR = "Sit.JAVASCRIPT_COLOR";
	public static final String JS_EXPAND_TEMPLATE = "Sit.JS_EXPAND_TEMPLATE";
	public static final String VAR = "Sit.VAR";
	public static final String CI = "Sit.CI";
	public static final String H1_COLOR = "Sit.H1Color";
	public static final String H1_FONT = "Sit.H1Font";

	public static final String FONT_DEFAULT = "Sit.DefaultFont";
	public static final String FONT_ITALIC  = "Sit.ItalicFont";
	public static final String FONT_BOLD    = "Sit.BoldFont";
	public static final String SEMIBOLD_FONT   = "Sit.SemiBoldFont";
	public static final String FONT_MONOSPACED_DEFAULT  = "Sit.MonoFont";
	public static final String FONT_MONOSPACED_SMALL  = "Sit.SmallMonoFont";
	public static final String FONT_TAB     = "Sit.TabFont";
	public static final String PALETTE_FONT = "Sit.PaletteFont";
	public static final String CONDENSED_FONT = "Sit.CondensedFont";
	public static final String FONT_TOOLBAR_ICONS = "Sit.ToolbarFont";
	public static final String TOOLBAR_BUTTON_COLOR = "Sit.ToolbarButtonColor";
	public static final String FONT_TAB_ICONS = "Sit.TabIconFont";

	public static final String FONT_ICONS = "Sit.IconFont";

	public static final String DIALOG_LARGE_ICON_FONT = "Sit.lif";

	public static final String ERROR_FOREGROUND_COLOR = "Sit.ErrorFgColor";
	public static final String TEXT_FOREGROUND_COLOR = "Sit.fg";
	public static final String TEXT_INVERTED_FOREGROUND_COLOR = "Sit.fgI";
	public static final String TEXT_DISABLED_FOREGROUND_COLOR = "Sit.fgd";
	public static final String TEXT_DISABLED_INVERTED_FOREGROUND_COLOR = "Sit.fgDI";

	public static final String TEXT_SELECTED_BACKGROUND = "Sit.sb";

	public static final String TEXT_PRIMARY = "tp";

	public static final String TAB_FOREGROUND_COLOR = "Sit.tabfg";

	public static final String MENU_DISABLED_FOREGROUND = "Sit.menuDFg";
	public static final String MENU_FOREGROUND = "Sit.menuFg";

	public static final String ALERT_INFO_COLOR = "Sit.ainfo";
	public static final String ALERT_WARNING_COLOR = "Sit.awarn";
	public static final String ALERT_REQUIRED_COLOR = "Sit.alReq";

	//Chromium zoom levels used on Windows, chosen by the screen resolution (scaling percentage).
	//Negative values zoom out.
	public static final double ZOOM_FACTOR_125 = -0.65;
	public static final double ZOOM_FACTOR_150 = -0.75;
	public static final double ZOOM_FACTOR_175 = -0.75;
	public static final double ZOOM_FACTOR_200 = -1.25;
	public static final double ZOOM_FACTOR_250 = -1.25;

	public static final String TOOLBAR_BUTTON_DISABLED = "Sit.DISABLED_COLOR";
	public static final String TOOLBAR_BUTTON_FOCUSED_COLOR = "Sit.tbbf";
	public static final String TAB_BACKGROUND = "Sit.tabGr";
	public static final String TAB_BORDER = "Sit.tabBr";
	public static final String H2_COLOR = "Sit.h2";
	public static final String SYS_BACKGROUND = "Sit.sysbg";

	public static final String TAB_SELECTED_COLOR = "Sit.tss";
	public static final String TEXT_PRIMARY_BOLD = "Sit.primBold";

	/**
	 * Holds the instance returned by get(); it is protected so a subclass can assign its own
	 * theme, which get() then returns instead of creating the default.
	 */
	protected static Theme theme;

	/**
	 * Creates the MaterialTheme only while the field is still null, so every later call returns
	 * the same object.
	 */
	public static Theme get()
	{
		if(theme == null)
			theme = new MaterialTheme();

		return theme;
	}

	/**
	 * Replaces the border of a scroll pane with a one pixel matte border in the tab border color
	 * and removes the viewport border. On Windows the scroll pane and its viewport are made transparent.
	 * @param scrollPane - The {@link JScrollPane} whose borders are fixed.
	 * @param top - top border is visible
	 * @param sides - side borders are visible
	 * @param bottom - bottom border is visible
	 */
	public static void fixScrollPaneBorder(JScrollPane scrollPane, boolean top, boolean sides, boolean bottom)
	{
		// The left and right insets share one value, so sides turns both on or both off; for
		// example top=true, sides=false, bottom=true gives a 1,0,1,0 border with lines only above
		// and below.
		int x = 0;
		if(sides)
			x = 1;
		// The color is read from the current theme's TAB_BORDER entry when this runs and is kept
		// in the border, so a later theme change does not recolor it.
		Border matteBorder = BorderFactory.createMatteBorder(top?1:0, x, bottom?1:0, x, Theme.get().getColor(Theme.TAB_BORDER));
		Border emptyBorder = BorderFactory.createEmptyBorder();
		scrollPane.setViewportBorder(emptyBorder);
		scrollPane.setBorder(matteBorder);
		// On Windows neither the pane nor its viewport paints its own background, so the container
		// behind them shows through.
		if(Sitpm.isWindows())
		{
			scrollPane.getViewport().setOpaque(false);
			scrollPane.setOpaque(false);
		}
	}

	public abstract Color[] getAllColors();


	public abstract Color getGlyphColor(String key);
	public abstract Color getColor(String key);
	public abstract Font getFont(String key);
	/**
	 * hue takes a HUE_ constant and weight a WEIGHT_ constant; the subclass decides how indices
	 * outside those ranges are handled.
	 */
	public abstract Color getThemeColor(int hue, int weight);

	/**
	 * Calculate greyscale equivalent of the color, and according to the requested
	 * brightness return the brighter or darker version.
	 */
	public Color makeGray(Color c, boolean brighten)
	{
		//Weighted luminance (0.299 R + 0.587 G + 0.114 B), scaled down by p.
		double p = 0.66;
		// Worked example for white (255,255,255): the three weights sum to 1.0, giving 255, and
		// times 0.66 that is 168.3, which the int cast truncates to 168.
		int gray=(int) ((0.299  * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue())*p);
		// Brightening adds 128 and clamps at 255, so white gives 255 and black gives 128;
		// darkening multiplies by 0.75 in a compound assignment that truncates back to int, so 168
		// becomes 126 and black stays 0.
		if(brighten)
			gray = Math.min(gray + 128, 255);
		else
			gray *= .75;
		return new Color(gray, gray, gray);
	}

	public double getChromiumZoomLevel()
	{
		if(Sitpm.isWindows())
		{
			// Toolkit reports dots per inch; 96 is treated as unscaled, and only 120, 144, 168,
			// 192 and 240 are paired with the 125 to 250 percent factors.
			int winScreenRes = Toolkit.getDefaultToolkit().getScreenResolution();

			// Only exact values pick a factor: 144 returns -0.75, while an in-between value such
			// as 130 falls to default and returns 0.0, meaning no zoom; 150 and 175 share -0.75,
			// and 200 and 250 share -1.25.
			switch(winScreenRes)
			{
				case 96: return 0.0;
				case 120: return ZOOM_FACTOR_125;
				case 144: return ZOOM_FACTOR_150;
				case 168: return ZOOM_FACTOR_175;
				case 192: return  ZOOM_FACTOR_200;
				case 240: return ZOOM_FACTOR_250;
				default: return 0.0;
			}
		}
		// Other platforms skip the DPI lookup and use the static zoom value held by MaterialTheme.
		return MaterialTheme.zoom;
	}
}
