/*
 * Contract for one lookup mapping a name to a meta content string.
 */
package com.dallara.sitpm.util;

public interface HtmlDataDocumentParser {

	public String getMetaContentByName(String name);
	
}
