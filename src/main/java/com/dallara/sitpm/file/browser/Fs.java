/*
 * Filesystem node below an asset: it is always readable, adds a filesystem:name part to directory
 * names, and starts full paths at its own name, leaving out higher ancestors.
 */
package com.dallara.sitpm.file.browser;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;

public class Fs extends FsDir
{

  public Fs(FileBrowser browser, FsDir parent, String name, Attributes attr, Acl acl)
  {
    super(browser, parent, name, attr, acl);
  }

  public String getDirNamePart()
  {
    return "filesystem:name=\"" + getName() + "\"";
  }

  public boolean canRead()
  {
    return true;
  }

  public String getImage()
  {
    return "filesystem-small";
  }

  public String getFullPath()
  {
    return getName();
  }

}
