/*
 * Shows a whole year as a 3-by-4 grid of XCalendarPanel months under a year heading with arrows to
 * step the year. The panel owns a list of CalendarDate values: clicks in a child month add or
 * remove entries through a listener, while setSelected() and set() push the entries back down to
 * the children. updateSelection() must run after any change of year, because each child clears its
 * own selection when its month is set.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.situate.CalendarDate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Calendar showing the twelve months of a year.
 */
public class XCalendarYearPanel extends JPanel {
  
  private Font font;
  private final FontMetrics fontMetrics;
  private int h = 0;
  /**
   * Static, so every instance overwrites it in the constructor.
   */
  private static int w = 0;
  
  private int five;
  
  private final Dimension min;
  
  private int year = 2016;
  private boolean multiSelect = false;
  
  private final ImageIcon left = SitpmUtils.buildIcon("left-button");
  private final ImageIcon right = SitpmUtils.buildIcon("right-button");
  
  private boolean showButtons = true;
  
  private Rectangle rbb, lbb;
      
  /**
   * Index 0 is January; the grid places months left to right, then top to bottom.
   */
  private final XCalendarPanel[] months;
  
  public XCalendarYearPanel() {
    font = Theme.get().getFont("Sit.DefaultFont");      
    // The year heading is drawn half again as large as the default font.
    font = font.deriveFont(font.getSize() * 1.5f);
    super.setFont(font);
    fontMetrics = super.getFontMetrics(font);
    
    GridBagLayout gl = new GridBagLayout();
    setLayout(gl);
    months = new XCalendarPanel[12];
    for(int rows = 0; rows < 3; rows++) {
      for(int cols = 0; cols < 4; cols++) {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 0;
        c.gridx = cols;
        c.gridy = rows;
        // Only the top row is pushed down, by the heading height plus 20, leaving room for the
        // year that paint() draws above the grid.
        if (rows == 0)
          c.insets = new Insets(20 + fontMetrics.getHeight(), 0, 0, 0);
        else if (rows == 2) {
          // Only the bottom row takes extra vertical space, so spare height collects below the
          // months.
          c.weighty = 1;
        }
        
        
        XCalendarPanel p = new XCalendarPanel();
        
        // Children hide their own arrows, Today link and year, so the year can change only through
        // this panel, and they allow several days at once.
        p.setShowButtons(false);
        p.setShowYear(false);
        p.setMultiSelect(true);
        final int index = (cols + rows * 4);
        months[index] = p;
        add(p, c);
        p.addListSelectionListener(new ListSelectionListener() {

          @Override
          public void valueChanged(ListSelectionEvent e) {
            //a month has changed!
            int v = e.getFirstIndex();
            CalendarDate d = new CalendarDate(v, index+1, year);
            // The child puts the day's new selected state in the adjusting flag: true adds the
            // date, false removes one equal to it.
            if (!e.getValueIsAdjusting()) {
              dates.remove(d);
            } else {
              dates.add(d);
            }
            System.out.println("Selection now: " + dates);
            
          }
        });
      }
    }
    
    five = Sitpm.scaleToFont(5);
    

    
    Dimension d = months[0].getPreferredSize();
    w = d.width * 4;
    
    // Three month heights plus the same heading space the top-row inset reserves.
    h = d.height * 3 + 20 + fontMetrics.getHeight();
    
    min = new Dimension(w, h);
    
    super.setOpaque(true);
    super.setBackground(Color.white);

    
    super.addMouseListener(new MouseListener() {
      public void mouseClicked(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        
        if (rbb != null && rbb.contains(x, y)) {
          set(year + 1);
          repaint();
        }
        if (lbb != null && lbb.contains(x, y)) {
          set(year - 1);
          repaint();
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
      }

      @Override
      public void mouseReleased(MouseEvent e) {
      }

      @Override
      public void mouseEntered(MouseEvent e) {
      }

      @Override
      public void mouseExited(MouseEvent e) {
      }
      
    });

    // Starts on the current year; set() also fills the children from dates.
    Calendar c = Calendar.getInstance();
    set(c.get(Calendar.YEAR));

  }
  
  public void set(int year) {
    this.year = year;
    // Each child's set() clears its selection, which updateSelection() then rebuilds.
    for(int i = 0; i < 12; i++) months[i].set(i+1, year);
    updateSelection();
  }
  
  ArrayList<CalendarDate> dates = new ArrayList<CalendarDate>();
  
  public void setSelected(ArrayList<CalendarDate> dates) {
    // The shallow copy stops later changes to the caller's list from altering this panel's list.
    this.dates = (ArrayList) dates.clone();
    updateSelection();
  }
  
  private void updateSelection() {
    // Buckets the days of the shown year by month; dates of other years stay in the list but are
    // not shown.
    ArrayList<Integer>[] m = new ArrayList[12];        
    for(int i = 0; i < 12; i++) m[i] = new ArrayList<Integer>();
    for (CalendarDate d : dates) {
      if (d.getYear() == year) {
        System.out.println("Correct year: ");
        m[d.getMonth()-1].add(d.getDay());
      }
    }
    
    for(int i = 0; i < 12; i++) {
      System.out.println("m of " + i + ", = " + m[i]);
      months[i].setSelected(m[i]);
    }
    
  }
  
  public ArrayList<CalendarDate> getSelected() {
    // The live list itself, so callers see later clicks and can change it.
    return dates;
  }
  
  public void paint(Graphics g) {
    // super.paint draws the child months first; the heading is then drawn into the top inset the
    // layout left free.
    super.paint(g);
    
    Graphics2D g2 = (Graphics2D) g;
    Sitpm.fixRendering(g2);
    
    g2.setFont(font);
    int y = 4;
    int width = getWidth() - 2 * five;
    g2.setColor(Theme.get().getColor("Sit.AltUnSelectedColor"));
    g2.fillRect(five, y - 2, width, fontMetrics.getHeight() + 4);
    g2.setColor(Color.black);

    y += fontMetrics.getAscent();
        
    String heading = "" + year;
    int tw = fontMetrics.bytesWidth(heading.getBytes(), 0, heading.length());
    g2.drawString(heading, five + width / 2 - tw / 2, y);
    y += fontMetrics.getDescent();
    
    /*
     * Buttons
     */    
    if (showButtons) {
      g2.setColor(Theme.get().getColor("Sit.HyColor"));

      // Centres the icons on the heading line; for a font height of 20 and icon height of 12 the
      // icon's top sits 16 above the descent line.
      int yi = y - left.getIconHeight() - (fontMetrics.getHeight() - left.getIconHeight()) / 2; 
      g2.drawImage(left.getImage(), five, yi, null);        
      g2.drawImage(right.getImage(), width + five - right.getIconWidth(), yi, null);
   
      lbb = new Rectangle(five, yi, left.getIconWidth(), left.getIconHeight());
      rbb = new Rectangle(width + five - right.getIconWidth(), yi, right.getIconWidth(), right.getIconHeight());

      g2.setColor(Color.BLACK);

    }

  }
  
  
  @Override
  public Dimension getPreferredSize() {
    return min;
  }

  @Override
  public Dimension getMinimumSize() {
    return min;
  }
  
  
  /**
   * Demo opens the panel for 2016 with three dates preselected.
   */
  public static void main(String[] args) {
    EventQueue.invokeLater(new Runnable() {

      public void run() {
        JFrame frame = new JFrame("test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        XCalendarYearPanel p = new XCalendarYearPanel();
        frame.getContentPane().add(p, BorderLayout.CENTER);
        p.set(2016);
        
        ArrayList<CalendarDate> l = new ArrayList<CalendarDate>();
        l.add(new CalendarDate(12, 10, 2016));
        l.add(new CalendarDate(31, 3, 2016));
        l.add(new CalendarDate(4,  7, 2016));
        p.setSelected(l);
        
        frame.pack();
        frame.setVisible(true);

      }
    });
  }

}
