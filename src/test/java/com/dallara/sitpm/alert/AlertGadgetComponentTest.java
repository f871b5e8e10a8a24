/*
 * Drives the running console's Alerts tab end to end: alerts are raised and closed through
 * AlertFactory, and each test waits for the tab's row list to reflect them, reading that list only
 * on the event thread through onEdt. start runs once for the class and keeps the domain node and
 * the found AlertGadgetComponent in static fields that every test and helper share. Because the
 * tab is shared, most tests close the alerts they raise and wait for their rows to go. Filter
 * tests either set a filter on the tab or build one in a FilterEditorPanel and read it back with
 * getFilter and getStringRepresentation; detail-view tests open windows and dispose of them
 * afterwards.
 */
package com.dallara.sitpm.alert;

import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.alert.filter.FilterEditorPanel;
import com.dallara.sitpm.alert.filter.FilterEntryPanel;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.Attribute;
import com.dallara.situate.DirName;
import com.dallara.situate.alert.filter.AlertTypeFilter;
import com.dallara.situate.alert.filter.AndFilterOperation;
import com.dallara.situate.alert.filter.Filter;
import com.dallara.situate.alert.filter.NotFilterOperation;
import com.dallara.situate.alert.filter.OrFilterOperation;
import com.dallara.situate.monitor.Alert;
import com.dallara.situate.monitor.AlertFactory;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The live alerts of the domain in the console's "Alerts" tab, with the alert catalogue's
 * messages, a filter, the detail view of an alert and of a collection.
 */
public class AlertGadgetComponentTest {

	/**
	 * Set once in start and used by the tests that build filter editors, which take the domain's
	 * alert model.
	 */
	static Node domain;
	/**
	 * The tab found in the main frame; its rows field is the list every helper scans.
	 */
	static AlertGadgetComponent alerts;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		// The tab may not be there yet right after start, so find is asked again under waitFor
		// until it yields the component.
		alerts = waitFor("the domain's alert tab", LiveConsole.WAIT, new Callable<AlertGadgetComponent>() {
			public AlertGadgetComponent call() {
				return find(Sitpm.getFrame(), AlertGadgetComponent.class, null);
			}
		});
	}

	/**
	 * Creates an alert for the asset path in about and gives it level, type and one attribute
	 * through update, with 0 as the second argument. The Alert is returned so the caller can
	 * update or close it.
	 */
	static Alert raise(String about, String type, int level, String arg) throws Exception {
		Alert a = AlertFactory.createAlert(DirName.createFromString(about));
		a.update(level, 0, type, new Attribute[] { new Attribute(arg) });
		return a;
	}

	/**
	 * Waits for a row whose asset matches and, when item is non-null, whose item matches too; a
	 * null item accepts any row of that asset. The scan runs inside onEdt so rows is read on the
	 * event thread, and the inner callable returns null while nothing matches so waitFor keeps
	 * waiting.
	 */
	static AbstractAlert row(final String asset, final String item) throws Exception {
		return waitFor("a row for " + asset + " " + item, LiveConsole.WAIT, new Callable<AbstractAlert>() {
			public AbstractAlert call() throws Exception {
				return onEdt(new Callable<AbstractAlert>() {
					public AbstractAlert call() {
						for (AbstractAlert a : alerts.rows) {
							if (asset.equals(a.getAsset()) && (item == null || item.equals(a.getItem()))) {
								return a;
							}
						}
						return null;
					}
				});
			}
		});
	}

	/**
	 * The counterpart of row: it returns false while any row of the asset is still listed,
	 * whatever its item, and true once none is.
	 */
	static void noRow(final String asset) throws Exception {
		waitFor("no row for " + asset, LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						for (AbstractAlert a : alerts.rows) {
							if (asset.equals(a.getAsset())) {
								return false;
							}
						}
						return true;
					}
				});
			}
		});
	}

	/**
	 * Applies the filter on the event thread; null removes it, as the filter test does at its end.
	 */
	static void filter(final Filter f) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				alerts.setFilter(f);
			}
		});
	}

	@Test
	public void anAlertShowsWithItsMessageAndGoesWhenClosed() throws Exception {
		// The row's asset and item come from the path, web1 and httpd, and the expected messages
		// are the catalogue's texts for type 9.1.1 with the attribute httpd filled in.
		Alert a = raise("//host:id=\"web1\"/process:name=\"httpd\"", "9.1.1", Alert.LEVEL_WARNING, "httpd");
		AbstractAlert r = row("web1", "httpd");
		assertFalse(r.isCollection());
		assertEquals("9.1.1", r.getId());
		assertEquals("Process httpd stopped", r.getShortMessage());
		assertEquals("The process httpd stopped on its asset.", r.getLongMessage());
		// A new row starts unread; opening its detail view marks it read, as the check after the
		// view shows.
		assertFalse(r.isRead());

		// its detail view
		final AbstractAlert x = r;
		onEdt(new Runnable() {
			public void run() {
				alerts.openDetailView(x);
			}
		});
		// window yields the detail view once it shows, and its labels must carry the long message.
		final CollectableAlertDetailView d = window(CollectableAlertDetailView.class);
		assertTrue(LiveConsole.labels(d.getContentPane()).contains("The process httpd stopped on its asset."));
		assertTrue(r.isRead());
		onEdt(new Runnable() {
			public void run() {
				d.dispose();
			}
		});

		// Closing the alert must remove its row, which noRow waits for.
		a.close();
		noRow("web1");
	}

	@Test
	public void aDetailViewClosedWithOkNoLongerFollowsItsAlert() throws Exception {
		Alert a = raise("//host:id=\"web2\"/process:name=\"sshd\"", "9.1.1", Alert.LEVEL_WARNING, "sshd");
		final AbstractAlert r = row("web2", "sshd");
		onEdt(new Runnable() {
			public void run() {
				alerts.openDetailView(r);
			}
		});
		CollectableAlertDetailView d = window(CollectableAlertDetailView.class);
		// Closing with OK is what should detach the view from its alert; d is kept so its labels
		// can still be read afterwards.
		click(button(d, "OK"));
		gone(CollectableAlertDetailView.class);

		// the alert changes; once a later alert is listed, the change has reached every listener
		a.update(Alert.LEVEL_WARNING, 0, "9.1.1", new Attribute[] { new Attribute("sshd2") });
		Alert later = raise("//host:id=\"web3\"/process:name=\"cron\"", "9.1.1", Alert.LEVEL_WARNING, "cron");
		row("web3", "cron");
		// The view was closed before the update, so its labels must not show the new argument
		// sshd2.
		assertFalse(LiveConsole.labels(d.getContentPane()).contains("sshd2"));
		a.close();
		later.close();
		noRow("web2");
		noRow("web3");
	}

	@Test
	public void theFilterHidesTheAlertsItDoesNotPass() throws Exception {
		// Two alerts on one asset with different types, process 9.1.1 at info level and disk 9.2.1
		// at required level, so a type filter can split them.
		raise("//host:id=\"app2\"/process:name=\"java\"", "9.1.1", Alert.LEVEL_INFO, "java");
		raise("//host:id=\"app2\"/filesystem:name=\"/var\"", "9.2.1", Alert.LEVEL_REQUIRED, "/var");
		row("app2", "java");
		row("app2", "/var");

		// only disk alerts: everything below type 9.2
		filter(new AlertTypeFilter("9.2"));
		// The disk row still shows with the filter on; the process row's removal is checked next
		// by type id.
		row("app2", "/var");
		// Waits until no row at all carries id 9.1.1, not only the one for app2.
		waitFor("the process alert hidden", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						for (AbstractAlert a : alerts.rows) {
							if ("9.1.1".equals(a.getId())) {
								return false;
							}
						}
						return true;
					}
				});
			}
		});

		// the reverse through a NOT, then all again
		NotFilterOperation not = new NotFilterOperation();
		// The NOT's only child is the same 9.2 prefix filter, so only rows outside 9.2 pass.
		not.getChildren().add(new AlertTypeFilter("9.2"));
		filter(not);
		row("app2", "java");
		// The java row was hidden before the NOT, so finding it again shows the new filter is in
		// place and the 9.2.1 rows can be counted once without waiting.
		assertEquals(0, countOfType("9.2.1"));
		// Removing the filter must bring both rows back.
		filter(null);
		row("app2", "/var");
		row("app2", "java");
	}

	/**
	 * Counts the rows whose id equals type, read once on the event thread with no waiting.
	 */
	static int countOfType(final String type) throws Exception {
		return onEdt(new Callable<Integer>() {
			public Integer call() {
				int n = 0;
				for (AbstractAlert a : alerts.rows) {
					if (type.equals(a.getId())) {
						n++;
					}
				}
				return n;
			}
		});
	}

	@Test
	public void theFilterEditorBuildsTheFilter() throws Exception {
		// The panel is built and loaded on the event thread because it is a Swing component.
		final FilterEditorPanel p = onEdt(new Callable<FilterEditorPanel>() {
			public FilterEditorPanel call() {
				FilterEditorPanel p = new FilterEditorPanel(domain.getAlertModel());
				OrFilterOperation or = new OrFilterOperation();
				or.getChildren().add(new AlertTypeFilter("9.1.1"));
				p.setFilter(or);
				return p;
			}
		});
		Filter f = onEdt(new Callable<Filter>() {
			public Filter call() {
				return p.getFilter();
			}
		});
		assertTrue(f instanceof OrFilterOperation);
		assertEquals(1, f.getChildren().size());
		assertEquals("9.1.1", ((AlertTypeFilter) f.getChildren().get(0)).getType());
		// An OR with one child prints as just that child's condition in parentheses.
		assertEquals("(type = 9.1.1)", f.getStringRepresentation());
	}

	@Test
	public void aGroupSwitchedToAnotherOperationFiltersByIt() throws Exception {
		final FilterEditorPanel p = onEdt(new Callable<FilterEditorPanel>() {
			public FilterEditorPanel call() {
				FilterEditorPanel p = new FilterEditorPanel(domain.getAlertModel());
				// The AND of two type filters nested in the OR gives the editor a group entry of
				// its own.
				AndFilterOperation and = new AndFilterOperation();
				and.getChildren().add(new AlertTypeFilter("9.1.1"));
				and.getChildren().add(new AlertTypeFilter("9.2.1"));
				OrFilterOperation or = new OrFilterOperation();
				or.getChildren().add(and);
				p.setFilter(or);
				return p;
			}
		});
		// the group's entry comes first; the user picks "ANY" (or) for it
		onEdt(new Runnable() {
			public void run() {
				FilterEntryPanel group = find(p, FilterEntryPanel.class, null);
				// Index 1 of the group's combo box is taken as the ANY choice; if that box's item
				// order changes, this index must change with it.
				find(group, javax.swing.JComboBox.class, null).setSelectedIndex(1);
			}
		});
		Filter f = onEdt(new Callable<Filter>() {
			public Filter call() {
				return p.getFilter();
			}
		});
		// The group keeps both of its children but is now an OrFilterOperation in place of the
		// AND.
		assertTrue(f.getChildren().get(0) instanceof OrFilterOperation);
		assertEquals(2, f.getChildren().get(0).getChildren().size());
	}

	@Test
	public void manyAlertsOfOneAssetShowAsACollection() throws Exception {
		List<Alert> l = new ArrayList<Alert>();
		for (int i = 0; i < 4; i++) {
			// Four alerts of the same asset db1, with items p0 to p3.
			l.add(raise("//host:id=\"db1\"/process:name=\"p" + i + "\"", "9.1.1", Alert.LEVEL_WARNING, "p" + i));
		}
		// Returns null while any db1 row is still a single alert, so the wait ends only when every
		// db1 row is a collection; found is the last such row.
		final AbstractAlert c = waitFor("the collection", LiveConsole.WAIT, new Callable<AbstractAlert>() {
			public AbstractAlert call() throws Exception {
				return onEdt(new Callable<AbstractAlert>() {
					public AbstractAlert call() {
						AbstractAlert found = null;
						for (AbstractAlert a : alerts.rows) {
							if ("db1".equals(a.getAsset())) {
								if (!a.isCollection()) {
									return null;
								}
								found = a;
							}
						}
						return found;
					}
				});
			}
		});
		// The short message of the collection gives its member count.
		assertEquals("4 Messages", c.getShortMessage());

		// its detail view lists the four members
		onEdt(new Runnable() {
			public void run() {
				alerts.openDetailView(c);
			}
		});
		final AlertCollectionDetailView v = window(AlertCollectionDetailView.class);
		// The detail view holds its own AlertGadgetComponent, whose rows are the collection's
		// members.
		final AlertGadgetComponent members = find(v, AlertGadgetComponent.class, null);
		assertNotNull(members);
		waitFor("the members listed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return members.rows.size() == 4;
					}
				});
			}
		});

		// one closes: the collection breaks up and the members list loses it
		l.get(0).close();
		// After p0 closes, waits until the embedded list holds three rows.
		waitFor("three members left", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return members.rows.size() == 3;
					}
				});
			}
		});
		// Finding p1 by item shows that db1 is listed as single alerts again.
		row("db1", "p1");
		// Disposes every open AlertCollectionDetailView window, not only v, before the remaining
		// alerts close.
		for (Window w : Window.getWindows()) {
			if (w instanceof AlertCollectionDetailView) {
				w.dispose();
			}
		}
		// Closes every alert in the list, p0 included.
		for (Alert a : l) {
			a.close();
		}
		noRow("db1");
	}

	@Test
	public void theAlertTypeIsPickedFromTheCatalogueOrTyped() throws Exception {
		final FilterEditorPanel p = onEdt(new Callable<FilterEditorPanel>() {
			public FilterEditorPanel call() {
				FilterEditorPanel p = new FilterEditorPanel(domain.getAlertModel());
				p.setFilter(null);
				return p;
			}
		});
		// A panel given a null filter is searched for its alert type entry, and that entry for its
		// combo box.
		final com.dallara.sitpm.alert.filter.AlertTypeFilterPanel tp = find(p, com.dallara.sitpm.alert.filter.AlertTypeFilterPanel.class, null);
		assertNotNull("a new filter starts with one alert type entry", tp);
		final javax.swing.JComboBox c = find(tp, javax.swing.JComboBox.class, null);
		onEdt(new Runnable() {
			public void run() {
				// Selects the catalogue definition whose id is 9.2.1; items that are not
				// AlertDefinition objects are skipped.
				for (int i = 0; i < c.getItemCount(); i++) {
					Object o = c.getItemAt(i);
					if (o instanceof com.dallara.situate.alert.AlertDefinition && "9.2.1".equals(((com.dallara.situate.alert.AlertDefinition) o).getId())) {
						c.setSelectedIndex(i);
					}
				}
			}
		});
		Filter f = onEdt(new Callable<Filter>() {
			public Filter call() {
				return p.getFilter();
			}
		});
		// Picking a definition yields a filter on its id.
		assertEquals("(type = 9.2.1)", f.getStringRepresentation());

		// a typed prefix takes every type below it
		onEdt(new Runnable() {
			public void run() {
				// A plain string set as the selected item stands for typed text, and the filter
				// takes it as its type unchanged.
				c.setSelectedItem("9.1");
			}
		});
		f = onEdt(new Callable<Filter>() {
			public Filter call() {
				return p.getFilter();
			}
		});
		assertEquals("(type = 9.1)", f.getStringRepresentation());
	}
}
