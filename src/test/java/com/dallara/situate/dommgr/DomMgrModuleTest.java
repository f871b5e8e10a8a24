/*
 * Starts the domain-manager module once for the class, in a temporary home copied from an install
 * template, then drives it through the directory. The tests cover manager wiring and federated
 * namespaces, users, roles, audit queries, alerts, UI actions, groups and rule sets, plugin
 * archives, statistics, and projects with releases, and BackupDatabase is run as a separate
 * process. All tests share the one running module and its home, so data they create stays for
 * later tests. Tests that use the directory log in as the administrator against localhost port
 * 14000, and several poll against a 30-second deadline because what they look for may appear after
 * the call returns.
 */
package com.dallara.situate.dommgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.UIAction;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.alert.RuleSet;
import com.dallara.situate.audit.AuditLogEntry;
import com.dallara.situate.audit.AuditLogQuery;
import com.dallara.situate.audit.AuditLogQueryResult;
import com.dallara.situate.cl.ClassLoaderData;
import com.dallara.situate.di.SituateContainer;
import com.dallara.situate.domain.AlertManager;
import com.dallara.situate.domain.DomMgr;
import com.dallara.situate.domain.DomMgrFactory;
import com.dallara.situate.dommgr.impl.ActionManagerImpl.ActionMgrData;
import com.dallara.situate.grouping.Group;
import com.dallara.situate.monitor.Alert;
import com.dallara.situate.monitor.AlertFactory;
import com.dallara.stub.daemon.ModuleHost;
import com.dallara.stub.runtime.DirectoryService;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The domain-manager module started by the daemon stand-in from a copy of the install template
 * (src/main/install, or -Dsituate.template): every manager up and its namespace federated,
 * a manager operation through the directory, and BackupDatabase against the running database.
 * The module serves its database on port 14009, which must be free.
 */
public class DomMgrModuleTest {

	/** What the module's managers federate. */
	static final String[] MODULE_NAMESPACES = { "asset", "user", "role", "group", "rule", "calendar", "endpoint",
			"authServiceManager", "audit", "alerts", "license", "lock", "maintenance", "model", "uiaction", "script",
			"dashboard", "ci", "schema", "dataset", "holidayDataService", "financialCalendar", "situate-properties",
			"plugin-category", "plugin", "repo", "project", "release", "workflowAnalyzer" };

	/** What the workflow engine federates when the module starts it. */
	static final String[] ENGINE_NAMESPACES = { "workflow", "workflowInstance", "workflowGroup", "workflowQueue",
			"workflowMgrAdmin", "workflowInteract" };

	/**
	 * The domain the module must serve; login uses it, and the startup and statistics tests check
	 * against it.
	 */
	static final String DOMAIN = "demo";
	static final String ADMIN = "Administrator";
	static final String ADMIN_PASSWORD = "situate";

	/**
	 * The temporary install home; tests read its data files back and write an archive under its
	 * lib directory.
	 */
	static File home;
	/**
	 * The class loader returned by ModuleHost.start; it gives the container, readiness, the served
	 * domain and password helpers.
	 */
	static ModuleClassLoader mcl;

	@BeforeClass
	public static void startModule() throws Exception {
		// The template defaults to src/main/install and can be overridden by the situate.template
		// system property; data/dommgr.xml must exist in it.
		File template = new File(System.getProperty("situate.template", "src/main/install"));
		assertTrue("no install template at " + template.getAbsolutePath(), new File(template, "data/dommgr.xml").exists());
		home = Files.createTempDirectory("dommgr-home").toFile();
		copy(template.toPath(), home.toPath());
		// Set before ModuleHost.start, so the module starts on the copied home and not on the
		// template.
		System.setProperty("situate.home", home.getPath());
		mcl = ModuleHost.start();
	}

	static void copy(final Path from, final Path to) throws IOException {
		// Files.walk visits each directory before its contents, so every target directory exists
		// before files are copied into it; existing files are replaced. Try-with-resources closes
		// the walk.
		try (Stream<Path> s = Files.walk(from)) {
			// The cast turns the stream's iterator into an Iterable, so a plain for-each loop can
			// be used.
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(t);
				} else {
					Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	@Test
	public void everyManagerStartsAndFederatesItsNamespace() throws Exception {
		assertTrue(mcl.isReady());
		assertEquals(DOMAIN, mcl.getServesDomain());

		DomMgr dm = DomMgrFactory.get();
		assertNotNull(dm);
		assertNotNull(dm.getAssetManager());
		assertNotNull(dm.getGroupMgr());
		assertNotNull(dm.getAlertManager());

		// the three mapped interfaces resolve to the module's implementations, one instance each
		SituateContainer c = mcl.getContainer();
		assertEquals("com.dallara.situate.dommgr.impl.AuditLoggerImpl", c.getComponent(AuditLogger.class).getClass().getName());
		assertSame(dm.getAlertManager(), c.getComponent(AlertManager.class));
		assertEquals("com.dallara.situate.dommgr.impl.AlertManagerImpl", dm.getAlertManager().getClass().getName());
		// GroupMgrInternal is looked up by name in the module's class loader without initialising
		// it, and the container is then asked for that type.
		Class<?> gmi = Class.forName("com.dallara.situate.dommgr.impl.GroupMgrInternal", false, mcl);
		assertSame(dm.getGroupMgr(), c.getComponent(gmi));
		assertEquals("com.dallara.situate.dommgr.impl.GroupMgrImpl", dm.getGroupMgr().getClass().getName());

		// Collects every expected namespace that is absent, so one failure names them all
		// alongside the federated list.
		List<String> missing = new ArrayList<String>();
		List<String> names = DirectoryService.namespaceNames();
		for (String[] l : new String[][] { MODULE_NAMESPACES, ENGINE_NAMESPACES }) {
			for (String ns : l) {
				if (!names.contains(ns)) {
					missing.add(ns);
				}
			}
		}
		assertTrue("namespaces not federated: " + missing + " (federated: " + names + ")", missing.isEmpty());
	}

	@Test
	public void addUserThenSearchFindsTheUser() throws Exception {
		Directory dir = SituateFactory.getInstance().authenticate(DOMAIN, "localhost", "14000", ADMIN, ADMIN_PASSWORD, null);
		String auth = mcl.getAuthenticates();

		UserData u = new UserData("tester", "made by DomMgrModuleTest", null, null);
		u.setEmail("tester@localhost");
		Properties pw = new Properties();
		// Passwords are keyed by user@service, where the service comes from the module's
		// getAuthenticates.
		pw.setProperty("tester@" + auth, "secret");
		// addUser is called on the user namespace root with the user data and the password
		// properties.
		dir.executeWait(DirName.createFromString("/user:"), "addUser", new Object[] { u, pw }, 30000);

		List<String> users = new ArrayList<String>();
		DirectoryEnumeration e = dir.search(DirName.createFromString("/user:"), false, null);
		// next is called before each read; each user's name is the name key of its directory name.
		while (e.next()) {
			users.add(e.getName().getStringAttribute("name"));
		}
		assertTrue("users found: " + users, users.contains("tester"));
		assertTrue(users.contains(ADMIN));
		// The stored password decodes back to the plain text given to addUser.
		assertEquals("secret", mcl.decodePassword(mcl.getPassword("tester@" + auth)));
	}

	@Test
	public void backupDatabaseWritesABackupOfTheRunningDatabase() throws Exception {
		File target = Files.createTempDirectory("dommgr-backup").toFile();
		// BackupDatabase runs in a separate JVM built from the same java.home and class path,
		// against the database the running module serves.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"com.dallara.situate.dommgr.impl.BackupDatabase", "-targetDir", target.getPath())
				.redirectErrorStream(true).redirectOutput(new File(target.getParentFile(), target.getName() + ".log")).start();
		// waitFor with a timeout returns false if the process is still running after 120 seconds.
		assertTrue("BackupDatabase did not end", p.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		String[] files = target.list();
		// Exactly one non-empty file whose name starts with situate and ends with .tar.gz is
		// expected.
		assertEquals(1, files.length);
		assertTrue(files[0], files[0].startsWith("situate") && files[0].endsWith(".tar.gz"));
		assertTrue(new File(target, files[0]).length() > 0);
	}

	static Directory login() throws Exception {
		return SituateFactory.getInstance().authenticate(DOMAIN, "localhost", "14000", ADMIN, ADMIN_PASSWORD, null);
	}

	/** Waits until the audit log holds an entry of the class whose description has the text. */
	static AuditLogEntry auditEntry(Directory dir, String entryClass, String text) throws Exception {
		// The query window runs from 120 seconds before the deadline to the deadline, that is,
		// from 90 seconds ago to 30 seconds ahead, so an entry just written falls inside it.
		long end = System.currentTimeMillis() + 30000;
		Date from = new Date(end - 120000);
		while (System.currentTimeMillis() < end) {
			// Each pass queries the entries of the class in the window and checks each description
			// for the text, then sleeps 200 ms and tries again until the deadline.
			AuditLogQueryResult r = (AuditLogQueryResult) dir.executeWait(DirName.createFromString("/audit:"), "getEntries",
					new Object[] { from, new Date(end), entryClass, 0, false }, 30000);
			for (AuditLogEntry e : r.getEntries()) {
				if (e.getDescription().contains(text)) {
					return e;
				}
			}
			Thread.sleep(200);
		}
		// Reaching the deadline fails the test, naming the class and text that were sought.
		throw new AssertionError("no " + entryClass + " audit entry with " + text);
	}

	@Test
	public void raisedAlertsAreListedByAlertsSearch() throws Exception {
		Directory dir = login();
		// The two alerts are about files a1 and a2 under the same asset; both must show up in one
		// search.
		Alert a1 = AlertFactory.createAlert(DirName.createFromString("/asset:name=\"XonaServer\"/file:name=\"a1\""));
		a1.update(1, 0, "1.0.1.1", new Attribute[] { new Attribute("first") });
		Alert a2 = AlertFactory.createAlert(DirName.createFromString("/asset:name=\"XonaServer\"/file:name=\"a2\""));
		a2.update(2, 0, "1.0.1.1", new Attribute[] { new Attribute("second") });
		List<String> guids = new ArrayList<String>();
		long end = System.currentTimeMillis() + 30000;
		// Each pass rebuilds the list from a fresh search and keeps only alerts whose createAbout
		// lies under this asset's files, so alerts raised by other tests are ignored.
		while (guids.size() < 2 && System.currentTimeMillis() < end) {
			guids.clear();
			DirectoryEnumeration e = dir.search(DirName.createFromString("/alerts:"), false, new String[0]);
			while (e.next()) {
				if (e.getAttributes().getAttribute("createAbout").toString().startsWith("/asset:name=\"XonaServer\"/file:")) {
					guids.add(e.getAttributes().getAttribute("guid").toString());
				}
			}
			if (guids.size() < 2) {
				Thread.sleep(200);
			}
		}
		assertEquals("alerts listed: " + guids, 2, guids.size());
		a1.close();
		a2.close();
	}

	/** An alert about a one-part name (the module's own 1.0.1.1 about its domain) is listed, about no object. */
	@Test
	public void alertAboutTheDomainIsListedByAlertsSearch() throws Exception {
		Directory dir = login();
		// The domain itself, a name with a single entry and no object part.
		String about = "/situate:domain=\"" + DOMAIN + "\"";
		Alert a = AlertFactory.createAlert(DirName.createFromString(about));
		a.update(2, 0, "1.0.1.1", new Attribute[0]);
		String aboutObj = null;
		long end = System.currentTimeMillis() + 30000;
		while (aboutObj == null && System.currentTimeMillis() < end) {
			DirectoryEnumeration e = dir.search(DirName.createFromString("/alerts:"), false, new String[0]);
			while (e.next()) {
				if (e.getAttributes().getAttribute("createAbout").toString().equals(about)) {
					aboutObj = e.getAttributes().getAttribute("aboutObj").toString();
				}
			}
			Thread.sleep(200);
		}
		a.close();
		// The listed alert carries an empty aboutObj. If no alert was found within 30 seconds,
		// aboutObj stays null and the comparison fails.
		assertEquals("", aboutObj);
	}

	/** An action that update no longer holds is gone, also for the manager a restarted module reads back. */
	@Test
	public void uiActionRemovedByUpdateStaysRemovedAfterRestart() throws Exception {
		Directory dir = login();
		DirName root = DirName.createFromString("/uiaction:");
		// Both actions share class testcls and item testitem; update then replaces that pair's
		// actions with Kept alone.
		UIAction kept = new UIAction("Kept", "ua-kept", "", "testcls", "testitem", "w", "t", null, null, 0);
		dir.executeWait(root, "createAction", new Object[] { kept }, 30000);
		dir.executeWait(root, "createAction", new Object[] { new UIAction("Dropped", "ua-dropped", "", "testcls", "testitem",
				"w", "t", null, null, 0) }, 30000);
		dir.executeWait(root, "update", new Object[] { "testcls", "testitem", new UIAction[] { kept } }, 30000);
		// what a restarted module's action manager reads back
		ActionMgrData saved = (ActionMgrData) new XStream().fromXML(new File(home, "data/uiaction-config.xml"));
		// The same check runs on the live find result and on the saved list, and each must hold
		// exactly ua-kept.
		for (UIAction[] found : new UIAction[][] { (UIAction[]) dir.executeWait(root, "find", new Object[] { "testcls", "testitem" },
				30000), saved.getScripts().toArray(new UIAction[0]) }) {
			assertEquals(1, found.length);
			assertEquals("ua-kept", found[0].getId());
		}
	}

	@Test
	public void removingARoleWritesItsAuditEntry() throws Exception {
		Directory dir = login();
		// The role is added, then removed by its name. The SituateGroup audit entry reading
		// "Passing, was deleted" carries the role name as its object id.
		dir.executeWait(DirName.createFromString("/role:"), "addRole",
				new Object[] { new RoleData("Passing", "made by DomMgrModuleTest", new ArrayList<PrincipalName>()) }, 30000);
		dir.executeWait(DirName.createFromString("/role:name=\"Passing\""), "remove", new Object[0], 30000);
		assertEquals("Passing", auditEntry(dir, "SituateGroup", "Passing, was deleted").getObjectId());
	}

	/** A getEntries2 query with no page limit (0) lists the entries of its window. */
	@Test
	public void auditQueryWithoutLimitListsEntries() throws Exception {
		Directory dir = login();
		dir.executeWait(DirName.createFromString("/role:"), "addRole",
				new Object[] { new RoleData("Unlimited", "made by DomMgrModuleTest", new ArrayList<PrincipalName>()) }, 30000);
		AuditLogEntry e = auditEntry(dir, "SituateGroup", "Unlimited");
		// The query filters on entryClass SituateGroup from one minute before the found entry up
		// to now; a limit of 0 is the case under test.
		Attributes a = new Attributes();
		a.setAttribute("entryClass", "SituateGroup");
		AuditLogQuery q = new AuditLogQuery(AuditLogQuery.RANGE_CUSTOM, new Date(e.getDate().getTime() - 60000),
				new Date(), false, a);
		q.setLimit(0);
		AuditLogQueryResult r = (AuditLogQueryResult) dir.executeWait(DirName.createFromString("/audit:"), "getEntries2",
				new Object[] { q }, 30000);
		List<String> ids = new ArrayList<String>();
		for (AuditLogEntry x : r.getEntries()) {
			ids.add(x.getId());
		}
		assertTrue("entries listed: " + ids, ids.contains(e.getId()));
	}

	@Test
	public void getArchiveServesOnlyTheInstallsArchives() throws Exception {
		Directory dir = login();
		DirName root = DirName.createFromString("/plugin-category:");
		// The jar is written under the home's lib directory while the test runs, so the first
		// getArchive, from offset 0, must return exactly its bytes.
		File jar = new File(home, "lib/plugin.jar");
		jar.getParentFile().mkdirs();
		Files.write(jar.toPath(), "jar bytes".getBytes("UTF-8"));
		ClassLoaderData d = (ClassLoaderData) dir.executeWait(root, "getArchive", new Object[] { jar.getPath(), 0L }, 30000);
		assertEquals("jar bytes", new String(d.getBytes(), 0, d.getLength(), "UTF-8"));
		try {
			// The path starts under lib but climbs out with .., and the call must be refused; any
			// exception counts as a refusal.
			dir.executeWait(root, "getArchive", new Object[] { home + "/lib/../security/passwords.properties", 0L }, 30000);
			fail("a file outside the archives was served");
		} catch (Exception ex) {
		}
	}

	@Test
	public void datasetSearchAnswersOnTheTemplate() throws Exception {
		// The enumeration is drained without assertions, so the test passes when searching and
		// iterating the dataset namespace raise nothing.
		DirectoryEnumeration e = login().search(DirName.createFromString("/dataset:"), false, new String[0]);
		while (e.next()) {
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void statisticsCarryTheServersFigures() throws Exception {
		// getStatistics is called with no arguments and returns figures as strings keyed by name;
		// "Situate Started" must parse as a positive number.
		Map<String, String> m = (Map<String, String>) login().executeWait(DirName.createFromString("/audit:"), "getStatistics", null, 10000);
		assertEquals(DOMAIN, m.get("domain"));
		assertTrue(m.containsKey("Approved Workflows"));
		assertTrue(m.toString(), Long.parseLong(m.get("Situate Started")) > 0);
	}

	@Test
	public void assetGroupRuleSetWritesItsAuditEntry() throws Exception {
		Directory dir = login();
		// createGroup returns the new group, and its id keys both the rule set and the audit
		// lookup.
		String id = ((Group) dir.executeWait(DirName.createFromString("/group:"), "createGroup", new Object[] { "asset", null, "Ruled" }, 30000)).getId();
		// setRuleSet takes the kind asset-group, the group id, and a RuleSet made for the same
		// kind and id.
		dir.executeWait(DirName.createFromString("/rule:"), "setRuleSet", new Object[] { "asset-group", id, new RuleSet("asset-group", id, 0) }, 30000);
		assertEquals(id, auditEntry(dir, "RuleSet", id).getObjectId());
	}

	@Test
	public void groupSearchWithoutClassListsTheGroups() throws Exception {
		Directory dir = login();
		String id = ((Group) dir.executeWait(DirName.createFromString("/group:"), "createGroup", new Object[] { "asset", null, "Listed" }, 30000)).getId();
		List<String> found = new ArrayList<String>();
		DirectoryEnumeration e = dir.search(DirName.createFromString("/group:"), false, new String[0]);
		while (e.next()) {
			// Each group is listed as its cls and id keys, and the asset group just made must
			// appear as asset/<id> even though the search names no class.
			found.add(e.getName().getStringAttribute("cls") + "/" + e.getName().getStringAttribute("id"));
		}
		assertTrue("groups found: " + found, found.contains("asset/" + id));
	}

	@Test
	public void copiedReleaseIsSaved() throws Exception {
		Directory dir = login();
		// A project, then a release in it, then copyAsNew on that release. The copy must then
		// appear in data/project-release.xml, showing it was written to the saved file.
		dir.executeWait(DirName.createFromString("/project:"), "newProject", new Object[] { "prj-copy", "Copying" }, 30000);
		dir.executeWait(DirName.createFromString("/release:"), "newRelease", new Object[] { "prj-copy", "rel-from", "From" }, 30000);
		dir.executeWait(DirName.createFromString("/release:projectId=\"prj-copy\",releaseId=\"rel-from\""), "copyAsNew",
				new Object[] { "rel-copied", "Copied" }, 30000);
		String saved = new String(Files.readAllBytes(new File(home, "data/project-release.xml").toPath()), "UTF-8");
		assertTrue(saved, saved.contains("rel-copied"));
	}
}
