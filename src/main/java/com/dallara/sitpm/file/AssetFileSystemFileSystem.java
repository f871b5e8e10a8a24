/*
 * Resolves a path inside one asset on a worker thread, walking it token by token against the
 * directory service through SitFile. It builds an AssetSystemDirectory for each existing directory
 * it descends into. The deepest directory reached, plus an optional trailing file name, is handed
 * to the listener on the Swing event thread.
 */
package com.dallara.sitpm.file;

import com.dallara.sitpm.tree.Node;
import com.dallara.situate.SitFile;
import com.dallara.situate.ThreadPool;

import java.io.File;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class AssetFileSystemFileSystem extends FileFileSystem {

    private Node baseNode;

    public AssetFileSystemFileSystem(Node baseNode) {
        this.baseNode = baseNode;
    }

    @Override
    public BrowserDirectory getRoot() {
        // The root is built from the local "/" size and modification time, and a new object is
        // created on each call.
        File f = new File("/");
        return new LocalUnixSystemDirectory(this, null, "/", f.length(),
                new Date(f.lastModified()), "/");
    }

    @Override
    public void openPath(final BrowserDirectory parent, final String path, final boolean endWithDirectory, final OpenPathListener listener) {
        // The directory lookups run off the event thread; only the final callback returns to it.
        ThreadPool.queueWork(new Runnable() {

            public void run() {
                StringTokenizer t = new StringTokenizer(path, "/");
                AssetBrowserObject abo = null;

                // The service path prefix depends on the parent: "//asset" for an asset, or
                // "//asset/filesystem" for a Windows filesystem entry.
                String dp = null;
                if (parent instanceof AssetBrowserObject) {
                    abo = (AssetBrowserObject) parent;
                    dp = "//" + parent.getName();
                } else if (parent instanceof WinFileSystemBrowserObject) {
                    WinFileSystemBrowserObject o = (WinFileSystemBrowserObject) parent;
                    abo = (AssetBrowserObject) o.getParent();
                    dp = "//" + abo.getName() + "/" + o.getName();
                }
                BrowserDirectory dir = parent;
                String op = "";
                String remainingFile = null;
                // The token count lets the loop recognise the last token, where the file-name and
                // endWithDirectory rules apply.
                int n = t.countTokens();
                int i = 0;
                boolean done = false;
                while (!done && t.hasMoreTokens()) {
                    String f = t.nextToken();

                    // np is the service path used for lookups, while op is the asset-local path
                    // stored in the created directory.
                    String np = dp + "/" + f;
                    op = op + "/" + f;
                    SitFile nextFile = new SitFile(baseNode.getDirectory(), parent.getSourceType(), np);
                    try {
                        if (nextFile.exists()) {
                            // Existing directories are descended, except that with
                            // endWithDirectory the last token is kept as the file name.
                            if (nextFile.isDirectory() && (!endWithDirectory || (i + 1) != n)) {
                                dir = new AssetSystemDirectory(AssetFileSystemFileSystem.this,
                                        dir, f,
                                        nextFile.length(),
                                        new Date(nextFile.getLastModified()),
                                        op, abo.getAssetData(), baseNode);
                                dp = np;
                            } else if ((i + 1) == n || (endWithDirectory && (i + 1) == n)) {
                                remainingFile = f;
                                done = true;
                            }
                        } else {
                            // The walk stops at the first token that does not exist.
                            done = true;
                        }
                    } catch (Exception ex) {
                        // A lookup failure is printed and the walk moves on to the next token.
                        ex.printStackTrace();
                    }
                    i++;
                }

                // Final copies let the event-thread callback read the results.
                final String rf = remainingFile;
                final BrowserDirectory d = dir;

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        listener.openPathComplete(d, rf);
                    }
                });
            }
        });
    }
}
