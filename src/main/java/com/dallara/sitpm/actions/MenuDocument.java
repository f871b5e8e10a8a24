/*
 * Describes and creates an XML document whose single root element is "menu", holding a SubMenu, as
 * an extension of ActionEntryDocument. Every creation path goes through the nested Factory, which
 * passes the shared static type to the XmlBeans context type loader and casts the result. That is
 * why type must be resolved before any Factory method can work: it is bound once, when the
 * interface is initialized. Callers usually either parse a source or call newInstance and then
 * addNewMenu to fill in the root.
 */
package com.dallara.sitpm.actions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * A document containing one menu element.
 *
 * This is a complex type.
 */
public interface MenuDocument extends com.dallara.sitpm.actions.ActionEntryDocument
{
    /**
     * Looks up this document's schema type by handle in the type system loaded through this
     * interface's class loader; every Factory method passes it on, so a failed lookup here breaks
     * all of them.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        XmlBeans.typeSystemForClassLoader(MenuDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025").resolveHandle("menu33e1doctype");
    
    /**
     * Gets the "menu" element
     */
    com.dallara.sitpm.actions.SubMenu getMenu();
    
    /**
     * Sets the "menu" element
     */
    void setMenu(com.dallara.sitpm.actions.SubMenu menu);
    
    /**
     * Appends and returns a new empty "menu" element
     */
    com.dallara.sitpm.actions.SubMenu addNewMenu();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Returns an empty document of this type with default options (null); the "menu" element
         * still has to be added with addNewMenu or setMenu.
         */
        public static com.dallara.sitpm.actions.MenuDocument newInstance() {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * Same as the no-argument form, except the caller's options are passed to the loader.
         */
        public static com.dallara.sitpm.actions.MenuDocument newInstance(XmlOptions options) {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.MenuDocument parse(java.lang.String xmlAsString) throws XmlException 
        {
          // Passing null for the options makes the loader use its defaults; each one-argument
          // parse below follows the same pattern.
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        /**
         * Parses XML text into this document type with the caller's options; bad XML throws
         * XmlException.
         */
        public static com.dallara.sitpm.actions.MenuDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.MenuDocument parse(File file) throws XmlException, IOException 
        {
          // Reads and parses a file; read errors surface as IOException and malformed XML as
          // XmlException.
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        public static com.dallara.sitpm.actions.MenuDocument parse(File file, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        /**
         * Loads the document from a URL, so read errors come back as IOException.
         */
        public static com.dallara.sitpm.actions.MenuDocument parse(URL u) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.dallara.sitpm.actions.MenuDocument parse(URL u, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        /**
         * Parses from a byte stream, so the parser handles character decoding.
         */
        public static com.dallara.sitpm.actions.MenuDocument parse(InputStream is) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.dallara.sitpm.actions.MenuDocument parse(InputStream is, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        /**
         * Parses from a character stream, which is already decoded.
         */
        public static com.dallara.sitpm.actions.MenuDocument parse(Reader r) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.dallara.sitpm.actions.MenuDocument parse(Reader r, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        /**
         * Reads from a StAX XMLStreamReader and only declares XmlException.
         */
        public static com.dallara.sitpm.actions.MenuDocument parse(XMLStreamReader sr) throws XmlException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.dallara.sitpm.actions.MenuDocument parse(XMLStreamReader sr, XmlOptions options) throws XmlException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        /**
         * Builds the document from an existing DOM node.
         */
        public static com.dallara.sitpm.actions.MenuDocument parse(Node node) throws XmlException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.dallara.sitpm.actions.MenuDocument parse(Node node, XmlOptions options) throws XmlException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        /**
         * Reads from the XmlBeans XMLInputStream, so stream errors come back as
         * XMLStreamException.
         */
        public static com.dallara.sitpm.actions.MenuDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.dallara.sitpm.actions.MenuDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException 
        {
          return (com.dallara.sitpm.actions.MenuDocument) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        /**
         * Wraps the given stream so its events are checked against this document type as they are
         * read, rather than parsing them into an object.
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
         * Keeps Factory a holder of static methods only.
         */
        private Factory() { } // No instance of this class allowed
    }
}
