package com.dallara.sitpm.alert;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.common.XMouseAction;
import com.dallara.sitpm.common.XOperationStatus;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.common.XTableModel;
import com.dallara.sitpm.dashboard.Dashboard;
import com.dallara.sitpm.dashboard.GadgetComponent;
import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.sitpm.alert.filter.FilterEditorPanel;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.alert.Alert;
import com.dallara.situate.alert.AlertListener;
import com.dallara.situate.alert.filter.Filter;
import com.dallara.situate.dashboard.Gadget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The live alerts of a domain as a table: one row per alert, or per collection where more than
 * three alerts share an asset or item (AlertView decides). It is shown in the domain's "Alerts"
 * output tab, as a dashboard gadget, and inside a collection's detail view, where it lists the
 * collection's members only. A filter chosen by the user hides the rows it doesn't pass; a double
 * click opens a row's detail view.
 */
public class AlertGadgetComponent extends GadgetComponent
{
	private static final Log log = LogFactory.getLog(AlertGadgetComponent.class);

	private static final ImageIcon infoIcon = SitpmUtils.buildIcon("alert-info-small");
	private static final ImageIcon warningIcon = SitpmUtils.buildIcon("alert-warning-small");
	private static final ImageIcon errorIcon = SitpmUtils.buildIcon("alert-error-small");

	private static final String[] columns = { " ", "Date", "Asset", "Item", "Message" };

	private Node baseNode;
	private AlertModel model;

	/**
	 * Set for the domain tab and the dashboard gadget; null inside a collection's detail view,
	 * which is fed through getAlertListener instead.
	 */
	private AlertView alertView = null;

	/**
	 * Every alert or collection the view shows, before the filter.
	 */
	private final ArrayList<AbstractAlert> shown = new ArrayList<AbstractAlert>();

	/**
	 * The rows of the table: the shown alerts the filter passes.
	 */
	final ArrayList<AbstractAlert> rows = new ArrayList<AbstractAlert>();

	/**
	 * Null shows every alert.
	 */
	private Filter filter = null;

	private int state = AlertModel.STATE_DISCONNECTED;

	private boolean inited = false;

	private volatile boolean stopped = false;

	private final AlertTableModel tableModel = new AlertTableModel();

	private final AlertListener alertListener = new CollectedAlertListener();

	/**
	 * The "Alerts" output tab of a domain.
	 */
	public AlertGadgetComponent(Node baseNode)
	{
		super(null, null);
		this.baseNode = baseNode;
		this.model = baseNode.getAlertModel();
		initComponents();
		start();
	}

	/**
	 * The alert gadget of a dashboard; it shows the alerts of the dashboard's domain.
	 */
	public AlertGadgetComponent(Dashboard dashboard, Gadget gadget)
	{
		super(dashboard, gadget);
		this.baseNode = dashboard.getBaseNode();
		this.model = baseNode.getAlertModel();
		initComponents();
		start();
	}

	/**
	 * The members of one collection, for its detail view. The collection feeds them through
	 * getAlertListener.
	 */
	public AlertGadgetComponent(Node baseNode, AlertModel model, AlertCollection alert)
	{
		super(null, null);
		this.baseNode = baseNode;
		this.model = model;
		initComponents();
		jLabelState.setText(alert.getAsset() != null && !"...".equals(alert.getAsset()) ? "Asset: " + alert.getAsset() : "Item: " + alert.getItem());
	}

	/**
	 * Connects the view to the model. AlertView hands each change to the Swing thread and waits
	 * for it, so it must be registered from a pool thread: the model replays its alerts on the
	 * registering thread.
	 */
	private void start()
	{
		if (model == null)
		{
			jLabelState.setText("No alerts: the alert model is not available");
			return;
		}
		alertView = new AlertView(this, baseNode)
		{
			public void insertVisible(AbstractAlert alert)
			{
				shown.add(alert);
				refilter();
			}

			public void removeVisible(AbstractAlert alert)
			{
				shown.remove(alert);
				refilter();
			}

			public void updateVisible(AbstractAlert alert)
			{
				refilter();
			}

			public void stateChanged(final int newState)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						state = newState;
						updateStateLabel();
					}
				});
			}
		};
		final AlertView v = alertView;
		ThreadPool.queueWork(new Runnable()
		{
			public void run()
			{
				model.addAlertModelListener(v);
				if (stopped)
				{
					model.removeAlertModelListener(v);
				}
			}
		});
	}

	/**
	 * Disconnects the view from the model.
	 */
	public void stop()
	{
		stopped = true;
		if (alertView != null && model != null)
		{
			model.removeAlertModelListener(alertView);
		}
	}

	/**
	 * Feeds the rows of a collection's detail view: alertUpdated adds or replaces the alert with
	 * that guid, alertDestroyed removes it.
	 */
	public AlertListener getAlertListener()
	{
		return alertListener;
	}

	/**
	 * Redraws the rows; a collection calls it when its members, level or date change.
	 */
	public void update()
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			refilter();
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					refilter();
				}
			});
		}
	}

	/**
	 * Shows only the alerts the filter passes; null shows all.
	 */
	public void setFilter(Filter filter)
	{
		this.filter = filter;
		refilter();
	}

	/**
	 * A collection passes when one of its members does.
	 */
	boolean passes(AbstractAlert a)
	{
		if (filter == null)
		{
			return true;
		}
		if (a instanceof CollectableAlert)
		{
			return filter.passes(((CollectableAlert) a).getAlert());
		}
		if (a instanceof AlertCollection)
		{
			for (CollectableAlert ca : ((AlertCollection) a).getCollected())
			{
				if (filter.passes(ca.getAlert()))
				{
					return true;
				}
			}
			return false;
		}
		return true;
	}

	private void refilter()
	{
		rows.clear();
		for (AbstractAlert a : shown)
		{
			if (passes(a))
			{
				rows.add(a);
			}
		}
		tableModel.fireTableModelEvent(new TableModelEvent(tableModel));
		updateStateLabel();
	}

	private void updateStateLabel()
	{
		if (alertView == null)
		{
			return;
		}
		String s;
		switch (state)
		{
			case AlertModel.STATE_SYNCED:
				s = "";
				break;
			case AlertModel.STATE_CONNECTED:
				s = "Synchronizing ...";
				break;
			default:
				s = "Not connected";
				break;
		}
		if (filter != null)
		{
			s = (s.length() > 0 ? s + "  " : "") + "Filter: " + filter.getStringRepresentation();
		}
		jLabelState.setText(s);
	}

	/**
	 * The row object under the selection, or null.
	 */
	AbstractAlert getSelectedAlert()
	{
		int r = table.getSortSelectedRow();
		if (r < 0 || r >= rows.size())
		{
			return null;
		}
		return rows.get(r);
	}

	/**
	 * A collection opens the list of its members, a single alert its details. Either is marked
	 * read.
	 */
	public void openDetailView(AbstractAlert a)
	{
		if (a == null)
		{
			return;
		}
		a.setRead(true);
		tableModel.fireTableModelEvent(new TableModelEvent(tableModel));
		if (a instanceof AlertCollection)
		{
			((AlertCollection) a).openDetailView(model);
		}
		else
		{
			CollectableAlertDetailView.show(Sitpm.getFrame(), model, a);
		}
	}

	/**
	 * Deletes the selected events; alerts that are not events stay until the server closes them.
	 */
	void deleteSelected()
	{
		ArrayList<String> guids = new ArrayList<String>();
		int[] sel = table.getSortSelectedRows();
		for (int r : sel)
		{
			if (r < rows.size() && rows.get(r).isEvent())
			{
				guids.add(rows.get(r).getGuid());
			}
		}
		if (guids.size() > 0)
		{
			model.uiDelete(guids);
		}
	}

	/**
	 * Edits the filter in a dialog; OK applies it.
	 */
	public void editFilter()
	{
		final JDialog d = new JDialog(Sitpm.getFrame(), "Alert Filter", true);
		final FilterEditorPanel p = new FilterEditorPanel(model);
		final boolean[] ok = new boolean[] { false };
		JButton jButtonOk = new JButton("OK");
		JButton jButtonCancel = new JButton("Cancel");
		JButton jButtonClear = new JButton("Show All");
		JButton jButtonHelp = new JButton(SitpmUtils.buildIcon("help"));
		jButtonHelp.setBorderPainted(false);
		jButtonHelp.setContentAreaFilled(false);
		jButtonOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok[0] = true;
				d.setVisible(false);
			}
		});
		jButtonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				d.setVisible(false);
			}
		});
		jButtonClear.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setFilter(null);
				d.setVisible(false);
			}
		});
		jButtonHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Sitpm.launchHelp("alert-filter");
			}
		});
		d.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		d.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(5, 5, 5, 5);
		d.getContentPane().add(p, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(0, 5, 0, 5);
		d.getContentPane().add(new XSeparator(), c);
		JPanel buttons = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		buttons.add(jButtonHelp, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.insets = new Insets(0, 0, 0, 5);
		buttons.add(jButtonClear, c);
		c = new GridBagConstraints();
		c.gridx = 2;
		c.insets = new Insets(0, 0, 0, 5);
		buttons.add(jButtonCancel, c);
		c = new GridBagConstraints();
		c.gridx = 3;
		buttons.add(jButtonOk, c);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(5, 5, 5, 5);
		d.getContentPane().add(buttons, c);
		// A copy is edited, so Cancel leaves the current filter as it was.
		p.setFilter(filter == null ? null : (Filter) filter.clone());
		SitWindowAdapter.attach(d, "Alert Filter", null, new Dimension(800, 450), jButtonOk, jButtonCancel, jButtonHelp);
		d.setLocationRelativeTo(Sitpm.fixLocation(Sitpm.getFrame()));
		d.setVisible(true);
		if (ok[0])
		{
			setFilter(p.getFilter());
		}
		d.dispose();
	}

	void popup(MouseEvent ev)
	{
		final AbstractAlert a = getSelectedAlert();
		JPopupMenu m = new JPopupMenu();
		JMenuItem i = new JMenuItem("Details ...");
		i.setEnabled(a != null);
		i.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				openDetailView(a);
			}
		});
		m.add(i);
		i = new JMenuItem("Mark as Read");
		i.setEnabled(a != null && !a.isRead());
		i.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				a.setRead(true);
				tableModel.fireTableModelEvent(new TableModelEvent(tableModel));
			}
		});
		m.add(i);
		m.addSeparator();
		i = new JMenuItem("Delete");
		i.setEnabled(a != null && a.isEvent());
		i.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				deleteSelected();
			}
		});
		m.add(i);
		i = new JMenuItem("Delete All Events");
		i.setEnabled(model != null);
		i.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				model.uiDeleteAll();
			}
		});
		m.add(i);
		m.addSeparator();
		i = new JMenuItem("Filter ...");
		i.setEnabled(model != null);
		i.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editFilter();
			}
		});
		m.add(i);
		m.show(table, ev.getX(), ev.getY());
	}

	/**
	 * The layout is fixed once built: hosts that reset it would pile up the parts.
	 */
	public void setLayout(LayoutManager mgr)
	{
		if (inited)
		{
			return;
		}
		super.setLayout(mgr);
	}

	static ImageIcon levelIcon(int level)
	{
		switch (level)
		{
			case Alert.LEVEL_INFO:
				return infoIcon;
			case Alert.LEVEL_WARNING:
				return warningIcon;
			default:
				return errorIcon;
		}
	}

	/**
	 * The rows; column -1 gives the row object, -2 its tooltip (the long message).
	 */
	class AlertTableModel implements XTableModel
	{
		public int getRowCount()
		{
			return rows.size();
		}

		public int getColumnCount()
		{
			return columns.length;
		}

		public String getColumnName(int columnIndex)
		{
			return columns[columnIndex];
		}

		public Class<?> getColumnClass(int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					return ImageIcon.class;
				case 1:
					return Date.class;
				default:
					return String.class;
			}
		}

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			if (rowIndex >= rows.size())
			{
				return "";
			}
			AbstractAlert a = rows.get(rowIndex);
			switch (columnIndex)
			{
				case XTable.PSUDOCOLUMN_OBJECT:
					return a;
				case XTable.PSUDOCOLUMN_TOOLTIP:
					return a.isCollection() ? null : a.getLongMessage();
				case 0:
					return levelIcon(a.getAlertLevel());
				case 1:
					return a.getDate();
				case 2:
					return a.getAsset();
				case 3:
					return a.getItem();
				case 4:
					return a.getShortMessage();
			}
			return "";
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
		}

		/**
		 * Unread alerts show in italics.
		 */
		public int getStyleAt(int row, int column)
		{
			if (row < rows.size() && !rows.get(row).isRead())
			{
				return XTable.STYLE_ITALIC;
			}
			return XTable.STYLE_NONE;
		}

		public XOperationStatus[] getOperationStatus(int row, int column)
		{
			return null;
		}

		public void addTableModelListener(TableModelListener l)
		{
			tml.add(l);
		}

		public void removeTableModelListener(TableModelListener l)
		{
			tml.remove(l);
		}

		public void fireTableModelEvent(TableModelEvent e)
		{
			for (TableModelListener l : tml)
			{
				l.tableChanged(e);
			}
		}

		private final Vector<TableModelListener> tml = new Vector<TableModelListener>();
	}

	/**
	 * Keeps the rows of a collection's detail view; each alert is wrapped so it can be shown and
	 * opened like the rows of the main view.
	 */
	class CollectedAlertListener implements AlertListener
	{
		public void alertUpdated(final Alert alert)
		{
			run(new Runnable()
			{
				public void run()
				{
					for (int i = 0; i < shown.size(); i++)
					{
						AbstractAlert a = shown.get(i);
						if (a instanceof CollectableAlert && a.getGuid().equals(alert.getGuid()))
						{
							((CollectableAlert) a).replaceAlert(alert);
							refilter();
							return;
						}
					}
					shown.add(new CollectableAlert(alert));
					refilter();
				}
			});
		}

		public void alertDestroyed(final String guid)
		{
			run(new Runnable()
			{
				public void run()
				{
					for (int i = 0; i < shown.size(); i++)
					{
						if (shown.get(i).getGuid().equals(guid))
						{
							shown.remove(i);
							refilter();
							return;
						}
					}
				}
			});
		}

		public void onAlertListenerConnected()
		{
		}

		public void onAlertListenerDisconnected()
		{
		}

		public void onStartSync()
		{
		}

		public void onEndSync()
		{
		}

		private void run(Runnable r)
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				r.run();
			}
			else
			{
				SwingUtilities.invokeLater(r);
			}
		}
	}

	private void initComponents()
	{
		jPanelTop = new JPanel();
		jLabelState = new JLabel();
		jButtonFilter = new JButton();
		jScrollPane1 = new JScrollPane();
		table = new XTable();

		setLayout(new BorderLayout());

		jPanelTop.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
		jButtonFilter.setText("Filter ...");
		jButtonFilter.setEnabled(model != null);
		jButtonFilter.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editFilter();
			}
		});
		jPanelTop.add(jButtonFilter);
		jPanelTop.add(jLabelState);
		add(jPanelTop, BorderLayout.NORTH);

		table.setModel(tableModel);
		table.setKey("alert-gadget");
		table.setColumnSizing(0, 18, 18, 18, false);
		table.setColumnSizing(1, 80, 500, 140, true);
		table.setColumnSizing(2, 50, 500, 100, true);
		table.setColumnSizing(3, 50, 500, 100, true);
		table.setColumnSizing(4, 100, 5000, 400, true);
		table.setDateFormat(1, SitpmUtils.getPrefTimeFormattedDateAndTime());
		table.setColumnSorting(1, false);
		table.addMouseAction(XTable.WHEN_DOUBLE_CLICKED, XTable.ALL_COLUMNS, new XMouseAction()
		{
			public void actionPerformed(MouseEvent evt)
			{
				openDetailView(getSelectedAlert());
			}
		});
		table.addMouseAction(XTable.WHEN_POPUP_TRIGGER, XTable.ALL_COLUMNS, new XMouseAction()
		{
			public void actionPerformed(MouseEvent evt)
			{
				popup(evt);
			}
		});
		jScrollPane1.setViewportView(table);
		add(jScrollPane1, BorderLayout.CENTER);

		inited = true;
	}

	private JButton jButtonFilter;
	private JLabel jLabelState;
	private JPanel jPanelTop;
	private JScrollPane jScrollPane1;
	private XTable table;
}
