/*
 * Declares user management on top of UserDataProvider, adding statistics returned as Attributes.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Attributes;
import com.dallara.situate.dommgr.UserDataProvider;

import java.util.Map;

public interface UserManager extends UserDataProvider {

    @Deprecated
    void addStatistics(Map<String, String> stats);

    Attributes getStatistics();
}
