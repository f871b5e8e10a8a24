/*
 * Download operation that saves into the user's Downloads folder, or into /tmp when that folder is
 * absent, and then passes the file to the platform's open action.
 */
package com.dallara.sitpm.file.browser;

import com.dallara.situate.Situate;
import com.dallara.situate.SituateFactory;

import java.io.File;
import java.io.IOException;

public class OpenFileOperation extends DownloadFileOperation
{

  public OpenFileOperation(FileBrowser browser, FsObj file)
  {
    super(browser, file);
  }
  public String getDownloadLocation(String x)
  {
    // download to the user's Downloads folder, or /tmp if it doesn't exist
    String t = System.getProperty("user.home");
    t += "/Downloads";
    File tf = new File(t);
    if (!tf.exists()) {
      t = "/tmp";
    }
    // Rejects names whose canonical path leaves the folder, such as ../x. The separator added to
    // the base stops /tmp from also matching /tmpx.
    checkInside(t, x);
    x = t + "/" + x;
    return x;
  }
  private static void checkInside(String dir, String name)
  {
    try {
      String base = new File(dir).getCanonicalPath() + File.separator;
      if (!new File(dir, name).getCanonicalPath().startsWith(base)) {
        throw new IllegalArgumentException("Invalid file name: " + name);
      }
    }
    catch (IOException ex) {
      throw new IllegalArgumentException("Invalid file name: " + name, ex);
    }
  }
  public void doOpen()
  {
    opStatus.setStatusName("Opening");
    Situate s = SituateFactory.getInstance();
    s.shellExecute("open", destFile);
  }
}
