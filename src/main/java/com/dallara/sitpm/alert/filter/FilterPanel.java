/*
 * Contract for a panel that sets, returns and describes a single Filter.
 */
package com.dallara.sitpm.alert.filter;

import com.dallara.situate.alert.filter.Filter;

public interface FilterPanel
{
    public void setFilter(Filter filter);

    public Filter getFilter();

    public String getDescription();
}
