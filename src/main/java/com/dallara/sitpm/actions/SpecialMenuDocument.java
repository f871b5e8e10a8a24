/*
 * Describes an XML document whose root is a single "specialmenu" element carrying a
 * SpecialActionInfo, and supplies the ways to create or load one. The type field ties the
 * interface to a schema type in a compiled type system. Every Factory method passes that same type
 * to the context type loader, which builds an empty instance, parses one of many input kinds, or
 * wraps a stream for validation. The result is cast to this interface, so callers read the root
 * with getSpecialMenu, replace it with setSpecialMenu, or create it with addNewSpecialMenu.
 * Because the interface extends ActionEntryDocument, a value of this type can be used wherever
 * that document type is expected.
 */
package com.dallara.sitpm.actions;

/**
 * An XML document type.
 * Java type: com.dallara.sitpm.actions.SpecialMenuDocument
 */
public interface SpecialMenuDocument extends ActionEntryDocument
{
    /**
     * Evaluated once, when the interface is first initialized: this interface's own class loader
     * locates the named type system, then the handle picks this document type out of it. Any
     * exception thrown while doing so surfaces as a class-initialization error on first use, and
     * every Factory method below depends on this value.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(
            SpecialMenuDocument.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025")
            .resolveHandle("specialmenu1c75doctype");
    
    /**
     * Gets the "specialmenu" element
     */
    com.dallara.sitpm.actions.SpecialActionInfo getSpecialMenu();
    
    /**
     * Sets the "specialmenu" element
     */
    void setSpecialMenu(com.dallara.sitpm.actions.SpecialActionInfo specialmenu);
    
    /**
     * Appends and returns a new empty "specialmenu" element
     */
    com.dallara.sitpm.actions.SpecialActionInfo addNewSpecialMenu();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * The new document starts with no content, so the specialmenu root is added afterwards,
         * for example through addNewSpecialMenu or setSpecialMenu.
         */
        public static com.dallara.sitpm.actions.SpecialMenuDocument newInstance() {
          // The loader is fetched on every call and follows the current thread's context class
          // loader; the null argument selects default options.
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.SpecialMenuDocument.type, null );
        }
        
        /**
         * Identical to the no-argument form except that the caller's options govern how the
         * instance is created.
         */
        public static com.dallara.sitpm.actions.SpecialMenuDocument newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.SpecialMenuDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the entire string as XML and casts the result to this interface; malformed text
          // raises XmlException, and the cast relies on the loader producing this type.
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.SpecialMenuDocument.type, null );
        }
        
        /**
         * Passing null for options gives the same result as the single-argument overload.
         */
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.SpecialMenuDocument.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Failing to read the file raises IOException, while content that is not well-formed XML
          // raises XmlException.
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.SpecialMenuDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.SpecialMenuDocument.type, options );
        }
        
        /**
         * The URL is opened and read inside this call, so failures to reach or read the resource
         * surface as IOException.
         */
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.SpecialMenuDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.SpecialMenuDocument.type, options );
        }
        
        /**
         * Raw bytes leave character decoding to the parser, which can follow an encoding named in
         * the XML declaration.
         */
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.SpecialMenuDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.SpecialMenuDocument.type, options );
        }
        
        /**
         * Here the text arrives as characters already decoded by the Reader, so the Reader's
         * charset, not the declaration, decides how bytes became text.
         */
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.SpecialMenuDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.SpecialMenuDocument.type, options );
        }
        
        /**
         * Builds the document from StAX events; only XmlException is declared because this
         * overload opens no java.io source.
         */
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.SpecialMenuDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.SpecialMenuDocument.type, options );
        }
        
        /**
         * Builds the document from a DOM node already in memory rather than from serialized text.
         */
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.SpecialMenuDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.SpecialMenuDocument.type, options );
        }
        
        /**
         * Uses the library's own XMLInputStream type, not StAX, so that API's XMLStreamException
         * may also be thrown.
         */
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.SpecialMenuDocument.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialMenuDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.dallara.sitpm.actions.SpecialMenuDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.SpecialMenuDocument.type, options );
        }
        
        /**
         * Returns a stream rather than a document: the given stream is wrapped so its events are
         * checked against this type as they are consumed, without building an instance.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.SpecialMenuDocument.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.SpecialMenuDocument.type, options );
        }
        
        /**
         * Every method is static and fetches its loader per call, so Factory holds no state an
         * instance could carry.
         */
        private Factory() { } // No instance of this class allowed
    }
}
