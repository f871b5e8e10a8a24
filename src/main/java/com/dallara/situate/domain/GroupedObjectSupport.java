package com.dallara.situate.domain;

import java.util.List;

/**
 * A manager whose objects can be put in groups and named from the expression language: assets
 * and endpoints.
 */
public interface GroupedObjectSupport {

    /**
     * @return the object with this name or id, or null
     */
    public Object find(String name);

    /**
     * The objects of a kind, limited to filteredMembers when that is not null.
     */
    public List getObjects(String kind, String[] filteredMembers);

    /**
     * The objects whose names match name.
     */
    public Object[] match(String name);
}
