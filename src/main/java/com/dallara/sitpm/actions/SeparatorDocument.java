/*
 * Declares the XML binding for a document whose content is a single separator element. Because it
 * extends ActionEntryDocument, a separator document can be passed wherever that broader document
 * type is accepted. The separator element has no typed content here: it is exposed as a plain
 * XmlObject that can be read, replaced, or created empty with addNewSeparator. The static type
 * field is resolved once from the same type-system name used by the other types in this package,
 * and the nested Factory forwards each creation, parse or validation call to the thread's context
 * type loader together with that type.
 */
package com.dallara.sitpm.actions;

/**
 * A document containing one separator element.
 *
 * This is a complex type.
 */
public interface SeparatorDocument extends com.dallara.sitpm.actions.ActionEntryDocument
{
    /**
     * Resolved through this interface's own class loader; the handle picks the separator document
     * type out of the shared type system, and being static final it is computed once and reused by
     * each Factory call.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(SeparatorDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025").resolveHandle("separator3a15doctype");
    
    /**
     * Gets the "separator" element
     */
    org.apache.xmlbeans.XmlObject getSeparator();
    
    /**
     * Sets the "separator" element
     */
    void setSeparator(org.apache.xmlbeans.XmlObject separator);
    
    /**
     * Appends and returns a new empty value (as xml) as the "separator" element
     */
    org.apache.xmlbeans.XmlObject addNewSeparator();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Returns a document with no separator element yet; content appears only after
         * addNewSeparator or setSeparator is called on it.
         */
        public static com.dallara.sitpm.actions.SeparatorDocument newInstance() {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.SeparatorDocument.type, null );
        }
        
        /**
         * Options go to the loader as given; null yields the same result as the no-argument form.
         */
        public static com.dallara.sitpm.actions.SeparatorDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.SeparatorDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.SeparatorDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses text expected to hold a separator document; the cast to this interface means a
          // returned object of any other type fails with ClassCastException.
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.SeparatorDocument.type, null );
        }
        
        /**
         * Same parse, with caller-supplied options applied to this call alone.
         */
        public static com.dallara.sitpm.actions.SeparatorDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.SeparatorDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.SeparatorDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Loads the file as a separator document; problems reading it come out as IOException,
          // and XML problems as XmlException.
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.SeparatorDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SeparatorDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.SeparatorDocument.type, options );
        }
        
        /**
         * Reads the resource behind the URL and binds it as this document type.
         */
        public static com.dallara.sitpm.actions.SeparatorDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.SeparatorDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SeparatorDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.SeparatorDocument.type, options );
        }
        
        /**
         * Decodes the byte stream according to the XML's own encoding information before binding
         * it.
         */
        public static com.dallara.sitpm.actions.SeparatorDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.SeparatorDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SeparatorDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.SeparatorDocument.type, options );
        }
        
        /**
         * Takes characters already decoded by the Reader, so no byte-level encoding detection
         * applies.
         */
        public static com.dallara.sitpm.actions.SeparatorDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.SeparatorDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SeparatorDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.SeparatorDocument.type, options );
        }
        
        /**
         * Builds the document from events pulled through a StAX reader; no IOException is declared
         * for this form.
         */
        public static com.dallara.sitpm.actions.SeparatorDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.SeparatorDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SeparatorDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.SeparatorDocument.type, options );
        }
        
        /**
         * Binds an existing DOM node rather than parsing serialized XML.
         */
        public static com.dallara.sitpm.actions.SeparatorDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.SeparatorDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SeparatorDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.SeparatorDocument.type, options );
        }
        
        /**
         * Reads from the XMLBeans XMLInputStream event API, whose own failures are declared as
         * XMLStreamException.
         */
        public static com.dallara.sitpm.actions.SeparatorDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.SeparatorDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SeparatorDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.dallara.sitpm.actions.SeparatorDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.SeparatorDocument.type, options );
        }
        
        /**
         * Returns the input wrapped so that its events are validated against the separator
         * document type while being read; no document object is created.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.SeparatorDocument.type, null );
        }
        
        /**
         * As the one-argument validating form, with options passed through unchanged.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.SeparatorDocument.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
