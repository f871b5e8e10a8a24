/*
 * Builds the fixed "CMDB" root. Loading inserts a schemas node and then the CMDBClasses "Objects"
 * node, in that order, without any directory query, and clears the load error. Import is refused
 * and the action set is empty.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeActionSupport;

import java.util.Vector;

public class CMDBNode extends Node {

   public CMDBNode() {
      super("CMDB","cmdb-parent");
   }

   public void load() {
      Vector<Node> v = new Vector<Node>();
      v.add(new CMDBSchemasNode());
      v.add(new CMDBClasses());
      getDirectoryModel().insert(this,v);
      clearLoadError();
   }

   public boolean canImport() {
      return false;
   }

   public static NodeActionSupport getActionSupport() {
      return jobsActionSupport;
   }

   // --------------------------------------------------------------- Actions
   private static NodeActionSupport jobsActionSupport =
      new NodeActionSupport()
      {
         public void buildActionDelegates() {

         }
      };
}
