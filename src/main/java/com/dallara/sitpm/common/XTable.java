/*
 * Extends JTable with a filtering layer, typed cell renderers, mouse-action dispatch, a pause
 * signal and a wait or error overlay. The caller's model is wrapped as an XTableModel, and a
 * FilterTableModel is installed as the JTable model. While a filter is on, FilterTableModel maps
 * each of its row indices through filterMap to a row of the wrapped model, and the row sorter sits
 * above it, so a selected row passes view, then filter index, then model row. Filters come either
 * from a quick-filter text field, matching a substring over chosen columns, or from type-ahead
 * keys, matching a prefix on one column; propogateEvent translates model events while a filter is
 * active. Key, click and context-menu state feed evalPause, which tells a pause listener when to
 * stop and resume, and wait counts drive the cursor and a loading overlay.
 */
package com.dallara.sitpm.common;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.SpecialFormatters;
import com.dallara.sitpm.Theme;
import com.dallara.sitpm.date.FormattedDate;
import com.dallara.sitpm.helper.FormState;
import com.dallara.sitpm.helper.FormStateListener;
import com.dallara.sitpm.helper.StateManagedForm;
import com.dallara.sitpm.helper.StateModified;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.helper.WaitHelperListener;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.datetime.TimeAndZone;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class XTable extends JTable implements StateManagedForm, FormStateListener {
	/**
	 * Text field whose content drives the substring filter; setQuickFiler stores it and hooks its
	 * key and "clear" events to updateFilter.
	 */
	private XQuickFilterField quickFilter;
	private String key;
	/**
	 * The caller's model, wrapped in TableModelWrapper when it is not already an XTableModel;
	 * every value in filterMap is a row index of this model.
	 */
	private XTableModel model;
	/**
	 * Maps each row index of filterModel to a row of model while filtered. Entries stay in match
	 * order and inserts are appended, so [0, 4, 9] shows underlying rows 0, 4 and 9 as filter rows
	 * 0, 1 and 2.
	 */
	private ArrayList<Integer> filterMap = new ArrayList<Integer>();
	/**
	 * When false, filterModel passes row indices straight through and filterMap is ignored, even
	 * if it still holds entries.
	 */
	private boolean filtered = false;
	private FilterTableModel filterModel;
	/**
	 * Listener registered on the caller's model by setModel and kept so the next setModel call can
	 * detach it from the old model.
	 */
	private TableModelListener modelListener;
	/**
	 * Columns the quick filter searches; updateFilter fills it with every column if it is still
	 * null when the quick-filter branch runs.
	 */
	private int[] filteredColumns;
	/**
	 * Per-column formats for the date renderers, keyed by the column index the renderer is called
	 * with.
	 */
	private HashMap<Integer, SimpleDateFormat> dateFormats = new HashMap<Integer, SimpleDateFormat>();
	private Vector<XFilterListener> filterListeners = new Vector<XFilterListener>();
	/**
	 * Set by the internal WaitHelper listener; while true, mouse actions are not dispatched and
	 * paint draws the loading overlay.
	 */
	private boolean waiting = false;
	/**
	 * Static, so the fonts are taken from the first table that runs init and shared by every
	 * instance after it.
	 */
	private static Font baseFont = null;
	private static Font italicFont = null;
	private ImageIcon errorIcon = new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning-large.png"));
	/**
	 * Values for the "when" argument of addMouseAction; WHEN_HOVERED must be paired with an
	 * XMouseHoverAction and the others with an XMouseAction.
	 */
	public static final int WHEN_POPUP_TRIGGER = 1;
	public static final int WHEN_CLICKED = 2;
	public static final int WHEN_DOUBLE_CLICKED = 8;
	public static final int WHEN_SELECTION_CHANGED = 3;
	public static final int WHEN_HOVERED = 4;
	/**
	 * Column argument for a mouse action that applies whatever column is under the mouse.
	 */
	public static final int ALL_COLUMNS = -2;
	/**
	 * Non-null makes paint grey the table and draw this text in a wrapped box; set through
	 * setErrorMessage.
	 */
	private String errorMessage;
	/**
	 * Horizontal gap in pixels between icons in an icon-field cell, scaled to the font in init.
	 */
	private int imageSpacing;
	/**
	 * Tracks this table as a state-managed form; init registers the table as both form and
	 * listener.
	 */
	private FormState formState = new FormState();
	private static final XLog log = XLog.getLog(XTable.class);
	
	/**
	 * Zone ID applied by the date renderers to a copy of the column format; null leaves each
	 * format's own zone in use.
	 */
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Takes view row indices; the selection is cleared and each index is added as a one-row
	 * interval, so the result is exactly the given rows and an empty array leaves nothing
	 * selected.
	 */
	public void setSelectedRows(int[] s) {
		ListSelectionModel m = getSelectionModel();
		m.clearSelection();
		for (int i = 0; i < s.length; i++) {
			m.addSelectionInterval(s[i], s[i]);
		}
	}

	/**
	 * Empty body; propogateEvent calls it after forwarding each matched update.
	 */
	@SuppressWarnings("unused")
	public void fireEvent(TableModelEvent tableModelEvent) {
	}
	
	/**
	 * An open context menu counts as a reason to pause, so the flag is re-evaluated immediately.
	 */
	public void setPopupMenuActive(boolean b) {
		ctxtMenuOpen = b;
		evalPause();
	}

	/**
	 * Pairs a trigger kind and a column with a handler; the first constructor fills action and the
	 * second hoverAction, leaving the other null.
	 */
	class MouseAction {
		private int when;
		private int column;
		private XMouseAction action;
		private XMouseHoverAction hoverAction;

		public MouseAction(int when, int column, XMouseAction action) {
			this.when = when;
			this.column = column;
			this.action = action;
		}

		public MouseAction(int when, int column, XMouseHoverAction hoverAction) {
			this.when = when;
			this.column = column;
			this.hoverAction = hoverAction;
		}

		public int getWhen() {
			return when;
		}

		public void setWhen(int when) {
			this.when = when;
		}

		public int getColumn() {
			return column;
		}

		public void setColumn(int column) {
			this.column = column;
		}

		public XMouseAction getAction() {
			return action;
		}

		public XMouseHoverAction getHoverAction() {
			return hoverAction;
		}

		public void setAction(XMouseAction action) {
			this.action = action;
		}
	}

	/**
	 * Click, popup and selection actions live in mouseActions; hover actions live in
	 * mouseMotionActions and are only read by the mouse-motion listener.
	 */
	private ArrayList<MouseAction> mouseActions = new ArrayList<MouseAction>();
	private ArrayList<MouseAction> mouseMotionActions = new ArrayList<MouseAction>();

	/**
	 * Applies tooltip, colours, font, background and status icons for one cell; each renderer
	 * calls it after setting its text, so the style settings here win over any earlier ones.
	 */
	public void adjustForStyle(JComponent c, JTable table, int row, int column, boolean isSelected) {
		FilterTableModel tm = (FilterTableModel) table.getModel();
		int xrow = table.convertRowIndexToModel(row);
		int xcolumn = table.convertColumnIndexToModel(column);
		// Row and column are converted to filterModel indices, and filterModel applies filterMap
		// itself. A null tooltip clears the component's tip, a String sets it, and any other value
		// leaves the previous tip in place.
		Object obj = tm.getValueAt(xrow, PSUDOCOLUMN_TOOLTIP);
		if (obj == null) {
			c.setToolTipText(null);
		}
		if (obj instanceof String) {
			String tt = (String) obj;
			c.setToolTipText(tt);
		}
		// Foreground priority is error, then disabled, then construction, yield or delayed, then
		// future, else black; with STYLE_ERROR | STYLE_DISABLED the text is red.
		int style = tm.getStyleAt(xrow, xcolumn);
		if ((style & STYLE_ERROR) != 0) {
			c.setForeground(Color.RED);
		} else if ((style & STYLE_DISABLED) != 0) {
			c.setForeground(Color.gray);
		}
		else if ((style & (STYLE_CONSTRUCTION | STYLE_YIELD | STYLE_DELAYED)) != 0) {
			c.setForeground(orange);
		}
		else if ((style & (STYLE_FUTURE_FOREGROUND | STYLE_FUTURE)) != 0) {
			c.setForeground(green);
		}
		else {
			c.setForeground(Color.black);
		}
		Font f = Theme.get().getFont("Sit.DefaultFont");
		if ((style & STYLE_ITALIC) != 0) {
			f = Theme.get().getFont("Sit.ItalicFont");
		}
		// Copies the chosen font's attributes and adds strikethrough, so italic and strikethrough
		// can combine.
		if ((style & STYLE_STRIKETHROUGH) != 0) {
			Map attributes = f.getAttributes();
			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			f = new Font(attributes);
		}
		c.setFont(f);
		// Striping uses the view row, so the alternation stays regular after sorting or filtering.
		if (isSelected) {
			c.setBackground(Theme.get().getColor("Sit.SelectedColor"));
		} else if (row % 2 == 0) {
			c.setBackground(Color.white);
		} else {
			c.setBackground(Theme.get().getColor("Sit.AltUnSelectedColor"));
		}
		// Icons are only ever set here, never cleared; renderers reset the icon to null
		// beforehand. With style 0x12 (STYLE_YIELD | STYLE_DISABLED) the cell gets gray foreground
		// and the gray yield icon.
		if (((style & STYLE_CONSTRUCTION) != 0) && (c instanceof JLabel)) {
			((JLabel) c).setIcon(constructionIcon);
		}
		if (((style & STYLE_YIELD) != 0) && (c instanceof JLabel)) {
			if ((style & STYLE_DISABLED) != 0) {
				// The gray icon is built on first need and cached in a static field shared by all
				// tables.
				if (yieldGrayIcon == null) {
					yieldGrayIcon = new ImageIcon(GrayFilter.createDisabledImage(yieldIcon.getImage()));
				}
				((JLabel) c).setIcon(yieldGrayIcon);
			} else {
				((JLabel) c).setIcon(yieldIcon);
			}
		}
		if (((style & STYLE_DELAYED) != 0) && (c instanceof JLabel)) {
			if ((style & STYLE_DISABLED) != 0) {
				if (delayedGrayIcon == null) {
					delayedGrayIcon = new ImageIcon(GrayFilter.createDisabledImage(delayedIcon.getImage()));
				}
				((JLabel) c).setIcon(delayedGrayIcon);
			} else {
				((JLabel) c).setIcon(delayedIcon);
			}
		}
		if (((style & STYLE_FUTURE) != 0) && (c instanceof JLabel)) {
			if ((style & STYLE_DISABLED) != 0) {
				if (futureGrayIcon == null) {
					futureGrayIcon = new ImageIcon(GrayFilter.createDisabledImage(futureIcon.getImage()));
				}
				((JLabel) c).setIcon(futureGrayIcon);
			} else {
				((JLabel) c).setIcon(futureIcon);
			}
		}
	}

	/**
	 * Renders any value by toString, with null shown as an empty cell.
	 */
	public class ToStringTableCellRenderer extends JLabel implements TableCellRenderer {

		public ToStringTableCellRenderer() {
			this.setOpaque(true);
			this.setBorder(new EmptyBorder(0, 2, 0, 2));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The same label is reused for every cell, so the icon a previous cell left behind is
			// cleared first.
			this.setIcon(null);
			if (value != null) {
				this.setText(value.toString());
			} else {
				this.setText("");
			}
			adjustForStyle(this, table, row, column, isSelected);
			return this;
		}
	}

	/**
	 * Centres an image; the value must be an ImageIcon or null.
	 */
	class ImageTableCellRenderer extends JLabel implements TableCellRenderer {

		public ImageTableCellRenderer() {
			this.setHorizontalAlignment(SwingConstants.CENTER);
			this.setOpaque(true);
			this.setBorder(new EmptyBorder(0, 2, 0, 2));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			this.setText("");
			this.setIcon((ImageIcon) value);
			adjustForStyle(this, table, row, column, isSelected);
			return this;
		}
	}

	/**
	 * Renders Date values, turning small time values into labels and formatting the rest with the
	 * column's format.
	 */
	class DateTableCellRenderer extends JLabel implements TableCellRenderer {

		public DateTableCellRenderer() {
			this.setOpaque(true);
			this.setBorder(new EmptyBorder(0, 2, 0, 2));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Date d;
			try {
				// A value of another type is logged with its cell position and the
				// ClassCastException is rethrown.
				d = (Date) value;
			} catch (Throwable t) {
				Sitpm.getLogger().debug("Bad value detected at row = " + row + " column = " + column);
				t.printStackTrace();
				throw t;
			}
			// A null date is treated as time 0 and so shows as "<Never>".
			long t = 0;
			if (d != null) {
				t = d.getTime();
			} else {
				Sitpm.getLogger().debug("Warning: XTable: time value at row = " + row + ", column = " + column + " is null.  Will display as NEVER");
			}
			this.setIcon(null);
			// Styling runs before the text is chosen so the italic font set for the labels below
			// overrides the style font.
			adjustForStyle(this, table, row, column, isSelected);
			// small time values are sentinels for special states
			if (t == 0) {
				this.setText("<Never>");
				this.setFont(italicFont);
			} else if (t == 4L) {
				this.setText("");
			} else if (t == 1L) {
				this.setText("<Queued>");
				this.setFont(italicFont);
			} else if (t == 2L) {
				this.setText("<Paused>");
				this.setFont(italicFont);
			} else if (t == 3L) {
				this.setText("<Disabled>");
				this.setFont(italicFont);
			} else {
				// A column with no registered format falls back to the application's preferred
				// date-and-time format after a debug log.
				SimpleDateFormat f = dateFormats.get(column);
				if (f == null) {
					Sitpm.getLogger().debug("Warning: XTable: data format not sest for column, " + column);
					f = SitpmUtils.getPrefTimeFormattedDateAndTime();
				}
				if (timeZone != null) {
					// The format is cloned before its zone is changed, so the instance kept in
					// dateFormats or returned by the fallback keeps its own zone.
					f = (SimpleDateFormat) f.clone();
					f.setTimeZone(TimeZone.getTimeZone(timeZone));
				}
				this.setText(f.format(value));
			}
			return this;
		}
	}
	
	/**
	 * Same rules as the Date renderer, reading the time from getTime and formatting getAsDate().
	 */
	class TimeAndZoneTableCellRenderer extends JLabel implements TableCellRenderer {

		public TimeAndZoneTableCellRenderer() {
			this.setOpaque(true);
			this.setBorder(new EmptyBorder(0, 2, 0, 2));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			TimeAndZone d;
			try {
				d = (TimeAndZone) value;
			} catch (Throwable t) {
				Sitpm.getLogger().debug("Bad value detected at row = " + row + " column = " + column);
				t.printStackTrace();
				throw t;
			}
			long t = 0;
			if (d != null) {
				t = d.getTime();
			} else {
				Sitpm.getLogger().debug("Warning: XTable: time value at row = " + row + ", column = " + column + " is null.  Will display as NEVER");
			}
			this.setIcon(null);
			adjustForStyle(this, table, row, column, isSelected);
			// small time values are sentinels for special states
			if (t == 0) {
				this.setText("<Never>");
				this.setFont(italicFont);
			} else if (t == 4L) {
				this.setText("");
			} else if (t == 1L) {
				this.setText("<Queued>");
				this.setFont(italicFont);
			} else if (t == 2L) {
				this.setText("<Paused>");
				this.setFont(italicFont);
			} else if (t == 3L) {
				this.setText("<Disabled>");
				this.setFont(italicFont);
			} else {
				SimpleDateFormat f = dateFormats.get(column);
				if (f == null) {
					Sitpm.getLogger().debug("Warning: XTable: data format not sest for column, " + column);
					f = SitpmUtils.getPrefTimeFormattedDateAndTime();
				}
				if (timeZone != null) {
					f = (SimpleDateFormat) f.clone();
					f.setTimeZone(TimeZone.getTimeZone(timeZone));
				}
				this.setText(f.format(d.getAsDate()));
			}
			return this;
		}
	}

	/**
	 * Zone ID set by setTimeZone; null means no override.
	 */
	private String timeZone = null;

	/**
	 * Right-aligns numbers and applies the format registered by setFormat for the column.
	 */
	class NumberTableCellRenderer extends JLabel implements TableCellRenderer {

		public NumberTableCellRenderer() {
			this.setOpaque(true);
			this.setHorizontalAlignment(SwingConstants.RIGHT);
			this.setBorder(new EmptyBorder(0, 2, 0, 2));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// A column with no registered format gets 0, which matches no FORMAT_ constant, so the
			// value falls through to toString.
			Integer f = formats.get(column);
			int fmt = 0;
			if (f != null) {
				fmt = f;
			}
			String v = null;
			// Long and Integer support percent, bytes and commas; Float supports percent and
			// bytes; any other case uses toString. An Integer 1234567 with FORMAT_COMMAS becomes
			// "1,234,567" because the US locale groups by thousands with commas.
			if (value.getClass() == Long.class || value.getClass() == Long.TYPE) {
				if (fmt == FORMAT_PERCENT) {
					v = SpecialFormatters.percent(((Long) value).doubleValue());
				} else if (fmt == FORMAT_BYTES) {
					v = SpecialFormatters.bytesSize((long) ((Long) value).doubleValue());
				} else if (fmt == FORMAT_COMMAS) {
					long l = ((Long) value);
					NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
					v = numberFormat.format(l);
				}
			} else if (value.getClass() == Integer.class || value.getClass() == Integer.TYPE) {
				if (fmt == FORMAT_PERCENT) {
					v = SpecialFormatters.percent(((Integer) value).doubleValue());
				} else if (fmt == FORMAT_BYTES) {
					v = SpecialFormatters.bytesSize(((Integer) value).longValue());
				} else if (fmt == FORMAT_COMMAS) {
					int l = ((Integer) value);
					NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
					v = numberFormat.format(l);
				}
			} else if (value.getClass() == Float.class || value.getClass() == Float.TYPE) {
				if (fmt == FORMAT_PERCENT) {
					v = SpecialFormatters.percent(((Float) value).floatValue());
				} else if (fmt == FORMAT_BYTES) {
					v = SpecialFormatters.bytesSize((long) ((Float) value).floatValue());
				}
			}
			if (v == null) {
				v = value.toString();
			}
			this.setText(v);
			this.setIcon(null);
			adjustForStyle(this, table, row, column, isSelected);
			return this;
		}
	}
	
	/**
	 * Shows a Boolean as a centred check box, disabled when the cell style has STYLE_DISABLED.
	 */
	class BooleanTableCellRenderer extends JCheckBox implements TableCellRenderer {

		public BooleanTableCellRenderer() {
			this.setOpaque(true);
			this.setHorizontalAlignment(SwingConstants.CENTER);
			this.setBorder(new EmptyBorder(0, 2, 0, 2));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			int xrow = table.convertRowIndexToModel(row);
			int xcolumn = table.convertColumnIndexToModel(column);
			FilterTableModel tm = (FilterTableModel) table.getModel();
			int style = tm.getStyleAt(xrow, xcolumn);
			// The value is unboxed as a Boolean, so the column must hold Boolean values.
			this.setSelected((Boolean)value);
			if ((style & STYLE_DISABLED) != 0) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
			adjustForStyle(this, table, row, column, isSelected);
			return this;
		}
	}
	
	/**
	 * Editor with the same look as the Boolean renderer; getCellEditorValue returns the check box
	 * state as a Boolean.
	 */
	class BooleanTableCellEditor extends DefaultCellEditor implements TableCellEditor {
		JCheckBox component;

		public BooleanTableCellEditor(JCheckBox checkBox) {
			super(checkBox);
			this.component = checkBox;
			this.component.setOpaque(true);
			this.component.setHorizontalAlignment(SwingConstants.CENTER);
			this.component.setBorder(new EmptyBorder(0, 2, 0, 2));
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			int xrow = table.convertRowIndexToModel(row);
			int xcolumn = table.convertColumnIndexToModel(column);
			FilterTableModel tm = (FilterTableModel) table.getModel();
			int style = tm.getStyleAt(xrow, xcolumn);
			this.component.setSelected((Boolean)value);
			if ((style & STYLE_DISABLED) != 0) {
				this.component.setEnabled(false);
			} else {
				this.component.setEnabled(true);
			}
			adjustForStyle(this.component, table, row, column, isSelected);
			return this.component;
		}

		public Object getCellEditorValue() {
			return component.isSelected();
		}
	}

	/**
	 * Draws the icons of an XTableIconField in a row; getTableCellRendererComponent only records
	 * the field, and paint does the drawing.
	 */
	class XIconFieldTableCellRenderer extends JLabel implements TableCellRenderer {
		private XTableIconField field;
		private JTable table;
		private int row;
		private int col;

		public XIconFieldTableCellRenderer() {
			this.setHorizontalAlignment(SwingConstants.CENTER);
			this.setOpaque(true);
			this.setBorder(new EmptyBorder(0, 2, 0, 2));
			this.setIcon(null);
			this.setText("");
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			int xrow = table.convertRowIndexToModel(row);
			int xcolumn = table.convertColumnIndexToModel(column);
			FilterTableModel tm = (FilterTableModel) table.getModel();
			adjustForStyle(this, table, row, column, isSelected);
			field = (XTableIconField) value;
			this.table = table;
			this.row = table.convertRowIndexToModel(row);
			col = column;
			return this;
		}

		/**
		 * Icons go left to right from x = 2 + imageSpacing / 2, each centred vertically, with its
		 * decorator drawn at the same x on top. With imageSpacing 4 and icons 16 wide the icons
		 * start at x = 4, 24 and 44.
		 */
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			int n = field.getIconColumns();
			int x = 2 + imageSpacing / 2;
			for (int i = 0; i < n; i++) {
				int sx = x;
				ImageIcon im = field.getIcon(i);
				int y = getHeight() / 2 - im.getIconHeight() / 2;
				g.drawImage(im.getImage(), x, y, null);
				x += im.getIconWidth() + imageSpacing;
				im = field.getDecorator(i);
				if (im != null) {
					g.drawImage(im.getImage(), sx, y, null);
				}
			}
		}
	}

	/**
	 * Editor that shows the same icons as the renderer and returns the value it was given
	 * unchanged.
	 */
	class XIconFieldTableCellTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		XIconFieldTableCellRenderer component = new XIconFieldTableCellRenderer();
		Object value;

		XIconFieldTableCellTableCellEditor() {
			component.setOpaque(true);
			component.setHorizontalAlignment(SwingConstants.CENTER);
			component.setBorder(new EmptyBorder(0, 2, 0, 2));
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			int xrow = table.convertRowIndexToModel(row);
			int xcolumn = table.convertColumnIndexToModel(column);
			FilterTableModel tm = (FilterTableModel) table.getModel();
			int style = tm.getStyleAt(xrow, xcolumn);
			this.value = value;
			// Reuses the renderer's setup so the editor component paints the field's icons, then
			// applies the disabled state and styling.
			component.getTableCellRendererComponent(table, value, isSelected, true, row, column);
			if ((style & STYLE_DISABLED) != 0) {
				component.setEnabled(false);
			} else {
				component.setEnabled(true);
			}
			adjustForStyle(component, table, row, column, isSelected);
			return component;
		}

		public Object getCellEditorValue() {
			return value;
		}
	}

	/**
	 * The model actually installed in the JTable; it reads the outer table's filtered flag and
	 * filterMap on every call and delegates to model.
	 */
	class FilterTableModel implements XTableModel {

		@Override
		public int getRowCount() {
			// While filtered, the row count is the size of filterMap, not the size of the
			// underlying model.
			if (filtered) {
				return filterMap.size();
			}
			return model.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return model.getColumnCount();
		}

		@Override
		public String getColumnName(int columnIndex) {
			return model.getColumnName(columnIndex);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return model.getColumnClass(columnIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (filtered) {
				// filterMap.get turns the filter row into the underlying row; an index past the
				// map's end throws IndexOutOfBoundsException.
				int row = filterMap.get(rowIndex);
				return model.isCellEditable(row, columnIndex);
			}
			return model.isCellEditable(rowIndex, columnIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (filtered) {
				int row = filterMap.get(rowIndex);
				return model.getValueAt(row, columnIndex);
			}
			return model.getValueAt(rowIndex, columnIndex);
		}

		@Override
		public int getStyleAt(int rowIndex, int columnIndex) {
			if (filtered) {
				int row = filterMap.get(rowIndex);
				return model.getStyleAt(row, columnIndex);
			}
			return model.getStyleAt(rowIndex, columnIndex);
		}

		@Override
		public XOperationStatus[] getOperationStatus(int rowIndex, int columnIndex) {
			if (filtered) {
				int row = filterMap.get(rowIndex);
				return model.getOperationStatus(row, columnIndex);
			}
			return model.getOperationStatus(rowIndex, columnIndex);
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			if (filtered) {
				int row = filterMap.get(rowIndex);
				model.setValueAt(value, row, columnIndex);
			} else {
				model.setValueAt(value, rowIndex, columnIndex);
			}
		}

		@Override
		public void addTableModelListener(TableModelListener listener) {
			// Listeners are kept here, not on model; they hear only what fireTableModelEvent
			// sends, which XTable calls from modelListener and updateFilter.
			tml.add(listener);
		}

		@Override
		public void removeTableModelListener(TableModelListener listener) {
			tml.remove(listener);
		}

		/**
		 * Delivers an event to every registered listener in registration order on the caller's
		 * thread.
		 */
		public void fireTableModelEvent(TableModelEvent e) {
			for (TableModelListener t : tml) {
				t.tableChanged(e);
			}
		}

		private final Vector<TableModelListener> tml = new Vector<TableModelListener>();
	}

	/**
	 * Adapts a plain TableModel to XTableModel so the rest of the table can treat all models
	 * alike.
	 */
	class TableModelWrapper implements XTableModel {
		TableModel model;

		TableModelWrapper(TableModel model) {
			this.model = model;
		}

		@Override
		public int getRowCount() {
			return model.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return model.getColumnCount();
		}

		@Override
		public String getColumnName(int columnIndex) {
			return model.getColumnName(columnIndex);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return model.getColumnClass(columnIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return model.isCellEditable(rowIndex, columnIndex);
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return model.getValueAt(rowIndex, columnIndex);
		}

		@Override
		public int getStyleAt(int rowIndex, int columnIndex) {
			// Plain models have no styles, so every cell renders as STYLE_NONE.
			return 0;
		}

		@Override
		public XOperationStatus[] getOperationStatus(int rowIndex, int columnIndex) {
			// Plain models report no operation status, so this returns null.
			return null;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			model.setValueAt(value, rowIndex, columnIndex);
		}

		@Override
		public void addTableModelListener(TableModelListener listener) {
			// Listeners go straight to the plain model rather than to a list of its own.
			model.addTableModelListener(listener);

		}

		@Override
		public void removeTableModelListener(TableModelListener listener) {
			model.removeTableModelListener(listener);
		}
	}

	public XTable() {
		// Sorting is enabled by default.
		init(true);
	}

	public XTable(TableModel model) {
		init(true);
		setModel(model);
	}

	public XTable(TableModel model, boolean enableSort) {
		// With enableSort false no row sorter is created, and setColumnSorting, setOrdered and
		// addRowSorterListener become no-ops.
		this.enableSort = enableSort;
		init(enableSort);
		setModel(model);
	}
	/**
	 * Starts or extends a pause of 2000 ms from now; a click at t = 1000 sets pauseTime to 3000
	 * and evalPause schedules a check 2000 ms later.
	 */
	private void initiatePauseDelay() {
		pauseTime = System.currentTimeMillis() + 2000;
		evalPause();
	}
	
	/**
	 * Pause inputs: held modifiers, an open context menu and the click deadline in pauseTime (0
	 * when none); paused records what the listener was last told.
	 */
	boolean shiftDown = false;
	boolean ctrlDown = false;
	boolean ctxtMenuOpen = false;
	long pauseTime = 0;
	boolean paused = false;
	XTablePauseListener pauseListener = null;

	/**
	 * called whenever anything might change state.  Sets up timers,
	 * does actual pausing, and calls listener if needed.
	 */
	private void evalPause() {
		// A deadline already passed is reset to 0 so it no longer holds the pause.
		long msec = System.currentTimeMillis();
		if (msec > pauseTime) {
			pauseTime = 0;
		}
		// && binds tighter than ||, so the deadline test only joins its own two terms: pause while
		// a modifier is held, the menu is open, or a deadline lies ahead.
		boolean shouldPause = shiftDown||ctrlDown||(ctxtMenuOpen)||(pauseTime != 0) && (pauseTime - msec) > 0;
		// The listener is called only on a change between paused and unpaused, never twice for the
		// same state.
		if (paused && !shouldPause) {
			if (pauseListener != null) {
				pauseListener.unPause();
			}
			paused = false;
		}
		else if (!paused && shouldPause) {
			if (pauseListener != null) {
				pauseListener.pause();
			}
			paused = true;
		}
		// While a deadline is pending, evalPause runs again after the remaining time. The timer
		// comes from ThreadPool, so the call is passed back to the Swing thread with invokeLater;
		// at t = 3001 the deadline is cleared and the table unpauses unless another input still
		// holds it.
		if (pauseTime > 0) {
			ThreadPool.setTimer(new Runnable() {
				@Override
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							evalPause();
						}
					});
				}
				
			}, (int)(pauseTime - msec));
		}
	}

	/**
	 * The single listener told about pause and unpause; a new call replaces the previous one.
	 */
	public void setPauseListener(XTablePauseListener l) {
		pauseListener = l;
	}
	
	boolean enableSort = true;
	Method getStyleMethod;

	static final boolean debugXTable = true;

    private void init(boolean enableSort) {
    	Sitpm.getLogger().info("Debug is set to: " + debugXTable);
		this.enableSort = enableSort;
		// With an auto-created sorter, JTable builds a new sorter each time setModel installs a
		// model, which setModel relies on when it adds comparators.
		if (enableSort) {
			setAutoCreateRowSorter(true);
		}
		this.setFillsViewportHeight(true);
		this.setColumnSelectionAllowed(false);
		this.setRowSelectionAllowed(true);
		this.setGridColor(Theme.get().getColor("Sit.GridColor"));
		// The table registers itself as the form and as a listener of its own form state.
		formState.setForm(this);
		formState.addFormStateListener(this);
		// Internal wait counter; increment, decrement and zero change it, and its listener flips
		// waiting and the overlay.
		waitHelper = new WaitHelper(null);
		setupInternalWaitHelper(waitHelper);
		// The first table initialised fixes the shared base and italic fonts for all tables.
		if (baseFont == null) {
			baseFont = this.getFont();
			italicFont = baseFont.deriveFont(Font.ITALIC);
		}
		this.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent ke) {
			}

			@Override
			public void keyPressed(KeyEvent ke) {
				// F9 writes one line per row, "index: row object", to a fixed file path chosen by
				// operating system.
				if (ke.getKeyCode() == KeyEvent.VK_F9) {
					// dumps the row objects to a text file
					PrintWriter w = null;
					try {
						// getModel returns filterModel, so while filtered only the filtered rows
						// are written, in filter order.
						TableModel m = getModel();
						if (Sitpm.isWindows()) {
							w = new PrintWriter("c:\\table.txt");
						} else {
							w = new PrintWriter("/tmp/table.txt");
						}
						for (int i = 0; i < m.getRowCount(); i++) {
							w.println(i + ": " + m.getValueAt(i, PSUDOCOLUMN_OBJECT).toString());
						}
					} catch (IOException e) {
						// If the file cannot be opened the dump ends silently; the writer is
						// closed in finally when it was created.
						return;
					} finally {
						if (w != null) {
							w.close();
						}
					}
				} else if (ke.getKeyCode() == KeyEvent.VK_SHIFT) {
					// Holding Shift or Control counts as a reason to pause until the key is
					// released.
					shiftDown = true;
					evalPause();
				} else if (ke.getKeyCode() == KeyEvent.VK_CONTROL) {
					ctrlDown = true;
					evalPause();
				}
			}

			@Override
			public void keyReleased(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_SHIFT) {
					shiftDown = false;
					evalPause();
				} else if (ke.getKeyCode() == KeyEvent.VK_CONTROL) {
					ctrlDown = false;
					evalPause();
				}
			}
		});
		this.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent fe) {
				
			}

			@Override
			public void focusLost(FocusEvent fe) {
				// Release events go to the new focus owner, so modifiers are cleared on focus loss
				// to keep the pause from sticking.
				shiftDown = false;
				ctrlDown = false;
				evalPause();
			}
		});
		// Row height and icon spacing scale with the font size.
		this.setRowHeight(Sitpm.scaleToFont(18));
		this.setOpaque(true);
		imageSpacing = Sitpm.scaleToFont(4);
		this.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent me) {
				// The popup trigger is tested on press, release and click, since platforms report
				// it on different events; matching popup actions select the row first and run for
				// their column or for ALL_COLUMNS.
				if (me.isPopupTrigger() && !waiting) {
					int row = rowAtPoint(me.getPoint());
					int col = columnAtPoint(me.getPoint());
					for (MouseAction a : mouseActions) {
						if ((a.getWhen() == WHEN_POPUP_TRIGGER) && ((a.getColumn() == ALL_COLUMNS) || (a.getColumn() == col))) {
							assureSelection(row);
							a.getAction().actionPerformed(me);
						}
					}
				} else {
					// Column-specific click actions run first; ALL_COLUMNS actions run only when
					// none matched. With one action on column 2 and one on ALL_COLUMNS, a click in
					// column 2 runs only the first and a click in column 0 only the second.
					boolean found = false;
					for (MouseAction a : mouseActions) {
						// WHEN_CLICKED fires on every click, including each click of a
						// double-click; WHEN_DOUBLE_CLICKED fires only when the click count is
						// above 1.
						if (((a.getWhen() == WHEN_CLICKED) || ((a.getWhen() == WHEN_DOUBLE_CLICKED) && (me.getClickCount() > 1))) && (!waiting)) {
							int row = rowAtPoint(me.getPoint());
							int col = columnAtPoint(me.getPoint());
							if (a.getColumn() == col) {
								found = true;
								// Every dispatched click starts the pause delay and makes sure the
								// clicked row is selected before the action runs.
								initiatePauseDelay();
								assureSelection(row);
								a.getAction().actionPerformed(me);
							}
						}
					}
					if (!found) {
						for (MouseAction a : mouseActions) {
							if (((a.getWhen() == WHEN_CLICKED) || ((a.getWhen() == WHEN_DOUBLE_CLICKED) && (me.getClickCount() > 1))) && (!waiting)) {
								int row = rowAtPoint(me.getPoint());
								if (a.getColumn() == ALL_COLUMNS) {
									initiatePauseDelay();
									assureSelection(row);
									a.getAction().actionPerformed(me);
								}
							}
						}
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent me) {
				if (me.isPopupTrigger() && !waiting) {
					int row = rowAtPoint(me.getPoint());
					int col = columnAtPoint(me.getPoint());
					for (MouseAction a : mouseActions) {
						if ((a.getWhen() == WHEN_POPUP_TRIGGER) && ((a.getColumn() == ALL_COLUMNS) || (a.getColumn() == col))) {
							assureSelection(row);
							a.getAction().actionPerformed(me);
						}
					}
				}
			}

			@Override
			public void mouseReleased(MouseEvent me) {
				if (me.isPopupTrigger() && !waiting) {
					int row = rowAtPoint(me.getPoint());
					int col = columnAtPoint(me.getPoint());
					for (MouseAction a : mouseActions) {
						if ((a.getWhen() == WHEN_POPUP_TRIGGER) && ((a.getColumn() == ALL_COLUMNS) || (a.getColumn() == col))) {
							assureSelection(row);
							a.getAction().actionPerformed(me);
						}
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent me) {
			}

			@Override
			public void mouseExited(MouseEvent me) {
			}
		});
		this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent lse) {
				// Selection-changed actions run on every selection event, ignore their column, and
				// receive a null MouseEvent.
				for (MouseAction a : mouseActions) {
					if (a.getWhen() == WHEN_SELECTION_CHANGED) {
						a.getAction().actionPerformed(null);
					}
				}
			}
		});
		this.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {
			}

			@Override
			public void mouseMoved(MouseEvent me) {
				for (MouseAction a : mouseMotionActions) {
					// For ALL_COLUMNS actions col stays 0, so the rectangle passed is the cell in
					// column 0 of the hovered row.
					int col = 0;
					if (a.getColumn() != ALL_COLUMNS) {
						col = columnAtPoint(me.getPoint());
					}
					if ((a.getWhen() == WHEN_HOVERED) && ((a.getColumn() == ALL_COLUMNS) || (a.getColumn() == col))) {
						int row = rowAtPoint(me.getPoint());
						// Hovers outside any row are ignored; the view row becomes a filterModel
						// index, and filterModel applies filterMap to fetch the row object.
						if (row >= 0) {
							int xrow = convertRowIndexToModel(row);
							Object obj = filterModel.getValueAt(xrow, PSUDOCOLUMN_OBJECT);
							Rectangle r = getCellRect(row, col, true);
							a.getHoverAction().actionPerformed(obj, me.getPoint(), r);
						}
					}
				}
			}
		});
	}

	/**
	 * Format code for the number renderer in that column; see the FORMAT_ constants.
	 */
	public void setFormat(int column, int format) {
		formats.put(column, format);
	}

	/**
	 * Called by mouse handler.  Assures row at point is selected.
	 * @param row
	 */
	private void assureSelection(int row) {
		if (row < 0) {
			return;
		}
		int[] x = super.getSelectedRows();
		if (x != null) {
			for (int i = 0; i < x.length; i++) {
				if (x[i] == row) {
					return;
				}
			}
		}
		ListSelectionModel m = getSelectionModel();
		setRowSelectionInterval(row, row);
	}

	/**
	 * Scrolls the specified row into view.
	 * 
	 * @param rowIndex
	 */
	public void makeRowVisible(int rowIndex) {
		if (filtered) {
			boolean done = false;
			for (int i = 0; !done && i < filterMap.size(); i++) {
				if (rowIndex == filterMap.get(i)) {
					done = true;
					rowIndex = i;
				}
			}
			if (!done) {
				return;
			}
		}
		// The filter row is then mapped through the sorter to a view row, and scrolling is
		// deferred to the event queue.
		rowIndex = this.convertRowIndexToView(rowIndex);
		final int x = rowIndex;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				scrollRectToVisible(getCellRect(x, 0, true));
			}
		});
	}

	/**
	 * Takes effect on the next quick-filter run; passing null makes the next run search every
	 * column.
	 */
	public void setFilteredColumns(int[] fc) {
		filteredColumns = fc;
	}

	public void setDateFormat(int column, SimpleDateFormat format) {
		dateFormats.put(column, format);
	}

	/**
	 * Prefix for saved column widths; setColumnSizing stores under key, a dash and the column
	 * number, so key "jobs" and column 2 give "jobs-2".
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Replaces any sort keys with a single key on column i, ascending when b is true; ignored when
	 * sorting is disabled or the table is ordered.
	 */
	public void setColumnSorting(int i, boolean b) {
		if (!enableSort) {
			return;
		}
		if (ordered) {
			return;
		}
		ArrayList<RowSorter.SortKey> l = new ArrayList<RowSorter.SortKey>();
		l.add(new RowSorter.SortKey(i, b ? SortOrder.ASCENDING : SortOrder.DESCENDING));
		this.getRowSorter().setSortKeys(l);
	}

	public void setRenderer(int column, TableCellRenderer r) {
		this.getColumnModel().getColumn(column).setCellRenderer(r);
	}

	@Override
	public void setModel(TableModel model) {
		// A null model is ignored and the current model stays installed.
		if (model == null) {
			return;
		}
		Sitpm.getLogger().debug("Setting new row sorter");
		if (this.model != null && modelListener != null) {
			this.model.removeTableModelListener(modelListener);
		}
		if (!(model instanceof XTableModel)) {
			this.model = new TableModelWrapper(model);			
		} else {
			this.model = (XTableModel) model;
		}
		// A new FilterTableModel is built for each model and installed through JTable, which
		// registers the table as its listener and, with auto sorting, creates a new sorter.
		this.filterModel = new FilterTableModel();
		super.setModel(this.filterModel);
		// Renderers are chosen by column class; a class matched by none of these branches keeps
		// JTable's default renderer.
		for (int i = 0; i < model.getColumnCount(); i++) {
			Class c = model.getColumnClass(i);
			if (c.equals(FormattedDate.class) || (c.equals(String.class))){
				this.getColumnModel().getColumn(i).setCellRenderer(new ToStringTableCellRenderer());
				if (enableSort) {
					DefaultRowSorter rs = ((DefaultRowSorter) this.getRowSorter());
					// String and FormattedDate columns sort with NaturalStringComparator instead
					// of the sorter's default.
					rs.setComparator(i, new NaturalStringComparator());
				}
			} else if (c.equals(ImageIcon.class)) {
				this.getColumnModel().getColumn(i).setCellRenderer(new ImageTableCellRenderer());
			} else if (c.equals(Date.class)) {
				this.getColumnModel().getColumn(i).setCellRenderer(new DateTableCellRenderer());
			} else if (c.equals(TimeAndZone.class)) {
				this.getColumnModel().getColumn(i).setCellRenderer(new TimeAndZoneTableCellRenderer());
			} else if (c.equals(Boolean.class) || c.equals(Boolean.TYPE)) {
				this.getColumnModel().getColumn(i).setCellRenderer(new BooleanTableCellRenderer());				
				this.getColumnModel().getColumn(i).setCellEditor(new BooleanTableCellEditor(new JCheckBox()));
			} else if (c.equals(XTableIconField.class)) {
				this.getColumnModel().getColumn(i).setCellRenderer(new XIconFieldTableCellRenderer());
				this.getColumnModel().getColumn(i).setCellEditor(new XIconFieldTableCellTableCellEditor());
			} else if (c.equals(Integer.class) || c.equals(Long.class) || c.equals(Float.class) || c.equals(Double.class) || c.equals(Integer.TYPE) || c.equals(Long.TYPE) || c.equals(Float.TYPE) || c.equals(Double.TYPE)) {
				this.getColumnModel().getColumn(i).setCellRenderer(new NumberTableCellRenderer());
				if (enableSort) {
					DefaultRowSorter rs = ((DefaultRowSorter) this.getRowSorter());
					rs.setComparator(i, new Comparator() {
						@Override
						public int compare(Object first, Object second) {
							// The branch is chosen by the first argument's boxed type and compares
							// numerically; values of any other type compare as equal. Long 10
							// against Long 9 returns 1.
							if (first instanceof Long) {
								long l1 = (Long) first;
								long l2 = (Long) second;
								if (l1 == l2) {
									return 0;
								} else if (l1 > l2) {
									return 1;
								} else {
									return -1;
								}
							} else if (first instanceof Integer) {
								long l1 = (Integer) first;
								long l2 = (Integer) second;
								if (l1 == l2) {
									return 0;
								} else if (l1 > l2) {
									return 1;
								} else {
									return -1;
								}
							} else if (first instanceof Float) {
								float l1 = (Float) first;
								float l2 = (Float) second;
								if (l1 == l2) {
									return 0;
								} else if (l1 > l2) {
									return 1;
								} else {
									return -1;
								}
							} else if (first instanceof Double) {
								double l1 = (Double) first;
								double l2 = (Double) second;
								if (l1 == l2) {
									return 0;
								} else if (l1 > l2) {
									return 1;
								} else {
									return -1;
								}
							} else {
								return 0; // i.e., no match
							}
						}
					});
				}
			}
		}
		modelListener = new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent tme) {
				Sitpm.getLogger().debug("tableChanged, filtered = " + filtered);
				// Unfiltered, events pass to the table unchanged; filtered, propogateEvent
				// translates model rows into filter rows before anything is forwarded.
				if (filtered) {
					propogateEvent(tme);
				} else {
					filterModel.fireTableModelEvent(tme);
				}
			}
		};
		model.addTableModelListener(modelListener);
		try {
			getStyleMethod = filterModel.getClass().getDeclaredMethod("getStyle", Integer.TYPE, Integer.TYPE);
		} catch (NoSuchMethodException e1) {
		}
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		if (e == null) {
			e = new TableModelEvent(this.getModel());
		}
		try {
			if (Sitpm.isLinux() && (e.getFirstRow() == (this.getModel().getRowCount() - 1))) {
				TableModelEvent ne = new TableModelEvent((TableModel) e.getSource());
				super.tableChanged(e);
			} else {
				super.tableChanged(e);
			}
		} catch (IndexOutOfBoundsException ex) {
			Sitpm.getLogger().debug("Warning: XTable: index out of bounds ... " + e.getFirstRow() + "/" + e.getLastRow() + " of " + this.getModel().getRowCount());
			ex.printStackTrace();
		}
	}

	/**
	 * Logs every filterMap entry; with report true it also prints a stack trace for any entry at
	 * or past the model's row count.
	 */
	private void dumpMap(boolean report) {
		Sitpm.getLogger().debug("======");
		Sitpm.getLogger().debug("Map state is:");
		for (int i = 0; i < filterMap.size(); i++) {
			int v = filterMap.get(i);
			if (report && v >= model.getRowCount()) {
				new Exception("ROW COUNT IS BROKEN").printStackTrace();
			}
			Sitpm.getLogger().debug("    " + i + " -> " + filterMap.get(i));
		}
	}
	private void propogateEvent(TableModelEvent tme) {
		int row = tme.getFirstRow();
		Sitpm.getLogger().debug("row = " + row + ", filterModel.size = " + filterMap.size() + ", type = " + tme.getType() + ", model.size = " + model.getRowCount());
		dumpMap(false);
		// A last row of Integer.MAX_VALUE marks a whole-table or structure change, so the filter
		// is rebuilt from scratch.
		if (tme.getLastRow() == Integer.MAX_VALUE) {
			updateFilter();
		} else if (tme.getType() == TableModelEvent.UPDATE) {
			// Only the event's first row is considered; each filter row mapped to it gets a
			// one-row UPDATE on filterModel.
			for (int i = 0; i < filterMap.size(); i++) {
				int x = filterMap.get(i);
				if (row == x) {
					Sitpm.getLogger().debug("row found, update");
					TableModelEvent ne = new TableModelEvent(filterModel, i, i, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
					super.tableChanged(ne);
					this.fireEvent(tme);
				}
			}
		} else if (tme.getType() == TableModelEvent.DELETE) {
			int delrow = -1;
			int eventRow = -1;
			// remove existing row
			// if found, remove it
			// if found or not, all rows k > r become k - 1
			for (int i = 0; delrow == -1 && i < filterMap.size(); i++) {
				int x = filterMap.get(i);
				if (row == x) {
					delrow = x;
					eventRow = i;
					Sitpm.getLogger().debug("row found, delete = " + i + " -> " + x);
					filterMap.remove(i);
					Sitpm.getLogger().debug("Firing delete on row, " + i);
				}
			}
			for (int j = 0; j < filterMap.size(); j++) {
				int x = filterMap.get(j);
				if (x > row) {
					Sitpm.getLogger().debug("adjusting row down, " + j + " -> " + x + " BECOMES " + j + " -> " + (x - 1));
					filterMap.set(j, x - 1);
				}
			}
			// If the deleted row was hidden by the filter, indices still shift but no event is
			// fired.
			if (eventRow >= 0) {
				TableModelEvent ne = new TableModelEvent(filterModel, eventRow, eventRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE);
				super.tableChanged(ne);
			}
		} else if (tme.getType() == TableModelEvent.INSERT) {
			// if the new row matches the filter, append it
			boolean found = false;
			Sitpm.getLogger().debug("insert at: " + row + " of " + model.getRowCount());
			// Rows at or after the insert point move up by one.
			for (int j = 0; j < filterMap.size(); j++) {
				int x = filterMap.get(j);
				if (x >= row) {
					filterMap.set(j, x + 1);
				}
			}
			// The new row is tested against the type-ahead text if any, else against filterText
			// from the last quick filter. A match is appended at the end of the map whatever its
			// model position.
			if (keySearch != null) {
				Object obj = model.getValueAt(row, autoFindCol);
				found = (obj != null) && obj.toString().toLowerCase().startsWith(keySearch.toLowerCase());
			}
			for (int j = 0; !found && keySearch == null && filterText != null && j < filteredColumns.length; j++) {
				Object obj = model.getValueAt(row, filteredColumns[j]);
				if (obj != null) {
					String value = obj.toString().toLowerCase();
					if (value.contains(filterText)) {
						found = true;
					}
				}
			}
			// With filterMap [0, 3, 5] and an insert at model row 2, the shift gives [0, 4, 6]; a
			// matching row 2 is appended as [0, 4, 6, 2] and an INSERT fires for filter row 3.
			if (found) {
				int end = filterMap.size();
				filterMap.add(end, row);
				Sitpm.getLogger().debug("row matches filter, adding " + end + " -> " + row);
				TableModelEvent ne = new TableModelEvent(filterModel, end, end, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT);
				super.tableChanged(ne);
			}
		}
		Sitpm.getLogger().debug("- propogate");
		dumpMap(true);
	}

	/**
	 * Widths are scaled to the font; for a resizable column with a key set, a saved integer
	 * preference replaces the preferred width, and unparsable text keeps the scaled value.
	 */
	public void setColumnSizing(int column, int min, int max, int pref, boolean resize) {
		final TableColumn c = getColumnModel().getColumn(column);
		c.setMinWidth(Sitpm.scaleToFont(min));
		c.setMaxWidth(Sitpm.scaleToFont(max));
		c.setResizable(resize);
		int w = Sitpm.scaleToFont(pref);
		if (resize && (key != null)) {
			final String pk = key + "-" + column;
			String p = Sitpm.getPreference(pk);
			if (pk != null) {
				try {
					w = Integer.parseInt(p);
				} catch (NumberFormatException e1) {
				}
			}
			// The listener is added before setPreferredWidth below, so the starting width is also
			// written back to preferences.
			c.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent pce) {
					if (pce.getPropertyName().equals("preferredWidth")) {
						int v = (Integer) pce.getNewValue();
						Sitpm.setPreference(pk, "" + v);
					}
				}
			});
		}
		c.setPreferredWidth(w);
		c.setWidth(w);
	}

	public void addRowSorterListener(RowSorterListener rsl) {
		if (!enableSort) {
			return;
		}
		this.getRowSorter().addRowSorterListener(rsl);
	}

	/**
	 * Hooks the field so every typed key and every "clear" property change rebuilds the filter,
	 * then applies the field's current text once.
	 */
	public void setQuickFiler(XQuickFilterField qf) {
		this.quickFilter = qf;
		quickFilter.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent ke) {
				// keyTyped runs before the field's text includes the new character, so the
				// refilter is deferred until the field has updated.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateFilter();
					}
				});
			}

			@Override
			public void keyPressed(KeyEvent ke) {
			}

			@Override
			public void keyReleased(KeyEvent ke) {
			}
		});
		quickFilter.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent pce) {
				if ("clear".equals(pce.getPropertyName())) {
					updateFilter();
				}
			}
		});
		updateFilter();
	}

	/**
	 * Last non-empty quick-filter text, lower-cased; propogateEvent tests inserted rows against
	 * it.
	 */
	private String filterText = null;

	/**
	 * Rebuilds filterMap from the whole model and fires a full-table event on filterModel.
	 * Type-ahead text, when present, takes precedence over the quick-filter field.
	 */
	private void updateFilter() {
		if (keySearch != null) {
			String ft = keySearch.toLowerCase();
			// An empty type-ahead string with a filter on turns filtering off; when no filter is
			// on it changes nothing.
			if ((ft.length() == 0) && filtered) {
				filtered = false;
				filterModel.fireTableModelEvent(new TableModelEvent(filterModel));
			} else if (ft.length() > 0) {
				filterMap.clear();
				for (int i = 0; i < model.getRowCount(); i++) {
					boolean found = false;
					Object obj = model.getValueAt(i, autoFindCol);
					if (obj != null) {
						String value =  obj.toString().toLowerCase();
						// A case-insensitive prefix test on autoFindCol: "Ab" matches "abc" but
						// not "cab".
						if (value.toLowerCase().startsWith(ft)) {
							found = true;
						}
					}
					if (found) {
						filterMap.add(i);
					}
				}
				filtered = true;
				filterModel.fireTableModelEvent(new TableModelEvent(filterModel));
			}
		} else {
			if (filteredColumns == null) {
				filteredColumns = new int[model.getColumnCount()];
				for (int i = 0; i < model.getColumnCount(); i++) {
					filteredColumns[i] = i;
				}
			}
			String ft = null;
			if (quickFilter != null) {
				// The field text is lower-cased once so each cell's lower-cased text can be
				// searched with contains.
				ft = quickFilter.getText().toLowerCase();
			}
			// Empty or absent text only matters if a filter is on; it then turns filtering off and
			// keeps filterMap's stale entries unused.
			if (((ft == null) || (ft.length() == 0)) && filtered) {
				filtered = false;
				filterModel.fireTableModelEvent(new TableModelEvent(filterModel));
			} else if (ft != null && ft.length() > 0) {
				filterText = ft;
				filterMap.clear();
				for (int i = 0; i < model.getRowCount(); i++) {
					boolean found = false;
					for (int j = 0; !found && j < filteredColumns.length; j++) {
						Object obj = model.getValueAt(i, filteredColumns[j]);
						if (obj != null) {
							String value =  obj.toString().toLowerCase();
							// A case-insensitive substring match in any searched column: "ab"
							// matches "Cab" and "ABC".
							if (value.contains(ft)) {
								found = true;
							}
						}
					}
					if (found) {
						filterMap.add(i);
					}
				}
				filtered = true;
				filterModel.fireTableModelEvent(new TableModelEvent(filterModel));
			}
		}
		// Listeners hear the filter state and visible row count after every call, whether or not
		// anything changed.
		for (XFilterListener fl : filterListeners) {
			fl.filterChanged(filtered, filterModel.getRowCount());
		}
	}

	public void addFilterListener(XFilterListener fl) {
		filterListeners.add(fl);
	}

	public void removeFilterListener(XFilterListener fl) {
		filterListeners.remove(fl);
	}

	/**
	 * Converts each selected view row through the sorter and, while filtered, through filterMap:
	 * view row 0 sorted to filter row 2, with filterMap[2] = 7, yields 7.
	 */
	public int[] getSortSelectedRows() {
		int[] x = super.getSelectedRows();
		ArrayList<Integer> a = new ArrayList<Integer>();
		if (!filtered) {
			for (int i = 0; i < x.length; i++) {
				try {
					int j = this.convertRowIndexToModel(x[i]);
					a.add(j);
				} catch (Exception ex) {
					Sitpm.getLogger().debug("getSortSelection: XTable: unexpected exception");
					ex.printStackTrace();
				}
			}
		} else {
			for (int i = 0; i < x.length; i++) {
				try {
					// In the filtered branch a row that fails to convert is skipped without
					// logging.
					int row = filterMap.get(this.convertRowIndexToModel(x[i]));
					a.add(row);
				} catch (Exception e) {
				}
			}
		}
		int i = 0;
		int[] v = new int[a.size()];
		for (int c : a) {
			v[i++] = c;
		}
		return v;
	}
	/**
	 * Returns the underlying row object at a point in table coordinates,
	 * or null if no row is there.
	 */
	public Object getObjectAtPoint(Point point) {
		int row = super.rowAtPoint(point);
		if (row < 0) {
			return null;
		}
		// The view row becomes a filterModel index, and filterModel applies filterMap to reach the
		// row object.
		row = this.convertRowIndexToModel(row);
		return filterModel.getValueAt(row, PSUDOCOLUMN_OBJECT);
	}
	
	/**
	 * Returns the underlying model row of the lead selected row, or -1 when nothing is selected.
	 */
	public int getSortSelectedRow() {
		int x = super.getSelectedRow();
		if (!filtered) {
			try {
				// With no selection, converting -1 throws IndexOutOfBoundsException, which is
				// reported as -1.
				return this.convertRowIndexToModel(x);
			} catch (java.lang.IndexOutOfBoundsException ex) {
				return -1;
			}
		}
		if (x < 0) {
			return -1;
		}
		return filterMap.get(this.convertRowIndexToModel(x));
	}

	@SuppressWarnings("unchecked")
	public < T > T[] getSelectedObjects(T[] a) {
		int[] x = getSortSelectedRows();
		if (x == null) {
			return null;
		}
		T[] arry = (T[]) Array.newInstance(a.getClass().getComponentType(), x.length);
		for (int i = 0; i < x.length; i++) {
			arry[i] = (T) model.getValueAt(x[i], PSUDOCOLUMN_OBJECT);
		}
		return arry;
	}

	@SuppressWarnings("unchecked")
	public < T > T getSelectedObject() {
		int x = getSortSelectedRow();
		if (x < 0) {
			return null;
		}
		return (T) model.getValueAt(x, PSUDOCOLUMN_OBJECT);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		final int margin = Sitpm.scaleToFont(5);
		if (waiting||(errorMessage != null)) {
			// A translucent gray wash covers the table while waiting or showing an error.
			Color c = new Color(128, 128, 128, 50);
			g.setColor(c);
			g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
		}
		if (waiting) {
			Graphics2D g2d = (Graphics2D) g;
			Sitpm.fixRendering(g);
			// "Loading ..." sits in a rounded box at the top left, sized from its text width plus
			// a margin on each side.
			String s = "Loading ...";
			FontMetrics fm = g2d.getFontMetrics();
			int w = fm.bytesWidth(s.getBytes(), 0, s.length());
			int h = fm.getAscent();
			g.setColor(Color.WHITE);
			g.fillRoundRect(margin, margin, w + 2 * margin, h + 2 * margin, 10, 10);
			g.setColor(Color.GRAY);
			g.drawRoundRect(margin, margin, w + 2 * margin, h + 2 * margin, 10, 10);
			g.setColor(Color.BLACK);
			g.drawString(s, 2 * margin, 2 * margin + h);
		}
		if (errorMessage != null) {
			Container c = this;
			// The error box is sized from the enclosing scroll pane; without one the method logs
			// and returns, which also skips the empty-table message below.
			while ((c != null) && !(c instanceof JScrollPane)) {
				c = c.getParent();
			}
			if (c == null) {
				Sitpm.getLogger().debug("WARNING: XTable not in JScrollPane!");
				return;
			}
			JScrollPane sp = (JScrollPane) c;
			// The box starts at one fifth of the pane width and is three fifths wide; text wraps
			// at that width minus 35 and the icon width, so a 1000-pixel pane and a 32-pixel icon
			// give a 600-wide box at x = 200 and 533-pixel lines.
			int m_width = sp.getWidth() * 3 / 5;
			int minh = errorIcon.getIconHeight() + 20;
			AttributedString styledText = new AttributedString(errorMessage);
			styledText.addAttribute(TextAttribute.FONT, Theme.get().getFont("Sit.DefaultFont"));
			AttributedCharacterIterator m_iterator = styledText.getIterator();
			int m_start = m_iterator.getBeginIndex();
			int m_end = m_iterator.getEndIndex();
			Graphics2D g2 = (Graphics2D) g;
			Sitpm.fixRendering(g);
			float y;
			// first pass measures the wrapped text height
			FontRenderContext frc = g2.getFontRenderContext();
			LineBreakMeasurer measurer = new LineBreakMeasurer(m_iterator, frc);
			measurer.setPosition(m_start);
			y = 0;
			// The first pass only measures: maxy ends as the offset of the top of the last line,
			// not the full text height.
			float maxy = 0;
			while (measurer.getPosition() < m_end) {
				TextLayout layout = measurer.nextLayout(m_width - 20 - errorIcon.getIconWidth() - 15);
				maxy = y;
				y += layout.getAscent();
				y += layout.getDescent() + layout.getLeading();
			}
			int h = 25 + (int) Math.ceil(maxy);
			int tos = 0;
			// The box is at least the icon height plus 20 tall; tos holds the extra height, and
			// half of it shifts the text down to keep it vertically centred.
			if (h < minh) {
				tos = minh - h;
				h = minh;
			}
			g.setColor(Color.WHITE);
			g.fillRoundRect(sp.getWidth() / 5, 25, sp.getWidth() * 3 / 5, h, 10, 10);
			g.setColor(Color.GRAY);
			g.drawRoundRect(sp.getWidth() / 5, 25, sp.getWidth() * 3 / 5, h, 10, 10);
			g.setColor(Color.BLACK);
			g.drawImage(errorIcon.getImage(), sp.getWidth() / 5 + 5, 25 + (h - errorIcon.getIconHeight()) / 2, null);
			// second pass draws each line of text
			measurer = new LineBreakMeasurer(m_iterator, frc);
			measurer.setPosition(m_start);
			y = 0;
			while (measurer.getPosition() < m_end) {
				TextLayout layout = measurer.nextLayout(m_width - 20 - errorIcon.getIconWidth() - 15);
				y += layout.getAscent();
				layout.draw(g2, sp.getWidth() / 5 + 5 + errorIcon.getIconWidth() + 15, y + 30 + tos / 2);
				y += layout.getDescent() + layout.getLeading();
			}
		} 
		// With no rows, a filtered table shows a fixed no-match message and an unfiltered one
		// shows emptyMessage if it was set.
		if (!waiting && (errorMessage == null)) {
			int rows;
			if (filtered) {
				rows = filterModel.getRowCount();
			} else {
				rows = model.getRowCount();
			}
			if (rows == 0) {
				String m = null;
				if (filtered) {
					m = "No rows match the filter criteria";
				} else if (emptyMessage != null) {
					m = emptyMessage;
				}
				if (m != null) {
					Graphics2D g2d = (Graphics2D) g;
					Sitpm.fixRendering(g);
					FontMetrics fm = g2d.getFontMetrics();
					int w = fm.charsWidth(m.toCharArray(), 0, m.length());
					int l = (getWidth() - w) / 2;
					g2d.drawString(m, l, Sitpm.scaleToFont(5) + fm.getHeight());
				}
			}
		}
	}

	/**
	 * The internal helper's listener records the wait state, hides the vertical scroll bar while
	 * waiting, refreshes the cursor and repaints.
	 */
	private void setupInternalWaitHelper(WaitHelper wh) {
		wh.addWaitHelperListener(new WaitHelperListener() {
			@Override
			public void waitStatusChanged(boolean w) {
				waiting = w;
				Container c = XTable.this;
				while ((c != null) && !(c instanceof JScrollPane)) {
					c = c.getParent();
				}
				if (c == null) {
					Sitpm.getLogger().debug("WARNING: XTable not in JScrollPane!");
					return;
				}
				JScrollPane sp = (JScrollPane) c;
				if (waiting) {
					sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
				} else {
					sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				}
				updateWait();
				repaint();
			}
		});
	}

	private WaitHelper parentWh = null;

	/**
	 * A parent helper's count is added to the internal one for the cursor only; its changes re-run
	 * updateWait on the Swing thread but do not set waiting.
	 */
	public void setWaitHelper(WaitHelper wh) {
		parentWh = wh;
		wh.addWaitHelperListener(new WaitHelperListener() {
			@Override
			public void waitStatusChanged(boolean w) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updateWait();
					}
				});
			}
		});
	}

	/**
	 * The cursor is a wait cursor while the summed count is positive: internal 1 and parent 2 give
	 * 3 and a wait cursor, internal 0 and parent -1 give -1 and the default cursor.
	 */
	private void updateWait() {
		if (!SwingUtilities.isEventDispatchThread()) {
			log.error("UpdateWait in XTable called outside swing thread",  new Exception());
		}
		int wc = waitHelper.getCount();
		if (wc < 0) {
			log.info("XTable: waitHelper becomes negative", new Exception());
		}
		log.info("XTable: waitHelper base count is: " + wc);
		if (parentWh != null) {
			if (parentWh.getCount() < 0) {
				log.info("Parent wait cursor became negative", new Exception());
			}
			wc += parentWh.getCount();
		}
		log.info("WaitHelper: total wait count = " + wc);
		log.info("WaitHelper: total wait count = " + wc);
		if (wc > 0) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Null removes the error overlay; any other text shows it on the next paint.
	 */
	public void setErrorMessage(final String erm) {
		errorMessage = erm;
		repaint();
	}

	/**
	 * Removes click, popup and selection actions only; hover actions stay.
	 */
	public void clearMouseAction() {
		mouseActions.clear();
	}

	/**
	 * WHEN_HOVERED with an XMouseAction is logged with a stack trace and not registered.
	 */
	public void addMouseAction(int when, int column, XMouseAction al) {
		if (when == WHEN_HOVERED) {
			Sitpm.getLogger().debug("XTable: addMouseAction with WHEN_HOVERED needs a XMouseHoverAction NOT a XMouseAction");
			new Exception().printStackTrace();
		} else {
			mouseActions.add(new MouseAction(when, column, al));
		}
	}

	/**
	 * Hover actions are registered only for WHEN_HOVERED; any other trigger is logged and dropped.
	 */
	public void addMouseAction(int when, int column, XMouseHoverAction al) {
		if (when == WHEN_HOVERED) {
			mouseMotionActions.add(new MouseAction(when, column, al));
		} else {
			Sitpm.getLogger().debug("XTable: addMouseAction needs a XMouseAction NOT a XMouseHoverAction");
			new Exception().printStackTrace();
		}
	}

	
	/**
	 * Sets up type-ahead filtering on column col; only the first call has any effect. Each
	 * accepted key narrows the visible rows to those whose text starts with the typed string.
	 */
	public void setKeyAutoSearch(int col) {
		if (keyAutoSearchActive) {
			return;
		}
		// Two seconds after the last accepted key keySearch is cleared; the filter is not rebuilt
		// here, so the next updateFilter call takes the quick-filter branch.
		timer = new Timer(2000, new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				timer.stop();
				keySearch = null;
			}
		});    
		timer.start();		
		keyAutoSearchActive = true; 
		autoFindCol = col;
		addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					return;
				}
				// Letters, '.', '-', '_' and space extend the search; each accepted key restarts
				// the timer, notifies listeners and refilters.
				if (Character.isAlphabetic(e.getKeyChar()) || (e.getKeyChar() == '.') || (e.getKeyChar() == '-') || (e.getKeyChar() == '_') || (e.getKeyChar() == ' ')) {
					if (keySearch == null) {
						keySearch = "";
					}
					keySearch += e.getKeyChar();
					// Marks a type-ahead in progress so Escape knows there is a search to clear.
					oneKeyFind = true;
					timer.restart();
					for (XKeyAutoSearchListener l : keyAutoSearchListeners) {
						l.notifySearch(keySearch);
					}
					updateFilter();
				} 
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Backspace drops the last character; removing the final one clears the search,
				// tells listeners null, consumes the key and unfilters.
				if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					if (keySearch == null) {
						return;
					}
					if (keySearch.length() >= 1) {
						keySearch = keySearch.substring(0, keySearch.length() - 1);
					}
					if (keySearch.length() > 0) {
						timer.restart();
						for (XKeyAutoSearchListener l : keyAutoSearchListeners) {
							l.notifySearch(keySearch);
						}
						updateFilter();
					} else {
						oneKeyFind = false;
						keySearch = null;
						for (XKeyAutoSearchListener l : keyAutoSearchListeners) {
							l.notifySearch(null);
						}
						e.consume();
						updateFilter();
					}
				} 
				// Escape clears the search only when a type-ahead is in progress, and then
				// consumes the key.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					if (!oneKeyFind) {
						return;
					}
					oneKeyFind = false;
					keySearch = null;
					for (XKeyAutoSearchListener l : keyAutoSearchListeners) {
						l.notifySearch(null);
					}
					e.consume();
					updateFilter();
				} 
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
	}

	/**
	 * Listeners receive the current search text after each change, or null when it is cleared.
	 */
	public void addKeyAutoSearchListener(XKeyAutoSearchListener l) {
		keyAutoSearchListeners.add(l);
	}

	Vector<XKeyAutoSearchListener> keyAutoSearchListeners = new Vector<XKeyAutoSearchListener>();

	/**
	 * Making the table ordered turns off header sorting on every column and makes setColumnSorting
	 * a no-op; passing false only resets the flag.
	 */
	public void setOrdered(boolean b) {
		if (!enableSort) {
			return;
		}
		ordered = b;
		if (ordered) {
			TableRowSorter s = (TableRowSorter) this.getRowSorter();
			for (int i = 0; i < this.getModel().getColumnCount(); i++) {
				s.setSortable(i, false);
			}
		}
	}

	/**
	 * While filtered, returns the underlying rows in filterMap order; otherwise 0 to n-1. Neither
	 * case applies the sorter's order.
	 */
	public int[] getVisibleRows() {
		if (filtered) {
			int[] x = new int[filterModel.getRowCount()];
			for (int i = 0; i < x.length; i++) {
				x[i] = filterMap.get(i);
			}
			return x;
		}
		else {
			int[] x = new int[model.getRowCount()];
			for (int i = 0; i < x.length; i++) {
				x[i] = i;
			}
			return x;
		}
	}

	/**
	 * Commits any edit in progress; with no active editor nothing happens.
	 */
	public void stopEditing() {
		TableCellEditor e = this.getCellEditor();
		if (e != null) {
			e.stopCellEditing();
		}
	}

	private String emptyMessage = null;

	/**
	 * Text painted when the unfiltered table has no rows and no wait or error is shown.
	 */
	public void setEmpyMessage(String mesg) {
		emptyMessage = mesg;
	}

	/**
	 * Raises the internal wait count; each call should be matched by a decrement.
	 */
	public void increment() {
		waitHelper.increment();		
	}
	
	public void decrement() {
		waitHelper.decrement();		
	}

	/**
	 * Steps the internal count back to 0 one change at a time, so listeners hear each step.
	 */
	public void zero() {
		while (waitHelper.getCount() > 0) {
			waitHelper.decrement();
		}
		while (waitHelper.getCount() < 0) {
			waitHelper.increment();
		}
	}

	private boolean ordered = false;
	
	public void updateButtons() { }

	@Override
	public FormState getFormState() {
		return formState;
	}

	@Override
	public String getFormName() {
		return "XTable";
	}

	/**
	 * Falls back to "XTable" when no name is set; the state listener in addedToForm reports
	 * changes under this name.
	 */
	@Override
	public String getName() {
		String n = super.getName();
		if (n == null) {
			return "XTable";
		}
		return n;
	}

	/**
	 * Row objects captured when the table joins a form; isTableModified compares the current rows
	 * with them.
	 */
	private ArrayList<Object> initState;
	private ImageIcon waitIcon = new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/wait.png"));
	private ImageIcon constructionIcon = new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/construction.png"));
	private ImageIcon yieldIcon = new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/yield.png"));
	private ImageIcon delayedIcon  = new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/delayed.png"));
	private ImageIcon futureIcon  = new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/future.png"));
	/**
	 * Gray icon variants built on first use by adjustForStyle and shared by every table.
	 */
	public static ImageIcon yieldGrayIcon = null;
	public static ImageIcon delayedGrayIcon = null;
	public static ImageIcon futureGrayIcon = null;
	/**
	 * Foregrounds for construction, yield and delayed styles (orange) and future styles (green).
	 */
	public static Color orange = new Color(201, 132, 32);
	public static Color green = new Color(0, 80, 0);
	public static final int FORMAT_BYTES = 1;
	public static final int FORMAT_PERCENT = 2;
	public static final int FORMAT_COMMAS = 3;
	/**
	 * Negative column indices passed to the model to ask for row-level data: the row's object and
	 * its tooltip.
	 */
	public static final int PSUDOCOLUMN_OBJECT = -1;
	public static final int PSUDOCOLUMN_TOOLTIP = -2;
	public static final int USER_PUSDOCOLUMN_MIN = 1000;
	/**
	 * Style bits combined with OR in the value getStyleAt returns; STYLE_NONE means plain black
	 * text.
	 */
	public static final int STYLE_NONE = 0x00;
	public static final int STYLE_ITALIC = 0x01;
	public static final int STYLE_DISABLED = 0x02;
	public static final int STYLE_ERROR = 0x04;
	public static final int STYLE_CONSTRUCTION = 0x08;
	public static final int STYLE_YIELD = 0x10;
	public static final int STYLE_STRIKETHROUGH = 0x20;
	public static final int STYLE_DELAYED = 0x40;
	public static final int STYLE_FUTURE = 0x80;
	public static final int STYLE_FUTURE_FOREGROUND = 0x100;
	private boolean keyAutoSearchActive = false;
	private HashMap<Integer, Integer> formats = new HashMap<Integer, Integer>();
	/**
	 * Column searched by type-ahead; -1 until setKeyAutoSearch sets it.
	 */
	public int autoFindCol = -1;
	private boolean oneKeyFind = true;
	/**
	 * Current type-ahead text; null means type-ahead is off, so updateFilter uses the quick
	 * filter.
	 */
	public String keySearch = null;
	private Timer timer;
	private WaitHelper waitHelper;

	@Override
	public void addedToForm(StateManagedForm form, FormState state) {
		Sitpm.getLogger().debug("XTable: added to form, collecting initial state...");
		initState = new ArrayList<Object>(model.getRowCount());
		for (int i = 0; i < model.getRowCount(); i++) {
			Object value = model.getValueAt(i, PSUDOCOLUMN_OBJECT);
			Sitpm.getLogger().debug("    row " + i + ": " + value);
			if (value == null) {
				Sitpm.getLogger().debug("XTable: state managed form requests that we save state but the PSUDOCOL OBJECT returns null!");
			}
			initState.add(value);
		}
		model.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// The form state is updated on the Swing thread after the model event has been
				// delivered.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						formState.changed(getName());
					}
				});
			}
		});
		formState.add("XTableModel", new StateModified() {
			@Override
			public boolean isModified() {
				return XTable.this.isTableModified();				
			}

			@Override
			public void changed(Object value) {
			}

			@Override
			public Object getInitialState() {
				return initState;
			}

			@Override
			public Object getObject() {
				return XTable.this;
			}

			@Override
			public void setIntialState(Object o) {
			}
		});
	}

	/**
	 * Modified when there is no snapshot, when the row count differs, or when any row object is
	 * not equal to the saved one, with two nulls counting as equal.
	 */
	protected boolean isTableModified() {
		Sitpm.getLogger().debug("XTable isTableModified:");
		if (initState == null) {
			Sitpm.getLogger().debug("XTable no initState!");
			return true;
		}
		if (model.getRowCount() != initState.size()) {
			return true;
		}
		for (int i = 0; i < model.getRowCount(); i++) {
			Object lhs = initState.get(i);
			Object rhs = model.getValueAt(i, PSUDOCOLUMN_OBJECT);
			Sitpm.getLogger().debug("XTable comparing: " + lhs + " AND " + rhs);
			if (lhs == null ? rhs != null : !lhs.equals(rhs)) {
				Sitpm.getLogger().debug("Compare failed");
				return true;
			}
		}
		Sitpm.getLogger().debug("XTable all rows compare OK.  Not modified.");
		return false;
	}
}
