package com.dallara.sitpm.actions;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * An XML ActionConfig(@).
 *
 * This is a complex type.
 */
public interface ActionConfig extends XmlObject
{
    /**
     * Resolved once, when the interface is first initialized, through this interface's own class
     * loader. Both the type system name and the handle must match the compiled schema resources
     * shipped beside this class, or initializing the interface fails. Only action and className
     * have no isSet or unset methods, because the schema makes them required; every other
     * attribute may be absent. Use isSetWorkerThread to tell an absent workerThread from a false
     * one.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) XmlBeans.typeSystemForClassLoader( ActionConfig.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s68CC51E4C679F2B39431AC3BF2AFD025" ).resolveHandle( "actionconfig2f79type" );

    /**
     * Gets the "situateGroups" attribute
     */
    java.lang.String getSituateGroups();

    /**
     * Gets (as xml) the "situateGroups" attribute
     */
    org.apache.xmlbeans.XmlString xgetSituateGroups();

    /**
     * True if has "situateGroups" attribute
     */
    boolean isSetSituateGroups();

    /**
     * Sets the "situateGroups" attribute
     */
    void setSituateGroups( java.lang.String situateGroups );

    /**
     * Sets (as xml) the "situateGroups" attribute
     */
    void xsetSituateGroups( org.apache.xmlbeans.XmlString situateGroups );

    /**
     * Unsets the "situateGroups" attribute
     */
    void unsetSituateGroups();

    /**
     * Gets the "role" attribute
     */
    java.lang.String getRole();

    /**
     * Gets (as xml) the "role" attribute
     */
    org.apache.xmlbeans.XmlString xgetRole();

    /**
     * True if has "role" attribute
     */
    boolean isSetRole();

    /**
     * Sets the "role" attribute
     */
    void setRole( java.lang.String role );

    /**
     * Sets (as xml) the "role" attribute
     */
    void xsetRole( org.apache.xmlbeans.XmlString role );

    /**
     * Unsets the "role" attribute
     */
    void unsetRole();

    /**
     * Gets the "aysText" attribute
     */
    java.lang.String getAysText();

    /**
     * Gets (as xml) the "aysText" attribute
     */
    org.apache.xmlbeans.XmlString xgetAysText();

    /**
     * True if has "aysText" attribute
     */
    boolean isSetAysText();

    /**
     * Sets the "aysText" attribute
     */
    void setAysText( java.lang.String aysText );

    /**
     * Sets (as xml) the "aysText" attribute
     */
    void xsetAysText( org.apache.xmlbeans.XmlString aysText );

    /**
     * Unsets the "aysText" attribute
     */
    void unsetAysText();

    /**
     * Gets the "aysButton" attribute
     */
    java.lang.String getAysButton();

    /**
     * Gets (as xml) the "aysButton" attribute
     */
    org.apache.xmlbeans.XmlString xgetAysButton();

    /**
     * True if has "aysButton" attribute
     */
    boolean isSetAysButton();

    /**
     * Sets the "aysButton" attribute
     */
    void setAysButton( java.lang.String aysButton );

    /**
     * Sets (as xml) the "aysButton" attribute
     */
    void xsetAysButton( org.apache.xmlbeans.XmlString aysButton );

    /**
     * Unsets the "aysButton" attribute
     */
    void unsetAysButton();

    /**
     * Gets the "notifyMessage" attribute
     */
    java.lang.String getNotifyMessage();

    /**
     * Gets (as xml) the "notifyMessage" attribute
     */
    org.apache.xmlbeans.XmlString xgetNotifyMessage();

    /**
     * True if has "notifyMessage" attribute
     */
    boolean isSetNotifyMessage();

    /**
     * Sets the "notifyMessage" attribute
     */
    void setNotifyMessage( java.lang.String notifyMessage );

    /**
     * Sets (as xml) the "notifyMessage" attribute
     */
    void xsetNotifyMessage( org.apache.xmlbeans.XmlString notifyMessage );

    /**
     * Unsets the "notifyMessage" attribute
     */
    void unsetNotifyMessage();

    /**
     * Gets the "failureMessage" attribute
     */
    java.lang.String getFailureMessage();

    /**
     * Gets (as xml) the "failureMessage" attribute
     */
    org.apache.xmlbeans.XmlString xgetFailureMessage();

    /**
     * True if has "failureMessage" attribute
     */
    boolean isSetFailureMessage();

    /**
     * Sets the "failureMessage" attribute
     */
    void setFailureMessage( java.lang.String failureMessage );

    /**
     * Sets (as xml) the "failureMessage" attribute
     */
    void xsetFailureMessage( org.apache.xmlbeans.XmlString failureMessage );

    /**
     * Unsets the "failureMessage" attribute
     */
    void unsetFailureMessage();

    /**
     * Gets the "action" attribute
     */
    java.lang.String getAction();

    /**
     * Gets (as xml) the "action" attribute
     */
    org.apache.xmlbeans.XmlString xgetAction();

    /**
     * Sets the "action" attribute
     */
    void setAction( java.lang.String action );

    /**
     * Sets (as xml) the "action" attribute
     */
    void xsetAction( org.apache.xmlbeans.XmlString action );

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
    void setClassName( java.lang.String className );

    /**
     * Sets (as xml) the "className" attribute
     */
    void xsetClassName( org.apache.xmlbeans.XmlString className );

    /**
     * Gets the "workerThread" attribute
     */
    boolean getWorkerThread();

    /**
     * Gets (as xml) the "workerThread" attribute
     */
    org.apache.xmlbeans.XmlBoolean xgetWorkerThread();

    /**
     * True if has "workerThread" attribute
     */
    boolean isSetWorkerThread();

    /**
     * Sets the "workerThread" attribute
     */
    void setWorkerThread( boolean workerThread );

    /**
     * Sets (as xml) the "workerThread" attribute
     */
    void xsetWorkerThread( org.apache.xmlbeans.XmlBoolean workerThread );

    /**
     * Unsets the "workerThread" attribute
     */
    void unsetWorkerThread();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        /**
         * The new instance has no attributes set, so it will not pass validate() until both action
         * and className are given. Passing null options means the library defaults. Like every
         * method here, it builds through the calling thread's context type loader, while type was
         * resolved through this interface's loader.
         */
        public static com.dallara.sitpm.actions.ActionConfig newInstance()
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.ActionConfig.type, null );
        }

        /**
         * Same as above, but the options control how the instance is created.
         */
        public static com.dallara.sitpm.actions.ActionConfig newInstance( XmlOptions options )
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().newInstance( com.dallara.sitpm.actions.ActionConfig.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static com.dallara.sitpm.actions.ActionConfig parse( java.lang.String xmlAsString ) throws XmlException
        {
            // Passing type tells the loader which schema type to build, instead of inferring one
            // from the root element. Parsing does not check the content against the schema, so a
            // missing action or className is only reported by validate(). Malformed XML throws
            // XmlException.
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.ActionConfig.type, null );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( java.lang.String xmlAsString, XmlOptions options ) throws XmlException
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( xmlAsString, com.dallara.sitpm.actions.ActionConfig.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static com.dallara.sitpm.actions.ActionConfig parse( java.io.File file ) throws XmlException, java.io.IOException
        {
            // An unreadable file throws IOException, and malformed content throws XmlException.
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.ActionConfig.type, null );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( java.io.File file, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( file, com.dallara.sitpm.actions.ActionConfig.type, options );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( java.net.URL u ) throws XmlException, java.io.IOException
        {
            // The loader opens and reads the URL itself, so network or access failures surface as
            // IOException.
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.ActionConfig.type, null );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( java.net.URL u, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( u, com.dallara.sitpm.actions.ActionConfig.type, options );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( java.io.InputStream is ) throws XmlException, java.io.IOException
        {
            // Bytes are decoded according to the XML declaration or byte-order mark, not the
            // platform default charset.
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.ActionConfig.type, null );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( java.io.InputStream is, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( is, com.dallara.sitpm.actions.ActionConfig.type, options );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( java.io.Reader r ) throws XmlException, java.io.IOException
        {
            // The characters are already decoded, so an encoding named in the XML declaration has
            // no effect here.
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.ActionConfig.type, null );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( java.io.Reader r, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( r, com.dallara.sitpm.actions.ActionConfig.type, options );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( javax.xml.stream.XMLStreamReader sr ) throws XmlException
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.ActionConfig.type, null );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( javax.xml.stream.XMLStreamReader sr, XmlOptions options ) throws XmlException
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( sr, com.dallara.sitpm.actions.ActionConfig.type, options );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( org.w3c.dom.Node node ) throws XmlException
        {
            // Builds from a DOM node. Later changes to the node do not flow into the returned
            // object.
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.ActionConfig.type, null );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( org.w3c.dom.Node node, XmlOptions options ) throws XmlException
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( node, com.dallara.sitpm.actions.ActionConfig.type, options );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.ActionConfig.type, null );
        }

        public static com.dallara.sitpm.actions.ActionConfig parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (com.dallara.sitpm.actions.ActionConfig) XmlBeans.getContextTypeLoader().parse( xis, com.dallara.sitpm.actions.ActionConfig.type, options );
        }

        /**
         * This returns a wrapper stream. Validation against this type happens as the wrapper is
         * read, so errors show up during reading, not when this method returns.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.ActionConfig.type, null );
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.dallara.sitpm.actions.ActionConfig.type, options );
        }

        private Factory()
        {
        } // No instance of this class allowed
    }
}
