/*
 * Stand-in for the native runtime's monitor.Alert: the write side of an alert (AlertStore).
 * update() publishes it; closing the handle closes the alert.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.monitor.Alert;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MonitorAlertNatives {
	static AlertStore.Record rec(Alert self) {
		return Handles.of(self, "nativePtr");
	}

	/**
	 * Closes the alert; 0 is a handle already closed.
	 */
	public static void close(long p) {
		if (p == 0) {
			return;
		}
		AlertStore.Record r = Handles.get(p);
		Handles.free(p);
		AlertStore.destroy(r);
	}

	public static void update(Alert self, int level, int code, String msg, Attribute[] args) {
		AlertStore.Record r = rec(self);
		synchronized (AlertStore.class) {
			r.level = level;
			r.errorCode = code;
			r.id = msg;
			r.args = args == null ? new Object[0] : args.clone();
		}
		AlertStore.publish(r);
	}

	public static void setException(Alert self, Throwable e) {
		AlertStore.Record r = rec(self);
		StringWriter w = new StringWriter();
		e.printStackTrace(new PrintWriter(w));
		synchronized (AlertStore.class) {
			r.exceptionMesg = e.getMessage();
			r.exceptionTrace = w.toString();
		}
	}

	public static void setAcl(Alert self, Acl acl) {
		synchronized (AlertStore.class) {
			rec(self).acl = acl;
		}
	}

	public static void setAttributes(Alert self, Attributes attribs) {
		synchronized (AlertStore.class) {
			rec(self).attributes = attribs == null ? null : attribs.clone();
		}
	}

	public static void addAttribute(Alert self, String name, Attribute value) {
		AlertStore.Record r = rec(self);
		synchronized (AlertStore.class) {
			if (r.attributes == null) {
				r.attributes = new Attributes();
			}
			r.attributes.setAttribute(name, value);
		}
	}
}
