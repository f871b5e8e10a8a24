/*
 * Renders each run in a JList as a row with a status icon and three label/value lines: start time,
 * stop time labelled with the run's status name, and user. getListCellRendererComponent stores the
 * row's RunInfo, state and colours on this one reused panel and returns it. paint then draws from
 * those fields and measures the text. Height is fixed at construction from the font. Width is a
 * static value that only grows as wider rows are painted, and getPreferredSize reports both.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.graph.logmodel.AggState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class RunListLabel extends JPanel implements ListCellRenderer {
   private Font font;
   private FontMetrics fontMetrics;

   /**
    * Set in the constructor to two scaled 5-unit margins plus three text lines of ascent plus
    * descent each.
    */
   private int h = 0;
   // shared by all renderers so every row grows to the widest one painted so far
   private static int w = 0;

   private final DateFormat timeFormat;

   private AggState state;

   private RunInfo runInfo;

   private JList list;

   private static final String started = "Started: ";

   public RunListLabel() {
      font = Theme.get().getFont("Sit.DefaultFont");
      // Rows use 85% of the theme default font, e.g. 20pt becomes 17pt.
      font = font.deriveFont(font.getSize() * .85f);
      fontMetrics = super.getFontMetrics(font);
      h = Sitpm.scaleToFont(5) * 2;
      h += 3 * (fontMetrics.getAscent() + fontMetrics.getDescent());
      timeFormat = SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds();
      super.setOpaque(true);
   }

   public Component getListCellRendererComponent(
         final JList list,
         final Object value,
         final int index,
         final boolean isSelected,
         final boolean cellHasFocus) {
      // The list model must hold RunInfo values, or this cast throws ClassCastException.
      runInfo = (RunInfo) value;
      this.list = list;
      // The AggState is built with the run status in both arguments and is used only to pick the
      // icon in paint.
      state = new AggState(runInfo.getStatus(), runInfo.getStatus());
      if (isSelected) {
         setBackground(Theme.get().getColor("Sit.SelectedColor"));
         setForeground(Color.black);
      } else {
         // Unselected rows alternate: even indexes are white, odd ones use the alternate theme
         // colour.
         if (index % 2 == 0) {
            setBackground(Color.white);
         } else {
            setBackground(Theme.get().getColor("Sit.AltUnSelectedColor"));
         }
         setForeground(Color.black);
      }
      return this;
   }

   public void paint(final Graphics g) {
      super.paint(g);
      Graphics2D g2 = (Graphics2D) g;
      Sitpm.fixRendering(g2);
      g2.setFont(font);
      int x = 5;
      final int five = Sitpm.scaleToFont(5);
      int y = five;
      ImageIcon ic = SitpmUtils.getStateIcon(state);
      g2.drawImage(ic.getImage(), x, y, null);
      // The icon's left edge uses an unscaled 5, while the top margin is scaled to the font.
      x += ic.getIconWidth() + 5;
      y += fontMetrics.getAscent();

      String startText = "";
      Date startDate = runInfo.getStarted();
      if (startDate != null) {
         startText += timeFormat.format(startDate);
      }
      String stopLabel = SitpmUtils.getNameForStatus(runInfo.getStatus()) + ": ";
      String stopText;
      Date stopDate = runInfo.getStopped();
      if (stopDate != null) {
         stopText = timeFormat.format(stopDate);
      } else {
         // A run with no stop date shows "..." in place of a time.
         stopText = "...";
      }
      String byLabel = "By: ";
      String byText = runInfo.getUserName();
      if (byText == null) {
         // A null user name is drawn as a single space so the value column still gets a string.
         byText = " ";
      }

      // labels are right-aligned against the widest one
      int right = fontMetrics.bytesWidth(started.getBytes(), 0, started.length());
      int right2 = fontMetrics.bytesWidth(stopLabel.getBytes(), 0, stopLabel.length());
      if (right2 > right) {
         right = right2;
      }
      int maxLen = 0;
      int len;

      len = fontMetrics.bytesWidth(started.getBytes(), 0, started.length());
      // Each label is placed so its right edge lands at x + right, and its value starts 5 pixels
      // past that. E.g. with right = 60 and a label 25 wide, the label starts at x + 35 and the
      // value at x + 65.
      g2.drawString(started, x + right - len, y);
      g2.drawString(startText, x + 5 + right, y);
      y += fontMetrics.getDescent() + fontMetrics.getAscent();
      // maxLen is the label column plus the widest value; the 5-pixel gap is added later in tw.
      len = right + fontMetrics.stringWidth(startText);
      if (len > maxLen) maxLen = len;

      len = fontMetrics.bytesWidth(stopLabel.getBytes(), 0, stopLabel.length());
      g2.drawString(stopLabel, x + right - len, y);
      g2.drawString(stopText, x + 5 + right, y);
      y += fontMetrics.getDescent() + fontMetrics.getAscent();
      len = right + fontMetrics.stringWidth(stopText);
      if (len > maxLen) maxLen = len;

      len = fontMetrics.bytesWidth(byLabel.getBytes(), 0, byLabel.length());
      g2.drawString(byLabel, x + right - len, y);
      g2.drawString(byText, x + 5 + right, y);
      y += fontMetrics.getDescent() + fontMetrics.getAscent();
      len = right + fontMetrics.stringWidth(byText);
      if (len > maxLen) maxLen = len;

      // E.g. maxLen 200, five 5 and icon width 16 give 200 + 5 + 10 + 16 + 5 = 236, plus 10 on
      // macOS.
      int tw = maxLen + 5 + (five * 2) + ic.getIconWidth() + 5;
      if (Sitpm.isOSX()) {
         tw += 10;
      }
      // Only a wider row raises the shared width. revalidate and repaint then make the list lay
      // out again at the new size, and narrower rows never shrink it.
      if (tw > w) {
         w = tw;
         revalidate();
         repaint();
      }
   }

   public Dimension getPreferredSize() {
      // The width is 0 until some row has been painted.
      return new Dimension(w, h);
   }

   public Dimension getMinimumSize() {
      return getPreferredSize();
   }
}
