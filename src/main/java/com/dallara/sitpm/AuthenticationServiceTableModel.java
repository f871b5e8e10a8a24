package com.dallara.sitpm;

import com.dallara.situate.AnnotatedString;
import com.dallara.situate.dommgr.AuthenticationServiceData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The authentication services shown on the Authentication tab of the domain security dialog. Rows
 * are the services in the order they were added. Services are matched by name (the equality of
 * AuthenticationServiceData), so adding a service whose name is already listed replaces that row.
 * Pool threads fill the list while the dialog loads, so every access holds the list's lock. The
 * registered listeners hear of every change on the event thread.
 */
public class AuthenticationServiceTableModel implements TableModel {

	private final List<AuthenticationServiceData> services = new ArrayList<AuthenticationServiceData>();
	private final Vector<TableModelListener> listeners = new Vector<TableModelListener>();

	/**
	 * Appends the service, or replaces the listed service of the same name in its row.
	 */
	public void addAuthenticationService(AuthenticationServiceData service) {
		synchronized (services) {
			int ix = services.indexOf(service);
			if (ix >= 0) {
				services.set(ix, service);
			} else {
				services.add(service);
			}
		}
		fireTableChanged();
	}

	/**
	 * Removes the listed service with the same name; a service not listed is ignored.
	 */
	public void removeAuthenticationService(AuthenticationServiceData service) {
		synchronized (services) {
			services.remove(service);
		}
		fireTableChanged();
	}

	/**
	 * The service in the given row, or null for a row outside the list (e.g. -1 for no selection).
	 */
	public AuthenticationServiceData getAuthenticationService(int row) {
		synchronized (services) {
			if (row < 0 || row >= services.size()) {
				return null;
			}
			return services.get(row);
		}
	}

	/**
	 * Replaces the service in the given row, keeping the row's place.
	 */
	public void setAuthenticationService(AuthenticationServiceData service, int row) {
		synchronized (services) {
			if (row >= 0 && row < services.size()) {
				services.set(row, service);
			}
		}
		fireTableChanged();
	}

	/**
	 * A copy of the listed services, in row order.
	 */
	public List<AuthenticationServiceData> getAuthenticationServices() {
		synchronized (services) {
			return new ArrayList<AuthenticationServiceData>(services);
		}
	}

	public int getRowCount() {
		synchronized (services) {
			return services.size();
		}
	}

	public int getColumnCount() {
		return 3;
	}

	public String getColumnName(int columnIndex) {
		if (columnIndex == 0) {
			return "Authentication Service";
		} else if (columnIndex == 1) {
			return "Description";
		} else {
			return "Access Through";
		}
	}

	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * The asset column shows the asset's name when the stored value carries it as a hint
	 * ("@{name}id"), else the stored value.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		AuthenticationServiceData s = getAuthenticationService(rowIndex);
		if (s == null) {
			return null;
		}
		if (columnIndex == 0) {
			return s.getName();
		} else if (columnIndex == 1) {
			return s.getDescription();
		} else {
			AnnotatedString as = new AnnotatedString();
			try {
				as.setString(s.getAssetName());
			} catch (Exception ex) {
				return s.getAssetName();
			}
			if (as.getHint(0) != null) {
				return as.getHint(0);
			}
			return as.getValue();
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	/**
	 * Tells the listeners that the rows have changed; from another thread, later on the event thread.
	 */
	private void fireTableChanged() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireTableChanged();
				}
			});
			return;
		}
		TableModelEvent e = new TableModelEvent(this);
		for (TableModelListener l : listeners) {
			l.tableChanged(e);
		}
	}
}
