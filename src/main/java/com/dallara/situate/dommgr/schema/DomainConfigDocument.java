package com.dallara.situate.dommgr.schema;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * A document containing one domainConfig element.
 *
 * This is a complex type.
 */
public interface DomainConfigDocument extends XmlObject
{
    /**
     * Resolves the compiled schema type for the whole document through the class loader that
     * loaded this interface. That loader must be able to see the schema type-system resources
     * named here, or initializing this interface fails and every factory below becomes unusable.
     * The handle passed to resolveHandle must match an entry in that same type system, so neither
     * string may be edited by hand; regenerate from the schema instead.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(DomainConfigDocument.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("domainconfigfc25doctype");

    /**
     * Gets the "domainConfig" element
     */
    com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig getDomainConfig();

    /**
     * Sets the "domainConfig" element
     */
    void setDomainConfig(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig domainConfig);

    /**
     * Appends and returns a new empty "domainConfig" element
     */
    com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig addNewDomainConfig();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory
    {
        /**
         * Creates an empty document with no domainConfig child yet; call addNewDomainConfig before
         * reading or setting any content. The instance is built through the thread's context type
         * loader, not the loader used for the type field above. If those two loaders see different
         * copies of the schema classes, the cast can throw ClassCastException.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument newInstance() {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().newInstance( DomainConfigDocument.type, null );
        }

        /**
         * Same as the no-argument form, but the given options apply while the instance is created.
         * Passing null behaves as the no-argument form does.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument newInstance( XmlOptions options ) {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().newInstance( DomainConfigDocument.type, options );
        }

        /**
         * The argument is the XML text itself, not a file name or path. The document element must
         * be domainConfig, or an XmlException is thrown. Parsing does not check the element's
         * contents against the schema; call validate() on the result when that matters.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( java.lang.String xmlAsString ) throws XmlException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, DomainConfigDocument.type, null );
        }

        /**
         * Options such as an error listener apply during the load. Null means the defaults,
         * exactly as the one-argument form.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( java.lang.String xmlAsString, XmlOptions options ) throws XmlException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( xmlAsString, DomainConfigDocument.type, options );
        }

        /**
         * Reads and parses the whole file. An unreadable or missing file raises IOException, while
         * malformed XML or a wrong document element raises XmlException. Both are declared, so
         * callers must handle the two cases separately.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( File file ) throws XmlException, IOException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( file, DomainConfigDocument.type, null );
        }

        /**
         * File parse with load options. Null options give the same result as the one-argument
         * form.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( File file, XmlOptions options ) throws XmlException, IOException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( file, DomainConfigDocument.type, options );
        }

        /**
         * Opens and reads the URL before parsing, so a network or access failure raises
         * IOException rather than XmlException.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( URL u ) throws XmlException, IOException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( u, DomainConfigDocument.type, null );
        }

        /**
         * URL parse with load options. Null gives the defaults.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( URL u, XmlOptions options ) throws XmlException, IOException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( u, DomainConfigDocument.type, options );
        }

        /**
         * Parses from a byte stream, so the character encoding comes from the XML declaration
         * rather than from the caller. Read failures raise IOException.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( InputStream is ) throws XmlException, IOException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( is, DomainConfigDocument.type, null );
        }

        /**
         * Byte-stream parse with load options. Null gives the defaults.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( InputStream is, XmlOptions options ) throws XmlException, IOException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( is, DomainConfigDocument.type, options );
        }

        /**
         * Parses from a character stream, so decoding has already happened in the Reader and any
         * encoding named in the XML declaration does not change how the text is read.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( Reader r ) throws XmlException, IOException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( r, DomainConfigDocument.type, null );
        }

        /**
         * Character-stream parse with load options. Null gives the defaults.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( Reader r, XmlOptions options ) throws XmlException, IOException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( r, DomainConfigDocument.type, options );
        }

        /**
         * Builds the document from a StAX reader. No IOException is declared here; read problems
         * surface as XmlException instead.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( XMLStreamReader sr ) throws XmlException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( sr, DomainConfigDocument.type, null );
        }

        /**
         * StAX parse with load options. Null gives the defaults.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( XMLStreamReader sr, XmlOptions options ) throws XmlException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( sr, DomainConfigDocument.type, options );
        }

        /**
         * Copies from an existing DOM node, which must be a domainConfig element or a document
         * whose root is one. Otherwise XmlException is thrown.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( Node node ) throws XmlException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( node, DomainConfigDocument.type, null );
        }

        /**
         * DOM parse with load options. Null gives the defaults.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( Node node, XmlOptions options ) throws XmlException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( node, DomainConfigDocument.type, options );
        }

        /**
         * Parses from the library's own XMLInputStream type, which is separate from
         * javax.xml.stream. Stream errors arrive as XMLStreamException, not IOException.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( XMLInputStream xis ) throws XmlException, XMLStreamException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( xis, DomainConfigDocument.type, null );
        }

        /**
         * XMLInputStream parse with load options. Null gives the defaults.
         */
        public static com.dallara.situate.dommgr.schema.DomainConfigDocument parse( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException {
          return (com.dallara.situate.dommgr.schema.DomainConfigDocument) XmlBeans.getContextTypeLoader().parse( xis, DomainConfigDocument.type, options );
        }

        /**
         * Returns a wrapper around the given stream that checks events against this document type
         * as they are read. Nothing is parsed into an object here, and schema errors appear only
         * while the returned stream is consumed.
         */
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis ) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, DomainConfigDocument.type, null );
        }

        /**
         * Validating wrapper with options; an error listener set in the options is where
         * validation problems can be collected. Null gives the defaults.
         */
        public static XMLInputStream newValidatingXMLInputStream( XMLInputStream xis, XmlOptions options ) throws XmlException, XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, DomainConfigDocument.type, options );
        }

        private Factory() { } // No instance of this class allowed
    }

    /**
     * An XML domainConfig element.
     *
     * This is a complex type.
     */
    public interface DomainConfig extends XmlObject
    {
        /**
         * Type of the domainConfig element itself, resolved from the same type system as the
         * document type above. It holds a domain string, repeatable lists of situateGroup,
         * authenticationService, asset, user and properties, and at most one releases and one
         * projects element, matching the single getters and setters for those two.
         */
        public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(DomainConfig.class.getClassLoader(),
                "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("domainconfig8ba3elemtype");

        /**
         * Gets the "domain" value
         */
        java.lang.String getDomain();

        /**
         * Gets (as xml) the "domain" value
         */
        org.apache.xmlbeans.XmlString xgetDomain();

        /**
         * Sets the "domain" value
         */
        void setDomain(java.lang.String domain);

        /**
         * Sets (as xml) the "domain" value
         */
        void xsetDomain(org.apache.xmlbeans.XmlString domain);

        /**
         * Gets array of all "situateGroup" elements
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup[] getSituateGroupArray();

        /**
         * Gets ith "situateGroup" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup getSituateGroupArray(int i);

        /**
         * Returns number of "situateGroup" element
         */
        int sizeOfSituateGroupArray();

        /**
         * Sets array of all "situateGroup" element
         */
        void setSituateGroupArray(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup[] situateGroupArray);

        /**
         * Sets ith "situateGroup" element
         */
        void setSituateGroupArray(int i, com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup situateGroup);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "situateGroup" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup insertNewSituateGroup(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "situateGroup" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup addNewSituateGroup();

        /**
         * Removes the ith "situateGroup" element
         */
        void removeSituateGroup(int i);

        /**
         * Gets array of all "authenticationService" elements
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.AuthenticationService[] getAuthenticationServiceArray();

        /**
         * Gets ith "authenticationService" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.AuthenticationService getAuthenticationServiceArray(int i);

        /**
         * Returns number of "authenticationService" element
         */
        int sizeOfAuthenticationServiceArray();

        /**
         * Sets array of all "authenticationService" element
         */
        void setAuthenticationServiceArray(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.AuthenticationService[] authenticationServiceArray);

        /**
         * Sets ith "authenticationService" element
         */
        void setAuthenticationServiceArray(int i, com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.AuthenticationService authenticationService);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "authenticationService" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.AuthenticationService insertNewAuthenticationService(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "authenticationService" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.AuthenticationService addNewAuthenticationService();

        /**
         * Removes the ith "authenticationService" element
         */
        void removeAuthenticationService(int i);

        /**
         * Gets array of all "asset" elements
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset[] getAssetArray();

        /**
         * Gets ith "asset" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset getAssetArray(int i);

        /**
         * Returns number of "asset" element
         */
        int sizeOfAssetArray();

        /**
         * Sets array of all "asset" element
         */
        void setAssetArray(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset[] assetArray);

        /**
         * Sets ith "asset" element
         */
        void setAssetArray(int i, com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset asset);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "asset" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset insertNewAsset(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "asset" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset addNewAsset();

        /**
         * Removes the ith "asset" element
         */
        void removeAsset(int i);

        /**
         * Gets array of all "user" elements
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User[] getUserArray();

        /**
         * Gets ith "user" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User getUserArray(int i);

        /**
         * Returns number of "user" element
         */
        int sizeOfUserArray();

        /**
         * Sets array of all "user" element
         */
        void setUserArray(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User[] userArray);

        /**
         * Sets ith "user" element
         */
        void setUserArray(int i, com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User user);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "user" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User insertNewUser(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "user" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User addNewUser();

        /**
         * Removes the ith "user" element
         */
        void removeUser(int i);

        /**
         * Gets the "releases" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases getReleases();

        /**
         * Sets the "releases" element
         */
        void setReleases(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases releases);

        /**
         * Appends and returns a new empty "releases" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases addNewReleases();

        /**
         * Gets array of all "properties" elements
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties[] getPropertiesArray();

        /**
         * Gets ith "properties" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties getPropertiesArray(int i);

        /**
         * Returns number of "properties" element
         */
        int sizeOfPropertiesArray();

        /**
         * Sets array of all "properties" element
         */
        void setPropertiesArray(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties[] propertiesArray);

        /**
         * Sets ith "properties" element
         */
        void setPropertiesArray(int i, com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties properties);

        /**
         * Inserts and returns a new empty value (as xml) as the ith "properties" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties insertNewProperties(int i);

        /**
         * Appends and returns a new empty value (as xml) as the last "properties" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties addNewProperties();

        /**
         * Removes the ith "properties" element
         */
        void removeProperties(int i);

        /**
         * Gets the "projects" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects getProjects();

        /**
         * Sets the "projects" element
         */
        void setProjects(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects projects);

        /**
         * Appends and returns a new empty "projects" element
         */
        com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects addNewProjects();

        /**
         * A factory class with static methods for creating instances
         * of this type.
         */

        public static final class Factory
        {
            /**
             * The result is a standalone element that is not attached to any document. To place it
             * inside a document use setDomainConfig, or call addNewDomainConfig on the document
             * and fill in the element it returns. Only newInstance is offered for this nested
             * type; XML text is parsed through the document-level Factory.
             */
            public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig newInstance() {
              return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig) XmlBeans.getContextTypeLoader().newInstance( DomainConfig.type, null );
            }

            /**
             * Standalone element created with the given options. Null gives the defaults.
             */
            public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig newInstance( XmlOptions options ) {
              return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig) XmlBeans.getContextTypeLoader().newInstance( DomainConfig.type, options );
            }

            private Factory() { } // No instance of this class allowed
        }

        /**
         * An XML releases element.
         *
         * This is a complex type.
         */
        public interface Releases extends XmlObject
        {
            /**
             * Type of the single releases wrapper element. It holds any number of release
             * children, which are read and edited by index; indexes run from 0 to
             * sizeOfReleaseArray() - 1.
             */
            public static final SchemaType type = (SchemaType)
                XmlBeans.typeSystemForClassLoader(Releases.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("releasese18belemtype");

            /**
             * Gets array of all "release" elements
             */
            com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases.Release[] getReleaseArray();

            /**
             * Gets ith "release" element
             */
            com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases.Release getReleaseArray(int i);

            /**
             * Returns number of "release" element
             */
            int sizeOfReleaseArray();

            /**
             * Sets array of all "release" element
             */
            void setReleaseArray(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases.Release[] releaseArray);

            /**
             * Sets ith "release" element
             */
            void setReleaseArray(int i, com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases.Release release);

            /**
             * Inserts and returns a new empty value (as xml) as the ith "release" element
             */
            com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases.Release insertNewRelease(int i);

            /**
             * Appends and returns a new empty value (as xml) as the last "release" element
             */
            com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases.Release addNewRelease();

            /**
             * Removes the ith "release" element
             */
            void removeRelease(int i);

            /**
             * A factory class with static methods for creating instances
             * of this type.
             */

            public static final class Factory
            {
                /**
                 * Creates an unattached, empty releases element. Attach it with setReleases or use
                 * addNewReleases on the parent instead.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases newInstance() {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases) XmlBeans.getContextTypeLoader().newInstance( Releases.type, null );
                }

                /**
                 * Unattached releases element created with the given options. Null gives the
                 * defaults.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases newInstance( XmlOptions options ) {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases) XmlBeans.getContextTypeLoader().newInstance( Releases.type, options );
                }

                private Factory() { } // No instance of this class allowed
            }

            /**
             * An XML release element.
             *
             * This is a complex type.
             */
            public interface Release extends XmlObject
            {
                /**
                 * Type of one release entry. Its name, tag, id, projectId and acl are all plain
                 * strings with no isSet or unset accessors, so every one of them is treated as
                 * always present.
                 */
                public static final SchemaType type = (SchemaType)
                    XmlBeans.typeSystemForClassLoader(Release.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("release60b8elemtype");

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
                 * Gets the "tag" value
                 */
                java.lang.String getTag();

                /**
                 * Gets (as xml) the "tag" value
                 */
                org.apache.xmlbeans.XmlString xgetTag();

                /**
                 * Sets the "tag" value
                 */
                void setTag(java.lang.String tag);

                /**
                 * Sets (as xml) the "tag" value
                 */
                void xsetTag(org.apache.xmlbeans.XmlString tag);

                /**
                 * Gets the "id" value
                 */
                java.lang.String getId();

                /**
                 * Gets (as xml) the "id" value
                 */
                org.apache.xmlbeans.XmlString xgetId();

                /**
                 * Sets the "id" value
                 */
                void setId(java.lang.String id);

                /**
                 * Sets (as xml) the "id" value
                 */
                void xsetId(org.apache.xmlbeans.XmlString id);

                /**
                 * Gets the "projectId" value
                 */
                java.lang.String getProjectId();

                /**
                 * Gets (as xml) the "projectId" value
                 */
                org.apache.xmlbeans.XmlString xgetProjectId();

                /**
                 * Sets the "projectId" value
                 */
                void setProjectId(java.lang.String projectId);

                /**
                 * Sets (as xml) the "projectId" value
                 */
                void xsetProjectId(org.apache.xmlbeans.XmlString projectId);

                /**
                 * Gets the "acl" value
                 */
                java.lang.String getAcl();

                /**
                 * Gets (as xml) the "acl" value
                 */
                org.apache.xmlbeans.XmlString xgetAcl();

                /**
                 * Sets the "acl" value
                 */
                void setAcl(java.lang.String acl);

                /**
                 * Sets (as xml) the "acl" value
                 */
                void xsetAcl(org.apache.xmlbeans.XmlString acl);

                /**
                 * A factory class with static methods for creating instances
                 * of this type.
                 */

                public static final class Factory
                {
                    /**
                     * Creates an unattached, empty release element. Attach it to a Releases
                     * through setReleaseArray, or use addNewRelease or insertNewRelease there.
                     */
                    public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases.Release newInstance() {
                      return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases.Release) XmlBeans.getContextTypeLoader().newInstance( Release.type, null );
                    }

                    /**
                     * Unattached release element created with the given options. Null gives the
                     * defaults.
                     */
                    public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases.Release newInstance( XmlOptions options ) {
                      return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Releases.Release) XmlBeans.getContextTypeLoader().newInstance( Release.type, options );
                    }

                    private Factory() { } // No instance of this class allowed
                }
            }
        }

        /**
         * An XML properties element.
         *
         * This is a complex type.
         */
        public interface Properties extends XmlObject
        {
            /**
             * Type of one properties element. Unlike the list of properties under domainConfig,
             * each properties element carries at most one property, so it is read with getProperty
             * rather than through an array.
             */
            public static final SchemaType type = (SchemaType)
                XmlBeans.typeSystemForClassLoader(Properties.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("propertiescbf2elemtype");

            /**
             * Gets the "property" element
             */
            com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties.Property getProperty();

            /**
             * Sets the "property" element
             */
            void setProperty(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties.Property property);

            /**
             * Appends and returns a new empty "property" element
             */
            com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties.Property addNewProperty();

            /**
             * A factory class with static methods for creating instances
             * of this type.
             */

            public static final class Factory
            {
                /**
                 * Creates an unattached, empty properties element with no property child; call
                 * addNewProperty before setting a name or value.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties newInstance() {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties) XmlBeans.getContextTypeLoader().newInstance( Properties.type, null );
                }

                /**
                 * Unattached properties element created with the given options. Null gives the
                 * defaults.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties newInstance( XmlOptions options ) {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties) XmlBeans.getContextTypeLoader().newInstance( Properties.type, options );
                }

                private Factory() { } // No instance of this class allowed
            }

            /**
             * An XML property element.
             *
             * This is a complex type.
             */
            public interface Property extends XmlObject
            {
                /**
                 * Type of a single property. Both name and value are optional, which is why isSet
                 * and unset accessors exist for them. Check isSetName or isSetValue before relying
                 * on the getters, because an absent value and an empty string are different
                 * states.
                 */
                public static final SchemaType type = (SchemaType)
                    XmlBeans.typeSystemForClassLoader(Property.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("property95a1elemtype");

                /**
                 * Gets the "name" value
                 */
                java.lang.String getName();

                /**
                 * Gets (as xml) the "name" value
                 */
                org.apache.xmlbeans.XmlString xgetName();

                /**
                 * True if has "name" value
                 */
                boolean isSetName();

                /**
                 * Sets the "name" value
                 */
                void setName(java.lang.String name);

                /**
                 * Sets (as xml) the "name" value
                 */
                void xsetName(org.apache.xmlbeans.XmlString name);

                /**
                 * Unsets the "name" value
                 */
                void unsetName();

                /**
                 * Gets the "value" value
                 */
                java.lang.String getValue();

                /**
                 * Gets (as xml) the "value" value
                 */
                org.apache.xmlbeans.XmlString xgetValue();

                /**
                 * True if has "value" value
                 */
                boolean isSetValue();

                /**
                 * Sets the "value" value
                 */
                void setValue(java.lang.String value);

                /**
                 * Sets (as xml) the "value" value
                 */
                void xsetValue(org.apache.xmlbeans.XmlString value);

                /**
                 * Unsets the "value" value
                 */
                void unsetValue();

                /**
                 * A factory class with static methods for creating instances
                 * of this type.
                 */

                public static final class Factory
                {
                    /**
                     * Creates an unattached property with neither name nor value set.
                     */
                    public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties.Property newInstance() {
                      return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties.Property) XmlBeans.getContextTypeLoader().newInstance( Property.type, null );
                    }

                    /**
                     * Unattached property created with the given options. Null gives the defaults.
                     */
                    public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties.Property newInstance( XmlOptions options ) {
                      return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Properties.Property) XmlBeans.getContextTypeLoader().newInstance( Property.type, options );
                    }

                    private Factory() { } // No instance of this class allowed
                }
            }
        }

        /**
         * An XML projects element.
         *
         * This is a complex type.
         */
        public interface Projects extends XmlObject
        {
            /**
             * Type of the single projects wrapper element. It holds any number of project
             * children, addressed by index from 0 to sizeOfProjectArray() - 1.
             */
            public static final SchemaType type = (SchemaType)
                XmlBeans.typeSystemForClassLoader(Projects.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("projects69b9elemtype");

            /**
             * Gets array of all "project" elements
             */
            com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects.Project[] getProjectArray();

            /**
             * Gets ith "project" element
             */
            com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects.Project getProjectArray(int i);

            /**
             * Returns number of "project" element
             */
            int sizeOfProjectArray();

            /**
             * Sets array of all "project" element
             */
            void setProjectArray(com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects.Project[] projectArray);

            /**
             * Sets ith "project" element
             */
            void setProjectArray(int i, com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects.Project project);

            /**
             * Inserts and returns a new empty value (as xml) as the ith "project" element
             */
            com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects.Project insertNewProject(int i);

            /**
             * Appends and returns a new empty value (as xml) as the last "project" element
             */
            com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects.Project addNewProject();

            /**
             * Removes the ith "project" element
             */
            void removeProject(int i);

            /**
             * A factory class with static methods for creating instances
             * of this type.
             */

            public static final class Factory
            {
                /**
                 * Creates an unattached, empty projects element. Attach it with setProjects or use
                 * addNewProjects on the parent.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects newInstance() {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects) XmlBeans.getContextTypeLoader().newInstance( Projects.type, null );
                }

                /**
                 * Unattached projects element created with the given options. Null gives the
                 * defaults.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects newInstance( XmlOptions options ) {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects) XmlBeans.getContextTypeLoader().newInstance( Projects.type, options );
                }

                private Factory() { } // No instance of this class allowed
            }

            /**
             * An XML project element.
             *
             * This is a complex type.
             */
            public interface Project extends XmlObject
            {
                /**
                 * Type of one project. Name and id have no isSet or unset accessors, while acl and
                 * desc are optional and can be tested with isSetAcl and isSetDesc, or removed with
                 * unsetAcl and unsetDesc.
                 */
                public static final SchemaType type = (SchemaType)
                    XmlBeans.typeSystemForClassLoader(Project.class.getClassLoader(),
                        "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("project8f94elemtype");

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
                 * Gets the "id" value
                 */
                java.lang.String getId();

                /**
                 * Gets (as xml) the "id" value
                 */
                org.apache.xmlbeans.XmlString xgetId();

                /**
                 * Sets the "id" value
                 */
                void setId(java.lang.String id);

                /**
                 * Sets (as xml) the "id" value
                 */
                void xsetId(org.apache.xmlbeans.XmlString id);

                /**
                 * Gets the "acl" value
                 */
                java.lang.String getAcl();

                /**
                 * Gets (as xml) the "acl" value
                 */
                org.apache.xmlbeans.XmlString xgetAcl();

                /**
                 * True if has "acl" value
                 */
                boolean isSetAcl();

                /**
                 * Sets the "acl" value
                 */
                void setAcl(java.lang.String acl);

                /**
                 * Sets (as xml) the "acl" value
                 */
                void xsetAcl(org.apache.xmlbeans.XmlString acl);

                /**
                 * Unsets the "acl" value
                 */
                void unsetAcl();

                /**
                 * Gets the "desc" value
                 */
                java.lang.String getDesc();

                /**
                 * Gets (as xml) the "desc" value
                 */
                org.apache.xmlbeans.XmlString xgetDesc();

                /**
                 * True if has "desc" value
                 */
                boolean isSetDesc();

                /**
                 * Sets the "desc" value
                 */
                void setDesc(java.lang.String desc);

                /**
                 * Sets (as xml) the "desc" value
                 */
                void xsetDesc(org.apache.xmlbeans.XmlString desc);

                /**
                 * Unsets the "desc" value
                 */
                void unsetDesc();

                /**
                 * A factory class with static methods for creating instances
                 * of this type.
                 */

                public static final class Factory
                {
                    /**
                     * Creates an unattached project with no fields set. Attach it through the
                     * Projects list setters, or use addNewProject or insertNewProject there.
                     */
                    public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects.Project newInstance() {
                      return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects.Project) XmlBeans.getContextTypeLoader().newInstance( Project.type, null );
                    }

                    /**
                     * Unattached project created with the given options. Null gives the defaults.
                     */
                    public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects.Project newInstance( XmlOptions options ) {
                      return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Projects.Project) XmlBeans.getContextTypeLoader().newInstance( Project.type, options );
                    }

                    private Factory() { } // No instance of this class allowed
                }
            }
        }

        /**
         * An XML user element.
         *
         * This is a complex type.
         */
        public interface User extends XmlObject
        {
            /**
             * Type of one user entry. Every field is a string except image, which is typed as an
             * XML anyURI, so xsetImage takes an XmlAnyURI rather than an XmlString. No field has
             * isSet or unset accessors.
             */
            public static final SchemaType type = (SchemaType)
                XmlBeans.typeSystemForClassLoader(User.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("user308aelemtype");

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
             * Gets the "description" value
             */
            java.lang.String getDescription();

            /**
             * Gets (as xml) the "description" value
             */
            org.apache.xmlbeans.XmlString xgetDescription();

            /**
             * Sets the "description" value
             */
            void setDescription(java.lang.String description);

            /**
             * Sets (as xml) the "description" value
             */
            void xsetDescription(org.apache.xmlbeans.XmlString description);

            /**
             * Gets the "defaultGroup" value
             */
            java.lang.String getDefaultGroup();

            /**
             * Gets (as xml) the "defaultGroup" value
             */
            org.apache.xmlbeans.XmlString xgetDefaultGroup();

            /**
             * Sets the "defaultGroup" value
             */
            void setDefaultGroup(java.lang.String defaultGroup);

            /**
             * Sets (as xml) the "defaultGroup" value
             */
            void xsetDefaultGroup(org.apache.xmlbeans.XmlString defaultGroup);

            /**
             * Gets the "password" value
             */
            java.lang.String getPassword();

            /**
             * Gets (as xml) the "password" value
             */
            org.apache.xmlbeans.XmlString xgetPassword();

            /**
             * Sets the "password" value
             */
            void setPassword(java.lang.String password);

            /**
             * Sets (as xml) the "password" value
             */
            void xsetPassword(org.apache.xmlbeans.XmlString password);

            /**
             * Gets the "image" value
             */
            java.lang.String getImage();

            /**
             * Gets (as xml) the "image" value
             */
            org.apache.xmlbeans.XmlAnyURI xgetImage();

            /**
             * Sets the "image" value
             */
            void setImage(java.lang.String image);

            /**
             * Sets (as xml) the "image" value
             */
            void xsetImage(org.apache.xmlbeans.XmlAnyURI image);

            /**
             * Gets the "email" value
             */
            java.lang.String getEmail();

            /**
             * Gets (as xml) the "email" value
             */
            org.apache.xmlbeans.XmlString xgetEmail();

            /**
             * Sets the "email" value
             */
            void setEmail(java.lang.String email);

            /**
             * Sets (as xml) the "email" value
             */
            void xsetEmail(org.apache.xmlbeans.XmlString email);

            /**
             * Gets the "principalIds" value
             */
            java.lang.String getPrincipalIds();

            /**
             * Gets (as xml) the "principalIds" value
             */
            org.apache.xmlbeans.XmlString xgetPrincipalIds();

            /**
             * Sets the "principalIds" value
             */
            void setPrincipalIds(java.lang.String principalIds);

            /**
             * Sets (as xml) the "principalIds" value
             */
            void xsetPrincipalIds(org.apache.xmlbeans.XmlString principalIds);

            /**
             * Gets the "acl" value
             */
            java.lang.String getAcl();

            /**
             * Gets (as xml) the "acl" value
             */
            org.apache.xmlbeans.XmlString xgetAcl();

            /**
             * Sets the "acl" value
             */
            void setAcl(java.lang.String acl);

            /**
             * Sets (as xml) the "acl" value
             */
            void xsetAcl(org.apache.xmlbeans.XmlString acl);

            /**
             * A factory class with static methods for creating instances
             * of this type.
             */

            public static final class Factory
            {
                /**
                 * Creates an unattached, empty user. Attach it to domainConfig through
                 * setUserArray, or use addNewUser or insertNewUser.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User newInstance() {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User) XmlBeans.getContextTypeLoader().newInstance( User.type, null );
                }

                /**
                 * Unattached user created with the given options. Null gives the defaults.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User newInstance( XmlOptions options ) {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User) XmlBeans.getContextTypeLoader().newInstance( User.type, options );
                }

                private Factory() { } // No instance of this class allowed
            }
        }

        /**
         * An XML asset element.
         *
         * This is a complex type.
         */
        public interface Asset extends XmlObject
        {
            /**
             * Type of one asset entry. port and ftPort are XML ints read as Java int, and masq and
             * alias are XML booleans read as Java boolean. All the other fields are strings, and
             * none has isSet or unset accessors.
             */
            public static final SchemaType type = (SchemaType)
                XmlBeans.typeSystemForClassLoader(Asset.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("asset1effelemtype");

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
             * Gets the "description" value
             */
            java.lang.String getDescription();

            /**
             * Gets (as xml) the "description" value
             */
            org.apache.xmlbeans.XmlString xgetDescription();

            /**
             * Sets the "description" value
             */
            void setDescription(java.lang.String description);

            /**
             * Sets (as xml) the "description" value
             */
            void xsetDescription(org.apache.xmlbeans.XmlString description);

            /**
             * Gets the "hostname" value
             */
            java.lang.String getHostname();

            /**
             * Gets (as xml) the "hostname" value
             */
            org.apache.xmlbeans.XmlString xgetHostname();

            /**
             * Sets the "hostname" value
             */
            void setHostname(java.lang.String hostname);

            /**
             * Sets (as xml) the "hostname" value
             */
            void xsetHostname(org.apache.xmlbeans.XmlString hostname);

            /**
             * Gets the "port" value
             */
            int getPort();

            /**
             * Gets (as xml) the "port" value
             */
            org.apache.xmlbeans.XmlInt xgetPort();

            /**
             * Sets the "port" value
             */
            void setPort(int port);

            /**
             * Sets (as xml) the "port" value
             */
            void xsetPort(org.apache.xmlbeans.XmlInt port);

            /**
             * Gets the "ftPort" value
             */
            int getFtPort();

            /**
             * Gets (as xml) the "ftPort" value
             */
            org.apache.xmlbeans.XmlInt xgetFtPort();

            /**
             * Sets the "ftPort" value
             */
            void setFtPort(int ftPort);

            /**
             * Sets (as xml) the "ftPort" value
             */
            void xsetFtPort(org.apache.xmlbeans.XmlInt ftPort);

            /**
             * Gets the "pubkey" value
             */
            java.lang.String getPubkey();

            /**
             * Gets (as xml) the "pubkey" value
             */
            org.apache.xmlbeans.XmlString xgetPubkey();

            /**
             * Sets the "pubkey" value
             */
            void setPubkey(java.lang.String pubkey);

            /**
             * Sets (as xml) the "pubkey" value
             */
            void xsetPubkey(org.apache.xmlbeans.XmlString pubkey);

            /**
             * Gets the "sysname" value
             */
            java.lang.String getSysname();

            /**
             * Gets (as xml) the "sysname" value
             */
            org.apache.xmlbeans.XmlString xgetSysname();

            /**
             * Sets the "sysname" value
             */
            void setSysname(java.lang.String sysname);

            /**
             * Sets (as xml) the "sysname" value
             */
            void xsetSysname(org.apache.xmlbeans.XmlString sysname);

            /**
             * Gets the "release" value
             */
            java.lang.String getRelease();

            /**
             * Gets (as xml) the "release" value
             */
            org.apache.xmlbeans.XmlString xgetRelease();

            /**
             * Sets the "release" value
             */
            void setRelease(java.lang.String release);

            /**
             * Sets (as xml) the "release" value
             */
            void xsetRelease(org.apache.xmlbeans.XmlString release);

            /**
             * Gets the "version" value
             */
            java.lang.String getVersion();

            /**
             * Gets (as xml) the "version" value
             */
            org.apache.xmlbeans.XmlString xgetVersion();

            /**
             * Sets the "version" value
             */
            void setVersion(java.lang.String version);

            /**
             * Sets (as xml) the "version" value
             */
            void xsetVersion(org.apache.xmlbeans.XmlString version);

            /**
             * Gets the "machine" value
             */
            java.lang.String getMachine();

            /**
             * Gets (as xml) the "machine" value
             */
            org.apache.xmlbeans.XmlString xgetMachine();

            /**
             * Sets the "machine" value
             */
            void setMachine(java.lang.String machine);

            /**
             * Sets (as xml) the "machine" value
             */
            void xsetMachine(org.apache.xmlbeans.XmlString machine);

            /**
             * Gets the "distro" value
             */
            java.lang.String getDistro();

            /**
             * Gets (as xml) the "distro" value
             */
            org.apache.xmlbeans.XmlString xgetDistro();

            /**
             * Sets the "distro" value
             */
            void setDistro(java.lang.String distro);

            /**
             * Sets (as xml) the "distro" value
             */
            void xsetDistro(org.apache.xmlbeans.XmlString distro);

            /**
             * Gets the "agentVersion" value
             */
            java.lang.String getAgentVersion();

            /**
             * Gets (as xml) the "agentVersion" value
             */
            org.apache.xmlbeans.XmlString xgetAgentVersion();

            /**
             * Sets the "agentVersion" value
             */
            void setAgentVersion(java.lang.String agentVersion);

            /**
             * Sets (as xml) the "agentVersion" value
             */
            void xsetAgentVersion(org.apache.xmlbeans.XmlString agentVersion);

            /**
             * Gets the "agentBuild" value
             */
            java.lang.String getAgentBuild();

            /**
             * Gets (as xml) the "agentBuild" value
             */
            org.apache.xmlbeans.XmlString xgetAgentBuild();

            /**
             * Sets the "agentBuild" value
             */
            void setAgentBuild(java.lang.String agentBuild);

            /**
             * Sets (as xml) the "agentBuild" value
             */
            void xsetAgentBuild(org.apache.xmlbeans.XmlString agentBuild);

            /**
             * Gets the "agentUpdate" value
             */
            java.lang.String getAgentUpdate();

            /**
             * Gets (as xml) the "agentUpdate" value
             */
            org.apache.xmlbeans.XmlString xgetAgentUpdate();

            /**
             * Sets the "agentUpdate" value
             */
            void setAgentUpdate(java.lang.String agentUpdate);

            /**
             * Sets (as xml) the "agentUpdate" value
             */
            void xsetAgentUpdate(org.apache.xmlbeans.XmlString agentUpdate);

            /**
             * Gets the "auth" value
             */
            java.lang.String getAuth();

            /**
             * Gets (as xml) the "auth" value
             */
            org.apache.xmlbeans.XmlString xgetAuth();

            /**
             * Sets the "auth" value
             */
            void setAuth(java.lang.String auth);

            /**
             * Sets (as xml) the "auth" value
             */
            void xsetAuth(org.apache.xmlbeans.XmlString auth);

            /**
             * Gets the "archTag" value
             */
            java.lang.String getArchTag();

            /**
             * Gets (as xml) the "archTag" value
             */
            org.apache.xmlbeans.XmlString xgetArchTag();

            /**
             * Sets the "archTag" value
             */
            void setArchTag(java.lang.String archTag);

            /**
             * Sets (as xml) the "archTag" value
             */
            void xsetArchTag(org.apache.xmlbeans.XmlString archTag);

            /**
             * Gets the "ipAddress" value
             */
            java.lang.String getIpAddress();

            /**
             * Gets (as xml) the "ipAddress" value
             */
            org.apache.xmlbeans.XmlString xgetIpAddress();

            /**
             * Sets the "ipAddress" value
             */
            void setIpAddress(java.lang.String ipAddress);

            /**
             * Sets (as xml) the "ipAddress" value
             */
            void xsetIpAddress(org.apache.xmlbeans.XmlString ipAddress);

            /**
             * Gets the "masq" value
             */
            boolean getMasq();

            /**
             * Gets (as xml) the "masq" value
             */
            org.apache.xmlbeans.XmlBoolean xgetMasq();

            /**
             * Sets the "masq" value
             */
            void setMasq(boolean masq);

            /**
             * Sets (as xml) the "masq" value
             */
            void xsetMasq(org.apache.xmlbeans.XmlBoolean masq);

            /**
             * Gets the "alias" value
             */
            boolean getAlias();

            /**
             * Gets (as xml) the "alias" value
             */
            org.apache.xmlbeans.XmlBoolean xgetAlias();

            /**
             * Sets the "alias" value
             */
            void setAlias(boolean alias);

            /**
             * Sets (as xml) the "alias" value
             */
            void xsetAlias(org.apache.xmlbeans.XmlBoolean alias);

            /**
             * Gets the "id" value
             */
            java.lang.String getId();

            /**
             * Gets (as xml) the "id" value
             */
            org.apache.xmlbeans.XmlString xgetId();

            /**
             * Sets the "id" value
             */
            void setId(java.lang.String id);

            /**
             * Sets (as xml) the "id" value
             */
            void xsetId(org.apache.xmlbeans.XmlString id);

            /**
             * Gets the "agentId" value
             */
            java.lang.String getAgentId();

            /**
             * Gets (as xml) the "agentId" value
             */
            org.apache.xmlbeans.XmlString xgetAgentId();

            /**
             * Sets the "agentId" value
             */
            void setAgentId(java.lang.String agentId);

            /**
             * Sets (as xml) the "agentId" value
             */
            void xsetAgentId(org.apache.xmlbeans.XmlString agentId);

            /**
             * A factory class with static methods for creating instances
             * of this type.
             */

            public static final class Factory
            {
                /**
                 * Creates an unattached, empty asset. Attach it to domainConfig through
                 * setAssetArray, or use addNewAsset or insertNewAsset.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset newInstance() {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset) XmlBeans.getContextTypeLoader().newInstance( Asset.type, null );
                }

                /**
                 * Unattached asset created with the given options. Null gives the defaults.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset newInstance( XmlOptions options ) {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset) XmlBeans.getContextTypeLoader().newInstance( Asset.type, options );
                }

                private Factory() { } // No instance of this class allowed
            }
        }

        /**
         * An XML authenticationService element.
         *
         * This is a complex type.
         */
        public interface AuthenticationService extends XmlObject
        {
            /**
             * Type of one authenticationService entry. Its id is an XML int read as Java int, and
             * name, description, assetName and permanent are strings. Note that permanent is a
             * string here, not a boolean.
             */
            public static final SchemaType type = (SchemaType)
                XmlBeans.typeSystemForClassLoader(AuthenticationService.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("authenticationservicee2acelemtype");

            /**
             * Gets the "id" value
             */
            int getId();

            /**
             * Gets (as xml) the "id" value
             */
            org.apache.xmlbeans.XmlInt xgetId();

            /**
             * Sets the "id" value
             */
            void setId(int id);

            /**
             * Sets (as xml) the "id" value
             */
            void xsetId(org.apache.xmlbeans.XmlInt id);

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
             * Gets the "description" value
             */
            java.lang.String getDescription();

            /**
             * Gets (as xml) the "description" value
             */
            org.apache.xmlbeans.XmlString xgetDescription();

            /**
             * Sets the "description" value
             */
            void setDescription(java.lang.String description);

            /**
             * Sets (as xml) the "description" value
             */
            void xsetDescription(org.apache.xmlbeans.XmlString description);

            /**
             * Gets the "assetName" value
             */
            java.lang.String getAssetName();

            /**
             * Gets (as xml) the "assetName" value
             */
            org.apache.xmlbeans.XmlString xgetAssetName();

            /**
             * Sets the "assetName" value
             */
            void setAssetName(java.lang.String assetName);

            /**
             * Sets (as xml) the "assetName" value
             */
            void xsetAssetName(org.apache.xmlbeans.XmlString assetName);

            /**
             * Gets the "permanent" value
             */
            java.lang.String getPermanent();

            /**
             * Gets (as xml) the "permanent" value
             */
            org.apache.xmlbeans.XmlString xgetPermanent();

            /**
             * Sets the "permanent" value
             */
            void setPermanent(java.lang.String permanent);

            /**
             * Sets (as xml) the "permanent" value
             */
            void xsetPermanent(org.apache.xmlbeans.XmlString permanent);

            /**
             * A factory class with static methods for creating instances
             * of this type.
             */

            public static final class Factory
            {
                /**
                 * Creates an unattached, empty authenticationService. Attach it through
                 * setAuthenticationServiceArray, or use addNewAuthenticationService or
                 * insertNewAuthenticationService.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.AuthenticationService newInstance() {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.AuthenticationService) XmlBeans.getContextTypeLoader().newInstance( AuthenticationService.type, null );
                }

                /**
                 * Unattached authenticationService created with the given options. Null gives the
                 * defaults.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.AuthenticationService newInstance( XmlOptions options ) {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.AuthenticationService) XmlBeans.getContextTypeLoader().newInstance( AuthenticationService.type, options );
                }

                private Factory() { } // No instance of this class allowed
            }
        }

        /**
         * An XML situateGroup element.
         *
         * This is a complex type.
         */
        public interface SituateGroup extends XmlObject
        {
            /**
             * Type of one situateGroup entry. members, identities and workflowOwner are each a
             * single string rather than a list of elements, while workflowGroupOwner is an XML
             * boolean.
             */
            public static final SchemaType type = (SchemaType)
                XmlBeans.typeSystemForClassLoader(SituateGroup.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sDF980D9AE555638B60743BA83A3D3E41").resolveHandle("situategroup5fa3elemtype");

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
             * Gets the "description" value
             */
            java.lang.String getDescription();

            /**
             * Gets (as xml) the "description" value
             */
            org.apache.xmlbeans.XmlString xgetDescription();

            /**
             * Sets the "description" value
             */
            void setDescription(java.lang.String description);

            /**
             * Sets (as xml) the "description" value
             */
            void xsetDescription(org.apache.xmlbeans.XmlString description);

            /**
             * Gets the "members" value
             */
            java.lang.String getMembers();

            /**
             * Gets (as xml) the "members" value
             */
            org.apache.xmlbeans.XmlString xgetMembers();

            /**
             * Sets the "members" value
             */
            void setMembers(java.lang.String members);

            /**
             * Sets (as xml) the "members" value
             */
            void xsetMembers(org.apache.xmlbeans.XmlString members);

            /**
             * Gets the "identities" value
             */
            java.lang.String getIdentities();

            /**
             * Gets (as xml) the "identities" value
             */
            org.apache.xmlbeans.XmlString xgetIdentities();

            /**
             * Sets the "identities" value
             */
            void setIdentities(java.lang.String identities);

            /**
             * Sets (as xml) the "identities" value
             */
            void xsetIdentities(org.apache.xmlbeans.XmlString identities);

            /**
             * Gets the "workflowOwner" value
             */
            java.lang.String getWorkflowOwner();

            /**
             * Gets (as xml) the "workflowOwner" value
             */
            org.apache.xmlbeans.XmlString xgetWorkflowOwner();

            /**
             * Sets the "workflowOwner" value
             */
            void setWorkflowOwner(java.lang.String workflowOwner);

            /**
             * Sets (as xml) the "workflowOwner" value
             */
            void xsetWorkflowOwner(org.apache.xmlbeans.XmlString workflowOwner);

            /**
             * Gets the "workflowGroupOwner" value
             */
            boolean getWorkflowGroupOwner();

            /**
             * Gets (as xml) the "workflowGroupOwner" value
             */
            org.apache.xmlbeans.XmlBoolean xgetWorkflowGroupOwner();

            /**
             * Sets the "workflowGroupOwner" value
             */
            void setWorkflowGroupOwner(boolean workflowGroupOwner);

            /**
             * Sets (as xml) the "workflowGroupOwner" value
             */
            void xsetWorkflowGroupOwner(org.apache.xmlbeans.XmlBoolean workflowGroupOwner);

            /**
             * A factory class with static methods for creating instances
             * of this type.
             */

            public static final class Factory
            {
                /**
                 * Creates an unattached, empty situateGroup. Attach it through
                 * setSituateGroupArray, or use addNewSituateGroup or insertNewSituateGroup.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup newInstance() {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup) XmlBeans.getContextTypeLoader().newInstance( SituateGroup.type, null );
                }

                /**
                 * Unattached situateGroup created with the given options. Null gives the defaults.
                 */
                public static com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup newInstance( XmlOptions options ) {
                  return (com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup) XmlBeans.getContextTypeLoader().newInstance( SituateGroup.type, options );
                }

                private Factory() { } // No instance of this class allowed
            }
        }
    }
}
