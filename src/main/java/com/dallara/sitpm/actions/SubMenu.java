/*
 * Models a named submenu as an XML complex type: an ordered, repeatable list of "actionentry"
 * elements plus a "name" value. Entries are exposed only as plain XmlObject, so a caller has to
 * check or cast each one to the entry type it expects; they can be read whole or by index,
 * replaced, inserted at a position, appended at the end, or removed. The name can be read or
 * written as a Java String or, through the x-prefixed pair, as an XmlString. The type field links
 * the interface to its schema type, and the Factory methods pass that type to the context type
 * loader to create, parse or validate instances.
 */
package com.dallara.sitpm.actions;

/**
 * An XML submenu.
 *
 * This is a complex type.
 */
public interface SubMenu extends org.apache.xmlbeans.XmlObject
{
    /**
     * Evaluated once at interface initialization: this interface's class loader locates the named
     * type system and the handle selects the submenu complex type within it. All Factory methods
     * pass this value on, so an exception raised here appears as an initialization error before
     * any of them can run.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(
            SubMenu.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025")
            .resolveHandle("submenua73ftype");
    
    /**
     * Gets array of all "actionentry" elements
     */
    org.apache.xmlbeans.XmlObject[] getActionEntryArray();
    
    /**
     * Gets ith "actionentry" element
     */
    org.apache.xmlbeans.XmlObject getActionEntryArray(int i);
    
    /**
     * Returns number of "actionentry" element
     */
    int sizeOfActionEntryArray();
    
    /**
     * Sets array of all "actionentry" element
     */
    void setActionEntryArray(org.apache.xmlbeans.XmlObject[] actionentryArray);
    
    /**
     * Sets ith "actionentry" element
     */
    void setActionEntryArray(int i, org.apache.xmlbeans.XmlObject actionentry);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "actionentry" element
     */
    org.apache.xmlbeans.XmlObject insertNewActionEntry(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "actionentry" element
     */
    org.apache.xmlbeans.XmlObject addNewActionEntry();
    
    /**
     * Removes the ith "actionentry" element
     */
    void removeActionEntry(int i);
    
    /**
     * Gets the "name" value
     */
    java.lang.String getName();
    
    /**
     * Gets (as xml) the "name" value
     */
    org.apache.xmlbeans.XmlString xgetName();
    
    /**
     * Sets the "name" value
     */
    void setName(java.lang.String name);
    
    /**
     * Sets (as xml) the "name" value
     */
    void xsetName(org.apache.xmlbeans.XmlString name);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Returns a fresh submenu with default options; it holds no action entries until
         * addNewActionEntry or insertNewActionEntry adds them.
         */
        public static com.dallara.sitpm.actions.SubMenu newInstance() {
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.SubMenu.type, null );
        }
        
        public static com.dallara.sitpm.actions.SubMenu newInstance( org.apache.xmlbeans.XmlOptions options ) {
          // The loader is taken from the current thread's context class loader at each call, so
          // which types it can see depends on the calling thread.
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.SubMenu.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.SubMenu parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // The string must hold the whole XML text; badly formed input raises XmlException before
          // any cast takes place.
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.SubMenu.type, null );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Null options make this behave exactly like the overload above.
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.SubMenu.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.SubMenu parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File read errors come back as IOException, parse errors as XmlException.
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.SubMenu.type, null );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.SubMenu.type, options );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The URL is opened and read by the parse call itself, so an unreachable resource raises
          // IOException.
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.SubMenu.type, null );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.SubMenu.type, options );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte input lets the parser choose the character encoding, typically from the XML
          // declaration.
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.SubMenu.type, null );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.SubMenu.type, options );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // A Reader supplies characters that are already decoded, so an encoding named in the XML
          // declaration is not used to decode them.
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.SubMenu.type, null );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.SubMenu.type, options );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // StAX input: no java.io source is opened here, which is why IOException is not
          // declared.
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.SubMenu.type, null );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.SubMenu.type, options );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Creates the submenu from an in-memory DOM node instead of serialized text.
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.SubMenu.type, null );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.SubMenu.type, options );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // XMLInputStream is the library's own streaming type, separate from StAX, and adds
          // XMLStreamException to the possible failures.
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.SubMenu.type, null );
        }
        
        public static com.dallara.sitpm.actions.SubMenu parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.dallara.sitpm.actions.SubMenu) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.SubMenu.type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Yields a wrapping stream, not a SubMenu: events pulled through it are validated
          // against this complex type as they are read.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.SubMenu.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Options let the validation be configured; null gives the same behaviour as the
          // single-argument form.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.SubMenu.type, options );
        }
        
        /**
         * All access goes through static methods that fetch their loader per call, so there is no
         * Factory state to construct.
         */
        private Factory() { } // No instance of this class allowed
    }
}
