/*
 * Wraps an XML document whose root may be any of five entry kinds in the actions namespace: menu,
 * separator, special-menu, action or actionEntry. Reads match a child under any of those names
 * through ACTIONENTRY$1, while writes that must create a node always use the plain actionEntry
 * name. ActionDocumentImpl builds on this class and adds typed access for the action case.
 */
package com.dallara.sitpm.actions.impl;

import com.dallara.sitpm.actions.ActionEntryDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.QNameSet;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one actionEntry(@http://dallara.com/sitpm/actions) element.
 *
 * This is a complex type.
 */
public class ActionEntryDocumentImpl extends XmlComplexContentImpl implements ActionEntryDocument {
    private static final long serialVersionUID = 1L;
    
    public ActionEntryDocumentImpl(SchemaType sType) {
        super(sType);
    }
    
    private static final QName ACTIONENTRY$0 = new QName(
            "http://dallara.com/sitpm/actions", "actionEntry");
    /**
     * Any of these names counts as an entry when reading; for example, a document whose root is
     * separator returns that separator node from getActionEntry.
     */
    private static final QNameSet ACTIONENTRY$1 = QNameSet.forArray( new QName[] { 
        new QName("http://dallara.com/sitpm/actions", "menu"),
        new QName("http://dallara.com/sitpm/actions", "separator"),
        new QName("http://dallara.com/sitpm/actions", "special-menu"),
        new QName("http://dallara.com/sitpm/actions", "actionEntry"),
        new QName("http://dallara.com/sitpm/actions", "action"),
    } );
    
    /**
     * Gets the "actionEntry" element
     */
    public XmlObject getActionEntry() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlObject target2 = null;
            // Returns the first child that matches any listed name, as a generic XmlObject, or
            // null.
            target2 = (XmlObject) get_store().find_element_user(ACTIONENTRY$1, 0);
            if (target2 == null) {
                return null;
            }
            return target2;
        }
    }
    
    /**
     * Sets the "actionEntry" element
     */
    public void setActionEntry(XmlObject actionEntry) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlObject target2 = null;
            target2 = (XmlObject) get_store().find_element_user(ACTIONENTRY$1, 0);
            if (target2 == null) {
                // An entry of any listed kind is reused if present; otherwise the new node is
                // always named actionEntry, and set() then copies the argument's content in.
                target2 = (XmlObject) get_store().add_element_user(ACTIONENTRY$0);
            }
            target2.set(actionEntry);
        }
    }
    
    /**
     * Appends and returns a new empty "actionEntry" element
     */
    public XmlObject addNewActionEntry() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlObject target2 = null;
            // Always appends a node named actionEntry, even when another entry already exists.
            target2 = (XmlObject) get_store().add_element_user(ACTIONENTRY$0);
            return target2;
        }
    }
}
