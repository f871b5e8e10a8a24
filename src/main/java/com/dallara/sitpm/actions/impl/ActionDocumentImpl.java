/*
 * Wraps an XML document whose root is the action element in the actions namespace and gives typed
 * ActionInfo access to it. The class extends the actionEntry document class, so the inherited
 * getActionEntry also finds this root, since action is among the names that class accepts. Every
 * method locks the store's monitor and checks that the object is still attached before touching
 * the store.
 */
package com.dallara.sitpm.actions.impl;

import com.dallara.sitpm.actions.ActionDocument;
import com.dallara.sitpm.actions.ActionInfo;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

/**
 * A document containing one action(@http://dallara.com/sitpm/actions) element.
 *
 * This is a complex type.
 */
public class ActionDocumentImpl extends ActionEntryDocumentImpl implements ActionDocument {
    private static final long serialVersionUID = 1L;
    
    public ActionDocumentImpl(SchemaType sType) {
        super(sType);
    }
    
    private static final QName ACTION$0 = new QName(
            "http://dallara.com/sitpm/actions", "action");
    
    
    /**
     * Gets the "action" element
     */
    public ActionInfo getAction() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            ActionInfo target2;
            // The live first action child is returned, or null while the document is empty.
            target2 = (ActionInfo) get_store().find_element_user(ACTION$0, 0);
            if (target2 == null) {
                return null;
            }
            return target2;
        }
    }
    
    /**
     * Sets the "action" element
     */
    public void setAction(ActionInfo action) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            ActionInfo target2;
            target2 = (ActionInfo) get_store().find_element_user(ACTION$0, 0);
            if (target2 == null) {
                target2 = (ActionInfo) get_store().add_element_user(ACTION$0);
            }
            // Copies the given ActionInfo's content into the found or newly added element instead
            // of storing the argument itself.
            target2.set(action);
        }
    }
    
    /**
     * Appends and returns a new empty "action" element
     */
    public ActionInfo addNewAction() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            ActionInfo target2 = null;
            // Appends a new node without checking for an existing action element.
            target2 = (ActionInfo) get_store().add_element_user(ACTION$0);
            return target2;
        }
    }
}
