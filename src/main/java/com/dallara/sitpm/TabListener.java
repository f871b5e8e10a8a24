/*
 * Package-private callback interface with one no-argument tabsChanged method.
 */
package com.dallara.sitpm;

interface TabListener
{
	public void tabsChanged();
}
