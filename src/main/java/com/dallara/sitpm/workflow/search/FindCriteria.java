/*
 * Holds a lowercased search string, a field selector, an optional tree node to search within, and
 * a flag for whether sub-groups count; matches decides whether a workflow entry meets them. The
 * scope test runs first: a queue node or a group node limits which group ids pass, and
 * containedInGroup walks nested groups when sub-groups are included. The text test then does
 * case-insensitive substring matching on the field chosen by how. equals and hashCode use
 * searchString, how and in but not incSub.
 */
package com.dallara.sitpm.workflow.search;

import com.dallara.sitpm.datamodel.WorkflowEntryInterface;
import com.dallara.sitpm.tree.Node;
import com.dallara.sitpm.tree.WorkflowGroupNode;
import com.dallara.sitpm.tree.WorkflowQueueNode;

import java.util.Objects;

/**
 * Criteria for a search.
 *
 */
public class FindCriteria {
        
    /**
     * Labels indexed by how, in the same order as the branches in matches: 0 all fields, 1 name, 2
     * run by, 3 approved by, 4 submitted by, 5 keywords. toLongString reads from this array.
     */
    public static String [] getHow = new String [] { 
        "<all>", "Name", "Executed By", "Approved By", "Submitted By", 
        "Tags"
    };

    /**
     * Stored lowercased by both the constructor and the setter, so matches only has to lowercase
     * the entry's fields. A null argument throws NullPointerException.
     */
    String searchString;
    int how;
    /**
     * Null means the whole queue, with no scope test.
     */
    Node in;
    boolean incSub;
    
    public FindCriteria(String searchString, int how, Node in, boolean incSub) {
        this.searchString = searchString.toLowerCase();
        this.how = how;
        this.in = in;
        this.incSub = incSub;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString.toLowerCase();
    }

    public int getHow() {
        return how;
    }

    public void setHow(int how) {
        this.how = how;
    }

    /**
     * Combines the same three fields that equals compares, so two criteria that differ only in
     * incSub are equal and hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 67 * hash + Objects.hashCode(this.searchString);
        hash = 67 * hash + this.how;
        hash = 67 * hash + Objects.hashCode(this.in);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FindCriteria other = (FindCriteria) obj;
        if (!Objects.equals(this.searchString, other.searchString)) {
            return false;
        }
        if (this.how != other.how) {
            return false;
        }
        if (!Objects.equals(this.in, other.in)) {
            return false;
        }
        return true;
    }
    
    /**
     * Depth-first recursion over g's children that are themselves groups. It returns true when id
     * equals any descendant group's id at any depth. g's own id is not compared; the caller checks
     * that.
     */
    boolean containedInGroup(String id, WorkflowGroupNode g) {
        for (int i=0; i<g.getChildCount(); i++) {
            Node n = g.getChild(i);
            if (n instanceof WorkflowGroupNode) {
                WorkflowGroupNode wgn = (WorkflowGroupNode)n;
                
                if (wgn.getId().equals(id))
                    return true;
                
                if (containedInGroup(id, wgn))
                    return true;
            }
        }
        
        return false;
    }

    boolean matches(WorkflowEntryInterface wi) {
        if (in != null) {

            if (in instanceof WorkflowQueueNode) {
                // For a queue node without sub-groups, only entries whose group is null or "1"
                // pass. With incSub set, the scope imposes nothing.
                if (!incSub && wi.getGroup() != null && !wi.getGroup().equals("1"))
                    return false;
                
            } else if (in instanceof WorkflowGroupNode) {
                
                WorkflowGroupNode g = (WorkflowGroupNode)in;
                // For a group node, an entry with no group never matches.
                if (wi.getGroup() == null)
                    return false;
                
                // An entry in exactly this group passes. An entry in another group passes only
                // when incSub is set and that group lies somewhere under g.
                if (!wi.getGroup().equals(g.getId())) {
                    if (!incSub)
                        return false;
                    if (!containedInGroup(wi.getGroup(), g))
                        return false;
                }
                    
            }
        }
        
        // Passes when any of the five fields contains the string. For example, "ann" matches the
        // name "Annual" or the submitter "joann". Keywords may be null and are checked before use.
        if (how == 0) // all 
            return wi.getName().toLowerCase().contains(searchString)
                || wi.getRunBy().toLowerCase().contains(searchString)
                || wi.getApprovedBy().toLowerCase().contains(searchString)
                || wi.getSubmittedBy().toLowerCase().contains(searchString)
                || (wi.getKeywords() != null && wi.getKeywords().toLowerCase().contains(searchString));
        else if (how == 1) { // Name
            System.out.println("in = " + wi.getName().toLowerCase() + ", comp = " + searchString);
            boolean rv = wi.getName().toLowerCase().contains(searchString);
            System.out.println("    rv = " + rv);
            return rv;
        }
        else if (how == 2) // rb
            return wi.getRunBy().toLowerCase().contains(searchString);
        else if (how == 3) // ab
            return wi.getApprovedBy().toLowerCase().contains(searchString);
        else if (how == 4) // sb
            return wi.getSubmittedBy().toLowerCase().contains(searchString);
        else if (how == 5) // keywords
            return wi.getKeywords() != null && wi.getKeywords().toLowerCase().contains(searchString);

        // Any how outside 0..5 reaches here and matches nothing.
        return false;
    }

    public String toString() {
        return searchString;
    }
    
    /**
     * For example, searchString "foo", how 1, in null and incSub false give "foo    (category:
     * Name, in: <entire queue>)". A how outside 0..5 makes the array lookup throw.
     */
    public String toLongString() {
        return searchString + "    (category: " + getHow[how] + ", in: " + 
            ((in == null) ? "<entire queue>" : in.getNodeName()) + 
            (incSub ? ", including sub-groups" : "") + ")";
    }
    
}
