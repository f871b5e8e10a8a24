/*
 * Binds one action configuration XML element to Java objects: six optional child elements in the
 * actions namespace (situate-groups, role, ays-text, ays-button, notify-message, failure-message)
 * and three attributes in no namespace (action, className, workerThread). Every accessor locks the
 * shared monitor(), calls check_orphaned(), then reads or edits the XMLBeans store from
 * get_store(), so this object keeps no copy of the data and changes appear directly in the XML
 * tree. Plain getters turn the first matching node into a String or boolean, while the x-prefixed
 * variants return or overwrite the typed XmlString or XmlBoolean node itself. Setters look up the
 * first node and create one only when it is absent, so repeated sets overwrite a single node
 * instead of appending more.
 */
package com.dallara.sitpm.actions.impl;

import com.dallara.sitpm.actions.ActionConfig;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * Namespace: http://dallara.com/sitpm/actions
 * Java type: com.dallara.sitpm.actions.ActionConfig
 */
public class ActionConfigImpl extends XmlComplexContentImpl implements ActionConfig {
    /**
     * Fixed version ID for the Java serialization that XmlObject types support.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The schema type passed up here decides which Java value types the store returns for each
     * child, and the SimpleValue, XmlString and XmlBoolean casts below depend on it.
     */
    public ActionConfigImpl(SchemaType sType) {
        super(sType);
    }
    
    /**
     * Child element names carry the actions namespace, so these lookups do not match a child
     * written in any other namespace or in none.
     */
    private static final QName SITUATEGROUPS$0 = new QName(
            "http://dallara.com/sitpm/actions", "situate-groups");
    private static final QName ROLE$2 = new QName(
            "http://dallara.com/sitpm/actions", "role");
    private static final QName AYSTEXT$4 = new QName(
            "http://dallara.com/sitpm/actions", "ays-text");
    private static final QName AYSBUTTON$6 = new QName(
            "http://dallara.com/sitpm/actions", "ays-button");
    private static final QName NOTIFYMESSAGE$8 = new QName(
            "http://dallara.com/sitpm/actions", "notify-message");
    private static final QName FAILUREMESSAGE$10 = new QName(
            "http://dallara.com/sitpm/actions", "failure-message");
    /**
     * Attribute names use the empty namespace, so they match unprefixed attributes such as action
     * on the element, unlike the namespaced child elements above.
     */
    private static final QName ACTION$12 = new QName("", "action");
    private static final QName CLASSNAME$14 = new QName("", "className");
    private static final QName WORKERTHREAD$16 = new QName("", "workerThread");
    
    
    /**
     * Gets the "situate-groups" element
     */
    public String getSituateGroups() {
        // Holding monitor() serialises this call with every other XmlObject on the same store, and
        // check_orphaned() makes the call fail before the store is touched if this object has been
        // removed from its document.
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Index 0 takes the first situate-groups child, and get, set and unset all work on
            // that first child only.
            target2 = (SimpleValue) get_store().find_element_user(SITUATEGROUPS$0, 0);
            // Null means the element is absent; a present but empty element yields an empty string
            // instead.
            if (target2 == null) {
                return null;
            }
            return target2.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "situate-groups" element
     */
    public XmlString xgetSituateGroups() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // The live node from the store is returned, not a copy, so changing it edits the
            // document; it is null when the element is absent.
            target2 = (XmlString) get_store().find_element_user(SITUATEGROUPS$0, 0);
            return target2;
        }
    }
    
    /**
     * True if has "situate-groups" element
     */
    public boolean isSetSituateGroups() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts all situate-groups children; a count of zero is the same case in which
            // getSituateGroups() returns null.
            return get_store().count_elements(SITUATEGROUPS$0) != 0;
        }
    }
    
    /**
     * Sets the "situate-groups" element
     */
    public void setSituateGroups(String situateGroups) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Reuses the first existing element and appends one only when none exists, so calling
            // with "a" and then "b" leaves a single element holding "b", not two.
            target2 = (SimpleValue) get_store().find_element_user(SITUATEGROUPS$0, 0);
            if (target2 == null) {
                target2 = (SimpleValue) get_store().add_element_user(SITUATEGROUPS$0);
            }
            // The new text replaces any earlier content of that element.
            target2.setStringValue(situateGroups);
        }
    }
    
    /**
     * Sets (as xml) the "situate-groups" element
     */
    public void xsetSituateGroups(XmlString situateGroups) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // Same find-or-add order as setSituateGroups, but working on the typed XmlString node.
            target2 = (XmlString) get_store().find_element_user(SITUATEGROUPS$0, 0);
            if (target2 == null) {
                target2 = (XmlString) get_store().add_element_user(SITUATEGROUPS$0);
            }
            // set() copies the argument's value into the stored node, so later changes to the
            // argument do not reach this document.
            target2.set(situateGroups);
        }
    }
    
    /**
     * Unsets the "situate-groups" element
     */
    public void unsetSituateGroups() {
        synchronized (monitor()) {
            check_orphaned();
            // Only the first situate-groups child is removed, so if duplicates exist,
            // isSetSituateGroups() stays true afterwards.
            get_store().remove_element(SITUATEGROUPS$0, 0);
        }
    }
    
    /**
     * Gets the "role" element
     */
    public String getRole() {
        // Same lookup as getSituateGroups, keyed by ROLE$2: returns the first role child as text,
        // or null when there is none.
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            target2 = (SimpleValue) get_store().find_element_user(ROLE$2, 0);
            if (target2 == null) {
                return null;
            }
            return target2.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "role" element
     */
    public XmlString xgetRole() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // Returns the typed node itself, so writing a value to it changes the document just as
            // setRole would.
            target2 = (XmlString) get_store().find_element_user(ROLE$2, 0);
            return target2;
        }
    }
    
    /**
     * True if has "role" element
     */
    public boolean isSetRole() {
        synchronized (monitor()) {
            check_orphaned();
            // True while at least one role child exists, whatever its text.
            return get_store().count_elements(ROLE$2) != 0;
        }
    }
    
    /**
     * Sets the "role" element
     */
    public void setRole(String role) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Because of find-or-add, this method never adds a second role element; an existing
            // one is overwritten in place.
            target2 = (SimpleValue) get_store().find_element_user(ROLE$2, 0);
            if (target2 == null) {
                target2 = (SimpleValue) get_store().add_element_user(ROLE$2);
            }
            target2.setStringValue(role);
        }
    }
    
    /**
     * Sets (as xml) the "role" element
     */
    public void xsetRole(XmlString role) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // As in xsetSituateGroups, the first role node is reused or one is appended, and then
            // the argument's value is copied in.
            target2 = (XmlString) get_store().find_element_user(ROLE$2, 0);
            if (target2 == null) {
                target2 = (XmlString) get_store().add_element_user(ROLE$2);
            }
            target2.set(role);
        }
    }
    
    /**
     * Unsets the "role" element
     */
    public void unsetRole() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the first role child only; any later role children stay.
            get_store().remove_element(ROLE$2, 0);
        }
    }
    
    /**
     * Gets the "ays-text" element
     */
    public String getAysText() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Reads the text of the first ays-text child; with no such child the method returns
            // null, not an empty string.
            target2 = (SimpleValue) get_store().find_element_user(AYSTEXT$4, 0);
            if (target2 == null) {
                return null;
            }
            return target2.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "ays-text" element
     */
    public XmlString xgetAysText() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // Returns the stored ays-text node itself, or null if there is none.
            target2 = (XmlString) get_store().find_element_user(AYSTEXT$4, 0);
            return target2;
        }
    }
    
    /**
     * True if has "ays-text" element
     */
    public boolean isSetAysText() {
        synchronized (monitor()) {
            check_orphaned();
            // Presence is judged by element count, so an empty ays-text element still counts as
            // set.
            return get_store().count_elements(AYSTEXT$4) != 0;
        }
    }
    
    /**
     * Sets the "ays-text" element
     */
    public void setAysText(String aysText) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // The store is searched before adding, so a new element is created only when no
            // ays-text child exists yet.
            target2 = (SimpleValue) get_store().find_element_user(AYSTEXT$4, 0);
            if (target2 == null) {
                target2 = (SimpleValue) get_store().add_element_user(AYSTEXT$4);
            }
            target2.setStringValue(aysText);
        }
    }
    
    /**
     * Sets (as xml) the "ays-text" element
     */
    public void xsetAysText(XmlString aysText) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            target2 = (XmlString) get_store().find_element_user(AYSTEXT$4, 0);
            if (target2 == null) {
                target2 = (XmlString) get_store().add_element_user(AYSTEXT$4);
            }
            // Copies the value of the given XmlString; the argument itself is not inserted into
            // this document.
            target2.set(aysText);
        }
    }
    
    /**
     * Unsets the "ays-text" element
     */
    public void unsetAysText() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the first ays-text child, after which getAysText() returns null unless
            // another one remains.
            get_store().remove_element(AYSTEXT$4, 0);
        }
    }
    
    /**
     * Gets the "ays-button" element
     */
    public String getAysButton() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            target2 = (SimpleValue) get_store().find_element_user(AYSBUTTON$6, 0);
            if (target2 == null) {
                return null;
            }
            return target2.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "ays-button" element
     */
    public XmlString xgetAysButton() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // Null when no ays-button child exists; otherwise the live stored node.
            target2 = (XmlString) get_store().find_element_user(AYSBUTTON$6, 0);
            return target2;
        }
    }
    
    /**
     * True if has "ays-button" element
     */
    public boolean isSetAysButton() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(AYSBUTTON$6) != 0;
        }
    }
    
    /**
     * Sets the "ays-button" element
     */
    public void setAysButton(String aysButton) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Same find-then-add order as the other element setters; without the find step, each
            // call would append another ays-button.
            target2 = (SimpleValue) get_store().find_element_user(AYSBUTTON$6, 0);
            if (target2 == null) {
                target2 = (SimpleValue) get_store().add_element_user(AYSBUTTON$6);
            }
            target2.setStringValue(aysButton);
        }
    }
    
    /**
     * Sets (as xml) the "ays-button" element
     */
    public void xsetAysButton(XmlString aysButton) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            target2 = (XmlString) get_store().find_element_user(AYSBUTTON$6, 0);
            if (target2 == null) {
                target2 = (XmlString) get_store().add_element_user(AYSBUTTON$6);
            }
            target2.set(aysButton);
        }
    }
    
    /**
     * Unsets the "ays-button" element
     */
    public void unsetAysButton() {
        synchronized (monitor()) {
            check_orphaned();
            // After this, getAysButton() returns null if this was the only ays-button child.
            get_store().remove_element(AYSBUTTON$6, 0);
        }
    }
    
    /**
     * Gets the "notify-message" element
     */
    public String getNotifyMessage() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Looks up only the first notify-message child, at index 0.
            target2 = (SimpleValue) get_store().find_element_user(NOTIFYMESSAGE$8, 0);
            if (target2 == null) {
                return null;
            }
            return target2.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "notify-message" element
     */
    public XmlString xgetNotifyMessage() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // The live notify-message node, or null when absent.
            target2 = (XmlString) get_store().find_element_user(NOTIFYMESSAGE$8, 0);
            return target2;
        }
    }
    
    /**
     * True if has "notify-message" element
     */
    public boolean isSetNotifyMessage() {
        synchronized (monitor()) {
            check_orphaned();
            // Counts notify-message children; the count is nonzero exactly when getNotifyMessage()
            // would not return null.
            return get_store().count_elements(NOTIFYMESSAGE$8) != 0;
        }
    }
    
    /**
     * Sets the "notify-message" element
     */
    public void setNotifyMessage(String notifyMessage) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // An absent element is created by add_element_user before the text is written, so a
            // set on an empty config adds one notify-message child.
            target2 = (SimpleValue) get_store().find_element_user(NOTIFYMESSAGE$8, 0);
            if (target2 == null) {
                target2 = (SimpleValue) get_store().add_element_user(NOTIFYMESSAGE$8);
            }
            target2.setStringValue(notifyMessage);
        }
    }
    
    /**
     * Sets (as xml) the "notify-message" element
     */
    public void xsetNotifyMessage(XmlString notifyMessage) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // Reuses the first notify-message node or appends one, then copies the argument's
            // value into it.
            target2 = (XmlString) get_store().find_element_user(NOTIFYMESSAGE$8, 0);
            if (target2 == null) {
                target2 = (XmlString) get_store().add_element_user(NOTIFYMESSAGE$8);
            }
            target2.set(notifyMessage);
        }
    }
    
    /**
     * Unsets the "notify-message" element
     */
    public void unsetNotifyMessage() {
        synchronized (monitor()) {
            check_orphaned();
            // Deletes the first notify-message child.
            get_store().remove_element(NOTIFYMESSAGE$8, 0);
        }
    }
    
    /**
     * Gets the "failure-message" element
     */
    public String getFailureMessage() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Returns the text of the first failure-message child, or null when absent.
            target2 = (SimpleValue) get_store().find_element_user(FAILUREMESSAGE$10, 0);
            if (target2 == null) {
                return null;
            }
            return target2.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "failure-message" element
     */
    public XmlString xgetFailureMessage() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // Stored failure-message node, or null.
            target2 = (XmlString) get_store().find_element_user(FAILUREMESSAGE$10, 0);
            return target2;
        }
    }
    
    /**
     * True if has "failure-message" element
     */
    public boolean isSetFailureMessage() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(FAILUREMESSAGE$10) != 0;
        }
    }
    
    /**
     * Sets the "failure-message" element
     */
    public void setFailureMessage(String failureMessage) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Overwrites the first failure-message element if present, otherwise appends one.
            target2 = (SimpleValue) get_store().find_element_user(FAILUREMESSAGE$10, 0);
            if (target2 == null) {
                target2 = (SimpleValue) get_store().add_element_user(FAILUREMESSAGE$10);
            }
            target2.setStringValue(failureMessage);
        }
    }
    
    /**
     * Sets (as xml) the "failure-message" element
     */
    public void xsetFailureMessage(XmlString failureMessage) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // Find-or-add on the typed node, after which set() copies the argument's value.
            target2 = (XmlString) get_store().find_element_user(FAILUREMESSAGE$10, 0);
            if (target2 == null) {
                target2 = (XmlString) get_store().add_element_user(FAILUREMESSAGE$10);
            }
            target2.set(failureMessage);
        }
    }
    
    /**
     * Unsets the "failure-message" element
     */
    public void unsetFailureMessage() {
        synchronized (monitor()) {
            check_orphaned();
            // Removes the first failure-message child only.
            get_store().remove_element(FAILUREMESSAGE$10, 0);
        }
    }
    
    /**
     * Gets the "action" attribute
     */
    public String getAction() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Attributes are found by name with no index, since an element holds at most one
            // attribute of a given name; null here means the action attribute is absent.
            target2 = (SimpleValue) get_store().find_attribute_user(ACTION$12);
            if (target2 == null) {
                return null;
            }
            return target2.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "action" attribute
     */
    public XmlString xgetAction() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // Live attribute node, or null when action is not present.
            target2 = (XmlString) get_store().find_attribute_user(ACTION$12);
            return target2;
        }
    }
    
    /**
     * Sets the "action" attribute
     */
    public void setAction(String action) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // add_attribute_user runs only when the attribute is missing, so each call leaves one
            // action attribute holding the new value.
            target2 = (SimpleValue) get_store().find_attribute_user(ACTION$12);
            if (target2 == null) {
                target2 = (SimpleValue) get_store().add_attribute_user(ACTION$12);
            }
            target2.setStringValue(action);
        }
    }
    
    /**
     * Sets (as xml) the "action" attribute
     */
    public void xsetAction(XmlString action) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            target2 = (XmlString) get_store().find_attribute_user(ACTION$12);
            if (target2 == null) {
                target2 = (XmlString) get_store().add_attribute_user(ACTION$12);
            }
            // Copies the given XmlString's value into the attribute node.
            target2.set(action);
        }
    }
    
    /**
     * Gets the "className" attribute
     */
    public String getClassName() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // action and className have no isSet or unset method here, so a null from this lookup
            // is the only presence check for className.
            target2 = (SimpleValue) get_store().find_attribute_user(CLASSNAME$14);
            if (target2 == null) {
                return null;
            }
            return target2.getStringValue();
        }
    }
    
    /**
     * Gets (as xml) the "className" attribute
     */
    public XmlString xgetClassName() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // Live className attribute node, or null when absent.
            target2 = (XmlString) get_store().find_attribute_user(CLASSNAME$14);
            return target2;
        }
    }
    
    /**
     * Sets the "className" attribute
     */
    public void setClassName(String className) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Creates the className attribute only if it is missing, then writes the text.
            target2 = (SimpleValue) get_store().find_attribute_user(CLASSNAME$14);
            if (target2 == null) {
                target2 = (SimpleValue) get_store().add_attribute_user(CLASSNAME$14);
            }
            target2.setStringValue(className);
        }
    }
    
    /**
     * Sets (as xml) the "className" attribute
     */
    public void xsetClassName(XmlString className) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlString target2 = null;
            // Creates the attribute only when it is missing, then copies the given XmlString's
            // value into it.
            target2 = (XmlString) get_store().find_attribute_user(CLASSNAME$14);
            if (target2 == null) {
                target2 = (XmlString) get_store().add_attribute_user(CLASSNAME$14);
            }
            target2.set(className);
        }
    }
    
    /**
     * Gets the "workerThread" attribute
     */
    public boolean getWorkerThread() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            target2 = (SimpleValue) get_store().find_attribute_user(WORKERTHREAD$16);
            // A missing attribute gives false, the same result as workerThread="false"; use
            // isSetWorkerThread() when the difference matters.
            if (target2 == null) {
                return false;
            }
            // getBooleanValue reads the schema boolean forms, so "true" and "1" give true, and
            // "false" and "0" give false.
            return target2.getBooleanValue();
        }
    }
    
    /**
     * Gets (as xml) the "workerThread" attribute
     */
    public XmlBoolean xgetWorkerThread() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlBoolean target2 = null;
            // Null when the attribute is absent, unlike getWorkerThread, which falls back to
            // false.
            target2 = (XmlBoolean) get_store().find_attribute_user(WORKERTHREAD$16);
            return target2;
        }
    }
    
    /**
     * True if has "workerThread" attribute
     */
    public boolean isSetWorkerThread() {
        synchronized (monitor()) {
            check_orphaned();
            // Presence is checked by lookup, not by count, because an attribute cannot repeat.
            return get_store().find_attribute_user(WORKERTHREAD$16) != null;
        }
    }
    
    /**
     * Sets the "workerThread" attribute
     */
    public void setWorkerThread(boolean workerThread) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            SimpleValue target2;
            // Find-or-add as for the other attributes; after setBooleanValue stores the value,
            // isSetWorkerThread() is true.
            target2 = (SimpleValue) get_store().find_attribute_user(WORKERTHREAD$16);
            if (target2 == null) {
                target2 = (SimpleValue) get_store().add_attribute_user(WORKERTHREAD$16);
            }
            target2.setBooleanValue(workerThread);
        }
    }
    
    /**
     * Sets (as xml) the "workerThread" attribute
     */
    public void xsetWorkerThread(XmlBoolean workerThread) {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            XmlBoolean target2 = null;
            target2 = (XmlBoolean) get_store().find_attribute_user(WORKERTHREAD$16);
            if (target2 == null) {
                target2 = (XmlBoolean) get_store().add_attribute_user(WORKERTHREAD$16);
            }
            // Copies the given XmlBoolean's value into the attribute node.
            target2.set(workerThread);
        }
    }
    
    /**
     * Unsets the "workerThread" attribute
     */
    public void unsetWorkerThread() {
        synchronized (monitor()) {
            check_orphaned();
            // After removal, getWorkerThread() falls back to false and isSetWorkerThread() returns
            // false.
            get_store().remove_attribute(WORKERTHREAD$16);
        }
    }
}
