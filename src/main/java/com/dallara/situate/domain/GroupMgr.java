package com.dallara.situate.domain;

import com.dallara.situate.alert.RuleSet;
import com.dallara.situate.grouping.Group;

/**
 * The domain's groups of objects (assets, endpoints, ...), by class, and the monitoring rule sets
 * attached to them. A group path names nested groups by name, separated by '/'.
 */
public interface GroupMgr {

    /**
     * Adds object to the group at path group in class cls; an unknown group is ignored.
     */
    public void addMembers(String cls, String group, String object);

    public void addRule(RuleSet rs);

    /**
     * Removes the rule sets of the group (or object) with this id.
     */
    public void removeRule(String id);

    public Group findGroupByPath(String category, String groupPath);

    public Group findGroupById(String category, String id);

    /**
     * The members of the group whose names match the regular expression re; "/re/i" matches
     * without regard to case.
     */
    public String[] findMembers(String cls, String groupName, String re);

    /**
     * @return the members of the group at path groupName, or null for an unknown group
     */
    public String[] getMembers(String cls, String groupName);
}
