/*
 * Keeps a pair of Swing combo boxes, one listing workflows and one listing the triggers of the
 * chosen workflow, filled from the workflow model of the queue that a tree node belongs to, and
 * collects variable names of the chosen trigger. Construction registers listeners on both boxes
 * and queues loadWorkflows on ThreadPool. Filling the workflow box selects an entry, whose
 * listener calls loadTriggers. Selecting a trigger queues loadVars, which loads the workflow
 * asynchronously and then notifies registered listeners. The updatingWorkflows and
 * updatingTriggers flags silence the box listeners while items are replaced, and idMap and
 * triggerMap, rebuilt by each loadWorkflows, link displayed names to workflow ids and trigger
 * lists.
 */
package com.dallara.sitpm.util;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.datamodel.SwingableWorkflow;
import com.dallara.sitpm.datamodel.TriggerEntry;
import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.datamodel.WorkflowModel;
import com.dallara.sitpm.helper.WaitHelper;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.sitpm.tree.WorkflowQueueNode;
import com.dallara.situate.DirName;
import com.dallara.situate.ThreadPool;
import com.dallara.wf.TriggerType;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.TriggerConfigObject;
import com.dallara.wf.config.TriggerVarMap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowSelectionAdapter
{
    // Called after the workflows or triggers are updated

    private Vector<ActionListener> actionListeners = new Vector<ActionListener>();
    /**
     * Node whose ancestors decide the queue and groups listed; init replaces it with the main
     * queue node when it has no WorkflowQueueNode ancestor.
     */
    private Node baseNode;
    private JComboBox workflowCb;
    private JComboBox triggerCb;
    private String initialSelectedWorkflow;
    private String initialSelectedTrigger;
    private WaitHelper wh;
    /**
     * Maps each listed workflow name to its id; filled only by addIn, so a name is here only when
     * its workflow has at least one included trigger.
     */
    private HashMap<String, String> idMap = new HashMap<String, String>();
    /**
     * Maps workflow id to its trigger names; every stored list is non-empty, which lets
     * loadTriggers select index 0, and loadTriggers sorts these lists in place.
     */
    private HashMap<String, ArrayList<String>> triggerMap = new HashMap<String, ArrayList<String>>();
    /**
     * While true the workflow box listener returns at once, so removeAllItems and addItem in
     * loadWorkflows do not reach loadTriggers.
     */
    private boolean updatingWorkflows = false;
    private boolean updatingTriggers = false;
    /**
     * Id of the workflow last handled by the workflow box listener; a new selection is compared
     * against it, so reselecting the same id does nothing.
     */
    private String selectedWorkflowId = null;
    private String selectedWorkflowName = null;
    /**
     * Reset to "" when another workflow is chosen, so the next trigger selection always differs
     * and queues loadVars, even if its name matches the previous workflow's trigger.
     */
    private String selectedTriggerName = null;
    /**
     * When true initialSelectedWorkflow is matched against workflow names, otherwise against
     * workflow ids.
     */
    private boolean selectByName = false;
    /**
     * Trigger types listed besides ACTION; an empty array when a constructor passes no types.
     */
    private TriggerType[] includeTriggerTypes;
    
    private static final Log log = LogFactory.getLog(WorkflowSelectionAdapter.class);
    
    public WorkflowSelectionAdapter(Node baseNode, WaitHelper wh,
            JComboBox workflowCb, JComboBox triggerCb,
            String initialSelectedWorkflow, String initialSelectedTrigger,
            boolean selectByName, boolean allowBuiltin, TriggerType... includeTriggerType)
    {
        init(baseNode, wh, workflowCb, triggerCb, initialSelectedWorkflow, initialSelectedTrigger, selectByName, allowBuiltin, includeTriggerType);
    }

    /**
     * Same as the full constructor with allowBuiltin false.
     */
    public WorkflowSelectionAdapter(Node baseNode, WaitHelper wh,
            JComboBox workflowCb, JComboBox triggerCb,
            String initialSelectedWorkflow, String initialSelectedTrigger,
            boolean selectByName, TriggerType... includeTriggerType)
    {
        init(baseNode, wh, workflowCb, triggerCb, initialSelectedWorkflow, initialSelectedTrigger, selectByName, false, includeTriggerType);
    }

    public WorkflowSelectionAdapter(Node baseNode, WaitHelper wh,
            JComboBox workflowCb, JComboBox triggerCb,
            String initialSelectedWorkflow, String initialSelectedTrigger,
            boolean selectByName)
    {
        init(baseNode, wh, workflowCb, triggerCb, initialSelectedWorkflow, initialSelectedTrigger, selectByName, false);
    }

    public WorkflowSelectionAdapter(Node baseNode, WaitHelper wh,
            JComboBox workflowCb, JComboBox triggerCb,
            String initialSelectedWorkflow, String initialSelectedTrigger)
    {
        init(baseNode, wh, workflowCb, triggerCb, initialSelectedWorkflow, initialSelectedTrigger, false, false);
    }
    
    private void init(Node baseNode, WaitHelper wh,
            JComboBox workflowCb, JComboBox triggerCb,
            String initialSelectedWorkflowName, String initialSelectedTrigger, boolean selectByName, boolean allowBuiltin, TriggerType... includeTriggerType)
    {
        this.baseNode = baseNode;
        this.wh = wh;
        this.workflowCb = workflowCb;
        this.triggerCb = triggerCb;
        this.initialSelectedTrigger = initialSelectedTrigger;
        this.initialSelectedWorkflow = initialSelectedWorkflowName;
        this.selectByName = selectByName;
        this.includeTriggerTypes = includeTriggerType;

        Node qn = null;
        // Stops at the first WorkflowQueueNode found walking up through parents; qn stays null
        // when there is none.
        for (Node nx = baseNode; qn == null && nx != null; nx = nx.getParent())
        {
            if (nx instanceof WorkflowQueueNode)
                qn = nx;
        }

        if (qn == null)
        {
            this.baseNode = baseNode.getDataModel().getMainQueueNode();
        }

        // Add the listeners
        workflowCb.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Skips events raised while loadWorkflows refills the box.
                if (updatingWorkflows)
                    return;
                
                String n = (String) workflowCb.getSelectedItem();
                // A name missing from idMap yields null and the event is ignored.
                String s = idMap.get(n);
                if (s == null)
                    return;

                // Only a change of workflow id reloads triggers; choosing the same workflow again
                // keeps the current trigger list and selection.
                if (selectedWorkflowId == null
                        || !s.equals(selectedWorkflowId))
                {
                    selectedWorkflowId = s;
                    selectedWorkflowName = n;
                    selectedTriggerName = "";

                    try
                    {
                        // Runs on the thread that fired the event; the trigger selection made
                        // inside loadTriggers fires the trigger box listener in turn.
                        loadTriggers();
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                }
            }
        });

        triggerCb.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (updatingTriggers)
                    return;

                final String s = (String) triggerCb.getSelectedItem();
                // The box reports null when empty, as after removeAllItems.
                if (s == null)
                    return;

                if (selectedTriggerName == null
                        || !s.equals(selectedTriggerName))
                {
                    selectedTriggerName = s;

                    // Variable loading is moved off the calling thread because loadVars opens the
                    // workflow interface.
                    ThreadPool.queueWork(new Runnable()
                    {
                        public void run()
                        {
                            loadVars();
                        }
                    });
                }
            }
        });

        // The workflow list is built later on a ThreadPool thread, so until it runs the boxes are
        // empty and the getters return null.
        ThreadPool.queueWork(new Runnable()
        {
            public void run()
            {
                loadWorkflows();
            }
        });
    }

    public String getSelectedWorkflowId()
    {
        // Maps the displayed name back through idMap; null when nothing is selected.
        String s = (String) workflowCb.getSelectedItem();
        if (s == null)
            return null;

        return idMap.get(s);
    }

    public String getSelectedWorkflowName()
    {
        return (String) workflowCb.getSelectedItem();
    }

    public String getSelectedTrigger()
    {
        return (String) triggerCb.getSelectedItem();
    }

    /**
     * Adds to names each workflow in queue q with state 1 whose group equals id, skipping names
     * already present, so the first workflow seen wins. Example: if "Build" exists in a group
     * node's group and at queue level with group "1", the group's entry is listed, since
     * loadWorkflows calls addIn for the group first.
     */
    private void addIn(WorkflowModel wm, String q, ArrayList<String> names,
            String id)
    {
        for (WorkflowEntryInterface wi : wm.getList())
        {
            // Only workflows in state 1 in this queue and group, not already listed
            if (wi.getQueue().toLowerCase().equals(q)
                    && wi.getState() == 1
                    && (wi.getGroup() == null && id == null
                        || (wi.getGroup() != null && wi.getGroup().equals(id)))
                    && !names.contains(wi.getName()))
            {
                ArrayList<String> triggerNames = new ArrayList<String>();
                // Workflows are kept only if at least one trigger passes isIncludedTriggerType.
                for (TriggerEntry t : wi.getTriggerList())
                {
                    TriggerType triggerType = t.getType();
                    // Action triggers are always included, other types only if requested
                    if (isIncludedTriggerType(triggerType))
                        triggerNames.add(t.getName());
                }
    
                // No point showing workflows with no triggers
                if (triggerNames.size() > 0)
                {
                    names.add(wi.getName());
                    triggerMap.put(wi.getId(), triggerNames);
                    idMap.put(wi.getName(), wi.getId());
                }
            }
        }
    }

    /**
     * Requires baseNode to be or lie under a WorkflowQueueNode; otherwise qn stays null and
     * reading queueName throws.
     */
    public void loadWorkflows()
    {
        // Get the name of the queue
        Node nx = baseNode;
        Node qn = null;
        for (; qn == null && nx != null; nx = nx.getParent())
        {
            if (nx instanceof WorkflowQueueNode)
                qn = nx;
        }

        // Lowercased here and compared with lowercased queue names in addIn, so matching ignores
        // case.
        String q = ((WorkflowQueueNode) qn).queueName.toLowerCase();
        WorkflowModel wm = baseNode.getDataModel().getWorkflowModel();
        ArrayList<String> names = new ArrayList<String>();
        // Both maps are cleared so workflows gone from the model disappear from the boxes.
        idMap.clear();
        triggerMap.clear();
        noWorkflows = false;

        // Collect the workflows of this node's group and of its ancestors
        for (Node node = baseNode; node != null; node = node.getParent())
        {
            if (node instanceof WorkflowGroupNode)
            {
                // A group node contributes workflows whose group is that node's id, nearer groups
                // before outer ones.
                addIn(wm, q, names, ((WorkflowGroupNode) node).getId());
            }
            else if (node instanceof WorkflowQueueNode)
            {
                // The queue level contributes workflows whose group is "1".
                addIn(wm, q, names, "1");
            }
        }

        // Workflows of the "builtin" queue with group "1" come last, so a same-named workflow from
        // the node's queue hides them.
        addIn(wm, "builtin", names, "1");

        // Fill the workflow combo box
        updatingWorkflows = true;
        workflowCb.removeAllItems();

        String nameToSelect = null;
        // Sorted before adding so the box is alphabetical regardless of walk order.
        Collections.sort(names);
        for (String name : names)
        {
            workflowCb.addItem(name);
            if (initialSelectedWorkflow != null
                    && ((selectByName && initialSelectedWorkflow.equals(name)) 
                            || (!selectByName && initialSelectedWorkflow.equals(idMap.get(name)))))
            {
                nameToSelect = name;
            }
        }

        // Reset before selecting, so the selection below reaches the workflow listener and loads
        // triggers.
        updatingWorkflows = false;

        if (nameToSelect != null)
            workflowCb.setSelectedItem(nameToSelect);
        else
        {
            // With nothing listed, the trigger box is emptied, noWorkflows makes loadTriggers and
            // loadVars return early, and listeners are told.
            if (idMap.isEmpty())
            {
                triggerCb.removeAllItems();
                
                noWorkflows = true;
                
                fireActionListeners();
            }
            else
                workflowCb.setSelectedIndex(0);
        }
    }
    
    /**
     * True only while the latest loadWorkflows found no workflow.
     */
    private boolean noWorkflows = false;
    
    
    private boolean isIncludedTriggerType(TriggerType type)
    {
        // ACTION triggers are listed for every adapter; with a null or empty includeTriggerTypes
        // only ACTION passes.
        if (type.equals(TriggerType.ACTION))
            return true;
        
        if (includeTriggerTypes != null)
        {
            for (TriggerType ttype : includeTriggerTypes)
            {
                if (ttype.equals(type))
                    return true;
            }
        }
        
        return false;
    }
    
    public boolean isNoWorkflows()
    {
        return noWorkflows;
    }
    
    public String [] getVarNames()
    {
        // Returns the names gathered by the last successful loadVars as a new array.
        return varNames.toArray(new String [0]); 
    }
    

    /**
     * Cleared and refilled by each successful loadVars callback.
     */
    private ArrayList<String> varNames = new ArrayList<String>();
    
    private void loadVars()
    {
        if (noWorkflows)
            return;
        
        boolean incremented = false;
        try
        {
            // Addresses the workflow by selectedWorkflowId, set by the workflow box listener.
            DirName dn = DirName.createFromString("/workflow:id=\"" + selectedWorkflowId + "\"");
            SwingableWorkflow wi = baseNode.getDataModel().openSwingableInterface(dn, SwingableWorkflow.class, 15000);
            
            // Incremented only after the open succeeds; the incremented flag lets the catch
            // decrement only what was incremented, keeping the WaitHelper count balanced.
            wh.increment();
            incremented = true;
            
            // The result arrives through SwingResult callbacks, and both succeeded and failed
            // decrement the count.
            wi.load(false, new SwingResult<Workflow>()
            {
                @Override
                public void succeeded(Workflow values)
                {
                    try
                    {    
                        varNames.clear();
                        if (values != null)
                        {                        
                            for (Workflow.TriggerRef tr : values.getTriggers())
                            {
                                // selectedTriggerName is read when the callback runs, so a trigger
                                // chosen meanwhile decides which trigger ref contributes.
                                if (selectedTriggerName != null
                                        && tr.getTriggerName().equals(
                                                selectedTriggerName))
                                {                                   
                                    TriggerConfigObject ob = (TriggerConfigObject) (Object) tr.getTriggerConfig();
                                    if (ob != null)
                                    {
                                        TriggerVarMap tm = ob.getTriggerVarMap();
                                        for (TriggerVarMap.TriggerVarEntry t : tm.getList())
                                        {
                                            // Only variable entries with method 4 are kept.
                                            if (t.getMethod() == 4)
                                                varNames.add(t.getVarName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    
                    // Decremented after the variable list is built and before listeners fire, so
                    // listeners see the finished list.
                    wh.decrement();
                    
                    try
                    {
                        fireActionListeners();
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                }

                @Override
                public void failed(Throwable t)
                {
                    t.printStackTrace();
                    log.info("Unable to load workflows", t);
                    // On failure both boxes are disabled; nothing in this class enables them
                    // again.
                    workflowCb.setEnabled(false);
                    triggerCb.setEnabled(false);
                    
                    wh.decrement();
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            log.info("Unable to load workflows", ex);
            workflowCb.setEnabled(false);
            triggerCb.setEnabled(false);
            if (incremented)
                wh.decrement();
        }
    }


    private void loadTriggers()
    {
        // Set before removeAllItems so removal events neither overwrite selectedTriggerName nor
        // queue loadVars.
        updatingTriggers = true;
        triggerCb.removeAllItems();

        if (noWorkflows)
        {
            updatingTriggers = false;
            return;
        }
        
        if (selectedWorkflowId == null)
        {
            updatingTriggers = false;
            return;
        }

        // Not null for an id taken from idMap, since addIn fills both maps together.
        ArrayList<String> names = triggerMap.get(selectedWorkflowId);
        Collections.sort(names);
        for (String name : names)
            triggerCb.addItem(name);

        updatingTriggers = false;

        // The initial trigger is restored only for the initially requested workflow, compared by
        // name or id per selectByName; otherwise the first trigger is chosen. Either selection
        // fires the trigger listener, which queues loadVars because selectedTriggerName was reset
        // to "".
        if (initialSelectedWorkflow != null
                && initialSelectedWorkflow.equals(selectByName ? selectedWorkflowName : selectedWorkflowId))
            triggerCb.setSelectedItem(initialSelectedTrigger);
        else
            triggerCb.setSelectedIndex(0);
    }

    public void addActionListener(ActionListener al)
    {
        actionListeners.add(al);
    }
    
    /**
     * Passes a null event, so listeners must not read it; fired when no workflows are found and
     * after each successful variable load.
     */
    private void fireActionListeners()
    {
        for (ActionListener a : actionListeners)
        {
            a.actionPerformed(null);
        }
    }
}
