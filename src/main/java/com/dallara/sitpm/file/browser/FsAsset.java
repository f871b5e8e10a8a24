/*
 * Root node for one host asset, named by its id; its children are searched as filesystems, and it
 * is built already expanded.
 */
package com.dallara.sitpm.file.browser;

import com.dallara.situate.AssetData;

public class FsAsset extends FsDir
{
  private AssetData ad;

  public FsAsset(FileBrowser browser, AssetData ad)
  {
    super(browser, null, ad.getName(), null, null);
    this.ad = ad;
    // This must come before queueRefresh, which schedules nothing for a node that is not expanded.
    expanded = true;
    queueRefresh(1);
  }

  public boolean canRead()
  {
    return true;
  }

  public String getDirNamePart()
  {
    return "//host:id=\"" + ad.getId() + "\"";
  }
 
  public String getSearchName()
  {
    return "filesystem:";
  }

  public String getImage()
  {
    return "computer-small";
  }

  public FsAsset getAsset()
  {
    return this;
  }
  
}
