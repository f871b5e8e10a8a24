package com.dallara.sitpm.alert.ruleset;

import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;

import java.util.Date;

/**
 * One rule set as the /rule: search lists it: the entry rule:id="<groupId>/<groupCls>" with the
 * attributes groupCls, groupId and lastUpdate (among others). Two entries are equal when their
 * ids are.
 */
public class RuleSetEntry
{
    private String id;
    private String groupId;
    private String groupCls;
    private Date dateAdded;

    /**
     * The group id and class are read from the entry's id (else from the attributes), the date
     * from lastUpdate; a missing lastUpdate gives the epoch.
     */
    public RuleSetEntry(DirNameEntry dne, Attributes attrs) throws DirectoryException
    {
        id = dne.getStringAttribute("id");
        int ix = (id != null) ? id.lastIndexOf('/') : -1;
        if (ix >= 0)
        {
            groupId = id.substring(0, ix);
            groupCls = id.substring(ix + 1);
        }
        else
        {
            groupId = getString(attrs, "groupId");
            groupCls = getString(attrs, "groupCls");
        }
        dateAdded = new Date(getLong(attrs, "lastUpdate"));
    }

    private static String getString(Attributes attrs, String name) throws DirectoryException
    {
        Any a = (attrs != null) ? attrs.getAttribute(name) : null;
        return (a != null) ? a.getString() : null;
    }

    private static long getLong(Attributes attrs, String name) throws DirectoryException
    {
        Any a = (attrs != null) ? attrs.getAttribute(name) : null;
        return (a != null) ? a.getInt64() : 0;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public String getGroupCls()
    {
        return groupCls;
    }

    /**
     * When the rule set was last changed.
     */
    public Date getDateAdded()
    {
        return dateAdded;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof RuleSetEntry))
        {
            return false;
        }
        String oid = ((RuleSetEntry) o).id;
        return (id == null) ? oid == null : id.equals(oid);
    }

    public int hashCode()
    {
        return (id == null) ? 0 : id.hashCode();
    }

    /**
     * What the quick filter of the overview matches.
     */
    public String toString()
    {
        return groupId;
    }
}
