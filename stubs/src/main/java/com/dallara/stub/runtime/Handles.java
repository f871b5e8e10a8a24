/*
 * Part of the stand-in for the native runtime: what the C++ library kept behind the "native
 * pointers" of the JNI-bound classes. Each pointer here is a handle into this table of Java
 * objects; a wrapper's static close(ptr) (run when the wrapper is collected) frees it.
 */
package com.dallara.stub.runtime;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Handles {
	private static final AtomicLong next = new AtomicLong(0x1000);
	private static final ConcurrentHashMap<Long, Object> table = new ConcurrentHashMap<Long, Object>();

	public static long put(Object o) {
		long h = next.getAndIncrement();
		table.put(h, o);
		return h;
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(long h) {
		Object o = table.get(h);
		if (o == null) {
			throw new IllegalStateException("Native handle " + h + " is closed or unknown");
		}
		return (T) o;
	}

	/**
	 * The object behind a handle, or null when it is closed.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T find(long h) {
		return (T) table.get(h);
	}

	public static void free(long h) {
		table.remove(h);
	}

	public static int size() {
		return table.size();
	}

	/**
	 * The state behind a wrapper, found through its pointer field.
	 */
	public static <T> T of(Object wrapper, String field) {
		return get(ptr(wrapper, field));
	}

	public static long ptr(Object wrapper, String field) {
		try {
			return field(wrapper.getClass(), field).getLong(wrapper);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static void setPtr(Object wrapper, String field, long v) {
		try {
			field(wrapper.getClass(), field).setLong(wrapper, v);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Reads any field of an object, private ones included.
	 */
	public static Object read(Object o, String field) {
		try {
			return field(o.getClass(), field).get(o);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static Field field(Class<?> c, String name) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException ex) {
			}
		}
		throw new IllegalStateException("No field " + name + " in " + c.getName());
	}

	/**
	 * Builds a wrapper for a new handle through its (long) constructor, which may be private.
	 */
	public static <T> T wrap(Class<T> c, Object state) {
		try {
			Constructor<T> k = c.getDeclaredConstructor(long.class);
			k.setAccessible(true);
			return k.newInstance(put(state));
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException("Unable to build " + c.getName(), ex);
		}
	}
}
