package com.dallara.wf.dataset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Datasets are nested directories under the datasets directory, each holding ".properties"
 * files. The property set at a path is read level by level down the path: the files of each
 * directory in name order, so a deeper level overrides what an upper level set (datasets/env
 * gives the defaults, datasets/env/prod what differs for prod).
 */
public class DatasetParserImpl implements DatasetParser {
	private static final Log log = LogFactory.getLog(DatasetParserImpl.class);

	private final String datasetsDir;

	public DatasetParserImpl(String datasetsDir) {
		this.datasetsDir = datasetsDir;
	}

	public Properties loadPropertySet(String[] path) throws IOException {
		Properties p = new Properties();
		File dir = new File(datasetsDir);
		for (String level : path) {
			dir = new File(dir, level);
			if (!dir.isDirectory()) {
				throw new FileNotFoundException("No dataset " + dir.getPath());
			}
			File[] files = dir.listFiles(new FilenameFilter() {
				public boolean accept(File d, String name) {
					return name.endsWith(".properties");
				}
			});
			Arrays.sort(files);
			for (File f : files) {
				if (log.isDebugEnabled()) {
					log.debug("Loading dataset properties " + f);
				}
				InputStream in = new FileInputStream(f);
				try {
					p.load(in);
				} finally {
					in.close();
				}
			}
		}
		return p;
	}
}
