/*
 * Holds the workflow groups in memory, grouped by queue, and reads or writes them as one XStream
 * document. load fixes the file that save later writes to. Every method synchronizes on the
 * instance, so the model and the file field are shared under one lock. Create, update, ACL and
 * remove calls change only memory until save is called. getGroup returns the stored Group objects
 * themselves, which is why updateGroup and setAcl change them in place.
 */
package com.dallara.wf;

import com.dallara.situate.Acl;
import com.dallara.wf.model.Group;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The workflow groups, kept in memory per queue and stored with XStream in
 * data/workflows/groups.xml.
 */
public class GroupMgrImpl implements GroupMgr {
	private static final Log log = LogFactory.getLog(GroupMgrImpl.class);

	/**
	 * The path is relative to the install path that load receives.
	 */
	private static final String GROUPS_FILE = "data" + File.separator + "workflows" + File.separator + "groups.xml";

	/**
	 * What groups.xml holds: the groups of each queue.
	 */
	public static class GroupModel {
		private LinkedHashMap<String, ArrayList<Group>> queues = new LinkedHashMap<String, ArrayList<Group>>();
	}

	private GroupModel model = new GroupModel();
	private File file;

	private XStream createXStream() {
		XStream xs = new XStream();
		// XStream's security framework reads only the types it has been allowed, and this line
		// restricts it to the application's own packages. The aliases set the element names used
		// in the file.
		xs.allowTypesByWildcard(new String[] { "com.dallara.**" });
		xs.alias("workflow-groups", GroupModel.class);
		xs.alias("group", Group.class);
		return xs;
	}

	public synchronized void load(String installPath) throws IOException {
		// The file is kept for save. If load has not been called, save does nothing because file
		// is still null.
		file = new File(installPath, GROUPS_FILE);
		if (!file.exists()) {
			model = new GroupModel();
			return;
		}
		InputStream in = new FileInputStream(file);
		try {
			model = (GroupModel) createXStream().fromXML(in);
			// XStream can build the object without running the field initializer, so a file with
			// no queues element leaves the map null.
			if (model.queues == null) {
				model.queues = new LinkedHashMap<String, ArrayList<Group>>();
			}
		} catch (RuntimeException ex) {
			log.error("Unable to read " + file + ", starting without groups", ex);
			model = new GroupModel();
		} finally {
			in.close();
		}
	}

	public synchronized void save() throws IOException {
		if (file == null) {
			return;
		}
		file.getParentFile().mkdirs();
		// The XML is first written to a hidden sibling, ".groups.xml". If the rename fails, for
		// instance because the target already exists on some platforms, the target is deleted and
		// the rename is tried once more.
		File tmp = new File(file.getParentFile(), "." + file.getName());
		OutputStream out = new FileOutputStream(tmp);
		try {
			createXStream().toXML(model, out);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(file)) {
			file.delete();
			if (!tmp.renameTo(file)) {
				throw new IOException("Unable to write " + file);
			}
		}
	}

	public synchronized List<String> getQueues() {
		return new ArrayList<String>(model.queues.keySet());
	}

	public synchronized List<Group> getGroups(String queue) {
		List<Group> l = model.queues.get(queue);
		// The list is a copy, but its elements are the live Group objects.
		return l != null ? new ArrayList<Group>(l) : new ArrayList<Group>();
	}

	public synchronized Group getGroup(String queue, String id) {
		List<Group> l = model.queues.get(queue);
		for (int i = 0; l != null && i < l.size(); i++) {
			if (l.get(i).getId().equals(id)) {
				return l.get(i);
			}
		}
		return null;
	}

	public synchronized Group findGroupByPath(String queue, String path) {
		for (Group g : getGroups(queue)) {
			// path must not be null. Each candidate's path is rebuilt on every call.
			if (path.equals(getPath(queue, g.getId()))) {
				return g;
			}
		}
		return null;
	}

	public synchronized String getPath(String queue, String id) {
		Group g = getGroup(queue, id);
		if (g == null) {
			return null;
		}
		// The path is built by walking upward. For example, "Backups" whose parent "Nightly" is
		// top gives "Nightly/Backups". If a parent is missing, the path starts at the last
		// ancestor found.
		String s = g.getName();
		// a guard against a parent loop in a damaged file
		for (int n = 0; n < 100 && !isTop(g); n++) {
			g = getGroup(queue, g.getParentId());
			if (g == null) {
				break;
			}
			s = g.getName() + "/" + s;
		}
		return s;
	}

	public synchronized Group createGroup(String queue, String parentId, String name, String description, Acl acl) {
		// The parent id is not checked. The new group is appended so that the list keeps creation
		// order.
		Group g = new Group(UUID.randomUUID().toString(), parentId, name, acl);
		g.setDescription(description);
		ArrayList<Group> l = model.queues.get(queue);
		if (l == null) {
			l = new ArrayList<Group>();
			model.queues.put(queue, l);
		}
		l.add(g);
		return g;
	}

	public synchronized Group updateGroup(String queue, Group group) {
		Group g = getGroup(queue, group.getId());
		if (g == null) {
			throw new IllegalArgumentException("No workflow group " + group.getId() + " in queue " + queue);
		}
		// Copying the fields into the stored object, rather than replacing it, keeps the id and
		// any outside references to it unchanged.
		g.setName(group.getName());
		g.setDescription(group.getDescription());
		g.setParentId(group.getParentId());
		g.setAcl(group.getAcl());
		return g;
	}

	public synchronized Group setAcl(String queue, String id, Acl acl) {
		Group g = getGroup(queue, id);
		if (g == null) {
			throw new IllegalArgumentException("No workflow group " + id + " in queue " + queue);
		}
		g.setAcl(acl);
		return g;
	}

	public synchronized List<Group> removeGroup(String queue, String id) {
		List<Group> removed = new ArrayList<Group>();
		ArrayList<Group> l = model.queues.get(queue);
		if (l == null || getGroup(queue, id) == null) {
			return removed;
		}
		List<String> ids = new ArrayList<String>();
		ids.add(id);
		// each pass takes the children of the groups already taken
		for (int i = 0; i < ids.size(); i++) {
			for (Group g : l) {
				if (ids.get(i).equals(g.getParentId()) && !ids.contains(g.getId())) {
					ids.add(g.getId());
				}
			}
		}
		for (String x : ids) {
			Group g = getGroup(queue, x);
			l.remove(g);
			removed.add(g);
		}
		return removed;
	}

	private static boolean isTop(Group g) {
		// A parent id that is null or at most one character long counts as top level.
		return g.getParentId() == null || g.getParentId().length() <= 1;
	}
}
