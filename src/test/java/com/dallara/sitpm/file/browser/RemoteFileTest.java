/*
 * Tests two ways to get a file from an asset. The first goes through tree nodes: their popup
 * entries, the click-open action that writes the file into user.home's Downloads, and a size
 * refresh when a directory is opened again. The second goes through FileBrowser's FsDir and FsObj
 * model, where a DownloadFileOperation asks for a destination in FileOpenSaveDialog. start points
 * user.home at a fresh temporary directory that has a Downloads folder, so the file that
 * click-open writes can be read back. That system property holds for the rest of the JVM run.
 */
package com.dallara.sitpm.file.browser;

import static com.dallara.sitpm.LiveConsole.action;
import static com.dallara.sitpm.LiveConsole.button;
import static com.dallara.sitpm.LiveConsole.child;
import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.gone;
import static com.dallara.sitpm.LiveConsole.later;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.open;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.sitpm.tree.DirectoryOrFsClassNode;
import com.dallara.sitpm.tree.FileObjectNode;
import com.dallara.sitpm.tree.Node;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A file of an asset opened from its node in the tree (read into the user's Downloads and
 * handed to the desktop), and downloaded from the file browser to a place picked in the file
 * dialog.
 */
public class RemoteFileTest {

	static Node domain;
	static Node asset;
	static File dir;
	static File home;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		asset = child(child(child(domain, "Assets"), "All"), "XonaServer");
		dir = Files.createTempDirectory(new File("/tmp").toPath(), "remote-file-").toFile();
		Files.write(new File(dir, "hello.txt").toPath(), "hello world\n".getBytes("UTF-8"));
		home = Files.createTempDirectory("remote-file-home").toFile();
		new File(home, "Downloads").mkdir();
		// Set after LiveConsole.start, so only code that reads user.home later sees the temporary
		// home.
		System.setProperty("user.home", home.getPath());
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void openAFileFromItsNode() throws Exception {
		// down the tree to the file: the asset's file systems, its root, /tmp, the directory
		Node d = open(open(open(open(asset, "Filesystems"), "/"), "tmp"), dir.getName());
		assertTrue(d instanceof DirectoryOrFsClassNode);
		final Node f = open(d, "hello.txt");
		assertTrue(f instanceof FileObjectNode);
		// The directory object name extends the asset's name with one segment per step: the
		// filesystem named "/", then each directory, then the file.
		assertEquals(asset.getDirectoryObjectName() + "/filesystem:name=\"/\"/directory:name=\"tmp\"/directory:name=\"" + dir.getName()
				+ "\"/file:name=\"hello.txt\"", f.getDirectoryObjectName());
		assertTrue(f.isLeaf());
		// its popup opens it or shows its properties; the file browser opens from the asset's
		// Filesystems only
		assertEquals(Arrays.asList("Open", "Properties"), popup(f));
		assertEquals(Arrays.asList("Properties"), popup(d));
		assertTrue(popup(child(asset, "Filesystems")).contains("File Browser"));
		onEdt(new Runnable() {
			public void run() {
				Sitpm.setSelectedNode(d);
				Sitpm.updateSystemActions();
			}
		});
		// With a directory node selected, the updated system actions keep the file browser
		// disabled.
		assertFalse(Sitpm.getAction("file-browser").isEnabled());
		assertTrue(LiveConsole.enabled(f, "click-open"));
		action(f, "click-open");
		final File got = new File(home, "Downloads/hello.txt");
		waitFor("the file read", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return got.exists() && "hello world\n".equals(read(got));
			}
		});
	}

	@Test
	public void aChangedFileShowsItsNewSizeWhenItsDirectoryIsOpenedAgain() throws Exception {
		final File grows = new File(dir, "grows.txt");
		Files.write(grows.toPath(), "a\n".getBytes("UTF-8"));
		final Node d = open(open(open(open(asset, "Filesystems"), "/"), "tmp"), dir.getName());
		final Node f = open(d, "grows.txt");
		// "a\n" is 2 bytes. After the rewrite, "a longer line\n" is 14.
		assertEquals(2L, f.getAttributes().getAttribute("size").getInt64());
		Files.write(grows.toPath(), "a longer line\n".getBytes("UTF-8"));
		// collapsed and expanded again, the directory lists its files anew
		final long[] next = { 0 };
		waitFor("the new size", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				if (f.getAttributes().getAttribute("size").getInt64() == 14L) {
					return true;
				}
				if (System.currentTimeMillis() > next[0]) {
					next[0] = System.currentTimeMillis() + 2000;
					onEdt(new Runnable() {
						public void run() {
							Sitpm.getLTree().collapsePath(d.getTreePath());
							Sitpm.getLTree().expandPath(d.getTreePath());
						}
					});
				}
				// null means not yet, so the wait goes on polling.
				return null;
			}
		});
	}

	/** The labels of the node's popup, built as the tree builds it. */
	static List<String> popup(final Node n) throws Exception {
		return onEdt(new Callable<List<String>>() {
			public List<String> call() {
				JPopupMenu m = new JPopupMenu();
				for (com.dallara.sitpm.actions.Object o : Sitpm.getActionMap().getActionMapping().getObjectArray()) {
					if (n.getNodeClass().equals(o.getClassName())) {
						Sitpm.buildMenu(m, o.getActionEntryArray(), n);
					}
				}
				List<String> l = new ArrayList<String>();
				for (java.awt.Component c : m.getComponents()) {
					if (c instanceof JMenuItem) {
						l.add(((JMenuItem) c).getText());
					}
				}
				return l;
			}
		});
	}

	@Test
	public void downloadAFileFromTheFileBrowser() throws Exception {
		final Node fsClass = child(asset, "Filesystems");
		onEdt(new Runnable() {
			public void run() {
				FileBrowser.open((DirectoryOrFsClassNode) fsClass);
			}
		});
		// Read after the EDT task above has opened the browser, which the node then holds.
		final FileBrowser b = (FileBrowser) ((DirectoryOrFsClassNode) fsClass).getFileBrowser();

		// browse down to the file as expanding the rows does
		FsDir at = b.rootNode;
		// For example, with dir "/tmp/remote-file-7" the string "//tmp/remote-file-7" splits on
		// runs of "/" into "", "tmp" and "remote-file-7". The empty first element stands for the
		// root "/".
		for (final String p : ("/" + dir.getPath()).split("/+", -1)) {
			final FsDir parent = at;
			final String name = p.length() == 0 ? "/" : p;
			at = (FsDir) waitFor(name + " listed", LiveConsole.WAIT, new Callable<FsObj>() {
				public FsObj call() {
					// The listing fills in the background, so each poll refreshes the parent
					// before it looks up the child by name.
					parent.refresh();
					return parent.getChildByName(name);
				}
			});
		}
		final FsDir last = at;
		final FsObj file = waitFor("hello.txt listed", LiveConsole.WAIT, new Callable<FsObj>() {
			public FsObj call() {
				last.refresh();
				return last.getChildByName("hello.txt");
			}
		});
		assertEquals(dir.getPath() + "/hello.txt", file.getFullPath());

		// download it to a folder picked in the file dialog
		final File out = Files.createTempDirectory("remote-file-out").toFile();
		// The value is the source name, a colon, then the path. It gives the save dialog its
		// starting folder.
		Sitpm.setPreference("file-opensave-last-download", "My Computer:" + out.getPath());
		// run blocks on the modal save dialog, so it starts through later and the test then takes
		// the dialog's window.
		later(new Runnable() {
			public void run() {
				new DownloadFileOperation(b, file).run();
			}
		});
		FileOpenSaveDialog d = window(FileOpenSaveDialog.class);
		Field ok = FileOpenSaveDialog.class.getDeclaredField("jButtonOk");
		ok.setAccessible(true);
		final AbstractButton save = (AbstractButton) ok.get(d);
		assertEquals("Save", save.getText());
		// the dialog opens where the last download went, with the file's name
		Thread.sleep(500);
		click(save);
		final File got = new File(out, "hello.txt");
		waitFor("the file downloaded", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return got.exists() && "hello world\n".equals(read(got));
			}
		});

		// a download whose file dialog is cancelled leaves no transfer shown on the file
		later(new Runnable() {
			public void run() {
				new DownloadFileOperation(b, file).run();
			}
		});
		// Cancelling the dialog must end the operation with no status left on the FsObj.
		click(button(window(FileOpenSaveDialog.class), "Cancel"));
		gone(FileOpenSaveDialog.class);
		assertEquals(null, onEdt(new Callable<Object>() {
			public Object call() {
				return file.getOperationStatus();
			}
		}));
	}
}
