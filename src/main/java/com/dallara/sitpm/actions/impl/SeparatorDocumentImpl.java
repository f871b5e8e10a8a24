/*
 * Binds a document whose root holds separator elements, which have no typed content here and are
 * handled as plain XmlObjects. Each accessor locks the document's monitor, checks that the object
 * is still attached, and works through get_store. getSeparator and setSeparator act on the first
 * separator child; addNewSeparator appends another.
 */
package com.dallara.sitpm.actions.impl;

import com.dallara.sitpm.actions.SeparatorDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;

/**
 * A document containing one separator(@http://dallara.com/sitpm/actions) element.
 *
 * This is a complex type.
 */
public class SeparatorDocumentImpl extends ActionEntryDocumentImpl implements SeparatorDocument {
    private static final long serialVersionUID = 1L;

    public SeparatorDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * The URI and local name must match the schema's element, or every lookup returns null.
     */
    private static final QName SEPARATOR$0 = new QName(
            "http://dallara.com/sitpm/actions", "separator");


    /**
     * Gets the "separator" element
     */
    public XmlObject getSeparator() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject target2 = null;
            // Index 0 selects the first separator, and the object returned is the stored one, not
            // a copy.
            target2 = (XmlObject) get_store().find_element_user(SEPARATOR$0, 0);
            if (target2 == null) {
                return null;
            }
            return target2;
        }
    }

    /**
     * Sets the "separator" element
     */
    public void setSeparator(XmlObject separator) {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject target2 = null;
            target2 = (XmlObject) get_store().find_element_user(SEPARATOR$0, 0);
            // The element is created only if absent; set then copies the argument's content into
            // it.
            if (target2 == null) {
                target2 = (XmlObject) get_store().add_element_user(SEPARATOR$0);
            }
            target2.set(separator);
        }
    }

    /**
     * Appends and returns a new empty "separator" element
     */
    public XmlObject addNewSeparator() {
        synchronized (monitor()) {
            check_orphaned();
            XmlObject target2 = null;
            // A new separator is appended even when one exists already, and getSeparator keeps
            // returning the first.
            target2 = (XmlObject) get_store().add_element_user(SEPARATOR$0);
            return target2;
        }
    }
}
