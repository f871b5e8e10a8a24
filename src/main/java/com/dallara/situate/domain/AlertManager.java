package com.dallara.situate.domain;

import com.dallara.situate.DirectorySPI;

/**
 * Serves the domain's alerts as the "alerts" namespace.
 */
public interface AlertManager extends DirectorySPI {
}
