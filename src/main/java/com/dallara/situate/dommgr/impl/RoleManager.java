/*
 * Joins the directory SPI and authentication helper contracts into one role-manager type, adding
 * no members.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.AuthHelper;
import com.dallara.situate.DirectorySPI;

public interface RoleManager extends DirectorySPI, AuthHelper
{
}
