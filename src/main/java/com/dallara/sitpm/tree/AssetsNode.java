/*
 * Builds the asset branch of the tree: its children are asset nodes and asset groups. Loading
 * inserts one all-assets child, registers it with the GroupAdapter and then has the adapter load
 * the groups. Any later change to or removal of children is reported to that same adapter as a
 * master-group change.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.grouping.Group;

import java.util.Vector;

/**
 * Node containing objects of class <code>asset</code>. 
 *
 */
public class AssetsNode extends Node {

   public AssetsNode() {
      super("Assets", "asset-class");
   }

   /**
    * Each directory entry becomes an AssetNode carrying the id, entry, attributes and ACL it was
    * found with.
    */
   public Node createChildWithId(String id, DirNameEntry dn,
      Attributes attr, Acl acl)
   {
      return new AssetNode(id,dn,attr,acl);
   }

   public GroupNode createGroup(Group g) {
      return new AssetGroupNode(g);
   }

   public boolean requiresRefresh() {
      return false;
   }

   public void childrenModified() {
      super.childrenModified();
      groupAdapter.masterGroupModified();
   }

   public void childrenRemoved() {
      super.childrenRemoved();
      groupAdapter.masterGroupModified();
   }

   /**
    * The all-assets node is inserted and set on the adapter before the adapter loads its groups.
    * The load error is cleared only if every earlier step returned without throwing.
    */
   public void load() {
      Vector v = new Vector();
      Node anode = new AllAssetsNode();
      v.add(anode);
      getDirectoryModel().insert(this,v);
      groupAdapter.setAllNode(anode);
      groupAdapter.load();
      clearLoadError();
   }

   public DirName getQueryName() throws DirectoryException {
      return null;
   }

   public void fireCreateGroupEditor(Node node) {
      AssetGroupConfigDialog.create(Sitpm.getFrame(), node);
   }

   /**
    * One adapter bound to this node and the "asset" type; every group operation here goes through
    * it.
    */
   private GroupAdapter groupAdapter = new GroupAdapter(this, "asset");

   // --------------------------------------------------------------- Actions
   public static NodeActionSupport getActionSupport() {
      // The asset-specific delegate set is empty, so the result depends on what GroupAdapter
      // builds around it.
      return GroupAdapter.getActionSupport(assetsActionSupport);
   }
   private static NodeActionSupport assetsActionSupport =
      new NodeActionSupport()
      {
         public void buildActionDelegates() { }
      };

}
