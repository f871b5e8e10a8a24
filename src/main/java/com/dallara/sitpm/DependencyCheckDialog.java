package com.dallara.sitpm;

import com.dallara.sitpm.common.XSeparator;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.SitWindowAdapter;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.Dependency;
import com.dallara.wf.DependencyQuery;
import com.dallara.wf.DependencyQueryModelEvent;
import com.dallara.wf.DependencyQueryRunnable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Checks which workflows use an object before it is deleted or changed. The server answers
 * findDependencies on /workflow:; when it finds uses, this dialog lists them and the user either
 * continues or cancels. The outcome is a DependencyQueryModelEvent.
 */
public class DependencyCheckDialog extends JDialog {

	private static final Log log = LogFactory.getLog(DependencyCheckDialog.class);

	private static final int QUERY_TIMEOUT = 30000;

	private final Dependency[] dependencies;
	private boolean cancelled = true;

	private DependencyCheckDialog(Window parent, DependencyQuery q, Dependency[] dependencies) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.dependencies = dependencies;
		initComponents();
		jLabelText.setText("<html>" + dependencies.length + " use(s) of \"" + q.getName()
				+ "\" were found in workflows. Continue anyway?</html>");
		SitWindowAdapter.attach(this, "Dependencies", null, new Dimension(520, 300), jButtonContinue, jButtonCancel,
				null, jButtonCancel);
	}

	/**
	 * Asks the server for the uses of the object. Blocks; not for the Swing thread.
	 */
	static Dependency[] findDependencies(Node node, DependencyQuery q) throws Exception {
		DirName dn = DirName.createFromString("/workflow:");
		Object o = node.getDirectory().executeWait(dn, "findDependencies", new Object[] { q }, QUERY_TIMEOUT);
		return (Dependency[]) o;
	}

	/**
	 * Shows the uses found and waits for the user's answer. Must run on the Swing thread.
	 */
	static DependencyQueryModelEvent ask(Component parent, DependencyQuery q, Dependency[] deps) {
		if (deps == null || deps.length == 0) {
			return new DependencyQueryModelEvent(q, deps, false);
		}
		Window w = null;
		if (parent instanceof Window) {
			w = (Window) parent;
		} else if (parent != null) {
			w = SwingUtilities.getWindowAncestor(parent);
		}
		if (w == null) {
			w = Sitpm.getFrame();
		}
		DependencyCheckDialog d = new DependencyCheckDialog(w, q, deps);
		d.setVisible(true);
		return new DependencyQueryModelEvent(q, deps, d.cancelled);
	}

	/**
	 * Runs the check on the calling thread (which must not be the Swing thread) and shows the
	 * dialog on the Swing thread if the object is in use. A check that fails is logged and counts
	 * as finding nothing.
	 */
	public static DependencyQueryModelEvent checkDependencies(final Component parent, Node node,
			final DependencyQuery q) {
		Dependency[] deps = null;
		try {
			deps = findDependencies(node, q);
		} catch (Exception ex) {
			log.warn("Unable to check the dependencies of " + q, ex);
		}
		if (deps == null || deps.length == 0) {
			return new DependencyQueryModelEvent(q, deps, false);
		}
		final Dependency[] found = deps;
		final DependencyQueryModelEvent[] result = new DependencyQueryModelEvent[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					result[0] = ask(parent, q, found);
				}
			});
		} catch (Exception ex) {
			log.error("Unable to show the dependencies of " + q, ex);
			return new DependencyQueryModelEvent(q, found, true);
		}
		return result[0];
	}

	/**
	 * For callers on the Swing thread: the check runs on the thread pool, the dialog (if the object
	 * is in use) and then the runnable run on the Swing thread, the runnable holding the outcome.
	 */
	public static void checkDependenciesFromSwingThread(final Frame parent, final Node node,
			final DependencyQuery q, final DependencyQueryRunnable runnable) {
		ThreadPool.queueWork(new Runnable() {
			public void run() {
				Dependency[] deps = null;
				try {
					deps = findDependencies(node, q);
				} catch (Exception ex) {
					log.warn("Unable to check the dependencies of " + q, ex);
				}
				final Dependency[] found = deps;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						runnable.setDependencyQueryModelEvent(ask(parent, q, found));
						runnable.run();
					}
				});
			}
		});
	}

	private void initComponents() {
		jLabelText = new JLabel();
		JScrollPane jScrollPane1 = new JScrollPane();
		jTable1 = new JTable();
		XSeparator xSeparator1 = new XSeparator();
		JPanel jPanelButtons = new JPanel();
		jButtonCancel = new JButton();
		jButtonContinue = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		jLabelText.setIcon(new ImageIcon(getClass().getResource("/com/dallara/sitpm/images/warning-large.png")));
		jLabelText.setIconTextGap(15);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1.0;
		c.insets = new Insets(10, 10, 5, 10);
		getContentPane().add(jLabelText, c);

		jTable1.setName("dependencies");
		jTable1.setModel(new AbstractTableModel() {
			public int getRowCount() {
				return dependencies.length;
			}

			public int getColumnCount() {
				return 3;
			}

			@Override
			public String getColumnName(int column) {
				switch (column) {
				case 0:
					return "Workflow";
				case 1:
					return "Used In";
				default:
					return "Use";
				}
			}

			public Object getValueAt(int row, int column) {
				Dependency d = dependencies[row];
				switch (column) {
				case 0:
					return d.getWorkflowName();
				case 1:
					return d.getWhere() == null ? "<workflow>" : d.getWhere();
				default:
					return d.getDescription();
				}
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
		c.weightx = 1.0;
		c.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(xSeparator1, c);

		jPanelButtons.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		jPanelButtons.add(new JPanel(), c);

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelled = true;
				setVisible(false);
				dispose();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets(0, 5, 0, 5);
		jPanelButtons.add(jButtonCancel, c);

		jButtonContinue.setText("Continue");
		jButtonContinue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelled = false;
				setVisible(false);
				dispose();
			}
		});
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		jPanelButtons.add(jButtonContinue, c);

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(0, 5, 5, 5);
		getContentPane().add(jPanelButtons, c);

		pack();
	}

	// Variables declaration
	private JButton jButtonCancel;
	private JButton jButtonContinue;
	private JLabel jLabelText;
	private JTable jTable1;
	// End of variables declaration
}
