/*
 * Declares Swingable workflow-group operations: create from a name and Group, get, update, delete
 * by name, setAcl from a string, addGroupMembers from a list of wfpaths, and copyWorkflowIntoGroup
 * by workflow name with an option string and two boolean flags.
 */
package com.dallara.sitpm.datamodel;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.wf.model.Group;

import java.util.ArrayList;

public interface SwingableWorkflowGroup extends Swingable
{
   public void create( String name, Group group, SwingResult<Object> result );
   
   public void get( SwingResult<Group> result );
 
   public void update( Group group, SwingResult<Object> result );
   
   public void delete( String name, SwingResult<Object> result );
   
   public void setAcl( String acl, SwingResult<Object> result );
   
   public void addGroupMembers( ArrayList<String> wfpaths, SwingResult<Integer> result );
   
   public void copyWorkflowIntoGroup( String wfName, String option, boolean saveGroupMetadata, boolean newObjectEnabled, SwingResult<Integer> result );
}
