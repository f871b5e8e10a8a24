/*
 * Declares the XML binding for a complex type carrying a name string attribute, readable and
 * writable either as a Java String or as an XmlString that keeps its XML form. Both views address
 * the same attribute, so callers can mix them: a value set through setName is what xgetName then
 * exposes. The static type field ties the interface to one type in the type system shared with the
 * other classes in this package. Every method of the nested Factory creates, parses or validates
 * content against that type through the thread's context type loader, then casts the result to
 * this interface.
 */
package com.dallara.sitpm.actions;

/**
 * An XML SpecialActionInfo.
 *
 * This is a complex type.
 */
public interface SpecialActionInfo extends org.apache.xmlbeans.XmlObject
{
    /**
     * Resolved once, when the interface is initialised, through its own class loader; the handle
     * must name this type within that type system, and the value is shared by all Factory calls.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(SpecialActionInfo.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025").resolveHandle("specialactioninfoa3ddtype");
    
    /**
     * Gets the "name" attribute
     */
    java.lang.String getName();
    
    /**
     * Gets (as xml) the "name" attribute
     */
    org.apache.xmlbeans.XmlString xgetName();
    
    /**
     * Sets the "name" attribute
     */
    void setName(java.lang.String name);
    
    /**
     * Sets (as xml) the "name" attribute
     */
    void xsetName(org.apache.xmlbeans.XmlString name);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an instance with default options; its name attribute is unset until setName or
         * xsetName is called.
         */
        public static com.dallara.sitpm.actions.SpecialActionInfo newInstance() {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.SpecialActionInfo.type, null );
        }
        
        /**
         * Options are given to the loader as passed; null behaves like the no-argument form.
         */
        public static com.dallara.sitpm.actions.SpecialActionInfo newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.SpecialActionInfo.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses text as this type; the cast relies on the loader returning an instance of this
          // interface, and any other result would fail with ClassCastException.
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.SpecialActionInfo.type, null );
        }
        
        /**
         * Same as the single-argument parse, with options applied to this call only.
         */
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.SpecialActionInfo.type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file and binds it as this type; I/O failures raise IOException, and XML
          // failures raise XmlException.
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.SpecialActionInfo.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.SpecialActionInfo.type, options );
        }
        
        /**
         * Fetches the content at the URL and binds it as this type, with the same exception split
         * as the file form.
         */
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.SpecialActionInfo.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.SpecialActionInfo.type, options );
        }
        
        /**
         * Reads bytes and relies on the XML's own encoding information to decode them.
         */
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.SpecialActionInfo.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.SpecialActionInfo.type, options );
        }
        
        /**
         * Uses characters the Reader has already decoded, so the XML declaration's encoding does
         * not affect decoding.
         */
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.SpecialActionInfo.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.SpecialActionInfo.type, options );
        }
        
        /**
         * Builds the instance from a StAX reader's events; this form declares no IOException.
         */
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(javax.xml.stream.XMLStreamReader sr) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.SpecialActionInfo.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(javax.xml.stream.XMLStreamReader sr, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.SpecialActionInfo.type, options );
        }
        
        /**
         * Binds an existing DOM node instead of parsing serialized text.
         */
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.SpecialActionInfo.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.SpecialActionInfo.type, options );
        }
        
        /**
         * Reads the XMLBeans XMLInputStream event API, whose errors are declared as
         * XMLStreamException.
         */
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.SpecialActionInfo.type, null );
        }
        
        public static com.dallara.sitpm.actions.SpecialActionInfo parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.dallara.sitpm.actions.SpecialActionInfo) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.SpecialActionInfo.type, options );
        }
        
        /**
         * Wraps the input so its events are checked against this type as they are read; the
         * wrapped stream is returned and no instance is built.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.SpecialActionInfo.type, null );
        }
        
        /**
         * Same as the one-argument validating form, with options forwarded unchanged.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.SpecialActionInfo.type, options );
        }
        
        private Factory() { } // No instance of this class allowed
    }
}
