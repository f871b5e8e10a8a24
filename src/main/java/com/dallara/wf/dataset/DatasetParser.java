package com.dallara.wf.dataset;

import java.io.IOException;
import java.util.Properties;

/**
 * Reads property sets out of the datasets directory.
 */
public interface DatasetParser {

	/**
	 * Returns the property set at the given path of nested dataset directories (e.g.
	 * {"env", "prod"} for datasets/env/prod).
	 */
	public Properties loadPropertySet(String[] path) throws IOException;
}
