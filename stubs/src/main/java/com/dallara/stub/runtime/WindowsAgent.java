/*
 * Part of the stand-in for the native runtime: a plain stand-in for a Windows agent. The assets
 * that the install's situate.properties names in "windows-assets" (asset names, comma-separated)
 * report a Windows system, and //host:id="<asset>"/service: holds their Windows services: those
 * that <install>/data/windows-services.txt lists (name, display name, state, start type), one copy
 * per asset, kept and changed in memory while the process runs ("control" with a verb). Nothing
 * runs or stops on this machine.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.NotFoundException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WindowsAgent {
	public static final String SETTING = "windows-assets";
	public static final String SERVICES_FILE = "data/windows-services.txt";

	/** asset name -> service name -> {name, display name, state, start type} */
	private static final Map<String, Map<String, String[]>> services = new HashMap<String, Map<String, String[]>>();

	/**
	 * The name of the asset whose id, agent id or name this is, when the setting names it; else
	 * null.
	 */
	static String asset(String idOrName) {
		if (idOrName == null) {
			return null;
		}
		String name = idOrName;
		Install.Domain d = Install.domain();
		if (d != null) {
			for (String[] a : d.assets) {
				if (a[0] != null && (idOrName.equals(a[1]) || idOrName.equals(a[2]))) {
					name = a[0];
				}
			}
		}
		for (String s : Install.situateProperties().getProperty(SETTING, "").split(",")) {
			if (s.trim().equalsIgnoreCase(name)) {
				return name;
			}
		}
		return null;
	}

	/**
	 * Makes the host's attributes those of a Windows agent when the setting names the asset.
	 */
	static void present(String asset, Attributes a) {
		if (asset(asset) == null) {
			return;
		}
		a.setAttribute("system-name", "Windows");
		a.setAttribute("release", "10.0");
		a.setAttribute("version", "10.0.17763");
		a.setAttribute("distribution", "Windows Server (stand-in agent)");
	}

	/**
	 * The asset's services, read from the install's list the first time; none for an asset that
	 * isn't a stand-in Windows agent.
	 */
	private static Map<String, String[]> services(String asset) {
		String name = asset(asset);
		if (name == null) {
			return new LinkedHashMap<String, String[]>();
		}
		synchronized (services) {
			Map<String, String[]> m = services.get(name.toLowerCase());
			if (m == null) {
				m = new LinkedHashMap<String, String[]>();
				File f = Install.file(SERVICES_FILE);
				try {
					for (String l : f == null ? new String[0] : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\n")) {
						String[] s = l.trim().split("\\s*\\|\\s*");
						if (s.length == 4 && !l.trim().startsWith("#")) {
							m.put(s[0], s);
						}
					}
				} catch (IOException ex) {
				}
				services.put(name.toLowerCase(), m);
			}
			return m;
		}
	}

	static void search(String asset, String only, DirectoryEnumeration results) throws DirectoryException {
		Map<String, String[]> m = services(asset);
		synchronized (services) {
			for (String[] s : m.values()) {
				if (only == null || only.equals(s[0])) {
					results.append(DirNameEntry.createFromString("service:name=\"" + s[0].replace("\"", "\\\"") + "\""), attributes(s), new Acl());
				}
			}
		}
	}

	static Attributes attributes(String asset, String service) throws NotFoundException {
		Map<String, String[]> m = services(asset);
		synchronized (services) {
			return attributes(service(m, service));
		}
	}

	private static String[] service(Map<String, String[]> m, String service) throws NotFoundException {
		String[] s = m.get(service);
		if (s == null) {
			throw new NotFoundException("No service " + service);
		}
		return s;
	}

	/**
	 * A service as the console reads it; the controls it accepts follow from its state and
	 * start type.
	 */
	private static Attributes attributes(String[] s) {
		Attributes a = new Attributes();
		a.setAttribute("name", s[0]);
		a.setAttribute("displayName", s[1]);
		a.setAttribute("currentState", s[2]);
		a.setAttribute("startType", s[3]);
		String c = s[2].equals("Running") ? "stop,pause" : s[2].equals("Paused") ? "stop,continue" : s[3].equals("Disabled") ? "" : "start";
		a.setAttribute("controlsAccepted", c + (c.length() > 0 ? "," : "") + "enable" + (s[3].equals("Disabled") ? "" : ",disable"));
		return a;
	}

	/**
	 * Applies a verb of the built-in action workflow svc-control to a service, as the agent's
	 * service manager does; returns what was done. A verb the service's state doesn't allow fails.
	 */
	static String control(String asset, String service, String verb) throws NotFoundException {
		Map<String, String[]> m = services(asset);
		synchronized (services) {
			String[] s = service(m, service);
			String state = s[2];
			if (verb.equals("start") || verb.equals("restart")) {
				if (s[3].equals("Disabled")) {
					throw new IllegalStateException("The service " + service + " is disabled");
				}
				if (verb.equals("start") && !state.equals("Stopped")) {
					throw new IllegalStateException("The service " + service + " is already running");
				}
				s[2] = "Running";
			} else if (verb.equals("stop")) {
				if (state.equals("Stopped")) {
					throw new IllegalStateException("The service " + service + " has not been started");
				}
				s[2] = "Stopped";
			} else if (verb.equals("pause") || verb.equals("continue")) {
				if (!state.equals(verb.equals("pause") ? "Running" : "Paused")) {
					throw new IllegalStateException("The service " + service + " is " + state.toLowerCase());
				}
				s[2] = verb.equals("pause") ? "Paused" : "Running";
			} else if (verb.equals("enable_automatic")) {
				s[3] = "Automatic";
			} else if (verb.equals("enable_automatic_delayed")) {
				s[3] = "Automatic (Delayed Start)";
			} else if (verb.equals("enable_manual")) {
				s[3] = "Manual";
			} else if (verb.equals("disable")) {
				s[3] = "Disabled";
			} else {
				throw new IllegalArgumentException("Unknown service control " + verb);
			}
			return "Service " + service + ": " + state + " -> " + s[2] + ", start type " + s[3];
		}
	}
}
