/*
 * Builds the application's default look and exposes it through name-keyed getters. The constructor
 * reads the default Swing label font size and turns it into a Chromium zoom value. It loads
 * bundled TrueType fonts from the classpath and derives sized variants from them, replaces the
 * selection and grid colors, and on Windows and macOS pushes the base font into the UIManager
 * defaults. It also fills the palette table. Fonts, colors, zoom and the palette are all static,
 * so font getters return null and palette lookups fail until an instance has been constructed.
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Every field is static, so each new instance rebuilds and overwrites the same shared fonts,
 * colors, zoom and palette; the last constructed instance decides what all callers see.
 */
public class DefaultTheme extends Theme {

  //---- Colors

  static Color h1Color = new Color(0, 131, 202);

  // Base hue shared by the selection and grid colors
  static final float bc = 0.55068F;

  /**
   * These HSB initial values last only until the constructor runs; it replaces selectedColor,
   * unSelectedColor, altUnselectedColor, sepColor and gridColor with fixed RGB values.
   */
  public static Color selectedColor = Color.getHSBColor(bc, 0.58f, 0.91f);
  static Color unSelectedColor = Color.getHSBColor(bc, 0.25f, 0.82f);
  static Color altUnselectedColor = Color.getHSBColor(bc, 0.015f, 0.98f);
  static Color sepColor = new Color(167, 188, 209);
  static Color gridColor = Color.getHSBColor(bc, 0.01f, 0.9f);

  static Color stateColorComplete = new Color(0, 140, 0);
  static Color stateColorFailed = new Color(220, 10, 10);
  static Color stateColorWaiting = new Color(0, 0, 140);
  static Color stateColorCanceled = new Color(180, 90, 0);
  static Color stateColorCanceling = new Color(100, 100, 100);

  static Color textFgColor = new Color(55, 55, 55);
  static Color tabFgColor = new Color(60, 60, 60);
  static Color toolbarButtonColor = new Color(0, 126, 194);
  static Color largeIconColor = new Color(90, 90, 90);
  static Color menuForeground = new Color(70, 70, 70);

  // Disabled text on menu item names
  static Color menuDisabledForground = new Color(180, 180, 180);

  // Disabled icons on buttons in toolbar
  static Color toolbarDisabledForground = new Color(190, 190, 190);

  // Dark grey color for icons
  static Color iconBlackColor = new Color(80, 80, 80);

  // Colors for alerts
  static Color infoColor = new Color(0, 115, 176);
  static Color warnColor = new Color(227, 190, 0);
  static Color rqdColor = new Color(230, 0, 0);

  // Fonts
  static Font baseFont;
  static Font boldFont;
  static Font italicFont;
  static Font h1Font;
  static Font h2Font;
  static Font monoFont;
  static Font monoFontSmall;
  static Font tabFont;
  static Font paletteFont;          // small
  static Font semiBold;
  static Font condFont;
  static Font condBoldFont;
  static Font xonaRegular;
  static Font xonaTab;
  static Font toolbarFont;
  static Font largeIconFont;

  // Colors for elements in items
  static Color jsExpandColor = new Color(0, 131, 202);
  static Color javascriptColor = new Color(80, 173, 85);
  static Color jsExpandTemplateColor = new Color(209, 148, 74);
  static Color varColor = new Color(25, 25, 25);
  static Color ciColor = new Color(230, 58, 232);

  /**
   * Maps a palette family key to an array of 14 shades; the constructor fills keys 1 through 19,
   * and getThemeColor indexes into it.
   */
  static final HashMap< Integer, Color[]> cMap = new HashMap<>();

  /**
   * Holds the font-size ratio first, then is overwritten in place with the Chromium zoom level
   * that getChromiumZoomLevel returns off Windows.
   */
  static double zoom = 1.0;

  // Round font sizes up to whole points
  final float roundUpFontSize(float size) {
    // Math.ceil lifts any fraction to the next whole number, so 10.2 becomes 11.0 while 11.0 stays
    // 11.0; callers cast the result to int for TextAttribute.SIZE and Font sizes.
    size = (float)Math.ceil(size);
    return size;
  }

  // Icon fonts smaller than 18 are set to 16
  final float goodIconFontSize(float x) {
    // Any size below 18 becomes 16, so 12 rises to 16 but 17 drops to 16; 18 and above pass
    // through unchanged.
    if (x < 18) return 16.0F;

    return x;
  }

  public DefaultTheme () {

    // Stores this instance in the inherited theme field before any font work, so the assignment
    // stands even if font loading later throws.
    theme = this;
    int screenRes;
    double fontSize;

    try {

      System.out.println("Screen Info...");
      screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      System.out.println("         Width: " + screen.getWidth());
      System.out.println("        Height: " + screen.getHeight());
      System.out.println("    Resolution: " + screenRes + " pixels/inch");

      // 72 points to the inch
      fontSize = 12.0 * screenRes / 72;
      // For a 96 dpi screen this prints 12 × 96 / 72 = 16.0.
      System.out.println("    12 pt at 72 dpi is: " + fontSize + " points");

      System.out.println("\nTheme Info...");

      // Create a JLabel to see font size
      JLabel label = new JLabel();
      // The look and feel's default label font size drives every size below: the zoom ratio,
      // baseFont, and all derived fonts.
      int baseFontSize = label.getFont().getSize();
      System.out.println("        Base font size: " + label.getFont().getSize());

      // Browser zoom as a ratio of the default size.
      // This adjusts Chrome zoom, not our own scale
      double base = 11.0;
      if (Sitpm.isOSX()) {
        zoom = 1.0;
      } else if (Sitpm.isWindows()) {
        // The int size is divided by a double, so the ratio is fractional; with a label size of 12
        // on Windows it is 12 / 11.5 ≈ 1.0435.
        zoom = baseFontSize / (base + 0.5);
      } else {
        base = 12.5;
        // On Linux and other platforms base is raised to 12.5 first, so a size of 12 gives 12 /
        // 12.5 = 0.96.
        zoom = baseFontSize / base;
      }

      System.out.println("    Chrome zoom pct: " + zoom);

      // Convert the ratio into a Chromium zoom level (factor 1.2 per level)
      if (zoom == 1.00) {
        // macOS always reaches this branch because zoom was set to exactly 1.0; log(1) is 0, so
        // the formula would give the same 0.0.
        zoom = 0.0;
      } else {
        // Worked values: Windows size 12 gives log2(1.0435) ≈ 0.0614 × 3.8018 ≈ 0.234; Linux size
        // 12 gives log2(0.96) ≈ -0.0589 × 3.8018 ≈ -0.224. A ratio below 1 always yields a
        // negative level.
        zoom = Math.log(zoom) / Math.log(2.0) * 3.8017840169239308;
      }

      System.out.println("    Chrome Zoom Factor: " + zoom);

      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

      // baseFont is created before any bundled font is read, so it is set even when a later
      // createFont or stream read throws and the catch block is taken.
      baseFont = new Font("Arial", Font.PLAIN, baseFontSize);
      System.out.println("    baseFont: " + baseFont);

      FontMetrics fm = label.getFontMetrics(baseFont);
      System.out.println("    baseFontMetrics: " + fm);

      // Our fonts

      InputStream stream = this.getClass().getResourceAsStream("/fonts/OpenSans-CondLight.ttf");
      // Each bundled font is parsed from its stream and registered with the local
      // GraphicsEnvironment, which also makes its family available by name; sized fonts are then
      // derived from the parsed font.
      Font font = Font.createFont(Font.TRUETYPE_FONT, stream);
      ge.registerFont(font);

      condFont = font.deriveFont(Font.PLAIN, baseFontSize);
      System.out.println("condensedFont = " + condFont);
      stream.close();

      stream = this.getClass().getResourceAsStream("/fonts/OpenSans-CondBold.ttf");
      font = Font.createFont(Font.TRUETYPE_FONT, stream);
      ge.registerFont(font);

      condBoldFont = font.deriveFont(Font.BOLD, baseFontSize);
      System.out.println("condBoldFont = " + condBoldFont);

      // The local font variable now holds the condensed bold face, so without NEWICONS tabFont is
      // condensed bold at base size; with NEWICONS it is the Arial baseFont at the same size.
      float tabFontSize = baseFontSize;
      if (Sitpm.NEWICONS) {
        tabFont = baseFont.deriveFont(tabFontSize);

      } else {
        tabFont = font.deriveFont(Font.BOLD, tabFontSize);
      }
      System.out.println("tabFont = " + tabFont);

      // Scales from condBoldFont's own size: a base size of 12 gives a 9.6 point palette font.
      paletteFont = condBoldFont.deriveFont(condBoldFont.getSize() * 0.8f);
      System.out.println("paletteFont = " + paletteFont);

      stream.close();

      stream = this.getClass().getResourceAsStream("/fonts/SourceCodePro-Regular.ttf");
      font = Font.createFont(Font.TRUETYPE_FONT, stream);
      ge.registerFont(font);

      // A base size of 12 gives 10.8 points; on Windows this font is replaced later by Consolas.
      monoFont = font.deriveFont(Font.BOLD, baseFontSize * 0.9f);
      System.out.println("monoFont = " + monoFont);
      stream.close();

      stream = this.getClass().getResourceAsStream("/fonts/SourceCodePro-Semibold.ttf");
      font = Font.createFont(Font.TRUETYPE_FONT, stream);
      ge.registerFont(font);

      // small
      monoFontSmall = font.deriveFont(Font.BOLD, baseFontSize * 0.65f);
      System.out.println("monoFontSmall = " + monoFontSmall);
      stream.close();

      stream = this.getClass().getResourceAsStream("/fonts/Xona-Regular.ttf");
      font = Font.createFont(Font.TRUETYPE_FONT, stream);
      ge.registerFont(font);

      // With a base size of 12, goodIconFontSize yields 16, so icon glyphs stay at least 16 points
      // on small default fonts.
      xonaRegular = font.deriveFont(Font.PLAIN, goodIconFontSize(baseFontSize));
      System.out.println("xonareg font: " + label.getFontMetrics(xonaRegular));
      stream.close();

      System.out.println("xonaFont = " + xonaRegular);

      // tabFontSize equals baseFontSize here, so xonaTab ends up the same size as xonaRegular.
      xonaTab = font.deriveFont(Font.PLAIN, goodIconFontSize(tabFontSize));

      stream.close();

      System.out.println("xonaFont = " + xonaRegular);

      // Both sizes come from the Xona face still held in font: a base size of 12 gives a 21 point
      // toolbar font and a 48 point large icon font.
      toolbarFont = font.deriveFont(Font.PLAIN, baseFont.getSize() * 1.75f);
      largeIconFont = font.deriveFont(Font.PLAIN, baseFont.getSize() * 4);
    } catch (FontFormatException | IOException ex) {
      System.out.println("Unable to load font");
      ex.printStackTrace();
    }

    // Store variations of the font
    h1Font = baseFont.deriveFont(baseFont.getSize() * 1.4f);
    h2Font = baseFont.deriveFont(baseFont.getSize() * 1.2f);
    italicFont = baseFont.deriveFont(Font.ITALIC);
    boldFont = baseFont.deriveFont(Font.BOLD);

    // Color variations
    selectedColor = new Color(145, 201, 247);
    unSelectedColor = new Color(204, 204, 204);
    altUnselectedColor = new Color(235, 241, 247);
    sepColor = new Color(177, 200, 222);
    gridColor = new Color(222, 236, 247);

    // Replaces the static initial heading color; getColor returns this value for both
    // "Sit.H1Color" and "Sit.HyColor".
    h1Color = new Color(0, 98, 176);

    if (Sitpm.isWindows()) {

      Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
      Map<TextAttribute, Object> attributes2;
      attributes.put(TextAttribute.FAMILY, baseFont.getFamily());
      attributes.put(TextAttribute.SIZE, (int)roundUpFontSize(baseFont.getSize() * 0.85f));

      attributes2 = new HashMap<TextAttribute, Object>();
      attributes2.put(TextAttribute.FAMILY, "Segoe UI Semibold");
      attributes2.put(TextAttribute.SIZE, (int)roundUpFontSize(baseFont.getSize()));

      // Consolas is sized at ceil(0.85 × base): a base of 12 gives 10.2, rounded up to 11.
      monoFont = new Font("Consolas", Font.PLAIN, (int)roundUpFontSize(baseFont.getSize() * 0.85f));

      JLabel label = new JLabel();

      // This local of 12 shadows nothing outside the branch and is the value used for the graph
      // font size below, independent of the label size.
      int baseFontSize = 12;
      String face = "Segoe UI";

      // Apply the base font to every Swing default font key
      FontUIResource uiFont = new FontUIResource(baseFont);
      Enumeration keys = UIManager.getDefaults().keys();

      while (keys.hasMoreElements()) {
        Object keyObject = keys.nextElement();
        if (keyObject instanceof String) {
          String key = (String)keyObject;
          // Only String keys ending in ".font" are touched; other defaults and non-String keys are
          // left as they are.
          if (key.endsWith(".font")) {
            if (UIManager.get(key) instanceof javax.swing.plaf.FontUIResource) {
              UIManager.put(key, uiFont);
            } else {
              // Keys whose current value is not a FontUIResource get the plain baseFont without
              // the UIResource wrapper.
              UIManager.put(key, this.baseFont);
            }
          }
        }
      }

      // Global defaults
      mxConstants.DEFAULT_FONTFAMILIES = "Open Sans";
      // Sets JGraphX's global defaults, so every graph label without its own font style picks up
      // this family.
      mxConstants.DEFAULT_FONTFAMILY = "Open Sans";

      // With the local base of 12, the argument is (int)(12 × 0.8) = (int)9.6 = 9 before
      // Sitpm.scaleToFont adjusts it.
      mxConstants.DEFAULT_FONTSIZE = Sitpm.scaleToFont((int)(baseFontSize * 0.8f));

    } else if (Sitpm.isOSX()) {
      // Apply the base font to every Swing default font key
      FontUIResource uiFont = new FontUIResource(baseFont);
      // Same replacement loop as the Windows branch; macOS gets no Consolas override and no
      // JGraphX defaults.
      Enumeration keys = UIManager.getDefaults().keys();
      while (keys.hasMoreElements()) {
        Object keyObject = keys.nextElement();
        if (keyObject instanceof String) {
          String key = (String)keyObject;
          if (key.endsWith(".font")) {
            if (UIManager.get(key) instanceof javax.swing.plaf.FontUIResource) {
              UIManager.put(key, uiFont);
            } else {
              UIManager.put(key, this.baseFont);
            }
          }
        }
      }
    } else {
      // Linux and other platforms
      Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
      attributes.put(TextAttribute.FAMILY, baseFont.getFamily());
      attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
      attributes.put(TextAttribute.SIZE, (int)roundUpFontSize((baseFont.getSize() * 0.85f)));
    }

    // Requests the base family at semibold weight and base size through Font.getFont(Map), which
    // returns a font built from these attributes.
    Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
    attributes.put(TextAttribute.FAMILY, baseFont.getFamily());
    attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
    attributes.put(TextAttribute.SIZE, baseFont.getSize() * 1.0f);

    this.semiBold = Font.getFont(attributes);

    if (Sitpm.isOSX()) {
      // On macOS the semibold request is dropped in favor of the bold variant, so
      // "Sit.SemiBoldFont" and "Sit.BoldFont" return the same font there.
      this.semiBold = boldFont;
    }

    // red
    cMap.put(1, new Color[]{Color.decode("#ffebee"), Color.decode("#ffcdd2"), Color.decode("#ef9a9a"), Color.decode("#e57373"), Color.decode("#ef5350"), Color.decode("#f44336"), Color.decode("#e53935"), Color.decode("#d32f2f"), Color.decode("#c62828"), Color.decode("#b71c1c"), Color.decode("#ff8a80"), Color.decode("#ff5252"), Color.decode("#ff1744"), Color.decode("#d50000")});

    // pink
    cMap.put(2, new Color[]{Color.decode("#fce4ec"), Color.decode("#f8bbd0"), Color.decode("#f48fb1"), Color.decode("#f06292"), Color.decode("#ec407a"), Color.decode("#e91e63"), Color.decode("#d81b60"), Color.decode("#c2185b"), Color.decode("#ad1457"), Color.decode("#880e4f"), Color.decode("#ff80ab"), Color.decode("#ff4081"), Color.decode("#f50057"), Color.decode("#c51162")});

    // purple
    cMap.put(3, new Color[]{Color.decode("#f3e5f5"), Color.decode("#e1bee7"), Color.decode("#ce93d8"), Color.decode("#ba68c8"), Color.decode("#ab47bc"), Color.decode("#9c27b0"), Color.decode("#8e24aa"), Color.decode("#7b1fa2"), Color.decode("#6a1b9a"), Color.decode("#4a148c"), Color.decode("#ea80fc"), Color.decode("#e040fb"), Color.decode("#d500f9"), Color.decode("#aa00ff")});

    // deep purple
    cMap.put(4, new Color[]{Color.decode("#ede7f6"), Color.decode("#d1c4e9"), Color.decode("#b39ddb"), Color.decode("#9575cd"), Color.decode("#7e57c2"), Color.decode("#673ab7"), Color.decode("#5e35b1"), Color.decode("#512da8"), Color.decode("#4527a0"), Color.decode("#311b92"), Color.decode("#b388ff"), Color.decode("#7c4dff"), Color.decode("#651fff"), Color.decode("#6200ea")});

    // indigo
    cMap.put(5, new Color[]{Color.decode("#e8eaf6"), Color.decode("#c5cae9"), Color.decode("#9fa8da"), Color.decode("#7986cb"), Color.decode("#5c6bc0"), Color.decode("#3f51b5"), Color.decode("#3949ab"), Color.decode("#303f9f"), Color.decode("#283593"), Color.decode("#1a237e"), Color.decode("#8c9eff"), Color.decode("#536dfe"), Color.decode("#3d5afe"), Color.decode("#304ffe")});

    // blue
    cMap.put(6, new Color[]{Color.decode("#e3f2fd"), Color.decode("#bbdefb"), Color.decode("#90caf9"), Color.decode("#64b5f6"), Color.decode("#42a5f5"), Color.decode("#2196f3"), Color.decode("#1e88e5"), Color.decode("#1976d2"), Color.decode("#1565c0"), Color.decode("#0d47a1"), Color.decode("#82b1ff"), Color.decode("#448aff"), Color.decode("#2979ff"), Color.decode("#2962ff")});

    // 7 light blue
    cMap.put(7, new Color[]{Color.decode("#e1f5fe"), Color.decode("#b3e5fc"), Color.decode("#81d4fa"), Color.decode("#4fc3f7"), Color.decode("#29b6f6"), Color.decode("#03a9f4"), Color.decode("#039be5"), Color.decode("#0288d1"), Color.decode("#0277bd"), Color.decode("#01579b"), Color.decode("#80d8ff"), Color.decode("#40c4ff"), Color.decode("#00b0ff"), Color.decode("#0091ea")});

    // 8 cyan
    cMap.put(8, new Color[]{Color.decode("#e0f7fa"), Color.decode("#b2ebf2"), Color.decode("#80deea"), Color.decode("#4dd0e1"), Color.decode("#26c6da"), Color.decode("#00bcd4"), Color.decode("#00acc1"), Color.decode("#0097a7"), Color.decode("#00838f"), Color.decode("#006064"), Color.decode("#84ffff"), Color.decode("#18ffff"), Color.decode("#00e5ff"), Color.decode("#00b8d4")});

    // 9 teal
    cMap.put(9, new Color[]{Color.decode("#e0f2f1"), Color.decode("#b2dfdb"), Color.decode("#80cbc4"), Color.decode("#4db6ac"), Color.decode("#26a69a"), Color.decode("#009688"), Color.decode("#00897b"), Color.decode("#00796b"), Color.decode("#00695c"), Color.decode("#004d40"), Color.decode("#a7ffeb"), Color.decode("#64ffda"), Color.decode("#1de9b6"), Color.decode("#00bfa5")});

    // 11 green
    cMap.put(11, new Color[]{Color.decode("#e8f5e9"), Color.decode("#c8e6c9"), Color.decode("#a5d6a7"), Color.decode("#81c784"), Color.decode("#66bb6a"), Color.decode("#4caf50"), Color.decode("#43a047"), Color.decode("#388e3c"), Color.decode("#2e7d32"), Color.decode("#1b5e20"), Color.decode("#b9f6ca"), Color.decode("#69f0ae"), Color.decode("#00e676"), Color.decode("#00c853")});

    // 10 light green
    cMap.put(10, new Color[]{Color.decode("#f1f8e9"), Color.decode("#dcedc8"), Color.decode("#c5e1a5"), Color.decode("#aed581"), Color.decode("#9ccc65"), Color.decode("#8bc34a"), Color.decode("#7cb342"), Color.decode("#689f38"), Color.decode("#558b2f"), Color.decode("#33691e"), Color.decode("#ccff90"), Color.decode("#b2ff59"), Color.decode("#76ff03"), Color.decode("#64dd17")});

    // 12 lime
    cMap.put(12, new Color[]{Color.decode("#f9fbe7"), Color.decode("#f0f4c3"), Color.decode("#e6ee9c"), Color.decode("#dce775"), Color.decode("#d4e157"), Color.decode("#cddc39"), Color.decode("#c0ca33"), Color.decode("#afb42b"), Color.decode("#9e9d24"), Color.decode("#827717"), Color.decode("#f4ff81"), Color.decode("#eeff41"), Color.decode("#c6ff00"), Color.decode("#aeea00")});

    // 13 yellow
    cMap.put(13, new Color[]{Color.decode("#fffde7"), Color.decode("#fff9c4"), Color.decode("#fff59d"), Color.decode("#fff176"), Color.decode("#ffee58"), Color.decode("#ffeb3b"), Color.decode("#fdd835"), Color.decode("#fbc02d"), Color.decode("#f9a825"), Color.decode("#f57f17"), Color.decode("#ffff8d"), Color.decode("#ffff00"), Color.decode("#ffea00"), Color.decode("#ffd600")});

    // 14 amber
    cMap.put(14, new Color[]{Color.decode("#fff8e1"), Color.decode("#ffecb3"), Color.decode("#ffe082"), Color.decode("#ffd54f"), Color.decode("#ffca28"), Color.decode("#ffc107"), Color.decode("#ffb300"), Color.decode("#ffa000"), Color.decode("#ff8f00"), Color.decode("#ff6f00"), Color.decode("#ffe57f"), Color.decode("#ffd740"), Color.decode("#ffc400"), Color.decode("#ffab00")});

    // 15 orange
    cMap.put(15, new Color[]{Color.decode("#fff3e0"), Color.decode("#ffe0b2"), Color.decode("#ffcc80"), Color.decode("#ffb74d"), Color.decode("#ffa726"), Color.decode("#ff9800"), Color.decode("#fb8c00"), Color.decode("#f57c00"), Color.decode("#ef6c00"), Color.decode("#e65100"), Color.decode("#ffd180"), Color.decode("#ffab40"), Color.decode("#ff9100"), Color.decode("#ff6d00")});

    // 16 deep orange
    cMap.put(16, new Color[]{Color.decode("#fbe9e7"), Color.decode("#ffccbc"), Color.decode("#ffab91"), Color.decode("#ff8a65"), Color.decode("#ff7043"), Color.decode("#ff5722"), Color.decode("#f4511e"), Color.decode("#e64a19"), Color.decode("#d84315"), Color.decode("#bf360c"), Color.decode("#ff9e80"), Color.decode("#ff6e40"), Color.decode("#ff3d00"), Color.decode("#dd2c00")});

    // 17 brown
    cMap.put(17, new Color[]{Color.decode("#efebe9"), Color.decode("#d7ccc8"), Color.decode("#bcaaa4"), Color.decode("#a1887f"), Color.decode("#8d6e63"), Color.decode("#795548"), Color.decode("#6d4c41"), Color.decode("#5d4037"), Color.decode("#4e342e"), Color.decode("#3e2723"), Color.decode("#000000"), Color.decode("#000000"), Color.decode("#000000"), Color.decode("#000000")});

    // 18 grey
    cMap.put(18, new Color[]{Color.decode("#fafafa"), Color.decode("#f5f5f5"), Color.decode("#eeeeee"), Color.decode("#e0e0e0"), Color.decode("#bdbdbd"), Color.decode("#9e9e9e"), Color.decode("#757575"), Color.decode("#616161"), Color.decode("#424242"), Color.decode("#212121"), Color.decode("#000000"), Color.decode("#000000"), Color.decode("#000000"), Color.decode("#000000")});

    // 19 blue grey
    cMap.put(19, new Color[]{Color.decode("#eceff1"), Color.decode("#cfd8dc"), Color.decode("#b0bec5"), Color.decode("#90a4ae"), Color.decode("#78909c"), Color.decode("#607d8b"), Color.decode("#546e7a"), Color.decode("#455a64"), Color.decode("#37474f"), Color.decode("#263238"), Color.decode("#000000"), Color.decode("#000000"), Color.decode("#000000"), Color.decode("#000000")});
 }

  /**
   * On Windows the zoom level is picked from the screen resolution;
   * other platforms use the zoom computed from the base font size.
   *
   * @return the Chromium zoom level
   */
  @Override
  public double getChromiumZoomLevel() {

    // On Windows the level is chosen only from the screen resolution, and the zoom computed in the
    // constructor is ignored; elsewhere the stored zoom is returned.
    if (Sitpm.isWindows()) {
      int winScreenRes = Toolkit.getDefaultToolkit().getScreenResolution();

      switch (winScreenRes) {

        // Worked cases: 120 dpi gives -0.65, 144 and 168 give -0.75, 192 and 240 give -1.25; 96
        // dpi and any resolution not listed give 0.0.
        case 96:
          return 0.0;
        case 120:
          return -0.65;
        case 144:
          return -0.75;
        case 168:
          return -0.75;
        case 192:
          return -1.25;
        case 240:
          return -1.25;
        default:
          return 0.0;
      }
    } else {
      return zoom;
    }
  }

  @Override
  public Color getColor(String which) {

    // A null name throws NullPointerException from the String switch; any unlisted name returns
    // Color.pink. Several names share a value, for example failed state and error text both return
    // stateColorFailed.
    switch (which) {

      case "Sit.fg":
        return textFgColor;
      case "Sit.tabfg":
        return tabFgColor;
      case "Sit.SelectedColor":
        return selectedColor;
      case "Sit.UnSelectedColor":
        return unSelectedColor;
      case "Sit.AltUnSelectedColor":
        return altUnselectedColor;
      case "Sit.GridColor":
        return gridColor;
      case "Sit.H1Color":
        return h1Color;
      case "Sit.HyColor":
        return h1Color;
      case "Sit.StateCompleteForegroundColor":
        return stateColorComplete; //"#008c00"
      case "Sit.StateFailedForegroundColor":
        return stateColorFailed;
      case "Sit.ErrorFgColor":
        return stateColorFailed;
      case "Sit.StateWaitingForegroundColor":
        return stateColorWaiting;
      case "Sit.StateCanceledForegroundColor":
        return stateColorCanceled;
      case "Sit.StateCancelingForegroundColor":
        return stateColorCanceling;
      case "Sit.BtColor":
        return Color.gray;
      case "Sit.DISABLED_COLOR":
        return toolbarDisabledForground;
      case "Sit.ToolbarButtonColor":
      case "Sit.tbbf":
        return toolbarButtonColor;
      case "Sit.lic":
        return largeIconColor;
      case "Sit.SepColor":
        return sepColor;
      case "Sit.menuDFg":
        return menuDisabledForground;
      case "Sit.menuFg":
        return menuForeground;
      case "Sit.JS_EXPAND_TEXT_COLOR":
        // Palette-backed entries always use weight 7, the eighth shade of the family array, and
        // need the constructor to have filled cMap first.
        return getThemeColor(6, 7); // blue
      case "Sit.VAR":
        return getThemeColor(17, 7); // brown
      case "Sit.CI":
        return getThemeColor(3, 7); // purple
      case "Sit.JS_EXPAND_TEMPLATE":
        return getThemeColor(16, 7); // deep orange

      case "Sit.JAVASCRIPT_COLOR":
        return getThemeColor(11, 7); // green

      case "Sit.ainfo":
        return infoColor;
      case "Sit.awarn":
        return warnColor;
      case "Sit.alReq":
        return rqdColor;
      case "Sit.ICON_BLACK_COLOR":
        return iconBlackColor;
      default:
        return Color.pink;
    }
  }

  @Override
  public Font getFont(String which) {

    // Unlisted names fall out of the switch to the plain baseFont; "Sit.CondensedFont" returns the
    // bold condensed variant. A null name throws NullPointerException from the String switch.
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
    }
    // Plain font

    return baseFont;
  }

  /**
   * Looks up a color from the palette table.
   *
   * @param color the palette family key
   * @param weight the shade index within the family
   * @return the palette color
   */
  @Override
  public Color getThemeColor(int color, int weight) {

    // color must be a key the constructor put (1 to 19); any other key gives null here, so the
    // indexing below throws NullPointerException.
    Color colors[] = cMap.get(color);

    // weight must be 0 to 13; for example getThemeColor(6, 7) returns the eighth shade of family
    // 6, and weight 14 throws ArrayIndexOutOfBoundsException.
    return colors[weight];
  }

  @Override
  public Color getGlyphColor(String icon) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Color[] getAllColors() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

}
