package com.dallara.situate;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * An ObjectInputStream that finds classes through the thread's context class loader first, so
 * objects whose classes a module or plug-in class loader defined can be read back. Classes that
 * loader cannot find are resolved the usual way.
 */
public class SpecialObjectInputStream extends ObjectInputStream {

	public SpecialObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			try {
				return Class.forName(desc.getName(), false, cl);
			} catch (ClassNotFoundException ex) {
				// fall back to the default lookup
			}
		}
		return super.resolveClass(desc);
	}
}
