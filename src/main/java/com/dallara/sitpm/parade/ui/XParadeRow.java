package com.dallara.sitpm.parade.ui;

/**
 * A parade row - a horizontal set of bar items to be shown
 * A row can contain many items
 */
public interface XParadeRow
{
}
