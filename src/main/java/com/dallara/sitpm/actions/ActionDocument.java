/*
 * Gives typed access, through the XMLBeans library, to an XML document whose single root is the
 * "action" element, read and written as an ActionInfo. Each Factory method takes the type loader
 * for the current thread's context class loader and hands it the schema type held in the type
 * field, so creating, parsing and validating all use that one type. Because the interface extends
 * ActionEntryDocument, an instance also carries the inherited actionEntry accessors, which work
 * with plain XmlObject values.
 */
package com.dallara.sitpm.actions;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

/**
 * A document containing one action(@) element.
 *
 * This is a complex type.
 */
public interface ActionDocument extends ActionEntryDocument
{
    /**
     * Looked up once, when the interface is first initialized, by loading the named schema type
     * system through this interface's own class loader and resolving the handle in it;
     * ActionEntryDocument names the same type system.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans.typeSystemForClassLoader( ActionDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025" ).resolveHandle( "action2038doctype" );

    /**
     * Gets the "action" element
     */
    ActionInfo getAction();

    /**
     * Sets the "action" element
     */
    void setAction( ActionInfo action );

    /**
     * Appends and returns a new empty "action" element
     */
    ActionInfo addNewAction();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        /**
         * Builds an empty document of this type with default options, the same as passing null
         * options; it has no root element until setAction or addNewAction adds one.
         */
        public static ActionDocument newInstance()
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().newInstance( ActionDocument.type, null );
        }

        /**
         * The options go to the loader unchanged, and null gives the same result as the
         * no-argument overload.
         */
        public static ActionDocument newInstance( XmlOptions options )
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().newInstance( ActionDocument.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static ActionDocument parse( java.lang.String xmlAsString ) throws XmlException
        {
            // The string holds the XML text itself, not a path or URL; malformed text, or a root
            // element that does not fit this type, raises XmlException.
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, ActionDocument.type, null );
        }

        public static ActionDocument parse( java.lang.String xmlAsString, XmlOptions options ) throws XmlException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, ActionDocument.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static ActionDocument parse( java.io.File file ) throws XmlException, java.io.IOException
        {
            // The file is read and parsed in one call: a read failure comes back as IOException,
            // bad XML as XmlException.
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( file, ActionDocument.type, null );
        }

        public static ActionDocument parse( java.io.File file, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( file, ActionDocument.type, options );
        }

        /**
         * The loader opens and reads the URL itself, so access failures come back as IOException.
         */
        public static ActionDocument parse( java.net.URL u ) throws XmlException, java.io.IOException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( u, ActionDocument.type, null );
        }

        public static ActionDocument parse( java.net.URL u, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( u, ActionDocument.type, options );
        }

        /**
         * The stream supplies raw bytes, so the XML parser works out the character encoding from
         * the document.
         */
        public static ActionDocument parse( java.io.InputStream is ) throws XmlException, java.io.IOException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( is, ActionDocument.type, null );
        }

        public static ActionDocument parse( java.io.InputStream is, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( is, ActionDocument.type, options );
        }

        /**
         * A Reader already supplies characters, so the encoding has been settled by whoever built
         * it.
         */
        public static ActionDocument parse( java.io.Reader r ) throws XmlException, java.io.IOException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( r, ActionDocument.type, null );
        }

        public static ActionDocument parse( java.io.Reader r, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( r, ActionDocument.type, options );
        }

        /**
         * Pulls events from a StAX reader the caller has already set up; only XmlException is
         * declared because this call opens no source of its own.
         */
        public static ActionDocument parse( javax.xml.stream.XMLStreamReader sr ) throws XmlException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( sr, ActionDocument.type, null );
        }

        public static ActionDocument parse( javax.xml.stream.XMLStreamReader sr, XmlOptions options ) throws XmlException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( sr, ActionDocument.type, options );
        }

        /**
         * Starts from an existing DOM node, such as a Document or Element, instead of text.
         */
        public static ActionDocument parse( org.w3c.dom.Node node ) throws XmlException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( node, ActionDocument.type, null );
        }

        public static ActionDocument parse( org.w3c.dom.Node node, XmlOptions options ) throws XmlException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( node, ActionDocument.type, options );
        }

        /**
         * Reads the XMLBeans XMLInputStream, whose own failures come back as XMLStreamException.
         */
        public static ActionDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( xis, ActionDocument.type, null );
        }

        public static ActionDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (ActionDocument) XmlBeans.getContextTypeLoader().parse( xis, ActionDocument.type, options );
        }

        /**
         * Returns a wrapped stream whose events are checked against this type as they are read; no
         * document is built.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, ActionDocument.type, null );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, ActionDocument.type, options );
        }

        /**
         * With the class final, this keeps Factory a holder of static methods only.
         */
        private Factory()
        {
        } // No instance of this class allowed
    }
}
