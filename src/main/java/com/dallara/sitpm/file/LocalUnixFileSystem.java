package com.dallara.sitpm.file;

import com.dallara.situate.ThreadPool;

import java.io.File;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * The local machine's file system where paths are "/"-separated (everything but Windows).
 */
public class LocalUnixFileSystem extends FileFileSystem
{
    /**
     * Walks a "/"-separated path from parent (from the root when parent is null) on a pool thread
     * and reports the deepest directory reached to the listener on the Swing thread. A trailing
     * file, or with endWithDirectory the trailing directory, is reported as the file name.
     */
    public void openPath(final BrowserDirectory parent, final String path, final boolean endWithDirectory, final OpenPathListener l)
    {
        ThreadPool.queueWork(
        new Runnable()
        {
            public void run()
            {
                StringTokenizer t = new StringTokenizer(path, "/");

                BrowserDirectory dir = (parent != null) ? parent : getRoot();
                // The root builds "", so its children become "/name".
                String dp = dir.buildPath();
                String remainingFile = null;
                int n = t.countTokens();
                int i = 0;
                while (t.hasMoreTokens())
                {
                    String f = t.nextToken();
                    String np = dp + "/" + f;
                    File nextFile = new File(np);
                    boolean last = (i + 1 == n);
                    // The walk stops at the first segment that does not exist.
                    if (nextFile.exists())
                    {
                        if (nextFile.isDirectory() && !(endWithDirectory && last))
                        {
                            LocalUnixSystemDirectory ld = new LocalUnixSystemDirectory(LocalUnixFileSystem.this, dir, f, nextFile.length(), new Date(nextFile.lastModified()), np);
                            ld.setSecurity(nextFile.canRead() && nextFile.canExecute(), nextFile.canWrite());
                            dir = ld;
                            dp = np;
                        }
                        else if (last)
                        {
                            remainingFile = f;
                        }
                    }
                    else
                    {
                        break;
                    }
                    i++;
                }

                final String rf = remainingFile;
                final BrowserDirectory d = dir;
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        l.openPathComplete(d, rf);
                    }
                });
            }
        });
    }

    /**
     * A new root directory "/" on each call.
     */
    public BrowserDirectory getRoot()
    {
        File f = new File("/");
        return new LocalUnixSystemDirectory(this, null, "/", f.length(), new Date(f.lastModified()), "/");
    }
}
