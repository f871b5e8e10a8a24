/*
 * Wraps an exported object together with metadata about its origin: user, time, locale, Java and
 * OS versions, host, license customer id, product version and patch info. executeSave builds a
 * wrapper and writes it as XML with XStream over an existing SitFile. executeImport checks the
 * file's opening bytes, parses it with an XStream restricted to default-security types plus
 * com.dallara classes, checks the kind and an optional maximum version, and hands the wrapper to
 * ImportDialog. Failures on both paths are reported through ErrorDialog rather than thrown.
 */
package com.dallara.sitpm.file;

import com.thoughtworks.xstream.XStream;
import com.dallara.sitpm.ErrorDialog;
import com.dallara.sitpm.tree.Node;
import com.dallara.situate.SitFile;
import com.dallara.situate.SitInputStream;
import com.dallara.situate.SitOutputStream;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

public class SerializedObjectWrapper implements Serializable
{
    /**
     * Kinds are compared with equals against the kind passed to executeImport, so spelling and
     * case must match exactly.
     */
    public static String KIND_CALENDAR = "Calendar";
    public static String KIND_WORKFLOW = "Workflow";

    private String objectKind;
    private String objectName;
    private String writtenBy;
    private Date writtenWhen;
    /**
     * The same instant as writtenWhen, in milliseconds since the epoch.
     */
    private long writtenWhenUTC;
    private String customerId;
    private int documentVersion;
    private String javaVersion;
    private String system;
    private String situateVersion;
    private Properties additionalProperties;
    private Object object;
    private Properties patchInfo;
    private String language;
    private String region;
    private String timezone;
    private String hostname;

    /**
     * All metadata is captured here, so a wrapper describes the process that created it. baseNode
     * must be non-null and have a data model, because its license is read.
     */
    public SerializedObjectWrapper(Node baseNode, String objectKind, String objectName, int documentVersion, Object object) 
    {
        this.objectKind = objectKind;
        this.object = object;
        this.documentVersion = documentVersion;
        this.objectName = objectName;
        writtenWhen = new Date();
        writtenWhenUTC = writtenWhen.getTime();
        writtenBy = System.getProperty("user.name");

        // System.getProperty returns null for any of these properties that is not set, and the
        // field then stays null.
        language = System.getProperty("user.language");
        region = System.getProperty("user.region");
        timezone = System.getProperty("user.timezone");

        javaVersion = System.getProperty("java.version");
        system = System.getProperty("os.name") + "/" + System.getProperty("os.version") + "/" + System.getProperty("os.arch");

        try
        {
            // A local host name that cannot be resolved is recorded as "<unknown>".
            hostname = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException ex)
        {
            hostname = "<unknown>";
        }

        // Without a license, customerId stays null.
        Map<String, String> license = baseNode.getDataModel().getLicense();

        if (license != null)
        {
            customerId = license.get("customer-id");
        }

        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        // If the resource is missing, situateVersion stays null. If reading it fails, the
        // properties stay empty and getProperty also gives null.
        URL url = classLoader.getResource("master.version.properties");
        if (url != null)
        {
            Properties properties = new java.util.Properties();
            try
            {
                try (InputStream in = url.openStream())
                {
                    properties.load(in);
                }
            }
            catch (IOException e)
            {

            }
            situateVersion = properties.getProperty("current.version");
        }

        // patchInfo is null when the resource is absent, and empty or partly loaded when reading
        // it fails.
        url = classLoader.getResource("patchinfo/patches.properties");
        if (url != null)
        {
            patchInfo = new java.util.Properties();
            try
            {
                try (InputStream in = url.openStream())
                {
                    patchInfo.load(in);
                }
            }
            catch (IOException e)
            {

            }
        }
    }

    public static void executeSave(Node baseNode, Component parent, SitFile file, String kind, String name, int version, Object obj)
    {
        executeSave(baseNode, parent, file, kind, name, version, obj, new XStream());
    }

    public static void executeSave(Node baseNode, Component parent, SitFile file, String kind, String name, int version, Object obj, XStream xs)
    {
        try
        {
            SerializedObjectWrapper wrapper = new SerializedObjectWrapper(baseNode, kind, name, version, obj);
            // OPT_OVERWRITE replaces existing content, and try-with-resources closes the stream
            // even when serialization throws.
            try (SitOutputStream out = new SitOutputStream(file, SitOutputStream.OPT_OVERWRITE))
            {
                xs.toXML(wrapper, out);
            }
        }
        catch (Exception ex)
        {
            // Any failure, including one in the wrapper constructor, is reported as a write error
            // and not rethrown.
            ErrorDialog.error(parent, "Write Error", "Unable to write the selected file.", ex);
        }
    }

    public static <T> T executeImport(Component parent, SitFile file, String kind, ImportHelper<T> ih)
    {
        return executeImport(parent, file, kind, ih, createImportXStream());
    }

    /**
     * Imports use XStream's default security with only classes under com.dallara added as permitted
     * types.
     */
    private static XStream createImportXStream()
    {
        XStream xs = new XStream();
        XStream.setupDefaultSecurity(xs);
        xs.allowTypesByWildcard(new String[] { "com.dallara.**" });
        return xs;
    }

    public static <T> T executeImport(Component parent, SitFile file, String kind, ImportHelper<T> ih, XStream xs)
    {
        // A maxVersion of -1 turns off the version check.
        return executeImport(parent, file, kind, ih, xs, -1);
    }

    /**
     * Returns null on every path. A valid wrapper is passed to ImportDialog.executeImport together
     * with ih instead of being returned.
     */
    public static <T> T executeImport(Component parent, SitFile file, String kind, ImportHelper<T> ih, XStream xs, int maxVersion)
    {
        try
        {
            SitInputStream sis = new SitInputStream(file);

            // At most 40 bytes are read from a single read call; if fewer than 40 come back, the
            // file is rejected before any XML parsing.
            byte[] header = new byte[40];
            int count = sis.read(header);
            // Only the first 40 bytes of this 48-character marker are compared, up to
            // "SerializedObject". So the file must start with exactly this text, with no XML
            // declaration or leading whitespace.
            String marker = "<com.dallara.sitpm.file.SerializedObjectWrapper>";
            byte[] markerBytes = marker.getBytes();

            // The header stream is closed and a new one is opened below, so XStream parses from
            // the first byte.
            sis.close();

            boolean isbad = false;

            if (count != 40)
            {
                isbad = true;
            }
            else
            {
                // The loop does not stop at a mismatch, but any single differing byte marks the
                // file as bad.
                for (int i = 0; i < 40; i++)   
                {
                    if (header[i] != markerBytes[i])
                    {
                        isbad = true;
                    }
                }
            }

            if (isbad)
            {
                ErrorDialog.error(parent, "Read Error", "Unable to read the selected file.  This file does not seem to contain data that can be imported into situate.", null);
                return null;
            }

            Object obj;
            try (SitInputStream xmlIn = new SitInputStream(file))
            {
                obj = xs.fromXML(xmlIn);
            }

            // A file that passes the header check can still deserialize to some other type; this
            // check rejects that case.
            if (obj == null ||
                !(obj instanceof SerializedObjectWrapper))
            {
                ErrorDialog.error(parent, "Read Error", "Unable to read the selected file.  This file does not seem to contain data that can be imported into situate.", null);
                return null;
            }

            SerializedObjectWrapper sw = (SerializedObjectWrapper) obj;

            if (sw.getObjectKind() == null ||
                !sw.getObjectKind().equals(kind))
            {
                // The message includes the kind actually found, which may be null.
                ErrorDialog.error(parent, "Read Error", "Unable to read the selected file.  This file contains a '" + sw.getObjectKind() + "' object not a '" + kind + "' object as expected.", null);
                return null;
            }

            if (maxVersion != -1)
            {
                // Only a document version strictly greater than maxVersion is refused; an equal
                // version is accepted.
                if (sw.getDocumentVersion() > maxVersion)
                {
                    ErrorDialog.error(parent, "Version Error", "This document conains a version " + sw.getDocumentVersion() + " object.  The maximum supported verion is " + maxVersion + ".", null);
                    return null;
                }
            }

            ImportDialog.executeImport(parent, sw, ih);
        }
        catch (Exception ex)
        {
            // XStream refusing a type outside the permitted set also ends up here, because its
            // exceptions are runtime exceptions.
            ErrorDialog.error(parent, "Read Error", "An unexpected error occured while reading the specified file", ex);
        }
        return null;
    }

    public String getObjectKind() {
        return objectKind;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getWrittenBy() {
        return writtenBy;
    }

    public Date getWrittenWhen() {
        return writtenWhen;
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getDocumentVersion() {
        return documentVersion;
    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public String getSystem() {
        return system;
    }

    public String getSituateVersion() {
        return situateVersion;
    }

    public Properties getAdditionalProperties() {
        return additionalProperties;
    }

    public Object getObject() {
        return object;
    }

    public Properties getPatchInfo() {
        return patchInfo;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public String getTimezone() {
        return timezone;
    }

    public long getWrittenWhenUTC() {
        return writtenWhenUTC;
    }

    public String getHostname() {
        return hostname;
    }
}
