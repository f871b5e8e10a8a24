package com.dallara.sitpm.alert.ruleset;

import com.dallara.situate.Any;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryException;

import java.util.Date;

/**
 * One rule set as the /rule: search lists it: the entry rule:id="<groupId>/<groupCls>" with the
 * attributes groupCls, groupId, lastUpdate, ruleCount, level and assets. Two entries are equal
 * when their ids are.
 */
public class RuleSetEntry
{
    private String id;
    private String groupId;
    private String groupCls;
    private Date dateAdded;
    private int ruleCount;
    private int level;
    private String assets;

    /**
     * The group id and class are read from the entry's id, the rest from the attributes; missing
     * attributes leave 0, the epoch or null.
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
        ruleCount = (int) getLong(attrs, "ruleCount");
        level = (int) getLong(attrs, "level");
        assets = getString(attrs, "assets");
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

    public String getId()
    {
        return id;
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

    public int getRuleCount()
    {
        return ruleCount;
    }

    public int getLevel()
    {
        return level;
    }

    /**
     * The assets the rule set applies to, as the server lists them.
     */
    public String getAssets()
    {
        return assets;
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

    public String toString()
    {
        return groupId;
    }
}
