/*
 * Declares the XML binding for a complex type that holds an ordered, repeatable list of
 * ActionEntry child elements plus a className string attribute, with the nested Factory as the way
 * to obtain instances. The static type field resolves the schema type once, when the interface is
 * initialised, and every Factory method passes it to the context type loader so that new or parsed
 * content is bound as this type. Array accessors work on zero-based positions over the ActionEntry
 * children in document order, so size, insert, add and remove calls must agree on the current
 * count. The className attribute is exposed both as a plain String and as an XmlString over the
 * same value.
 */
package com.dallara.sitpm.actions;

/**
 * An XML Object.
 *
 * This is a complex type.
 */
public interface Object extends org.apache.xmlbeans.XmlObject
{
    /**
     * Looked up through the class loader that defined this interface, by type-system name and type
     * handle; both strings must match the schema type system packaged with these classes, and the
     * value is fixed at interface initialisation and shared by every Factory call.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(Object.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025").resolveHandle("object5971type");
    
    /**
     * Gets array of all "ActionEntry" elements
     */
    org.apache.xmlbeans.XmlObject[] getActionEntryArray();
    
    /**
     * Gets ith "ActionEntry" element
     */
    org.apache.xmlbeans.XmlObject getActionEntryArray(int i);
    
    /**
     * Returns number of "ActionEntry" element
     */
    int sizeOfActionEntryArray();
    
    /**
     * Sets array of all "ActionEntry" element
     */
    void setActionEntryArray(org.apache.xmlbeans.XmlObject[] actionEntryArray);
    
    /**
     * Sets ith "ActionEntry" element
     */
    void setActionEntryArray(int i, org.apache.xmlbeans.XmlObject actionEntry);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith "ActionEntry" element
     */
    org.apache.xmlbeans.XmlObject insertNewActionEntry(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last "ActionEntry" element
     */
    org.apache.xmlbeans.XmlObject addNewActionEntry();
    
    /**
     * Removes the ith "ActionEntry" element
     */
    void removeActionEntry(int i);
    
    /**
     * Gets the "className" attribute
     */
    java.lang.String getClassName();
    
    /**
     * Gets (as xml) the "className" attribute
     */
    org.apache.xmlbeans.XmlString xgetClassName();
    
    /**
     * Sets the "className" attribute
     */
    void setClassName(java.lang.String className);
    
    /**
     * Sets (as xml) the "className" attribute
     */
    void xsetClassName(org.apache.xmlbeans.XmlString className);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Builds an empty instance with null options, meaning defaults; it uses the context type
         * loader, which follows the current thread's context class loader rather than the loader
         * that resolved type above.
         */
        public static com.dallara.sitpm.actions.Object newInstance() {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.Object.type, null );
        }
        
        /**
         * Same as the no-argument form, but the given options are handed to the loader unchanged,
         * so passing null behaves like the other overload.
         */
        public static com.dallara.sitpm.actions.Object newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.Object.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.Object parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the text as content of this type; the cast assumes the loader returns an
          // instance of this interface, so a result of any other type would fail with
          // ClassCastException rather than XmlException.
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.Object.type, null );
        }
        
        /**
         * The options apply to this one call only; Factory keeps no fields, so nothing carries
         * over between parses.
         */
        public static com.dallara.sitpm.actions.Object parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.Object.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.Object parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the whole file and binds it as this type; failures while reading surface as
          // IOException, while malformed XML is reported as XmlException.
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.Object.type, null );
        }
        
        public static com.dallara.sitpm.actions.Object parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.Object.type, options );
        }
        
        /**
         * Opens and reads the resource at the URL, with the same split between IOException for
         * access problems and XmlException for content problems as the file form.
         */
        public static com.dallara.sitpm.actions.Object parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.Object.type, null );
        }
        
        public static com.dallara.sitpm.actions.Object parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.Object.type, options );
        }
        
        /**
         * Reads raw bytes, so the character encoding comes from the XML itself (its declaration or
         * byte-order mark) rather than from the caller.
         */
        public static com.dallara.sitpm.actions.Object parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.Object.type, null );
        }
        
        public static com.dallara.sitpm.actions.Object parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.Object.type, options );
        }
        
        /**
         * Reads characters the Reader has already decoded, so an encoding named in the XML
         * declaration does not change how the text is decoded.
         */
        public static com.dallara.sitpm.actions.Object parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.Object.type, null );
        }
        
        public static com.dallara.sitpm.actions.Object parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.Object.type, options );
        }
        
        /**
         * Binds content pulled from a StAX reader; unlike the file, URL and stream forms, it
         * declares no IOException.
         */
        public static com.dallara.sitpm.actions.Object parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.Object.type, null );
        }
        
        public static com.dallara.sitpm.actions.Object parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.Object.type, options );
        }
        
        /**
         * Binds an existing DOM node as this type instead of reading serialized text.
         */
        public static com.dallara.sitpm.actions.Object parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.Object.type, null );
        }
        
        public static com.dallara.sitpm.actions.Object parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.Object.type, options );
        }
        
        /**
         * Uses the XMLBeans XMLInputStream event API instead of StAX, so errors from that API
         * arrive as XMLStreamException alongside XmlException.
         */
        public static com.dallara.sitpm.actions.Object parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.Object.type, null );
        }
        
        public static com.dallara.sitpm.actions.Object parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.dallara.sitpm.actions.Object) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.Object.type, options );
        }
        
        /**
         * Builds no instance: it wraps the given input so its events are checked against this type
         * as they are read, and returns the wrapped stream.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.Object.type, null );
        }
        
        /**
         * Options are passed to the validating wrapper unchanged; null gives the behaviour of the
         * one-argument form.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.Object.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
