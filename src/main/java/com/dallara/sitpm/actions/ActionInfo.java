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
 * An XML ActionInfo.
 *
 * This is a complex type.
 */
public interface ActionInfo extends XmlObject
{
    /**
     * The schema type behind this interface, looked up once when the interface is initialised. The
     * lookup uses this interface's own class loader, the type-system name and the handle exactly
     * as written. Every type in this package uses the same type-system name. Every factory method
     * below passes this value on, so a wrong name or handle breaks all of them.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        XmlBeans.typeSystemForClassLoader(ActionInfo.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025").resolveHandle("actioninfofef6type");
    
    /**
     * Gets the "Name" element
     */
    java.lang.String getName();
    
    /**
     * Gets (as xml) the "Name" element
     */
    org.apache.xmlbeans.XmlString xgetName();
    
    /**
     * Sets the "Name" element
     */
    void setName(java.lang.String name);
    
    /**
     * Sets (as xml) the "Name" element
     */
    void xsetName(org.apache.xmlbeans.XmlString name);
    
    /**
     * Gets the "Kind" element
     */
    java.lang.String getKind();
    
    /**
     * Gets (as xml) the "Kind" element
     */
    org.apache.xmlbeans.XmlString xgetKind();
    
    /**
     * True if has "Kind" element
     */
    boolean isSetKind();
    
    /**
     * Sets the "Kind" element
     */
    void setKind(java.lang.String kind);
    
    /**
     * Sets (as xml) the "Kind" element
     */
    void xsetKind(org.apache.xmlbeans.XmlString kind);
    
    /**
     * Unsets the "Kind" element
     */
    void unsetKind();
    
    /**
     * Gets the "Module" element
     */
    java.lang.String getModule();
    
    /**
     * Gets (as xml) the "Module" element
     */
    org.apache.xmlbeans.XmlString xgetModule();
    
    /**
     * True if has "Module" element
     */
    boolean isSetModule();
    
    /**
     * Sets the "Module" element
     */
    void setModule(java.lang.String module);
    
    /**
     * Sets (as xml) the "Module" element
     */
    void xsetModule(org.apache.xmlbeans.XmlString module);
    
    /**
     * Unsets the "Module" element
     */
    void unsetModule();
    
    /**
     * Gets the "Glyph" element
     */
    java.lang.String getGlyph();
    
    /**
     * Gets (as xml) the "Glyph" element
     */
    org.apache.xmlbeans.XmlString xgetGlyph();
    
    /**
     * True if has "Glyph" element
     */
    boolean isSetGlyph();
    
    /**
     * Sets the "Glyph" element
     */
    void setGlyph(java.lang.String glyph);
    
    /**
     * Sets (as xml) the "Glyph" element
     */
    void xsetGlyph(org.apache.xmlbeans.XmlString glyph);
    
    /**
     * Unsets the "Glyph" element
     */
    void unsetGlyph();
    
    /**
     * Gets the "Color" element
     */
    java.lang.String getColor();
    
    /**
     * Gets (as xml) the "Color" element
     */
    org.apache.xmlbeans.XmlString xgetColor();
    
    /**
     * True if has "Color" element
     */
    boolean isSetColor();
    
    /**
     * Sets the "Color" element
     */
    void setColor(java.lang.String color);
    
    /**
     * Sets (as xml) the "Color" element
     */
    void xsetColor(org.apache.xmlbeans.XmlString color);
    
    /**
     * Unsets the "Color" element
     */
    void unsetColor();
    
    /**
     * Gets the "Space" element
     */
    boolean getSpace();
    
    /**
     * Gets (as xml) the "Space" element
     */
    org.apache.xmlbeans.XmlBoolean xgetSpace();
    
    /**
     * True if has "Space" element
     */
    boolean isSetSpace();
    
    /**
     * Sets the "Space" element
     */
    void setSpace(boolean space);
    
    /**
     * Sets (as xml) the "Space" element
     */
    void xsetSpace(org.apache.xmlbeans.XmlBoolean space);
    
    /**
     * Unsets the "Space" element
     */
    void unsetSpace();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Creates an empty instance of this type with no options. The instance comes from the
         * context type loader, which need not be the class loader used to look up `type` above.
         */
        public static com.dallara.sitpm.actions.ActionInfo newInstance() {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().newInstance( type, null );
        }
        
        /**
         * Options are handed to the loader unchanged. They may be null, as the no-argument form
         * shows.
         */
        public static com.dallara.sitpm.actions.ActionInfo newInstance(XmlOptions options) {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.ActionInfo parse(java.lang.String xmlAsString) throws XmlException 
        {
          // Parses complete XML text. Passing `type` asks the loader for an instance of this type,
          // which is what makes the cast hold. Text that cannot be read as this type raises
          // XmlException.
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
        }
        
        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.ActionInfo parse(File file) throws XmlException, IOException 
        {
          // The File and URL forms can also fail with IOException while reading the source.
          // Content problems still raise XmlException.
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( file, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(File file, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( file, type, options );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(URL u) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( u, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(URL u, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        /**
         * The InputStream form lets the parser work out the character encoding from the XML
         * declaration. The Reader form takes characters that are already decoded.
         */
        public static com.dallara.sitpm.actions.ActionInfo parse(InputStream is) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( is, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(InputStream is, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( is, type, options );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(Reader r) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( r, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(Reader r, XmlOptions options) throws XmlException, IOException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(XMLStreamReader sr) throws XmlException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( sr, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(XMLStreamReader sr, XmlOptions options) throws XmlException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( sr, type, options );
        }
        
        /**
         * Reads from an existing DOM node instead of from text, with the same type check as the
         * text forms.
         */
        public static com.dallara.sitpm.actions.ActionInfo parse(Node node) throws XmlException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( node, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(Node node, XmlOptions options) throws XmlException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        /**
         * This is the same parse, driven by the XMLInputStream from the
         * org.apache.xmlbeans.xml.stream package. It is a different type from the StAX
         * XMLStreamReader taken above.
         */
        public static com.dallara.sitpm.actions.ActionInfo parse(XMLInputStream xis) throws XmlException, XMLStreamException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( xis, type, null );
        }
        
        public static com.dallara.sitpm.actions.ActionInfo parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException 
        {
          return (com.dallara.sitpm.actions.ActionInfo) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        /**
         * Wraps the given stream so that its events are checked against this type as they are
         * read.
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
}
