/*
 * Holds constant names for packaged products and package types; it declares no methods.
 */
package com.dallara.situate.dommgr.impl;

public interface RepoManager
{
    public static final String PACKAGE_PRODUCT_OLDNAME = "situate";

    public static final String PACKAGE_PRODUCT_NAME = "agent";

    public static final String PACKAGE_TYPE_NAME = "shar";

    public static final String WIN_PACKAGE_TYPE_NAME = "magic";

}
