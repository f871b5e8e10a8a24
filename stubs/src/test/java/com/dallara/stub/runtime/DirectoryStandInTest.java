package com.dallara.stub.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryListener;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.FutureResult;
import com.dallara.situate.FutureResultListener;
import com.dallara.situate.LoginException;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SitLibrary;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.regex.XonaPattern;
import com.dallara.situate.sel.CAny;
import com.dallara.situate.sel.CAnyArray;
import com.dallara.situate.sel.CAnyMap;
import com.dallara.situate.sel.CVariableSet;
import com.dallara.situate.sel.Parser;
import com.dallara.situate.sel.Result;
import com.dallara.situate.sel.Strings;
import com.dallara.situate.sel.UndefinedVariableException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The runtime stand-in through the project's own classes: an SPI federated in a namespace, then
 * searched, executed (DirectoryImpl.executeWait and openInterface) and listened to.
 */
public class DirectoryStandInTest {

	/** What the test namespace offers through openInterface. */
	public interface Things {
		String getName();

		String add(String id, String name);
	}

	/** A namespace of named things, keyed id. */
	static class ThingSpi implements DirectorySPI {
		final Map<String, String> things = new TreeMap<String, String>();
		String domainId;
		DirectoryChangeHelper changes;

		public DirectoryObject resolve(Principal p, DirectoryObject from, DirNameEntry e) throws DirectoryException {
			String id = e.getStringAttribute("id");
			if (id != null && !things.containsKey(id)) {
				throw new NotFoundException(id);
			}
			return new DirectoryObject(domainId, id);
		}

		public void search(Principal p, SearchHelper h, DirectoryObject from, DirNameEntry pattern, DirectoryEnumeration results)
		throws DirectoryException {
			Attributes a = new Attributes();
			for (Map.Entry<String, String> e : things.entrySet()) {
				// one Attributes object for every entry: each entry must keep its own values
				a.setAttribute("name", e.getValue());
				results.append(DirNameEntry.createFromString("thing:id=\"" + e.getKey() + "\""), a, new Acl());
			}
		}

		public Attributes getAttributes(Principal p, DirectoryObject o) throws DirectoryException {
			Attributes a = new Attributes();
			a.setAttribute("name", things.get((String) o.getObjectId()));
			return a;
		}

		public Acl getAcl(Principal p, DirectoryObject o) {
			return new Acl();
		}

		public Object execute(Principal p, DirectoryObject o, String method, Object[] args) throws Exception {
			if (method.equals("getName") && o.getObjectId() != null) {
				return things.get((String) o.getObjectId());
			}
			if (method.equals("whoAmI")) {
				return p.getSituateUser().getName();
			}
			if (method.equals("add") && o.getObjectId() == null) {
				String id = (String) args[0];
				things.put(id, (String) args[1]);
				Attributes a = new Attributes();
				a.setAttribute("name", (String) args[1]);
				changes.notifyDirectoryAdd(DirNameEntry.createFromString("thing:id=\"" + id + "\""), a, new Acl());
				return id;
			}
			throw new NotImplementedException();
		}
	}

	static ThingSpi spi = new ThingSpi();
	static Directory dir;

	@BeforeClass
	public static void federate() {
		SitLibrary.init();
		SituateFactory.getInstance().setDirectory(SignIn.serverDirectory());
		dir = SituateFactory.getInstance().getInitialDirectory();
		spi.things.put("a", "first");
		spi.things.put("b", "second");
		spi.domainId = dir.federate(spi, "thing", true);
		spi.changes = dir.getChangeHelper(spi.domainId);
		assertEquals("thing", spi.domainId);
		assertEquals(null, dir.federate(spi, "thing", true));
	}

	@Test
	public void searchListsWhatTheSpiAppends() throws Exception {
		DirectoryEnumeration en = dir.search(DirName.createFromString("/thing:"), false, null);
		List<String> seen = new ArrayList<String>();
		while (en.next()) {
			seen.add(en.getName().getStringAttribute("id") + "=" + en.getAttributes().getAttribute("name").getString());
		}
		assertTrue(seen.contains("a=first"));
		assertTrue(seen.contains("b=second"));
		assertEquals("second", dir.getAttributes(DirName.createFromString("/thing:id=\"b\"")).getAttribute("name").getString());
	}

	@Test
	public void executeWaitAndOpenInterfaceReachTheSpi() throws Exception {
		assertEquals("first", dir.executeWait(DirName.createFromString("/thing:id=\"a\""), "getName", null, 5000));
		Things b = dir.openInterface(DirName.createFromString("/thing:id=\"b\""), Things.class, 5000);
		assertEquals("second", b.getName());
		try {
			dir.executeWait(DirName.createFromString("/thing:id=\"zz\""), "getName", null, 5000);
			fail("unknown object");
		} catch (NotFoundException ex) {
		}
		try {
			dir.executeWait(DirName.createFromString("/nothing:"), "getName", null, 5000);
			fail("unknown namespace");
		} catch (NotFoundException ex) {
		}
	}

	@Test
	public void executeCompletesOnAWorkerAndFiresTheListener() throws Exception {
		final BlockingQueue<Object> done = new LinkedBlockingQueue<Object>();
		final Thread caller = Thread.currentThread();
		FutureResult r = dir.execute(DirName.createFromString("/thing:id=\"a\""), new FutureResultListener() {
			public void onComplete(FutureResult result) {
				done.add(Thread.currentThread() != caller ? result.getResult() : "on the caller's thread");
			}
		}, "getName", null);
		assertEquals("first", done.poll(5, TimeUnit.SECONDS));
		assertTrue(r.isComplete());
		assertFalse(r.isError());
	}

	@Test
	public void substitutedUserIsThePrincipalOfTheCall() throws Throwable {
		Principal other = SignIn.loginService("operator");
		assertEquals("operator", other.getSituateUser().getName());
		Object who = new com.dallara.situate.GuardedOperation(dir, other) {
			public Object run() throws Throwable {
				return dir.executeWait(DirName.createFromString("/thing:"), "whoAmI", null, 5000);
			}
		}.execute();
		assertEquals("operator", who);
		assertTrue(dir.getLoginPrincipal().containsSituateGroup("Administrators"));
	}

	@Test
	public void changeNotificationReachesTheListener() throws Exception {
		final CountDownLatch connected = new CountDownLatch(1);
		final BlockingQueue<String> added = new LinkedBlockingQueue<String>();
		DirectoryListener l = new DirectoryListener() {
			public void onObjectAdded(DirNameEntry dn, Attributes attrs, Acl acl) {
				try {
					added.add(dn.getStringAttribute("id") + "=" + attrs.getAttribute("name").getString());
				} catch (Exception ex) {
					added.add(ex.toString());
				}
			}

			public void onObjectDeleted(DirNameEntry dn, Attributes attrs) {
			}

			public void onObjectModified(DirNameEntry dn, Attributes attrs, Acl acl) {
			}

			public void onConnected() {
				connected.countDown();
			}

			public void onLostConnection() {
			}
		};
		dir.addListener(DirName.createFromString("/thing:"), l);
		assertTrue(connected.await(5, TimeUnit.SECONDS));
		Things root = dir.openInterface(DirName.createFromString("/thing:"), Things.class, 5000);
		assertEquals("c", root.add("c", "third"));
		assertEquals("c=third", added.poll(5, TimeUnit.SECONDS));
		dir.removeListener(l);
	}

	@Test
	public void valuesVariablesExpressionsAndPatterns() throws Exception {
		CAnyMap m = new CAnyMap();
		m.setAttribute("n", 3);
		m.setAttribute("s", "x\"y");
		CAnyArray arr = new CAnyArray();
		arr.add(CAny.createString("one"));
		m.setAttribute("list", arr);
		assertEquals(3, m.getAttribute("n").getInt32());
		assertEquals(1030, m.getAttribute("list").getType());
		assertEquals("one", m.getAttribute("list").getArray().get(0).getString());
		CAnyMap copy = (CAnyMap) m.clone();
		assertTrue(copy.equals(m));
		copy.setAttribute("n", 4);
		assertFalse(copy.equals(m));
		assertTrue(m.toJSON().contains("\"x\\\"y\""));

		CVariableSet root = new CVariableSet();
		root.defineVariable("a", 2);
		CVariableSet child = new CVariableSet(root);
		child.defineVariable("b", 5);
		child.setVariable("a", 4);
		assertEquals(4, root.getVariable("a"));
		try {
			((com.dallara.situate.sel.AbstractVariableSet) root).getVariable("b");
			fail("b is local to the child");
		} catch (UndefinedVariableException ex) {
		}

		Result r = new Parser("test", "a + 2 * b", child).executeExpression(null, child);
		assertTrue(r.isSuccessful());
		assertEquals(14, r.getExpressionResult().getInt32());
		r = new Parser("test", "var c = a * 10; c + ' apples'", child, true).executeScript(null, child);
		assertEquals("40 apples", r.getExpressionResult().getString());
		r = new Parser("test", "nope + 1", child).executeExpression(null, child);
		assertFalse(r.isSuccessful());
		assertEquals(com.dallara.situate.sel.Error.REFERENCE, r.getFirstError().getType());
		child.defineVariable("D", "$");
		assertEquals("b is 5, $", Strings.expand(null, "test", "b is ${b}, ${D}", child, false, false, 0).getExpressionResult().getString());

		XonaPattern p = XonaPattern.compile("ab+c", XonaPattern.IGNORE_CASE);
		assertFalse(p.isError());
		assertTrue(p.matches("xxABBC"));
		assertTrue(XonaPattern.compile("(").isError());
	}

	@Test
	public void signInChecksTheStoredPasswordAndTheDomainConfig() throws Exception {
		File home = Files.createTempDirectory("situate-home").toFile();
		new File(home, "data").mkdirs();
		Files.write(new File(home, "data/dommgr.xml").toPath(), ("<domainConfig xmlns=\"http://dallara.com/situate/dommgr/schema\">"
				+ "<domain>demo</domain>"
				+ "<situateGroup><name>Operators</name><members>ann@sit-demo/u</members></situateGroup>"
				+ "<asset><name>XonaServer</name><id>XonaServer</id></asset>"
				+ "<user><name>ann</name><defaultGroup>Administrators</defaultGroup><principalIds>ann@H-XonaServer/u</principalIds></user>"
				+ "</domainConfig>").getBytes(StandardCharsets.UTF_8));
		// no module is started here (the first start attempt happens without an install), and the
		// sign-in reads the install itself (no AuthHelper)
		String old = System.getProperty("situate.home");
		System.clearProperty("situate.home");
		com.dallara.stub.daemon.ModuleHost.startOnce();
		com.dallara.situate.AuthHelper helper = SignIn.authHelper;
		SignIn.authHelper = null;
		System.setProperty("situate.home", home.getPath());
		try {
			ModuleClassLoader mcl = new ModuleClassLoader(getClass().getClassLoader());
			assertEquals("demo", mcl.getServesDomain());
			assertEquals("primary", mcl.getServerMode());
			assertEquals(null, mcl.getLicenseValue("max-agents"));
			assertFalse(mcl.setLicense("anything"));
			mcl.setPassword("ann@" + mcl.getAuthenticates(), "secret");
			assertEquals("secret", mcl.decodePassword(mcl.getPassword("ann@H-XonaServer")));
			assertNotNull(mcl.validateLogin("ann", "secret"));
			assertEquals(null, mcl.validateLogin("ann", "guess"));

			Directory d = SituateFactory.getInstance().authenticate("demo", "localhost", "14000", "ann", "secret", null);
			Principal p = d.getLoginPrincipal();
			assertEquals("ann@H-XonaServer", p.getLoginUser().toString().replace("/u", ""));
			assertEquals("demo", p.getSituateDomain());
			assertTrue(p.containsSituateGroup("Administrators"));
			assertTrue(p.containsSituateGroup("Operators"));
			for (String[] bad : new String[][] { { "demo", "ann", "guess" }, { "demo", "bob", "secret" }, { "other", "ann", "secret" } }) {
				try {
					SituateFactory.getInstance().authenticate(bad[0], "localhost", "14000", bad[1], bad[2], null);
					fail("accepted " + bad[1] + "/" + bad[2] + " in " + bad[0]);
				} catch (LoginException ex) {
				}
			}
			d.logout();
		} finally {
			SignIn.authHelper = helper;
			if (old == null) {
				System.clearProperty("situate.home");
			} else {
				System.setProperty("situate.home", old);
			}
		}
	}

	@Test
	public void hostNamesServeThisMachine() throws Exception {
		File f = File.createTempFile("sitout", ".txt");
		StringBuilder name = new StringBuilder("//host:id=\"anyhost\"/filesystem:name=\"/\"");
		for (String part : f.getParent().substring(1).split("/")) {
			name.append("/directory:name=\"").append(part).append('"');
		}
		name.append("/file:name=\"").append(f.getName()).append('"');
		DirName dn = DirName.createFromString(name.toString());
		com.dallara.situate.SitOutputStream out = new com.dallara.situate.SitOutputStream(dir, dn, com.dallara.situate.SitOutputStream.OPT_OVERWRITE);
		out.write("hello host".getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals("hello host", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		com.dallara.situate.SitInputStream in = new com.dallara.situate.SitInputStream(dir, dn);
		assertEquals("hello host", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		f.delete();

		assertEquals("anyhost", dir.getAttributes(DirName.createFromString("//host:id=\"anyhost\"")).getAttribute("agentId").getString());
		DirectoryEnumeration en = dir.search(DirName.createFromString("//host:id=\"anyhost\"/process:"), false, null);
		boolean me = false;
		while (en.next()) {
			me |= en.getName().getStringAttribute("pid").equals(String.valueOf(ProcessHandle.current().pid()));
		}
		assertTrue(me);
		assertTrue(dir.getAttributes(DirName.createFromString("//host:id=\"anyhost\"/memory:name=\"instance\"")).getAttribute("memTotal").getInt64() > 0);
	}

	@Test
	public void alertsReachTheAlertListeners() throws Exception {
		final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
		dir.addAlertListener(DirName.createFromString("/"), new com.dallara.situate.alert.AlertListener() {
			public void alertUpdated(com.dallara.situate.alert.Alert a) {
				heard.add("updated " + a.getId() + " level " + a.getLevel() + " about " + a.getCreatedAboutStr() + " " + a.getGuid());
			}

			public void alertDestroyed(String guid) {
				heard.add("destroyed " + guid);
			}

			public void onAlertListenerConnected() {
				heard.add("connected");
			}

			public void onAlertListenerDisconnected() {
			}

			public void onStartSync() {
			}

			public void onEndSync() {
			}
		});
		assertEquals("connected", heard.poll(5, TimeUnit.SECONDS));
		com.dallara.situate.monitor.Alert a = com.dallara.situate.monitor.AlertFactory.createAlert(DirName.createFromString("/situate:domain=\"d\""));
		a.update(2, 0, "1.0.1.1", new com.dallara.situate.Attribute[0]);
		String u = heard.poll(5, TimeUnit.SECONDS);
		assertTrue(u, u.startsWith("updated 1.0.1.1 level 2 about /situate:domain=\"d\" "));
		a.close();
		assertEquals("destroyed " + u.substring(u.lastIndexOf(' ') + 1), heard.poll(5, TimeUnit.SECONDS));
	}

	/** A class the module loader defines itself when it is named a module class. */
	public static class ModuleProbe {
	}

	@Test
	public void moduleClassLoaderDefinesTheModulesClasses() throws Exception {
		System.setProperty("situate.module.classes", ModuleProbe.class.getName());
		try {
			ModuleClassLoader mcl = new ModuleClassLoader(getClass().getClassLoader(), System.getProperty("java.io.tmpdir"));
			Class<?> c = mcl.loadClass(ModuleProbe.class.getName());
			assertSame(mcl, c.getClassLoader());
			assertNotSame(ModuleProbe.class, c);
			assertSame(Directory.class, mcl.loadClass(Directory.class.getName()));
		} finally {
			System.clearProperty("situate.module.classes");
		}
	}
}
