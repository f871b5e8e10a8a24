/*
 * Stand-in for JIDE Grids' com.jidesoft.combobox.DateChooserPanel (commercial, not on Maven
 * Central): a month calendar for choosing dates. A title with the month and year and buttons to
 * move between months (and years), a grid of 6 weeks of day buttons (made by createDateLabel and
 * redrawn by updateDateLabel), and Today and None buttons. Clicking a day selects it in the
 * DateSelectionModel (Ctrl-click adds or removes it when the mode allows several); in view-only
 * mode the days can't be chosen.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jidesoft.swing.JideButton;

/**
 * Keeps a displayed year and month and a 42-cell grid whose cells map to days through the dates
 * array, which updateDays refills starting from the first grid day on or before the 1st, counted
 * from the locale's first day of week. Navigation buttons, the month menu and the year spinner all
 * go through setDisplayedMonth, which calls updateAll to relabel the title, set the spinner under
 * the updatingSpinner flag so its own listener does not call setDisplayedMonth again, and then
 * refresh visibility and the day cells. The selection model's listener redraws only the day cells,
 * and a day click or the Today and None buttons change the model and then call setSelectedObject.
 */
public class DateChooserPanel extends PopupPanel
{
    private static final long serialVersionUID = 1L;

    private static final int DAYS = 42;

    private DateSelectionModel selectionModel;
    private final DateSelectionListener selectionListener = new DateSelectionListener()
    {
        public void valueChanged(DateSelectionEvent e)
        {
            updateDays();
        }
    };

    /** The month shown: its year and month (0-based). */
    private int displayedYear;
    private int displayedMonth;

    private boolean viewOnly;
    private boolean showNoneButton = true;
    private boolean showTodayButton = true;
    private boolean showWeekNumbers = true;
    private boolean showNextButton = true;
    private boolean showPreviousButton = true;
    private boolean showNextMonthDays = true;
    private boolean showPreviousMonthDays = true;
    private boolean showYearSpinner = false;
    private boolean showMonthMenu = true;
    private boolean showYearButtons = false;
    private boolean showNextYearButton = true;
    private boolean showPreviousYearButton = true;

    private final JPanel titlePanel = new JPanel(new BorderLayout());
    private final JPanel monthYearPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
    private final JLabel monthLabel = new JLabel();
    private final JLabel yearLabel = new JLabel();
    private final JSpinner yearSpinner = new JSpinner(new SpinnerNumberModel(2000, 1, 9999, 1));
    private final JButton previousButton = new BasicArrowButton(SwingConstants.WEST);
    private final JButton nextButton = new BasicArrowButton(SwingConstants.EAST);
    private final JButton previousYearButton = new JButton("<<");
    private final JButton nextYearButton = new JButton(">>");
    private final JButton todayButton = new JButton("Today");
    private final JButton noneButton = new JButton("None");
    private final JPanel daysPanel = new JPanel(new GridBagLayout());
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
    private final JLabel[] weekNumberLabels = new JLabel[6];
    private JLabel weekNumberCorner;
    private final JComponent[] dateLabels = new JComponent[DAYS];

    /** The day each date label shows; null where it shows none. */
    private final Calendar[] dates = new Calendar[DAYS];

    private boolean updatingSpinner;

    public DateChooserPanel()
    {
        super();
        Calendar now = Calendar.getInstance();
        displayedYear = now.get(Calendar.YEAR);
        displayedMonth = now.get(Calendar.MONTH);
        selectionModel = new DefaultDateSelectionModel();
        selectionModel.addDateSelectionListener(selectionListener);
        initComponents();
        updateAll();
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());

        monthLabel.setHorizontalAlignment(SwingConstants.CENTER);
        monthLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (showMonthMenu && !viewOnly && monthLabel.isEnabled())
                {
                    showMonthMenu();
                }
            }
        });
        monthYearPanel.setOpaque(false);
        monthYearPanel.add(monthLabel);
        monthYearPanel.add(yearLabel);
        monthYearPanel.add(yearSpinner);
        yearSpinner.setEditor(new JSpinner.NumberEditor(yearSpinner, "#"));
        yearSpinner.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                if (!updatingSpinner)
                {
                    setDisplayedMonth(((Number) yearSpinner.getValue()).intValue(), displayedMonth);
                }
            }
        });

        JPanel west = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        west.setOpaque(false);
        west.add(previousYearButton);
        west.add(previousButton);
        JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        east.setOpaque(false);
        east.add(nextButton);
        east.add(nextYearButton);
        for (JButton b : new JButton[] { previousYearButton, previousButton, nextButton, nextYearButton })
        {
            b.setFocusable(false);
        }
        previousButton.addActionListener(monthStep(-1));
        nextButton.addActionListener(monthStep(1));
        previousYearButton.addActionListener(monthStep(-12));
        nextYearButton.addActionListener(monthStep(12));
        titlePanel.add(west, BorderLayout.WEST);
        titlePanel.add(monthYearPanel, BorderLayout.CENTER);
        titlePanel.add(east, BorderLayout.EAST);
        add(titlePanel, BorderLayout.NORTH);

        daysPanel.setOpaque(false);
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        weekNumberCorner = new JLabel("");
        gc.gridx = 0;
        gc.gridy = 0;
        daysPanel.add(weekNumberCorner, gc);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = Calendar.getInstance().getFirstDayOfWeek();
        for (int i = 0; i < 7; i++)
        {
            int dow = (first - 1 + i) % 7 + 1;
            String name = names[dow];
            JLabel l = new JLabel(name.length() > 2 ? name.substring(0, 2) : name, SwingConstants.CENTER);
            gc.gridx = i + 1;
            daysPanel.add(l, gc);
        }
        for (int w = 0; w < 6; w++)
        {
            weekNumberLabels[w] = new JLabel("", SwingConstants.CENTER);
            weekNumberLabels[w].setForeground(Color.GRAY);
            gc.gridx = 0;
            gc.gridy = w + 1;
            daysPanel.add(weekNumberLabels[w], gc);
            for (int d = 0; d < 7; d++)
            {
                final int i = w * 7 + d;
                dateLabels[i] = createDateLabel(i);
                gc.gridx = d + 1;
                daysPanel.add(dateLabels[i], gc);
            }
        }
        add(daysPanel, BorderLayout.CENTER);

        buttonPanel.setOpaque(false);
        buttonPanel.add(todayButton);
        buttonPanel.add(noneButton);
        todayButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!viewOnly)
                {
                    Date today = new Date();
                    setSelectedDate(today);
                    setSelectedObject(today);
                }
            }
        });
        noneButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!viewOnly)
                {
                    setSelectedDate(null);
                    setSelectedObject(null);
                }
            }
        });
        add(buttonPanel, BorderLayout.SOUTH);
    }

    private ActionListener monthStep(final int months)
    {
        return new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int m = displayedYear * 12 + displayedMonth + months;
                setDisplayedMonth(m / 12, m % 12);
            }
        };
    }

    private void showMonthMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        String[] months = new DateFormatSymbols().getMonths();
        for (int m = 0; m < 12; m++)
        {
            final int month = m;
            JMenuItem item = new JMenuItem(months[m]);
            item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setDisplayedMonth(displayedYear, month);
                }
            });
            menu.add(item);
        }
        menu.show(monthLabel, 0, monthLabel.getHeight());
    }

    /**
     * Makes the component showing day i (0 to 41, row by row) of the grid: a JideButton that
     * selects its day when clicked.
     */
    protected JComponent createDateLabel(final int i)
    {
        JideButton button = new JideButton();
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setFocusable(false);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dayClicked(i, (e.getModifiers() & ActionEvent.CTRL_MASK) != 0);
            }
        });
        return button;
    }

    /**
     * Shows a day on a component made by createDateLabel.
     *
     * @param jc the component
     * @param date its day; null where no day is shown
     * @param selected whether the day is selected
     * @param today whether it is today
     * @param currentMonth whether it falls in the displayed month
     */
    protected void updateDateLabel(JComponent jc, Calendar date, boolean selected, boolean today, boolean currentMonth)
    {
        JideButton button = (JideButton) jc;
        if (date == null)
        {
            button.setText("");
            button.setEnabled(false);
            button.setOpaque(false);
            button.setBackgroundOfState(0, null);
            button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            return;
        }
        button.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        button.setEnabled(true);
        button.setForeground(currentMonth ? UIManager.getColor("Label.foreground") : Color.GRAY);
        if (selected)
        {
            button.setOpaque(true);
            button.setBackgroundOfState(0, UIManager.getColor("List.selectionBackground"));
        }
        else
        {
            button.setOpaque(false);
            button.setBackgroundOfState(0, null);
        }
        button.setBorder(today ? BorderFactory.createLineBorder(Color.RED) : BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }

    private void dayClicked(int i, boolean control)
    {
        if (viewOnly || dates[i] == null)
        {
            return;
        }
        Date date = dates[i].getTime();
        if (control && selectionModel.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION)
        {
            if (selectionModel.isSelectedDate(date))
            {
                selectionModel.removeSelectedDate(date);
            }
            else
            {
                selectionModel.addSelectedDate(date);
            }
        }
        else
        {
            selectionModel.setSelectedDate(date);
        }
        if (dates[i].get(Calendar.MONTH) != displayedMonth)
        {
            setDisplayedMonth(dates[i].get(Calendar.YEAR), dates[i].get(Calendar.MONTH));
        }
        setSelectedObject(date);
    }

    /** Shows the month (0-based, as Calendar.MONTH) of the year. */
    public void setDisplayedMonth(int year, int month)
    {
        displayedYear = year;
        displayedMonth = month;
        updateAll();
    }

    public DateSelectionModel getSelectionModel()
    {
        return selectionModel;
    }

    public void setSelectionModel(DateSelectionModel selectionModel)
    {
        if (this.selectionModel != selectionModel)
        {
            this.selectionModel.removeDateSelectionListener(selectionListener);
            this.selectionModel = selectionModel;
            selectionModel.addDateSelectionListener(selectionListener);
        }
        updateDays();
    }

    /** The first selected date, or null. */
    public Date getSelectedDate()
    {
        return selectionModel.getSelectedDate();
    }

    /** Selects only this date (none for null) and shows its month. */
    public void setSelectedDate(Date date)
    {
        if (date != null)
        {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            if (c.get(Calendar.YEAR) != displayedYear || c.get(Calendar.MONTH) != displayedMonth)
            {
                displayedYear = c.get(Calendar.YEAR);
                displayedMonth = c.get(Calendar.MONTH);
                updateAll();
            }
        }
        selectionModel.setSelectedDate(date);
    }

    public void setViewOnly(boolean viewOnly)
    {
        this.viewOnly = viewOnly;
    }

    public void setShowNoneButton(boolean b)
    {
        if (showNoneButton != b)
        {
            showNoneButton = b;
            updateVisibility();
        }
    }

    public void setShowTodayButton(boolean b)
    {
        if (showTodayButton != b)
        {
            showTodayButton = b;
            updateVisibility();
        }
    }

    public void setShowWeekNumbers(boolean b)
    {
        if (showWeekNumbers != b)
        {
            showWeekNumbers = b;
            updateVisibility();
        }
    }

    public void setShowNextButton(boolean b)
    {
        if (showNextButton != b)
        {
            showNextButton = b;
            updateVisibility();
        }
    }

    public void setShowPreviousButton(boolean b)
    {
        if (showPreviousButton != b)
        {
            showPreviousButton = b;
            updateVisibility();
        }
    }

    public void setShowNextMonthDays(boolean b)
    {
        if (showNextMonthDays != b)
        {
            showNextMonthDays = b;
            updateDays();
        }
    }

    public void setShowPreviousMonthDays(boolean b)
    {
        if (showPreviousMonthDays != b)
        {
            showPreviousMonthDays = b;
            updateDays();
        }
    }

    public void setShowYearSpinner(boolean b)
    {
        if (showYearSpinner != b)
        {
            showYearSpinner = b;
            updateVisibility();
        }
    }

    public void setShowMonthMenu(boolean b)
    {
        showMonthMenu = b;
    }

    public void setShowYearButtons(boolean b)
    {
        if (showYearButtons != b)
        {
            showYearButtons = b;
            updateVisibility();
        }
    }

    public void setShowNextYearButton(boolean b)
    {
        if (showNextYearButton != b)
        {
            showNextYearButton = b;
            updateVisibility();
        }
    }

    public void setShowPreviousYearButton(boolean b)
    {
        if (showPreviousYearButton != b)
        {
            showPreviousYearButton = b;
            updateVisibility();
        }
    }

    /** The top row: month and year with the buttons that change them. */
    public JPanel getTitlePanel()
    {
        return titlePanel;
    }

    /** The part of the title that holds the month and year labels. */
    public JPanel getMonthYearPanel()
    {
        return monthYearPanel;
    }

    public JLabel getMonthLabel()
    {
        return monthLabel;
    }

    public JLabel getYearLabel()
    {
        return yearLabel;
    }

    private void updateAll()
    {
        monthLabel.setText(new DateFormatSymbols().getMonths()[displayedMonth]);
        yearLabel.setText(String.valueOf(displayedYear));
        updatingSpinner = true;
        try
        {
            yearSpinner.setValue(displayedYear);
        }
        finally
        {
            updatingSpinner = false;
        }
        updateVisibility();
        updateDays();
    }

    private void updateVisibility()
    {
        yearLabel.setVisible(!showYearSpinner);
        yearSpinner.setVisible(showYearSpinner);
        previousButton.setVisible(showPreviousButton);
        nextButton.setVisible(showNextButton);
        previousYearButton.setVisible(showYearButtons && showPreviousYearButton);
        nextYearButton.setVisible(showYearButtons && showNextYearButton);
        todayButton.setVisible(showTodayButton);
        noneButton.setVisible(showNoneButton);
        buttonPanel.setVisible(showTodayButton || showNoneButton);
        weekNumberCorner.setVisible(showWeekNumbers);
        for (JLabel l : weekNumberLabels)
        {
            l.setVisible(showWeekNumbers);
        }
        revalidate();
        repaint();
    }

    private void updateDays()
    {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(displayedYear, displayedMonth, 1);
        int offset = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -offset);
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++)
        {
            Calendar day = (Calendar) c.clone();
            int m = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
            int shown = displayedYear * 12 + displayedMonth;
            boolean currentMonth = m == shown;
            boolean hidden = (m < shown && !showPreviousMonthDays) || (m > shown && !showNextMonthDays);
            dates[i] = hidden ? null : day;
            if (i % 7 == 0)
            {
                weekNumberLabels[i / 7].setText(String.valueOf(day.get(Calendar.WEEK_OF_YEAR)));
            }
            boolean today = day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
            updateDateLabel(dateLabels[i], dates[i], !hidden && selectionModel.isSelectedDate(day.getTime()), !hidden && today,
                    currentMonth);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        repaint();
    }
}
