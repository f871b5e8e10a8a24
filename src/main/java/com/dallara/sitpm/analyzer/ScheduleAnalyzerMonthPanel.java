/*
 * Shows one month of workflow schedule entries as a 7-column grid of days, starting on the Sunday
 * on or before the 1st. Navigation (next, back, setDate, scheduleChanged) changes the shared
 * calendar `cal` and calls update. update asks the helper for that month's entries, stores them in
 * `dateEntries`, and installs a new table model built from `cal`. Each cell's value is a
 * MonthlyTableCellEntry made on demand by the model. The cell class the model reports routes cells
 * to the renderer and editor registered in the constructor. The editor sends a day click to the
 * panel manager's day view.
 */
package com.dallara.sitpm.analyzer;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.ContextSensitiveTable;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.swing.Searchable;
import com.jidesoft.swing.TableSearchable;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SwingResult;
import com.dallara.situate.CalendarDate;
import com.dallara.wf.schedule.model.WorkflowScheduleDateEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Month grid for the schedule analyzer: five or six Sunday-first weeks, each cell holding the day and the
 * schedule entries that fall on it.
 */
public class ScheduleAnalyzerMonthPanel extends JPanel implements ScheduleAnalyzerView
{
	private static final String [] dayOfWeek = new String [] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    public static final int MINIMUM_HEIGHT = 310;
    public static final int MINIMUM_WIDTH = 420;
	
    @Override
    public boolean isSearchable()
    {
        return true;
    }
    
	private SwingableScheduleAnalyzer helper;
	private Calendar cal;
	private JTable jTable1;
	private TableSearchable tableSearchable;

	/**
	 * True when both calendars fall on the same year, month and day of month. The time of day is
	 * ignored.
	 */
	private boolean isDateEqual(Calendar date1, Calendar date2)
	{
		return (
				date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
				date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH) &&
				date1.get(Calendar.DATE) == date2.get(Calendar.DATE) 
			);
	}

	/**
	 * Marker class with no members. The model returns it as every cell's class, and the
	 * constructor registers the renderer and editor under it.
	 */
	public class MonthlyPanelTableCellContext
	{
		
	}
	
	private AnalyzerMonthlyTableModel analyzerMonthlyTableModel;
	/**
	 * Row count and first day are fixed when the model is built, from the `cal` of that moment.
	 * update therefore builds a new model whenever the month changes.
	 */
	public class AnalyzerMonthlyTableModel extends AbstractTableModel implements ContextSensitiveTableModel, StyleModel
	{
		private Calendar tableCal = Calendar.getInstance();
		private int weekCount = 5;

		public AnalyzerMonthlyTableModel()
		{
			tableCal.setTime(cal.getTime());
			tableCal.set(Calendar.DAY_OF_MONTH,1);
			int weekDay = tableCal.get(Calendar.DAY_OF_WEEK);
			// Rows needed = ceil((leading blank days + days in month) / 7), with at least 5.
			// Example: a 31-day month starting on Saturday (weekDay 7) gives (6 + 31 + 6) / 7 = 6.
			// A 28-day February starting on Sunday gives 34 / 7 = 4, which is raised to 5.
			weekCount = Math.max(5, (weekDay - 1 + tableCal.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7);
			// move date to correct week beginning day
			tableCal.add(Calendar.DAY_OF_MONTH,(-weekDay)+1);
		}

		@Override
		public int getRowCount()
		{
			// Five or six weeks of seven days, enough to cover every day of the month.
			return weekCount;
		}
		
		@Override
		public int getColumnCount()
		{
			return 7;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			Calendar day = Calendar.getInstance();
			day.setTime(tableCal.getTime());
			// Offset from the grid's first Sunday. For example, row 2, column 3 is 17 days later,
			// and cells before the 1st or after the month's end hold days of the neighbouring
			// months.
			day.add(Calendar.DAY_OF_MONTH, (row*7)+column);

			Vector<WorkflowScheduleDateEntry> entries = new Vector<WorkflowScheduleDateEntry>(); 
			// Scans the whole list for every cell, so rendering costs cells × entries. The lock is
			// on the list object that is current at this moment; update swaps in a new list rather
			// than changing the old one.
			synchronized(dateEntries)
			{
				Calendar c = Calendar.getInstance();
				for (WorkflowScheduleDateEntry dateEntry : dateEntries)
				{
					c.setTime(dateEntry.getDate());
					if (isDateEqual(c, day))
						entries.add(dateEntry);
				}
			}
			
			return new MonthlyTableCellEntry(day, entries);
		}
	
		public ConverterContext getConverterContextAt(int row, int column)
		{
			return null;
		}

		public EditorContext getEditorContextAt(int row, int column)
		{
			return null;
		}
	
		public Class<?> getCellClassAt(int row, int column)
		{
			// Same class for every cell, so all 7 × weekCount cells use the registered month
			// renderer and editor.
			return MonthlyPanelTableCellContext.class;
		}
	
	    @Override
	    public String getColumnName(int column)
	    {
	        return dayOfWeek[column];
	    }
	
	    public CellStyle getCellStyleAt(int row, int column)
	    {
			// Assumes jTable1 is the ContextSensitiveTable created in initComponents.
			ContextSensitiveTable csTable = (ContextSensitiveTable)jTable1;

			CellStyle style = new CellStyle();
			if (csTable.isCellSelected(row, column))
			{
				style.setBackground(SELECTED_COLOR);
			}
			else
			{
				style.setBackground(NONSELECTED_COLOR);			
			}
			return style;
	    }
	
	    public boolean isCellStyleOn()
	    {
	        return true;
	    }
	    
	    @Override
	    public boolean isCellEditable(int row, int column)
	    {
	        // Every cell must be editable so that a click starts the editor, which is what turns a
	        // click on a day into selectDay.
	        return true;
	    }
	}

	public void next()
	{
		// Calendar clamps the day of month. For example, 31 January plus one month becomes the
		// last day of February.
		cal.add(Calendar.MONTH, 1);
		update();
	}
	
	public void back()
	{
		cal.add(Calendar.MONTH, -1);
		update();
	}
	
	public void setDate(Calendar cal)
	{
		// Copies the time into the existing calendar rather than replacing it, so the object
		// returned by currentDate stays the one the panel uses.
		this.cal.setTime(cal.getTime());
		update();
	}
	
	public Calendar currentDate()
	{
		// Returns the live field, not a copy: changing it moves the panel's month without
		// reloading it.
		return cal;
	}
	
	@Override
	public Searchable getSearchable()
	{
		return tableSearchable;
	}

	public void scheduleChanged()
	{
		update();
	}
	
	private JLabel jLabelMonthYear;
	private void update()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);
		final String dateLabel = monthNames[month] + " " + year;
		// The label text is computed now but set on the event dispatch thread, so it stays correct
		// even if update runs elsewhere.
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					jLabelMonthYear.setText(dateLabel);
				}
			}
		);

		// Calendar.MONTH is zero-based, hence +1. For example, March gives 3 here.
		CalendarDate date = new CalendarDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH)+1, cal.get(Calendar.YEAR));
		helper.getMonthlyRuntimes(date, TimeZone.getDefault(), new SwingResult<List<WorkflowScheduleDateEntry>>()
		{
			public void succeeded(List<WorkflowScheduleDateEntry> entries)
			{
				// Replaces the list reference instead of filling the old list, so a getValueAt
				// that holds the old list's lock finishes on the old data.
				dateEntries = entries;

				// A new model is needed because the week count and the first Sunday are fixed in
				// its constructor.
				analyzerMonthlyTableModel = new AnalyzerMonthlyTableModel();
				jTable1.setModel(analyzerMonthlyTableModel);
				analyzerMonthlyTableModel.fireTableDataChanged();
			}

			public void failed(Throwable t)
			{
				// On failure, the grid shows the new month with no entries, and the error is reported.
				t.printStackTrace();
				dateEntries = new ArrayList<WorkflowScheduleDateEntry>();
				analyzerMonthlyTableModel = new AnalyzerMonthlyTableModel();
				jTable1.setModel(analyzerMonthlyTableModel);
				analyzerMonthlyTableModel.fireTableDataChanged();
				ErrorDialog.error(null, "Unable to load schedule for " + dateLabel, t.getMessage(), t);
			}
			
		});

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private final ScheduleAnalyzerPanelMgr analyzerMgr;

	public class MonthlySchedulePanelTableCellRenderer extends MonthlyPanelTableCell implements TableCellRenderer 
	{
		private ImageIcon itemIcon = SitpmUtils.buildIcon("/com/dallara/sitpm/images/situate-class-small.png");
		private int row;

		public MonthlySchedulePanelTableCellRenderer()
		{

		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			this.row = row;
			
			if (value instanceof MonthlyTableCellEntry)
			{
				MonthlyTableCellEntry entry = (MonthlyTableCellEntry)value;
				// The flag is false for the leading and trailing days that belong to the adjacent
				// months.
				setDayOfMonth(entry.getDay(), entry.getDay().get(Calendar.MONTH) == cal.get(Calendar.MONTH));
				setListData(entry.getEntries());
			
				if (isSelected)
					setBackground(table.getSelectionBackground());
				else
					setBackground(table.getBackground());
			}
			else
			{
				setDayOfMonth(null, false);
			}
			
			table.setAlignmentX(Component.CENTER_ALIGNMENT);
			return this;
		}	
	
		private boolean isDateEqual(Calendar date1, Calendar date2)
		{
			return (
					date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
					date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH) &&
					date1.get(Calendar.DATE) == date2.get(Calendar.DATE) 
				);
		}
	
		private Vector<JLabel> getLabels(List<WorkflowScheduleDateEntry> entries)
		{
			Vector<JLabel> labels = new Vector<JLabel>();
			for (WorkflowScheduleDateEntry entry : entries)
			{
				JLabel label = new JLabel(itemIcon);
				label.setText(entry.getName());
				labels.add(label);
			}
			
			return labels;
		}
	}
	
	public class MonthlySchedulePanelTableCellEditor extends AbstractCellEditor implements TableCellEditor, ScheduleAnalyzerListener
	{
		private MonthlyPanelTableCell cellEditor = new MonthlyPanelTableCell();
		private MonthlyTableCellEntry entry;
		
		public MonthlySchedulePanelTableCellEditor()
		{
			cellEditor.addScheduleAnalyzerListener(this);
		}
		
        // This method is called when a cell value is edited by the user.
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
        {
        	cellEditor.setBackground(table.getSelectionBackground());

    		if (value instanceof MonthlyTableCellEntry)
    		{
    			MonthlyTableCellEntry entry = (MonthlyTableCellEntry)value;
    			this.entry = entry;
    			// Remembers the entry so that getCellEditorValue and selectDay refer to the cell
    			// being edited.
    			cellEditor.setDayOfMonth(entry.getDay(), entry.getDay().get(Calendar.MONTH) == cal.get(Calendar.MONTH));
    			cellEditor.setListData(entry.getEntries());
    		}
    		return cellEditor;
        }

        // This method is called when editing is completed.
        // It must return the new value to be stored in the cell.
        public Object getCellEditorValue()
        {
        	return entry;
        }

		public void selectDay(ScheduleAnalyzerEvent event)
		{
			// Opens the day view for the edited cell, then ends editing so the table returns to
			// rendering the cell.
			analyzerMgr.selectDayView(entry.getDay());
			fireEditingStopped();
		}

		public void selectMonth(ScheduleAnalyzerEvent event)
		{
			
		}
	}

	private JScrollPane jScrollPane1;
    private static final Color SELECTED_COLOR = new Color(182, 193, 245);
    private static final Color NONSELECTED_COLOR = new Color(238, 238, 238);
    
	private List<WorkflowScheduleDateEntry> dateEntries = new ArrayList<WorkflowScheduleDateEntry>();
	
	public ScheduleAnalyzerMonthPanel(ScheduleAnalyzerPanelMgr mgr, SwingableScheduleAnalyzer analyzerHelper) throws ScheduleAnalyzerPanelException
	{
		this(mgr, null, analyzerHelper);
	}
	
	public ScheduleAnalyzerMonthPanel(ScheduleAnalyzerPanelMgr mgr, Calendar date, SwingableScheduleAnalyzer analyzerHelper) throws ScheduleAnalyzerPanelException
	{
		if (analyzerHelper == null)
			throw new ScheduleAnalyzerPanelException("Unable to launch ScheduleAnalyzerYearPanel, analyzerHelper object is null");
		
		this.helper = analyzerHelper;
		this.analyzerMgr = mgr;
		// With no date given, the panel starts at the current time in the default time zone.
		cal = Calendar.getInstance(TimeZone.getDefault());
		if (date != null)
		{
			cal.setTime(date.getTime());
		}

        // create the table model (one cell per day of the displayed weeks)
        analyzerMonthlyTableModel = new AnalyzerMonthlyTableModel();
        
        initComponents();
        jTable1.setRowHeight(Sitpm.scaleToFont(jTable1.getRowHeight()));
        setMinimumSize(new java.awt.Dimension(MINIMUM_WIDTH, MINIMUM_HEIGHT));
        
        // Replaces the four-column placeholder model that initComponents sets.
        jTable1.setModel(analyzerMonthlyTableModel);
        jTable1.setCellSelectionEnabled(true);

        TableCellRenderer rendererFromHeader = jTable1.getTableHeader().getDefaultRenderer();
        // Casts the header's default renderer to JLabel in order to centre the day names.
        JLabel headerLabel = (JLabel) rendererFromHeader;
        headerLabel.setHorizontalAlignment(JLabel.CENTER);

        ContextSensitiveTable csTable = (ContextSensitiveTable)jTable1;
        MonthlySchedulePanelTableCellRenderer monthlyTableCellRenderer = new MonthlySchedulePanelTableCellRenderer();
        // Registration is keyed by the marker class that getCellClassAt returns. The editor
        // factory makes a new editor for each create call.
        CellRendererManager.registerRenderer(MonthlyPanelTableCellContext.class, monthlyTableCellRenderer);
		CellEditorManager.registerEditor(MonthlyPanelTableCellContext.class, new CellEditorFactory() {
			public CellEditor create() {
				return new MonthlySchedulePanelTableCellEditor();
			}
		});
		// Lets rows grow to fit the entry lists inside the cells.
		csTable.setRowAutoResizes(true);
	
		jTable1.getTableHeader().setReorderingAllowed(false);
		jTable1.getTableHeader().setResizingAllowed(false);
		
		
		tableSearchable = new ScheduleAnalyzerMonthSearchable(jTable1);
		// Index -1 makes the searchable cover all columns instead of a single main column.
		tableSearchable.setMainIndex(-1);

		// Loads the first month, which also sets the label text.
		update();
	}

	public JLabel getMonthYearLabel()
	{
		return jLabelMonthYear;
	}
	
    private void initComponents()
    {
        jLabelMonthYear = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new ContextSensitiveTable(analyzerMonthlyTableModel);

        setPreferredSize(new java.awt.Dimension(700, 500));
        setLayout(new GridBagLayout());

        // Bold, 7 points larger than the label's default font.
        jLabelMonthYear.setFont(jLabelMonthYear.getFont().deriveFont(jLabelMonthYear.getFont().getStyle() | Font.BOLD, jLabelMonthYear.getFont().getSize()+7));
        jLabelMonthYear.setText("January 2000");
        jLabelMonthYear.setOpaque(true);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 5, 5);
        add(jLabelMonthYear, gridBagConstraints);

        // Temporary model, replaced by the month model in the constructor.
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {
                { null, null, null, null},
                { null, null, null, null},
                { null, null, null, null},
                { null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTable1.setGridColor(new java.awt.Color(204, 204, 204));
        jTable1.setSelectionBackground(new java.awt.Color(204, 204, 255));
        jTable1.setSelectionForeground(new java.awt.Color(0, 0, 0));
        jScrollPane1.setViewportView(jTable1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Row 0 holds the month label, which stretches horizontally. Row 1 holds the table, which
        // takes all the remaining space.
        add(jScrollPane1, gridBagConstraints);

    }
}
