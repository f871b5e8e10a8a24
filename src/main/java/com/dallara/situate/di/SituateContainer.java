package com.dallara.situate.di;

import java.util.Set;

import org.picocontainer.MutablePicoContainer;

/**
 * The module's component container: a pico container built from a BootStrapConfig, which also
 * knows the plugins declared in the plugin.xml files of the class path, by category and name.
 */
public interface SituateContainer extends MutablePicoContainer {

	public Set<String> getCategories();

	/**
	 * @return the plugin names of the category, or null for an unknown category
	 */
	public Set<String> getPlugins(String category);

	/**
	 * @return the plugin, or null when the category or the name is unknown
	 */
	public PluginConfig getPlugin(String category, String name);

	/**
	 * @return all plugins of the category, or null for an unknown category
	 */
	public PluginConfig[] getAllPlugins(String category);

	/**
	 * Registers the parameter types of clazz's public constructors, and theirs in turn.
	 */
	public void registerDependencies(Class clazz) throws ClassNotFoundException;
}
