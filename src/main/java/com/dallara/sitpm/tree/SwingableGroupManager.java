/*
 * Declares asynchronous group-management operations: each method is void and delivers its outcome
 * through the SwingResult argument, whose type parameter gives the result's shape, such as an
 * Integer from the create and update calls or a list of Group from getGroups. Groups are addressed
 * by type and name, members by arrays of GUID strings, and access control by a directory object
 * name.
 */
package com.dallara.sitpm.tree;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.asset.groups.AssetGroupConfig;
import com.dallara.situate.asset.groups.EndpointGroupConfig;
import com.dallara.situate.grouping.Group;

import java.util.ArrayList;

public interface SwingableGroupManager extends Swingable
{
  void createGroup(String type, String name, String accesscontrollist, SwingResult<Integer> r);

  void createAssetGroup(String name, String description, AssetGroupConfig cf, SwingResult<Integer> r);
  
  void updateAssetGroup(AssetGroupConfig config, SwingResult<Integer> r);
  
  void createEndpointGroup(String type, String name, EndpointGroupConfig cf, SwingResult<Integer> r);
  
  void updateEndpointGroup(EndpointGroupConfig config, SwingResult<Integer> r);
  
  void getGroups(String type, SwingResult<ArrayList<Group>> r);

  void getGroup(String type, String name, SwingResult<Group> r);

  void renameGroup(String type, String name, SwingResult<Object> r);

  void removeGroup(String name, SwingResult<Object> r);

  void addGroupMembers(String name, String[] guidList, SwingResult<Object> r);

  void removeGroupMembers(String name, String[] guidList, SwingResult<Object> r);

  void removeMembersFromAll(String name, String[] guidList, SwingResult<Object> r);

  void setAcl(String directoryObjectName, String acl, SwingResult<Object> r);
}
