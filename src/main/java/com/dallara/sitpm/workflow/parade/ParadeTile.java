/*
 * Draws one workflow entry in one of two layouts chosen at construction: a verbose card with a red
 * date header, a status icon and three text lines, or a compact single line with a queue-state
 * icon, the date and the name. Its height is found while painting: paint measures what it draws,
 * raises prefHeight when more room is needed, and schedules a revalidate of the parent on the
 * event queue, so a tile grows after its first paint. All three size methods report prefHeight.
 * The static dateWidth is shared by all compact tiles so their name columns line up.
 */
package com.dallara.sitpm.workflow.parade;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.datamodel.WorkflowEntryInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.SimpleDateFormat;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Represents a tile for the parade panel
 */
public class ParadeTile extends JPanel  {

    /**
     * Entry whose last-run date, name and state are drawn.
     */
    private WorkflowEntryInterface w;
    /**
     * Starts at 1 and is only raised by paint. It is the height given by every size method.
     */
    int prefHeight = 1;
    /**
     * True selects the card layout; false selects the single-line layout.
     */
    boolean verbose = true;

    public ParadeTile(WorkflowEntryInterface  i, boolean verbose) {
        this.w = i;
        this.verbose = verbose;
        initComponents();
        this.setOpaque(true);
        this.setBackground(Color.white);
    }
    
    public WorkflowEntryInterface getWorkflowEntry() {
        return w;
    }

    /**
     * Widest date string plus 10 px measured by any compact tile. It is shared so names start at
     * the same x in every tile, and it never shrinks.
     */
    static int dateWidth = 1;
    /**
     * Set only by a verbose paint, to the default font's ascent+descent+2; 0 before that.
     */
    int lineHeight;
  
    public void paint(Graphics g) {
        super.paint(g);
        
        Graphics2D g2 = (Graphics2D)g;
        Sitpm.fixRendering(g2);
        g.setColor(Color.gray);
        // One-pixel gray border around the whole tile.
        g.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1);

        if (verbose) {
            
            int y = 0;
            
            Font f = Theme.get().getFont("Sit.BoldFont");
            g2.setFont(f);
            SimpleDateFormat fmt = SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds();
            String s = fmt.format(w.getLastRunDate());
            FontMetrics fm = g2.getFontMetrics();
            // The date's baseline sits ascent+5 from the top, and the header band ends descent+5
            // below that. For example, ascent 12 and descent 3 give y=17 and y2=25: the red fill
            // covers rows 1 to 24 and the separator is drawn on row 25.
            y += fm.getAscent() + 5;
            int y2 = y+fm.getDescent() + 5;
            g2.setColor(Color.red);
            g2.fillRect(1, 1, this.getWidth()-2, y2-1);
            g2.setColor(Color.gray);
            g2.drawLine(0, y2, this.getWidth()-1, y2);
            g2.setColor(Color.black);
            g2.drawString(s, 5, y);
            
            y = y2 + 5;
            f = Theme.get().getFont("Sit.DefaultFont");
            g2.setFont(f);
            fm = g2.getFontMetrics();

            // Converts the entry state into the status value passed to getLargeIconForStatus: 4→6,
            // 5→3, 6→7, 7→9. Any other state stays at -1.
            int ts = -1;    
            switch (w.getState()) {
                case 4:
                    ts = 6;
                    break;
                case 5:
                    ts = 3;
                    break;
                case 6:
                    ts = 7;
                    break;
                case 7:
                    ts = 9;
                    break;
            }
            
            System.out.println("ts = " + w.getStatus());
            ImageIcon i = SitpmUtils.getLargeIconForStatus(ts);
            // Sits 15 px from the left, with its bottom edge 5 px above the bottom border.
            g2.drawImage(i.getImage(), 15, this.getHeight()-1-5-i.getIconHeight(), null);

            // Text starts 15 px to the right of the icon, which itself starts at x=15.
            int x = 5 + 25 + i.getIconWidth();
            // bottom is the larger of the three text lines plus 5 and the icon height plus 20
            // below the header. For example, ascent 12 and descent 3 give 50; a 32 px icon with
            // y=30 gives 82, so bottom is 82.
            int bottom = 5 + 3 * (fm.getAscent()+fm.getDescent());
            
            int imb = i.getIconHeight() + 20 + y;
            if (imb > bottom) bottom = imb;

            lineHeight = fm.getAscent() + fm.getDescent() + 2;
            
            // align the three text lines to the bottom of the tile
            y = bottom - 5 - 3*(fm.getAscent()+fm.getDescent()) + fm.getAscent();
            // Lines are spaced by ascent+descent with no extra leading.
            s = w.getName() + "/trigger";
            g.drawString(s, x, y);
            y += fm.getAscent() + fm.getDescent();
            g.drawString("Task_1 - RemoteExec", x, y);
            y += fm.getAscent() + fm.getDescent();
            g.drawString("This is why2", x, y);
            
            
            // The revalidate is deferred with invokeLater so the layout does not change during
            // paint. Because prefHeight only grows, a later paint with the same bottom schedules
            // nothing, which stops a repaint loop.
            if (bottom > prefHeight) {
                prefHeight = bottom;
                SwingUtilities.invokeLater( new Runnable() {

                    @Override
                    public void run() {
                        ParadeTile.this.getParent().revalidate();
                    }
                
                });
            }
            
        } else {
      
            Font f = Theme.get().getFont("Sit.DefaultFont");
            g2.setFont(f);
            FontMetrics fm = g2.getFontMetrics();

            // The icon depends on queue state and the change flag. When it is null nothing is
            // drawn, but the text keeps its x position.
            ImageIcon i = SitpmUtils.getIconForQueueState(w.getState(), w.containsChanges());
            if (i != null)
                g2.drawImage(i.getImage(), 5, this.getHeight()-1-5-i.getIconHeight(), null);
            
            // Leaves a fixed icon slot of scaleToFont(18)+2 px whether or not an icon was drawn.
            int x = 5 + Sitpm.scaleToFont(18) + 2;
            g2.setColor(Color.black);
            
            SimpleDateFormat fmt = SitpmUtils.getPrefTimeFormattedDateAndTimeSeconds();
            String s = fmt.format(w.getLastRunDate());
            int wx = fm.stringWidth(s);
            // Widening the shared column revalidates and repaints the parent, so tiles that were
            // already painted redraw with the new name offset.
            if (wx+10 > dateWidth) {
                dateWidth = wx+10;
                SwingUtilities.invokeLater( new Runnable() {

                    @Override
                    public void run() {
                        ParadeTile.this.getParent().revalidate();
                        ParadeTile.this.getParent().repaint();
                    }
                
                });
            }
            
            // Single line: baseline at ascent+5, and bottom at baseline+descent+5. For example,
            // ascent 12 and descent 3 give 17 and 25.
            int y = 5+fm.getAscent();
            g2.drawString(s, x, y);
            x += dateWidth;
            
            s = w.getName() + "/trigger";
            g.drawString(s, x, y);
            int bottom = y + fm.getDescent() + 5;
            
            if (bottom > prefHeight) {
                prefHeight = bottom;
                SwingUtilities.invokeLater( new Runnable() {

                    @Override
                    public void run() {
                        ParadeTile.this.getParent().revalidate();
                    }
                
                });
            }
            
        }
    }
    
    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Preferred and minimum width are 100, and maximum width is unbounded so layouts can stretch
     * the tile. The height is always prefHeight.
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(100, prefHeight);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(100, prefHeight);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, prefHeight);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        // The 400×300 gap does not size the tile, because getPreferredSize and the other size
        // methods are overridden; no children are added.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    // End of variables declaration//GEN-END:variables
}
