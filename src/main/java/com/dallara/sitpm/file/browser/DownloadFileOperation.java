/*
 * Downloads one remote file of an asset into a local file that the user picks. run asks for a
 * destination in a save dialog on the calling thread, suggesting the last path segment of the
 * source, and then queues runDownload on the thread pool. runDownload repeatedly asks the asset's
 * directory for bytes at a growing offset. It appends each block to the local file and updates the
 * progress status, stopping at an empty block, a read error or cancellation. The canceled flag,
 * set when the dialog is dismissed, is shared by both methods.
 */
package com.dallara.sitpm.file.browser;

import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.file.FileOpenSaveData;
import com.dallara.sitpm.file.FileOpenSaveDialog;
import com.dallara.situate.DirName;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.FileIo;
import com.dallara.situate.SitFile;
import com.dallara.situate.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.SwingUtilities;

public class DownloadFileOperation implements FileOperation {
    private FileBrowser b;

    private FsObj file;

    /**
     * Progress entry starting at 0 with the label "Transferring"; it is closed when the dialog is
     * canceled and when the transfer ends or fails.
     */
    OpStatus opStatus;

    DownloadFileOperation(FileBrowser b, FsObj file) {
	this.b = b;
	this.file = file;

	opStatus = new OpStatus(file, "Transferring", 0);
    }

    boolean canceled = false;

    String sourceFile;

    String destFile;

    DirName sdn;

    /**
     * Returns null and sets canceled when the dialog yields no file; run checks that flag right
     * after calling this.
     */
    public String getDownloadLocation(String x) {
	FileOpenSaveData fds = FileOpenSaveData.createForGUISave(x, null, null);
	fds.setBrowseKey("last-download");
	SitFile f = FileOpenSaveDialog.save(b.getBaseNode(), Sitpm.getFrame(),
		"Download", "download", fds);
	if (f != null) {
	    return f.getPath();
	} else {
	    // user canceled
	    canceled = true;
	    return null;
	}
    }

    public void run() {
	if (canceled)
	    return;
	FsAsset an = file.getAsset();
	sdn = new DirName();
	sdn.setDomainLeadingSlash(true);
	try {
	    // If the name cannot be parsed, the DirName built just above stays as the target of the
	    // reads.
	    sdn = DirName.createFromString(an.getDirectoryName()
		    + "/filesystem:");
	} catch (DirectoryException e) {
	}
	sourceFile = file.getFullPath();
	// For "logs/today/run.txt" the last slash yields the suggested name "run.txt"; a path with no
	// slash gives -1 and keeps the whole string.
	int ix = sourceFile.lastIndexOf('/');
	destFile = sourceFile.substring(ix + 1);
	destFile = getDownloadLocation(destFile);
	if (canceled) {
	    opStatus.close();
	    return;
	}

	System.out.println("Src = " + sourceFile);
	System.out.println("Dest = " + destFile);

	ThreadPool.queueWork(new Runnable() {
	    public void run() {
		runDownload();
	    }
	});
    }

    public void runDownload() {
	FileOutputStream fos = null;
	boolean done = false;
	try {
	    fos = new FileOutputStream(destFile);
	    long ofs = 0;
	    while (!canceled && !done) {
		// read next block
		final FileIo fio = (FileIo) b.getBaseNode().getDirectory()
			.executeWait(sdn, "readBytes",
				new Object[] { sourceFile, ofs }, 40000);
		if (fio.getError() != 0) {
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    ErrorDialog.error(null, "Unable to read",
				    "Unable to read file: " + fio.getErrorDesc(),
				    null);
			}
		    });
		    fos.close();
		    opStatus.close();
		    return;
		}
		// Progress is the end of the received block over the total size: a 4096-byte block at
		// offset 4096 of a 16384-byte file gives 8192 / 16384 = 0.5.
		final long bytesToCopy = fio.getSize();
		long bytesCopied = fio.getOfs() + fio.getLen();
		byte[] bytes = fio.getBytes();
		// An empty or missing block marks end of file; setting done ends the loop after this pass.
		done = bytes == null || bytes.length == 0;
		if (!done) {
		    fos.write(fio.getBytes());
		    opStatus.setPercentage((float) (bytesCopied / (double) bytesToCopy));
		} else {
		    // end of file
		    fos.close();
		    opStatus.setShowPercentage(false);
		    doOpen();
		}
		// The next offset advances by the length the reader reported, not by the size of the
		// buffer.
		ofs += fio.getLen();
	    }
	    fos.close();
	    opStatus.close();
	} catch (final Exception e) {
	    if (fos != null) {
		try {
		    fos.close();
		} catch (Exception ce) {
		}
		// A finished download is kept when only opening it failed.
		if (!done)
		    new File(destFile).delete();
	    }
	    opStatus.close();
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    ErrorDialog.error(null, "Unable to download",
			    "Unable to download file: " + e.getMessage(), null);
		}
	    });
	}
    }

    public void doOpen() {
    }

}
