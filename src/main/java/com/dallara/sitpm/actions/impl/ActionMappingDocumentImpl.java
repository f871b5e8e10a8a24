/*
 * Gives typed access to an actionMapping document in the actions namespace and to the content
 * nested under it, all kept in the XmlBeans store behind each object. The document class holds the
 * single actionMapping root. ActionMappingImpl holds at most one systemMenu child plus three
 * ordered lists: toolbar, object and action-config. SystemMenuImpl holds one list of entries that
 * may carry any of five element names. Each accessor locks monitor() and calls check_orphaned
 * before touching get_store(). Indexed methods count only children that match the list's name or
 * name set, in document order, and throw IndexOutOfBoundsException when asked to read or replace
 * an index that does not exist.
 */
package com.dallara.sitpm.actions.impl;

import com.dallara.sitpm.actions.ActionConfig;
import com.dallara.sitpm.actions.ActionMappingDocument;
import com.dallara.sitpm.actions.Toolbar;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.QNameSet;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one actionMapping element.
 *
 * This is a complex type.
 */
public class ActionMappingDocumentImpl extends XmlComplexContentImpl implements ActionMappingDocument {
    private static final long serialVersionUID = 1L;
    /**
     * This element name is in the actions namespace, so an actionMapping root in no namespace, or
     * in another namespace, is not found.
     */
    private static final QName ACTIONMAPPING = new QName("http://dallara.com/sitpm/actions", "actionMapping");

    public ActionMappingDocumentImpl(SchemaType sType) {
        super(sType);
    }

    /**
     * Returns the first actionMapping child at index 0, or null when the document has none.
     */
    public ActionMappingDocument.ActionMapping getActionMapping() {
        synchronized (monitor()) {
            check_orphaned();
            ActionMappingDocument.ActionMapping target = null;
            target = (ActionMappingDocument.ActionMapping) get_store().find_element_user(ACTIONMAPPING, 0);
            if (target == null) {
                return null;
            }
            return target;
        }
    }

    /**
     * Reuses the existing actionMapping if there is one and creates it only if absent, so repeated
     * calls never add a second root. target.set replaces the stored element's contents with those
     * of actionMapping.
     */
    public void setActionMapping(ActionMappingDocument.ActionMapping actionMapping) {
        synchronized (monitor()) {
            check_orphaned();
            ActionMappingDocument.ActionMapping target = null;
            target = (ActionMappingDocument.ActionMapping) get_store().find_element_user(ACTIONMAPPING, 0);
            if (target == null) {
                target = (ActionMappingDocument.ActionMapping) get_store().add_element_user(ACTIONMAPPING);
            }
            target.set(actionMapping);
        }
    }

    /**
     * Calls add_element_user without checking for an existing child, so calling this after
     * setActionMapping or a parse adds another actionMapping element. getActionMapping still
     * returns the first one.
     */
    public ActionMappingDocument.ActionMapping addNewActionMapping() {
        synchronized (monitor()) {
            check_orphaned();
            Object target = null;
            target = (ActionMappingDocument.ActionMapping) get_store().add_element_user(ACTIONMAPPING);
            return (ActionMappingDocument.ActionMapping) target;
        }
    }

    /**
     * An XML actionMapping element.
     *
     * This is a complex type.
     */
    public static class ActionMappingImpl extends XmlComplexContentImpl implements ActionMappingDocument.ActionMapping {
        private static final long serialVersionUID = 1L;
        /**
         * These four child element names are all in the actions namespace. The action-config name
         * keeps its hyphen, which differs from the Java method names built on it.
         */
        private static final QName SYSTEMMENU = new QName("http://dallara.com/sitpm/actions", "systemMenu");
        private static final QName TOOLBAR = new QName("http://dallara.com/sitpm/actions", "toolbar");
        private static final QName OBJECT = new QName("http://dallara.com/sitpm/actions", "object");
        private static final QName ACTIONCONFIG = new QName("http://dallara.com/sitpm/actions", "action-config");

        public ActionMappingImpl(SchemaType sType) {
            super(sType);
        }

        /**
         * Returns the first systemMenu child, or null when there is none. Any later systemMenu
         * children are never reached by these methods.
         */
        public ActionMappingDocument.ActionMapping.SystemMenu getSystemMenu() {
            synchronized (monitor()) {
                check_orphaned();
                ActionMappingDocument.ActionMapping.SystemMenu target = null;
                target = (ActionMappingDocument.ActionMapping.SystemMenu) get_store().find_element_user(SYSTEMMENU, 0);
                if (target == null) {
                    return null;
                }
                return target;
            }
        }

        /**
         * Overwrites the contents of the first systemMenu and adds one only when none exists.
         */
        public void setSystemMenu(ActionMappingDocument.ActionMapping.SystemMenu systemMenu) {
            synchronized (monitor()) {
                check_orphaned();
                ActionMappingDocument.ActionMapping.SystemMenu target = null;
                target = (ActionMappingDocument.ActionMapping.SystemMenu) get_store().find_element_user(SYSTEMMENU, 0);
                if (target == null) {
                    target = (ActionMappingDocument.ActionMapping.SystemMenu) get_store().add_element_user(SYSTEMMENU);
                }
                target.set(systemMenu);
            }
        }

        /**
         * Appends a new empty systemMenu every time it is called, even when one is already
         * present.
         */
        public ActionMappingDocument.ActionMapping.SystemMenu addNewSystemMenu() {
            synchronized (monitor()) {
                check_orphaned();
                Object target = null;
                target = (ActionMappingDocument.ActionMapping.SystemMenu) get_store().add_element_user(SYSTEMMENU);
                return (ActionMappingDocument.ActionMapping.SystemMenu) target;
            }
        }

        /**
         * Collects every toolbar child in document order. With no toolbars the result is a
         * zero-length array, never null.
         */
        public Toolbar[] getToolbarArray() {
            synchronized (monitor()) {
                check_orphaned();
                List targetList = new ArrayList();
                get_store().find_all_element_users(TOOLBAR, targetList);
                // The array is sized from the list, so toArray fills it exactly and returns that
                // same array.
                Toolbar[] result = new Toolbar[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }

        /**
         * find_element_user returns null when i is outside 0 to count minus 1, and that null
         * becomes an IndexOutOfBoundsException. For example, with three toolbars, i = 2 returns
         * the last one and i = 3 throws.
         */
        public Toolbar getToolbarArray(int i) {
            synchronized (monitor()) {
                check_orphaned();
                Object target = null;
                target = (Toolbar) get_store().find_element_user(TOOLBAR, i);
                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }
                return (Toolbar) target;
            }
        }

        /**
         * Counts only toolbar elements. Object and action-config children interleaved with them
         * are not counted.
         */
        public int sizeOfToolbarArray() {
            synchronized (monitor()) {
                check_orphaned();
                return get_store().count_elements(TOOLBAR);
            }
        }

        /**
         * Hands the whole array to arraySetterHelper, which makes the toolbar children match it.
         * An array of length 0 leaves the element with no toolbars.
         */
        public void setToolbarArray(Toolbar[] toolbarArray) {
            synchronized (monitor()) {
                check_orphaned();
                arraySetterHelper(toolbarArray, TOOLBAR);
            }
        }

        /**
         * Replaces the contents of the toolbar already at index i. It never grows the list, so an
         * index equal to the current count throws instead of appending.
         */
        public void setToolbarArray(int i, Toolbar toolbar) {
            synchronized (monitor()) {
                check_orphaned();
                Toolbar target = null;
                target = (Toolbar) get_store().find_element_user(TOOLBAR, i);
                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }
                target.set(toolbar);
            }
        }

        /**
         * Creates an empty toolbar at position i among the toolbars. For example, with toolbars A,
         * B and C, insertNewToolbar(1) gives A, new, B, C, and B's index moves from 1 to 2.
         */
        public Toolbar insertNewToolbar(int i) {
            synchronized (monitor()) {
                check_orphaned();
                Object target = null;
                target = (Toolbar) get_store().insert_element_user(TOOLBAR, i);
                return (Toolbar) target;
            }
        }

        /**
         * Appends an empty toolbar after the last existing one and returns it for the caller to
         * fill in.
         */
        public Toolbar addNewToolbar() {
            synchronized (monitor()) {
                check_orphaned();
                Object target = null;
                target = (Toolbar) get_store().add_element_user(TOOLBAR);
                return (Toolbar) target;
            }
        }

        /**
         * Removes the toolbar at i, and every later toolbar's index drops by one. Callers holding
         * indexes from before the call must recompute them.
         */
        public void removeToolbar(int i) {
            synchronized (monitor()) {
                check_orphaned();
                get_store().remove_element(TOOLBAR, i);
            }
        }

        /**
         * The object list below, and the action-config list after it, follow the same rules as
         * toolbar for order, empty arrays, index errors, insert shifting and removal. Only the
         * QName they match differs.
         */
        public com.dallara.sitpm.actions.Object[] getObjectArray() {
            synchronized (monitor()) {
                check_orphaned();
                List targetList = new ArrayList();
                get_store().find_all_element_users(OBJECT, targetList);
                com.dallara.sitpm.actions.Object[] result = new com.dallara.sitpm.actions.Object[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }

        public com.dallara.sitpm.actions.Object getObjectArray(int i) {
            synchronized (monitor()) {
                check_orphaned();
                // This local is java.lang.Object. The casts around it convert to the schema type
                // com.dallara.sitpm.actions.Object.
                Object target = null;
                target = (com.dallara.sitpm.actions.Object) get_store().find_element_user(OBJECT, i);
                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }
                return (com.dallara.sitpm.actions.Object) target;
            }
        }

        public int sizeOfObjectArray() {
            synchronized (monitor()) {
                check_orphaned();
                return get_store().count_elements(OBJECT);
            }
        }

        public void setObjectArray(com.dallara.sitpm.actions.Object[] objectArray) {
            synchronized (monitor()) {
                check_orphaned();
                arraySetterHelper(objectArray, OBJECT);
            }
        }

        public void setObjectArray(int i, com.dallara.sitpm.actions.Object object) {
            synchronized (monitor()) {
                check_orphaned();
                com.dallara.sitpm.actions.Object target = null;
                target = (com.dallara.sitpm.actions.Object) get_store().find_element_user(OBJECT, i);
                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }
                target.set(object);
            }
        }

        public com.dallara.sitpm.actions.Object insertNewObject(int i) {
            synchronized (monitor()) {
                check_orphaned();
                Object target = null;
                target = (com.dallara.sitpm.actions.Object) get_store().insert_element_user(OBJECT, i);
                return (com.dallara.sitpm.actions.Object) target;
            }
        }

        public com.dallara.sitpm.actions.Object addNewObject() {
            synchronized (monitor()) {
                check_orphaned();
                Object target = null;
                target = (com.dallara.sitpm.actions.Object) get_store().add_element_user(OBJECT);
                return (com.dallara.sitpm.actions.Object) target;
            }
        }

        public void removeObject(int i) {
            synchronized (monitor()) {
                check_orphaned();
                get_store().remove_element(OBJECT, i);
            }
        }

        /**
         * Returns every action-config child in document order, or an empty array when there are
         * none.
         */
        public ActionConfig[] getActionConfigArray() {
            synchronized (monitor()) {
                check_orphaned();
                List targetList = new ArrayList();
                get_store().find_all_element_users(ACTIONCONFIG, targetList);
                ActionConfig[] result = new ActionConfig[targetList.size()];
                targetList.toArray(result);
                return result;
            }
        }

        /**
         * Throws IndexOutOfBoundsException when no action-config exists at i, just as the toolbar
         * and object readers do.
         */
        public ActionConfig getActionConfigArray(int i) {
            synchronized (monitor()) {
                check_orphaned();
                Object target = null;
                target = (ActionConfig) get_store().find_element_user(ACTIONCONFIG, i);
                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }
                return (ActionConfig) target;
            }
        }

        public int sizeOfActionConfigArray() {
            synchronized (monitor()) {
                check_orphaned();
                return get_store().count_elements(ACTIONCONFIG);
            }
        }

        public void setActionConfigArray(ActionConfig[] actionConfigArray) {
            synchronized (monitor()) {
                check_orphaned();
                arraySetterHelper(actionConfigArray, ACTIONCONFIG);
            }
        }

        public void setActionConfigArray(int i, ActionConfig actionConfig) {
            synchronized (monitor()) {
                check_orphaned();
                ActionConfig target = null;
                target = (ActionConfig) get_store().find_element_user(ACTIONCONFIG, i);
                if (target == null) {
                    throw new IndexOutOfBoundsException();
                }
                target.set(actionConfig);
            }
        }

        public ActionConfig insertNewActionConfig(int i) {
            synchronized (monitor()) {
                check_orphaned();
                Object target = null;
                target = (ActionConfig) get_store().insert_element_user(ACTIONCONFIG, i);
                return (ActionConfig) target;
            }
        }

        public ActionConfig addNewActionConfig() {
            synchronized (monitor()) {
                check_orphaned();
                Object target = null;
                target = (ActionConfig) get_store().add_element_user(ACTIONCONFIG);
                return (ActionConfig) target;
            }
        }

        /**
         * Removing index i shifts later action-config entries down by one position.
         */
        public void removeActionConfig(int i) {
            synchronized (monitor()) {
                check_orphaned();
                get_store().remove_element(ACTIONCONFIG, i);
            }
        }

        /**
         * An XML systemMenu element.
         *
         * This is a complex type.
         */
        public static class SystemMenuImpl extends XmlComplexContentImpl
                implements ActionMappingDocument.ActionMapping.SystemMenu {
            private static final long serialVersionUID = 1L;
            /**
             * This is the element name used whenever an entry is created. Entries that are read
             * can carry any name in the set below.
             */
            private static final QName ACTIONENTRY = new QName("http://dallara.com/sitpm/actions", "actionEntry");
            /**
             * Five element names count as one list, so reading, counting, replacing and removing
             * all see menu, separator, special-menu, actionEntry and action children together in
             * their document order.
             */
            private static final QNameSet ACTIONENTRY_SET = QNameSet.forArray(
                new QName[] { new QName("http://dallara.com/sitpm/actions", "menu"),
                              new QName("http://dallara.com/sitpm/actions", "separator"),
                              new QName("http://dallara.com/sitpm/actions", "special-menu"),
                              new QName("http://dallara.com/sitpm/actions", "actionEntry"),
                              new QName("http://dallara.com/sitpm/actions", "action"), });

            public SystemMenuImpl(SchemaType sType) {
                super(sType);
            }

            /**
             * Returns all entries as XmlObject, because the five names can hold different types.
             * For example, children menu, separator and action give an array of three, with the
             * separator at index 1.
             */
            public XmlObject[] getActionEntryArray() {
                synchronized (monitor()) {
                    check_orphaned();
                    List targetList = new ArrayList();
                    get_store().find_all_element_users(ACTIONENTRY_SET, targetList);
                    XmlObject[] result = new XmlObject[targetList.size()];
                    targetList.toArray(result);
                    return result;
                }
            }

            /**
             * Indexes across all five names together. Asking for index 3 when only menu, separator
             * and action exist throws IndexOutOfBoundsException.
             */
            public XmlObject getActionEntryArray(int i) {
                synchronized (monitor()) {
                    check_orphaned();
                    Object target = null;
                    target = (XmlObject) get_store().find_element_user(ACTIONENTRY_SET, i);
                    if (target == null) {
                        throw new IndexOutOfBoundsException();
                    }
                    return (XmlObject) target;
                }
            }

            /**
             * The count includes every child that matches any of the five names, not just
             * actionEntry elements.
             */
            public int sizeOfActionEntryArray() {
                synchronized (monitor()) {
                    check_orphaned();
                    return get_store().count_elements(ACTIONENTRY_SET);
                }
            }

            /**
             * The set tells arraySetterHelper which existing children belong to this list, and
             * ACTIONENTRY is the name it uses for any element it must create.
             */
            public void setActionEntryArray(XmlObject[] entryArray) {
                synchronized (monitor()) {
                    check_orphaned();
                    arraySetterHelper(entryArray, ACTIONENTRY, ACTIONENTRY_SET);
                }
            }

            /**
             * Replaces the contents of the i-th entry, whichever of the five names it carries, and
             * throws if no entry exists at i.
             */
            public void setActionEntryArray(int i, XmlObject entry) {
                synchronized (monitor()) {
                    check_orphaned();
                    XmlObject target = null;
                    target = (XmlObject) get_store().find_element_user(ACTIONENTRY_SET, i);
                    if (target == null) {
                        throw new IndexOutOfBoundsException();
                    }
                    target.set(entry);
                }
            }

            /**
             * The position i counts across all five names, and the new element is created as
             * actionEntry. For example, inserting at 1 between a menu and a separator places an
             * actionEntry between them.
             */
            public XmlObject insertNewActionEntry(int i) {
                synchronized (monitor()) {
                    check_orphaned();
                    Object target = null;
                    target = (XmlObject) get_store().insert_element_user(ACTIONENTRY_SET, ACTIONENTRY, i);
                    return (XmlObject) target;
                }
            }

            /**
             * Always appends an element named actionEntry. To add a menu, separator, special-menu
             * or action, a caller needs something other than this method.
             */
            public XmlObject addNewActionEntry() {
                synchronized (monitor()) {
                    check_orphaned();
                    Object target = null;
                    target = (XmlObject) get_store().add_element_user(ACTIONENTRY);
                    return (XmlObject) target;
                }
            }

            /**
             * Removes the i-th entry counted across all five names, and each later entry moves
             * down one index.
             */
            public void removeActionEntry(int i) {
                synchronized (monitor()) {
                    check_orphaned();
                    get_store().remove_element(ACTIONENTRY_SET, i);
                }
            }
        }
    }
}
