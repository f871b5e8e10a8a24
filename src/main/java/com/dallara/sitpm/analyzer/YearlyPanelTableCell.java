/*
 * Renders one month of a yearly schedule calendar, tinting each selected day by how many unique
 * workflows are estimated to run that day. The parent year panel supplies the per-day counts and
 * the high limit used for the tint thresholds. createDateLabel prepares each day button and hooks
 * clicks so that every registered ScheduleAnalyzerListener gets a selectDay event whose source is
 * the clicked button. updateDateLabel then restyles the same buttons whenever the chooser
 * refreshes a date.
 */
package com.dallara.sitpm.analyzer;

import com.jidesoft.combobox.DateChooserPanel;
import com.jidesoft.swing.JideButton;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class YearlyPanelTableCell extends DateChooserPanel
{
    /**
     * Supplies the selected-day counts and the high limit; when null, updateDateLabel only resets
     * the foreground colour.
     */
    private ScheduleAnalyzerYearPanel yearPanel;

    private static final Color LOW_LIMIT_COLOR = new Color(254,232,200); // pale orange
    private static final Color MED_LIMIT_COLOR = new Color(253,187,132); // faint orange
    private static final Color HIGH_LIMIT_COLOR = new Color(227,74,51); // deep red

    /**
     * Listeners notified on each day click, in registration order; a listener added twice is
     * called twice.
     */
    private Vector<ScheduleAnalyzerListener> listeners = 
            new Vector<ScheduleAnalyzerListener>();

    public YearlyPanelTableCell(ScheduleAnalyzerYearPanel yearPanel)
    {
        this.yearPanel = yearPanel;
    }

    @Override
    protected JComponent createDateLabel(int i)
    {
        // Reuses the superclass label and relies on it being a JideButton, since the cast below
        // would fail otherwise.
        JComponent jc = super.createDateLabel(i);
        final JideButton button = (JideButton)jc;
        button.setForegroundOfState(0, Color.BLACK);
        button.setForeground(Color.black);
        // Only clicks matter; the other mouse callbacks are left empty because MouseListener
        // requires them.
        button.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent event) 
                {
                    for (ScheduleAnalyzerListener listener : listeners) {
                        // A fresh event per listener, each carrying the clicked button as its
                        // source.
                        listener.selectDay(new ScheduleAnalyzerEvent(button));
                    }
                }

                @Override
                public void mousePressed(MouseEvent event) 
                {
                }

                @Override
                public void mouseReleased(MouseEvent event) 
                {
                }

                @Override
                public void mouseEntered(MouseEvent event) 
                {
                }

                @Override
                public void mouseExited(MouseEvent event) 
                {
                }
            });
        return button;
    }

    protected void updateDateLabel(JComponent jc, Calendar date, 
                                   boolean selected, boolean today, boolean currentMonth)
    {
        final JideButton button = (JideButton)jc;
        button.setDefaultForeground(Color.BLACK);
        button.setForeground(Color.black);
        int lowLimit = 0;
        int doy = 0;
        int dom = 0;
        int numItems = 0;

        if (yearPanel != null) {
            button.setRolloverEnabled(false);
            // Clears the text first, so days outside the shown month stay blank.
            button.setText("");

            if (date != null) {
                dom = date.get(Calendar.DAY_OF_MONTH);
                if (currentMonth) {
                    button.setText(""+dom);
                }
            }

            // Buttons are disabled, so a click only reaches the mouse listener added in
            // createDateLabel.
            button.setEnabled(false); // disable the JideButton

            if (selected && currentMonth) {
                button.setOpaque(true);

                if (yearPanel != null && yearPanel.getSelectedDays() != null) {
                    // The high limit is split into three equal bands with integer division, so a
                    // high limit of 10 gives a low limit of 3.
                    lowLimit = yearPanel.getHighLimit() / 3;
                    doy = date.get(Calendar.DAY_OF_YEAR);
                    Integer[] selectedDays = yearPanel.getSelectedDays();
                    if (selectedDays != null) {
                        // The counts array is indexed by day of year minus one, so 1 January reads
                        // element 0.
                        numItems = selectedDays[doy-1];
                    }
                    button.setToolTipText("Estimated unique workflows that " +
                                          "will run is: "+numItems);
                }

                // thresholds based on high limit:
                if (numItems <= lowLimit) {
                    button.setBackgroundOfState(0,
                                               LOW_LIMIT_COLOR);
                } else if (numItems > lowLimit && numItems <= lowLimit*2) {
                    button.setBackgroundOfState(0,
                                               MED_LIMIT_COLOR);
                } else {
                    button.setBackgroundOfState(0,
                                               HIGH_LIMIT_COLOR);
                }
            } else {
                // Unselected days and days outside the current month are marked non-opaque, so no
                // tint is drawn for them.
                jc.setOpaque(false);
                button.setForeground(Color.BLACK);
                button.setBackground(Color.GRAY);
            }

            if (today) {
                // Today gets a red outline; every other day gets an empty border so that a stale
                // outline is removed.
                button.setBorder(BorderFactory.createLineBorder(Color.RED));
            } else {
                button.setBorder(BorderFactory.createEmptyBorder());
            }
        }
    }

    public void addMonthYearPanelMouseListener(MouseListener mouseListener)
    {
        // Passes the listener straight to the chooser's month-year header panel.
        getMonthYearPanel().addMouseListener(mouseListener);
    }

    public void addMonthLabelMouseListener(MouseListener mouseListener)
    {
        // Passes the listener straight to the chooser's month name label.
        getMonthLabel().addMouseListener(mouseListener);
    }

    public void addScheduleAnaylzerListener(ScheduleAnalyzerListener listener)
    {
        this.listeners.add(listener);
    }

    public void removeScheduleAnalyzerListener(ScheduleAnalyzerListener listener)
    {
        this.listeners.remove(listener);
    }


}
