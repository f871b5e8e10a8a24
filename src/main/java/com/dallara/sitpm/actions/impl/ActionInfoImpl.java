/*
 * Reads and writes six attributes of one ActionInfo XML element through the XmlBeans store that
 * backs this object. Five attributes are strings: name, kind, module, glyph and color. The sixth,
 * space, is a boolean. Every accessor follows one pattern: it locks monitor(), checks the object
 * is still attached, then asks get_store() for the attribute by its QName. Getters only look the
 * attribute up and never create it. Setters look it up first and add it only if it is missing.
 * Name can be read and written but has no isSet or unset method here, so this class cannot remove
 * it.
 */
package com.dallara.sitpm.actions.impl;

import com.dallara.sitpm.actions.ActionInfo;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * The ActionInfo type, holding the name, kind, module, glyph, color and space attributes.
 *
 * This is a complex type.
 */
public class ActionInfoImpl extends XmlComplexContentImpl implements ActionInfo {
    private static final long serialVersionUID = 1L;
    /**
     * These QNames have an empty namespace URI, so each matches an unqualified attribute on the
     * element. A QName in the actions namespace would match nothing here.
     */
    private static final QName NAME = new QName("", "name");
    private static final QName KIND = new QName("", "kind");
    private static final QName MODULE = new QName("", "module");
    private static final QName GLYPH = new QName("", "glyph");
    private static final QName COLOR = new QName("", "color");
    private static final QName SPACE = new QName("", "space");

    /**
     * Hands the schema type to XmlComplexContentImpl, which uses it to type this instance and its
     * store.
     */
    public ActionInfoImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Returns the text of the name attribute, or null when the element has no name attribute.
     */
    public String getName() {
        // The lock comes from monitor(), so it is the lock the XmlBeans store uses for the whole
        // document. Reads and writes from other threads on the same document cannot interleave
        // with this lookup.
        synchronized (monitor()) {
            // check_orphaned fails fast if this object has been detached from its store, before
            // get_store() is used.
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(NAME);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    /**
     * Returns the attribute as a typed XmlString rather than plain text, or null when it is
     * absent. The caller must handle null.
     */
    public XmlString xgetName() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            target = (XmlString) get_store().find_attribute_user(NAME);
            return (XmlString) target;
        }
    }

    /**
     * Creates the name attribute on first use and overwrites its text on later calls. For example,
     * setName("open") followed by setName("close") leaves one name attribute holding "close".
     */
    public void setName(String name) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(NAME);
            // The lookup comes before add_attribute_user so that an existing attribute is reused
            // and the element never holds two attributes with the same name.
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(NAME);
            }
            target.setStringValue(name);
        }
    }

    /**
     * Takes an XmlString instead of a String. target.set puts the value of name into the stored
     * attribute, adding the attribute first if it is absent.
     */
    public void xsetName(XmlString name) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_attribute_user(NAME);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(NAME);
            }
            target.set(name);
        }
    }

    /**
     * Returns null when kind is absent. The same null-for-absent rule holds for the module, glyph
     * and color getters below.
     */
    public String getKind() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(KIND);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    public XmlString xgetKind() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            target = (XmlString) get_store().find_attribute_user(KIND);
            return (XmlString) target;
        }
    }

    /**
     * Reports presence only. An attribute that exists with empty text still counts as set.
     */
    public boolean isSetKind() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(KIND) != null;
        }
    }

    public void setKind(String kind) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(KIND);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(KIND);
            }
            target.setStringValue(kind);
        }
    }

    public void xsetKind(XmlString kind) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_attribute_user(KIND);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(KIND);
            }
            target.set(kind);
        }
    }

    /**
     * Removes the kind attribute from the store. Afterwards getKind and xgetKind return null and
     * isSetKind returns false until a setter adds it again.
     */
    public void unsetKind() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(KIND);
        }
    }

    /**
     * Module, glyph and color below repeat the kind pattern of get, xget, isSet, set, xset and
     * unset. Each one reads or changes only its own QName, so setting one attribute never creates
     * another.
     */
    public String getModule() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(MODULE);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    public XmlString xgetModule() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            target = (XmlString) get_store().find_attribute_user(MODULE);
            return (XmlString) target;
        }
    }

    public boolean isSetModule() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(MODULE) != null;
        }
    }

    public void setModule(String module) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(MODULE);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(MODULE);
            }
            target.setStringValue(module);
        }
    }

    public void xsetModule(XmlString module) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_attribute_user(MODULE);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(MODULE);
            }
            target.set(module);
        }
    }

    public void unsetModule() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(MODULE);
        }
    }

    public String getGlyph() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(GLYPH);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    public XmlString xgetGlyph() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            target = (XmlString) get_store().find_attribute_user(GLYPH);
            return (XmlString) target;
        }
    }

    public boolean isSetGlyph() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(GLYPH) != null;
        }
    }

    public void setGlyph(String glyph) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(GLYPH);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(GLYPH);
            }
            target.setStringValue(glyph);
        }
    }

    public void xsetGlyph(XmlString glyph) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_attribute_user(GLYPH);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(GLYPH);
            }
            target.set(glyph);
        }
    }

    public void unsetGlyph() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(GLYPH);
        }
    }

    public String getColor() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(COLOR);
            if (target == null) {
                return null;
            }
            return target.getStringValue();
        }
    }

    public XmlString xgetColor() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            target = (XmlString) get_store().find_attribute_user(COLOR);
            return (XmlString) target;
        }
    }

    public boolean isSetColor() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(COLOR) != null;
        }
    }

    public void setColor(String color) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(COLOR);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(COLOR);
            }
            target.setStringValue(color);
        }
    }

    public void xsetColor(XmlString color) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = null;
            target = (XmlString) get_store().find_attribute_user(COLOR);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(COLOR);
            }
            target.set(color);
        }
    }

    public void unsetColor() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(COLOR);
        }
    }

    /**
     * Reads space as a boolean and returns false when the attribute is absent. A missing attribute
     * and an explicit false give the same result here, so callers that need to tell them apart
     * must use isSetSpace.
     */
    public boolean getSpace() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(SPACE);
            if (target == null) {
                // This default of false applies only when there is no attribute. A present
                // attribute is parsed by getBooleanValue.
                return false;
            }
            return target.getBooleanValue();
        }
    }

    /**
     * Returns null when space is absent. This differs from getSpace, which falls back to false.
     */
    public XmlBoolean xgetSpace() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            target = (XmlBoolean) get_store().find_attribute_user(SPACE);
            return (XmlBoolean) target;
        }
    }

    public boolean isSetSpace() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(SPACE) != null;
        }
    }

    /**
     * Adds the space attribute if it is missing, then stores the boolean through setBooleanValue,
     * so the attribute holds a boolean value and not free text.
     */
    public void setSpace(boolean space) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = null;
            target = (SimpleValue) get_store().find_attribute_user(SPACE);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(SPACE);
            }
            target.setBooleanValue(space);
        }
    }

    public void xsetSpace(XmlBoolean space) {
        synchronized (monitor()) {
            check_orphaned();
            XmlBoolean target = null;
            target = (XmlBoolean) get_store().find_attribute_user(SPACE);
            if (target == null) {
                target = (XmlBoolean) get_store().add_attribute_user(SPACE);
            }
            target.set(space);
        }
    }

    /**
     * After this call getSpace returns false, xgetSpace returns null and isSetSpace returns false.
     */
    public void unsetSpace() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(SPACE);
        }
    }
}
