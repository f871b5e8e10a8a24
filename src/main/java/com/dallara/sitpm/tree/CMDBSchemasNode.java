/*
 * Acts as the container node that lists schemas from the /schema: directory query, turning each
 * result entry into a CMDBSchema child keyed by its id attribute, and offers a create action
 * limited to administrators.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.ci.schema.SchemaEditor;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;

public class CMDBSchemasNode
  extends Node
{
  public CMDBSchemasNode()
  {
    super("Schemas", "cmdb-schema-class");
  }


  public int getSortOrder() {
    return 0;
  }


  public Node createChild(String name, DirNameEntry dn, Attributes attr, Acl acl) {
    try {
      // The id comes from the directory name entry and the display name from the name attribute;
      // any failure, such as a missing attribute, is printed and yields null instead of a child.
      return new CMDBSchema(dn.getStringAttribute("id"), attr.getAttribute("name").getString(), acl);
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }


  public DirName getQueryName()
    throws DirectoryException
  {
    return DirName.createFromString("/schema:");
  }


  public String getChildIdName() {
    return "id";
  }


  public static NodeActionSupport getActionSupport() {
    return jobsActionSupport;
  }


  public boolean canImport() {
    return false;
  }


  private static NodeActionSupport jobsActionSupport = new NodeActionSupport() {
    public void buildActionDelegates() {
      addNodeActionDelegate("new-cmdb-schema", new NodeActionDelegate() {
          public void actionPerformed(Node node, DirectoryModel model, NodeAction e) {
            SchemaEditor.create(Sitpm.getFrame(), node);
          }

          public boolean isEnabled(Node node, String actionCommand) {
            try {
              // With a null ACL the check rests on membership of Administrators; the action is
              // enabled unless the check throws, and its return value is ignored.
              Acl.hasPermission(Sitpm.getLoginPrincipal(), null, "Write", new String[] { "Administrators" });
              return true;
            } catch (Exception ex) {
              return false;
            }
          }

        });
    }
  };
}
