/*
 * Builds the application's look: a fixed colour palette, a family of fonts derived from the
 * platform's default label font plus bundled TrueType faces, and a Chromium zoom level for
 * embedded web content. The constructor does all the work once, filling static fields that
 * getColor, getFont and getChromiumZoomLevel later hand out by string key. Unknown keys fall back
 * to pink or to the base font rather than null. On Windows and macOS it also rewrites the Swing
 * UIManager font defaults, so it has to run before the components that read those defaults are
 * created.
 */
package com.dallara.sitpm;

import com.mxgraph.util.mxConstants;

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

public class DefaultTheme extends Theme {

  static Color h1Color = new Color(0, 131, 202);
  /**
   * Shared hue for the HSB colours below, so that they differ only in saturation and brightness;
   * the constructor later replaces most of them with fixed RGB values.
   */
  final static float baseHue = 0.55068f;
  public static Color selectedColor = Color.getHSBColor(baseHue, .58f, 0.91f);
  static Color unSelectedColor = Color.getHSBColor(baseHue, .25f, 0.82f);
  static Color altUnselectedColor = Color.getHSBColor(baseHue, .015f, .98f);
  static Color sepColor = new Color(167, 188, 209);
  static Color gridColor = Color.getHSBColor(baseHue, .01f, .9f);
  static Color stateColorComplete = new Color(0, 140, 0); 
  static Color stateColorFailed = new Color(180, 10, 10);
  static Color stateColorWaiting = new Color(0, 0, 140);
  static Color stateColorCanceled = new Color(180, 90, 0);
  static Color stateColorCanceling = new Color(100, 100, 100);
  
  static Color textFgColor = new Color(55, 55, 55);
  static Color tabFgColor = new Color(60, 60, 60);
  
  static Color toolbarButtonColor = new Color(90, 90, 90);
  static Color largeIconColor = new Color(90, 90, 90);
  static Color menuForeground = new Color(70, 70, 70);
  static Color menuDisabledForground = new Color(180, 180, 180);
  
  static Font baseFont;
  static Font boldFont;
  static Font italicFont;
  static Font h1Font;
  static Font h2Font;
  static Font monoFont;
  static Font monoFontSmall;
  static Font tabFont;
  static Font paletteFont;
  static Font semiBold;
  static Font condFont;
  static Font condBoldFont;
  static Font xonaRegular;
  static Font xonaTab;
  static Font toolbarFont;
  static Font largeIconFont;
  
  /**
   * Starts as 1.0 but after construction holds a Chromium zoom level, not a size ratio; 0.0 means
   * no zoom.
   */
  static double zoom = 1.0;
  
  /**
   * Rounds up to the next whole point, so a size never shrinks; for example 12 * 0.85 = 10.2
   * becomes 11.
   */
  final float roundUpFontSize(float size) {
    size =  (float)Math.ceil(size);
    return size;
  }
  
  /**
   * So 12 becomes 16 and 17 also becomes 16, while 18 and above pass through unchanged.
   */
  final float goodIconFontSize(float x) {
    // Icon fonts below 18 are clamped to 16
    if (x < 18) {
      return 16;
    }
    return x;
  }
  
  public DefaultTheme() {
    
    // Stores this instance in the inherited theme field before any font is loaded.
    theme = this;
    
    try {
      System.out.println("Screen Info...");
      int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      System.out.println("         Width: " + screen.getWidth());
      System.out.println("        Height: " + screen.getHeight());
      System.out.println("    Resolution: " + screenRes + " pixels/inch");
      
      // For size computations we assume that the
      // screen res is 72 pixels per inch
      double fontSize = 12.0 * screenRes / 72.0;
      // Only printed: at 96 dpi this gives 12 * 96 / 72 = 16.0.
      System.out.println("    12 pt at 72 dpi is: " + fontSize + " points");
      
      System.out.println("\nTheme Info...");
      JLabel label = new JLabel();
      int baseFontSize = label.getFont().getSize();
      System.out.println("        Base font size: " + label.getFont().getSize());
      
      // The scale factor is only reported, not applied
      double windowsScaleFactor = 1;
      String sf = System.getProperty("sitpm.wsf");
      if (sf != null) {
        try {
          windowsScaleFactor = Double.parseDouble(sf);
        } catch (NumberFormatException ex) {
          ex.printStackTrace();
        }
      }
      
      System.out.println("Windows scale factor is: " + windowsScaleFactor);
      
      // The zoom ratio compares the platform's default label font size with a typical size: 11.5
      // on Windows and 12.5 on Linux, while macOS is always left at 1.0.
      double base = 11.0;
      if (Sitpm.isOSX()) {
        zoom = 1.0;
        
      } else if (Sitpm.isWindows()) {
        zoom = baseFontSize / (base + 0.5);
        
      } else {
        base = 12.5; // Linux
        zoom = baseFontSize / base;
      }
      
      System.out.println("    Chrome zoom pct: " + zoom);
      
      // A ratio of exactly 1.0 maps straight to level 0. Worked example: a Linux label size of 15
      // gives 15 / 12.5 = 1.2, which is level 1.0; a Windows size of 12 gives 12 / 11.5 ≈ 1.043,
      // which is level ≈ 0.23.
      if (zoom == 1.0) {
        zoom = 0.0;
      } else {
        // Chromium zoom level: logarithm of the ratio to base 1.2
        zoom = Math.log(zoom) / Math.log(2) * 3.8017840169239308;
      }
      
      // A sitpm.zoom system property replaces the computed value with a level, not a ratio; if it
      // does not parse, the computed level is kept.
      String zf = System.getProperty("sitpm.zoom");
      if (zf != null) {
        try {
          zoom = Double.parseDouble(zf);
        } catch (NumberFormatException ex) {
          ex.printStackTrace();
        }
      }
      
      System.out.println("    Chrome Zoom Factor: " + zoom);
      
      GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
      
      // baseFont is created before any resource is read, so the derived fonts after the catch
      // block still have a source when a bundled font fails to load.
      baseFont = new Font("Arial", Font.PLAIN, baseFontSize);
      System.out.println("    baseFont: " + baseFont);
      FontMetrics metrics = label.getFontMetrics(baseFont);
      System.out.println("    baseFontMetrics: " + metrics);
      
      ///////////////// Open Sans /////////////////////////////////////////////////////////
      InputStream stream = getClass().getResourceAsStream("/fonts/OpenSans-CondLight.ttf");
      Font font = Font.createFont(Font.TRUETYPE_FONT, stream);
      env.registerFont(font);
      condFont = font.deriveFont(Font.PLAIN, baseFontSize);
      System.out.println("condensedFont = " + condFont);
      stream.close();
      
      stream = getClass().getResourceAsStream("/fonts/OpenSans-CondBold.ttf");
      font = Font.createFont(Font.TRUETYPE_FONT, stream);
      env.registerFont(font);
      condBoldFont = font.deriveFont(Font.BOLD, baseFontSize);
      System.out.println("condBoldFont = " + condFont);
      
      // At this point font is the condensed bold face, so without Sitpm.NEWICONS tabs use
      // condensed bold Open Sans; with it they use plain Arial at the same size.
      float tabFontSize = baseFontSize;
      if (Sitpm.NEWICONS) {
        tabFont = baseFont.deriveFont(tabFontSize);
      } else {
        tabFont = font.deriveFont(Font.BOLD, tabFontSize);
      }
      
      System.out.println("tabFont = " + tabFont);
      
      // Palette text is 80% of the condensed bold size; a size of 12 gives 9.6.
      paletteFont = condBoldFont.deriveFont(condBoldFont.getSize() * 0.80f);
      System.out.println("paletteFont = " + paletteFont);
      ///////////////// Open Sans /////////////////////////////////////////////////////////
      
      ///////////////// Source Pro Code //////////////////////////////////////////////////
      stream.close();
      stream = getClass().getResourceAsStream("/fonts/SourceCodePro-Regular.ttf");
      font = Font.createFont(Font.TRUETYPE_FONT, stream);
      env.registerFont(font);
      // Uses the regular Source Code Pro face with bold style at 90% of base size; on Windows the
      // Consolas font replaces it later.
      monoFont = font.deriveFont(Font.BOLD, baseFontSize * 0.90f);
      System.out.println("monoFontSmall = " + monoFont);
      
      stream.close();
      stream = getClass().getResourceAsStream("/fonts/SourceCodePro-Semibold.ttf");
      font = Font.createFont(Font.TRUETYPE_FONT, stream);
      env.registerFont(font);
      // 65% of base size, so 12 becomes 7.8.
      monoFontSmall = font.deriveFont(Font.BOLD, baseFontSize * 0.65f);
      System.out.println("monoFontSmall = " + monoFontSmall);
      ///////////////// Source Pro Code //////////////////////////////////////////////////
      
      ///////////////////////// Xona //////////////////////////////////////////////////////
      stream.close();
      stream = getClass().getResourceAsStream("/fonts/Xona-Regular.ttf");
      font = Font.createFont(Font.TRUETYPE_FONT, stream);
      env.registerFont(font);
      // Icon glyphs come from the Xona face, and both icon sizes go through goodIconFontSize, so a
      // base size of 12 yields 16-point icons.
      xonaRegular = font.deriveFont(Font.PLAIN, goodIconFontSize(baseFontSize));
      
      System.out.println("xonareg font: " + label.getFontMetrics(xonaRegular));
      
      stream.close();
      System.out.println("xonaFont = " + xonaRegular);
      
      xonaTab = font.deriveFont(Font.PLAIN, goodIconFontSize(tabFontSize));
      
      stream.close();
      System.out.println("xonaFont = " + xonaRegular);
      // Toolbar icons are 1.75 times and large icons 4 times the base size; for 12 these are 21
      // and 48.
      toolbarFont = font.deriveFont(Font.PLAIN, baseFont.getSize() * 1.75f);
      largeIconFont  = font.deriveFont(Font.PLAIN, baseFont.getSize() * 4);
    } catch (FontFormatException | IOException ex) {
      System.out.println("Unable to load font");
      ex.printStackTrace();
    }
    
    // Settings for all platforms
    h1Font = baseFont.deriveFont(baseFont.getSize() * 1.4f);
    h2Font = baseFont.deriveFont(baseFont.getSize() * 1.2f);
    
    italicFont = baseFont.deriveFont(Font.ITALIC);
    boldFont = baseFont.deriveFont(Font.BOLD);
    
    // These colours are static, so each construction overwrites the HSB defaults from the field
    // initialisers with the same RGB values.
    selectedColor = new Color(145, 201, 247);
    unSelectedColor = new Color(204, 204, 204);
    altUnselectedColor = new Color(235, 241, 247);
    sepColor = new Color(177, 200, 222);
    gridColor = new Color(222, 236, 247);
    h1Color = new Color(0, 98, 176);
    
    if (Sitpm.isWindows()) {
      Map<TextAttribute, Object> attributes = new HashMap<>();
      attributes.put(TextAttribute.FAMILY, baseFont.getFamily());
      attributes.put(TextAttribute.SIZE, (int)roundUpFontSize(baseFont.getSize() * 0.85f));
      
      Map<TextAttribute, Object> attributes2 = new HashMap<>();
      attributes2.put(TextAttribute.FAMILY, "Segoe UI Semibold");
      attributes2.put(TextAttribute.SIZE, (int)roundUpFontSize(baseFont.getSize()));
      
      // Consolas at 85% of base size, rounded up: 12 becomes 11.
      monoFont = new Font("Consolas", Font.PLAIN, (int)roundUpFontSize(baseFont.getSize() * 0.85f));
      
      JLabel label = new JLabel();
      // This local fixed size of 12 hides the label-derived size and is used only for the graph
      // default font size: 12 * 0.8 = 9.6, truncated to 9, is passed to Sitpm.scaleToFont.
      int baseFontSize = 12;
      
      String face = "Segoe UI";
      
      // Replace every UI default font with the base font
      FontUIResource fontResource = new FontUIResource(baseFont);
      for (Enumeration keys = UIManager.getDefaults().keys(); keys.hasMoreElements();) {
        Object item = keys.nextElement();
        if (item instanceof String) {
          String key = (String) item;
          if (key.endsWith(".font")) {
            if (UIManager.get(key) instanceof FontUIResource) {
              UIManager.put(key, fontResource);
            } else {
              UIManager.put(key, baseFont);
            }
          }
        }
      }
      
      // Sets the default font family that JGraphX uses for graph labels.
      mxConstants.DEFAULT_FONTFAMILIES = "Open Sans";
      mxConstants.DEFAULT_FONTFAMILY = "Open Sans";
      
      mxConstants.DEFAULT_FONTSIZE = Sitpm.scaleToFont((int)(baseFontSize * 0.8f));
      
    } else if (Sitpm.isOSX()) {
      
      // Same UIManager font replacement as on Windows, without the graph font changes or the
      // Consolas mono font.
      FontUIResource fontResource = new FontUIResource(baseFont);
      for (Enumeration keys = UIManager.getDefaults().keys(); keys.hasMoreElements();) {
        Object item = keys.nextElement();
        if (item instanceof String) {
          String key = (String) item;
          if (key.endsWith(".font")) {
            if (UIManager.get(key) instanceof FontUIResource) {
              UIManager.put(key, fontResource);
            } else {
              UIManager.put(key, baseFont);
            }
          }
        }
      }
      
    } else {
      // Linux and others
      Map<TextAttribute, Object> attributes = new HashMap<>();
      attributes.put(TextAttribute.FAMILY, baseFont.getFamily());
      attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
      attributes.put(TextAttribute.SIZE, (int)roundUpFontSize(baseFont.getSize() * 0.85f));
    }
    
    // Requests the base family at semibold weight and base size through Font.getFont(Map); on
    // macOS the plain bold font is used instead.
    Map<TextAttribute, Object> attributes = new HashMap<>();
    attributes.put(TextAttribute.FAMILY, baseFont.getFamily());
    attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
    attributes.put(TextAttribute.SIZE, (baseFont.getSize() * 1.0f));
    semiBold = Font.getFont(attributes);
    if (Sitpm.isOSX()) {
      semiBold = boldFont;
    }
  }
  
  @Override
  public double getChromiumZoomLevel() {
    // On Windows the level comes only from the screen resolution, so the constructor's computed
    // level and any sitpm.zoom setting are ignored there; an unlisted resolution gives 0.
    if (Sitpm.isWindows()) {
      // Explicit zoom levels for the standard Windows scaling settings
      int winScreenRes = Toolkit.getDefaultToolkit().getScreenResolution();
      
      switch (winScreenRes) {
        case 96: // 100%
          return 0.00;
        case 120: // 125%
          return ZOOM_FACTOR_125;
        case 144: // 150%
          return ZOOM_FACTOR_150;
        case 168: // 175%
          return ZOOM_FACTOR_175;
        case 192: // 200%
          return ZOOM_FACTOR_200;
        case 240: // 250%
          return ZOOM_FACTOR_250;
        default:
          return 0.00;
      }
    }
    // try default behaviour
    return zoom;
  }
  
  @Override
  public Color getColor(String which) {
    // A null key throws NullPointerException from the string switch. Several keys share a colour:
    // "Sit.HyColor" returns the h1 colour and "Sit.ErrorFgColor" returns the failed-state colour.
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
        return h1Color; // Hyperlink color
      case "Sit.StateCompleteForegroundColor":
        return stateColorComplete;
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
      case "Sit.ToolbarButtonColor":
        return toolbarButtonColor;
      case "Sit.lic":
        return largeIconColor;
      case "Sit.SepColor":
        return sepColor;
      case "Sit.menuDFg":
        return menuDisabledForground;
      case "Sit.menuFg":
        return menuForeground;
    }
    // Unrecognised keys get pink instead of null.
    return Color.pink;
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
        // The condensed key returns the bold condensed face, not condFont.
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
    
    // Any other key, including one for a font that failed to load, falls back to baseFont.
    return baseFont;
  }
}
