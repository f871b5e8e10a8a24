/*
 * Resolves a slash-separated path below a given directory on a ThreadPool worker and reports the
 * outcome on the Swing event thread. Each segment that exists as a directory becomes a new
 * LocalWinDirectory chained to the previous one. The listener receives the deepest directory
 * reached, plus a file name when the last segment is an existing file. getRoot returns null.
 */
package com.dallara.sitpm.file;

import com.dallara.situate.ThreadPool;

import java.io.File;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class LocalWinFileSystem extends FileFileSystem
{
    public void openPath(final BrowserDirectory parent, final String path, final boolean endWithDirectory, final OpenPathListener l)
    {
        ThreadPool.queueWork(
        new Runnable()
        {
            @Override
            public void run()
            {
                StringTokenizer t = new StringTokenizer(path, "/");

                BrowserDirectory dir = parent;
                // The walk starts from the parent's name rather than a full path, so that name
                // must itself be usable as a path, such as a drive name. For example, parent "C:"
                // with path "Users/x.txt" reaches "C:/Users" as a directory, then finds
                // "C:/Users/x.txt" is a file, and reports (Users, "x.txt").
                String dp = dir.getName();
                String remainingFile = null;
                while (t.hasMoreTokens())
                {
                    String f = t.nextToken();
                    String np = dp + "/" + f;
                    File nextFile = new File(np);
                    // The walk stops at the first segment that does not exist.
                    if (nextFile.exists())
                    {
                        if (nextFile.isDirectory())
                        {
                            dir = new LocalWinDirectory(LocalWinFileSystem.this, dir, f, nextFile.length(), new Date(nextFile.lastModified()), np);
                            dp = np;
                        }
                        else
                        {
                            // Only a file at the final segment is reported as the file name.
                            if (!t.hasMoreTokens())
                            {
                                remainingFile = f;
                            }
                        }
                    }
                    else
                    {
                        break;
                    }
                }

                // Final copies are needed so the anonymous Runnable can capture the results.
                final String rf = remainingFile;
                final BrowserDirectory d = dir;
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        l.openPathComplete(d, rf);
                    }
                });
            }
        });
    }

    public BrowserDirectory getRoot()
    {
        return null;
    }
}
