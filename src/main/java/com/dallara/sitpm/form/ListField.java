/*
 * Tracks a list value and reports whether it differs from the list it started with. The list given
 * to the constructor is held as currentList and is what getValueFromComponent returns. setFrom,
 * create and assignTo have empty bodies here, so this class neither loads the list from a Ci nor
 * writes it to one.
 */
package com.dallara.sitpm.form;

import com.dallara.situate.ci.Ci;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ListField extends Field
    {
    private List initList;
    private List currentList;
    /**
     * Chooses between the element-by-element comparison in isModified and the comparison that
     * ignores order.
     */
    private boolean ordered;
    private ListMarshaller marshaller;
    private static final Log log = LogFactory.getLog(ListField.class);

    public ListField(String fieldName, JComponent component,
                     String invalidMessage, Object defaultValue,
                     List<?> current, boolean ordered, ListMarshaller marshaller)
        {
        super(fieldName, component, invalidMessage, defaultValue);
        // The caller's list is held by reference, so later changes the caller makes to it are what
        // isModified compares.
        this.currentList = current;
        this.ordered = ordered;
        }

    public boolean isModified()
        {
        // Null and empty lists count as the same, so null against [] is unmodified.
        if( (initList == null || initList.size() == 0) &&
            (currentList == null || currentList.size() == 0) )
            {
            return false;
            }
        else
            {
            // Once either side is non-empty, a null on the other side or a difference in size
            // means modified.
            if( initList == null || currentList == null || initList.size() != currentList.size() )
                {
                return true;
                }
            else
                {
                if( ordered )
                    {
                    // Locks currentList while indexing into it, so code that changes the list
                    // under the same lock cannot interleave with the comparison.
                    synchronized(currentList)
                        {
                        for(int i=0; i < initList.size(); i++)
                            {
                            // Example: [a, b] against [b, a] is modified here, but not in the
                            // unordered branch.
                            if( !initList.get(i).equals(currentList.get(i)) )
                                {
                                return true;
                                }
                            }
                        }
                    return false;
                    }
                else
                    {
                    // The unordered check matches each element once, so with equal sizes
                    // [a, a, b] against [a, b, b] counts as changed.
                    List remaining = new ArrayList(currentList);
                    for(Object init : initList)
                        {
                        if( !remaining.remove(init) )
                            {
                            return true;
                            }
                        }
                    return false;
                    }
                }
            }
        }

    public void setFrom(Ci obj)
        {
        }

    /**
     * Call this to initialize a create screen. This is only necessary when
     * you cannot just call setFrom() with an empty ci for some reason and
     * have defaults set.
     */
    public void create()
        {
        }

    public void assignTo(Ci obj)
        {
        }

    protected Object getValueFromComponent()
        {
        return currentList;
        }


    }
