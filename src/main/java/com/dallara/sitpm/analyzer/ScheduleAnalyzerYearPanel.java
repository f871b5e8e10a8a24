/*
 * Shows one year as a grid of twelve month calendars and marks the days on which the analyzer
 * reports runtimes. update() reads the year from the shared Calendar and asks the
 * SwingableScheduleAnalyzer for per-day counts. The success callback turns each positive count
 * into a Date in selectedDates and fires a table data change. The renderer and editor both copy
 * selectedDates into the shared selection model before they show a month. Moving the mouse over a
 * cell starts editing it, so the editor's mouse listener can route a single click to the manager's
 * month view. Leaving the table stops editing.
 */
package com.dallara.sitpm.analyzer;

import com.jidesoft.combobox.DateSelectionModel;
import com.jidesoft.combobox.DefaultDateModel;
import com.jidesoft.combobox.DefaultDateSelectionModel;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveTable;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.Searchable;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SwingResult;
import com.dallara.situate.CalendarDate;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class ScheduleAnalyzerYearPanel extends javax.swing.JPanel implements ScheduleAnalyzerView
{
  /**
   * One context is shared by every instance and every cell: getEditorContextAt returns it, and the
   * editor factory is registered under it, so the table finds the yearly editor through it.
   */
  protected static EditorContext CONTEXT = new EditorContext("YearlySchedulePanelEditor");
  /**
   * Cell last put into edit mode by the hover listener; -1 means none. It is reset when the mouse
   * leaves the table.
   */
  private int currentSelectedRow = -1;
  private int currentSelectedCol = -1;
  public final static int MINIMUM_HEIGHT = 310;
  public final static int MINIMUM_WIDTH = 420;
  /**
   * An alpha of 25 makes this a light translucent tint for the title of the month being edited.
   */
  private static final Color SELECTED_COLOR = new Color(58, 96, 141, 25);
  private static final Color DEFAULT_TITLE_PANEL_COLOR = new Color(238, 238, 238);
  private static final Color CURRENT_TITLE_PANEL_COLOR = new Color(165, 202, 255);

  private SwingableScheduleAnalyzer analyzerHelper;
  /**
   * Largest per-day count seen so far. It starts at 1 and is only raised by update results.
   */
  private int highLimit = 1;
  private int year;
  private Calendar cal = Calendar.getInstance();
  /**
   * Per-day counts indexed by day of year minus one. Set by the constructor and replaced by each
   * successful update.
   */
  private Integer[] selectedDays = null;
  private DateSelectionModel analyzerYearSelectionModel;
  private DefaultDateModel dateModel;
  /**
   * Dates whose count is positive. They are read by the renderer and the editor when they build
   * their selection.
   */
  private Date[] selectedDates;

  private final ScheduleAnalyzerPanelMgr analyzerMgr;
  private AnalyzerYearlyTableModel analyzerYearlyTableModel;

  public int getHighLimit()
  {
    return highLimit;
  }

  public Integer[] getSelectedDays()
  {
    return selectedDays;
  }

  public boolean isSearchable()
  {
    return false;
  }


  public void next()
  {
    cal.roll(Calendar.YEAR, true);
    update();

  }

  public void back()
  {
    cal.roll(Calendar.YEAR, -1);
    update();
  }

  /**
   * Copies only the instant, so later year rolls change this panel's Calendar and not the
   * caller's.
   */
  public void setDate(Calendar cal)
  {
    this.cal.setTime(cal.getTime());
    update();
  }

  /**
   * Returns the live Calendar rather than a copy, so changes made by the caller affect the next
   * update.
   */
  public Calendar currentDate()
  {
    return cal;
  }

  public Searchable getSearchable()
  {
    return null;
  }

  public void scheduleChanged()
  {
    update();
  }

  private void update()
  {
    year = cal.get(Calendar.YEAR);

    // The text is fixed now and captured as final, so the label set later on the event thread
    // shows the year of this call.
    final String dateLabel = "" + year;
    SwingUtilities.invokeLater(
      new Runnable()
      {
        public void run()
        {
          jLabelYear.setText(dateLabel);
        }
      }
    );
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Calendar months count from 0, so the month is passed plus one. For example, March (2) is
    // sent as 3.
    CalendarDate date = new CalendarDate(cal.get(Calendar.DAY_OF_MONTH),
       cal.get(Calendar.MONTH)+1, cal.get(Calendar.YEAR));
    analyzerHelper.getYearlyRuntimes(date,
       TimeZone.getDefault(), new SwingResult<Integer[]>()
    {
      public void succeeded(Integer[] days)
      {
        selectedDays = days;
        Calendar now = Calendar.getInstance();
        // A separate Calendar is used so that setting DAY_OF_YEAR below leaves the panel's cal
        // untouched. Its time of day comes from cal.
        now.setTime(cal.getTime());
        Vector<Date> runtimeDays = new Vector<Date>();
        for (int i=0; i<selectedDays.length; i++)
        {
          if (selectedDays[i] > 0)
          {
             if (selectedDays[i] > highLimit)
             {
                highLimit = selectedDays[i];
             }
             // Index i is day of year minus one. For example, counts {1,4,0,0,6} yield dates for
             // days 1, 2 and 5.
             now.set(Calendar.DAY_OF_YEAR, i+1);
             runtimeDays.add(now.getTime());
          }
        }
        selectedDates = runtimeDays.toArray(new Date[0]);
        // Repainting the table calls the renderer again, which copies the new selectedDates into
        // the selection model.
        analyzerYearlyTableModel.fireTableDataChanged();
      }


      public void failed(Throwable e)
      {
        // On failure only the trace is printed, and selectedDates keeps its previous contents.
        e.printStackTrace();
      }
    });
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public static void main(final String args[])
  {
    // Opens a test frame on the event dispatch thread.
    java.awt.EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        JFrame f = new JFrame("ScheduleAnalyzerYearPanel Test");
        Integer[] days = new Integer[]{1,4,0,0,6};
        Calendar.getInstance();
        f.getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        f.pack();
        f.setVisible(true);
      }
    });
  }

  /**
   * Lays out months as 4 rows by 3 columns. Each cell's value is its month index, and each cell's
   * class is the renderer class, which is the key for both the renderer and the editor
   * registration.
   */
  public class AnalyzerYearlyTableModel extends AbstractTableModel implements ContextSensitiveTableModel
  {

    public int getRowCount()
    {
      return 4;
    }

    public int getColumnCount()
    {
      return 3;
    }

    public Object getValueAt(int row, int col)
    {
      // Gives the Calendar month index row*3+col. For example, row 2, column 1 gives 7, which is
      // August.
      return (getColumnCount() * row) + col;
    }

    public com.jidesoft.converter.ConverterContext getConverterContextAt(int row, int col)
    {
      return null;
    }

    public com.jidesoft.grid.EditorContext getEditorContextAt(int row, int col)
    {
      return CONTEXT;
    }

    public Class<?> getCellClassAt(int row, int col)
    {
      return YearlySchedulePanelTableCellRenderer.class;
    }

    public String getColumnName(int column)
    {
      return null;
    }

    /**
     * Every cell is editable so that hover editing can start on any month.
     */
    public boolean isCellEditable(int row, int col)
    {
      return true;
    }
  }

  /**
   * A single instance is registered and reused for every cell, so all month settings are reapplied
   * on each call.
   */
  public class YearlySchedulePanelTableCellRenderer extends YearlyPanelTableCell implements javax.swing.table.TableCellRenderer
  {
    private Vector<ScheduleAnalyzerListener> listeners = new Vector<ScheduleAnalyzerListener>();
    private int row;

    public YearlySchedulePanelTableCellRenderer(ScheduleAnalyzerYearPanel yearPanel)
    {
      super(yearPanel);
      this.setViewOnly(true);
    }

    public java.awt.Component getTableCellRendererComponent(JTable table,
                                        Object value,
                                        boolean isSelected,
                                        boolean hasFocus,
                                        int row,
                                        int column)
    {
      this.row = row;
      this.setShowNoneButton(false);
      this.setShowTodayButton(false);
      this.setShowWeekNumbers(false);
      this.setShowNextButton(false);
      this.setShowPreviousButton(false);
      this.setShowNextMonthDays(false);
      this.setShowPreviousMonthDays(false);

      // The shared selection model is refreshed on each paint so that highlighted days follow the
      // latest update.
      analyzerYearSelectionModel.setSelectedDates(selectedDates);
      this.setSelectionModel(analyzerYearSelectionModel);
      this.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      this.setViewOnly(true);

      if (value instanceof java.lang.Integer)
      {
        int month = (Integer)value;
        setDisplayedMonth(year, month);

        Calendar now = Calendar.getInstance();
        // Only the month is compared, not the year, so the current month's title is tinted in
        // every year shown.
        if (now.get(Calendar.MONTH) == month)
        {
          getTitlePanel().setBackground(CURRENT_TITLE_PANEL_COLOR);
        }
        else
        {
          getTitlePanel().setBackground(DEFAULT_TITLE_PANEL_COLOR);
        }
      }

      table.setAlignmentX(0.5f);
      return this;
    }

    /**
     * Null and duplicate listeners are ignored, and the vector is locked while it is checked and
     * changed.
     */
    public void addScheduleAnalyzerListener(ScheduleAnalyzerListener l)
    {
      if (l!=null)
      {
        synchronized(listeners)
        {
          if (!listeners.contains(l))
          {
            listeners.add(l);
          }
        }
      }
    }

    public void removeScheduleAnalyzerListener(ScheduleAnalyzerListener l)
    {
      if (l!=null)
      {
        synchronized (listeners)
        {
          listeners.remove(l);
        }
      }
    }
  }

  /**
   * The factory builds a new editor each time. Its title areas react to a single click only while
   * editing is true.
   */
  public class YearlySchedulePanelTableCellEditor extends YearlyPanelTableCell
    implements javax.swing.table.TableCellEditor, ScheduleAnalyzerListener
  {
    private Vector<javax.swing.event.CellEditorListener> listeners = new Vector<javax.swing.event.CellEditorListener>();
    private boolean editing = false;
    private YearlyPanelTableCell editor;
    private int editorMonth;

    public YearlySchedulePanelTableCellEditor(ScheduleAnalyzerYearPanel yearPanel)
    {
      super(yearPanel);
      this.setShowNoneButton(false);
      this.setShowTodayButton(false);
      this.setShowWeekNumbers(false);
      this.setShowNextButton(false);
      this.setShowPreviousButton(false);
      this.setShowNextMonthDays(false);
      this.setShowPreviousMonthDays(false);
      this.setShowYearSpinner(false);
      this.setShowMonthMenu(false);
      this.getMonthLabel().setEnabled(false);
      this.getYearLabel().setEnabled(false);

      this.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
      setViewOnly(true);
      java.awt.event.MouseListener ml = new java.awt.event.MouseListener()
        {
          public void mouseClicked(java.awt.event.MouseEvent me)
          {
            if(editing && me.getClickCount() == 1)
            {
              ScheduleAnalyzerEvent event = new ScheduleAnalyzerEvent(me);
              selectMonth(event);
            }
          }

          public void mousePressed(java.awt.event.MouseEvent me) {}
          public void mouseReleased(java.awt.event.MouseEvent me) {}
          public void mouseEntered(java.awt.event.MouseEvent me) {}
          public void mouseExited(java.awt.event.MouseEvent me) {}
        };

      // Registers itself as its own analyzer listener.
      addScheduleAnaylzerListener(this);
      addMonthYearPanelMouseListener(ml);
      addMonthLabelMouseListener(ml);
      getTitlePanel().addMouseListener(ml);

      // The editor field always points at this instance, so the code below shows and hides this
      // component.
      editor = this;
    }

    public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table,
                                                          Object value,
                                                          boolean isSelected,
                                                          int row,
                                                          int column)
    {
      // As in the renderer, the selection is refreshed from selectedDates each time editing
      // starts.
      analyzerYearSelectionModel.setSelectedDates(selectedDates);
      this.setSelectionModel(analyzerYearSelectionModel);

      this.setBorder(BorderFactory.createLineBorder(Color.GRAY));

      if (value instanceof java.lang.Integer)
      {
        editorMonth = (Integer)value;
        editor.setDisplayedMonth(year, editorMonth);

        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.MONTH) == editorMonth)
        {
          getTitlePanel().setBackground(CURRENT_TITLE_PANEL_COLOR);
        }
        else
        {
          getTitlePanel().setBackground(DEFAULT_TITLE_PANEL_COLOR);
        }
      }
      // This is set after the current-month colour, so the selected tint wins on the month being
      // edited.
      editor.getTitlePanel().setBackground(SELECTED_COLOR);
      // Enables the click handling in the constructor's mouse listener.
      editing = true;
      editor.setVisible(true);
      return editor;
    }

    public Object getCellEditorValue()
    {
      return editorMonth;
    }

    /**
     * Editing is stopped first. The clicked button's text gives the day of month, for example "15"
     * gives 15. Integer.valueOf throws if the text is not a number.
     */
    public void selectDay(ScheduleAnalyzerEvent event)
    {
      this.stopCellEditing();
      if (event.getSource() instanceof JideButton)
      {
        JideButton b = (JideButton)event.getSource();
        Calendar c = Calendar.getInstance();
        int dayOfMonth = Integer.valueOf(b.getText());
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.MONTH, editorMonth);
        c.set(Calendar.YEAR, year);
        analyzerMgr.selectDayView(c);
      }
    }

    /**
     * Editing is stopped, then the manager is asked for the month view of editorMonth in the shown
     * year.
     */
    public void selectMonth(ScheduleAnalyzerEvent event)
    {
      this.stopCellEditing();
      // Day is set to 1, then month and year are set; time comes from the current moment.
      Calendar c = Calendar.getInstance();
      c.set(Calendar.DAY_OF_MONTH, 1);
      c.set(Calendar.MONTH, editorMonth);
      c.set(Calendar.YEAR, year);
      analyzerMgr.selectMonthView(c);
    }

    public boolean isCellEditable(java.util.EventObject eo)
    {
      return true;
    }

    public boolean shouldSelectCell(java.util.EventObject eo)
    {
      return true;
    }

    /**
     * Listeners are notified before the flag is cleared and the editor hidden. It always returns
     * true, so the table is never kept in edit mode.
     */
    public boolean stopCellEditing()
    {
      fireEditingStopped();
      editing = false;
      editor.setVisible(false);
      return true;
    }

    public void cancelCellEditing()
    {
      fireEditingCanceled();
      editing = false;
      editor.setVisible(false);
    }

    public void addCellEditorListener(javax.swing.event.CellEditorListener cl)
    {
      listeners.add(cl);
    }

    public void removeCellEditorListener(javax.swing.event.CellEditorListener cl)
    {
      listeners.remove(cl);
    }

    protected void fireEditingCanceled()
    {
      javax.swing.event.ChangeEvent ce = new javax.swing.event.ChangeEvent(this);
      // Listeners are walked from last to first, so one that removes itself while being notified
      // does not shift entries not yet visited.
      for (int i=listeners.size()-1; i>= 0; i--)
      {
        listeners.elementAt(i).editingCanceled(ce);
      }
    }

    protected void fireEditingStopped()
    {
      javax.swing.event.ChangeEvent ce = new javax.swing.event.ChangeEvent(this);
      for (int i=listeners.size()-1; i>= 0; i--)
      {
        listeners.elementAt(i).editingStopped(ce);
      }
    }
  }

  public ScheduleAnalyzerYearPanel(ScheduleAnalyzerPanelMgr mgr, Calendar date,
      Integer[] days, SwingableScheduleAnalyzer analyzerHelper)
      throws ScheduleAnalyzerPanelException
  {
    // update() calls the helper directly, so a null helper is rejected before any component is
    // built.
    if (analyzerHelper == null)
    {
      throw new ScheduleAnalyzerPanelException("Unable to launch ScheduleAnalyzerYearPanel, analyzerHelper object is null");
    }
    this.analyzerHelper = analyzerHelper;
    analyzerMgr = mgr;
    Calendar.getInstance();
    // With a null date the Calendar keeps the current time.
    if (date != null)
    {
      cal.setTime(date.getTime());
    }
    selectedDays = days;
    initComponents();
    jTableYear.setRowHeight(Sitpm.scaleToFont(jTableYear.getRowHeight()));

    analyzerYearSelectionModel = new DefaultDateSelectionModel();
    analyzerYearlyTableModel = new AnalyzerYearlyTableModel();
    // Replaces the placeholder model installed by initComponents.
    jTableYear.setModel(analyzerYearlyTableModel);

    dateModel = new DefaultDateModel();
    ScheduleAnalyzerYearPanel yp = this;
    ContextSensitiveTable csTable = (ContextSensitiveTable)jTableYear;
    // Both registrations go into JIDE's static managers and are keyed by the renderer class that
    // getCellClassAt returns.
    CellRendererManager.registerRenderer(YearlySchedulePanelTableCellRenderer.class, new YearlySchedulePanelTableCellRenderer(this));
    CellEditorManager.registerEditor(YearlySchedulePanelTableCellRenderer.class, new CellEditorFactory()
      {
        public javax.swing.CellEditor create()
        {
          return new YearlySchedulePanelTableCellEditor(yp);
        }
      }, CONTEXT);
    // Must run after the model exists, because the success callback fires a change on
    // analyzerYearlyTableModel.
    update();

    // Hovering over a month cell puts it into edit mode so it reacts to clicks
    jTableYear.addMouseMotionListener(new java.awt.event.MouseMotionListener()
    {
      public void mouseDragged(java.awt.event.MouseEvent me) { }
      public void mouseMoved(java.awt.event.MouseEvent me)
      {
        int row = jTableYear.rowAtPoint(me.getPoint());
        int col = jTableYear.columnAtPoint(me.getPoint());
        // Acts only when the pointer enters a different cell. Editing is requested immediately and
        // again after pending events are processed.
        if (currentSelectedRow != row || currentSelectedCol != col)
        {
          TableCellEditor editor = jTableYear.getCellEditor(row, col);
          if (editor != null)
          {
            final int r = row;
            final int c = col;
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                jTableYear.editCellAt(r, c);
              }
            });
            jTableYear.editCellAt(row, col);
            currentSelectedRow = row;
            currentSelectedCol = col;
          }
        }
      }
    });

    jTableYear.addMouseListener(new java.awt.event.MouseListener()
    {
      public void mouseClicked(java.awt.event.MouseEvent me) {}
      public void mousePressed(java.awt.event.MouseEvent me) {}
      public void mouseReleased(java.awt.event.MouseEvent me) {}
      public void mouseEntered(java.awt.event.MouseEvent me) {}
      public void mouseExited(java.awt.event.MouseEvent me)
      {
        if (me.getSource() instanceof ContextSensitiveTable)
        {
          Rectangle tableBounds = jTableYear.getBounds();
          // Editing stops and the hover cell is forgotten only when the exit point lies outside
          // the table's bounds.
          if (!tableBounds.contains(me.getPoint()))
          {
            currentSelectedRow = currentSelectedCol = -1;
            TableCellEditor cellEditor = jTableYear.getCellEditor();
            if (cellEditor != null)
            {
              cellEditor.stopCellEditing();
            }
          }
        }
      }
    });

    this.setMinimumSize(new java.awt.Dimension(MINIMUM_WIDTH, MINIMUM_HEIGHT));
    csTable.setRowAutoResizes(true);
    jTableYear.getTableHeader().setReorderingAllowed(false);
    jTableYear.getTableHeader().setResizingAllowed(false);
    jTableYear.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    jTableYear.setCellSelectionEnabled(true);
  }

  private void initComponents()
  {
    jLabelYear = new javax.swing.JLabel();
    jScrollPane1 = new javax.swing.JScrollPane();
    // analyzerYearlyTableModel is still null here, because the constructor creates it after this
    // method returns.
    jTableYear = new ContextSensitiveTable(analyzerYearlyTableModel);

    setPreferredSize(new java.awt.Dimension(700, 500));
    setLayout(new java.awt.GridBagLayout());

    jLabelYear.setFont(jLabelYear.getFont().deriveFont(jLabelYear.getFont().getStyle() | java.awt.Font.BOLD, jLabelYear.getFont().getSize()+8));
    // Placeholder text; update() replaces it with the current year.
    jLabelYear.setText("2000");
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 5);
    add(jLabelYear, gridBagConstraints);


    // Placeholder 4x4 model; the constructor swaps in the 4x3 month model.
    jTableYear.setModel(new javax.swing.table.DefaultTableModel(
      new Object [][]
        {
          {null, null, null, null},
          {null, null, null, null},
          {null, null, null, null},
          {null, null, null, null}
        },
      new String []
        {
          "Title 1", "Title 2", "Title 3", "Title 4"
        }
      ));

    // Leaves a 10-pixel gap between month calendars.
    jTableYear.setIntercellSpacing(new java.awt.Dimension(10, 10));
    jScrollPane1.setViewportView(jTableYear);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    add(jScrollPane1, gridBagConstraints);
  }

  private javax.swing.JLabel jLabelYear;
  private javax.swing.JScrollPane jScrollPane1;
  /**
   * Declared as JTable but built as a ContextSensitiveTable, which the constructor relies on when
   * it casts.
   */
  private javax.swing.JTable jTableYear;
}
