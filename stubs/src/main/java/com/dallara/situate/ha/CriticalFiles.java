/*
 * Stand-in for the server daemon's high-availability API: the list of critical files. The daemon
 * would copy them to a standby at each checkpoint; without a standby a checkpoint only checks that
 * the files are there.
 */
package com.dallara.situate.ha;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CriticalFiles {
	private static final Log log = LogFactory.getLog(CriticalFiles.class);
	private static final List<CriticalFile> files = new ArrayList<CriticalFile>();

	public static synchronized void add(CriticalFile f) {
		files.add(f);
	}

	static synchronized void remove(CriticalFile f) {
		for (int i = files.size() - 1; i >= 0; i--) {
			if (files.get(i).getPath().equals(f.getPath()) && !files.get(i).isDirectory()) {
				files.remove(i);
			}
		}
	}

	public static synchronized List<CriticalFile> list() {
		return new ArrayList<CriticalFile>(files);
	}

	/**
	 * Called when the agent has finished starting: a checkpoint of every critical file.
	 */
	public static synchronized void agentReady() {
		int present = 0;
		for (CriticalFile f : files) {
			if (f.getFile().exists()) {
				present++;
			} else {
				log.warn("Critical file missing: " + f.getPath());
			}
		}
		log.info("Checkpoint: " + present + " of " + files.size() + " critical files present, no standby to copy them to");
	}
}
