/*
 * Displays a time-based parade of rows under a heading, with the rows in a scroll pane and a
 * controls panel floating over it. Model events received after setModel create, insert, remove and
 * repaint ParadeRowPanel instances, and two maps tie rows and items to their panels. A Swing
 * timer, resizing or showing the component, and the zoom methods all call recomputeTimes. That
 * method sets the visible time window around the current time and the x positions of the
 * quarter-hour ticks. getXOf turns a time into a pixel column from the left and scale values that
 * recomputeTimes stores, so it only gives meaningful columns after that method has run.
 */
package com.dallara.sitpm.parade.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

public class XParadeView extends JPanel{

    /**
     * Guards setLayout: only a call made while this is false takes effect, and that call sets it
     * back to true.
     */
    private boolean layoutSet = true;
    private int nextRow = 0;

    private static int  MARGIN = 4;

    private static long HOUR = 60 * 60 * 1000;
    private static long MINS16 = 16 * 60 * 1000;
    private static long MINS15 = 15 * 60 * 1000;

    int lrmargin = MARGIN;
    int tbmargin = MARGIN;

    private InternalPane ip;
    JScrollPane scrollPane;
    Heading heading;

    XParadeModel model;

    int scrollInsets = 2;
    /**
     * The size of this list alone sets the preferred, maximum and minimum heights, at 2 + 2 *
     * tbmargin pixels per row, which is 10 with the default margin of 4.
     */
    protected ArrayList<ParadeRowPanel> rowPanels = new ArrayList();
    public long currentTime = 0;
    public long startTime;
    public long endTime;
    Timer timer;
    Calendar cal;

    public XParadeView() {
        // Cleared so that the GridBagLayout set just below is applied; the override then ignores
        // every later call.
        layoutSet = false;
        setLayout( new GridBagLayout() );

        heading = new Heading( this );

        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 0;
        add( heading, c );

        c = new GridBagConstraints();
        c.gridy = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;

        final JScrollPane scrollPane = new JScrollPane();
        scrollPane.setWheelScrollingEnabled( true );

        // create a controls panel floating above the scroll pane

        final ControlsPanel controls = new ControlsPanel( XParadeView.this );
        controls.setLayout( new GridBagLayout() );

        // The children are placed by hand in setBounds rather than by a layout manager.
        JLayeredPane lp = new JLayeredPane() {
            public void setBounds(int x, int y, int width, int height) {
                super.setBounds( x, y, width, height );

                // the scroll pane fills the layered pane; the controls sit in the top right corner
                scrollPane.setBounds( 0, 0, width, height );

                Dimension d = controls.getPreferredSize();
                controls.setBounds( width - d.width - 5, 5, d.width, d.height );
            }
        };

        // Layer 20 is above layer 10, so the controls are drawn over the scrolled rows.
        lp.add( scrollPane, new Integer(10) );
        lp.add( controls, new Integer(20) );
        add( lp, c );

        cal = Calendar.getInstance();

        ip = new InternalPane( this );
        scrollPane.setViewportView( ip );


        setBackground( Color.white );
        setOpaque( true );

        // Each firing refreshes the times, then re-times the timer to the next five-second mark of
        // the clock: at 12.300 s past the minute, 60000 - 12300 = 47700 and 47700 % 5000 = 2700
        // ms, so the next firing lands at 15.000 s.
        timer = new Timer( 3000, new ActionListener() {
            public void actionPerformed( ActionEvent e) {
                recomputeTimes();

                Date d = new Date();
                cal.setTime( d );
                int s = 60000 - ( cal.get( Calendar.SECOND ) * 1000 + cal.get( Calendar.MILLISECOND ) );
                s = s % 5000;

                timer.setInitialDelay( s );
                timer.setDelay( s );
                // Restarting makes the newly set initial delay apply to the next firing.
                timer.stop();
                timer.start();
            }
        });

        // The first firing comes after a fixed 3 seconds, before any alignment has been computed.
        timer.setInitialDelay( 3000 );

        timer.start();


        addComponentListener( new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                recomputeTimes();
            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentShown(ComponentEvent e) {
                recomputeTimes();
            }

            public void componentHidden(ComponentEvent e) {
            }
        } );
    }

    /**
     * rowData maps each model row to its panel. rowMap maps each item to the panel of the row it
     * was added to, so itemRemoved can find the panel without being given the row.
     */
    HashMap<XParadeRow, ParadeRowPanel> rowData = new HashMap<XParadeRow, ParadeRowPanel>();
    HashMap<XParadeItem, ParadeRowPanel> rowMap = new HashMap<XParadeItem, ParadeRowPanel>();

    public void setModel( XParadeModel model ) {
        this.model = model;

        // The callbacks look panels up in these maps, so itemAdded, rowModified, rowRemoved and
        // the rowBefore of rowInserted need rows already announced through rowAppended or
        // rowInserted; otherwise get returns null.
        model.addParadeModelListener( new XParadeModelListener() {
            public void rowAppended( XParadeRow row ) {
                ParadeRowPanel r = new ParadeRowPanel( XParadeView.this, row );
                rowData.put( row, r );
                ip.appendRow( r );
            }

            public void rowInserted( XParadeRow rowBefore, XParadeRow newRow ) {
                ParadeRowPanel r = new ParadeRowPanel( XParadeView.this, newRow );
                rowData.put( newRow, r );

                ParadeRowPanel b = rowData.get( rowBefore );
                ip.appendRow( b, r );
            }

            public void rowRemoved( XParadeRow row ) {
                ParadeRowPanel b = rowData.get( row );
                ip.removeRow( b );
            }

            public void itemAdded( XParadeRow row, XParadeItem item ) {
                ParadeRowPanel b = rowData.get( row );
                rowMap.put( item, b );
                b.add( item );
            }

            public void itemRemoved( XParadeItem item ) {
                ParadeRowPanel b = rowMap.get( item );
                b.remove( item );
            }

            public void rowModified(XParadeRow item) {
                ParadeRowPanel b = rowData.get( item );
                b.repaint();
            }

        });

    }

    public void paint( Graphics g ) {
        super.paint( g );
    }

    /**
     * The timer runs only while the view is in the component hierarchy: removeNotify stops it and
     * this restarts it.
     */
    public void addNotify() {
        super.addNotify();
        timer.start();
    }

    public void removeNotify() {
        timer.stop();
        super.removeNotify();
    }

    /**
     * Width of the visible time window in milliseconds; one third of it lies before the current
     * time and two thirds after it.
     */
    long zoomRange = 3 * HOUR;
    /**
     * left holds endTime and scale holds milliseconds per pixel; getXOf reads both.
     */
    double left;
    double scale;
    int curTimeX;
    /**
     * Pixel columns and times of the quarter-hour ticks, matched index for index.
     */
    int [] ticks15;
    Date[] times15;


    /**
     * Widens the window by 15 minutes per call, with no upper limit.
     */
    void zoomOut() {
        zoomRange += MINS15;
        recomputeTimes();
    }

    /**
     * Narrows in 15-minute steps but never below 15 minutes: from 30 minutes it drops to 15 and
     * then stays there.
     */
    void zoomIn() {
        if( zoomRange > MINS15 )
            zoomRange -= MINS15;
        recomputeTimes();
    }

    private void recomputeTimes() {
        System.out.println("recompute");
        Date d = new Date();

        currentTime = d.getTime();
        endTime = currentTime + (2*zoomRange/3);
        startTime = currentTime - (zoomRange/3);

        // One slot per quarter hour plus one: the default 3-hour window spans 12 quarters, so it
        // gets 13 ticks.
        int w = (int) ((endTime - startTime)/MINS15)+1;
        ticks15 = new int[w];
        times15 = new Date[w];

        left = getEndTime();
        scale = ((double)getEndTime() - getStartTime())/getWidth();
        curTimeX = getXOf( currentTime );

        // The rounding below drops at most 15 minutes 59 seconds (the seconds are zeroed,
        // milliseconds are kept), so starting 16 minutes in keeps the first tick at or after
        // startTime.
        long sx = startTime + MINS16;

        // round the first tick down to a quarter hour
        Calendar c = Calendar.getInstance();
        Date d2 = new Date( sx );
        c.setTime(d2);
        c.set(Calendar.SECOND, 0);
        int m = c.get( Calendar.MINUTE );
        // The comparisons are strict, so a minute exactly on a quarter drops a full quarter: 10:36
        // becomes 10:30, and 10:45 also becomes 10:30.
        if( m > 45 )
            m = 45;
        else if( m > 30 )
            m = 30;
        else if (m > 15 )
            m = 15;
        else
            m = 0;
        c.set( Calendar.MINUTE, m );
        sx = c.getTime().getTime();

        for( int i=0; i < ticks15.length; i++ ) {
            ticks15[i] = getXOf( sx + i * MINS15 );
            times15[i] = new Date(sx + i * MINS15 );
        }
        repaint( 0, 0, getWidth(), getHeight() );
    }

    /**
     * Maps endTime to column 0 and earlier times to larger columns. With a 3-hour window on a
     * 1080-pixel view, scale is 10000 ms per pixel, so a time one hour before endTime lands at
     * column 360. Fractions round up.
     */
    public int getXOf( long t ) {
        double sx = (left - t)/scale;
        return (int) Math.ceil( sx );
    }

    public void setLayout( LayoutManager mgr ) {
        if( layoutSet )
            return;

        super.setLayout( mgr );
        layoutSet  = true;
    }

    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }

    public Dimension getPreferredSize() {
        return new Dimension( Integer.MAX_VALUE, rowPanels.size() * (2 + 2*tbmargin ) );
    }

    public Dimension getMaximumSize() {
        return new Dimension( Integer.MAX_VALUE, rowPanels.size() * (2 + 2*tbmargin ) );
    }

    public Dimension getMinimumSize() {
        return new Dimension( 30, rowPanels.size() * (2 + 2*MARGIN ) );
    }


}
