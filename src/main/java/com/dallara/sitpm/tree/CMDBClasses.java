/*
 * Builds the "Objects" branch, which lists every schema entry under /schema: and makes a CMDBClass
 * node for each, named after the entry's name attribute. Import is refused and no actions are
 * registered.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeActionSupport;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;

public class CMDBClasses extends Node {

   public CMDBClasses() {
      super("Objects","cmdb-object-class");
   }

   /**
    * A missing id or name is printed and produces no child.
    */
   public Node createChild(String name, DirNameEntry dn, Attributes attr, Acl acl) {
      try {
         return new CMDBClass(
            dn.getStringAttribute("id"), /* yes, this is id, not classId */
            attr.getAttribute("name").getString(),acl);
      }
      catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   public DirName getQueryName() throws DirectoryException {
      return DirName.createFromString("/schema:");
   }

   public boolean canImport() {
      return false;
   }

   public static NodeActionSupport getActionSupport() {
      return jobsActionSupport;
   }

   public String getChildIdName() { return "id"; }

   // --------------------------------------------------------------- Actions
   private static NodeActionSupport jobsActionSupport =
      new NodeActionSupport()
      {
         public void buildActionDelegates() {

         }
      };
}
