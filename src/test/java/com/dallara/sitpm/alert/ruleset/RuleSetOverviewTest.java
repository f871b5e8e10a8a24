/*
 * Tests the monitoring rule sets view of the running console against its directory. start stores
 * one rule set with one rule through setRuleSet, inserts a Monitoring node into the domain and
 * keeps its Rules child. Each test opens the view through the click-edit action, finds its tables
 * by what their model or first row holds, and waits until they reflect a change, reading them only
 * on the event thread. Rule sets are added, reapplied and removed through executeWait on the rule
 * directory entry. Some changes are reported straight to the rule change helper to drive the
 * view's delete and modify handling.
 */
package com.dallara.sitpm.alert.ruleset;

import static com.dallara.sitpm.LiveConsole.action;
import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.alert.ruleset.renderer.MonitoringRuleRenderer;
import com.dallara.sitpm.alert.ruleset.renderer.MonitoringRuleSetNameRenderer;
import com.dallara.sitpm.alert.ruleset.renderer.MonitoringRuleSetRenderer;
import com.dallara.sitpm.date.FormattedDate;
import com.dallara.sitpm.tree.MonitoringNode;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.alert.Rule;
import com.dallara.situate.alert.RuleSet;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitoring rule sets overview opened from the Rules node under Monitoring: the rule
 * sets of the domain listed, and the rules of the selected one.
 */
public class RuleSetOverviewTest {

	/**
	 * Set in start and shared by all tests; rules is the node whose click-edit action opens the
	 * view.
	 */
	static Node domain;
	static Node rules;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		// The stored set has class asset and one rule whose params hold percent 90, which is why
		// the parameter table later shows one row.
		RuleSet rs = new RuleSet("asset", "XonaServer", 1);
		ArrayList<Rule> l = new ArrayList<Rule>();
		Rule rule = new Rule("r1", "FileSystem", "Root disk", "Alert when / is 90% full");
		rule.getParams().setAttribute("percent", 90);
		l.add(rule);
		rs.setRules(l);
		// The set is stored before the node is inserted, so the view's first listing can include
		// it.
		domain.getDirectory().executeWait(DirName.createFromString("/rule:"), "setRuleSet", new Object[] { "asset", "XonaServer", rs }, 10000);
		// The Monitoring node is inserted on the event thread through the directory model, after
		// which child finds Monitoring and its Rules node.
		onEdt(new Runnable() {
			public void run() {
				Vector<Node> v = new Vector<Node>();
				v.add(new MonitoringNode());
				domain.getDirectoryModel().insert(domain, v);
			}
		});
		rules = child(child(domain, "Monitoring"), "Rules");
	}

	/**
	 * Collects every JTable in c's component tree depth-first, c itself included, in the order the
	 * containers list their children.
	 */
	static List<JTable> tables(Component c) {
		List<JTable> l = new ArrayList<JTable>();
		if (c instanceof JTable) {
			l.add((JTable) c);
		}
		if (c instanceof java.awt.Container) {
			for (Component x : ((java.awt.Container) c).getComponents()) {
				l.addAll(tables(x));
			}
		}
		return l;
	}

	@Test
	public void theOverviewListsTheRuleSetsAndTheRulesOfOne() throws Exception {
		// click-edit must be enabled on Rules before it is triggered.
		assertTrue(LiveConsole.enabled(rules, "click-edit"));
		action(rules, "click-edit");
		final MonitoringRuleSetView v = waitFor("the rule set view", LiveConsole.WAIT, new Callable<MonitoringRuleSetView>() {
			public MonitoringRuleSetView call() {
				return (MonitoringRuleSetView) rules.getEditor();
			}
		});
		// The rule set table is the one whose first row holds a RuleSetEntry, and the wait lasts
		// until such a row appears.
		final JTable sets = waitFor("the rule set listed", LiveConsole.WAIT, new Callable<JTable>() {
			public JTable call() throws Exception {
				return onEdt(new Callable<JTable>() {
					public JTable call() {
						for (JTable t : tables(v)) {
							if (t.getRowCount() > 0 && t.getValueAt(0, 0) instanceof RuleSetEntry) {
								return t;
							}
						}
						return null;
					}
				});
			}
		});
		RuleSetEntry e = (RuleSetEntry) sets.getValueAt(0, 0);
		assertEquals("XonaServer", e.getGroupId());
		assertEquals("asset", e.getGroupCls());
		// Column 1 of a rule set row holds its date as a FormattedDate.
		assertTrue(sets.getValueAt(0, 1) instanceof FormattedDate);

		// selecting it shows its rules
		onEdt(new Runnable() {
			public void run() {
				sets.getSelectionModel().setSelectionInterval(0, 0);
			}
		});
		// The rule table is the one whose first row holds a Rule; it fills only after the
		// selection above.
		final Rule r = waitFor("the rules of the set", LiveConsole.WAIT, new Callable<Rule>() {
			public Rule call() throws Exception {
				return onEdt(new Callable<Rule>() {
					public Rule call() {
						for (JTable t : tables(v)) {
							if (t.getRowCount() > 0 && t.getValueAt(0, 0) instanceof Rule) {
								return (Rule) t.getValueAt(0, 0);
							}
						}
						return null;
					}
				});
			}
		});
		assertEquals("Root disk", r.getName());

		// the cells show them
		onEdt(new Runnable() {
			public void run() {
				// Each renderer is called directly with the sets table as host, even for the rule,
				// and only the texts of the returned components are checked.
				JLabel name = (JLabel) new MonitoringRuleSetNameRenderer().getTableCellRendererComponent(sets, sets.getValueAt(0, 0), false, false, 0, 0);
				assertEquals("XonaServer", name.getText());
				Component c = new MonitoringRuleRenderer().getTableCellRendererComponent(sets, r, false, false, 0, 0);
				assertTrue(LiveConsole.labels(c).contains("Root disk"));
				assertTrue(LiveConsole.labels(c).contains("Alert when / is 90% full"));
				Component s = new MonitoringRuleSetRenderer().getTableCellRendererComponent(sets, sets.getValueAt(0, 0), false, false, 0, 0);
				assertTrue(LiveConsole.labels(s).contains("XonaServer"));
			}
		});
	}

	static MonitoringRuleSetView view() throws Exception {
		// Triggers click-edit each time and waits until Rules has the view as its editor.
		action(rules, "click-edit");
		return waitFor("the rule set view", LiveConsole.WAIT, new Callable<MonitoringRuleSetView>() {
			public MonitoringRuleSetView call() {
				return (MonitoringRuleSetView) rules.getEditor();
			}
		});
	}

	/**
	 * The table of the view whose model is of this class or whose first row holds one, once
	 * there is such a table.
	 */
	static JTable table(final MonitoringRuleSetView v, final Class<?> cls) throws Exception {
		return waitFor("a table of " + cls.getSimpleName(), LiveConsole.WAIT, new Callable<JTable>() {
			public JTable call() throws Exception {
				return onEdt(new Callable<JTable>() {
					public JTable call() {
						for (JTable t : tables(v)) {
							// The model class check finds tables that may still be empty, such as
							// the parameter table; the first-row check finds tables by the type of
							// value they hold.
							if (cls.isInstance(t.getModel()) || (t.getRowCount() > 0 && cls.isInstance(t.getValueAt(0, 0)))) {
								return t;
							}
						}
						return null;
					}
				});
			}
		});
	}

	static void select(final JTable t, final int row) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// A negative row clears the selection; any other value selects that single row.
				if (row < 0) {
					t.clearSelection();
				} else {
					t.getSelectionModel().setSelectionInterval(row, row);
				}
			}
		});
	}

	/**
	 * Builds a condition for waitFor that is true when whether groupId is listed matches is; each
	 * row's first cell is cast to RuleSetEntry.
	 */
	static Callable<Boolean> listed(final JTable sets, final String groupId, final boolean is) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						for (int i = 0; i < sets.getRowCount(); i++) {
							if (groupId.equals(((RuleSetEntry) sets.getValueAt(i, 0)).getGroupId())) {
								return is;
							}
						}
						return !is;
					}
				});
			}
		};
	}

	@Test
	public void aRuleSelectedAgainStillShowsItsParameters() throws Exception {
		MonitoringRuleSetView v = view();
		select(table(v, RuleSetEntry.class), 0);
		JTable ruleTable = table(v, Rule.class);
		// The parameter table is looked up by its model class since it may still be empty here.
		final JTable params = table(v, MonitoringRuleSetView.RuleParamTableModel.class);
		Callable<Integer> shown = new Callable<Integer>() {
			public Integer call() {
				return params.getRowCount();
			}
		};
		select(ruleTable, 0);
		// One row, for the single percent parameter given to the rule in start.
		assertEquals(1, (int) onEdt(shown));
		// leaving the rule must not empty the rule's own parameters
		select(ruleTable, -1);
		// Selecting the rule again must show the same one row.
		select(ruleTable, 0);
		assertEquals(1, (int) onEdt(shown));
	}

	@Test
	public void aRuleSetTheDirectoryReportsDeletedLeavesTheList() throws Exception {
		JTable sets = table(view(), RuleSetEntry.class);
		DirName rule = DirName.createFromString("/rule:");
		// web9 is stored and waited for before its removal, so the deletion acts on a listed row.
		domain.getDirectory().executeWait(rule, "setRuleSet", new Object[] { "asset", "web9", new RuleSet("asset", "web9", 1) }, 10000);
		waitFor("the new rule set listed", LiveConsole.WAIT, listed(sets, "web9", true));
		domain.getDirectory().executeWait(rule, "removeRuleSet", new Object[] { "asset", "web9" }, 10000);
		// The delete is reported to the rule change helper by hand, with an entry id of group id,
		// slash, class; the view must drop the row on that notice.
		domain.getDirectory().getChangeHelper("rule").notifyDirectoryDelete(DirNameEntry.createFromString("rule:id=\"web9/asset\""), new Attributes());
		waitFor("the deleted rule set gone", LiveConsole.WAIT, listed(sets, "web9", false));
	}

	@Test
	public void aRuleSetTheDirectoryReportsAddedChangesTheTableOnTheEventThread() throws Exception {
		JTable sets = table(view(), RuleSetEntry.class);
		// Records for each table event whether it arrived on the event dispatch thread, in a list
		// that is safe to read from the test thread.
		final List<Boolean> onEdt = new CopyOnWriteArrayList<Boolean>();
		sets.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}
		});
		domain.getDirectory().executeWait(DirName.createFromString("/rule:"), "setRuleSet", new Object[] { "asset", "web4", new RuleSet("asset", "web4", 1) }, 10000);
		waitFor("the new rule set listed", LiveConsole.WAIT, listed(sets, "web4", true));
		// At least one event must have come, and none off the event thread.
		assertTrue(!onEdt.isEmpty() && !onEdt.contains(false));
	}

	static int rowOf(final JTable sets, final String groupId) throws Exception {
		return onEdt(new Callable<Integer>() {
			public Integer call() {
				for (int i = 0; i < sets.getRowCount(); i++) {
					if (groupId.equals(((RuleSetEntry) sets.getValueAt(i, 0)).getGroupId())) {
						return i;
					}
				}
				return -1;
			}
		});
	}

	@Test
	public void aModifiedRuleSetKeepsItsRowAndAnUnknownOneIsInserted() throws Exception {
		final JTable sets = table(view(), RuleSetEntry.class);
		DirName rule = DirName.createFromString("/rule:");
		domain.getDirectory().executeWait(rule, "setRuleSet", new Object[] { "asset", "web7", new RuleSet("asset", "web7", 1) }, 10000);
		domain.getDirectory().executeWait(rule, "setRuleSet", new Object[] { "asset", "web8", new RuleSet("asset", "web8", 1) }, 10000);
		waitFor("both rule sets listed", LiveConsole.WAIT, listed(sets, "web8", true));
		// The row and the date added of web7 are kept to show that the reapplied set keeps its row
		// while its date changes.
		final int row = rowOf(sets, "web7");
		final long added = ((RuleSetEntry) sets.getValueAt(row, 0)).getDateAdded().getTime();
		select(sets, row);
		// applying it again modifies it: it stays in its row, still selected
		domain.getDirectory().executeWait(rule, "setRuleSet", new Object[] { "asset", "web7", new RuleSet("asset", "web7", 1) }, 10000);
		waitFor("the modified rule set shown", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				int r = rowOf(sets, "web7");
				// The modify counts as shown once web7's date added differs from the one kept.
				return r > -1 && ((RuleSetEntry) sets.getValueAt(r, 0)).getDateAdded().getTime() != added;
			}
		});
		assertEquals(row, rowOf(sets, "web7"));
		// The selection must still be on that same row.
		assertEquals(row, (int) onEdt(new Callable<Integer>() {
			public Integer call() {
				return sets.getSelectedRow();
			}
		}));

		// a modify of a rule set the view doesn't list adds its row
		final List<Integer> types = new CopyOnWriteArrayList<Integer>();
		sets.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				types.add(e.getType());
			}
		});
		// web6 was never stored, so this modify notice is for a set the view does not list.
		domain.getDirectory().getChangeHelper("rule").notifyDirectoryModify(DirNameEntry.createFromString("rule:id=\"web6/asset\""), new Attributes(), null);
		waitFor("the rule set listed", LiveConsole.WAIT, listed(sets, "web6", true));
		// The first event after the listener was added must be an insert.
		assertEquals(Integer.valueOf(TableModelEvent.INSERT), types.get(0));
	}

	@Test
	public void entriesAreTheSameRuleSetWhenTheirIdsAre() throws Exception {
		Attributes a = new Attributes();
		a.setAttribute("lastUpdate", 1000L);
		// Group id and class are read from the id on either side of the slash; x is given
		// lastUpdate 1000 and y no attributes.
		RuleSetEntry x = new RuleSetEntry(DirNameEntry.createFromString("rule:id=\"web/asset-group\""), a);
		RuleSetEntry y = new RuleSetEntry(DirNameEntry.createFromString("rule:id=\"web/asset-group\""), new Attributes());
		assertEquals("web", x.getGroupId());
		assertEquals("asset-group", x.getGroupCls());
		assertEquals(1000L, x.getDateAdded().getTime());
		// Equality goes by the id alone: x and y differ in attributes yet are equal, while a
		// different class part makes the entries unequal.
		assertEquals(x, y);
		assertTrue(!x.equals(new RuleSetEntry(DirNameEntry.createFromString("rule:id=\"web/asset\""), a)));
	}
}
