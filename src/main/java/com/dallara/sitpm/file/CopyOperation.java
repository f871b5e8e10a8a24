/*
 * Copies or moves files between assets by driving a remote transfer protocol and showing its
 * progress in a window. go groups the selected source nodes by source asset on a pool thread and
 * builds one operation per group. Each constructor runs its whole transfer synchronously: start
 * the copy, fetch the destination asset, poll the pre-copy status, issue the copy, then poll the
 * copy status until it succeeds or fails. Progress, failure and closing are posted to the Swing
 * event thread, where the status window is created on first use.
 */
package com.dallara.sitpm.file;

import com.dallara.sitpm.SpecialFormatters;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.AssetData;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.Directory;
import com.dallara.situate.FileTransfer;
import com.dallara.situate.FileTransferStatus;
import com.dallara.situate.ThreadPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represent a GUI copy operation from one asset to another
 */
public class CopyOperation
{
    private static final Log log = LogFactory.getLog(CopyOperation.class);

    /**
     * Copy or move files from source node to dest node, either copying de novo or moving
     *
     * @param src the source nodes
     * @param dest the destination node (one only)
     * @param isCopy true if copying, false if moving
     */
    public static void go(final Node[] src, final Node dest, final boolean isCopy)
    {
        // Runs on a pool thread, since each CopyOperation built below blocks in its constructor,
        // polling the source until its transfer finishes.
        ThreadPool.queueWork
        (new Runnable() { public void run() {
            String destAsset = CopyOperation.getAssetFromNode(dest);
            String destPath = CopyOperation.getPathFromNode(dest);

            // One FileTransfer per source asset; a node whose asset cannot be parsed yields null,
            // and HashMap groups all such nodes under the null key.
            HashMap<String, FileTransfer> hm = new HashMap<String, FileTransfer>();

            for (int i=0; i<src.length; i++)
            {
                String sourceAsset = CopyOperation.getAssetFromNode(src[i]);
                String srcPath = CopyOperation.getPathFromNode(src[i]);
                FileTransfer ft = hm.get(sourceAsset);
                if (ft == null)
                {
                    ft = new FileTransfer();
                    hm.put(sourceAsset, ft);
                }
                // Every entry targets the same destination path; setMove makes the entry a move
                // when isCopy is false.
                FileTransfer.FileListEntry fe = new FileTransfer.FileListEntry(srcPath, destPath, 
                    5, false, null);
                fe.setMove(!isCopy);
                ft.getFileList().add(fe);
            }

            Iterator<Map.Entry<String, FileTransfer>> i = hm.entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry<String, FileTransfer> e = i.next();
                // The groups run one after another on this same thread, each with its own status
                // window.
                new CopyOperation(dest.getDirectory(), e.getKey(), destAsset, e.getValue(), isCopy);
            }
        }});
    }

    /**
     * Takes the id attribute of the first entry in the node's directory name; any parse or lookup
     * exception gives null.
     */
    private static String getAssetFromNode(Node n)
    {
        try {
            DirName dn = DirName.createFromString(n.getDirectoryObjectName());
            DirNameEntry dne = dn.get(0);
            return dne.getStringAttribute("id");
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Joins the name attributes of the entries after the first with '/', leaving out a filesystem
     * entry named '/'. Example: host, filesystem '/', 'home', 'a.txt' builds '' then '/home' then
     * '/home/a.txt'. A name with only the first entry gives '', and any exception gives null.
     */
    private static String getPathFromNode(Node n)
    {
        try {
            DirName dn = DirName.createFromString(n.getDirectoryObjectName());
            String s = "";
            for (int i=1; i<dn.getSize(); i++)
            {
                DirNameEntry e = dn.get(i);
                if (!e.getClassname().equals("filesystem") ||
                    !e.getStringAttribute("name").equals("/"))
                {
                    // A separator is added only when s does not already end with one, so a name
                    // ending in '/' gets no doubled slash.
                    if (!s.endsWith("/"))
                        s += "/";
                    s += e.getStringAttribute("name");
                }
            }
            return s;
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Created on first use and touched only inside the invokeLater tasks below, so every access
     * happens on the event thread.
     */
    CopyOperationFrame frame = null;

    /**
     * Manage the UI to show the status of this copy operation
     *
     * @param title the title to display
     * @param subLabel the text to display below the progress bar
     * @param pct the fraction complete (0 to 1) or 0.0 if indeterminate
     */
    public void update(final String title, final String subLabel, final double pct)
    {
        // invokeLater runs tasks in the order queued, so a later close sees the frame made by an
        // earlier update or fail.
        SwingUtilities.invokeLater
        (new Runnable() { public void run() {           
            if (frame == null)
                frame = new CopyOperationFrame();

            frame.update(title, subLabel, pct);        
        }});
    }


    public void fail(final String error)
    {
        SwingUtilities.invokeLater
        (new Runnable() { public void run() {           
            if (frame == null)
                frame = new CopyOperationFrame();

            frame.fail(error);
        }});
        
    }

    public void close()
    {
        SwingUtilities.invokeLater
        (new Runnable() { public void run() {           
            // If neither update nor fail ran first there is no window, and close does nothing.
            if (frame != null)
            {
                frame.setVisible(false);
                frame.dispose();
            }
        }});
    }


    /**
     * The whole protocol runs here and returns only after success, failure or an exception; each
     * failure path posts fail and returns without close, so the error stays on screen.
     */
    public CopyOperation(Directory d, String srcAsset, String destAsset, FileTransfer ft, boolean isCopy)
    {
        try
        {            
            String t = (isCopy ? "Copying " : "Moving ") +
                "files from "+srcAsset+" to "+destAsset+"...";
            
            update(t, "Preparing operation ....", 0.0);

            // The guid is sent with startCopy and with each later status and copy call to name
            // this transfer on the source.
            String guid = "T-"+System.currentTimeMillis();
            // dn addresses the source host's file service and receives every transfer call; dn2 is
            // used only to fetch the destination asset.
            DirName dn = DirName.createFromString("//host:id=\""+srcAsset+"\"/file:");
            DirName dn2 = DirName.createFromString("/asset:id=\""+destAsset+"\"");

            try {
                d.executeWait(dn, "startCopy", new Object[] { guid, ft }, 10000);
            }
            catch (Exception ex)
            {
                fail(ex.getMessage());
                return;
            }

            // first, do a pre-submit to get errors
            AssetData ad = null;
            try {
                ad = (AssetData)d.executeWait(dn2,
                        "getAsset", null, 30000);    // no more than 30 seconds!
            }
            catch (Exception ex)
            {
                fail(ex.getMessage());
                return;
            }
            boolean done = false;
            FileTransferStatus preCopyStatus = null;
            // Polls every 200 ms until the pre-copy status reports failure or success; neither
            // flag set means it is still running.
            while (!done)
            {
                preCopyStatus = (FileTransferStatus)d.executeWait(dn, "getPreCopyStatus",
                    new Object[] { guid }, 10000);    // no more than 10 seconds
                if (preCopyStatus.isFailed())
                {
                    fail(preCopyStatus.getErrorBuf());                   
                    done = true;
                    return;
                }
                else if (preCopyStatus.isSuccessful())
                    done = true;

                Thread.sleep(200);
            }
            
            if (log.isDebugEnabled())
                log.debug("precopy done");
            
            // A tiny nonzero fraction is passed because the pane treats exactly 0.0 as
            // indeterminate; this switches the bar to determinate at its start.
            update(t, SpecialFormatters.bytesSize(preCopyStatus.getTotalBytesToCopy()).trim()+" to transfer", 0.0000001);

            try {
            // The destination host name and transfer port both come from the getAsset result
            // fetched above.
            d.executeWait(dn, "copyTo", new Object[] { guid,
                ad.getHostname(), ad.getFtPort() }, 10000);   // no more than 10 seconds
            }
            catch (Exception e)
            {
                fail(e.getMessage());
                return;
            }


            if (log.isDebugEnabled())
                log.debug("copy to complete");

            done = false;
            FileTransferStatus copyStatus = null;
            while (!done)
            {
                copyStatus = (FileTransferStatus)d.executeWait(dn, "getCopyStatus",
                    new Object[] { guid, ad.getHostname() }, 10000); // no more than 10 seconds
                // A null status is not an error: the loop sleeps and polls again.
                if (copyStatus != null)
                {
                    if (copyStatus.isFailed())
                    {
                        log.error("Copy failed: "+copyStatus.getErrorBuf());
                        done = true;
                        fail(copyStatus.getErrorBuf());
                        return;
                    }                   
                    else if (copyStatus.isSuccessful())
                    {
                        if (log.isDebugEnabled())
                            log.debug("copy successful");
                        done = true;
                    }
                    else
                    {
                        // The fraction is bytes copied over total; for example 250 of 1000 bytes
                        // gives 0.25, which the pane shows as 250000 of 1000000.
                        update(t, SpecialFormatters.bytesSize(copyStatus.getTotalBytesCopied()).trim()+" of "+
                            SpecialFormatters.bytesSize(copyStatus.getTotalBytesToCopy()).trim()+" transferred",
                            ((double)copyStatus.getTotalBytesCopied()) / ((double)copyStatus.getTotalBytesToCopy()));
                    }
                }
                Thread.sleep(500);
            }

            // Reached only on success; the window is hidden and disposed on the event thread.
            close();
            if (log.isDebugEnabled())
                log.debug("Copy done");
        }
        catch (Throwable ex)
        {
            // Any other throwable, including an interrupted sleep or a failed cast, ends the
            // operation with its message shown in the window.
            fail(ex.getMessage());
        }
             
    }    
}
