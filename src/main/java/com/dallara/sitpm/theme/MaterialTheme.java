/*
 * Builds the application's fonts, colour palettes and Swing look-and-feel defaults in the
 * constructor, then answers lookups by name from the fields it filled. The constructor works in a
 * fixed order. It reads the default size of a fresh JLabel's font and computes a zoom factor, then
 * loads bundled TrueType faces and derives sized fonts from them. It then rewrites UIManager font
 * keys for each platform and fills cMap with nineteen 14-shade palettes. Last come the backgrounds
 * and glyph colours, which are read from those palettes. getColor, getFont, getThemeColor,
 * getGlyphColor and getAllColors only read that state.
 */
package com.dallara.sitpm.theme;

import com.mxgraph.util.mxConstants;
import com.dallara.sitpm.Sitpm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.font.TextAttribute;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/**
 * Material-style theme. The constructor loads the bundled fonts, sizes them from the platform's
 * default label font, installs Swing defaults and fills the colour palettes. Every font, palette
 * and zoom field is static, so building a second instance overwrites the values all callers share.
 */
public class MaterialTheme extends Theme {

    /**
     * The default answer of getFont. Headings, italic, bold and semibold are derived from it, and
     * on Windows and OSX every UIManager ".font" key points at it.
     */
    static Font baseFont;
    static Font boldFont;
    static Font italicFont;
    static Font h1Font;
    static Font h2Font;

    /**
     * Returned for "Sit.MonoFont".
     */
    static Font monoFont;
    static Font monoFontSmall;
    /**
     * Which face this uses depends on Sitpm.NEWICONS at construction time. Its size is always the
     * base size.
     */
    static Font tabFont;
    /**
     * Returned for "Sit.PaletteFont". It is always derived from condBoldFont, so it follows that
     * font's face and size.
     */
    static Font paletteFont;
    /**
     * Built from a text-attribute map requesting semibold weight. When Sitpm.isOSX() is true it is
     * replaced by boldFont.
     */
    static Font semiBold;
    static Font condFont;
    static Font condBoldFont;

    /**
     * Icon-face fonts. Both are clamped by goodIconFontSize, so neither is smaller than 16.
     */
    static Font xonaRegular;
    static Font xonaTab;

    /**
     * Both come from the icon face but are not clamped. They scale directly with the base size.
     */
    static Font toolbarFont;
    static Font largeIconFont;

    /**
     * Palette keys into cMap. getColor reads these on every call, so changing them recolours every
     * key based on primary or secondary.
     */
    static int primary = 6;
    /**
     * Palette key for the "Sit.h2" colour, which is its only reader in getColor.
     */
    static int secondary = 11;

    /**
     * Returned for "Sit.fg", "Sit.tabfg" and "Sit.menuFg", so those three always share one colour.
     */
    static Color textForeground = Color.decode("#212121");
    static Color textInvertedForeground = Color.decode("#f0f0f0");
    /**
     * Null until the constructor reaches the palette step. It is assigned only after cMap holds
     * palette 18.
     */
    static Color sysBackground;

    /**
     * Key 1 to 19 maps to 14 shades. Indices 0 to 9 run light to dark and 10 to 13 are accents.
     * Palettes 17, 18 and 19 fill the accent slots with black. Keys 10 and 11 are inserted out of
     * order, which a map does not care about.
     */
    final static HashMap<Integer, Color[]> cMap = new HashMap();

    /**
     * Read as a zoom ratio first, then replaced by a log-scaled factor before the constructor goes
     * on.
     */
    static double zoom = 1.0;
    
    /* rounds a font size up to a whole number */
    final float roundUpFontSize(float size) {
        // Math.ceil leaves whole numbers alone and lifts any fraction to the next whole number.
        // 11.05 becomes 12.0, while 13.0 stays 13.0.
        size = (float)Math.ceil(size);
        return size;
    }
    
    /* icon glyphs below 18 are drawn at 16 */
    final float goodIconFontSize(float x) {
        // Sizes of 18 and above pass through unchanged. A request of 13 returns 16, but 17 also
        // returns 16, which is smaller than asked.
        if (x < 18) return 16;
        return x;
    }

    /**
     * Needs a display, because it queries the Toolkit for screen size and resolution and builds
     * JLabels. A FontFormatException or IOException while loading fonts ends the process with
     * status 1. Other exceptions propagate out of the constructor.
     */
    public MaterialTheme() {
        // Stores this instance in theme, a field not declared in this class, before any font or
        // palette is set. Anything that reads it while construction is still running sees a partly
        // built theme.
        theme = this;

        try {
            System.out.println("Material Screen Info...");
            // Screen size and resolution are only printed. Nothing below uses them to size fonts.
            int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            System.out.println("         Width: " + screen.getWidth());
            System.out.println("        Height: " + screen.getHeight());
            System.out.println("    Resolution: " + screenRes + " pixels/inch");

            // Only printed. At 96 pixels/inch this gives 12 * 96 / 72 = 16.0.
            double fontSize = (12.0 * screenRes) / 72.0;
            System.out.println("    12 pt at 72 dpi is: " + fontSize + " points");

            System.out.println("\nTheme Info...");
            JLabel label = new JLabel();

            // Taken from a fresh JLabel, so it follows whatever look-and-feel is installed when
            // this runs. Every derived size below scales from it.
            int baseFontSize = label.getFont().getSize();
            System.out.println("        Base font size: " + label.getFont().getSize());
            
            double base = 11.0;
            // The ratio compares the default label size to a per-platform reference: 11.5 on
            // Windows and 12.5 elsewhere. OSX always gets 1.0.
            if (Sitpm.isOSX()) {
                // OSX starts at exactly 1.0, which the check below turns into a factor of 0.
                zoom = 1.0;
            } else if (Sitpm.isWindows()) {
                base += 0.5;
                // An int divided by a double gives a double, so 12 / 11.5 keeps its fraction
                // instead of truncating to 1.
                zoom = baseFontSize / base;
            } else {
                base = 12.5;
                zoom = baseFontSize / base;
            }
            System.out.println("    Chrome zoom pct: " + zoom);
            // A ratio of exactly 1.0 maps to 0, which is what the log formula would also give.
            // Windows with size 12 gives 12 / 11.5 ≈ 1.0435, log2 ≈ 0.0614, factor ≈ 0.233. Linux
            // with size 12 gives 0.96, log2 ≈ -0.0589, factor ≈ -0.224.
            if (zoom == 1.0) {
                zoom = 0;
            } else {
                // Dividing the natural logarithms gives the base-2 logarithm of the ratio, which
                // is then scaled by the constant. Ratios above 1 give a positive factor and ratios
                // below 1 give a negative one.
                zoom = 3.8017840169239308 * (Math.log(zoom) / Math.log(2));
            }
            System.out.println("    Chrome Zoom Factor: " + zoom);

            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();

            // Built with the integer label size, so every "* 1.4f"-style derivation below starts
            // from a whole number.
            baseFont = new Font("Arial", Font.PLAIN, baseFontSize);
            System.out.println("    baseFont: " + baseFont);
            
            // The metrics are only printed. No size below is read from them.
            FontMetrics metrics = label.getFontMetrics(baseFont);
            System.out.println("    baseFontMetrics: " + metrics);

            // Each bundled face is registered with the graphics environment, so it can also be
            // found by family name. The instance kept is then derived at the wanted style and
            // size.
            InputStream stream = this.getClass().getResourceAsStream("/fonts/OpenSans-CondLight.ttf");
            // Font.createFont gives a plain 1-point font, so each face that is kept has to go
            // through deriveFont with an explicit style and size.
            Font font = Font.createFont(Font.TRUETYPE_FONT, stream);
            env.registerFont(font);
            // The int size widens to float for deriveFont(int, float). A size of 13 yields a
            // 13.0-point condensed face.
            condFont = font.deriveFont(Font.PLAIN, baseFontSize);
            System.out.println("condensedFont = " + condFont);
            // Font.createFont does not close the stream it reads, so each stream is closed here
            // after use.
            stream.close();

            stream = this.getClass().getResourceAsStream("/fonts/OpenSans-CondBold.ttf");
            font = Font.createFont(Font.TRUETYPE_FONT, stream);
            env.registerFont(font);
            condBoldFont = font.deriveFont(Font.BOLD, baseFontSize);
            System.out.println("condBoldFont = " + condFont);

            // Tab text uses the base size. Icon tabs derive their size from this same value below.
            float tabFontSize = baseFontSize;
            // With the flag set, tabs use the base family at base size. Otherwise they use the
            // condensed bold face loaded just above.
            if (Sitpm.NEWICONS) {
                tabFont = baseFont.deriveFont(tabFontSize);
            } else {
                // font still holds the condensed bold face loaded just above. Moving a later load
                // before this line would change the tab face.
                tabFont = font.deriveFont(Font.BOLD, tabFontSize);
            }
            System.out.println("tabFont = " + tabFont);

            // 80% of the condensed bold size: 13 gives 10.4.
            paletteFont = condBoldFont.deriveFont(condBoldFont.getSize() * 0.8f);
            System.out.println("paletteFont = " + paletteFont);

            stream.close();

            stream = this.getClass().getResourceAsStream("/fonts/SourceCodePro-Regular.ttf");
            font = Font.createFont(Font.TRUETYPE_FONT, stream);
            env.registerFont(font);
            // 90% of base, bold: 13 gives 11.7. On Windows this is replaced by Consolas further
            // down.
            monoFont = font.deriveFont(Font.BOLD, baseFontSize * 0.9f);
            System.out.println("monoFontSmall = " + monoFont);
            stream.close();

            stream = this.getClass().getResourceAsStream("/fonts/SourceCodePro-Semibold.ttf");
            font = Font.createFont(Font.TRUETYPE_FONT, stream);
            env.registerFont(font);
            // 65% of base: 13 gives 8.45.
            monoFontSmall = font.deriveFont(Font.BOLD, baseFontSize * 0.65f);

            System.out.println("monoFontSmall = " + monoFontSmall);
            stream.close();

            stream = this.getClass().getResourceAsStream("/fonts/Xona-Regular.ttf");
            font = Font.createFont(Font.TRUETYPE_FONT, stream);
            env.registerFont(font);
            // At least 16 pt, so icon glyphs never drop below that size even when the label font
            // is small.
            xonaRegular = font.deriveFont(Font.PLAIN, goodIconFontSize(baseFontSize ));
            // The label's metrics for the icon face are printed only.
            System.out.println("xonareg font: " + label.getFontMetrics(xonaRegular));
            stream.close();

            System.out.println("xonaFont = " + xonaRegular);

            // Derived from font, which still holds the icon face here. This and the two fonts
            // after it must stay after the icon face is loaded.
            xonaTab = font.deriveFont(Font.PLAIN, goodIconFontSize(tabFontSize));
            stream.close();

            System.out.println("xonaFont = " + xonaRegular);

            // Scaled from the base size: 13 gives 22.75 for toolbar glyphs and 52 for large icons.
            toolbarFont = font.deriveFont(Font.PLAIN, baseFont.getSize() * 1.75f);
            largeIconFont = font.deriveFont(Font.PLAIN, baseFont.getSize() * 4);

        } catch (java.awt.FontFormatException | java.io.IOException ex) {
            System.out.println("Unable to load font");
            ex.printStackTrace();
            System.exit(1);
        }

        // Heading sizes are 1.4x and 1.2x base: 13 gives 18.2 and 15.6.
        h1Font = baseFont.deriveFont(baseFont.getSize() * 1.4f);
        h2Font = baseFont.deriveFont(baseFont.getSize() * 1.2f);
        // deriveFont with only a style keeps baseFont's size, so italic and bold stay at the base
        // size.
        italicFont = baseFont.deriveFont(Font.ITALIC);
        boldFont = baseFont.deriveFont(Font.BOLD);

        // Three platform paths follow. Windows and OSX both rewrite the UIManager font keys. Only
        // Windows also changes monoFont and the graph defaults.
        if (Sitpm.isWindows()) {
            Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
            attributes.put(TextAttribute.FAMILY, baseFont.getFamily());
            attributes.put(TextAttribute.SIZE, (int) roundUpFontSize(baseFont.getSize() * .85f));
            Map<TextAttribute, Object> attributes2 = new HashMap<TextAttribute, Object>();
            attributes2.put(TextAttribute.FAMILY, "Segoe UI Semibold");
            attributes2.put(TextAttribute.SIZE, (int) roundUpFontSize(baseFont.getSize()));
            // Windows replaces the mono font with Consolas at 85% of base, rounded up: 13 gives
            // 11.05, then 12.
            monoFont = new Font("Consolas", Font.PLAIN, (int) roundUpFontSize(baseFont.getSize() * .85f));
            new JLabel();
            String face = "Segoe UI";
            // One FontUIResource instance is shared by every key that held a look-and-feel font.
            // Each such key therefore returns the same object afterwards.
            FontUIResource resource = new FontUIResource(baseFont);
            // Points every look-and-feel key ending in ".font" at the base font. Values that were
            // FontUIResource get a shared FontUIResource, so they stay marked as look-and-feel
            // defaults. Any other value is replaced by the plain base font.
            Enumeration keys = UIManager.getDefaults().keys();
            while (keys.hasMoreElements()) {
                Object keyObj = keys.nextElement();
                // UIDefaults keys are not always strings. Any key that is not a String is passed
                // over without change.
                if (keyObj instanceof String) {
                    String key = (String) keyObj;
                    if (key.endsWith(".font")) {
                        // The test looks at the key's current value. A key already set by the
                        // application to a plain Font is therefore replaced with a plain Font
                        // again, not a resource.
                        if (UIManager.get(key) instanceof FontUIResource) {
                            UIManager.put(key, resource);
                        } else {
                            UIManager.put(key, baseFont);
                        }
                    }
                }
            }

            // These are static fields of the graph library. Setting them here changes the defaults
            // for every graph in the process, not only those tied to this theme.
            mxConstants.DEFAULT_FONTFAMILIES = "Open Sans";
            mxConstants.DEFAULT_FONTFAMILY = "Open Sans";

            // (int) truncates 12 * 0.8 = 9.6 to 9 before Sitpm.scaleToFont is applied.
            mxConstants.DEFAULT_FONTSIZE = Sitpm.scaleToFont((int) (12 * .8f));
        } else if (Sitpm.isOSX()) {
            // Same ".font" replacement as the Windows branch, without the Consolas and graph-font
            // changes.
            FontUIResource resource = new FontUIResource(baseFont);
            Enumeration keys = UIManager.getDefaults().keys();
            while (keys.hasMoreElements()) {
                Object keyObj = keys.nextElement();
                if (keyObj instanceof String) {
                    String key = (String) keyObj;
                    if (key.endsWith(".font")) {
                        if (UIManager.get(key) instanceof FontUIResource) {
                            UIManager.put(key, resource);
                        } else {
                            UIManager.put(key, baseFont);
                        }
                    }
                }
            }
        } else {
            Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
            attributes.put(TextAttribute.FAMILY, baseFont.getFamily());
            attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
            attributes.put(TextAttribute.SIZE, (int) roundUpFontSize(baseFont.getSize() * .85f));

        }

        // Requests a semibold face of the base family at the base size. On OSX the plain bold font
        // is used instead.
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        attributes.put(TextAttribute.FAMILY, baseFont.getFamily());
        attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
        attributes.put(TextAttribute.SIZE, baseFont.getSize() * 1.0f);
        // No FONT entry is in the map, so Font.getFont constructs a font from the family, weight
        // and size. Whether a distinct semibold face appears depends on the fonts installed.
        semiBold = Font.getFont(attributes);
        // Runs after the platform branches, so OSX always ends with semiBold equal to boldFont,
        // whatever the attribute lookup returned.
        if (Sitpm.isOSX()) {
            semiBold = boldFont;
        }

        // put replaces any array an earlier instance stored under the same key. Each construction
        // therefore installs fresh palette arrays in the static map.
        cMap.put(1, new Color[]{
            Color.decode("#ffebee"),
            Color.decode("#ffcdd2"),
            Color.decode("#ef9a9a"),
            Color.decode("#e57373"),
            Color.decode("#ef5350"),
            Color.decode("#f44336"),
            Color.decode("#e53935"),
            Color.decode("#d32f2f"),
            Color.decode("#c62828"),
            Color.decode("#b71c1c"),
            Color.decode("#ff8a80"),
            Color.decode("#ff5252"),
            Color.decode("#ff1744"),
            Color.decode("#d50000")
        });
        cMap.put(2, new Color[]{
            Color.decode("#fce4ec"),
            Color.decode("#f8bbd0"),
            Color.decode("#f48fb1"),
            Color.decode("#f06292"),
            Color.decode("#ec407a"),
            Color.decode("#e91e63"),
            Color.decode("#d81b60"),
            Color.decode("#c2185b"),
            Color.decode("#ad1457"),
            Color.decode("#880e4f"),
            Color.decode("#ff80ab"),
            Color.decode("#ff4081"),
            Color.decode("#f50057"),
            Color.decode("#c51162"),});

        cMap.put(3, new Color[]{
            Color.decode("#f3e5f5"),
            Color.decode("#e1bee7"),
            Color.decode("#ce93d8"),
            Color.decode("#ba68c8"),
            Color.decode("#ab47bc"),
            Color.decode("#9c27b0"),
            Color.decode("#8e24aa"),
            Color.decode("#7b1fa2"),
            Color.decode("#6a1b9a"),
            Color.decode("#4a148c"),
            Color.decode("#ea80fc"),
            Color.decode("#e040fb"),
            Color.decode("#d500f9"),
            Color.decode("#aa00ff"),});

        cMap.put(4, new Color[]{
            Color.decode("#ede7f6"),
            Color.decode("#d1c4e9"),
            Color.decode("#b39ddb"),
            Color.decode("#9575cd"),
            Color.decode("#7e57c2"),
            Color.decode("#673ab7"),
            Color.decode("#5e35b1"),
            Color.decode("#512da8"),
            Color.decode("#4527a0"),
            Color.decode("#311b92"),
            Color.decode("#b388ff"),
            Color.decode("#7c4dff"),
            Color.decode("#651fff"),
            Color.decode("#6200ea"),
        });

        cMap.put(5, new Color[]{
            Color.decode("#e8eaf6"),
            Color.decode("#c5cae9"),
            Color.decode("#9fa8da"),
            Color.decode("#7986cb"),
            Color.decode("#5c6bc0"),
            Color.decode("#3f51b5"),
            Color.decode("#3949ab"),
            Color.decode("#303f9f"),
            Color.decode("#283593"),
            Color.decode("#1a237e"),
            Color.decode("#8c9eff"),
            Color.decode("#536dfe"),
            Color.decode("#3d5afe"),
            Color.decode("#304ffe"),});

        // Key 6 is the default for primary. Every colour getColor derives from primary comes from
        // this array unless primary is changed.
        cMap.put(6, new Color[]{
            Color.decode("#e3f2fd"),
            Color.decode("#bbdefb"),
            Color.decode("#90caf9"),
            Color.decode("#64b5f6"),
            Color.decode("#42a5f5"),
            Color.decode("#2196f3"),
            Color.decode("#1e88e5"),
            Color.decode("#1976d2"),
            Color.decode("#1565c0"),
            Color.decode("#0d47a1"),
            Color.decode("#82b1ff"),
            Color.decode("#448aff"),
            Color.decode("#2979ff"),
            Color.decode("#2962ff"),});

        cMap.put(7, new Color[]{
            Color.decode("#e1f5fe"),
            Color.decode("#b3e5fc"),
            Color.decode("#81d4fa"),
            Color.decode("#4fc3f7"),
            Color.decode("#29b6f6"),
            Color.decode("#03a9f4"),
            Color.decode("#039be5"),
            Color.decode("#0288d1"),
            Color.decode("#0277bd"),
            Color.decode("#01579b"),
            Color.decode("#80d8ff"),
            Color.decode("#40c4ff"),
            Color.decode("#00b0ff"),
            Color.decode("#0091ea"),});

        cMap.put(8, new Color[]{
            Color.decode("#e0f7fa"),
            Color.decode("#b2ebf2"),
            Color.decode("#80deea"),
            Color.decode("#4dd0e1"),
            Color.decode("#26c6da"),
            Color.decode("#00bcd4"),
            Color.decode("#00acc1"),
            Color.decode("#0097a7"),
            Color.decode("#00838f"),
            Color.decode("#006064"),
            Color.decode("#84ffff"),
            Color.decode("#18ffff"),
            Color.decode("#00e5ff"),
            Color.decode("#00b8d4"),});

        cMap.put(9, new Color[]{
            Color.decode("#e0f2f1"),
            Color.decode("#b2dfdb"),
            Color.decode("#80cbc4"),
            Color.decode("#4db6ac"),
            Color.decode("#26a69a"),
            Color.decode("#009688"),
            Color.decode("#00897b"),
            Color.decode("#00796b"),
            Color.decode("#00695c"),
            Color.decode("#004d40"),
            Color.decode("#a7ffeb"),
            Color.decode("#64ffda"),
            Color.decode("#1de9b6"),
            Color.decode("#00bfa5"),});

        cMap.put(11, new Color[]{
            Color.decode("#e8f5e9"),
            Color.decode("#c8e6c9"),
            Color.decode("#a5d6a7"),
            Color.decode("#81c784"),
            Color.decode("#66bb6a"),
            Color.decode("#4caf50"),
            Color.decode("#43a047"),
            Color.decode("#388e3c"),
            Color.decode("#2e7d32"),
            Color.decode("#1b5e20"),
            Color.decode("#b9f6ca"),
            Color.decode("#69f0ae"),
            Color.decode("#00e676"),
            Color.decode("#00c853"),});

        cMap.put(10, new Color[]{
            Color.decode("#f1f8e9"),
            Color.decode("#dcedc8"),
            Color.decode("#c5e1a5"),
            Color.decode("#aed581"),
            Color.decode("#9ccc65"),
            Color.decode("#8bc34a"),
            Color.decode("#7cb342"),
            Color.decode("#689f38"),
            Color.decode("#558b2f"),
            Color.decode("#33691e"),
            Color.decode("#ccff90"),
            Color.decode("#b2ff59"),
            Color.decode("#76ff03"),
            Color.decode("#64dd17"),});

        cMap.put(12, new Color[]{
            Color.decode("#f9fbe7"),
            Color.decode("#f0f4c3"),
            Color.decode("#e6ee9c"),
            Color.decode("#dce775"),
            Color.decode("#d4e157"),
            Color.decode("#cddc39"),
            Color.decode("#c0ca33"),
            Color.decode("#afb42b"),
            Color.decode("#9e9d24"),
            Color.decode("#827717"),
            Color.decode("#f4ff81"),
            Color.decode("#eeff41"),
            Color.decode("#c6ff00"),
            Color.decode("#aeea00"),});

        cMap.put(13, new Color[]{
            Color.decode("#fffde7"),
            Color.decode("#fff9c4"),
            Color.decode("#fff59d"),
            Color.decode("#fff176"),
            Color.decode("#ffee58"),
            Color.decode("#ffeb3b"),
            Color.decode("#fdd835"),
            Color.decode("#fbc02d"),
            Color.decode("#f9a825"),
            Color.decode("#f57f17"),
            Color.decode("#ffff8d"),
            Color.decode("#ffff00"),
            Color.decode("#ffea00"),
            Color.decode("#ffd600"),});

        cMap.put(14, new Color[]{
            Color.decode("#fff8e1"),
            Color.decode("#ffecb3"),
            Color.decode("#ffe082"),
            Color.decode("#ffd54f"),
            Color.decode("#ffca28"),
            Color.decode("#ffc107"),
            Color.decode("#ffb300"),
            Color.decode("#ffa000"),
            Color.decode("#ff8f00"),
            Color.decode("#ff6f00"),
            Color.decode("#ffe57f"),
            Color.decode("#ffd740"),
            Color.decode("#ffc400"),
            Color.decode("#ffab00"),});

        cMap.put(15, new Color[]{
            Color.decode("#fff3e0"),
            Color.decode("#ffe0b2"),
            Color.decode("#ffcc80"),
            Color.decode("#ffb74d"),
            Color.decode("#ffa726"),
            Color.decode("#ff9800"),
            Color.decode("#fb8c00"),
            Color.decode("#f57c00"),
            Color.decode("#ef6c00"),
            Color.decode("#e65100"),
            Color.decode("#ffd180"),
            Color.decode("#ffab40"),
            Color.decode("#ff9100"),
            Color.decode("#ff6d00"),});

        cMap.put(16, new Color[]{
            Color.decode("#fbe9e7"),
            Color.decode("#ffccbc"),
            Color.decode("#ffab91"),
            Color.decode("#ff8a65"),
            Color.decode("#ff7043"),
            Color.decode("#ff5722"),
            Color.decode("#f4511e"),
            Color.decode("#e64a19"),
            Color.decode("#d84315"),
            Color.decode("#bf360c"),
            Color.decode("#ff9e80"),
            Color.decode("#ff6e40"),
            Color.decode("#ff3d00"),
            Color.decode("#dd2c00"),});

        // From this key on, slots 10 to 13 are black. getThemeColor(17, 12), for example, returns
        // black.
        cMap.put(17, new Color[]{
            Color.decode("#efebe9"),
            Color.decode("#d7ccc8"),
            Color.decode("#bcaaa4"),
            Color.decode("#a1887f"),
            Color.decode("#8d6e63"),
            Color.decode("#795548"),
            Color.decode("#6d4c41"),
            Color.decode("#5d4037"),
            Color.decode("#4e342e"),
            Color.decode("#3e2723"),
            Color.decode("#000000"),
            Color.decode("#000000"),
            Color.decode("#000000"),
            Color.decode("#000000"),});

        cMap.put(18, new Color[]{
            Color.decode("#fafafa"),
            Color.decode("#f5f5f5"),
            Color.decode("#eeeeee"),
            Color.decode("#e0e0e0"),
            Color.decode("#bdbdbd"),
            Color.decode("#9e9e9e"),
            Color.decode("#757575"),
            Color.decode("#616161"),
            Color.decode("#424242"),
            Color.decode("#212121"),
            Color.decode("#000000"),
            Color.decode("#000000"),
            Color.decode("#000000"),
            Color.decode("#000000"),});

        // getAllColors loops over the fixed range 1 to 19, so adding a key 20 here also needs that
        // loop bound raised.
        cMap.put(19, new Color[]{
            Color.decode("#eceff1"),
            Color.decode("#cfd8dc"),
            Color.decode("#b0bec5"),
            Color.decode("#90a4ae"),
            Color.decode("#78909c"),
            Color.decode("#607d8b"),
            Color.decode("#546e7a"),
            Color.decode("#455a64"),
            Color.decode("#37474f"),
            Color.decode("#263238"),
            Color.decode("#000000"),
            Color.decode("#000000"),
            Color.decode("#000000"),
            Color.decode("#000000"),});

        // Shade 1 of palette 18. The same colour is returned for "Sit.sysbg" and, through the
        // palette, for "Sit.SepColor".
        sysBackground = getThemeColor(18, 1);
        // Wrapped in ColorUIResource so Swing treats these entries as look-and-feel defaults
        // rather than values set by the application.
        ColorUIResource sbcr = new ColorUIResource(sysBackground);
        // UIManager defaults are read when a component installs its UI. Components created before
        // this point keep the colours they already picked up.
        UIManager.put("Panel.background", sbcr);
        UIManager.put("InternalFrame.background", sbcr);
        UIManager.put("window", sbcr);
        UIManager.put("windowBorder", sbcr);
        UIManager.put("windowBorder", sbcr);
        UIManager.put("SplitPane.background", sbcr);
        UIManager.put("ScrollPane.background", sbcr);
        UIManager.put("CheckBox.background", sbcr);
        UIManager.put("CheckBox.background", sbcr);
        UIManager.put("CheckBox.background", sbcr);
        UIManager.put("Label.background", sbcr);
        UIManager.put("Panel.background", sbcr);
        UIManager.put("RadioButton.background", sbcr);
        UIManager.put("SplitPane.background", sbcr);
        UIManager.put("TextArea.background", sbcr);
        // getColor reads primary, so this selection colour follows whatever palette primary names
        // at construction time.
        UIManager.put("TextPane.selectionBackground", getColor("Sit.tss"));

        ColorUIResource tssColor = new ColorUIResource(getColor("Sit.tss"));
        ColorUIResource tabBp = new ColorUIResource(getColor("Sit.tabBr"));

        // Maps icon-font glyph strings to colours. iconColors is a field initializer, so it
        // already exists when the constructor body runs. Glyphs not listed here get null from
        // getGlyphColor.
        iconColors.put("\uf110", getThemeColor(13, 7));
        // Several glyphs share one colour, and distinct getThemeColor calls return the same Color
        // element from the palette array. Changing an array slot would recolour every glyph that
        // uses it.
        iconColors.put("\uf427", getThemeColor(17, 7));
        iconColors.put("\uf121", getThemeColor(6, 7));
        iconColors.put("\uf424", getThemeColor(11, 7));
        iconColors.put("\uf425", getThemeColor(11, 7));
        iconColors.put("\uf111", getThemeColor(17, 6));
        iconColors.put("\uf112", getThemeColor(17, 6));
        iconColors.put("\uf113", getThemeColor(15, 9));
        iconColors.put("\uf114", getThemeColor(15, 9));
        iconColors.put("\uf11b", getThemeColor(6, 9));
        iconColors.put("\uf115", getThemeColor(6, 9));
        iconColors.put("\uf116", getThemeColor(6, 9));
        iconColors.put("\uf119", getThemeColor(3, 7));
        iconColors.put("\uf11a", getThemeColor(11, 7));
        iconColors.put("\uf117", getThemeColor(17, 6));
        iconColors.put("\uf118", getThemeColor(17, 6));
        iconColors.put("\uf11c", getThemeColor(5, 8));
        iconColors.put("\uf11d", getThemeColor(14, 9));

    }

    @Override
    public Color getColor(String which) {
        switch (which) {
            case ("Sit.fg"):
                return textForeground;
            case ("Sit.fgI"):
                return textInvertedForeground;
            case ("Sit.fgd"):
                // "Sit.fgd", "Sit.DISABLED_COLOR", "Sit.menuDFg" and "bBorderD" all resolve to
                // palette 18, shade 5, and always return the same colour.
                return getThemeColor(18, 5);
            case ("Sit.fgDI"):
                return getThemeColor(19, 5);
            case ("Sit.sb"):
                // "Sit.sb", "Sit.SelectedColor", "bBorder" and "Sit.tss" all read shade 2 of
                // primary, so changing primary moves all four together.
                return getThemeColor(primary, 2);
            case ("Sit.tabfg"):
                return textForeground;
            case ("Sit.SelectedColor"):
                return getThemeColor(primary, 2);
            case ("Sit.UnSelectedColor"):
                return getThemeColor(19, 1);
            case ("Sit.AltUnSelectedColor"):
                return getThemeColor(6, 0);
            case ("Sit.GridColor"):
                return getThemeColor(6, 2);
            case ("Sit.H1Color"):
                return getThemeColor(primary, 7);
            case ("Sit.h2"):
                return getThemeColor(secondary, 7);
            case ("Sit.HyColor"):
                return getThemeColor(primary, 7);
            case ("Sit.StateCompleteForegroundColor"):
                return getThemeColor(11, 7);
            case ("Sit.StateFailedForegroundColor"):
                return getThemeColor(1, 7);
            case ("Sit.ErrorFgColor"):
                return getThemeColor(1, 9);
            case ("Sit.StateWaitingForegroundColor"):
                return getThemeColor(18, 7);
            case ("Sit.StateCanceledForegroundColor"):
                return getThemeColor(14, 7);
            case ("Sit.StateCancelingForegroundColor"):
                return getThemeColor(15, 7);
            case ("Sit.BtColor"):
                return Color.gray;
            case ("Sit.DISABLED_COLOR"):
                return getThemeColor(18, 5);
            case ("Sit.tbbf"):
                return getThemeColor(primary, 8);
            case ("Sit.ToolbarButtonColor"):
                return getThemeColor(primary, 7);
            case ("Sit.lic"):
                return getThemeColor(18, 9);
            case ("Sit.SepColor"):
                return getThemeColor(18, 1);
            case ("Sit.menuDFg"):
                return getThemeColor(18, 5);
            case ("Sit.menuFg"):
                return textForeground;
            case ("Sit.JS_EXPAND_TEXT_COLOR"):
                return getThemeColor(6, 7);
            case ("Sit.VAR"):
                return Color.black;
            case ("Sit.CI"):
                return getThemeColor(3, 7);
            case ("Sit.JS_EXPAND_TEMPLATE"):
                return getThemeColor(16, 7);
            case ("Sit.JAVASCRIPT_COLOR"):
                return getThemeColor(11, 7);
            case ("Sit.ainfo"):
                return getThemeColor(7, 7);
            case ("Sit.awarn"):
                return getThemeColor(13, 7);
            case ("Sit.alReq"):
                return getThemeColor(1, 7);
            case ("Sit.ICON_BLACK_COLOR"):
                return getThemeColor(18, 9);
            case ("bb"):
                return getThemeColor(primary, 6);
            case ("bbEntered"):
                return getThemeColor(primary, 8);
            case ("bbD"):
                return getThemeColor(18, 4);
            case ("bBorder"):
                return getThemeColor(primary, 2);
            case ("bBorderD"):
                return getThemeColor(18, 5);
            case ("tp"):
                // "tp" is the only case that leaves the switch. It reaches the final return and
                // gets shade 9 of primary.
                break;
            case ("Sit.primBold"):
                return getThemeColor(primary, 8);
            case ("Sit.tabGr"):
                return Color.white;
            case ("Sit.tabBr"):
                return getThemeColor(18, 4);
            case ("Sit.tss"):
                return getThemeColor(primary, 2);
            case ("Sit.sysbg"):
                return sysBackground;
            default:
                return Color.pink;
        }
        // Reached only by "tp". Every other case returns inside the switch.
        return getThemeColor(primary, 9);
    }

    @Override
    public Font getFont(String which) {
        switch (which) {
            case "Sit.H1Font":
                return h1Font;
            case "Sit.ItalicFont":
                return italicFont;
            case "Sit.BoldFont":
                return boldFont;
            case "Sit.SemiBoldFont":
                return semiBold;
            case "Sit.MonoFont":
                return monoFont;
            case "Sit.SmallMonoFont":
                return monoFontSmall;
            case "Sit.TabFont":
                return tabFont;
            case "Sit.PaletteFont":
                return paletteFont;
            case "Sit.CondensedFont":
                return condBoldFont;
            case "Sit.IconFont":
                return xonaRegular;
            case "Sit.TabIconFont":
                return xonaTab;
            case "Sit.ToolbarFont":
                return toolbarFont;
            case "Sit.lif":
                return largeIconFont;
            default:
                return baseFont;
        }
    }

    @Override
    public final Color getThemeColor(int color, int weight) {
        Color[] palette = cMap.get(color);
        return palette[weight];
    }

    /**
     * Unlike cMap, this map is per instance. It is created by the field initializer before the
     * constructor body adds glyph colours.
     */
    HashMap<String, Color> iconColors = new HashMap();

    @Override
    public Color getGlyphColor(String icon) {
        // Returns null for any glyph the constructor did not register, so callers must handle a
        // missing colour.
        return iconColors.get(icon);
    }

    @Override
    public Color[] getAllColors() {
        ArrayList<Color> colors = new ArrayList();
        colors.add(Color.white);
        for (int i = 1; i <= 19; i++) {
            for (int j = 0; j <= 9; j++) {
                colors.add(getThemeColor(i, j));
            }
        }
        colors.add(Color.black);
        return colors.toArray(new Color[0]);
    }
}
