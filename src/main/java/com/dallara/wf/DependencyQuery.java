package com.dallara.wf;

import com.dallara.wf.config.ScheduleTriggerConfigObject;
import com.dallara.wf.schedule.Schedule;
import com.dallara.wf.schedule.SubSchedule;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks which workflows use an object before it is deleted or changed: a workflow (by name), a
 * user (as principal "name@sit-domain/u"), a calendar, an asset, a CMDB schema or an endpoint.
 * The engine runs find over each workflow it holds.
 *
 * A calendar is used by a schedule sub-schedule that names it; a user by the workflow's ACL or
 * any setting holding the principal. The other kinds are found in the settings of the
 * workflow's tasks, triggers and edges: a text equal to the name in a setting whose name says
 * what it holds ("workflow..." for workflows, "host..." or "asset..." for assets, "schema..." or
 * "cmdb..." for schemas, "endpoint..." for endpoints), also inside lists and nested settings.
 */
public class DependencyQuery implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int WORKFLOW = 1;
	public static final int USER = 2;
	public static final int CALENDAR = 3;
	public static final int ASSET = 4;
	public static final int SCHEMA = 6;
	public static final int ENDPOINT = 7;

	private final int kind;
	private final String name;

	public DependencyQuery(int kind, String name) {
		this.kind = kind;
		this.name = name;
	}

	public int getKind() {
		return kind;
	}

	public String getName() {
		return name;
	}

	/**
	 * The uses of the object in the workflow; empty if it has none.
	 */
	public List<Dependency> find(Workflow wf) {
		List<Dependency> l = new ArrayList<Dependency>();
		if (wf == null || name == null) {
			return l;
		}
		if (kind == USER && wf.getAcl() != null && wf.getAcl().encodedAcl != null
				&& wf.getAcl().encodedAcl.contains(name)) {
			l.add(new Dependency(wf.getId(), wf.getName(), null, "ACL names " + name));
		}
		if (wf.getTriggers() != null) {
			for (Workflow.TriggerRef r : wf.getTriggers()) {
				if (kind == CALENDAR) {
					findCalendar(wf, r, l);
				} else {
					findIn(wf, r.getTriggerName(), r.getTriggerConfig(), l);
				}
			}
		}
		if (kind == CALENDAR) {
			return l;
		}
		if (wf.getTasks() != null) {
			for (Workflow.TaskRef r : wf.getTasks()) {
				findIn(wf, r.getTaskName(), r.getTaskConfig(), l);
			}
		}
		if (wf.getEdges() != null) {
			for (Workflow.EdgeRef r : wf.getEdges()) {
				findIn(wf, r.getEdgeName(), r.getEdgeConfigObject(), l);
			}
		}
		return l;
	}

	private void findCalendar(Workflow wf, Workflow.TriggerRef r, List<Dependency> l) {
		if (!(r.getTriggerConfig() instanceof ScheduleTriggerConfigObject)) {
			return;
		}
		Schedule s = ((ScheduleTriggerConfigObject) r.getTriggerConfig()).getSchedule();
		if (s == null) {
			return;
		}
		List<SubSchedule> subs = new ArrayList<SubSchedule>(s.getIncludeSchedules());
		subs.addAll(s.getExcludeSchedules());
		for (SubSchedule sub : subs) {
			if (sub != null && name.equals(sub.getCalendar())) {
				l.add(new Dependency(wf.getId(), wf.getName(), r.getTriggerName(), "schedule uses calendar " + name));
				return;
			}
		}
	}

	private void findIn(Workflow wf, String where, Object config, List<Dependency> l) {
		String field = walk(config, null, new IdentityHashMap<Object, Object>(), 0);
		if (field != null) {
			l.add(new Dependency(wf.getId(), wf.getName(), where, "setting " + field + " names " + name));
		}
	}

	/**
	 * Looks through the value held in the named setting; returns the name of the setting that
	 * refers to the object, or null.
	 */
	private String walk(Object o, String field, IdentityHashMap<Object, Object> seen, int depth) {
		if (o == null || depth > 10) {
			return null;
		}
		if (o instanceof String) {
			return matches((String) o, field) ? field : null;
		}
		if (seen.put(o, o) != null) {
			return null;
		}
		if (o instanceof Collection) {
			for (Object x : (Collection<?>) o) {
				String f = walk(x, field, seen, depth + 1);
				if (f != null) {
					return f;
				}
			}
			return null;
		}
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				String f = walk(e.getValue(), e.getKey() instanceof String ? (String) e.getKey() : field, seen,
						depth + 1);
				if (f != null) {
					return f;
				}
			}
			return null;
		}
		if (o.getClass().isArray()) {
			if (o.getClass().getComponentType().isPrimitive()) {
				return null;
			}
			for (int i = 0; i < Array.getLength(o); i++) {
				String f = walk(Array.get(o, i), field, seen, depth + 1);
				if (f != null) {
					return f;
				}
			}
			return null;
		}
		if (!o.getClass().getName().startsWith("com.dallara.")) {
			return null;
		}
		for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
					continue;
				}
				try {
					f.setAccessible(true);
					String r = walk(f.get(o), f.getName(), seen, depth + 1);
					if (r != null) {
						return r;
					}
				} catch (Exception ex) {
					// a setting that cannot be read refers to nothing
				}
			}
		}
		return null;
	}

	private boolean matches(String value, String field) {
		if (kind == USER) {
			return value.contains(name);
		}
		if (field == null || !value.equals(name)) {
			return false;
		}
		String f = field.toLowerCase();
		switch (kind) {
		case WORKFLOW:
			return f.contains("workflow");
		case ASSET:
			return f.contains("host") || f.contains("asset");
		case SCHEMA:
			return f.contains("schema") || f.contains("cmdb");
		case ENDPOINT:
			return f.contains("endpoint");
		default:
			return false;
		}
	}

	@Override
	public String toString() {
		return "DependencyQuery[" + kind + ", " + name + "]";
	}
}
