/*
 * Backs a tree group of workflow entries for one queue: getQueryName asks the directory for
 * /workflow:queue="<name>", and createChild keeps only entries whose queue attribute matches, with
 * a null queueName standing for "default". Matching entries become EndpointNode children, and the
 * node serves as a table model whose child hooks refresh an open editor. The static action support
 * opens a WorkflowView for the node's queue.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.Editor;
import com.dallara.sitpm.EndpointView;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.workflow.WorkflowView;
import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.UserPrompt2;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class AllWorkflowsNode extends Node
{
  /**
   * Queue shown by this node, with null meaning the default queue; it is public because the open
   * action reads it to build the WorkflowView.
   */
  public String queueName;

  public AllWorkflowsNode(String queue)
  {
    super("All","workflow-all-group");
    setImage("endpoint-group-small");
    queueName = queue;
  }
  
  /**
   * Keeps an entry only when its queue attribute equals queueName ("default" when queueName is
   * null). A missing or unreadable attribute counts as null and is kept only when queueName is
   * null. Returning null skips the entry. Example: with queueName "nightly",
   * an entry with queue "nightly" is kept and one with no queue is dropped.
   */
  public Node createChild(String id,DirNameEntry dn, Attributes attr, Acl acl) 
  { 
    String q = null;
    try
    {
      q = attr.getAttribute("queue").getString();
    } catch(Exception ignore) { }
    // && binds tighter than ||, so this reads: both null, or q equals the queried queue name.
    if((q == null) && (queueName == null) || (q != null && q.equals(queueName == null ? "default" : queueName)))
    {
      return new EndpointNode(id,dn,attr,acl);
    }
    return null;
  }
  
  public String getChildIdName() { return "id"; }
  
  public int getSortOrder() { return 0; }
  
  public String getActionItemId() { return "groups"; }
  
  public String getActionCls() { return "workflow"; }
  
  public String[] getActionInjectedVariables() 
  {
    return new String[] { "groupName","members" };
  }

  /**
   * Members lists only the children that passed the queue filter in createChild, since rejected
   * entries never become children.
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
  
  public DirName getQueryName() throws DirectoryException
  {
    // Example: a null queueName yields /workflow:queue="default", and "nightly" yields
    // /workflow:queue="nightly"; the name goes between the quotes unchanged.
    String q = queueName;
    if(queueName == null) q = "default";
    return DirName.createFromString("/workflow:queue=\""+q+"\"");
  }
  
  public static NodeActionSupport getActionSupport() { return endpointsActionSupport; }
  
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
   * After a removal the refresh is deferred to the Swing event thread, as in the other group
   * nodes.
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
   * Five columns, all with empty headers; getColumnClass types column 0 as an icon and the rest as
   * text.
   */
  public int getColumnCount() { return 5; }
  
  public String getColumnName(int columnIndex) 
  {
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
    // The only delegate brings the node's editor forward if one is set; otherwise it opens a
    // WorkflowView titled "Workflows (<node name>)" for the node's queueName, passing false as the
    // second constructor argument.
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
            WorkflowView v;
            // The cast requires the acting node to be an AllWorkflowsNode, because queueName is
            // read from it.
            v = new WorkflowView(node,false,((AllWorkflowsNode) node).queueName);
            String title;
            title = "Workflows (" + node.getNodeName() + ")"; 
            Sitpm.openRight(title,v,"workflow-group-small");
          }          
        }
        // All actions enabled all the time
        public boolean isEnabled(Node n, String with) { return true; }
      });
    }
  };
}
