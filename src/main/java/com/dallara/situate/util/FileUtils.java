package com.dallara.situate.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * Copies the file's contents and modification time, replacing the target if it exists.
	 */
	public static void copyFile(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}
}
