package com.dallara.stub.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SitLibrary;
import com.dallara.situate.SituateFactory;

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

}
