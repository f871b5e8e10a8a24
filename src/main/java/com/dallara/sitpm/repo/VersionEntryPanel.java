/*
 * Renders one repository version entry as a Swing panel. It shows a header with the version,
 * release date and tag, a collapsible pane of HTML release notes that loads on first expand, and a
 * collapsible table with one row per package in v.getPackages(). The download, download-all and
 * remove actions queue work on ThreadPool, and that work calls the "/repo:" service on the node's
 * Directory. A download streams the package into the repository, checks its MD5 sum and then marks
 * it installed. Each row's state lives in the parallel arrays progress and mode, which are sized
 * once in the constructor; worker threads write them, and the table model and the underlay painter
 * read them. Each change reaches the screen through invokeLater and model.fireUpdate, which also
 * refreshes which actions are enabled.
 */
package com.dallara.sitpm.repo;

import com.jidesoft.grid.CellPainter;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;
import com.jidesoft.swing.JideSwingUtilities;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.util.ByteSizeString;
import com.dallara.situate.DirName;
import com.dallara.situate.Directory;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.SitFile;
import com.dallara.situate.SitInputStream;
import com.dallara.situate.SitOutputStream;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.agent.RepoIndex;
import com.dallara.situate.agent.RepoIndex.PackageEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VersionEntryPanel extends javax.swing.JPanel {

    /**
     * Used to log the computed MD5 sum of each download.
     */
    private final static Log log = LogFactory.getLog(VersionEntryPanel.class);
    /**
     * Shared style that getCellStyleAt returns for every Status cell; the constructor gives it an
     * underlay painter that draws the progress bar behind the status text.
     */
    CellStyle CELL_STYLE_UNDERLAY = new CellStyle();
    /**
     * getColumnCount follows this array's length; getValueAt returns "" for any column beyond the
     * third.
     */
    String[] cols = new String[] { "OS/Distro/Arch", "Status", "Size" };

    /**
     * Read-only model whose row index is the package's index in v.getPackages(). Status text is
     * derived from the package's local name and from the progress and mode arrays at that index.
     * It keeps its own listener list and notifies listeners only through fireUpdate.
     */
    class PackageTableModel implements TableModel, StyleModel {

	public PackageTableModel() {
	}

	/**
	 * Only column 1 (Status) is styled; returning null leaves the other columns with default
	 * rendering.
	 */
	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
	    if (columnIndex == 1) {
		return CELL_STYLE_UNDERLAY;
	    }
	    return null;
	}

	public boolean isCellStyleOn() {
	    return true;
	}

	public boolean isCellEditable(int row, int col) {
	    return false;
	}

	public int getRowCount() {
	    // Reads the field v on every call, so the model works only once the constructor has
	    // assigned v, which it does before setModel.
	    return v.getPackages().size();
	}

	public int getColumnCount() {
	    return cols.length;
	}

	public Object getValueAt(int row, int col) {
	    PackageEntry p = v.getPackages().get(row);
	    switch (col) {
	    case 0:
		return p.getArchTag();
	    case 1:
		// Precedence: an installed package wins, then mode 2 (queued), then mode 1 with progress
		// >= 0 (verifying), then any progress >= 0 (downloading), else -1 means idle. Example:
		// mode 1 with progress 42.0 formats "%1$3.0f" to " 42", giving "Verifying:  42%".
		if (p.getLocalPackageName() != null && p.getLocalPackageName().length() != 0) {
		    return "Loaded and Verified";
		}
		double pct = progress[row];
		if (mode[row] == 2) {
		    return "Starting download...";
		}
		if (mode[row] == 1 && pct >= 0) {
		    return "Verifying: " + String.format("%1$3.0f", pct) + "%";
		}
		else if (pct >= 0) {
		    return "Downloading: " + String.format("%1$3.0f", pct) + "%";
		}
		else {
		    return "Available for Download";
		}
	    case 2:
		// The byte count is cast to int before ByteSizeString formats it.
		return new ByteSizeString((int) p.getSize()).toString();
	    default:
		return "";
	    }
	}

	public String getColumnName(int i) {
	    return cols[i];
	}

	public Class<?> getColumnClass(int i) {
	    if (i == 4) {
		return Integer.class;
	    }
	    else {
		return String.class;
	    }
	}

	public void setValueAt(Object o, int i, int i1) {

	}

	public void addTableModelListener(TableModelListener t) {
	    tml.add(t);
	}

	public void removeTableModelListener(TableModelListener t) {
	    tml.remove(t);
	}

	/**
	 * Listeners registered by the table; only fireUpdate iterates them.
	 */
	Vector<TableModelListener> tml = new Vector<TableModelListener>();

	/**
	 * Every caller in this file runs this inside SwingUtilities.invokeLater, so the listeners and
	 * updateButtons run on the event thread.
	 */
	private void fireUpdate(TableModelEvent tableModelEvent) {
	    for (TableModelListener t : tml) {
		t.tableChanged(tableModelEvent);
	    }
	    updateButtons();
	}

    }

    PackageTableModel model = new PackageTableModel();
    /**
     * The version whose packages form the rows; assigned in the constructor.
     */
    RepoIndex.VersionEntry v;
    /**
     * Becomes true only on the event thread, after a release-notes load ends in success or
     * failure. After that, expanding the pane does not fetch the notes again.
     */
    boolean detailsLoaded = false;
    /**
     * Per-row percentage from 0 to 100, or -1 when the row is neither downloading nor verifying;
     * indexed like v.getPackages().
     */
    double[] progress;
    /**
     * Per-row phase: 2 while the download is starting, 1 while verifying, and 0 while downloading
     * or idle.
     */
    int[] mode;
    /**
     * Every remote call in this panel goes to the Directory of this node.
     */
    Node baseNode;

    /**
     * On a pool thread, opens the release-notes URL and reads it straight into jTextPane1's
     * document, which initComponents set to HTML. Back on the event thread, it restores the
     * cursor. On any exception, it shows the exception message in a small HTML page instead.
     */
    void loadDetails() {
	ThreadPool.queueWork(new Runnable() {
	    public void run() {
		try {
		    URL u = new URL(v.getReleaseNotesURL());
		    InputStream is = u.openStream();
		    try {
			jTextPane1.read(is, jTextPane1.getDocument());
		    }
		    finally {
			is.close();
		    }
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    jTextPane1.setCursor(Cursor.getDefaultCursor());
			    detailsLoaded = true;
			}
		    });
		}
		catch (final Exception ex) {
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    jTextPane1.setText("<HTML><BODY><P>Failed to load from website.</P><P><PRE>"
				    + ex.getMessage() + "</pre></P></BODY></HTML>");
			    jTextPane1.setCursor(Cursor.getDefaultCursor());
			    detailsLoaded = true;
			}
		    });
		}
	    }
	});
    }

    /**
     * Sets the row to idle at once, then on the pool asks "/repo:" to remove the package by
     * version, product, type and arch tag. If that succeeds, it clears the entry's local name so
     * the row reads "Available for Download". On failure it shows a dialog, but it still refreshes
     * the row and restores the cursor.
     */
    void removePackage(int row) {
	sortableTable1.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	final PackageEntry p = v.getPackages().get(row);
	mode[row] = 0;
	progress[row] = -1;
	// Copied into a final local so the anonymous Runnables can capture it.
	final int row_ = row;
	ThreadPool.queueWork(new Runnable() {
	    public void run() {
		try {
		    Directory dir = baseNode.getDirectory();
		    Object[] args = new Object[] { v.getVersion(), p.getProduct(), p.getType(), p.getArchTag() };
		    // Blocks this pool thread until the agent answers, with 10000 passed as the timeout.
		    dir.executeWait(DirName.createFromString("/repo:"), "removePackage", args, 10000);

		    // Finds the entry again by product, type and arch tag, and clears the local name on
		    // the result of that lookup.
		    PackageEntry pe = v.getPackage(p.getProduct(), p.getType(), p.getArchTag());
		    pe.setLocalPackageName(null);

		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    model.fireUpdate(new TableModelEvent(model, row_, row_, TableModelEvent.ALL_COLUMNS));
			    sortableTable1.setCursor(Cursor.getDefaultCursor());
			}
		    });
		}
		catch (final Exception ex) {
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    ErrorDialog.error(jLabel1, "Download Error",
				    "Unexpected error removing package", ex);
			    model.fireUpdate(new TableModelEvent(model, row_, row_,
				    TableModelEvent.ALL_COLUMNS));
			    sortableTable1.setCursor(Cursor.getDefaultCursor());
			}
		    });
		}
	    }
	});
    }

    /**
     * Runs a pipeline on the pool: fetch the repository path, open the source URL, copy the
     * package into the repository, verify its MD5 against the manifest, then call setInstalled and
     * record the local name. If any step fails, the row is reset and an error dialog is shown, and
     * no later step runs.
     */
    void startDownload(int row) {
	final int row_ = row;
	// Set on the calling thread too, so DownloadAllAction sees the row as started before the pool
	// runs the task.
	mode[row] = 2;
	ThreadPool.queueWork(new Runnable() {
	    public void run() {
		mode[row_] = 2;
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			model.fireUpdate(new TableModelEvent(model, row_, row_, TableModelEvent.ALL_COLUMNS));
		    }
		});

		/*
		 * get the agent directory and the repository path on it
		 */
		Directory dir;
		// dir is definitely assigned past this try, because the catch block returns.
		String repoPath = null;
		try {
		    dir = baseNode.getDirectory();
		    repoPath = (String) dir
			    .executeWait(DirName.createFromString("/repo:"), "getRepositoryPath", null, 10000);
		}
		catch (Exception ex) {
		    resetRow(row_);
		    ErrorDialog.error(jLabel1, "Download Error", "Unexpected error getting repo path", ex);
		    return;
		}

		/*
		 * download the package into the repository, while doing the progress updating
		 */
		InputStream is = null;
		try {
		    URL u = new URL(v.getPackages().get(row_).getSourceURL());
		    is = u.openStream();
		}
		catch (MalformedURLException ex) {
		    resetRow(row_);
		    ErrorDialog.error(jLabel1, "Download Error", "Bad or illegal URL in package manifest", ex);
		    return;
		}
		catch (IOException ex) {
		    resetRow(row_);
		    ErrorDialog.error(jLabel1, "Download Error", "Unexpected error when downloading package", ex);
		    return;
		}

		// The target name is the last path segment of the source URL, so ".../pkgs/foo-1.0.tgz"
		// becomes "foo-1.0.tgz" under repoPath. setInstalled later records the same segment.
		String[] su = v.getPackages().get(row_).getSourceURL().split("/");
		SitFile f = new SitFile(dir, "asset", repoPath + "/" + su[su.length - 1]);
		SitOutputStream os = null;
		try {
		    os = new SitOutputStream(f, SitOutputStream.OPT_OVERWRITE);
		}
		catch (DirectoryException ex) {
		    closeQuietly(is);
		    resetRow(row_);
		    ErrorDialog.error(jLabel1, "Download Error", "Unable to create temporary file", ex);
		    return;
		}
		catch (IOException ex) {
		    closeQuietly(is);
		    resetRow(row_);
		    ErrorDialog.error(jLabel1, "Download Error", "Unexpected error writing to the repository", ex);
		    return;
		}

		// Every failure from here on closes the input stream, so no stream is left open on the
		// error path.
		try {
		    byte[] bytes = new byte[40960];
		    long tot = 0;
		    double pct = 0;
		    // Mode 0 with progress 0 makes the status read "Downloading:   0%" and starts the
		    // green bar.
		    mode[row_] = 0;
		    progress[row_] = 0;
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    model.fireUpdate(new TableModelEvent(model, row_, row_, TableModelEvent.ALL_COLUMNS));
			}
		    });
		    long size = v.getPackages().get(row_).getSize();
		    int len;
		    // Each read asks for at most min(40960, remaining manifest bytes), so the copy stops
		    // at the manifest size. Example: for a size of 100000 the reads are 40960, 40960 and
		    // 18080. Then max becomes 0, read returns 0 and the loop ends.
		    int max = Math.min(bytes.length, (int) (size - tot));
		    while ((len = is.read(bytes, 0, max)) > 0 && tot < size) {
			os.write(bytes, 0, len);
			tot += len;
			max = Math.min(bytes.length, (int) (size - tot));
			double d = 100.0 * tot / size;
			// The UI is told only when the whole percent rises. Example: for a size of 1000000,
			// the first 40960 bytes give d=4.096, so progress jumps to 4. At most about 100 events
			// are queued per phase.
			if (Math.floor(d) > pct) {
			    pct = Math.floor(d);
			    progress[row_] = pct;
			    SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				    model.fireUpdate(new TableModelEvent(model, row_, row_,
					    TableModelEvent.ALL_COLUMNS));
				}
			    });
			}
		    }
		    is.close();
		    os.close();
		}
		catch (IOException ex) {
		    closeQuietly(is);
		    try {
			os.close();
		    }
		    catch (Exception e2) {
		    }
		    resetRow(row_);
		    ErrorDialog.error(jLabel1, "Download Error", "Unexpected error downloading package", ex);
		    return;
		}

		/*
		 * ok, the file is downloaded. Now compute the MD5 sum
		 */
		try {
		    is = new SitInputStream(f);
		    // Hashes the file by reading it back from the repository through SitInputStream, not
		    // the bytes that were copied in memory.
		    byte[] buffer = new byte[1024];
		    MessageDigest complete = MessageDigest.getInstance("MD5");
		    int numRead;
		    int tot = 0;
		    double pct = 0;
		    mode[row_] = 1;
		    progress[row_] = 0;
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    model.fireUpdate(new TableModelEvent(model, row_, row_, TableModelEvent.ALL_COLUMNS));
			}
		    });
		    long size = v.getPackages().get(row_).getSize();
		    // A read of 0 adds nothing; the loop ends only when read returns -1.
		    do {
			numRead = is.read(buffer);
			if (numRead > 0) {
			    complete.update(buffer, 0, numRead);
			    tot += numRead;
			    double d = 100.0 * tot / size;
			    if (Math.floor(d) > pct) {
				pct = Math.floor(d);
				progress[row_] = pct;
				SwingUtilities.invokeLater(new Runnable() {
				    public void run() {
					model.fireUpdate(new TableModelEvent(model, row_, row_,
						TableModelEvent.ALL_COLUMNS));
				    }
				});
			    }
			}
		    }
		    while (numRead != -1);
		    is.close();

		    byte[] b = complete.digest();
		    String result = "";

		    // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so byte
		    // 0x0a becomes "10a" and then "0a". MD5's 16 bytes give 32 lowercase hex characters.
		    for (int i = 0; i < b.length; i++) {
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		    }

		    log.info("MD5 Sum = " + result);
		    // The comparison ignores case, so an uppercase manifest sum also matches. On a
		    // mismatch the row goes back to idle, the package is not marked installed, and the
		    // copied file is not deleted.
		    if (!result.equalsIgnoreCase(v.getPackages().get(row_).getMd5sum())) {
			mode[row_] = 0;
			progress[row_] = -1;
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				model.fireUpdate(new TableModelEvent(model, row_, row_,
					TableModelEvent.ALL_COLUMNS));
			    }
			});
			ErrorDialog.error(jLabel1, "Verification Error",
				"The MD5 Sum of the file is different than expected", null);
			return;
		    }
		}
		catch (Exception ex) {
		    closeQuietly(is);
		    mode[row_] = 0;
		    progress[row_] = -1;
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    model.fireUpdate(new TableModelEvent(model, row_, row_, TableModelEvent.ALL_COLUMNS));
			}
		    });
		    ErrorDialog.error(jLabel1, "Verification Error", "Unexpected error verifying package", ex);
		    return;
		}

		// Reached only after the MD5 matched. Once the agent records the file name, the local name
		// makes the row read "Loaded and Verified" and stops the painter's bar.
		try {
		    PackageEntry e = v.getPackages().get(row_);
		    dir = baseNode.getDirectory();
		    Object[] args = new Object[] { v.getVersion(), e.getProduct(), e.getType(), e.getArchTag(),
			    su[su.length - 1] };
		    dir.executeWait(DirName.createFromString("/repo:"), "setInstalled", args, 10000);
		    e.setLocalPackageName(su[su.length - 1]);
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    model.fireUpdate(new TableModelEvent(model, row_, row_, TableModelEvent.ALL_COLUMNS));
			}
		    });
		}
		catch (Exception ex) {
		    resetRow(row_);
		    ErrorDialog.error(jLabel1, "Download Error", "Unexpected error updating repository", ex);
		}
	    }
	});
    }

    /**
     * Puts the row back to idle (mode 0, progress -1) and refreshes it on the event thread.
     */
    private void resetRow(final int row) {
	mode[row] = 0;
	progress[row] = -1;
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		model.fireUpdate(new TableModelEvent(model, row, row, TableModelEvent.ALL_COLUMNS));
	    }
	});
    }

    /**
     * Accepts null for paths where the stream was never opened, and ignores errors on close.
     */
    private static void closeQuietly(InputStream in) {
	if (in != null) {
	    try {
		in.close();
	    }
	    catch (IOException e) {
	    }
	}
    }

    /**
     * The width tracks the release-notes pane minus 18 pixels, so the HTML wraps to the pane
     * instead of widening it; the caller's height is kept.
     */
    public Dimension getTextSize(Dimension d) {
	return new Dimension(collapsiblePane1.getWidth() - 18, d.height);
    }

    public Dimension getMaxTextSize(Dimension d) {
	return new Dimension(collapsiblePane1.getWidth() - 20, Integer.MAX_VALUE);
    }

    /**
     * The order matters here. The painter is installed first, then initComponents builds the
     * widgets, and then the arrays are created before setModel, because the model and the painter
     * index them. The field v is assigned before setModel because getRowCount reads it; the
     * painter uses the parameter v.
     */
    public VersionEntryPanel(Node node, final RepoIndex.VersionEntry v) {
	baseNode = node;
	CELL_STYLE_UNDERLAY.setUnderlayCellPainter(new CellPainter() {
	    public void paint(Graphics g, Component c, int row, int col, Rectangle r, Object o) {
		if (o instanceof String) {
		    PackageEntry p = v.getPackages().get(row);
		    // The bar is drawn only for packages that are not installed and have progress >= 0.
		    // The clip is width*progress/100, so a 200px cell at 42% shows 84px of a gradient
		    // filled over the full cell. The bar is yellow while verifying (mode 1) and green
		    // otherwise.
		    if (p.getLocalPackageName() == null || p.getLocalPackageName().length() == 0) {
			// Drawing on a copy keeps the clip from reaching the renderer that paints the text;
			// the copy is disposed after.
			Graphics2D g2d = (Graphics2D) g.create();
			double d = progress[row];
			if (d >= 0) {
			    double dv = d;
			    Rectangle clip = new Rectangle(r.x, r.y, (int) (r.width * dv / 100), r.height);
			    g2d.clip(clip);
			    if (mode[row] == 1) {
				JideSwingUtilities.fillGradient(g2d, r, new Color(232, 233, 143), new Color(221,
					223, 108), false);
			    }
			    else {
				JideSwingUtilities.fillGradient(g2d, r, new Color(144, 224, 138), new Color(129,
					191, 125), false);
			    }
			}
			g2d.dispose();
		    }
		}
	    }
	});

	initComponents();
	// One slot per package, each starting idle at -1 and mode 0.
	progress = new double[v.getPackages().size()];
	mode = new int[v.getPackages().size()];
	for (int i = 0; i < progress.length; i++) {
	    progress[i] = -1;
	    mode[i] = 0;
	}

	try {
	    // A veto is ignored; the pane then stays in whatever state the veto leaves.
	    collapsiblePane1.setCollapsed(true);
	}
	catch (PropertyVetoException e1) {
	}
	collapsiblePane1.addCollapsiblePaneListener(new CollapsiblePaneListener() {

	    public void paneCollapsed(CollapsiblePaneEvent cpe) {
	    }

	    public void paneCollapsing(CollapsiblePaneEvent cpe) {
	    }

	    public void paneExpanded(CollapsiblePaneEvent cpe) {
	    }

	    public void paneExpanding(CollapsiblePaneEvent cpe) {
		// The release notes are fetched lazily, on the first expansion only, with a wait cursor
		// until loadDetails finishes.
		if (!detailsLoaded) {
		    jTextPane1.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    loadDetails();
		}
	    }
	});

	try {
	    collapsiblePane2.setCollapsed(true);
	}
	catch (PropertyVetoException e1) {
	}

	this.v = v;
	jLabel2.setText(v.getVersion());
	jLabel4.setText(v.getReleaseDate());
	String tag = v.getTag();
	if (tag != null && tag.length() > 0) {
	    jLabel5.setText("(" + tag + ")");
	}
	// Checked after the tag, so "(Deprecated)" in dark red replaces any tag text.
	if (v.isDeprecated()) {
	    jLabel5.setText("(Deprecated)");
	    jLabel5.setForeground(Color.RED.darker());
	}
	sortableTable1.setModel(model);
	sortableTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

	    public void valueChanged(ListSelectionEvent lse) {
		updateButtons();
	    }
	});
	// Swing's isPopupTrigger fires on press on some platforms and on release on others, so all
	// three events are checked.
	sortableTable1.addMouseListener(new MouseListener() {

	    public void mouseClicked(MouseEvent me) {
		if (me.isPopupTrigger()) {
		    popup(me);
		}
	    }

	    public void mousePressed(MouseEvent me) {
		if (me.isPopupTrigger()) {
		    popup(me);
		}
	    }

	    public void mouseReleased(MouseEvent me) {
		if (me.isPopupTrigger()) {
		    popup(me);
		}
	    }

	    public void mouseEntered(MouseEvent me) {
	    }

	    public void mouseExited(MouseEvent me) {
	    }
	});

    }

    /**
     * Download All is enabled when any package is not installed. Get Package is enabled only if
     * every selected row is uninstalled with progress < 0. Remove is enabled only if every
     * selected row is installed. With an empty selection, both per-selection loops leave enable
     * true.
     */
    public void updateButtons() {
	int[] x = sortableTable1.getSelectedRows();
	boolean enable, foundOne;
	enable = true;
	foundOne = false;
	for (int i = 0; i < v.getPackages().size(); i++) {
	    PackageEntry p = v.getPackages().get(i);
	    if (p.getLocalPackageName() == null || p.getLocalPackageName().length() == 0) {
		foundOne = true;
	    }
	}
	downloadAllAction.setEnabled(foundOne);
	for (int i = 0; i < x.length; i++) {
	    PackageEntry p = v.getPackages().get(x[i]);
	    if (p.getLocalPackageName() != null && p.getLocalPackageName().length() != 0) {
		enable = false;
	    }
	    else {
		foundOne = true;
		if (progress[x[i]] >= 0) {
		    enable = false;
		}
	    }
	}
	downloadAction.setEnabled(enable);

	enable = true;
	for (int i = 0; i < x.length; i++) {
	    PackageEntry p = v.getPackages().get(x[i]);
	    if (p.getLocalPackageName() == null || p.getLocalPackageName().length() == 0) {
		enable = false;
	    }
	}
	removeAction.setEnabled(enable);
    }

    class DownloadAction extends AbstractAction {
	public DownloadAction() {
	    putValue(NAME, "Get Package");
	    putValue(SMALL_ICON, SitpmUtils.buildIcon("download-package-small"));
	}

	/**
	 * Starts one independent pool task per selected row.
	 */
	public void actionPerformed(ActionEvent ae) {
	    int[] x = sortableTable1.getSelectedRows();
	    for (int i = 0; i < x.length; i++) {
		startDownload(x[i]);
	    }
	}
    }

    /**
     * Field instances, so the popup items and updateButtons share one enabled state per action.
     */
    private DownloadAction downloadAction = new DownloadAction();

    class DownloadAllAction extends AbstractAction {
	public DownloadAllAction() {
	    putValue(NAME, "Get All Packages");
	    putValue(SMALL_ICON, SitpmUtils.buildIcon("download-all-packages-small"));
	}

	public void actionPerformed(ActionEvent ae) {
	    for (int i = 0; i < v.getPackages().size(); i++) {
		PackageEntry p = v.getPackages().get(i);
		// Skips installed rows and rows already queued or in progress, so a second click does not
		// start duplicate downloads.
		if ((p.getLocalPackageName() == null || p.getLocalPackageName().length() == 0) && mode[i] != 2
			&& progress[i] < 0) {
		    startDownload(i);
		}
	    }
	}
    }

    private DownloadAllAction downloadAllAction = new DownloadAllAction();

    class RemoveAction extends AbstractAction {
	public RemoveAction() {
	    putValue(NAME, "Remove Package");
	    putValue(SMALL_ICON, SitpmUtils.buildIcon("package-remove-small"));
	}

	public void actionPerformed(ActionEvent ae) {
	    int[] x = sortableTable1.getSelectedRows();
	    for (int i = 0; i < x.length; i++) {
		removePackage(x[i]);
	    }
	}
    }

    private RemoveAction removeAction = new RemoveAction();

    private com.jidesoft.pane.CollapsiblePane collapsiblePane1;
    private com.jidesoft.pane.CollapsiblePane collapsiblePane2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane jTextPane1;
    private com.jidesoft.grid.SortableTable sortableTable1;

    void popup(MouseEvent e) {
	// A click outside any row gives -1, and then no menu is shown.
	int x = sortableTable1.rowAtPoint(new Point(e.getX(), e.getY()));
	if (x < 0) {
	    return;
	}

	int s[] = sortableTable1.getSelectedRows();
	boolean found = false;
	for (int i = 0; !found && i < s.length; i++) {
	    if (s[i] == x) {
		found = true;
	    }
	}
	// Right-clicking an unselected row makes it the only selection. Right-clicking inside the
	// selection keeps it, so the actions apply to all selected rows.
	if (!found) {
	    sortableTable1.getSelectionModel().setSelectionInterval(x, x);
	    s = new int[1];
	    s[0] = x;
	}

	// Recomputed here so the menu items reflect the selection that may have just changed.
	updateButtons();
	JPopupMenu m = new JPopupMenu();
	JMenuItem mi = new JMenuItem();
	mi.setAction(downloadAction);
	m.add(mi);
	mi = new JMenuItem();
	mi.setAction(downloadAllAction);
	m.add(mi);
	mi = new JMenuItem();
	mi.setAction(removeAction);
	m.add(mi);
	m.show(sortableTable1, e.getX(), e.getY());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

	jPanel1 = new javax.swing.JPanel();
	jLabel1 = new javax.swing.JLabel();
	jLabel2 = new javax.swing.JLabel();
	jLabel3 = new javax.swing.JLabel();
	jLabel4 = new javax.swing.JLabel();
	jLabel5 = new javax.swing.JLabel();
	jPanel2 = new javax.swing.JPanel();
	collapsiblePane1 = new com.jidesoft.pane.CollapsiblePane();
	// Reports its width through getTextSize, so the notes wrap to the collapsible pane's width.
	jTextPane1 = new javax.swing.JTextPane() {
	    public Dimension getPreferredSize() {
		return getTextSize(super.getPreferredSize());
	    }

	    public Dimension getMaximumSize() {
		return getTextSize(super.getMaximumSize());
	    }
	};
	collapsiblePane2 = new com.jidesoft.pane.CollapsiblePane();
	// Sized to the table's height plus room for the header, so the pane grows with the rows
	// instead of scrolling.
	jScrollPane1 = new javax.swing.JScrollPane() {
	    public Dimension getPreferredSize() {
		return getTableScrollSize();
	    }

	    public Dimension getMaximumSize() {
		return getTableScrollSize();
	    }

	    public Dimension getMinimumSize() {
		return getTableScrollSize();
	    }
	};
	// Reports an unbounded width and a height of 16 pixels per row plus 1, so every row is shown
	// at full height.
	sortableTable1 = new com.jidesoft.grid.SortableTable() {
	    public Dimension getPreferredSize() {
		return getTableSize();
	    }

	    public Dimension getMaximumSize() {
		return getTableSize();
	    }

	    public Dimension getMinimumSize() {
		return getTableSize();
	    }
	};

	setBackground(new java.awt.Color(255, 255, 255));
	setLayout(new java.awt.GridBagLayout());

	jPanel1.setBackground(new java.awt.Color(255, 255, 255));
	jPanel1.setLayout(new java.awt.GridBagLayout());

	jLabel1.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
	jLabel1.setText("Version:");
	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
	jPanel1.add(jLabel1, gridBagConstraints);

	jLabel2.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
	jLabel2.setText("situate-1.4.3");
	jLabel2.setMinimumSize(new java.awt.Dimension(150, 16));
	jLabel2.setPreferredSize(new java.awt.Dimension(150, 16));
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
	jPanel1.add(jLabel2, gridBagConstraints);

	jLabel3.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
	jLabel3.setText("Released:");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 2;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
	jPanel1.add(jLabel3, gridBagConstraints);

	jLabel4.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
	jLabel4.setText("10-12-2012");
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 3;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets = new java.awt.Insets(5, 6, 0, 0);
	jPanel1.add(jLabel4, gridBagConstraints);

	jLabel5.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.PLAIN, 14));
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 4;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.insets = new java.awt.Insets(5, 15, 0, 0);
	jPanel1.add(jLabel5, gridBagConstraints);

	jPanel2.setBackground(new java.awt.Color(255, 255, 255));
	jPanel2.setOpaque(false);
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 5;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.weightx = 1.0;
	jPanel1.add(jPanel2, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints.ipady = 10;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.insets = new java.awt.Insets(25, 0, 0, 0);
	// The header row sits at the top with a 25px top inset; both panes below fill horizontally.
	add(jPanel1, gridBagConstraints);

	collapsiblePane1.setForeground(new java.awt.Color(80, 116, 158));
	collapsiblePane1.setStyle(2);
	collapsiblePane1.setTitle("Version Details");
	collapsiblePane1.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 12)); // NOI18N
	collapsiblePane1.getContentPane().setLayout(new java.awt.GridBagLayout());

	jTextPane1.setEditable(false);
	jTextPane1.setBackground(java.awt.Color.white);
	jTextPane1.setContentType("text/html");
	// The overridden getMaximumSize passes this through getTextSize, which replaces the 200 width;
	// only the unbounded height remains.
	jTextPane1.setMaximumSize(new java.awt.Dimension(200, Integer.MAX_VALUE));
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.weighty = 1.0;
	gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
	collapsiblePane1.getContentPane().add(jTextPane1, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.insets = new java.awt.Insets(5, 30, 0, 5);
	add(collapsiblePane1, gridBagConstraints);

	collapsiblePane2.setForeground(new java.awt.Color(80, 116, 158));
	collapsiblePane2.setStyle(2);
	collapsiblePane2.setTitle("Package Details");
	collapsiblePane2.setFont(new java.awt.Font("Lucida Grande", java.awt.Font.BOLD, 12)); // NOI18N
	collapsiblePane2.getContentPane().setLayout(new java.awt.GridBagLayout());

	sortableTable1.setAutoscrolls(false);
	sortableTable1.setColumnResizable(true);
	jScrollPane1.setViewportView(sortableTable1);

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
	collapsiblePane2.getContentPane().add(jScrollPane1, gridBagConstraints);

	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.insets = new java.awt.Insets(5, 30, 0, 5);
	add(collapsiblePane2, gridBagConstraints);

    }

    /**
     * Assumes 16-pixel rows plus one pixel; 3 packages give a height of 49.
     */
    public Dimension getTableSize() {
	return new Dimension(Integer.MAX_VALUE, model.getRowCount() * 16 + 1);
    }

    public Dimension getTableScrollSize() {
	Dimension d = getTableSize();
	// Adds 23 pixels for the column header; 3 packages give 72.
	d.height += 23;
	return d;
    }
}
