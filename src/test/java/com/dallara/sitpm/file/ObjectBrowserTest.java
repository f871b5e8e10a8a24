/*
 * Exercises ObjectBrowserView on the live asset tree. The tests cover opening it from the system
 * action, double-click navigation into a directory, and drops handled by performDrop. A drop
 * copies or moves files, and its progress or failure appears in a CopyOperationFrame. All file
 * tests reach their temporary directories under /tmp through the asset's Filesystems node by way
 * of directory(). The domain and asset nodes are found once in start and shared by every test.
 */
package com.dallara.sitpm.file;

import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.find;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.open;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.SitPmFrame;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.tabletree.JTreeTable;
import com.dallara.sitpm.tree.Node;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The object browser opened from the system menu on an asset, and files dropped on a
 * directory of another asset in it copied there, the copy's progress (or failure) in a window of
 * its own.
 */
public class ObjectBrowserTest {

	static Node domain;
	static Node asset;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		// Path in the tree: Assets, All, then the test asset.
		asset = child(child(child(domain, "Assets"), "All"), "XonaServer");
	}

	@Test
	public void theObjectBrowserShowsTheSelectedNode() throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// The action opens the browser on the selected node, so the selection must be set
				// first and in the same EDT task.
				Sitpm.setSelectedNode(asset);
				Sitpm.getAction("object-browser").actionPerformed(null);
			}
		});
		// Polls the frame until an ObjectBrowserView is among its components.
		final ObjectBrowserView v = waitFor("the object browser", LiveConsole.WAIT, new Callable<ObjectBrowserView>() {
			public ObjectBrowserView call() {
				return find(Sitpm.getFrame(), ObjectBrowserView.class, null);
			}
		});
		assertSame(asset, v.directoryModel.getRoot());
		// The asset's children load in the background, so the child count is polled on the EDT
		// until it is positive.
		waitFor("the asset's classes shown", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						return v.directoryModel.getChildCount(asset) > 0;
					}
				});
			}
		});
		// The browser's model shares the tree's nodes, so the first child's parent is the asset
		// node itself.
		Node first = (Node) v.directoryModel.getChild(asset, 0);
		assertSame(asset, first.getParent());
		// a node that is no file has no time or size to show
		assertEquals("<NA>", v.directoryModel.getValueAt(first, 1));
		assertEquals("<NA>", v.directoryModel.getValueAt(first, 2));
	}

	/**
	 * The node of a directory of the asset, reached down the tree from its file systems.
	 */
	static Node directory(String path) throws Exception {
		// Walks the asset's "/" file system one element at a time. For example, "/tmp/x" opens
		// "tmp" and then "x", and each open returns the child node.
		Node n = open(open(asset, "Filesystems"), "/");
		for (String p : path.substring(1).split("/")) {
			n = open(n, p);
		}
		return n;
	}

	/**
	 * A double click on a directory's row opens that directory, also below an expanded one.
	 */
	@Test
	public void aDoubleClickOpensTheDirectoryOfItsRow() throws Exception {
		File top = Files.createTempDirectory(new File("/tmp").toPath(), "object-browser-").toFile();
		new File(top, "d1/inner").mkdirs();
		new File(top, "d2").mkdir();
		final Node n = directory(top.getPath());
		// Opening d1 and inner loads them, so expanding d1 in the view later shows inner as its
		// own row.
		open(open(n, "d1"), "inner");
		final Node d2 = open(n, "d2");
		final ObjectBrowserView v = onEdt(new Callable<ObjectBrowserView>() {
			public ObjectBrowserView call() {
				return new ObjectBrowserView(n);
			}
		});
		final JTree tree = find(v, JTreeTable.class, null).getTree();
		// rows: the directory, d1, inner, d2
		final int row = waitFor("d1 expanded", LiveConsole.WAIT, new Callable<Integer>() {
			public Integer call() throws Exception {
				return onEdt(new Callable<Integer>() {
					public Integer call() {
						tree.expandRow(1);
						return tree.getRowCount() == 4 ? 3 : null;
					}
				});
			}
		});
		// The finally block closes the browser's tab even when the assertion fails, so later tests
		// do not see it in the frame.
		try {
			assertSame(d2, onEdt(new Callable<Node>() {
				public Node call() {
					// performDClickAction replaces the view's root with the row's directory node,
					// and root is read in the same EDT task.
					v.performDClickAction(row);
					return v.root;
				}
			}));
		} finally {
			onEdt(new Runnable() {
				public void run() {
					((SitPmFrame) Sitpm.getFrame()).closeTab(v);
				}
			});
		}
	}

	@Test
	public void aFailedCopyIsReportedInItsWindow() throws Exception {
		// a file listed in the tree, gone by the time it is dropped
		File src = Files.createTempDirectory(new File("/tmp").toPath(), "drop-src").toFile();
		File gone = new File(src, "missing.txt");
		Files.write(gone.toPath(), "gone\n".getBytes("UTF-8"));
		Node f = open(directory(src.getPath()), "missing.txt");
		// The node was created while the file existed. Deleting the file afterwards makes the copy
		// of that node fail.
		assertTrue(gone.delete());
		Node dest = directory("/tmp");
		final ObjectBrowserView v = onEdt(new Callable<ObjectBrowserView>() {
			public ObjectBrowserView call() {
				return new ObjectBrowserView(asset);
			}
		});
		// The last argument true asks for a copy. The move test passes false.
		v.performDrop(new Node[] { f }, dest, true);
		final CopyOperationFrame w = window(CopyOperationFrame.class);
		// The window's heading names the source asset and then the destination asset, both the
		// same asset here.
		assertTrue(LiveConsole.labels(w.getContentPane()).contains("Copying files from XonaServer to XonaServer..."));
		waitFor("the failure shown", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() {
						// The failure is shown by a label that names the missing file.
						return LiveConsole.labels(w.getContentPane()).contains("missing.txt");
					}
				});
			}
		});
		final CopyOperationFrame fw = w;
		onEdt(new Runnable() {
			public void run() {
				fw.dispose();
			}
		});
	}

	@Test
	public void filesDroppedOnADirectoryAreCopiedThere() throws Exception {
		File src = Files.createTempDirectory(new File("/tmp").toPath(), "drop-src").toFile();
		Files.write(new File(src, "a.txt").toPath(), "copied\n".getBytes("UTF-8"));
		final File dst = Files.createTempDirectory(new File("/tmp").toPath(), "drop-dst").toFile();
		Node f = open(directory(src.getPath()), "a.txt");
		Node dest = directory(dst.getPath());
		final ObjectBrowserView v = onEdt(new Callable<ObjectBrowserView>() {
			public ObjectBrowserView call() {
				return new ObjectBrowserView(asset);
			}
		});
		v.performDrop(new Node[] { f }, dest, true);
		waitFor("the file copied", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				File c = new File(dst, "a.txt");
				return c.exists() && "copied\n".equals(new String(Files.readAllBytes(c.toPath()), "UTF-8"));
			}
		});
		// A copy keeps its source, and dst ends up with exactly the one copied file.
		assertTrue(new File(src, "a.txt").exists());
		assertEquals(1, dst.list().length);
		// the progress window closes when the copy is done
		gone(CopyOperationFrame.class);
	}

	@Test
	public void filesDroppedAsAMoveLeaveTheirSource() throws Exception {
		File src = Files.createTempDirectory(new File("/tmp").toPath(), "move-src").toFile();
		final File a = new File(src, "a.txt");
		Files.write(a.toPath(), "moved\n".getBytes("UTF-8"));
		final File dst = Files.createTempDirectory(new File("/tmp").toPath(), "move-dst").toFile();
		Node f = open(directory(src.getPath()), "a.txt");
		Node dest = directory(dst.getPath());
		final ObjectBrowserView v = onEdt(new Callable<ObjectBrowserView>() {
			public ObjectBrowserView call() {
				return new ObjectBrowserView(asset);
			}
		});
		// With false the drop is a move, so the wait also requires the source file to be gone.
		v.performDrop(new Node[] { f }, dest, false);
		waitFor("the file moved", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new File(dst, "a.txt").exists() && !a.exists();
			}
		});
		gone(CopyOperationFrame.class);
	}
}
