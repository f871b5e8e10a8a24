/*
 * Publishes the plugin categories and plugins known to the module class loader's container as a
 * directory tree, and serves jar files from the install's lib folder in chunks. Object ids encode
 * position. A null id is the category root, "C" plus a category name is a category, and "P" plus
 * category, slash and plugin name is a plugin. resolve builds these ids from directory names,
 * search lists the children of an id, and execute dispatches on both the id prefix and the
 * operation name.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryIOException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.cl.ClassLoaderData;
import com.dallara.situate.di.PluginConfig;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.Set;

import org.apache.commons.logging.Log;

public class ClientClassLoaderManagerImpl implements DirectorySPI, ClientClassLoaderManager {
  private static final Log log = LogFactory.getLog(DomMgrImpl.class);
  private ModuleClassLoader moduleClassLoader;
  private String domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "plugin-category", true);

  public ClientClassLoaderManagerImpl() {
    domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "plugin", true);
    // The thread constructing this object must have a ModuleClassLoader as its context loader,
    // otherwise the cast throws ClassCastException.
    moduleClassLoader = (ModuleClassLoader) Thread.currentThread().getContextClassLoader();
  }

  public DirectoryObject resolve(Principal caller, DirectoryObject object, DirNameEntry dirNameEntry) throws DirectoryException {
    // categories are ids prefixed with "C", plugins ids prefixed with "P"
    String result = null;
    if ((object == null || object.getObjectId() == null) && dirNameEntry.getClassname().equals("plugin-category")) {
      String categoryName = dirNameEntry.getStringAttribute("name");
      if (categoryName == null) {
        // the root of the plugin categories
        return new DirectoryObject(domainId, null);
      } else {
        // For example, the name "reports" under the root gives the id "Creports".
        result = "C" + categoryName;
      }
    } else if (object != null && object.getObjectId() != null && dirNameEntry.getClassname().equals("plugin")) {
      String cur = (String) object.getObjectId();
      // substring(1) drops the "C" of the parent category id, so the plugin "pdf" under "Creports"
      // becomes "Preports/pdf".
      result = "P" + cur.substring(1) + "/" + dirNameEntry.getStringAttribute("name");
    }

    if (result != null) {
      log.info("resolver returns: " + result);
      return new DirectoryObject(domainId, result);
    } else {
      // Any other pairing of parent and class name fails.
      throw new NotFoundException();
    }

  }

  public void search(Principal caller, SearchHelper helper, DirectoryObject object, DirNameEntry dirNameEntry, DirectoryEnumeration enumeration)
    throws DirectoryException {

    // At the root every category is listed and under a category id its plugins are listed; plugin
    // ids list nothing, and the filter in dirNameEntry is not applied.
    if ((object == null || object.getObjectId() == null)) {
      Set<String> categories = moduleClassLoader.getContainer().getCategories();
      for (String category : categories) {
        // Every entry gets the same 0555 Unix-style ACL built for the caller, matching getAcl.
        enumeration.append(DirNameEntry.createFromString("plugin-category:name=\"" + category + "\""), new Attributes(), Acl.makeUnixAcl(caller, 0555));
      }
    } else if (object != null && object.getObjectId() != null && object.getObjectId() instanceof String) {
      // TODO handle filters
      String dn = (String) object.getObjectId();
      if (dn.startsWith("C")) {
        Set<String> plugins = moduleClassLoader.getContainer().getPlugins(dn.substring(1));
        for (String plugin : plugins) {
          enumeration.append(DirNameEntry.createFromString("plugin:name=\"" + plugin + "\""), new Attributes(), Acl.makeUnixAcl(caller, 0555));
        }
      }
    }
  }

  public Attributes getAttributes(Principal caller, DirectoryObject object) throws DirectoryException {
    // No attributes are kept for categories or plugins, so every object gets null.
    return null;
  }

  public Acl getAcl(Principal caller, DirectoryObject object) throws DirectoryException {

    return Acl.makeUnixAcl(caller, 0555);
  }

  public Object execute(Principal caller, DirectoryObject object, String operation, Object[] args) throws Exception {
    log.info("execute called: ");
    if ((object == null || object.getObjectId() == null)) {
      if ("getArchive".equals(operation)) {
        // Expects the archive path as a String and the start offset as a Long.
        if (args.length != 2) {
          throw new IllegalArgumentException();
        }
        File archive = new File((String) args[0]);
        // archives are served only from the install's lib folder, where the daemon loads its jars from
        File libDir = new File(moduleClassLoader.getInstallPath(), "lib").getCanonicalFile();
        // Comparing canonical paths with a trailing separator refuses paths that leave lib through
        // ".." or a symbolic link, and sibling folders such as lib2; with lib at /opt/s/lib,
        // /opt/s/lib/../conf/x.jar becomes /opt/s/conf/x.jar and is refused.
        if (!archive.getCanonicalPath().startsWith(libDir.getPath() + File.separator)) {
          throw new IllegalArgumentException("Not an archive of this server: " + args[0]);
        }
        Long offset = (Long) args[1];
        log.info("ofs = " + offset);
        try {
          FileInputStream fis = new FileInputStream(archive);
          fis.skip(offset);
          byte[] bytes;
          // If fewer than 8192 bytes remain past the offset, the buffer is 8192 bytes; otherwise
          // it is sized to the whole remainder, and the single read() below fills at most that
          // much.
          if (archive.length() - offset < (8 * 1024)) {
            bytes = new byte[(8 * 1024)];
          } else {
            bytes = new byte[(int) (archive.length() - offset)];
          }
          log.info("byte to read: + " + bytes.length);
          int len = fis.read(bytes);
          fis.close();
          // The final flag is true when this read reached the end of the file: a 10000-byte file
          // read from offset 2000 that returns 8000 bytes gives 2000 + 8000 = 10000, so true.
          return new ClassLoaderData(bytes, len, (offset + len) == archive.length());
        } catch (Exception ex) {
          // Read failures are wrapped here; the argument and path checks above throw before this
          // try and pass through unwrapped.
          throw new DirectoryIOException("Unable to read bytes from archive", ex);
        }
      }
    } else if (object != null && object.getObjectId() != null && object.getObjectId() instanceof String) {
      String dn = (String) object.getObjectId();
      log.info("dn = " + dn);
      if (dn.startsWith("C")) {
        if ("getAllPlugins".equals(operation)) {
          // The category name is the id without its "C" prefix.
          PluginConfig[] plugins = moduleClassLoader.getContainer().getAllPlugins(dn.substring(1));
          log.info("get appl plugins: " + plugins.length);
          return plugins;
        }
      } else if (dn.startsWith("P")) {
        // Splits an id such as "Preports/pdf" into the category "reports" and the plugin "pdf" for
        // getPlugin.
        String[] keys = dn.substring(1).split("/");

        if ("getPlugin".equals(operation)) {
          return moduleClassLoader.getContainer().getPlugin(keys[0], keys[1]);
        }
      }
    }
    // Unknown operations, and ids with neither prefix, end here.
    throw new NotImplementedException();
  }
}
