/*
 * Binds a document whose root holds special-menu elements typed as SpecialActionInfo. Each
 * accessor locks the document's monitor, checks that the object is still attached, and goes
 * through get_store. getSpecialMenu and setSpecialMenu act on the first such child;
 * addNewSpecialMenu appends another.
 */
package com.dallara.sitpm.actions.impl;

import com.dallara.sitpm.actions.SpecialActionInfo;
import com.dallara.sitpm.actions.SpecialMenuDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

/**
 * A document containing one special-menu(@http://dallara.com/sitpm/actions) element.
 *
 * This is a complex type.
 */
public class SpecialMenuDocumentImpl extends ActionEntryDocumentImpl implements SpecialMenuDocument {
    private static final long serialVersionUID = 1L;

    public SpecialMenuDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * The local name contains a hyphen, as in the schema; a mismatch would make every lookup here
     * return null.
     */
    private static final QName SPECIALMENU$0 = new QName(
            "http://dallara.com/sitpm/actions", "special-menu");


    /**
     * Gets the "special-menu" element
     */
    public SpecialActionInfo getSpecialMenu() {
        synchronized (monitor()) {
            check_orphaned();
            SpecialActionInfo target2 = null;
            // Index 0 is the first special-menu child; the object returned is the stored one, so
            // setName on it writes into the document.
            target2 = (SpecialActionInfo) get_store().find_element_user(SPECIALMENU$0, 0);
            if (target2 == null) {
                return null;
            }
            return target2;
        }
    }

    /**
     * Sets the "special-menu" element
     */
    public void setSpecialMenu(SpecialActionInfo specialMenu) {
        synchronized (monitor()) {
            check_orphaned();
            SpecialActionInfo target2 = null;
            target2 = (SpecialActionInfo) get_store().find_element_user(SPECIALMENU$0, 0);
            // The element is created when missing, then set copies the argument's content,
            // including its name attribute, into it.
            if (target2 == null) {
                target2 = (SpecialActionInfo) get_store().add_element_user(SPECIALMENU$0);
            }
            target2.set(specialMenu);
        }
    }

    /**
     * Appends and returns a new empty "special-menu" element
     */
    public SpecialActionInfo addNewSpecialMenu() {
        synchronized (monitor()) {
            check_orphaned();
            SpecialActionInfo target2 = null;
            // This appends even when a special-menu exists; getSpecialMenu still returns the first
            // one.
            target2 = (SpecialActionInfo) get_store().add_element_user(SPECIALMENU$0);
            return target2;
        }
    }
}
