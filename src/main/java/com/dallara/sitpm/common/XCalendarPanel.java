/*
 * Draws one month as a seven-column grid of days under a heading and weekday labels, and lets the
 * user pick days by clicking. The constructor sizes the panel from the font and registers a click
 * handler, while set() moves the shared Calendar to the first day of the shown month and clears
 * the selection. Each paint() records the hit areas (heading parts, arrow icons, Today link,
 * column centres and row bands) that the click handler then tests, so clicks always map onto the
 * layout last painted. Selection changes reach registered ListSelectionListeners, whose event
 * carries the new state of the day in its adjusting flag.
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Basic calendar widget for displaying months.
 */
public class XCalendarPanel extends JPanel {
  
  private Font font;
  private FontMetrics fontMetrics;
  private int h = 0;
  /**
   * Static, so the constructor of every instance overwrites it.
   */
  private static int w = 0;
  
  /**
   * A gap of 5 scaled to the font, used as margin and column spacing.
   */
  private int five;
  
  private Calendar cal;
  private String[] labels;
  
  private final Dimension min;
  
  /**
   * One flag per day of month, indexed by day minus one; days past the month's end stay false.
   */
  private boolean[] selected;
  private int month = 1;
  private int year = 2016;
  private Locale locale;
  /**
   * ctr holds each column's centre x (before the left margin), and y1s/y2s hold each week row's
   * top and bottom y; paint() fills them.
   */
  private int[] ctr;
  private int[] y1s;
  private int[] y2s;
  
  private int mw;
  private boolean multiSelect = false;
  
  private ImageIcon left = SitpmUtils.buildIcon("left-button");
  private ImageIcon right = SitpmUtils.buildIcon("right-button");
  
  private boolean showButtons = true;
  
  private Rectangle rbb, lbb;
  private boolean showYear = true;
  
  private Calendar today;
  
  /**
   * Today's year/month/day, used to highlight the current day
   */
  private int todayYear=0, todayMonth=1, todayDay=1;
    
  private Rectangle todayButton = null;
    
  public XCalendarPanel() {
    font = Theme.get().getFont("Sit.DefaultFont");      
    super.setFont(font);
    fontMetrics = super.getFontMetrics(font);
    
    five = Sitpm.scaleToFont(5);
    
    h = five * 2;
    // Eight text lines (heading, weekday labels and six week rows) plus fixed padding; for
    // example, ascent 12 and descent 3 give 8 * 17 + 29 = 165 on top of 2 * five.
    h += 8 * (fontMetrics.getAscent() + fontMetrics.getDescent() + 2) + 1 + 10 + 18;
    
    cal = Calendar.getInstance();
    locale = Locale.getDefault();
    
    w = 0;
    mw = 0;
    
    labels = new String[7];
    //find width of all the labels
    for (int i = 0; i < 7; i++) {
      int xl=0;
      switch(i) {
        case 0  : xl = Calendar.SUNDAY;    break;
        case 1  : xl = Calendar.MONDAY;    break;
        case 2  : xl = Calendar.TUESDAY;   break;
        case 3  : xl = Calendar.WEDNESDAY; break;
        case 4  : xl = Calendar.THURSDAY;  break;
        case 5  : xl = Calendar.FRIDAY;    break;
        case 6  : xl = Calendar.SATURDAY;  break;
      }
    
      // Moving the calendar's weekday lets getDisplayName return the localised short name; set()
      // later puts cal back on day 1 of a month.
      cal.set(Calendar.DAY_OF_WEEK, xl);
      labels[i] = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);
      
      w = fontMetrics.stringWidth(labels[i]);
      if (w > mw) mw = w;            
    }
    // After the loop w holds the width of the last label only; mw is the widest label, and the
    // width becomes that plus seven label columns and eight gaps.
    w += 7 * mw + 6 * five + 2 * five;
    
    min = new Dimension(w, h);
    // Allocated before set() runs below, which clears it only when it is non-null.
    selected = new boolean[31];
    
    Calendar c = Calendar.getInstance();
    set(c.get(Calendar.MONTH)+1, c.get(Calendar.YEAR));
    
    super.setOpaque(true);
    super.setBackground(Color.white);

    
    super.addMouseListener(new MouseListener() {
      public void mouseClicked(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        
        // Today jumps to the current month and selects the current day; returning here keeps the
        // click from also landing on a day cell.
        if (todayButton != null && todayButton.contains(x, y)) {
          //today clicked!
          Calendar c = Calendar.getInstance();
          set (c.get(Calendar.MONTH)+1, c.get(Calendar.YEAR));
          setSelected(new int[] { c.get(Calendar.DAY_OF_MONTH) } );
          repaint();
          return;
        }
        if (monthButton != null && monthButton.contains(x, y)) {
          JPopupMenu m = new JPopupMenu();
          m.add(new MonthAction("January", 1));
          m.add(new MonthAction("February", 2));
          m.add(new MonthAction("March", 3));
          m.add(new MonthAction("April", 4));
          m.add(new MonthAction("May", 5));
          m.add(new MonthAction("June", 6));
          m.add(new MonthAction("July", 7));
          m.add(new MonthAction("August", 8));
          m.add(new MonthAction("September", 9));
          m.add(new MonthAction("October", 10));
          m.add(new MonthAction("November", 11));
          m.add(new MonthAction("December", 12));
          // Neither popup returns, so the day-cell and arrow checks below still run for the same
          // click point.
          m.show(XCalendarPanel.this, x, y);
        }
        if (yearButton != null && yearButton.contains(x, y)) {
          Calendar now = Calendar.getInstance();
          int thisYear = now.get(Calendar.YEAR);
          JPopupMenu m = new JPopupMenu();
          // Ten entries, from two years before the current year to seven after it.
          for(int i = thisYear - 2; i < thisYear + 8; i++) {
            m.add(new YearAction(""+i, i));          
          }
          m.show(XCalendarPanel.this, x, y);
          
        }
        
        /*
         * Find the matching cols
         */
        int sc = -1;
        for (int col = 0; sc == -1 && col < 7; col++)  {
          // A column is hit only strictly within half the widest label of its centre, so clicks in
          // the gaps between columns pick nothing.
          if (x > five + ctr[col] - mw / 2 && x < five + ctr[col] + mw / 2) {
            sc = col;          
          }
        }
        
        int sr = -1;
        for (int row = 0; sr == -1 && row < 6; row++) {
          if (y > y1s[row] && y < y2s[row]) {
            sr = row;
          }
        }
         
        
        if (sc >= 0 && sr >= 0) {
          
          // cal sits on day 1, so DAY_OF_WEEK minus one is the number of blank cells before it;
          // for a month starting on Wednesday (4), row 0 column 3 gives d = 0, which is day 1.
          int d = sc + sr * 7 - (cal.get(Calendar.DAY_OF_WEEK)-1);
          // ignore the empty cells before the first and after the last day
          if (d >= 0 && d < cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            // In single mode everything is cleared before the toggle, so a click always leaves
            // exactly that day selected.
            if (!multiSelect) {
              for(int o = 0; o < 31; o++) selected[o] = false;            
            }
            selected[d] = !selected[d];
            
            for(ListSelectionListener l : listeners) {
              // The event's first and last index are the day of month (1-based), and the adjusting
              // flag carries whether that day is now selected.
              l.valueChanged(new ListSelectionEvent(XCalendarPanel.this, d+1, d+1, selected[d]));
            }
            
            
            repaint();
          }
        }


        if (rbb != null && rbb.contains(x, y)) {
          int nm = month + 1;
          int ny = year;
          // Stepping past December rolls over to January of the next year; the left arrow below
          // does the reverse.
          if (nm > 12) { nm = 1; ny++; }
          set(nm, ny);
          repaint();
        }
        if (lbb != null && lbb.contains(x, y)) {
          int nm = month - 1;
          int ny = year;
          if (nm == 0) { nm = 12; ny--; }
          set(nm, ny);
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

  }
  
  private ArrayList<ListSelectionListener> listeners = new ArrayList<ListSelectionListener>();
  public void addListSelectionListener(ListSelectionListener l) {
    listeners.add(l);
  }
  public void setShowButtons(boolean show) {
    showButtons = show;
  }
  public void setShowYear(boolean show) {
    showYear = show;
  }
  
  public void setMultiSelect(boolean multi) {
    multiSelect = multi;
  }
  
  /**
   * Any month-changing call goes through here, so every selection is lost when the shown month or
   * year changes.
   */
  public final void set(int month, int year) {
    this.month = month;
    this.year = year;
    
    // Today's date is re-read on each call, so the red highlight follows the clock whenever the
    // month is set again.
    today = Calendar.getInstance();
    
    cal.set(Calendar.YEAR, year);
    cal.set(Calendar.MONTH, month-1);
    // Day 1 is required: both the click handler and paint() derive the leading blank cells from
    // this date's weekday.
    cal.set(Calendar.DAY_OF_MONTH, 1);
    cal.set(Calendar.HOUR, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    
    todayYear = today.get(Calendar.YEAR);
    todayMonth = today.get(Calendar.MONTH)+1;
    todayDay = today.get(Calendar.DAY_OF_MONTH);
    
    if (selected != null) for(int i = 0; i < 31; i++) selected[i] = false;
    
  }
  
  /**
   * Days are 1-based; a value outside 1..31 throws ArrayIndexOutOfBoundsException after the
   * earlier entries are already applied.
   */
  public void setSelected(int[] days) {
    for(int i = 0; i < 31; i++) selected[i] = false;
    
    for(int i = 0; i < days.length; i++) {
      selected[days[i]-1] = true;
    }
    
    repaint();
  }
  
  public void setSelected(ArrayList<Integer> days) {
    for(int i = 0; i < 31; i++) selected[i] = false; 
    for (int day : days) {
      selected[day-1] = true;
    }
    repaint();
  }
  
  public void setSelectedDate(CalendarDate date) {
    // set() clears the selection first, so afterwards only this date is selected.
    set (date.getMonth(), date.getYear());
    setSelected(new int[] {date.getDay()});
  }
  
  /**
   * Two passes: one counts the flags to size the array, one fills it; the values stored are
   * zero-based indices (day minus one).
   */
  public int[] getSelected() {
    //find out how many
    int n = 0;
    for (int i = 0; i < 31; i++) {
      if (selected[i]) n++;
    }
    int[] sd = new int[n];
    // then collect the numbers
    n = 0;    
    for (int i = 0; i < 31; i++) {
      if (selected[i]) sd[n++] = i;
    }
    return sd;
  }
  
  /**
   * Returns the earliest selected day of the shown month, or null when none is selected.
   */
  public CalendarDate getSelectedDate() {
    for (int i = 0; i < 31; i++) {
      if (selected[i]) return new CalendarDate(i+1,month,year); 
    }
    return null;
  }
  
  /**
   * Popup entry that keeps the current year and switches to month x (1-12).
   */
  class MonthAction extends AbstractAction {
    private int x;
    MonthAction(String text, int x) {
      super(text);
      this.x = x;
    }
    public void actionPerformed(ActionEvent e) {
      set(x, year);
      repaint();
    }    
  }
  /**
   * Popup entry that keeps the current month and switches to year x.
   */
  class YearAction extends AbstractAction {
    private int x;
    YearAction(String text, int x) {
      super(text);
      this.x = x;
    }
    public void actionPerformed(ActionEvent e) {
      getSelectedDate();
      set(month, x);
      repaint();
    }    
  }
  
  Rectangle monthButton = null;
  Rectangle yearButton = null;
  
  public void paint(Graphics g) {
    super.paint(g);
    
    Graphics2D g2 = (Graphics2D) g;
    Sitpm.fixRendering(g2);
    
    g2.setFont(font);
    int y = fontMetrics.getAscent() + 4;
    int width = getWidth() - 2 * five;
    
    String heading = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, locale);
    int xxw = fontMetrics.stringWidth(heading);
    if (showYear) heading += " " + cal.get(Calendar.YEAR);
    int tw = fontMetrics.stringWidth(heading);
    if (showButtons){
        // Covers only the month name (width xxw) of the centred heading, so it can open the month
        // popup while the year part gets its own area.
        monthButton = new Rectangle(five + width / 2 - tw / 2, y-fontMetrics.getAscent(), xxw, fontMetrics.getHeight());
        
        
    } else {
        monthButton = null;
    }
    if (showYear && showButtons) {
        yearButton = new Rectangle(five + width / 2 - tw /2 + xxw, y-fontMetrics.getAscent(), tw-xxw, fontMetrics.getHeight());
    } else {
        yearButton = null;
    }
    
    
    if (showButtons) g2.setColor(Theme.get().getColor("Sit.HyColor"));    
    g2.drawString(heading, five + width / 2 - tw / 2, y);
    g2.setColor(Color.black);
    y += fontMetrics.getDescent();
    
    /*
     * Buttons
     */    
    if (showButtons) {
      g2.setColor(Theme.get().getColor("Sit.HyColor"));

      // Icons sit with their bottom edge on the heading's descent line, one at each side of the
      // inner width.
      int yi = y - left.getIconHeight(); 
      g2.drawImage(left.getImage(), five, yi, null);        
      g2.drawImage(right.getImage(), width + five - right.getIconWidth(), yi, null);
   
      lbb = new Rectangle(five, yi, left.getIconWidth(), left.getIconHeight());
      rbb = new Rectangle(width + five - right.getIconWidth(), yi, right.getIconWidth(), right.getIconHeight());

      g2.setColor(Color.BLACK);

    }
    
    
    /*
     * Days
     */
    y += 6 + fontMetrics.getAscent();
    y1s = new int[6];
    y2s = new int[6];
    ctr = new int[7];
    
    int iw = width / 7;
    int mxw = 0;
    for (int i = 0; i < 7; i++) {
      tw = fontMetrics.stringWidth(labels[i]);
      if (tw > mxw) mxw = tw;
    }
    
    for (int i = 0; i < 7; i++) {
      // Columns split the inner width evenly; for a width of 210, iw is 30 and the centres fall at
      // 15, 45, ... 195.
      ctr[i] = iw * i + iw/2;
      
      tw = fontMetrics.stringWidth(labels[i]);
      int x = five + ctr[i] - tw / 2;
      
      g2.drawString(labels[i], x, y);
    }

    
    y+= fontMetrics.getDescent();
    g2.drawLine(five, y, five + width, y);
    y++;
    
    // Starts at 1 minus the blank leading cells, so cells whose n is below 1 or above the month
    // length are left empty.
    int n = -(cal.get(Calendar.DAY_OF_WEEK)-1)+1;
    int m = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    
    for (int row = 0; row < 6; row++) {
      y1s[row] = y;      
      y++;
      
      y += fontMetrics.getAscent();
      
      // Odd rows are shaded only while days remain, so a trailing empty sixth row stays plain.
      if (row%2==1 && n <= m) {
        g2.setColor(Theme.get().getColor("Sit.AltUnSelectedColor"));
        g2.fillRect(five, y1s[row], width, fontMetrics.getHeight()+1);
        g2.setColor(Color.black);
      }

      
      for (int col = 0; col < 7; col++) {
        if (n >= 1 && n <= m) {
          if (selected[n-1]) {
            g2.setColor(Theme.get().getColor("Sit.SelectedColor"));
            g2.fillRect(five + ctr[col] - mxw / 2, y1s[row], mxw, fontMetrics.getHeight()+1);          
          }
          String v = ""+n;
          tw = fontMetrics.bytesWidth(v.getBytes(), 0, v.length());
          int x = five + ctr[col] - tw / 2;
          // Only the real current date is drawn in red, and only when the shown month and year
          // match it.
          if (year == todayYear && month == todayMonth && n == todayDay) {
            g2.setColor(Color.RED);
          } else {
            g2.setColor(Color.BLACK);
          }
          
          g2.drawString(v, x, y);
        }
        n++;
      }
      y += fontMetrics.getDescent();
      y2s[row] = y;
      
      y++;
    }   
    
    /*
     * "Today"
     */
    if (showButtons) {
        y = getHeight() - fontMetrics.getDescent() - 2;
        g2.setColor(Theme.get().getColor("Sit.HyColor"));
        g2.drawString("Today", 5, y);
        g2.setColor(Color.black);
        
        // The hit area is taller than the text by one descent so that clicks just below the
        // baseline still count.
        todayButton = new Rectangle(5, getHeight()-2-fontMetrics.getHeight()-fontMetrics.getDescent(), fontMetrics.stringWidth("Today"), fontMetrics.getHeight() + fontMetrics.getDescent());
                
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
   * Opens the panel alone in a window on the event thread.
   */
  public static void main(String[] args) {
    EventQueue.invokeLater(new Runnable() {

      public void run() {
        JFrame frame = new JFrame("test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new XCalendarPanel(), BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
      }
    });
  }

}
