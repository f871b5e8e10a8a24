/*
 * Callback the editor panel invokes each time its filter tree is refreshed.
 */
package com.dallara.sitpm.alert.filter;

public interface FilterEditorPanelListener
{
    public void filtersChanged();
}
