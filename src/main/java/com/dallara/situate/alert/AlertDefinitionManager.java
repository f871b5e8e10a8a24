package com.dallara.situate.alert;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the alert catalogue: one AlertDefinition per alert id.
 * <p>
 * The catalogue file is a properties file in UTF-8. Each alert has up to three keys, the alert id
 * followed by ".short", ".long" or ".description":
 * <pre>
 * 1.0.1.1.short=Audit log queue is backing up
 * 1.0.1.1.long=The audit log queue holds more entries than the database can take in.
 * 1.0.1.1.description=Raised by the domain manager while its audit queue is too long.
 * </pre>
 * A missing long message falls back to the short one, and a missing short message to the id.
 */
public class AlertDefinitionManager {
	private static final Log log = LogFactory.getLog(AlertDefinitionManager.class);

	private static final String SHORT = ".short";
	private static final String LONG = ".long";
	private static final String DESCRIPTION = ".description";

	private final HashMap<String, AlertDefinition> definitions = new HashMap<String, AlertDefinition>();

	public AlertDefinitionManager() {
	}

	/**
	 * Reads the catalogue file and adds its definitions, replacing any with the same id. A missing
	 * or unreadable file is logged and leaves the catalogue as it was.
	 */
	public void load(File f) {
		if (f == null || !f.exists()) {
			log.warn("Alert catalogue not found: " + f);
			return;
		}
		try {
			InputStream is = new FileInputStream(f);
			try {
				load(is);
			} finally {
				is.close();
			}
		} catch (IOException ex) {
			log.error("Unable to read alert catalogue: " + f.getAbsolutePath(), ex);
		}
	}

	public void load(InputStream is) throws IOException {
		Properties p = new Properties();
		p.load(new InputStreamReader(is, "UTF-8"));

		TreeMap<String, String[]> entries = new TreeMap<String, String[]>();
		for (String key : p.stringPropertyNames()) {
			int field;
			String id;
			if (key.endsWith(SHORT)) {
				field = 0;
				id = key.substring(0, key.length() - SHORT.length());
			} else if (key.endsWith(LONG)) {
				field = 1;
				id = key.substring(0, key.length() - LONG.length());
			} else if (key.endsWith(DESCRIPTION)) {
				field = 2;
				id = key.substring(0, key.length() - DESCRIPTION.length());
			} else {
				log.warn("Alert catalogue: ignoring key " + key);
				continue;
			}
			String[] e = entries.get(id);
			if (e == null) {
				e = new String[3];
				entries.put(id, e);
			}
			e[field] = p.getProperty(key);
		}

		synchronized (definitions) {
			for (String id : entries.keySet()) {
				String[] e = entries.get(id);
				String shortMessage = e[0] != null ? e[0] : id;
				String longMessage = e[1] != null ? e[1] : shortMessage;
				String description = e[2] != null ? e[2] : "";
				definitions.put(id, new AlertDefinition(id, shortMessage, longMessage, description));
			}
		}
	}

	/**
	 * @return the definition for this alert id, or null if the catalogue has none
	 */
	public AlertDefinition getAlertDefinition(String id) {
		if (id == null) {
			return null;
		}
		synchronized (definitions) {
			return definitions.get(id);
		}
	}

	/**
	 * All definitions, sorted by id.
	 */
	public List<AlertDefinition> getAlertDefinitions() {
		synchronized (definitions) {
			return new ArrayList<AlertDefinition>(new TreeMap<String, AlertDefinition>(definitions).values());
		}
	}
}
