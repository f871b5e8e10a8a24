/*
 * Binds a document whose root holds menu elements, each typed as SubMenu, to the XmlBeans store.
 * Every accessor locks the document's monitor and checks that the object is still attached before
 * it reads or writes through get_store. getMenu and setMenu work on the first menu child only,
 * while addNewMenu appends a further one.
 */
package com.dallara.sitpm.actions.impl;

import com.dallara.sitpm.actions.MenuDocument;
import com.dallara.sitpm.actions.SubMenu;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

/**
 * A document containing one menu(@http://dallara.com/sitpm/actions) element.
 *
 * This is a complex type.
 */
public class MenuDocumentImpl extends ActionEntryDocumentImpl implements MenuDocument {
    private static final long serialVersionUID = 1L;

    public MenuDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * The namespace URI and local name must match the schema's element exactly, or
     * find_element_user finds no menu child.
     */
    private static final QName MENU$0 = new QName(
            "http://dallara.com/sitpm/actions", "menu");


    /**
     * Gets the "menu" element
     */
    public SubMenu getMenu() {
        synchronized (monitor()) {
            check_orphaned();
            SubMenu target2 = null;
            // Index 0 picks the first menu child, and the object returned is the stored one, so
            // edits made through it change the document.
            target2 = (SubMenu) get_store().find_element_user(MENU$0, 0);
            if (target2 == null) {
                return null;
            }
            return target2;
        }
    }

    /**
     * Sets the "menu" element
     */
    public void setMenu(SubMenu menu) {
        synchronized (monitor()) {
            check_orphaned();
            SubMenu target2 = null;
            target2 = (SubMenu) get_store().find_element_user(MENU$0, 0);
            // The element is created only when none exists yet; set then copies the argument's
            // content into it, so later changes to the argument do not reach the document.
            if (target2 == null) {
                target2 = (SubMenu) get_store().add_element_user(MENU$0);
            }
            target2.set(menu);
        }
    }

    /**
     * Appends and returns a new empty "menu" element
     */
    public SubMenu addNewMenu() {
        synchronized (monitor()) {
            check_orphaned();
            SubMenu target2 = null;
            // This always appends, even when a menu exists; getMenu and setMenu keep acting on the
            // first one.
            target2 = (SubMenu) get_store().add_element_user(MENU$0);
            return target2;
        }
    }
}
