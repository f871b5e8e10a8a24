/*
 * Swingable contract that hands domain properties to a SwingResult callback instead of returning
 * them.
 */
package com.dallara.sitpm.util;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;

import java.util.Properties;

public interface SwingableDomainConfig extends Swingable {
	public void getDomainProperties(SwingResult<Properties> domainProperties);
}
