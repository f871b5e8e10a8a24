/*
 * Shows the variables a run had, sorted by name, in a two-column table whose values can be edited,
 * and turns them into the variable map of a restart. The constructor copies each variable's name
 * and text into two lists that run side by side, and the table model reads and writes those lists
 * directly, so an edit changes the values list at once. go blocks while the modal dialog is shown,
 * and builds the map through getVarMap only when Restart was pressed. Cancel or closing the window
 * makes go return null.
 */
package com.dallara.sitpm.graph.logview;

import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.wf.config.TriggerVarMap;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Before a run is restarted from a task: the variables the run had at that point, whose values the
 * user may change. OK gives them as the variables of the restart (each a template variable holding
 * its value); Cancel stops the restart.
 */
public class RestartVariableDialog extends JDialog {

	/**
	 * Index i of names and index i of values belong to the same variable, and row i of the table
	 * shows that index; only values changes after construction.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	/**
	 * Only the Restart button sets this. Cancel or the window's close button leaves it false, so
	 * go returns null.
	 */
	private boolean okPressed = false;

	private RestartVariableDialog(Frame parent, Attributes vars) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		String[] n = vars.getAttributeNames();
		// Sorting fixes the row order: attributes named b and a appear as rows a, then b.
		Arrays.sort(n);
		for (String s : n) {
			names.add(s);
			values.add(valueOf(vars.getAttribute(s)));
		}
		// The buttons are created in initComponents, so it must run before attach receives them.
		initComponents();
		SitWindowAdapter.attach(this, "Restart Variables", null, new Dimension(450, 300), jButtonOk, jButtonCancel,
				jButtonHelp);
	}

	/**
	 * The variable's value as text; values that are not strings show as their text form.
	 */
	static String valueOf(Any a) {
		// Both a missing value and a null Any become an empty string, which is then passed as that
		// variable's value on restart.
		if (a == null || a.isNull()) {
			return "";
		}
		try {
			// getString may throw for a value that is not a string; the toString text is shown
			// instead.
			return a.getString();
		} catch (Exception ex) {
			return a.toString();
		}
	}

	/**
	 * Shows the variables; returns the map to restart with, or null when the user cancelled.
	 */
	public static TriggerVarMap go(Frame parent, Attributes vars) {
		RestartVariableDialog d = new RestartVariableDialog(parent, vars);
		// The dialog is application modal, so this call returns only after Restart, Cancel or
		// closing.
		d.setVisible(true);
		if (!d.okPressed) {
			return null;
		}
		return d.getVarMap();
	}

	TriggerVarMap getVarMap() {
		TriggerVarMap m = new TriggerVarMap();
		for (int i = 0; i < names.size(); i++) {
			// Each entry pairs the name and the possibly edited value at the same index, so an
			// edit reaches the map under its own variable's name.
			m.getList().add(new TriggerVarMap.TriggerVarEntry(names.get(i), 1, values.get(i), null));
		}
		return m;
	}

	private void initComponents() {
		JLabel jLabel1 = new JLabel();
		JScrollPane jScrollPane1 = new JScrollPane();
		jTable1 = new JTable();
		XSeparator xSeparator1 = new XSeparator();
		JPanel jPanelButtons = new JPanel();
		jButtonHelp = new JButton();
		jButtonCancel = new JButton();
		jButtonOk = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		jLabel1.setText("The run restarts with these variables. Change a value to restart with it.");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(10, 10, 5, 10);
		getContentPane().add(jLabel1, c);

		jTable1.setName("variables");
		// This ends editing when the table loses focus, so text typed into a cell is committed to
		// values even if the user moves elsewhere first.
		jTable1.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		jTable1.setModel(new AbstractTableModel() {
			public int getRowCount() {
				return names.size();
			}

			public int getColumnCount() {
				return 2;
			}

			@Override
			public String getColumnName(int column) {
				return column == 0 ? "Variable" : "Value";
			}

			public Object getValueAt(int row, int column) {
				return column == 0 ? names.get(row) : values.get(row);
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}

			@Override
			public void setValueAt(Object value, int row, int column) {
				// Only column 1 can be edited, so the column is not checked here; a null value is
				// stored as an empty string.
				values.set(row, value == null ? "" : value.toString());
			}
		});
		jScrollPane1.setViewportView(jTable1);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(0, 10, 5, 10);
		getContentPane().add(jScrollPane1, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(xSeparator1, c);

		jPanelButtons.setLayout(new GridBagLayout());
		jButtonHelp.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/help.png")));
		jButtonHelp.setBorderPainted(false);
		jButtonHelp.setContentAreaFilled(false);
		jButtonHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				Sitpm.launchHelp("wf-restart");
			}
		});
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		jPanelButtons.add(jButtonHelp, c);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		jPanelButtons.add(new JPanel(), c);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
				dispose();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.insets = new Insets(0, 5, 0, 5);
		jPanelButtons.add(jButtonCancel, c);

		jButtonOk.setText("Restart");
		jButtonOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Text still in an open cell editor has not reached values yet. Stopping the edit
				// commits it through setValueAt before go builds the map.
				if (jTable1.isEditing()) {
					jTable1.getCellEditor().stopCellEditing();
				}
				okPressed = true;
				setVisible(false);
				dispose();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 0;
		jPanelButtons.add(jButtonOk, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 5, 5, 5);
		getContentPane().add(jPanelButtons, c);

		pack();
	}

	// Variables declaration
	private JButton jButtonCancel;
	private JButton jButtonHelp;
	private JButton jButtonOk;
	JTable jTable1;
	// End of variables declaration
}
