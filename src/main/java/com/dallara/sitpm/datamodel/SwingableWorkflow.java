/*
 * Declares the Swingable operations on a workflow: submitting and loading a Workflow, approving,
 * deleting, enabling it or a named trigger, running built-in or action workflows with a
 * UserPrompt2, and inspecting runs by execution id through restart, restart variables,
 * future-runtime audit queries and debug records. Every method but findDependencies returns void
 * and takes a SwingResult typed to its output.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.audit.AuditLogQuery;
import com.dallara.situate.audit.AuditLogQueryResult;
import com.dallara.wf.ApprovalRequirement;
import com.dallara.wf.Dependency;
import com.dallara.wf.DependencyQuery;
import com.dallara.wf.Workflow;
import com.dallara.wf.config.TriggerVarMap;
import com.dallara.wf.var.log.DebugRecord;

import java.util.ArrayList;
import java.util.List;

public interface SwingableWorkflow extends Swingable
{
   public void submit( Workflow wf, boolean force, SwingResult<Integer> result );
   
   /**
    * Overload of the submit above that adds a block flag ahead of force; both report an Integer.
    */
   public void submit( Workflow wf, boolean block, boolean force, SwingResult<Integer> result );
   
   /**
    * The only method here that answers directly instead of through a SwingResult, so the caller
    * gets the Dependency array from the call itself.
    */
   public Dependency[] findDependencies( DependencyQuery query );
   
   public void queryActionWorkflows( SwingResult<ArrayList<String>> result );
   
   public void executeBuiltinWorkflow( String resourcePath, String workflowName, UserPrompt2 up, SwingResult<Integer> result );
   
   public void executeActionWorkflow( String dompath, String name, UserPrompt2 up, SwingResult<Integer> result );
   
   public void load( boolean addBindings, SwingResult<Workflow> result );
   
   public void approve( SwingResult<Integer> result );
   
   public void delete( SwingResult<Integer> result );
   
   public void exec( String data, SwingResult<String> result );
   
   public void isRunning( SwingResult<Integer> result );
   
   public void enableWorkflow( boolean enable, SwingResult<Integer> result );
   
   public void enableTrigger( boolean enable, String triggerName, SwingResult<Integer> result );
   
   public void getApprovalRequirements( SwingResult<List<ApprovalRequirement>> result );
   
   public void search( SwingResult<DirectoryEnumeration> result );
   
   public void getUserPrompt2( SwingResult<UserPrompt2> result );
   
   public void setUserPrompt2( UserPrompt2 up, SwingResult<Object> result );
   
   public void cancel( SwingResult<Object> result );
   
   /**
    * Takes the same execId, triggerName and triggerTaskNumber triple as getRestartVariables, plus
    * a TriggerVarMap, and yields a String.
    */
   public void restart( String execId, String triggerName, int triggerTaskNumber, TriggerVarMap tvm, SwingResult<String> result );
   
   public void getRestartVariables( String execId, String triggerName, int triggerTaskNumber, SwingResult<Attributes> result );
   
   public void searchFutureRuntimes( AuditLogQuery query, SwingResult<AuditLogQueryResult> result );
   
   /**
    * Looks up one DebugRecord by execId, trigger name and variable name, while
    * getStartupDebugRecords takes only an execId and yields an array.
    */
   public void getDebugRecord( String execId, String triggerName, String variable, SwingResult<DebugRecord> result );
   
   public void getStartupDebugRecords( String execId, SwingResult<DebugRecord[]> result );
}
