/*
 * Binds a toolbar element, which has a name attribute and an ordered list of entries. As in the
 * menu types, the entry methods count menu, separator, special-menu, actionEntry and action
 * children as one sequence, so an index is a position among all of them in document order. The
 * entries added or inserted here are actionEntry elements. Each method locks the document's
 * monitor and checks that the object is still attached before it works on the store.
 */
package com.dallara.sitpm.actions.impl;

import com.dallara.sitpm.actions.Toolbar;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.QNameSet;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML toolbar(@http://dallara.com/sitpm/actions): its name attribute and its entries.
 *
 * This is a complex type.
 */
public class ToolbarImpl extends XmlComplexContentImpl implements Toolbar {
    private static final long serialVersionUID = 1L;
    /**
     * This name serves only for creating entries; every read, count and removal uses
     * ACTIONENTRY_SET.
     */
    private static final QName ACTIONENTRY = new QName("http://dallara.com/sitpm/actions", "actionEntry");
    /**
     * Every name that may stand where an actionEntry may: the entries are counted together, in
     * document order, as in the system menu.
     */
    private static final QNameSet ACTIONENTRY_SET = QNameSet.forArray(
        new QName[] { new QName("http://dallara.com/sitpm/actions", "menu"),
                      new QName("http://dallara.com/sitpm/actions", "separator"),
                      new QName("http://dallara.com/sitpm/actions", "special-menu"),
                      new QName("http://dallara.com/sitpm/actions", "actionEntry"),
                      new QName("http://dallara.com/sitpm/actions", "action"), });
    /**
     * This is an unqualified attribute, hence the empty namespace.
     */
    private static final QName NAME = new QName("", "name");

    public ToolbarImpl(SchemaType sType) {
        super(sType);
    }

    public XmlObject[] getActionEntryArray() {
        synchronized (monitor()) {
            check_orphaned();
            List targetList = new ArrayList();
            // The result is in document order and covers every kind in the set; an empty toolbar
            // yields a zero-length array.
            get_store().find_all_element_users(ACTIONENTRY_SET, targetList);
            XmlObject[] result = new XmlObject[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    public XmlObject getActionEntryArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject target = null;
            // For a toolbar with children action, separator, action, i = 2 returns the second
            // action. An index past the end gives null from the store, which becomes
            // IndexOutOfBoundsException.
            target = (XmlObject) get_store().find_element_user(ACTIONENTRY_SET, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    public int sizeOfActionEntryArray() {
        synchronized (monitor()) {
            check_orphaned();
            // This counts all five kinds, so it is the bound for the indexed methods.
            return get_store().count_elements(ACTIONENTRY_SET);
        }
    }

    public void setActionEntryArray(XmlObject[] entryArray) {
        synchronized (monitor()) {
            check_orphaned();
            // The helper makes the set's children match the array in count and content, and the
            // entries it adds are actionEntry elements.
            arraySetterHelper(entryArray, ACTIONENTRY, ACTIONENTRY_SET);
        }
    }

    public void setActionEntryArray(int i, XmlObject entry) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject target = null;
            target = (XmlObject) get_store().find_element_user(ACTIONENTRY_SET, i);
            // A missing index raises IndexOutOfBoundsException instead of creating an entry.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            // The target keeps its element name, and only its content is replaced by a copy of
            // entry.
            target.set(entry);
        }
    }

    public XmlObject insertNewActionEntry(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // The new actionEntry lands before the current i-th entry: with children action,
            // separator, i = 1 places it ahead of the separator.
            return (XmlObject) get_store().insert_element_user(ACTIONENTRY_SET, ACTIONENTRY, i);
        }
    }

    public XmlObject addNewActionEntry() {
        synchronized (monitor()) {
            check_orphaned();
            return (XmlObject) get_store().add_element_user(ACTIONENTRY);
        }
    }

    public void removeActionEntry(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // The entries after i shift down by one, so stored positions go stale.
            get_store().remove_element(ACTIONENTRY_SET, i);
        }
    }

    public String getName() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            // An absent name yields null rather than an empty string.
            target = (SimpleValue) get_store().find_attribute_user(NAME);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    public XmlString xgetName() {
        synchronized (monitor()) {
            check_orphaned();
            // This returns the stored typed attribute, or null when the toolbar has no name.
            return (XmlString) get_store().find_attribute_user(NAME);
        }
    }

    public void setName(String name) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(NAME);
            // The attribute is created on first write, so setName works on a toolbar without one.
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(NAME);
            }
            target.setStringValue(name);
        }
    }

    public void xsetName(XmlString name) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_attribute_user(NAME);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(NAME);
            }
            // set copies the value of the given XmlString, and the argument itself is not
            // attached.
            target.set(name);
        }
    }
}
