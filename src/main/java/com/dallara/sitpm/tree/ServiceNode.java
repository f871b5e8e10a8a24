/*
 * Represents one operating-system service as a leaf in the directory tree, taking everything it
 * shows from its Attributes: the table columns, the running icon and which control actions are
 * enabled. Each action is a delegate in one static NodeActionSupport shared by all service nodes.
 * A delegate's isEnabled scans the comma-separated controlsAccepted attribute for a keyword, and
 * its actionPerformed builds the service and asset prompts and starts the svc-control workflow
 * with an operation name. The node expects a node holding the host's asset data two levels above
 * it, since both the directory name and the asset prompt read getParent().getParent().
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.NodeAction;
import com.dallara.sitpm.NodeActionDelegate;
import com.dallara.sitpm.NodeActionSupport;
import com.dallara.sitpm.PropertiesView;
import com.dallara.sitpm.Sitpm;
import com.dallara.sitpm.SitpmUtils;
import com.dallara.situate.Acl;
import com.dallara.situate.AnnotatedString;
import com.dallara.situate.Any;
import com.dallara.situate.AssetData;
import com.dallara.situate.Attributes;
import com.dallara.situate.UserPrompt2;
import com.dallara.wf.TaskStatus;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ServiceNode extends Node 
{
  /**
   * Registers the node under the type "service" and keeps the supplied attributes as the source
   * for every column and every enable check; the load error is cleared so the node starts without
   * one.
   */
  public ServiceNode(String displayName, Attributes at, Acl acl)
  {
    super(displayName, "service", acl);
    setAttributes(at);
    setLoadError(null);
  }
  
  public String getActionItemId()
  {
    return "service";
  }
  
  public String getActionCls()
  {
    return "service";
  }
  
  /**
   * Names the single variable an action can inject, which matches the one prompt that
   * getActionVars fills.
   */
  public String[] getActionInjectedVariables()
  {
    return new String[] { "service" };
  }

  /**
   * Returns a prompt set whose only string prompt, "service", holds the node's display name.
   */
  public com.dallara.situate.UserPrompt2 getActionVars()
  {
    UserPrompt2 up = new UserPrompt2();
    up.setStringPrompt("service", getDisplayName());
    return up;
  }



  @Override
  public Object getValueAt(int columnIndex)
  {
    // Maps table columns to attributes: 0 is a status icon, 1 the friendly name, 2 to 6 raw
    // attribute values, and any other index yields an empty string.
    switch (columnIndex) {
      case 0:
        // Only column 0 checks for missing attributes; it shows the running icon only when
        // currentState reads exactly "Running", and otherwise returns null so the cell stays
        // blank.
        if (this.getAttributes() != null) {
          Any state = this.getAttributes().getAttribute("currentState");
          if (state != null && state.toString().equals("Running")) {
            return SitpmUtils.getIconForStatus(TaskStatus.STATUS_RUNNING);
          }
        }
        return null;
      case 1:
        // Prefers the displayName attribute over the node's own display name, so a node named
        // "svcA" whose displayName attribute is "Service A" shows "Service A".
        Any att = this.getAttributes().getAttribute("displayName");
        if (att != null) {
          return att.toString();
        }
        else {
          return getDisplayName();
        }
      case 2:
        // Columns 2 to 6 return the attribute objects themselves, or null when an attribute is
        // absent.
        return this.getAttributes().getAttribute("currentState");
      case 3:
        return this.getAttributes().getAttribute("startType");
      case 4:
        return this.getAttributes().getAttribute("startName");
      case 5:
        return this.getAttributes().getAttribute("serviceType");
      case 6:
        return this.getAttributes().getAttribute("description");
      default:
        return "";
    }
  }

  /**
   * A service node is a leaf whose data comes from its constructor attributes, so it never asks
   * for a refresh and refresh below does nothing.
   */
  public boolean requiresRefresh() {
    return false;
  }

  @Override
  public boolean isLeaf()
  {
    return true;
  }
  
  @Override
  public void refresh(DirectoryModel model)
  {
  }
  
  @Override
  public String getDirectoryObjectName()
  {
    // Uses the grandparent's node name as the host id and this node's name as the service name;
    // for host "h1" and service "svcA" the result is //host:id="h1"/service:name="svcA".
    return "//host:id=\""+getParent().getParent().getNodeName()+"\"/service:name=\""+this.getNodeName()+"\"";
  }


/**
 * Every ServiceNode shares this one static delegate table, so the delegates receive the node as a
 * parameter instead of reading fields.
 */
public static NodeActionSupport getActionSupport() {
  return assetActionSupport;
}



/**
 * Builds the two prompts every control workflow receives: the service's display name and the
 * owning asset.
 */
private UserPrompt2 getPrompts() {
   UserPrompt2 p = new UserPrompt2();

   ArrayList<UserPrompt2.UserPromptInfo> ul = new ArrayList<UserPrompt2.UserPromptInfo>();
   UserPrompt2.UserPromptInfo ui = new UserPrompt2.UserPromptInfo("service", "service", 1, null);
   ui.setValue(getDisplayName());
   ul.add(ui);

   // get the parent asset info
   ui = new UserPrompt2.UserPromptInfo("asset", "asset", 1, null);
   // The asset comes from the grandparent node, the same level getDirectoryObjectName uses for the
   // host id.
   AssetData ad =  getParent().getParent().getAssetData();
   AnnotatedString as = new AnnotatedString();
   // The asset prompt's value is the asset id with the asset name attached as hint 0, combined
   // into one string by AnnotatedString.
   as.setValue(ad.getId());
   as.setHint(0, ad.getName());
   ui.setValue(as.getString());
   ul.add(ui);

   p.setPrompts(ul);
   return p;
}


/**
 * Each entry maps an action name to a delegate; the control actions all run the "svc-control"
 * workflow and differ only in title, operation string and the controlsAccepted keyword that
 * enables them.
 */
private static NodeActionSupport assetActionSupport = new NodeActionSupport() {
  public void buildActionDelegates()
  {
    // Start is enabled by the token "start"; unlike stop, restart, pause, continue and disable, it
    // does not exclude the SituateAgent service.
    addNodeActionDelegate("svc-start", new NodeActionDelegate() {
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
        // The cast requires that these delegates are only invoked with ServiceNode instances.
        UserPrompt2 p = ((ServiceNode)node).getPrompts();
        node.executeActionWorkflow("Start Service", "svc-control", "start", p);
      }
      public boolean isEnabled(Node n, String eventName)
      {
        // see if the start button should be enabled
        Any ca = n.getAttributes().getAttribute("controlsAccepted");
        if (ca != null)
        {
          // Tokens are split on commas and compared exactly, so "stop,start" enables start but
          // "stop, start" does not, because the second token is " start".
          StringTokenizer t = new StringTokenizer(ca.toString(), ",");
          while (t.hasMoreTokens())
          {
            if (t.nextToken().equals("start"))
              return true;
          }
        }
        return false;
      }
    });
    
    addNodeActionDelegate("svc-stop", new NodeActionDelegate() {
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
        UserPrompt2 p = ((ServiceNode)node).getPrompts();
        node.executeActionWorkflow("Stop Service", "svc-control", "stop", p);
      }
      // Stop is refused for the service displayed as SituateAgent before the attribute is read,
      // and otherwise needs the "stop" token.
      public boolean isEnabled(Node n, String eventName) {
        // these are not allowed to apply to situate
        if (n.getDisplayName().equals("SituateAgent"))
          return false;
        // see if the stop button should be enabled
        Any ca = n.getAttributes().getAttribute("controlsAccepted");
        if (ca != null)
        {
          StringTokenizer t = new StringTokenizer(ca.toString(), ",");
          while (t.hasMoreTokens())
          {
            if (t.nextToken().equals("stop"))
              return true;
          }
        }
        return false;
      }
    });

    addNodeActionDelegate("svc-restart", new NodeActionDelegate() {
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
        UserPrompt2 p = ((ServiceNode)node).getPrompts();
        node.executeActionWorkflow("Restart Service", "svc-control", "restart", p);
      }
      // Restart has no keyword of its own: it is enabled whenever the "stop" token is present,
      // with the same SituateAgent exclusion.
      public boolean isEnabled(Node n, String eventName) {
        // these are not allowed to apply to situate
        if (n.getDisplayName().equals("SituateAgent"))
          return false;
        // see if the restart button should be enabled
        Any ca = n.getAttributes().getAttribute("controlsAccepted");
        if (ca != null)
        {
          StringTokenizer t = new StringTokenizer(ca.toString(), ",");
          while (t.hasMoreTokens())
          {
            if (t.nextToken().equals("stop"))
              return true;
          }
        }
        return false;
      }
    });


    addNodeActionDelegate("svc-pause", new NodeActionDelegate() {
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
        UserPrompt2 p = ((ServiceNode)node).getPrompts();
        node.executeActionWorkflow("Pause Service", "svc-control", "pause", p);
      }
      // Pause needs the "pause" token and is refused for SituateAgent.
      public boolean isEnabled(Node n, String eventName) {
        // these are not allowed to apply to situate
        if (n.getDisplayName().equals("SituateAgent"))
          return false;
        // see if the pause button should be enabled
        Any ca = n.getAttributes().getAttribute("controlsAccepted");
        if (ca != null)
        {
          StringTokenizer t = new StringTokenizer(ca.toString(), ",");
          while (t.hasMoreTokens())
          {
            if (t.nextToken().equals("pause"))
              return true;
          }
        }
        return false;
      }
    });

    addNodeActionDelegate("svc-continue", new NodeActionDelegate() {
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
        UserPrompt2 p = ((ServiceNode)node).getPrompts();
        node.executeActionWorkflow("Continue Service", "svc-control", "continue", p);
      }
      // Continue needs the "continue" token and is refused for SituateAgent.
      public boolean isEnabled(Node n, String eventName) {
        // these are not allowed to apply to situate
        if (n.getDisplayName().equals("SituateAgent"))
          return false;
        // see if the continue button should be enabled
        Any ca = n.getAttributes().getAttribute("controlsAccepted");
        if (ca != null)
        {
          StringTokenizer t = new StringTokenizer(ca.toString(), ",");
          while (t.hasMoreTokens())
          {
            if (t.nextToken().equals("continue"))
              return true;
          }
        }
        return false;
      }
    });

    // The three enable actions share the "enable" token as their condition and differ only in the
    // operation sent, enable_automatic, enable_automatic_delayed or enable_manual; none of them
    // excludes SituateAgent.
    addNodeActionDelegate("svc-enable-automatic", new NodeActionDelegate() {
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
        UserPrompt2 p = ((ServiceNode)node).getPrompts();
        node.executeActionWorkflow("Enable Service", "svc-control", "enable_automatic", p);
      }
      public boolean isEnabled(Node n, String eventName) {
        // see if the enable button should be enabled
        Any ca = n.getAttributes().getAttribute("controlsAccepted");
        if (ca != null)
        {
          StringTokenizer t = new StringTokenizer(ca.toString(), ",");
          while (t.hasMoreTokens())
          {
            if (t.nextToken().equals("enable"))
              return true;
          }
        }
        return false;
      }
    });
    
    addNodeActionDelegate("svc-enable-automatic-delayed", new NodeActionDelegate() {
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
        UserPrompt2 p = ((ServiceNode)node).getPrompts();
        // Reuses the "Enable Service" title, so only the operation string tells the delayed
        // variant apart.
        node.executeActionWorkflow("Enable Service", "svc-control", "enable_automatic_delayed", p);
      }
      public boolean isEnabled(Node n, String eventName) {
        // see if the enable button should be enabled
        Any ca = n.getAttributes().getAttribute("controlsAccepted");
        if (ca != null)
        {
          StringTokenizer t = new StringTokenizer(ca.toString(), ",");
          while (t.hasMoreTokens())
          {
            if (t.nextToken().equals("enable"))
              return true;
          }
        }
        return false;
      }
    });
    
    addNodeActionDelegate("svc-enable-manual", new NodeActionDelegate() {
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
        UserPrompt2 p = ((ServiceNode)node).getPrompts();
        node.executeActionWorkflow("Enable Service", "svc-control", "enable_manual", p);
      }
      public boolean isEnabled(Node n, String eventName) {
        // see if the enable button should be enabled
        Any ca = n.getAttributes().getAttribute("controlsAccepted");
        if (ca != null)
        {
          StringTokenizer t = new StringTokenizer(ca.toString(), ",");
          while (t.hasMoreTokens())
          {
            if (t.nextToken().equals("enable"))
              return true;
          }
        }
        return false;
      }
    });
    

    addNodeActionDelegate("svc-disable", new NodeActionDelegate() {
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e) throws Exception {
        UserPrompt2 p = ((ServiceNode)node).getPrompts();
        node.executeActionWorkflow("Disable Service", "svc-control", "disable", p);
      }
      // Disable needs the "disable" token and is refused for SituateAgent.
      public boolean isEnabled(Node n, String eventName) {
        // these are not allowed to apply to situate
        if (n.getDisplayName().equals("SituateAgent"))
          return false;
        // see if the disable button should be enabled
        Any ca = n.getAttributes().getAttribute("controlsAccepted");
        if (ca != null)
        {
          StringTokenizer t = new StringTokenizer(ca.toString(), ",");
          while (t.hasMoreTokens())
          {
            if (t.nextToken().equals("disable"))
              return true;
          }
        }
        return false;
      }
    });
    
   
    // The click and menu property actions behave identically and are always enabled.
    addNodeActionDelegate("click-properties", new NodeActionDelegate() {
       
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
      {
        // Creates a PropertiesView only when the node has none; otherwise the existing view goes
        // to Sitpm.makeVisible instead of a second view being built.
        PropertiesView v = node.getPropertiewView();
        if (v == null)
          new PropertiesView(node);
        else
          Sitpm.makeVisible(v);
      }
      public boolean isEnabled(Node node, String eventName)
      {
        return true;
      }
    });

    
    addNodeActionDelegate("properties", new NodeActionDelegate() {       
      public void actionPerformed(Node node, DirectoryModel model, NodeAction e)
      {
        PropertiesView v = node.getPropertiewView();
        if (v == null)
          new PropertiesView(node);
        else
          Sitpm.makeVisible(v);
      }
      public boolean isEnabled(Node node, String eventName)
      {
        return true;
      }
    });
  }
};


}
