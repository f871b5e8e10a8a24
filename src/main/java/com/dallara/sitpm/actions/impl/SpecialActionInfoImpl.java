/*
 * Binds the type of a special-menu entry, which holds one unqualified name attribute that can be
 * read and written as a plain String or as an XmlString. Each accessor locks the document's
 * monitor and checks that the object is still attached, and the setters create the attribute on
 * first use.
 */
package com.dallara.sitpm.actions.impl;

import com.dallara.sitpm.actions.SpecialActionInfo;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * An XML SpecialActionInfo(@http://dallara.com/sitpm/actions), the type of a special-menu entry:
 * its name attribute.
 *
 * This is a complex type.
 */
public class SpecialActionInfoImpl extends XmlComplexContentImpl implements SpecialActionInfo {
    private static final long serialVersionUID = 1L;
    /**
     * The namespace is empty because name is an unqualified attribute of the element.
     */
    private static final QName NAME = new QName("", "name");

    public SpecialActionInfoImpl(SchemaType sType) {
        super(sType);
    }

    public String getName() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(NAME);
            // An absent attribute yields null, not an empty string.
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    public XmlString xgetName() {
        synchronized (monitor()) {
            check_orphaned();
            // This returns the stored typed attribute, so changes through it alter the document;
            // the result is null when the attribute is absent.
            return (XmlString) get_store().find_attribute_user(NAME);
        }
    }

    public void setName(String name) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(NAME);
            // Creating the attribute here lets setName work on an entry that has no name yet.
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
            // set copies the value of the XmlString argument; the argument itself is not attached
            // to the document.
            target.set(name);
        }
    }
}
