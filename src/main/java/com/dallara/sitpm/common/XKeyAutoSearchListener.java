/*
 * Callback that receives a search text through notifySearch.
 */
package com.dallara.sitpm.common;

public interface XKeyAutoSearchListener {
	public void notifySearch(String searchText);
}
