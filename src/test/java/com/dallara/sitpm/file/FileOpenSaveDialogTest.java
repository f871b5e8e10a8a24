/*
 * Drives the live file open/save dialog end to end through LiveConsole. Each dialog test builds a
 * FileOpenSaveData, starts the blocking open or save call through later, and takes the dialog with
 * window. It then waits for the listing and works private widgets reached by reflection before
 * clicking OK or Cancel. The picked file comes back through an AtomicReference that the test
 * polls. A temporary directory made once in start holds flow.xml, notes.txt and a sub directory,
 * and all tests share it. The @After hook closes leftover dialogs, and the last two tests check
 * FileType and FileOpenSaveData filtering without any window.
 */
package com.dallara.sitpm.file;

import static com.dallara.sitpm.LiveConsole.click;
import static com.dallara.sitpm.LiveConsole.later;
import static com.dallara.sitpm.LiveConsole.onEdt;
import static com.dallara.sitpm.LiveConsole.waitFor;
import static com.dallara.sitpm.LiveConsole.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.sitpm.LiveConsole;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.common.XTable;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.FileMarker;
import com.dallara.situate.SitFile;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shared file dialog picking a local file (its file types filtering the listing), keeping
 * a bookmark, and picking a file of an asset.
 */
public class FileOpenSaveDialogTest {

	/**
	 * Node returned by LiveConsole.start; it is passed as the domain argument of every open and
	 * save call.
	 */
	static Node domain;
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		domain = LiveConsole.start();
		// Created under /tmp, so the asset tests can reach the same directory through the asset's
		// file system by splitting this absolute path on "/".
		dir = Files.createTempDirectory(new File("/tmp").toPath(), "file-dialog-").toFile();
		Files.write(new File(dir, "flow.xml").toPath(), "<workflow/>".getBytes("UTF-8"));
		Files.write(new File(dir, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
		new File(dir, "sub").mkdir();
	}

	/**
	 * Reads a private field of FileOpenSaveDialog by reflection. If the field is renamed,
	 * getDeclaredField throws and the calling test fails.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = FileOpenSaveDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Collects the names of all model rows on the EDT. Model order is used, so a sorted view does
	 * not change which names are found, only their order.
	 */
	static List<String> listed(final FileOpenSaveDialog d) throws Exception {
		return onEdt(new Callable<List<String>>() {
			public List<String> call() throws Exception {
				List<String> l = new ArrayList<String>();
				XTable t = d.getTable();
				for (int i = 0; i < t.getModel().getRowCount(); i++) {
					l.add(((BrowserObject) t.getModel().getValueAt(i, XTable.PSUDOCOLUMN_OBJECT)).getName());
				}
				return l;
			}
		});
	}

	/**
	 * Polls until the name's presence in the listing equals shown. With shown false the wait
	 * message reads "no <name> listed" and passes once the entry disappears.
	 */
	static void waitListed(final FileOpenSaveDialog d, final String name, final boolean shown) throws Exception {
		waitFor((shown ? "" : "no ") + name + " listed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return listed(d).contains(name) == shown;
			}
		});
	}

	/**
	 * Selects the listed entry of that name (the table's model row).
	 */
	static void select(final FileOpenSaveDialog d, final String name) throws Exception {
		// Runs on the EDT. The view row is converted to a model row to read its BrowserObject, but
		// the view index is selected because the selection model works in view coordinates.
		onEdt(new Runnable() {
			public void run() {
				XTable t = d.getTable();
				for (int i = 0; i < t.getRowCount(); i++) {
					int m = t.convertRowIndexToModel(i);
					BrowserObject o = (BrowserObject) t.getModel().getValueAt(m, XTable.PSUDOCOLUMN_OBJECT);
					if (o.getName().equals(name)) {
						// If no entry has that name, the selection is left as it was. If several
						// do, the last one examined stays selected.
						t.getSelectionModel().setSelectionInterval(i, i);
					}
				}
			}
		});
	}

	/**
	 * FileOpenSaveDialog.open blocks until the dialog closes, so it runs through later and this
	 * method returns null at once. The caller reads the picked files from result once it is set.
	 */
	static SitFile[] openDialog(final FileOpenSaveData data, final AtomicReference<SitFile[]> result) {
		later(new Runnable() {
			public void run() {
				result.set(FileOpenSaveDialog.open(domain, Sitpm.getFrame(), "Open", "open", data));
			}
		});
		return null;
	}

	@Test
	public void pickALocalFileOfTheChosenType() throws Exception {
		// The pattern must match the whole name, so "flow.xml" passes and "notes.txt" is filtered
		// out.
		FileOpenSaveData data = FileOpenSaveData.createForGUIOpen(new FileType("xml", "Workflow", ".*(\\.xml)"));
		// Starting location: the temporary directory on the local source "My Computer".
		data.setFile(new SitFile(null, "My Computer", dir.getPath()));
		final AtomicReference<SitFile[]> result = new AtomicReference<SitFile[]>();
		openDialog(data, result);
		final FileOpenSaveDialog d = window(FileOpenSaveDialog.class);
		waitListed(d, "flow.xml", true);
		List<String> l = listed(d);
		// Directories are listed even though the chosen file type would not match their names.
		assertTrue("directories stay listed", l.contains("sub"));
		assertFalse("other types are hidden", l.contains("notes.txt"));

		// all file types
		final JComboBox types = (JComboBox) field(d, "jComboBoxFileType");
		// Choosing T_ALL re-lists the directory without the type filter, which brings notes.txt
		// back.
		onEdt(new Runnable() {
			public void run() {
				types.setSelectedItem(FileOpenSaveDialog.T_ALL);
			}
		});
		waitListed(d, "notes.txt", true);

		select(d, "flow.xml");
		click((AbstractButton) field(d, "jButtonOk"));
		// result turns non-null only when open returns a pick, so this wait also shows that OK
		// closed the dialog.
		waitFor("the dialog closed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return result.get() != null;
			}
		});
		assertEquals(1, result.get().length);
		assertEquals("My Computer", result.get()[0].getSourceType());
		assertEquals(new File(dir, "flow.xml").getPath(), result.get()[0].getPath());
	}

	@Test
	public void keepAndRemoveABookmark() throws Exception {
		// A null file type means no filtering, so the sub directory is listed next to the files.
		FileOpenSaveData data = FileOpenSaveData.createForGUIOpen(null);
		data.setFile(new SitFile(null, "My Computer", dir.getPath()));
		final AtomicReference<SitFile[]> result = new AtomicReference<SitFile[]>();
		openDialog(data, result);
		final FileOpenSaveDialog d = window(FileOpenSaveDialog.class);
		waitListed(d, "sub", true);
		select(d, "sub");
		// jButton5 is the button this test uses to add the selected entry as a bookmark. It must
		// be enabled while the sub directory is selected.
		final AbstractButton add = (AbstractButton) field(d, "jButton5");
		assertTrue("a directory can be bookmarked", add.isEnabled());
		click(add);
		FileMarker m = null;
		// Looks through the personal file markers for one named "sub". If several exist, the last
		// one is kept.
		for (FileMarker x : Sitpm.getPersonalFileMarkers()) {
			if (x.getName().equals("sub")) {
				m = x;
			}
		}
		assertNotNull(m);
		assertEquals(new File(dir, "sub").getPath(), m.getFile().getPath());

		// remove it again from the places list
		final XTable places = (XTable) field(d, "markerTable");
		// Column 1 of the places table holds the marker name. The matching view row is selected
		// directly through the selection model.
		onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < places.getRowCount(); i++) {
					if ("sub".equals(places.getValueAt(i, 1))) {
						places.getSelectionModel().setSelectionInterval(i, i);
					}
				}
			}
		});
		final AbstractButton remove = (AbstractButton) field(d, "jButton6");
		// Selecting through the selection model may not refresh the buttons, so each poll calls
		// updateButtons before it reads whether the remove button (jButton6) is enabled.
		waitFor("remove enabled", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return onEdt(new Callable<Boolean>() {
					public Boolean call() throws Exception {
						d.updateButtons();
						return remove.isEnabled();
					}
				});
			}
		});
		click(remove);
		for (FileMarker x : Sitpm.getPersonalFileMarkers()) {
			assertFalse(x.getName().equals("sub"));
		}
		// jButton3 closes the dialog without a pick. result therefore stays null, so the wait
		// checks isShowing instead of the result.
		click((AbstractButton) field(d, "jButton3"));
		waitFor("the dialog closed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return !d.isShowing();
			}
		});
		assertNull(result.get());
	}

	/**
	 * Enters a listed directory as a double click does.
	 */
	static void enter(final FileOpenSaveDialog d, final String name) throws Exception {
		// Sets the dialog's current object directly, as a double click does. The search stops at
		// the first model row with that name.
		onEdt(new Runnable() {
			public void run() {
				XTable t = d.getTable();
				for (int i = 0; i < t.getModel().getRowCount(); i++) {
					BrowserObject o = (BrowserObject) t.getModel().getValueAt(i, XTable.PSUDOCOLUMN_OBJECT);
					if (o.getName().equals(name)) {
						d.setCurrentObject(o);
						return;
					}
				}
			}
		});
	}

	@Test
	public void pickAFileOfAnAsset() throws Exception {
		FileOpenSaveData data = FileOpenSaveData.createForGUIOpen(null);
		final AtomicReference<SitFile[]> result = new AtomicReference<SitFile[]>();
		openDialog(data, result);
		final FileOpenSaveDialog d = window(FileOpenSaveDialog.class);
		// the asset file system lists the domain's assets; an asset lists its root
		final JComboBox sources = (JComboBox) field(d, "jComboBoxSourceType");
		onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < sources.getItemCount(); i++) {
					if (FileOpenSaveDialog.ASSET_FILE_SYSTEM.equals(sources.getItemAt(i).toString())) {
						sources.setSelectedIndex(i);
					}
				}
			}
		});
		waitListed(d, "XonaServer", true);
		enter(d, "XonaServer");
		// Enters the directory one path element at a time. For example, "/tmp/file-dialog-42"
		// becomes "tmp" and then "file-dialog-42", and each element is awaited before it is
		// entered.
		String[] parts = dir.getPath().substring(1).split("/");
		for (String p : parts) {
			waitListed(d, p, true);
			enter(d, p);
		}
		waitListed(d, "notes.txt", true);
		assertTrue(listed(d).contains("flow.xml"));
		select(d, "notes.txt");
		click((AbstractButton) field(d, "jButtonOk"));
		waitFor("the dialog closed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return result.get() != null;
			}
		});
		SitFile f = result.get()[0];
		assertEquals("asset", f.getSourceType());
		// An asset path is "//" followed by the asset name and the absolute path on that asset.
		// getAssetPart gives back the asset name alone.
		assertEquals("//XonaServer" + dir.getPath() + "/notes.txt", f.getPath());
		assertEquals("XonaServer", f.getAssetPart());
	}

	/**
	 * The dialog opened at a file of an asset (as it reopens where the last pick was) shows that
	 * file's directory, the file's name filled in.
	 */
	@Test
	public void openAtAFileOfAnAsset() throws Exception {
		FileOpenSaveData data = FileOpenSaveData.createForGUIOpen(null);
		// The stored location is a file, not a directory. The dialog shows that file's directory
		// and fills in its name.
		data.setFile(new SitFile(null, "asset", "//XonaServer" + dir.getPath() + "/notes.txt"));
		final AtomicReference<SitFile[]> result = new AtomicReference<SitFile[]>();
		openDialog(data, result);
		final FileOpenSaveDialog d = window(FileOpenSaveDialog.class);
		waitListed(d, "notes.txt", true);
		assertTrue(listed(d).contains("flow.xml"));
		assertTrue(listed(d).contains("sub"));
		final JTextField name = (JTextField) field(d, "jTextFieldFile");
		assertEquals("notes.txt", onEdt(new Callable<String>() {
			public String call() {
				return name.getText();
			}
		}));
		select(d, "notes.txt");
		click((AbstractButton) field(d, "jButtonOk"));
		waitFor("the dialog closed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return result.get() != null;
			}
		});
		assertEquals("//XonaServer" + dir.getPath() + "/notes.txt", result.get()[0].getPath());
	}

	/**
	 * Saving under a new name typed over the name of a selected file gives the new name beside it,
	 * not the selected file.
	 */
	@Test
	public void saveUnderANameTypedOverASelectedFile() throws Exception {
		// createForGUISave takes "out.txt" as the suggested name. The test types a different name
		// over it.
		final FileOpenSaveData data = FileOpenSaveData.createForGUISave("out.txt", null, null);
		data.setFile(new SitFile(null, "My Computer", dir.getPath()));
		final AtomicReference<SitFile> result = new AtomicReference<SitFile>();
		later(new Runnable() {
			public void run() {
				result.set(FileOpenSaveDialog.save(domain, Sitpm.getFrame(), "Save", "save", data));
			}
		});
		final FileOpenSaveDialog d = window(FileOpenSaveDialog.class);
		waitListed(d, "notes.txt", true);
		select(d, "notes.txt");
		// The typed name must win over the selected notes.txt, so the result is new.txt in the
		// same directory.
		LiveConsole.setText((JTextField) field(d, "jTextFieldFile"), "new.txt");
		click((AbstractButton) field(d, "jButtonOk"));
		waitFor("the dialog closed", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return result.get() != null;
			}
		});
		assertEquals(new File(dir, "new.txt").getPath(), result.get().getPath());
	}

	/**
	 * A stored location whose middle directory is gone opens at the last directory that exists,
	 * not at a directory of the same name as a later part.
	 */
	@Test
	public void openAtALocationWhoseMiddleDirectoryIsGone() throws Exception {
		FileOpenSaveData data = FileOpenSaveData.createForGUIOpen(null);
		// "gone" does not exist but dir does contain a "sub". Seeing notes.txt proves the dialog
		// stopped at dir and did not jump into dir/sub.
		data.setFile(new SitFile(null, "My Computer", dir.getPath() + "/gone/sub"));
		final AtomicReference<SitFile[]> result = new AtomicReference<SitFile[]>();
		openDialog(data, result);
		final FileOpenSaveDialog d = window(FileOpenSaveDialog.class);
		waitListed(d, "notes.txt", true);
		assertTrue(listed(d).contains("sub"));
	}

	/**
	 * A stored location on an asset that is no longer listed still opens the dialog, not waiting.
	 */
	@Test
	public void openAtALocationOfAnUnknownAsset() throws Exception {
		FileOpenSaveData data = FileOpenSaveData.createForGUIOpen(null);
		// The asset name is not among the listed assets. The test only requires the dialog's wait
		// helper to stop waiting.
		data.setFile(new SitFile(null, "asset", "//NoSuchAsset" + dir.getPath()));
		final AtomicReference<SitFile[]> result = new AtomicReference<SitFile[]>();
		openDialog(data, result);
		final FileOpenSaveDialog d = window(FileOpenSaveDialog.class);
		waitFor("the dialog not waiting", LiveConsole.WAIT, new Callable<Boolean>() {
			public Boolean call() {
				return !d.getWaitHelper().isWaiting();
			}
		});
	}

	/**
	 * Runs after every test, including failed ones, so a dialog left open does not become the
	 * window that the next test's window call finds.
	 */
	@After
	public void closeDialogs() throws Exception {
		LiveConsole.closeDialogs();
	}

	@Test
	public void aFileTypeMatchesWholeNames() {
		// toString combines the description with the type as "(*.type)". matches rejects a
		// trailing ".bak" and a null name.
		FileType t = new FileType("xml", "Workflow", ".*(\\.xml)");
		assertTrue(t.matches("a.xml"));
		assertFalse(t.matches("a.xml.bak"));
		assertFalse(t.matches(null));
		assertEquals("Workflow (*.xml)", t.toString());
		assertEquals("xml", t.getType());
	}

	@Test
	public void noFileTypeFiltersInEveryName() {
		// With no file type, both the GUI open data and the non-GUI save data let every name
		// through.
		assertTrue(FileOpenSaveData.createForGUIOpen(null).isFilteredIn("notes.txt"));
		assertTrue(FileOpenSaveData.createForSave("out.txt", null, null).isFilteredIn("notes.txt"));
	}
}
