/*
 * Backs the tree group listing every entry returned by the /endpoint: query, building each child
 * as an EndpointNode and serving as the five-column table model of an EndpointView. The child add,
 * modify and remove hooks refresh that view's table when one is open, and the static action
 * support opens the view or brings an existing one forward.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.EndpointView;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.UserPrompt2;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class AllEndpointsNode extends Node
{
  AllEndpointsNode thisNode;
  public AllEndpointsNode()
  {
    super("All","endpoint-all-group");
    setImage("endpoint-group-small");
    thisNode = this;
  }

  public String getChildIdName() { return "id"; }
  
  AlertModel alertModel = null;
  
  public int getSortOrder() { return 0; }
  
  public String getActionItemId() { return "groups"; }
  
  public String getActionCls() { return "endpoint"; }
  
  public String[] getActionInjectedVariables() 
  {
    return new String[] { "groupName","members" };
  }

  /**
   * Same prompt shape as the other group nodes: groupName holds this node's display name and
   * members lists the child display names in order.
   */
  public UserPrompt2 getActionVars()
  {
    UserPrompt2 up = new UserPrompt2();
    up.setStringPrompt("groupName",getDisplayName());
    String[] v; 
    v = new String[getChildCount()];
    for(int i=0;i<getChildCount();i++) v[i] = getChild(i).getDisplayName();
    up.addPrompt(new UserPrompt2.UserPromptInfo("members","",100,v));
    return up;
  }
    
  /**
   * Every entry from the query becomes a child; no filtering happens here.
   */
  public Node createChild(String id,DirNameEntry dn,Attributes attr, Acl acl) 
  { 
    return new EndpointNode(id,dn,attr,acl); 
  }
  
  public DirName getQueryName() throws DirectoryException
  {
    return DirName.createFromString("/endpoint:");
  }
  
  public static NodeActionSupport getActionSupport() { return endpointsActionSupport; }
  
  /**
   * The editor, if set, is cast to EndpointView; the click-open-workflows delegate below is what
   * stores one with setEditor.
   */
  public void childrenModified()
  {
    super.childrenModified();
    Editor e = getEditor();
    if(e != null) ((EndpointView) e).tableChanged();
  }  
  
  public void childrenAdded()
  {
    super.childrenAdded();
    Editor e = getEditor();
    if(e != null) ((EndpointView) e).tableChanged();
  }

  /**
   * After a removal the table refresh is posted to the Swing event thread instead of running
   * inline as in the other two hooks.
   */
  public void childrenRemoved()
  {
    super.childrenRemoved();
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        Editor e = getEditor();
        if(e != null) ((EndpointView) e).tableChanged();
      }
    });
  }
  
  /**
   * One icon column plus four text columns; getColumnName gives an empty header for indexes past
   * 4.
   */
  public int getColumnCount() { return 5; }
  
  public String getColumnName(int columnIndex) 
  {
    switch(columnIndex) 
    {
      case 0: return " ";
      case 1: return "Endpoint";
      case 2: return "Type";
      case 3: return "Accessed Through";
      case 4: return "Description";
    }
    return "";
  }
  
  public Class<?> getColumnClass(int columnIndex) 
  {
    if(columnIndex == 0) return ImageIcon.class;
    return String.class;
  }
  
  //////////////////////////////////////////////////////////////////////////////
  
  private static NodeActionSupport endpointsActionSupport = new NodeActionSupport()
  {
    // The only delegate reuses this node's editor if one is set; otherwise it creates an
    // EndpointView titled "Endpoints (<node name>)", opens it through Sitpm.openRight and stores
    // it with setEditor so the next click reuses it.
    public void buildActionDelegates()
    {
      addNodeActionDelegate("click-open-workflows",new NodeActionDelegate()
      {
        public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
        {
          Editor ed;
          if((ed = node.getEditor()) != null)
          {
            Sitpm.makeVisible(ed);
          } else
          {
            EndpointView v;
            v = new EndpointView(node);
            String title;
            title = "Endpoints (" + node.getNodeName() + ")"; 
            Sitpm.openRight(title,v,"endpoint-group-small");
            node.setEditor(v);
          }          
        }
        // All actions enabled all the time
        public boolean isEnabled(Node n, String with) { return true; }
      });
    }
  };
}
