/*
 * Models a toolbar as an XML complex type with the same member shape as SubMenu: an ordered list
 * of "actionentry" elements, each typed only as XmlObject, and a "name" value reachable as a
 * String or, through xgetName and xsetName, as an XmlString. Both interfaces extend only XmlObject
 * and neither extends the other, so code that accepts one cannot be handed the other. Entries are
 * addressed by index for get, set, insert and remove, while addNewActionEntry appends at the end.
 * The type field binds the interface to its schema type, and the Factory methods hand that type to
 * the context type loader for creation, parsing and validation.
 */
package com.dallara.sitpm.actions;

/**
 * An XML toolbar.
 *
 * This is a complex type.
 */
public interface Toolbar extends org.apache.xmlbeans.XmlObject
{
    /**
     * The handle here differs from SubMenu's even though both come from the same named type
     * system, and that distinct schema type is what every Factory call below passes to the loader.
     * Resolution happens once, while the interface is initialized.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(
            Toolbar.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025")
            .resolveHandle("toolbard9fbtype");
    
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
         * Produces an empty toolbar with default options; entries can then be appended with
         * addNewActionEntry and the name set with setName.
         */
        public static com.dallara.sitpm.actions.Toolbar newInstance() {
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.Toolbar.type, null );
        }
        
        /**
         * Same as the no-argument form, with the caller's options applied to the new instance.
         */
        public static com.dallara.sitpm.actions.Toolbar newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.Toolbar.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.Toolbar parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Input that is not well-formed XML stops here with XmlException; otherwise the parsed
          // result is cast to Toolbar.
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.Toolbar.type, null );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.Toolbar.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.Toolbar parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the whole file; I/O problems raise IOException and parse problems raise
          // XmlException.
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.Toolbar.type, null );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.Toolbar.type, options );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The resource behind the URL is fetched during the call, so a slow or failing source
          // delays or fails this method.
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.Toolbar.type, null );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.Toolbar.type, options );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Bytes are decoded by the parser, which can honour an encoding given in the XML
          // declaration.
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.Toolbar.type, null );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.Toolbar.type, options );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Characters from a Reader are already decoded, so the Reader's own charset governs the
          // text.
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.Toolbar.type, null );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.Toolbar.type, options );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          // A StAX reader supplies the events; no java.io source is opened, so only XmlException
          // is declared.
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.Toolbar.type, null );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.Toolbar.type, options );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Loads from a DOM node held in memory, such as a Document or an Element.
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.Toolbar.type, null );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.Toolbar.type, options );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Reads from the library's own XMLInputStream type, which can additionally fail with
          // XMLStreamException.
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.Toolbar.type, null );
        }
        
        public static com.dallara.sitpm.actions.Toolbar parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.dallara.sitpm.actions.Toolbar) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.Toolbar.type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Wraps the stream so each event read through it is checked against the toolbar type; no
          // Toolbar object is built.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.Toolbar.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // The options variant lets validation be configured, with null matching the other
          // overload.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.Toolbar.type, options );
        }
        
        /**
         * Only the static methods above are usable, and each obtains its loader itself, so the
         * class carries no fields.
         */
        private Factory() { } // No instance of this class allowed
    }
}
