/*
 * Contract for parsing source text to a DOM Document and resolving resources.
 */
package com.dallara.sitpm.util;

import java.net.URL;

import org.w3c.dom.Document;

public interface HtmlDataLoader {

	public Document load(String htmlSource);

    public URL loadHtmlResource(String htmlResource);

}
