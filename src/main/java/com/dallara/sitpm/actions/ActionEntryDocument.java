/*
 * Gives typed access, through the XMLBeans library, to an XML document whose single root is the
 * "actionEntry" element, handled as a plain XmlObject. ActionDocument extends this interface, so
 * code written against ActionEntryDocument also accepts action documents. Instances come from the
 * nested Factory: each method takes the loader for the current thread's context class loader,
 * passes it the schema type in the type field along with the input and any options, and casts the
 * result back to this interface.
 */
package com.dallara.sitpm.actions;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * A document containing one actionEntry(@) element.
 *
 * This is a complex type.
 */
public interface ActionEntryDocument extends XmlObject
{
    /**
     * Resolved once, at interface initialization, through this interface's class loader from the
     * same named type system that ActionDocument uses; every Factory method below reads it, so all
     * of them create and check documents against this one type.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans.typeSystemForClassLoader( ActionEntryDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025" ).resolveHandle( "actionentrydb0cdoctype" );

    /**
     * Gets the "actionEntry" element
     */
    XmlObject getActionEntry();

    /**
     * Sets the "actionEntry" element
     */
    void setActionEntry( XmlObject actionEntry );

    /**
     * Appends and returns a new empty "actionEntry" element
     */
    XmlObject addNewActionEntry();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        /**
         * Creates an empty actionEntry document with default options; like every overload without
         * options, it passes null to the loader.
         */
        public static com.dallara.sitpm.actions.ActionEntryDocument newInstance()
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.ActionEntryDocument.type, null );
        }

        /**
         * Hands the options to the loader unchanged, so settings made on them apply to the new
         * empty document.
         */
        public static com.dallara.sitpm.actions.ActionEntryDocument newInstance( XmlOptions options )
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.ActionEntryDocument.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.ActionEntryDocument parse( java.lang.String xmlAsString ) throws XmlException
        {
            // Parses XML text held in the string; a syntax error, or a root element that does not
            // fit this type, raises XmlException instead of returning null.
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.ActionEntryDocument.type, null );
        }

        /**
         * Same string parse with options that tune how the loader reads the text; null behaves
         * like the one-argument overload.
         */
        public static com.dallara.sitpm.actions.ActionEntryDocument parse( java.lang.String xmlAsString, XmlOptions options ) throws XmlException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.ActionEntryDocument.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.ActionEntryDocument parse( java.io.File file ) throws XmlException, java.io.IOException
        {
            // Reads the whole file and parses it: IOException covers a missing or unreadable file,
            // XmlException covers content that does not fit this type.
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.ActionEntryDocument.type, null );
        }

        public static com.dallara.sitpm.actions.ActionEntryDocument parse( java.io.File file, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.ActionEntryDocument.type, options );
        }

        /**
         * The loader opens and reads the URL itself, so both the connection and the parse happen
         * inside this call.
         */
        public static com.dallara.sitpm.actions.ActionEntryDocument parse( java.net.URL u ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.ActionEntryDocument.type, null );
        }

        public static com.dallara.sitpm.actions.ActionEntryDocument parse( java.net.URL u, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.ActionEntryDocument.type, options );
        }

        /**
         * Bytes from the stream are decoded by the XML parser, which takes the character encoding
         * from the document itself.
         */
        public static com.dallara.sitpm.actions.ActionEntryDocument parse( java.io.InputStream is ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.ActionEntryDocument.type, null );
        }

        public static com.dallara.sitpm.actions.ActionEntryDocument parse( java.io.InputStream is, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.ActionEntryDocument.type, options );
        }

        /**
         * Characters from the Reader are parsed as they arrive, so whoever built the Reader has
         * already chosen the encoding.
         */
        public static com.dallara.sitpm.actions.ActionEntryDocument parse( java.io.Reader r ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.ActionEntryDocument.type, null );
        }

        public static com.dallara.sitpm.actions.ActionEntryDocument parse( java.io.Reader r, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.ActionEntryDocument.type, options );
        }

        /**
         * Pulls events from a StAX reader the caller has already set up; no IOException is
         * declared because the caller owns the source.
         */
        public static com.dallara.sitpm.actions.ActionEntryDocument parse( javax.xml.stream.XMLStreamReader sr ) throws XmlException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.ActionEntryDocument.type, null );
        }

        public static com.dallara.sitpm.actions.ActionEntryDocument parse( javax.xml.stream.XMLStreamReader sr, XmlOptions options ) throws XmlException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.ActionEntryDocument.type, options );
        }

        /**
         * Builds the document from an existing DOM node instead of from text or a stream.
         */
        public static com.dallara.sitpm.actions.ActionEntryDocument parse( org.w3c.dom.Node node ) throws XmlException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.ActionEntryDocument.type, null );
        }

        public static com.dallara.sitpm.actions.ActionEntryDocument parse( org.w3c.dom.Node node, XmlOptions options ) throws XmlException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.ActionEntryDocument.type, options );
        }

        /**
         * Reads the XMLBeans XMLInputStream: faults in the stream itself come back as
         * XMLStreamException, and parse or type faults as XmlException.
         */
        public static com.dallara.sitpm.actions.ActionEntryDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.ActionEntryDocument.type, null );
        }

        public static com.dallara.sitpm.actions.ActionEntryDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (com.dallara.sitpm.actions.ActionEntryDocument) XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.ActionEntryDocument.type, options );
        }

        /**
         * Wraps the given stream so that events pulled through it are checked against this schema
         * type; it does not build a document.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.ActionEntryDocument.type, null );
        }

        /**
         * Same wrapper, with options the loader receives unchanged.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.ActionEntryDocument.type, options );
        }

        /**
         * Blocks instantiation, so Factory is used only through its static methods.
         */
        private Factory()
        {
        } // No instance of this class allowed
    }
}
