package com.dallara.situate.di;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a plugin.xml; its plugins are read as an implicit collection.
 */
public class PluginConfigList {

	public PluginConfigList() {
	}

	/**
	 * Never null, also when the file lists no plugin.
	 */
	public List<PluginConfig> getPlugins() {
		if (plugins == null) {
			plugins = new ArrayList<PluginConfig>();
		}
		return plugins;
	}

	private List<PluginConfig> plugins = new ArrayList<PluginConfig>();
}
