package com.dallara.situate.alert;

import java.io.Serializable;

/**
 * Names one asset a RuleSet applies to.
 */
public class RuleAssetEntry implements Serializable {
	/** default constructor so the entry will be serialized properly for the client */
	public RuleAssetEntry() {
	}

	public RuleAssetEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Object clone() {
		return new RuleAssetEntry(name);
	}

	private String name;
	public static int objectID = 2608;
}
