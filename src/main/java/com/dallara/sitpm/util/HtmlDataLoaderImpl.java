/*
 * Parses a string into a DOM Document with validation and namespace handling off, comments and
 * whitespace kept and entity references left unexpanded. Any configuration, parse or read failure
 * yields null rather than an exception. It also resolves resource names through the system class
 * loader, and a static helper reads a URL's last-modified time.
 */
package com.dallara.sitpm.util;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HtmlDataLoaderImpl implements HtmlDataLoader {

	@Override
	public Document load(String htmlSource) {

    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    	dbf.setValidating(false);
    	dbf.setNamespaceAware(false);

    	// setFeature throws when the parser lacks this feature; catching it lets parsing go ahead
    	// with the parser's default entity handling.
    	try {
    		// do not resolve external general entities
    		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	} catch (ParserConfigurationException ex) {
    		// feature not supported by this parser
    	}
    	dbf.setIgnoringComments(false);
    	dbf.setIgnoringElementContentWhitespace(false);
    	dbf.setExpandEntityReferences(false);

        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The text must be well-formed XML, since markup such as an unclosed <br> makes parse
            // throw SAXException and the method return null, so callers must check for null.
            return db.parse(new InputSource(new StringReader(htmlSource)));
        } catch (ParserConfigurationException ex) {
            return null;
        } catch (SAXException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        }

	}

	/**
	 * Returns -1 when the URL is malformed or the connection fails, otherwise whatever
	 * getLastModified reports; the URL must use http or https, because the cast is not guarded for
	 * other schemes.
	 */
	public static long getLastModified(String urlStr) {
        long timeInMilli = -1;
        HttpURLConnection connection=null;
	    try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            timeInMilli = connection.getLastModified();

        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            // Disconnecting in finally frees the connection whether or not the read succeeded.
            if(connection!=null) connection.disconnect();			
		}
        return timeInMilli;
    }

    @Override
    public URL loadHtmlResource(String htmlResource) {

        // A null or empty name returns null without touching the class loader.
        if (htmlResource == null || htmlResource.length() == 0) {
            return null;
        }

		// The name is resolved from the classpath root with no leading slash, and null comes back
		// when nothing matches.
		return ClassLoader.getSystemResource(htmlResource);

    }



}
