/*
 * Forwards debug, info and error messages to one delegate object installed with setLog, by finding
 * and invoking the delegate's public method of the same name through reflection. getLog returns
 * one shared instance whatever class is passed, creating it on first use, so setLog affects every
 * holder of it. When no delegate is set, the delegate has no matching public method, or the call
 * throws, the message is dropped silently.
 */
package com.dallara.sitpm.common;

import java.lang.reflect.Method;

public class XLog {
	/**
	 * Signatures looked up on the delegate: a single Object, or an Object followed by a Throwable.
	 */
	final static Class[] objectParam = { Object.class };
	final static Class[] objectAndThrowableParams = { Object.class, Throwable.class };

	private XLog() {
	}

	public void debug(Object message) {
		try {
			if (obj == null)
				return;
			Class c = obj.getClass();
			Method m = c.getMethod("debug", objectParam);
			m.invoke(obj, message);
		}
		catch(Exception e) {
		}
	}

	public void info(Object message) {
		try {
			if (obj == null)
				return;
			Class c = obj.getClass();
			Method m = c.getMethod("info", objectParam);
			m.invoke(obj, message);
		}
		catch(Exception e) {
		}
	}

	public void error(Object message) {
		try {
			if (obj == null)
				return;
			Class c = obj.getClass();
			Method m = c.getMethod("error", objectParam);
			m.invoke(obj, message);
		}
		catch(Exception e) {
		}
	}

	public void debug(Object message, Throwable t) {
		try {
			if (obj == null)
				return;
			Class c = obj.getClass();
			Method m = c.getMethod("debug", objectAndThrowableParams);
			m.invoke(obj, message, t);
		}
		catch(Exception e) {
		}
	}

	public void info(Object message, Throwable t) {
		try {
			if (obj == null)
				return;
			Class c = obj.getClass();
			Method m = c.getMethod("info", objectAndThrowableParams);
			m.invoke(obj, message, t);
		}
		catch(Exception e) {
		}
	}

	public void error(Object message, Throwable t) {
		try {
			if (obj == null)
				return;
			Class c = obj.getClass();
			Method m = c.getMethod("error", objectAndThrowableParams);
			m.invoke(obj, message, t);
		}
		catch(Exception e) {
		}
	}

	public static XLog getLog(Class c) {
		if (instance == null) {
			instance = new XLog();
		}
		return instance;
	}

	public static void setLog(Object obj) {
		// Null is accepted here because getLog ignores its argument.
		XLog.getLog(null).obj = obj;
	}

	private static XLog instance = null;

	private Object obj;
}
