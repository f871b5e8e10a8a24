/*
 * Backs the tree group that lists every asset returned by the /asset: query, acting as the table
 * model of an AssetView editor and tracking an alert status per host. Children are built as
 * AssetNode objects, and the first child creation queues background work that fetches the alert
 * model and registers this node as its listener. Alert callbacks map each alert to a host id,
 * adjust that host's info, warn and error counters in statusMap, and recompute a severity; when
 * the severity changes, childrenModified refreshes the open view. The static action support
 * supplies delegates for job search, opening the asset view, crontab import and monitor rules.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.AssetView;
import com.dallara.sitpm.Editor;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.alert.AlertModelListener;
import com.dallara.sitpm.cron.CrontabConverterException;
import com.dallara.sitpm.datamodel.AlertModel;
import com.dallara.sitpm.monitor.MonitorRuleEditor;
import com.dallara.sitpm.workflow.WorkflowSearchView2;
import com.dallara.situate.Acl;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.Capabilities;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.alert.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AllAssetsNode extends Node implements AlertModelListener
{
  /**
   * Self reference for the anonymous Runnable in createChildWithId, where this would mean the
   * Runnable rather than the node being registered as a listener.
   */
  AllAssetsNode thisNode;
  public AllAssetsNode()
  {
    super("All","asset-all-group");
    setImage("asset-group-small");
    thisNode = this;
  }

  /**
   * Stays null until the queued task in createChildWithId assigns it; until then each child
   * creation queues that task again.
   */
  AlertModel alertModel = null;
  
  public int getSortOrder() { return 0; }
  
  public String getActionItemId() { return "groups"; }
  
  public String getActionCls() { return "asset"; }
  
  public String[] getActionInjectedVariables() 
  {
    return new String[] { "groupName","members" };
  }

  /**
   * Builds the prompt for group actions: groupName gets this node's display name, and members
   * offers one choice per child display name in child order, so with no children the list is
   * empty.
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
  
  private static final Log log = LogFactory.getLog(Node.class);

  /**
   * Listener registration runs on ThreadPool rather than inline, so the first AssetNode is
   * returned before alertModel is set.
   */
  public Node createChildWithId(String id,DirNameEntry dn,Attributes attr, Acl acl) 
  { 
    log.info("Create w. Id, id = " + id); 
    if(alertModel == null)
    {
      ThreadPool.queueWork(new Runnable()
      {
        public void run()
        {
          alertModel = getAlertModel();
          alertModel.addAlertModelListener(thisNode);
        }
      });
    }
    return new AssetNode(id,dn,attr,acl); 
  }
  
  public DirName getQueryName() throws DirectoryException
  {
    return DirName.createFromString("/asset:");
  }
  
  public static NodeActionSupport getActionSupport() { return assetsActionSupport; }
  
  public String getChildIdName() { return "id"; }
  
  /**
   * Each child-change hook refreshes the table only if an editor is set; the click-open-workflows
   * delegate stores an AssetView there, which the cast relies on.
   */
  public void childrenModified()
  {
    super.childrenModified();
    Editor e = getEditor();
    if(e != null) ((AssetView) e).tableChanged();
  }  
  
  public void childrenAdded()
  {
    super.childrenAdded();
    Editor e = getEditor();
    if(e != null) ((AssetView) e).tableChanged();
  }

  /**
   * Unlike the add and modify hooks, the refresh is posted to the Swing event thread with
   * invokeLater instead of running inline.
   */
  public void childrenRemoved()
  {
    super.childrenRemoved();
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        Editor e = getEditor();
        if(e != null) ((AssetView) e).tableChanged();
      }
    });
  }
  
  /**
   * One icon column followed by eight text columns, matching getColumnName and getColumnClass.
   */
  public int getColumnCount() { return 9; }
  
  public String getColumnName(int columnIndex) 
  {
    switch(columnIndex) 
    {
      case 0: return " ";
      case 1: return "Asset";
      case 2: return "Host Name";
      case 3: return "IP Address";
      case 4: return "System Name";
      case 5: return "Machine";
      case 6: return "Version";
      case 7: return "Release";
      case 8: return "Agent Version";
    }
    // Indexes outside 0 to 8 fall through to an empty header.
    return "";
  }
  
  public Class<?> getColumnClass(int columnIndex) 
  {
    if(columnIndex == 0) return ImageIcon.class;
    return String.class;
  }
  
  /**
   * Collects the distinct column 7 (Release) values of all children in first-seen order; for
   * example, releases A, B, A give [A, B].
   */
  public List<String> getInstalledVersions()
  {
    ArrayList<String> versions = new ArrayList<String>();
    for(int i=0;i<getChildCount();i++)
    {
      AssetNode n = (AssetNode) getChild(i);
      String v = (String) n.getValueAt(7);
      if(versions.contains(v) == false) versions.add(v);
    }
    return versions;
  }
  
  //////////////////////////////////////////////////////////////////////////////
  
  private static NodeActionSupport assetsActionSupport = new NodeActionSupport()
  {
    // Registers the four delegates under their action ids.
    public void buildActionDelegates()
    {
      addNodeActionDelegate("view-job-search-node", new NodeActionDelegate()
      {
        public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
        {
          WorkflowSearchView2.search(node,null);
        }
        // Job search is offered only when the server version number is at least
        // Capabilities.CAP_AUDITQUERY.
        public boolean isEnabled(Node n, String with) { return n.getDataModel().getServerVersionAsInt() >= Capabilities.CAP_AUDITQUERY; }
      });
      
      addNodeActionDelegate("click-open-workflows",new NodeActionDelegate()
      {
        public void actionPerformed(Node node,DirectoryModel model,NodeAction e)
        {
          Editor ed;
          // Reuses an open editor by bringing it forward; otherwise creates an AssetView titled
          // "Assets (<node name>)", opens it through Sitpm.openRight and records it with setEditor
          // so later clicks and the child-change hooks find it.
          if((ed = node.getEditor()) != null)
          {
            Sitpm.makeVisible(ed);
          } else
          {
            AssetView v;
            v = new AssetView(node);
            String title;
            title = "Assets (" + node.getNodeName() + ")"; 
            Sitpm.openRight(title,v,"asset-group-small");
            node.setEditor(v);
          }          
        }
        public boolean isEnabled(Node n, String with) { return true; }
      });
      
      addNodeActionDelegate("cronimport", new NodeActionDelegate()
      {
        public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
        {
          try
          {
            Sitpm.makeCrontabImporterVisible(node);
          } catch(CrontabConverterException ex)
          {
            // Importer failures are shown in an error dialog over the main frame rather than
            // passed on.
            ErrorDialog.error(Sitpm.getFrame(),"Crontab Importer Error",ex.getMessage(),ex);
          }
        }
        public boolean isEnabled(Node n, String with) { return true; }
      });
      
      addNodeActionDelegate("monitor-rules",new NodeActionDelegate()
      {
        public void actionPerformed(Node n, DirectoryModel m, NodeAction e)
        {
          MonitorRuleEditor.edit(Sitpm.getFrame(),n,"asset-all-group","all","All",10);
        }
        public boolean isEnabled(Node node,String target) { return true; }
      });
    }
  };
  
  /**
   * Resolves an alert to its host's status record: it takes getCreatedAbout, else getCreatedBy,
   * and accepts only a one-entry name whose class is host, using that entry's id attribute as the
   * statusMap key and creating a record on first sight. Any other name returns null so callers
   * ignore the alert, and an exception while reading the id is printed and also yields null.
   */
  private StatusTuple mapFromAlert(Alert alert)
  {
    DirName dirName = alert.getCreatedAbout();
    if(dirName == null) dirName = alert.getCreatedBy();
    if(dirName.getSize() == 1)
    {
      DirNameEntry dirNameEntry = dirName.get(0);
      if(dirNameEntry.getClassname().equals("host"))
      {
        try
        {
          Attribute attr = dirNameEntry.getAttribute("id");
          String id = attr.getString();
          StatusTuple tuple = statusMap.get(id);
          if(tuple == null) statusMap.put(id, tuple = new StatusTuple());
          return tuple;
        }catch(Exception ex)
        {
          ex.printStackTrace();
          return null;
        }
      }
    }
    return null;
  }
  
  /**
   * -1 means no record for this asset id yet, or a record whose counters are all zero.
   */
  public int getMonitorState(String assetId)
  {
    StatusTuple tuple = statusMap.get(assetId);
    if(tuple == null) return -1;
    
    return tuple.getCurrentState();
  }
    
  /**
   * Inner rather than static so compute can call the enclosing node's childrenModified.
   */
  class StatusTuple
  {
    public StatusTuple()
    {
    }
    
    public int infoCount = 0;
    public int warnCount = 0;
    public int errorCount = 0;
    
    /**
     * Severity is the highest level with a positive count: errorCount 0, warnCount 2, infoCount 5
     * gives 1. Only a change from lastState calls childrenModified, so further alerts of the same
     * severity do not refresh the table.
     */
    public void compute()
    {
      currentState = -1;
      if(errorCount > 0) currentState = 2;
      else if(warnCount > 0) currentState = 1;
      else if(infoCount > 0) currentState = 0;
      
      if(lastState != currentState)
      {
        lastState = currentState;
        childrenModified();
      }     
    }
    
    /**
     * Returns 2 (error), 1 (warning), 0 (info), or, -1.
     * @return the current state.
     */
    public int getCurrentState() { return currentState; }
    
    private int currentState = -1;
    private int lastState = -1;
  };
  
  /**
   * Keyed by host id from mapFromAlert, plus the fixed key XonaServer used by stateChanged; this
   * class only adds entries.
   */
  HashMap<String,StatusTuple> statusMap = new HashMap<String,StatusTuple>();

  /**
   * Levels other than 0, 1 and 2 leave the counters unchanged but still recompute.
   */
  public void alertAdded(Alert alert)
  {
    StatusTuple tuple = mapFromAlert(alert);
    if(tuple != null)
    {
      switch(alert.getLevel())
      {
        case 0:
          tuple.infoCount++;
          break;
        case 1:
          tuple.warnCount++;
          break;
        case 2:
          tuple.errorCount++;
          break;
      }
      tuple.compute();
    }
  }

  /**
   * Counts the new level and uncounts the old one on the record found from newAlert; for example,
   * a warning raised to an error moves warnCount from 1 to 0 and errorCount from 0 to 1, giving
   * state 2.
   */
  public void alertModified(Alert oldAlert, Alert newAlert)
  {    
    StatusTuple tuple = mapFromAlert(newAlert);
    if(tuple != null)
    {
      switch(newAlert.getLevel())
      {
        case 0:
          tuple.infoCount++;
          break;
        case 1:
          tuple.warnCount++;
          break;
        case 2:
          tuple.errorCount++;
          break;
      }
      switch(oldAlert.getLevel())
      {
        case 0:
          tuple.infoCount--;
          break;
        case 1:
          tuple.warnCount--;
          break;
        case 2:
          tuple.errorCount--;
          break;
      }
      tuple.compute();
    }
  }

  /**
   * Decrements the counter for the alert's level, so deleting a host's last error drops its state
   * to the highest level still counted.
   */
  public void alertDeleted(Alert alert)
  {
    StatusTuple tuple = mapFromAlert(alert);
    if(tuple != null)
    {
      switch(alert.getLevel())
      {
        case 0:
          tuple.infoCount--;
          break;
        case 1:
          tuple.warnCount--;
          break;
        case 2:
          tuple.errorCount--;
          break;
      }
      tuple.compute();
    }
  }
  
  /**
   * Sets the XonaServer record from a state code: 1 sets errorCount to 1, 2 sets one warning and
   * clears the error, 3 clears both, and other codes leave the counts as they are. Counters are
   * assigned rather than incremented, so repeating a code does not pile up counts.
   */
  public void stateChanged(int state)
  {
    String xonaServerHostId = "XonaServer";
    StatusTuple tuple = statusMap.get(xonaServerHostId);
    if(tuple == null) statusMap.put(xonaServerHostId, tuple = new StatusTuple());
    
    switch(state)
    {
      case 1:
        tuple.errorCount = 1;
        break;
      case 2:
        tuple.warnCount = 1;
        tuple.errorCount = 0;
        break;
      case 3:
        tuple.warnCount = 0;
        tuple.errorCount = 0;
        break;
    }
    tuple.compute();
  }
}
