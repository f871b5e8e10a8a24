package com.dallara.sitpm.actions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * A document containing one actionMapping(@) element.
 *
 * This is a complex type.
 */
public interface ActionMappingDocument extends XmlObject
{
    /**
     * The type of the whole document whose root is a single actionMapping element. It is resolved
     * from the same type-system name as the other types here, with its own handle. Parsing goes
     * through this document type, because the nested ActionMapping factory can only create empty
     * instances.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        XmlBeans.typeSystemForClassLoader(ActionMappingDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025").resolveHandle("actionmappingc228doctype");
    
    /**
     * Gets the "actionMapping" element
     */
    com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping getActionMapping();
    
    /**
     * Sets the "actionMapping" element
     */
    void setActionMapping(com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping actionMapping);
    
    /**
     * Appends and returns a new empty "actionMapping" element
     */
    com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping addNewActionMapping();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty document. The actionMapping root still has to be added with
         * addNewActionMapping or setActionMapping.
         */
        public static com.dallara.sitpm.actions.ActionMappingDocument newInstance() {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * Options are handed to the loader unchanged and may be null, as the no-argument form
         * shows.
         */
        public static com.dallara.sitpm.actions.ActionMappingDocument newInstance(XmlOptions options) {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(java.lang.String xmlAsString) throws XmlException 
        {
          // Parses a whole document. Passing `type` asks the loader for this document type, which
          // is what makes the cast hold. Input that cannot be read as this type raises
          // XmlException.
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(File file) throws XmlException, IOException 
        {
          // The File and URL forms can also fail with IOException while reading. Content problems
          // still raise XmlException.
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(File file, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(URL u) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(URL u, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        /**
         * The InputStream form lets the parser work out the encoding from the XML declaration. The
         * Reader form takes characters that are already decoded.
         */
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(InputStream is) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(Reader r) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(Reader r, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(XMLStreamReader sr) throws XmlException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        /**
         * Reads from an existing DOM node instead of from text.
         */
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(Node node) throws XmlException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(Node node, XmlOptions options) throws XmlException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        /**
         * This is the same parse, driven by the XMLInputStream from org.apache.xmlbeans.xml.stream
         * rather than the StAX XMLStreamReader.
         */
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionMappingDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException 
        {
          return (com.dallara.sitpm.actions.ActionMappingDocument) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        /**
         * Wraps the given stream so that its events are checked against this document type as they
         * are read.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException 
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }
        
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException 
        {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
        
        /**
         * A private constructor, because the factory only holds static methods.
         */
        private Factory() { } // No instance of this class allowed
    }
    
    /**
     * An XML anonymous(@).
     *
     * This is a complex type.
     */
    public static interface ActionMapping extends XmlObject
    {
        /**
         * The type of the content of the actionMapping element, resolved from its own handle in
         * the shared type system. Positions in the toolbar, object and actionConfig lists run from
         * 0 to the matching sizeOf...Array() minus one. The insertNew... methods place the new
         * element at that position and move later ones along. The addNew... methods append at the
         * end.
         */
        public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
            XmlBeans.typeSystemForClassLoader(ActionMapping.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025").resolveHandle("actionmappingbb4celemtype");
        
        /**
         * Gets the "systemMenu" element
         */
        com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping.SystemMenu getSystemMenu();
        
        /**
         * Sets the "systemMenu" element
         */
        void setSystemMenu(com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping.SystemMenu systemMenu);
        
        /**
         * Appends and returns a new empty "systemMenu" element
         */
        com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping.SystemMenu addNewSystemMenu();
        
        /**
         * Gets array of all "toolbar" elements
         */
        Toolbar[] getToolbarArray();
        
        /**
         * Gets ith "toolbar" element
         */
        Toolbar getToolbarArray(int i);
        
        /**
         * Returns number of "toolbar" element
         */
        int sizeOfToolbarArray();
        
        /**
         * Sets array of all "toolbar" element
         */
        void setToolbarArray(Toolbar[] toolbarArray);
        
        /**
         * Sets ith "toolbar" element
         */
        void setToolbarArray(int i, Toolbar toolbar);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "toolbar" element
         */
        Toolbar insertNewToolbar(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "toolbar" element
         */
        Toolbar addNewToolbar();
        
        /**
         * Removes the ith "toolbar" element
         */
        void removeToolbar(int i);
        
        /**
         * Gets array of all "object" elements
         */
        Object[] getObjectArray();
        
        /**
         * Gets ith "object" element
         */
        Object getObjectArray(int i);
        
        /**
         * Returns number of "object" element
         */
        int sizeOfObjectArray();
        
        /**
         * Sets array of all "object" element
         */
        void setObjectArray(Object[] objectArray);
        
        /**
         * Sets ith "object" element
         */
        void setObjectArray(int i, Object object);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "object" element
         */
        Object insertNewObject(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "object" element
         */
        Object addNewObject();
        
        /**
         * Removes the ith "object" element
         */
        void removeObject(int i);
        
        /**
         * Gets array of all "actionConfig" elements
         */
        ActionConfig[] getActionConfigArray();
        
        /**
         * Gets ith "actionConfig" element
         */
        ActionConfig getActionConfigArray(int i);
        
        /**
         * Returns number of "actionConfig" element
         */
        int sizeOfActionConfigArray();
        
        /**
         * Sets array of all "actionConfig" element
         */
        void setActionConfigArray(ActionConfig[] actionConfigArray);
        
        /**
         * Sets ith "actionConfig" element
         */
        void setActionConfigArray(int i, ActionConfig actionConfig);
        
        /**
         * Inserts and returns a new empty value (as xml) as the ith "actionConfig" element
         */
        ActionConfig insertNewActionConfig(int i);
        
        /**
         * Appends and returns a new empty value (as xml) as the last "actionConfig" element
         */
        ActionConfig addNewActionConfig();
        
        /**
         * Removes the ith "actionConfig" element
         */
        void removeActionConfig(int i);
        
        /**
         * A factory class with static methods for creating instances
         * of this type.
         */
        
        public static final class Factory
        {
            /**
             * This factory builds empty instances only and has no parse form. To read
             * actionMapping content from XML, parse with ActionMappingDocument.Factory and then
             * call getActionMapping.
             */
            public static com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping newInstance() {
              return (com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping) XmlBeans.getContextTypeLoader().newInstance( type, null );
            }
            
            /**
             * Options are handed to the loader unchanged and may be null.
             */
            public static com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping newInstance(XmlOptions options) {
              return (com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping) XmlBeans.getContextTypeLoader().newInstance( type, options );
            }
            
            /**
             * A private constructor, because the factory only holds static methods.
             */
            private Factory() { } // No instance of this class allowed
        }
        
        /**
         * An XML systemMenu(@).
         *
         * This is a complex type.
         */
        public static interface SystemMenu extends XmlObject
        {
            /**
             * The type of the systemMenu element, resolved from its own handle in the shared type
             * system. Its actionEntry items are typed only as XmlObject, so callers must test the
             * actual type of each entry before using it as anything more specific. Positions run
             * from 0 to sizeOfActionEntryArray() minus one.
             */
            public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
                XmlBeans.typeSystemForClassLoader(SystemMenu.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025").resolveHandle("systemmenu0c96elemtype");
            
            /**
             * Gets array of all "actionEntry" elements
             */
            XmlObject[] getActionEntryArray();
            
            /**
             * Gets ith "actionEntry" element
             */
            XmlObject getActionEntryArray(int i);
            
            /**
             * Returns number of "actionEntry" element
             */
            int sizeOfActionEntryArray();
            
            /**
             * Sets array of all "actionEntry" element
             */
            void setActionEntryArray(XmlObject[] actionEntryArray);
            
            /**
             * Sets ith "actionEntry" element
             */
            void setActionEntryArray(int i, XmlObject actionEntry);
            
            /**
             * Inserts and returns a new empty value (as xml) as the ith "actionEntry" element
             */
            org.apache.xmlbeans.XmlObject insertNewActionEntry(int i);
            
            /**
             * Appends and returns a new empty value (as xml) as the last "actionEntry" element
             */
            org.apache.xmlbeans.XmlObject addNewActionEntry();
            
            /**
             * Removes the ith "actionEntry" element
             */
            void removeActionEntry(int i);
            
            /**
             * A factory class with static methods for creating instances
             * of this type.
             */
            
            public static final class Factory
            {
                /**
                 * Builds empty instances only, with no parse form. A parsed systemMenu is reached
                 * through the parsed document, via getActionMapping and then getSystemMenu.
                 */
                public static com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping.SystemMenu newInstance() {
                  return (com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping.SystemMenu) XmlBeans.getContextTypeLoader().newInstance( type, null );
                }
                
                public static com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping.SystemMenu newInstance(XmlOptions options) {
                  return (com.dallara.sitpm.actions.ActionMappingDocument.ActionMapping.SystemMenu) XmlBeans.getContextTypeLoader().newInstance( type, options );
                }
                
                /**
                 * A private constructor, because the factory only holds static methods.
                 */
                private Factory() { } // No instance of this class allowed
            }
        }
    }
}
