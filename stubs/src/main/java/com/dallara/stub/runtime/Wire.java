/*
 * Part of the stand-in for the native runtime: the directory service carried arguments, results,
 * attributes and notifications between processes, so each side got its own copy. In one process the
 * stand-in keeps that: serializable values are copied (serialized and read back, resolving classes
 * through the receiving side's class loader), anything else is passed as it is.
 */
package com.dallara.stub.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Wire {
	private static final Log log = LogFactory.getLog(Wire.class);

	public static <T> T copy(T o, ClassLoader to) {
		return copy(o, to, null);
	}

	/**
	 * A copy that adds the bytes it carried to bytes (when given).
	 */
	@SuppressWarnings("unchecked")
	static <T> T copy(T o, ClassLoader to, AtomicLong bytes) {
		if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean || !(o instanceof Serializable)) {
			if (bytes != null && o instanceof String) {
				bytes.addAndGet(((String) o).length());
			}
			return o;
		}
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bo)) {
				out.writeObject(o);
			}
			if (bytes != null) {
				bytes.addAndGet(bo.size());
			}
			try (ObjectInputStream in = new LoaderInputStream(new ByteArrayInputStream(bo.toByteArray()), to)) {
				return (T) in.readObject();
			}
		} catch (IOException | ClassNotFoundException ex) {
			if (log.isDebugEnabled()) {
				log.debug("Passing " + o.getClass().getName() + " by reference: " + ex);
			}
			return o;
		}
	}

	static Object[] copyAll(Object[] a, ClassLoader to, AtomicLong bytes) {
		if (a == null) {
			return new Object[0];
		}
		Object[] r = new Object[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = copy(a[i], to, bytes);
		}
		return r;
	}

	static class LoaderInputStream extends ObjectInputStream {
		private final ClassLoader loader;

		LoaderInputStream(InputStream in, ClassLoader loader) throws IOException {
			super(in);
			this.loader = loader;
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			if (loader != null) {
				try {
					return Class.forName(desc.getName(), false, loader);
				} catch (ClassNotFoundException ex) {
				}
			}
			return super.resolveClass(desc);
		}
	}
}
