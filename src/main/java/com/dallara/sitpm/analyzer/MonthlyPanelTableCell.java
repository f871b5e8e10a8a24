/*
 * Builds a calendar-month day cell: a header row with a Today marker and the day number, above a
 * list of schedule items. setDayOfMonth sets the number and the today highlight, and setListData
 * replaces the list contents. Double clicks on the panel or on the list are passed to every
 * registered ScheduleAnalyzerListener as selectDay events. The constructor must run initComponents
 * before it touches the list renderer, font family and searchable support, because all three read
 * components that initComponents creates.
 */
package com.dallara.sitpm.analyzer;

import com.jidesoft.swing.ListSearchable;
import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.SearchableUtils;
import com.dallara.sitpm.workflow.WorkflowView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class MonthlyPanelTableCell extends JPanel
{
    /**
     * The panel's own Calendar. setDayOfMonth copies the given time into it, so later changes to
     * the caller's Calendar do not reach this field.
     */
    private Calendar day = Calendar.getInstance();

    protected static final Dimension MINIMUM_SIZE = new Dimension( 100, 70 );

    /**
     * Registered listeners. The add method keeps nulls and duplicates out, and add and remove both
     * lock on this list.
     */
    private List<ScheduleAnalyzerListener> listeners = new ArrayList<ScheduleAnalyzerListener>();

    private ImageIcon itemIcon = new ImageIcon( WorkflowView.class.getResource( "/com/dallara/sitpm/images/situate-class-small.png" ) );

    /**
     * Family of the day label's initial font, reused when setDayOfMonth rebuilds that font as bold
     * or plain.
     */
    String fontFamily = null;

    private ListSearchable listSearchable;

    private JLabel jLabelDayOfMonth;

    private JLabel jLabelToday;

    private JList jListSchedule;

    private JPanel jPanel1;

    public MonthlyPanelTableCell()
    {
        initComponents();

        // The default list renderer is a JLabel, so the cast holds. Making it non-opaque, together
        // with the list's own setOpaque(false), lets the panel background show behind the items.
        JComponent renderer = (JComponent)this.jListSchedule.getCellRenderer();
        renderer.setOpaque( false );
        this.jListSchedule.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
        this.jListSchedule.setLayoutOrientation( JList.VERTICAL );

        this.fontFamily = this.jLabelDayOfMonth.getFont().getFamily();

        // Adds JIDE type-to-search to the list. The returned Searchable is kept so callers can
        // reach it through getSearchable.
        this.listSearchable = SearchableUtils.installSearchable( jListSchedule );

        this.addMouseListener( new MouseListener()
        {
            public void mouseClicked( MouseEvent me )
            {
                // Fires only on a click count of exactly 2, so a triple click reports count 3 and
                // sends nothing more. The event source is this panel.
                if( me.getClickCount() == 2 )
                {
                    ScheduleAnalyzerEvent event = new ScheduleAnalyzerEvent( MonthlyPanelTableCell.this );
                    for( ScheduleAnalyzerListener l : MonthlyPanelTableCell.this.listeners )
                    {
                        l.selectDay( event );
                    }
                }
            }

            public void mousePressed( MouseEvent me )
            {

            }

            public void mouseReleased( MouseEvent me )
            {

            }

            public void mouseEntered( MouseEvent me )
            {

            }

            public void mouseExited( MouseEvent me )
            {

            }
        } );

        this.jListSchedule.addMouseListener( new MouseListener()
        {
            public void mouseClicked( MouseEvent me )
            {
                if( me.getClickCount() == 2 )
                {
                    // Here the source is the list, not the panel, so a listener that needs the
                    // panel must check the source's type.
                    ScheduleAnalyzerEvent event = new ScheduleAnalyzerEvent( MonthlyPanelTableCell.this.jListSchedule );
                    for( ScheduleAnalyzerListener l : MonthlyPanelTableCell.this.listeners )
                    {
                        l.selectDay( event );
                    }
                }
            }

            public void mousePressed( MouseEvent me )
            {

            }

            public void mouseReleased( MouseEvent me )
            {

            }

            public void mouseEntered( MouseEvent me )
            {

            }

            public void mouseExited( MouseEvent me )
            {

            }
        } );

        this.setMinimumSize( MINIMUM_SIZE );
        this.setVisible( true );
    }

    public Searchable getSearchable()
    {
        return this.listSearchable;
    }

    /**
     * Always returns MINIMUM_SIZE, overriding the 100 x 50 minimum set in initComponents.
     */
    public Dimension getMinimumSize()
    {
        return MINIMUM_SIZE;
    }

    /**
     * Greys out the number when enabled is false. The day is highlighted only when year, month and
     * day of month all match the current date, so the same day in another year is not today. The
     * highlight is a bold blue number plus the visible Today label; any other day resets to a
     * plain black number with the label hidden.
     */
    public void setDayOfMonth( Calendar day, boolean enabled )
    {
        this.day.setTime( day.getTime() );
        
        this.jLabelDayOfMonth.setEnabled( enabled );
        int dayOfMonth = 0;
        if( day != null )
        {
            dayOfMonth = day.get( Calendar.DAY_OF_MONTH );
        }

        this.jLabelDayOfMonth.setText( String.valueOf( dayOfMonth ) );

        Calendar now = Calendar.getInstance();
        if( now.get( Calendar.YEAR ) == day.get( Calendar.YEAR )
            && now.get( Calendar.MONTH ) == day.get( Calendar.MONTH )
            && now.get( Calendar.DAY_OF_MONTH ) == day
                .get( Calendar.DAY_OF_MONTH ) )
        {
            int size = this.jLabelDayOfMonth.getFont().getSize();
            // Builds a new font in the saved family at the label's current size, changing only the
            // style, so repeated calls keep the size unchanged.
            this.jLabelDayOfMonth.setFont( new Font( fontFamily, Font.BOLD,
                this.jLabelDayOfMonth.getFont().getSize() ) );
            this.jLabelDayOfMonth.setForeground( Color.BLUE );
            this.jLabelToday.setVisible( true );
        }
        else
        {
            this.jLabelDayOfMonth.setFont( new Font( fontFamily, Font.PLAIN,
                this.jLabelDayOfMonth.getFont().getSize() ) );
            this.jLabelDayOfMonth.setForeground( Color.BLACK );
            this.jLabelToday.setVisible( false );
        }
    }

    /**
     * Replaces the whole list model, including the five placeholder items from initComponents.
     */
    public void setListData( Vector<?> dates )
    {
        this.jListSchedule.setListData( dates );
    }

    /**
     * Null is ignored, and a listener already present by equals is not added twice, so each
     * listener gets one selectDay call per double click.
     */
    public void addScheduleAnalyzerListener( ScheduleAnalyzerListener l )
    {
        if( l != null )
        {
            synchronized( this.listeners )
            {
                if( !this.listeners.contains( l ) )
                {
                    this.listeners.add( l );
                }
            }
        }
    }

    /**
     * Null is ignored, and removing a listener that is not registered does nothing.
     */
    public void removeScheduleAnalyzerListener( ScheduleAnalyzerListener l )
    {
        if( l != null )
        {
            synchronized( this.listeners )
            {
                this.listeners.remove( l );
            }
        }
    }

    private void initComponents()
    {
        jPanel1 = new JPanel();
        jLabelToday = new JLabel();
        jLabelDayOfMonth = new JLabel();
        jListSchedule = new JList<>();
        
        setMinimumSize(new Dimension(100, 50));
        setPreferredSize(new Dimension(125, 125));
        setLayout(new GridBagLayout());
        jPanel1.setOpaque(false);
        jPanel1.setLayout(new GridBagLayout());

        jLabelToday.setForeground(Color.blue);
        jLabelToday.setText("Today");
        jPanel1.add(jLabelToday, new GridBagConstraints());

        jLabelDayOfMonth.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        jLabelDayOfMonth.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelDayOfMonth.setText("1");
        jLabelDayOfMonth.setPreferredSize(new Dimension(23, 16));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Column 4, weight 1.0 and trailing alignment push the day number toward the right edge of
        // the header row, after the Today label.
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel1.add(jLabelDayOfMonth, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jPanel1, gridBagConstraints);

        jListSchedule.setFont(new Font("Lucida Grande", Font.PLAIN, 10));
        // Placeholder model of five items, shown until setListData is called.
        jListSchedule.setModel(new AbstractListModel()
        {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt( int i ) { return strings[i]; }
        });
        jListSchedule.setToolTipText("Workflows scheduled to run on this date");
        jListSchedule.setAutoscrolls(false);
        jListSchedule.setMaximumSize(new Dimension(32767, 32767));
        jListSchedule.setOpaque(false);
        jListSchedule.setSelectionBackground(new Color(204, 204, 255));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Row 1, below the header. The list fills the remaining space and takes all spare height,
        // with no top inset so it sits right under the header.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        add(jListSchedule, gridBagConstraints);
    }
}
