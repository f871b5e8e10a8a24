package com.dallara.wf;

/**
 * The outcome of a dependency check: the uses found, and whether the user cancelled when shown
 * them.
 */
public class DependencyQueryModelEvent {

	private final DependencyQuery query;
	private final Dependency[] dependencies;
	private final boolean cancel;

	public DependencyQueryModelEvent(DependencyQuery query, Dependency[] dependencies, boolean cancel) {
		this.query = query;
		this.dependencies = dependencies != null ? dependencies : new Dependency[0];
		this.cancel = cancel;
	}

	public DependencyQuery getQuery() {
		return query;
	}

	public Dependency[] getDependencies() {
		return dependencies;
	}

	public boolean isHasDependencies() {
		return dependencies.length > 0;
	}

	public boolean isCancel() {
		return cancel;
	}
}
