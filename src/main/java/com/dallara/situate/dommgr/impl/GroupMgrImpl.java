/*
 * Holds the domain's groups, in per-class categories of nested named groups, and its monitoring
 * rule sets; loads and saves them as groups.xml and rules.xml and serves them through the
 * directory as the "group" and "rule" providers. Operations arrive at GroupSpi.execute and
 * RuleSpi.execute, which change the shared data, save it and, depending on the operation, notify
 * the directory, audit and tell the module class loader which assets a rule set gains or loses.
 * For workflow-admission asset groups, queue feeds one processQueue worker that runs the admission
 * workflow per asset as the group owner and, on its result event, adds or removes the asset.
 */
package com.dallara.situate.dommgr.impl;

import com.thoughtworks.xstream.XStream;
import com.dallara.situate.Acl;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirName;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.GuardedOperation;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SitEvent;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.ThreadPool;
import com.dallara.situate.UserPrompt2;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.agent.RuleHelper;
import com.dallara.situate.agent.SitEventHelper;
import com.dallara.situate.agent.SitEventListener;
import com.dallara.situate.alert.RuleAssetEntry;
import com.dallara.situate.alert.RuleData;
import com.dallara.situate.alert.RuleSet;
import com.dallara.situate.asset.groups.AssetGroupConfig;
import com.dallara.situate.asset.groups.EndpointGroupConfig;
import com.dallara.situate.domain.AssetManager;
import com.dallara.situate.domain.AssetManagerListener;
import com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.Asset;
import com.dallara.situate.grouping.Category;
import com.dallara.situate.grouping.Group;
import com.dallara.situate.grouping.GroupData;
import com.dallara.situate.ha.CriticalFileInputStream;
import com.dallara.situate.ha.CriticalFileOutputStream;
import com.dallara.situate.ha.CriticalFiles;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;

public class GroupMgrImpl implements GroupMgrInternal, RuleHelper,
		SitEventListener {
	/**
	 * Both files live in the data directory under domMgr's install path; the constructor reads
	 * them and save and saveRules rewrite them whole.
	 */
	private static final String GROUPS_FILENAME = "groups.xml";
	private static final String RULES_FILENAME = "rules.xml";
	/**
	 * Taken from domMgr in the constructor; group creation, changes, renames, ACL changes and
	 * deletions each write a record through it.
	 */
	AuditLogger auditLogger;
	/**
	 * All rule sets in memory and the content of rules.xml; transient rule sets are stripped when
	 * the file is loaded, and addRule does not save for them.
	 */
	RuleData ruleData;
	/**
	 * Directory domain id returned when RuleSpi was federated under "rule"; RuleSpi.resolve
	 * returns it for every name.
	 */
	String ruleDomainId;
	private File groupFile;
	private File ruleFile;

	/**
	 * Adds the total rule count over all rule sets as text: two sets of 3 and 4 rules give
	 * "Monitoring Rules" = "7".
	 */
	@Override
	public void addStatistics(Map<String, String> stats) {
		int n = 0;
		for (RuleSet s : ruleData.getRules())
			n += s.getRules().size();
		stats.put("Monitoring Rules", "" + n);
	}

	/**
	 * Same total as addStatistics, but as an integer attribute named "monitoring rules".
	 */
	@Override
	public Attributes getStatistics() {
		Attributes attrs = new Attributes();
		int n = 0;
		for (RuleSet s : ruleData.getRules())
			n += s.getRules().size();
		attrs.setAttribute("monitoring rules", n);
		return attrs;
	}

	/**
	 * Hooks asset-manager changes into the admission queue: a removed asset loses its waiting
	 * entries, a modified one is queued again for every workflow-admission asset group, and an
	 * added one triggers nothing here.
	 */
	public void setupAssetMgr(AssetManager assetMgr) {
		assetMgr.addAssetListener(new AssetManagerListener() {
			public void assetAdded(String name) {
			}

			public void assetRemoved(String name) {
				dequeueByAsset(name);
			}

			public void assetModified(String name) {

				// Check if this asset is a member of any admission control
				// groups
				Category c = findOrCreate("asset");
				if (c == null)
					return;
				for (Group g : c.getMembers()) {
					// Every config in the asset category must be an AssetGroupConfig or null for
					// this cast to succeed.
					AssetGroupConfig agc = (AssetGroupConfig) g.getConfig();
					if (agc != null
							&& agc.getAdmissionType() == AssetGroupConfig.ADMISSION_TYPE_WORKFLOW) {
						queue(name, agc, g.getAcl());
					}
				}
			}
		});
	}

	/**
	 * Collects the rule sets that apply to one asset, choosing by the set's group class:
	 * "asset-all-group" sets apply to every asset, "asset-group" sets to members of the asset
	 * group with that GUID, "asset" sets when the group id is the asset name, and "workflow" or
	 * any other class by name in the set's asset list. The result keeps ruleData's order and is
	 * empty, not null, when nothing applies.
	 */
	public RuleSet[] getRules(String assetName) {
		Vector<RuleSet> v = new Vector<RuleSet>();

		if (log.isDebugEnabled()) {
			log.debug("xRules are:");
			for (RuleSet r : ruleData.getRules()) {
				log.debug("    " + r.getGroupCls() + "/" + r.getGroupId());
			}
		}
		for (RuleSet r : ruleData.getRules()) {
			log.info("Scaning: " + r.getGroupCls() + ", " + r.getGroupId());
			if (r.getGroupCls().equals("asset-all-group")) {
				v.add(r);
			} else if (r.getGroupCls().equals("workflow")) {
				for (RuleAssetEntry re : r.getAssets()) {
					if (re.getName().equals(assetName)) {
						v.add(r);
					}
				}
			} else if (r.getGroupCls().equals("asset-group")) {
				// Scans every category of class "asset", so the set is added when the group with
				// the set's id lists this asset as a member.
				for (Category c : data.getCategories()) {
					if (c.getCls().equals("asset")) {
						for (Group g : c.getMembers()) {
							if (g.getId().equals(r.getGroupId())
									&& g.getMembers().contains(assetName))
								v.add(r);
						}
					}
				}
			} else if (r.getGroupCls().equals("asset")
					&& r.getGroupId().equals(assetName)) {
				v.add(r);
			} else {
				for (RuleAssetEntry re : r.getAssets()) {
					if (re.getName().equals(assetName)) {
						v.add(r);
					}
				}
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("Rules are:");
			for (RuleSet r : v) {
				log.debug("    " + r.getGroupCls() + "/" + r.getGroupId());
			}
		}

		return v.toArray(new RuleSet[] {});
	}

	/**
	 * Tells the module class loader about the new set and the names in its asset list before
	 * adding it; only non-transient sets are written to rules.xml here.
	 */
	public void addRule(RuleSet rs) {
		// The cast holds only when this class was loaded by a ModuleClassLoader; otherwise it
		// throws ClassCastException.
		ModuleClassLoader mcl = (ModuleClassLoader) getClass().getClassLoader();
		ArrayList<String> a = new ArrayList<String>();
		for (RuleAssetEntry e : rs.getAssets()) {
			a.add(e.getName());
		}
		mcl.notifyRuleSetAddOrChange(rs, a.toArray(new String[] {}));
		ruleData.getRules().add(rs);
		if (!rs.isTrans())
			saveRules();
	}

	/**
	 * Resolves a slash-separated name path from the top level, e.g. "Servers/Linux"; null when the
	 * category or any step is missing.
	 */
	public Group findGroupByPath(String category, String groupPath) {
		Category c = find(category);
		if (c == null)
			return null;
		return findGroup(c, null, groupPath);
	}

	/**
	 * Looks up by GUID within one category only; null when the category or the group is missing.
	 */
	public Group findGroupById(String category, String id) {
		Category c = find(category);
		if (c == null)
			return null;
		for (Group g : c.getMembers()) {
			if (g.getId().equals(id))
				return g;
		}
		return null;
	}

	/**
	 * Matches the first path segment among groups whose parent is the given id (top-level groups
	 * when parent is null), then recurses into the match with the rest. For "A/B/C" it finds
	 * top-level A, then B under A, then C under B. A path starting with "/" gives ix 0, so the
	 * whole string is taken as one name.
	 */
	private Group findGroup(Category c, String parent, String groupPath) {
		int ix = groupPath.indexOf('/');
		String search;
		String rest = null;

		if (ix > 0) {
			search = groupPath.substring(0, ix);
			rest = groupPath.substring(ix + 1);
		} else
			search = groupPath;

		for (Group g : c.getMembers()) {
			// && binds tighter than ||, so this reads: both parents null, or both equal.
			if (parent == null && g.getParentId() == null || parent != null
					&& parent.equals(g.getParentId())) {
				if (g.getName().equals(search)) {
					if (rest != null) {
						return findGroup(c, g.getId(), rest);
					} else {
						return g;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Finds the group by path in the cls category, creating the category if absent, but applies
	 * the change through updateMembership, which looks the id up in the asset category only, so
	 * groups of other classes see no change. A path that matches nothing does nothing.
	 */
	public void addMembers(String cls, String group, String object) {
		Category c = findOrCreate(cls);
		Group g = findGroup(c, null, group);
		if (g != null) {
			ArrayList<String> adds = new ArrayList<String>();
			ArrayList<String> removes = new ArrayList<String>();
			adds.add(object);
			groupSpi.updateMembership(g.getId(), adds, removes);
		}
	}

	/**
	 * Removes every rule set whose group id equals id, whatever its class, notifying the class
	 * loader with each removed set's listed assets; rules.xml is rewritten even when nothing
	 * matched.
	 */
	public void removeRule(String id) {
		for (Iterator<RuleSet> i = ruleData.getRules().iterator(); i.hasNext();) {
			RuleSet r = i.next();
			if (r.getGroupId().equals(id)) {
				i.remove();
				ModuleClassLoader mcl = (ModuleClassLoader) getClass()
						.getClassLoader();
				ArrayList<String> a = new ArrayList<String>();
				for (RuleAssetEntry e : r.getAssets()) {
					a.add(e.getName());
				}
				mcl.notifyRuleSetRemoved(r.getGroupCls(), r.getGroupId(),
						a.toArray(new String[] {}));
			}
		}
		saveRules();
	}

	/**
	 * Directory provider for group entries. Object ids have the form cls/id, for example
	 * asset/<GUID>; getAttributes and getAcl split on "/" and need both parts.
	 */
	class GroupSpi implements DirectorySPI {
		/**
		 * A name entry carrying both cls and id resolves to that group's object; anything else
		 * resolves to an object with a null id in the group domain.
		 */
		public DirectoryObject resolve(Principal prncpl, DirectoryObject d,
				DirNameEntry dne) throws DirectoryException {
			String cls = null;
			Attribute a = dne.getAttribute("cls");
			if (a != null)
				cls = a.getString();
			String id = null;
			a = dne.getAttribute("id");
			if (a != null)
				id = a.getString();
			if (cls != null && id != null)
				return new DirectoryObject(domainId, cls + "/" + id);
			return new DirectoryObject(domainId, null);
		}

		/**
		 * Lists every group of every category, or of the one category named by the entry's cls
		 * attribute, each with a quoted name entry, its attributes and its ACL; only the cls
		 * attribute narrows the result.
		 */
		public void search(Principal prncpl, SearchHelper sh,
				DirectoryObject d, DirNameEntry dne, DirectoryEnumeration de)
				throws DirectoryException {
			String cls = null;
			Attribute a = dne.getAttribute("cls");
			if (a != null)
				cls = a.getString();

			for (Category c : data.getCategories()) {
				if (cls != null && !c.getCls().equals(cls))
					continue;

				for (Group g : c.getMembers()) {
					String id = g.getId();
					DirNameEntry name = DirNameEntry
							.createFromString("group:cls=\"" + c.getCls() + "\",id=\""
									+ id + "\"");
					DirectoryObject obj = new DirectoryObject(domainId, c.getCls()
							+ "/" + id);
					Attributes at = getAttributes(prncpl, obj);
					Acl acl = getAcl(prncpl, obj);
					de.append(name, at, acl);
				}
			}
		}

		/**
		 * Returns id, name, parentId, cls and members, where members is the member names joined
		 * with commas, e.g. "a,b,c"; NotFoundException when no group of that class has the id.
		 */
		public Attributes getAttributes(Principal prncpl, DirectoryObject d)
				throws DirectoryException {
			String x[] = ((String) d.getObjectId()).split("/");
			String cls = x[0];
			String id = x[1];

			for (Category c : data.getCategories()) {
				if (cls != null && !c.getCls().equals(cls))
					continue;

				for (Group g : c.getMembers()) {
					if (g.getId().equals(id)) {
						StringBuilder m = new StringBuilder();
						boolean first = true;
						for (String s : g.getMembers()) {
							if (!first)
								m.append(",");
							else
								first = false;
							m.append(s);
						}
						Attributes a = new Attributes();
						a.setAttribute("id", g.getId());
						a.setAttribute("name", g.getName());
						a.setAttribute("parentId", g.getParentId());
						a.setAttribute("cls", cls);
						a.setAttribute("members", m.toString());
						return a;
					}
				}
			}
			throw new NotFoundException();
		}

		/**
		 * Attributes for change notifications; unlike getAttributes they carry no member list.
		 */
		private Attributes makeAttributes(String cls, Group g) {
			Attributes a = new Attributes();
			a.setAttribute("id", g.getId());
			a.setAttribute("name", g.getName());
			a.setAttribute("parentId", g.getParentId());
			a.setAttribute("cls", cls);
			return a;
		}

		/**
		 * Adds the action ("add" or "remove") and the affected names, so listeners receive the
		 * change rather than the full membership.
		 */
		private Attributes makeAttributes(String cls, Group g, String action,
				String assets) {
			Attributes a = new Attributes();
			a.setAttribute("id", g.getId());
			a.setAttribute("name", g.getName());
			a.setAttribute("parentId", g.getParentId());
			a.setAttribute("cls", cls);
			a.setAttribute("action", action);
			a.setAttribute("assets", assets);
			return a;
		}

		/**
		 * Returns the group's stored Acl; NotFoundException when no group of that class has the
		 * id.
		 */
		public Acl getAcl(Principal prncpl, DirectoryObject d)
				throws DirectoryException {
			String x[] = ((String) d.getObjectId()).split("/");
			String cls = x[0];
			String id = x[1];

			for (Category c : data.getCategories()) {
				if (cls != null && !c.getCls().equals(cls))
					continue;

				for (Group g : c.getMembers()) {
					if (g.getId().equals(id)) {
						return g.getAcl();
					}
				}
			}
			throw new NotFoundException();
		}

		/**
		 * Dispatches on op; each branch checks its exact argument count and throws
		 * NotImplementedException on a mismatch, as it does for an unknown op. Branches that
		 * change groups save groups.xml before sending their directory notification.
		 */
		public Object execute(Principal prncpl, DirectoryObject d, String op,
				Object[] args) throws Exception {
			// Arguments: class, optional parent GUID (null or "" means top level) and optional
			// name, defaulting to "<New>". The parent is searched across all categories, not only
			// cls, and NotFoundException is raised when it is absent. Returns the new Group.
			if ("createGroup".equals(op)) {
				if (args.length != 1 && args.length != 2 && args.length != 3)
					throw new NotImplementedException();

				String cls = (String) args[0];
				String parent = null;
				if (args.length >= 2)
					parent = (String) args[1];
				String name = null;
				if (args.length >= 3)
					name = (String) args[2];

				if (parent != null && parent.equals(""))
					parent = null;

				if (parent != null) {
					Group gf = null;

					for (Category c : data.getCategories()) {
						for (Group g : c.getMembers()) {
							if (g.getId().equals(parent)) {
								gf = g;
							}
						}
					}
					if (gf == null)
						throw new NotFoundException();

					Acl.hasPermission(prncpl, gf.getAcl(), "Create", null);
				} else {
					Acl.hasPermission(prncpl, null, "Create", null);
				}

				Group group = new Group(name == null ? "<New>" : name,
						SituateFactory.getInstance().makeGUID(), parent);

				// Asset groups always get a config, starting with manual admission, so nothing is
				// queued for them here; the config's group name stays null when no name was given,
				// even though the group is called "<New>".
				if (cls.equals("asset")) {
					AssetGroupConfig gc = new AssetGroupConfig();
					gc.setGroupId(group.getId());
					gc.setDescription("");
					gc.setGroupName(name);
					gc.setAdmissionType(AssetGroupConfig.ADMISSION_TYPE_MANUAL);
					group.setConfig(gc);
				}

				PrincipalName owner = prncpl.getSituateUser();
				String grp = prncpl.getDefaultGroup();

				// Owner is the caller's user and group its default group; the entries give owner
				// and owner group Create, Delete and Update, and everyone Update.
				String acl = "s`"
						+ owner
						+ "`"
						+ grp
						+ // Owner and group
						"```"
						+ // Access info
						"A,owner@BUILTIN/u,Create,Delete,Update`"
						+ // Permit owner
						"A,groupowner@BUILTIN/g,Create,Delete,Update`"
						+ // Permit owner group
						"A,everyone@BUILTIN/g,Update";
				Acl a = new Acl(acl);

				group.setAcl(a);

				// The category is created here if this is the first group of the class.
				Category c = findOrCreate(cls);
				c.getMembers().add(group);
				save();

				// This name entry leaves cls and id unquoted, unlike the entries built by search.
				DirNameEntry dne = DirNameEntry.createFromString("group:"
						+ "cls=" + cls + "," + "id=" + group.getId());
				changeHelper.notifyDirectoryAdd(dne, makeAttributes(cls, group),
						a);

				auditLogger.log(1, null, null, group.getId(), group.getName(), null, "AssetGroup", 
						prncpl.getSituateUser().getName(), AuditLogger.KEYS_ASSETGROUP,
						new String[] {"ADDED", group.getName(), group.getParentId() }, null, "Asset group, " + group.getName() + ", was added" , null, null);

				return group;
			} else if ("createAssetGroup".equals(op)) {
				// Arguments: class, parent GUID ("" for top level; it must not be null) and an
				// AssetGroupConfig whose group name becomes the group's name. The config object
				// passed in is stored in the group and receives the new GUID. Returns 0.
				if (args.length != 3)
					throw new NotImplementedException();

				String cls = (String) args[0];
				String parent = (String) args[1];
				AssetGroupConfig config = (AssetGroupConfig) args[2];

				if (parent.equals("")) {
					parent = null;
				}

				if (parent != null) {
					Group gf = null;

					for (Category c : data.getCategories()) {
						for (Group g : c.getMembers()) {
							if (g.getId().equals(parent)) {
								gf = g;
							}
						}
					}
					if (gf == null) {
						throw new NotFoundException();
					}

					Acl.hasPermission(prncpl, gf.getAcl(), "Create", null);
				} else {
					Acl.hasPermission(prncpl, null, "Create", null);
				}

				// Create group here
				String id = SituateFactory.getInstance().makeGUID();
				Group group = new Group(config.getGroupName(), id, parent);

				group.setConfig(config);

				config.setGroupId(id);
				
				// Create ACL
				PrincipalName owner = prncpl.getSituateUser();
				String grp = prncpl.getDefaultGroup();

				String acl = "s`" + owner + "`" + grp + "```"
						+ "A,owner@BUILTIN/u,Create,Delete,Update`"
						+ "A,groupowner@BUILTIN/g,Create,Delete,Update`"
						+ "A,everyone@BUILTIN/g,Update";
				Acl a = new Acl(acl);

				group.setAcl(a);

				Category c = findOrCreate(cls);
				c.getMembers().add(group);
				save();

				DirNameEntry dne = DirNameEntry.createFromString("group:"
						+ "cls=" + cls + "," + "id=\"" + group.getId() + "\"");
				changeHelper.notifyDirectoryAdd(dne, makeAttributes(cls, group),
						a);
				auditLogger.log(1, null, null, group.getId(), group.getName(), null, "AssetGroup", 
						prncpl.getSituateUser().getName(), AuditLogger.KEYS_ASSETGROUP,
						new String[] {"ADDED", group.getName(), group.getParentId() }, null, "Asset group, " + group.getName() + ", was added" , null, null);
				
				// A new workflow-admission group starts admission for every asset in the domain
				// configuration, queued by asset id under the new group's ACL.
				if (config.getAdmissionType() == AssetGroupConfig.ADMISSION_TYPE_WORKFLOW) {
					Asset[] assets = domMgr.getDoc().getDomainConfig().getAssetArray();
					for (Asset as : assets) {
						queue(as.getId(), config, a);
					}
				}

				return 0;
			} else if ("updateAssetGroup".equals(op)) {
				// Replaces the config and name of the asset group whose GUID the config carries,
				// after an Update check on that group's ACL; its ACL and members stay.
				// NotFoundException when no asset group has the id.
				if (args.length != 1)
					throw new NotImplementedException();

				AssetGroupConfig config = (AssetGroupConfig) args[0];

				Category c = findOrCreate("asset");
				for (Group g : c.getMembers()) {
					if (g.getId().equals(config.getGroupId())) {

						Acl.hasPermission(prncpl, g.getAcl(), "Update", null);

						g.setConfig(config);
						g.setName(config.getGroupName());
						auditLogger.log(1, null, null, config.getGroupId(), config.getGroupName(), null, "AssetGroup", 
								prncpl.getSituateUser().getName(), AuditLogger.KEYS_ASSETGROUP, new String[] {"UPDATED", g.getName(), g.getParentId() }, null, 
								"Asset group, " + g.getName() + ", configuration was changed" , null, null);
						save();

						DirNameEntry dne = DirNameEntry
								.createFromString("group:cls=\"asset\",id=\""
										+ g.getId() + "\"");
						changeHelper.notifyDirectoryModify(dne,
								makeAttributes("asset", g), g.getAcl());

						// Keeping or switching to workflow admission queues every domain asset
						// again; queue replaces any entry already waiting for the same asset and
						// group.
						if (config.getAdmissionType() == AssetGroupConfig.ADMISSION_TYPE_WORKFLOW) {
							Asset[] assets = domMgr.getDoc().getDomainConfig().getAssetArray();
							for (Asset a : assets) {
								queue(a.getId(), config, g.getAcl());
							}
						}

						return 0;
					}
				}
				throw new NotFoundException();
			} else if ("createEndpointGroup".equals(op)) {
				// Same steps as createAssetGroup with an EndpointGroupConfig, but with no
				// admission queueing and an integration-group audit record.
				if (args.length != 3)
					throw new NotImplementedException();

				String cls = (String) args[0];
				String parent = (String) args[1];
				EndpointGroupConfig config = (EndpointGroupConfig) args[2];

				if (parent.equals("")) {
					parent = null;
				}

				if (parent != null) {
					Group gf = null;

					for (Category c : data.getCategories()) {
						for (Group g : c.getMembers()) {
							if (g.getId().equals(parent)) {
								gf = g;
							}
						}
					}
					if (gf == null) {
						throw new NotFoundException();
					}

					Acl.hasPermission(prncpl, gf.getAcl(), "Create", null);
				} else {
					Acl.hasPermission(prncpl, null, "Create", null);
				}

				// Create group here
				String id = SituateFactory.getInstance().makeGUID();
				Group group = new Group(config.getGroupName(), id, parent);

				group.setConfig(config);

				config.setGroupId(id);

				PrincipalName owner = prncpl.getSituateUser();
				String grp = prncpl.getDefaultGroup();

				String acl = "s`" + owner + "`" + grp + "```"
						+ "A,owner@BUILTIN/u,Create,Delete,Update`"
						+ "A,groupowner@BUILTIN/g,Create,Delete,Update`"
						+ "A,everyone@BUILTIN/g,Update";
				Acl a = new Acl(acl);

				group.setAcl(a);

				Category c = findOrCreate(cls);
				c.getMembers().add(group);
				save();

				DirNameEntry dne = DirNameEntry.createFromString("group:"
						+ "cls=" + cls + "," + "id=\"" + group.getId() + "\"");
				changeHelper.notifyDirectoryAdd(dne, makeAttributes(cls, group),
						a);
				auditLogger.log(1, null, null, group.getId(), group.getName(), null, "IntegrationGroup",
						prncpl.getSituateUser().getName(), AuditLogger.KEYS_ENDPOINTGROUP,
						new String[] {"ADDED", group.getName(), group.getParentId() }, null, "Integration group, " + group.getName() + ", was added" , null, null);
				
				return 0;
			} else if ("updateEndpointGroup".equals(op)) {
				// Looks only in the "endpoint" category and checks Update on the group's ACL
				// before taking the new config and name.
				if (args.length != 1)
					throw new NotImplementedException();

				EndpointGroupConfig config = (EndpointGroupConfig) args[0];

				Category c = findOrCreate("endpoint");
				for (Group g : c.getMembers()) {
					if (g.getId().equals(config.getGroupId())) {

						Acl.hasPermission(prncpl, g.getAcl(), "Update", null);

						g.setConfig(config);

						g.setName(config.getGroupName());
						auditLogger.log(1, null, null, config.getGroupId(), config.getGroupName(), null, "IntegrationGroup",
								prncpl.getSituateUser().getName(), AuditLogger.KEYS_ENDPOINTGROUP,
								new String[] {"UPDATED", g.getName(), g.getParentId() }, null, "Integration group, " + g.getName() + ", configuration was changed" , null, null);
						save();

						DirNameEntry dne = DirNameEntry
								.createFromString("group:cls=\"endpoint\",id=\""
										+ g.getId() + "\"");
						changeHelper.notifyDirectoryModify(dne,
								makeAttributes("endpoint", g), g.getAcl());

						save();
						return 0;
					}
				}
				throw new NotFoundException();
			} else if ("getGroupsForAsset".equals(op)) {
				// Returns the GUIDs of groups in category cls that list the asset; empty when none
				// do or the class does not exist.
				if (args.length != 2)
					throw new NotImplementedException();

				String cls = (String) args[0];
				String asset = (String) args[1];

				Vector<String> v = new Vector<String>();

				for (Category c : data.getCategories()) {
					if (c.getCls().equals(cls)) {
						for (Group g : c.getMembers()) {
							for (String s : g.getMembers()) {
								if (s.equals(asset)) {
									v.add(g.getId());
								}
							}
						}
					}
				}

				return v.toArray(new String[] {});

			} else if ("getGroups".equals(op)) {
				// Returns the member list of the first category with class cls; NotFoundException
				// only when no such category exists, while an existing empty category gives an
				// empty list.
				if (args.length != 1)
					throw new NotImplementedException();

				String cls = (String) args[0];

				for (Category c : data.getCategories()) {
					if (c.getCls().equals(cls))
						return c.getMembers();
				}
				throw new NotFoundException();

			} else if ("getGroup".equals(op)) {
				// Looks up one group by class and GUID; NotFoundException when absent.
				if (args.length != 2)
					throw new NotImplementedException();

				String cls = (String) args[0];
				String id = (String) args[1];

				for (Category c : data.getCategories()) {
					if (c.getCls().equals(cls)) {
						for (Group g : c.getMembers()) {
							if (g.getId().equals(id))
								return g;
						}
					}
				}
				throw new NotFoundException();

			} else if ("renameGroup".equals(op)) {
				// Finds the GUID in any category. The permission checked is Create on the parent's
				// ACL, or Create with no ACL for a top-level group, the same check as for creating
				// a sibling. The old name goes into the audit record.
				if (args.length != 2)
					throw new NotImplementedException();

				String id = (String) args[0];
				String name = (String) args[1];

				for (Category c : data.getCategories()) {
					for (Group g : c.getMembers()) {
						if (g.getId().equals(id)) {

							String oldName = g.getName();
							if (g.getParentId() != null) {
								Group gf = null;
								for (Category cx : data.getCategories()) {
									for (Group gx : cx.getMembers()) {
										if (gx.getId().equals(g.getParentId())) {
											gf = gx;
										}
									}
								}
								if (gf == null)
									throw new NotFoundException();

								Acl
										.hasPermission(prncpl, gf.getAcl(),
												"Create", null);
							} else {
								Acl.hasPermission(prncpl, null, "Create", null);
							}
							g.setName(name);
							save();

							DirNameEntry dne = DirNameEntry
									.createFromString("group:" + "cls="
											+ c.getCls() + "," + "id="
											+ g.getId());
							changeHelper.notifyDirectoryModify(dne,
									makeAttributes(c.getCls(), g), g.getAcl());

							auditLogger.log(1, null, null, g.getId(), g.getName(), null, "AssetGroup",
									prncpl.getSituateUser().getName(), AuditLogger.KEYS_ASSETGROUP,
									new String[] {"RENAMED", g.getName(), g.getParentId() }, oldName, "Asset group, " + oldName + ", was renamed to " + g.getName() , null, null);
							
							return null;
						}
					}
				}
				throw new NotFoundException();

			} else if ("setAcl".equals(op)) {
				// Replaces a group's ACL from its string form after hasAclPermission on the
				// current ACL; the old Acl object is passed to the audit log.
				if (args.length != 2)
					throw new NotImplementedException();

				String id = (String) args[0];
				String acl = (String) args[1];

				for (Category c : data.getCategories()) {
					for (Group g : c.getMembers()) {
						if (g.getId().equals(id)) {
							Acl.hasAclPermission(prncpl, g.getAcl());
							Acl oldAcl = g.getAcl();
							g.setAcl(new Acl(acl));
							save();

							DirNameEntry dne = DirNameEntry
									.createFromString("group:" + "cls="
											+ c.getCls() + "," + "id="
											+ g.getId());
							changeHelper.notifyDirectoryModify(dne,
									makeAttributes(c.getCls(), g), g.getAcl());

							auditLogger.log(1, null, null, g.getId(), g.getName(), null, "AssetGroup", 
									prncpl.getSituateUser().getName(), AuditLogger.KEYS_ASSETGROUP, new String[] {"ACLCHANGE",
									g.getName(), g.getParentId() }, oldAcl, "Asset group, " + g.getName() + ", ACL was changed" , null, null);
							
							return null;
						}
					}
				}
				throw new NotFoundException();
			} else if ("removeGroup".equals(op)) {
				// Checks Write on the group's ACL, drops its waiting admissions, removes it with
				// all descendants, saves, and notifies the deletion of that one group only. An id
				// found nowhere returns null without error.
				if (args.length != 1)
					throw new NotImplementedException();

				String id = (String) args[0];
				String cls = null;

				// No break: with GUID ids at most one match is expected, and cls ends as the class
				// of the last match.
				for (Category c : data.getCategories()) {
					for (Group g : c.getMembers()) {
						if (g.getId().equals(id)) {
							cls = c.getCls();
							Acl.hasPermission(prncpl, g.getAcl(), "Write", null);
						}
					}
				}

				if (cls == null)
					return null; // Already gone

				// Waiting admissions for the group are dropped first, so the worker does not start
				// workflows for a group that is gone.
				dequeueById(id);

				Group g = removeGroup(prncpl, id);
				save();

				// Any failure while building or sending the delete notification is reported as
				// NotFoundException, after the removal has already been saved.
				try {
					if (g != null) {
						DirNameEntry dne = DirNameEntry
								.createFromString("group:" + "cls=" + cls + ","
										+ "id=" + id);
						changeHelper.notifyDirectoryDelete(dne, makeAttributes(
								cls, g));
					}
					return null;
				} catch (Exception e) {
					throw new NotFoundException();
				}

			} else if ("addGroupMembers".equals(op)) {
				// Adds only names not yet present; m lists just those, e.g. members [a] plus
				// request [a,b] gives m = "b". Rule sets bound to this group's class and GUID are
				// then re-notified with the whole requested array, including names that were
				// already members.
				if (args.length != 2)
					throw new NotImplementedException();

				String id = (String) args[0];
				String[] members = (String[]) args[1];

				for (Category c : data.getCategories()) {
					for (Group g : c.getMembers()) {
						if (g.getId().equals(id)) {
							// Creates the member list on first use, since a group may have none
							// yet.
							if (g.getMembers() == null)
								g.setMembers(new ArrayList<String>());
							String m = "";
							for (int i = 0; i < members.length; i++) {
								if (!g.getMembers().contains(members[i])) {
									if (m.length() > 0)
										m += ", ";
									g.getMembers().add(members[i]);
									m += members[i];
								}
							}
							save();

							DirNameEntry dne = DirNameEntry
									.createFromString("group:" + "cls="
											+ c.getCls() + "," + "id="
											+ g.getId());
							changeHelper.notifyDirectoryModify(dne,
									makeAttributes(c.getCls(), g, "add", m), g
											.getAcl());

							auditLogger.log(1, null, null, g.getId(), g.getName(), null, "AssetGroupMember",
									prncpl.getSituateUser().getName(), AuditLogger.KEYS_ASSETGROUPMEMBER,
									new String[] {"ADD", g.getName(), m}, null, "Asset group, " + 
									g.getName() + ", members were added: " + m , null, null);

							// Assets added, run ruleset
							for (RuleSet r : ruleData.getRules()) {
								if (r.getGroupCls().equals(c.getCls())
										&& r.getGroupId().equals(g.getId())) {
									ModuleClassLoader mcl = (ModuleClassLoader) getClass()
											.getClassLoader();
									mcl.notifyRuleSetAddOrChange(r, members);
								}
							}
							return null;
						}
					}
				}
				throw new NotFoundException();

			} else if ("addGroupMember".equals(op)) {
				// Appends the single name without checking whether it is already a member, then
				// notifies and runs matching rule sets for that name.
				if (args.length != 2)
					throw new NotImplementedException();

				String id = (String) args[0];
				String member = (String) args[1];

				for (Category c : data.getCategories()) {
					for (Group g : c.getMembers()) {
						if (g.getId().equals(id)) {
							if (g.getMembers() == null)
								g.setMembers(new ArrayList<String>());
							g.getMembers().add(member);
							save();

							DirNameEntry dne = DirNameEntry
									.createFromString("group:" + "cls="
											+ c.getCls() + "," + "id="
											+ g.getId());
							changeHelper.notifyDirectoryModify(dne,
									makeAttributes(c.getCls(), g, "add", member),
									g.getAcl());

							auditLogger.log(1, null, null, g.getId(), g.getName(), null, "AssetGroupMember",
									prncpl.getSituateUser().getName(), AuditLogger.KEYS_ASSETGROUPMEMBER,
									new String[] {"ADD", g.getName(), member}, null, "Asset group, " + g.getName() + ", member was added: " + member , null, null);

							// Member now added, run rule set
							for (RuleSet r : ruleData.getRules()) {
								if (r.getGroupCls().equals(c.getCls())
										&& r.getGroupId().equals(g.getId())) {
									ModuleClassLoader mcl = (ModuleClassLoader) getClass()
											.getClassLoader();
									mcl.notifyRuleSetAddOrChange(r,
											new String[] { member });
								}
							}
							return null;
						}
					}
				}
				throw new NotFoundException();

			} else if ("removeGroupMembers".equals(op)) {
				// List.remove(Object) removes one occurrence per call; m lists every requested
				// name whether it was a member or not, and that text is audited and sent.
				if (args.length != 2)
					throw new NotImplementedException();

				String id = (String) args[0];
				String[] members = (String[]) args[1];

				for (Category c : data.getCategories()) {
					for (Group g : c.getMembers()) {
						if (g.getId().equals(id)) {

							String m = "";
							for (int i = 0; i < members.length; i++) {
								if (m.length() > 0)
									m += ", ";
								g.getMembers().remove(members[i]);
								m += members[i];
							}

							for (int i = 0; i < members.length; i++) {
								g.getMembers().remove(members[i]);
							}
							save();

							auditLogger.log(1, null, null, g.getId(), g.getName(), null, "AssetGroupMember",
									prncpl.getSituateUser().getName(), AuditLogger.KEYS_ASSETGROUPMEMBER,
									new String[] {"REMOVE", g.getName(), m }, null, 
									"Asset group, " + g.getName() + ", members were removed: " + m , null, null);
							
							DirNameEntry dne = DirNameEntry
									.createFromString("group:" + "cls="
											+ c.getCls() + "," + "id="
											+ g.getId());
							changeHelper.notifyDirectoryModify(dne,
									makeAttributes(c.getCls(), g, "remove", m),
									g.getAcl());

							ModuleClassLoader mcl = (ModuleClassLoader) getClass()
									.getClassLoader();
							// Called even when no rule set targets this group, with every
							// requested name.
							mcl.notifyRuleSetRemoved(c.getCls(), g.getId(),
									members);

							return null;
						}
					}
				}
				throw new NotFoundException();

			} else if ("removeGroupMember".equals(op)) {
				// Single-name form of removeGroupMembers; the group's member list must be
				// non-null.
				if (args.length != 2)
					throw new NotImplementedException();

				String id = (String) args[0];
				String member = (String) args[1];

				for (Category c : data.getCategories()) {
					for (Group g : c.getMembers()) {
						if (g.getId().equals(id)) {
							g.getMembers().remove(member);
							save();

							auditLogger.log(1, null, null, g.getId(), g.getName(), null, "AssetGroupMember",
									prncpl.getSituateUser().getName(), AuditLogger.KEYS_ASSETGROUPMEMBER,
									new String[] {"REMOVE", g.getName(), member}, null, 
									"Asset group, " + g.getName() + ", member was removed: " + member , null, null);
										
							DirNameEntry dne = DirNameEntry
									.createFromString("group:" + "cls="
											+ c.getCls() + "," + "id="
											+ g.getId());
							changeHelper.notifyDirectoryModify(dne,
									makeAttributes(c.getCls(), g, "remove",
											member), g.getAcl());

							ModuleClassLoader mcl = (ModuleClassLoader) getClass()
									.getClassLoader();
							mcl.notifyRuleSetRemoved(c.getCls(), g.getId(),
									new String[] { member });

							return null;
						}
					}
				}
				throw new NotFoundException();

			} else if ("removeMembersFromAll".equals(op)) {
				// Removes the names from every group of the first category with class cls, saving
				// and notifying once per group that actually changed; returns null whether or not
				// anything matched.
				if (args.length != 2)
					throw new NotImplementedException();

				String cls = (String) args[0];
				String[] members = (String[]) args[1];

				for (Category c : data.getCategories()) {
					if (c.getCls().equals(cls)) {
						for (Group g : c.getMembers()) {
							boolean ch = false;
							for (int i = 0; i < members.length; i++) {
								if (g.getMembers().contains(members[i])) {
									g.getMembers().remove(members[i]);
									ch = true;
								}
							}
							if (ch) {
								save();
								DirNameEntry dne = DirNameEntry
										.createFromString("group:" + "cls="
												+ c.getCls() + "," + "id="
												+ g.getId());
								changeHelper.notifyDirectoryModify(dne,
										makeAttributes(c.getCls(), g), g
												.getAcl());

							}
						}
						return null;
					}
				}
				// Reached only when no category has class cls.
				log.info("Asset(s) not found in any groups: "
						+ Arrays.toString(members));
				return null;

			}

			throw new NotImplementedException();
		}

		/**
		 * Applies admission results to an asset group, counting only real changes. Example:
		 * members [a,b], adds [b,c], removes [a,d] leave [b,c], with trueAdds [c] and trueRemoves
		 * [a]. groups.xml is saved once if anything changed, and rule sets bound to the group are
		 * told which assets they gain or lose.
		 */
		private void updateMembership(String groupId, ArrayList<String> adds,
				ArrayList<String> removes) {

			// Only the asset category is searched; an unknown id returns without doing anything.
			Category c = findOrCreate("asset");
			Group g = null;
			for (Group sg : c.getMembers()) {
				if (sg.getId().equals(groupId))
					g = sg;
			}
			if (g == null)
				return;

			ArrayList<String> members = g.getMembers();

			// Filter out adds or removes that would not result in actual
			// changes.

			ArrayList<String> trueAdds = new ArrayList<String>();
			for (String a : adds) {
				if (!members.contains(a)) {
					members.add(a);
					trueAdds.add(a);
				}
			}
			ArrayList<String> trueRemoves = new ArrayList<String>();
			for (String a : removes) {
				if (members.contains(a)) {
					members.remove(a);
					trueRemoves.add(a);
				}
			}
			if (trueAdds.size() > 0 || trueRemoves.size() > 0) {
				save();
			}

			if (trueAdds.size() > 0) {
				try {
					String m = "";
					for (String mb : trueAdds) {
						if (m.length() > 0)
							m += ", ";
						// Each real add is broadcast as an ASSET_ADDED_TO_GROUP event; removals
						// produce no event.
						SitEvent e = new SitEvent("", null,
								"ASSET_ADDED_TO_GROUP", mb, null, null,
								null, null);
						SitEventHelper.broadcastEvent(e);
						m += mb;
					}
					DirNameEntry dne = DirNameEntry
							.createFromString("group:cls=asset,id="
									+ g.getId());
					// A notification failure is swallowed so the rule-set notification below still
					// runs.
					changeHelper.notifyDirectoryModify(dne, makeAttributes(
							"asset", g, "add", m), g.getAcl());
				} catch (DirectoryException e) {
				}

				for (RuleSet r : ruleData.getRules()) {
					if (r.getGroupCls().equals(c.getCls())
							&& r.getGroupId().equals(g.getId())) {
						ModuleClassLoader mcl = (ModuleClassLoader) getClass()
								.getClassLoader();
						mcl.notifyRuleSetAddOrChange(r, trueAdds
								.toArray(new String[] {}));
					}
				}

			}

			if (trueRemoves.size() > 0) {
				try {
					String m = "";
					for (String mb : trueRemoves) {
						if (m.length() > 0)
							m += ", ";
						m += mb;
					}
					log.info("removes: " + m);

					DirNameEntry dne = DirNameEntry.createFromString("group:"
							+ "cls=" + c.getCls() + "," + "id=" + g.getId());
					changeHelper.notifyDirectoryModify(dne, makeAttributes(c
							.getCls(), g, "remove", m), g.getAcl());

				} catch (Exception e) {
				}

				for (RuleSet r : ruleData.getRules()) {
					if (r.getGroupCls().equals(c.getCls())
							&& r.getGroupId().equals(g.getId())) {
						ModuleClassLoader mcl = (ModuleClassLoader) getClass()
								.getClassLoader();
						mcl.notifyRuleSetRemoved(r.getGroupCls(), r.getGroupId(),
								trueRemoves.toArray(new String[] {}));
					}
				}

			}
		}
	}

	/**
	 * Directory provider for rule sets; getAttributes and getAcl return null, and execute handles
	 * getRuleSet, removeRuleSet and setRuleSet, throwing NotFoundException for any other
	 * operation.
	 */
	class RuleSpi implements DirectorySPI {


		public DirectoryObject resolve(Principal prncpl, DirectoryObject d,
				DirNameEntry dne) throws DirectoryException {
			return new DirectoryObject(ruleDomainId, null);
		}

		public void search(Principal prncpl, SearchHelper sh,
				DirectoryObject dirObject, DirNameEntry dne,
				DirectoryEnumeration de) throws DirectoryException {

			if (log.isDebugEnabled()) {
				log.debug("RuleSpi searching and return rulesets");
			}
			Attributes a = new Attributes();
			// Holds the ruleData monitor while listing; each set is appended with an empty Acl.
			synchronized (ruleData) {
				for (RuleSet r : ruleData.getRules()) {
					a.setAttribute("groupCls", r.getGroupCls());
					a.setAttribute("groupId", r.getGroupId());
					a.setAttribute("lastUpdate", r.getLastUpdate());
					a.setAttribute("ruleCount", r.getRules().size());
					a.setAttribute("level", r.getLevel());
					final List<RuleAssetEntry> assets = r.getAssets(); 
					a.setAttribute("assets", assetListToString(assets));

					// The entry id puts group id before class, e.g. "<GUID>/asset-group", the
					// reverse of GroupSpi's cls/id order.
					String guid = r.getGroupId()+"/"+r.getGroupCls(); 
					
					DirNameEntry dn = DirNameEntry.createFromString("rule:id=\""
							+ guid + "\"");
					de.append(dn, a, new Acl());
				}
			}

		}

		public Attributes getAttributes(Principal user, DirectoryObject object)
				throws DirectoryException {
			return null;
		}

		public Acl getAcl(Principal prncpl, DirectoryObject d)
				throws DirectoryException {
			return null;
		}

		public Object execute(Principal user, DirectoryObject object,
				String operation, Object[] params) throws Exception {
			if ("getRuleSet".equals(operation)) {
				// Returns the first rule set matching both class and group id, or throws
				// NotFoundException.
				if (params.length != 2) {
					throw new NotImplementedException();
				}

				String cls = (String) params[0];
				String id = (String) params[1];

				for (RuleSet r : ruleData.getRules()) {
					if (r.getGroupCls().equals(cls)
							&& r.getGroupId().equals(id)) {
						return r;
					}
				}

				throw new NotFoundException();
			} else if ("removeRuleSet".equals(operation)) {
				// Removes every set matching class and id; returns null without saving when none
				// matched. Otherwise rules.xml is saved and the affected asset names are reported
				// to the class loader.
				if (params.length != 2) {
					throw new NotImplementedException();
				}

				String cls = (String) params[0];
				String id = (String) params[1];

				RuleSet rs = null;
				Iterator<RuleSet> i = ruleData.getRules().iterator();
				while (i.hasNext()) {
					RuleSet r = i.next();
					if (r.getGroupCls().equals(cls)
							&& r.getGroupId().equals(id)) {
						rs = r;
						i.remove();
					}
				}
				if (rs == null) {
					return null;
				}

				saveRules();
				ArrayList<String> al = new ArrayList<String>();
				// Affected assets by class: "workflow" uses the set's own asset list,
				// "asset-group" the current members of the asset group with this id,
				// "asset-all-group" the names of all configured assets, "asset" the id itself; any
				// other class gives an empty array.
				if (cls.equals("workflow")) {
					for (RuleAssetEntry a : rs.getAssets()) {
						al.add(a.getName());
					}
				} else if (cls.equals("asset-group")) {
					for (Category c : data.getCategories()) {
						if (c.getCls().equals("asset")) {
							for (Group g : c.getMembers()) {
								if (g.getId().equals(id))
									al = g.getMembers();
							}
						}
					}
				} else if (cls.equals("asset-all-group")) {
					Asset[] a = domMgr.getDoc().getDomainConfig()
							.getAssetArray();
					ArrayList<String> assetsList = new ArrayList<String>(a.length);
					for (int j = 0; j < a.length; j++)
						al.add(a[j].getName());
				} else if (cls.equals("asset")) {
					al.add(rs.getGroupId());
				}

				// al can become null only by taking an asset group's member list.
				if (al != null) {
					ModuleClassLoader m = (ModuleClassLoader) getClass()
					.getClassLoader();
					m.notifyRuleSetRemoved(cls, id,
							al.toArray(new String[] {}));
				}
				return null;

			} else if ("setRuleSet".equals(operation)) {
				// Replaces every set with the given class and id by rs, or adds it when none
				// existed, saves, audits unless the class is "workflow", and notifies the
				// directory with add for a new set or modify for a replacement. The entry is named
				// from rs's own group id and class, not from the parameters. The covered assets
				// are then reported through notifyRuleSetAddOrChange.
				boolean isNewRuleSet = true;
				if (params.length != 3) {
					throw new NotImplementedException();
				}

				String cls = (String) params[0];
				String id = (String) params[1];
				RuleSet rs = (RuleSet) params[2];

				Iterator<RuleSet> i = ruleData.getRules().iterator();
				while (i.hasNext()) {
					RuleSet r = i.next();
					if (r.getGroupCls().equals(cls)
							&& r.getGroupId().equals(id)) {
						i.remove();
						isNewRuleSet=false;
					}
				}

				ruleData.getRules().add(rs);
				saveRules();

				String assetList = assetListToString(rs.getAssets());
				
				String guid = rs.getGroupId() + "/" + rs.getGroupCls();
				if (!cls.equals("workflow")) {
					auditLogger.log(1, null, null, rs.getGroupId(), guid, null, "RuleSet",
							user.getSituateUser().getName(), AuditLogger.KEYS_RULESET, new String[] { "ADD",  
							rs.getGroupId(), rs.getGroupCls() }, null, "Ruleset applied for group: " + rs.getGroupId(), null, null);
				}

				//if this is not a new rule set update the last update date
				if(!isNewRuleSet){
					// Only a replacement gets a fresh lastUpdate, in milliseconds since the epoch;
					// a new set keeps the value it came with.
					Calendar c = Calendar.getInstance();
					rs.setLastUpdate(c.getTimeInMillis());
				}

				Attributes attrs = new Attributes();
				attrs.setAttribute("groupId", rs.getGroupId());
				attrs.setAttribute("groupCls", rs.getGroupCls());
				attrs.setAttribute("lastUpdate", rs.getLastUpdate());
				attrs.setAttribute("assets", assetList);
				
				DirNameEntry dne = DirNameEntry.createFromString("rule:id="
						+ guid);

				if (isNewRuleSet) {
					changeHelper.notifyDirectoryAdd(dne, attrs, null);
				} else {
					changeHelper.notifyDirectoryModify(dne, attrs, null);
				}

				// Same class-to-assets rule as removeRuleSet, reported as an add or change.
				ArrayList<String> al = new ArrayList<String>();
				if (cls.equals("workflow")) {
					for (RuleAssetEntry a : rs.getAssets()) {
						al.add(a.getName());
					}
				} else if (cls.equals("asset-group")) {
					for (Category c : data.getCategories()) {
						if (c.getCls().equals("asset")) {

							log.info("matched asset");
							for (Group g : c.getMembers()) {
								if (g.getId().equals(id)) {
									log.info("matched id");
									al = g.getMembers();
								}
							}
						}
					}
				} else if (cls.equals("asset-all-group")) {
					Asset[] a = domMgr.getDoc().getDomainConfig()
							.getAssetArray();
					ArrayList<String> assetsList = new ArrayList<String>(a.length);
					for (int j = 0; j < a.length; j++)
						al.add(a[j].getName());
				} else if (cls.equals("asset")) {
					al.add(rs.getGroupId());
				}

				if (al != null) {
					ModuleClassLoader m = (ModuleClassLoader) getClass()
							.getClassLoader();
					m.notifyRuleSetAddOrChange(rs, al.toArray(new String[] {}));
				}
				return null;
			}

			throw new NotFoundException();
		}

	}

	/**
	 * Converts a list of assets that are part of a ruleset to a comma separated
	 * string.
	 */
	private String assetListToString(final List<RuleAssetEntry> assets) {

		// Example: entries a, b, c give "a,b,c"; an empty list gives an empty string.
		StringBuilder assetList = new StringBuilder();
		for (RuleAssetEntry asset : assets) {
			if (assetList.length() == 0) {
				assetList.append(asset.getName());
			} else {
				assetList.append(",").append(asset.getName());
			}
		}
		return assetList.toString();
	}

	/**
	 * Registers for events, federates both providers and takes the change helper and audit logger
	 * before reading either file, then registers this object as the class loader's rule helper.
	 */
	public GroupMgrImpl(DomMgrImpl domMgr) {
		this.domMgr = domMgr;
		SitEventHelper.addSitEventListener(this);
		groupSpi = new GroupSpi();
		ruleSpi = new RuleSpi();
		domainId = SituateFactory.getInstance().getInitialDirectory().federate(
				groupSpi, "group", true);
		ruleDomainId = SituateFactory.getInstance().getInitialDirectory()
				.federate(ruleSpi, "rule", true);
		// This helper belongs to the group domain; setRuleSet in RuleSpi also sends its
		// notifications through it.
		changeHelper = SituateFactory.getInstance().getInitialDirectory()
				.getChangeHelper(domainId);
		auditLogger = domMgr.getAuditLogger();

		// xstream is created first inside the try, so save and saveRules can use it even when
		// groups.xml is missing.
		try {
			xstream = new XStream();
			String s = domMgr.getInstallPath() + File.separator + "data"
					+ File.separator + GROUPS_FILENAME;
			CriticalFileInputStream fis = new CriticalFileInputStream(s);
			data = null;
			// Retries the parse while CriticalFileInputStream allows it; if every attempt fails,
			// data stays null and an empty GroupData replaces it below.
			while (data == null && fis.canRetry()) {
				try {
					data = (GroupData) xstream.fromXML(fis);
				} catch (Exception ex) {
					log.error("Unable to read domain config (dommgr.xml), will retry",ex);
				}
			}
			fis.close();
		} catch (FileNotFoundException ex) {
			log.info("Warning: No groups file found. Probably means no groups have been created.");
		} catch (Exception ex) {
			log.info("Warning: Unable to load groups", ex);
		}

		if (data == null) {
			data = new GroupData();
		}

		// Any failure reading rules.xml, including a missing file, is ignored and leaves an empty
		// RuleData.
		try {
			String s = domMgr.getInstallPath() + File.separator + "data"
					+ File.separator + RULES_FILENAME;
			CriticalFileInputStream fis = new CriticalFileInputStream(s);
			ruleData = null;
			while (ruleData == null && fis.canRetry()) {
				try {
					ruleData = (RuleData) xstream.fromXML(fis);
					// Transient rule sets are dropped right after a successful parse.
					ruleData.removeTransientRules();
				} catch (Exception ex) {
					
					log.error("Unable to read domain config (dommgr.xml), will retry",ex);
				}
			}
			fis.close();
		} catch (Exception ex) {
		}

		if (ruleData == null) {
			ruleData = new RuleData();
		}

		ModuleClassLoader m = (ModuleClassLoader) getClass().getClassLoader();
		m.registerRuleHelper(this);
	}

	/**
	 * Returns the category of that class, adding an empty one to data when absent; the addition
	 * reaches groups.xml only with the next save.
	 */
	private Category findOrCreate(String cls) {
		for (Category c : data.getCategories()) {
			if (c.getCls().equals(cls)) {
				return c;
			}
		}
		Category c = new Category(cls);
		data.getCategories().add(c);
		return c;
	}

	/**
	 * Lookup without side effects; null when absent.
	 */
	private Category find(String cls) {
		for (Category c : data.getCategories()) {
			if (c.getCls().equals(cls)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Filters getMembers by a regular expression that must match a whole name; a pattern written
	 * as /expr/i is matched case-insensitively. Any error is logged and yields an empty array, and
	 * an unknown class or group also gives an empty array.
	 */
	public String[] findMembers(String cls, String groupName, String re) {

		log.info("find members: " + re);

		int i = 0;
		if (re.startsWith("/") && re.endsWith("/i")) {
			re = re.substring(1, re.length() - 2);
			i = Pattern.CASE_INSENSITIVE;
			log.info("Case insensitive: " + re);
		}
		try {
			Pattern r = Pattern.compile(re, i);
			String[] m = getMembers(cls, groupName);
			ArrayList<String> a = new ArrayList<String>();
			for (int j = 0; m != null && j < m.length; j++) {
				log.info("testing member: " + m[j]);
				Matcher mx = r.matcher(m[j]);
				if (mx.matches()) {
					a.add(m[j]);
				}
			}
			return a.toArray(new String[] {});
		} catch (Throwable t) {
			log.error("findMembers failed", t);
			return new String[] {};
		}
	}

	/**
	 * Class "asset" with group "all" in any case returns every configured asset's name. Otherwise
	 * walks the slash path from the top level, each token naming a child of the previous match,
	 * and returns that group's members; null when the class or final group is not found.
	 * StringTokenizer skips empty tokens, so "A//B" and "/A/B" read as "A/B".
	 */
	public String[] getMembers(String cls, String groupName) {
		if (log.isDebugEnabled()) {
			log.debug("Getting group members for class: " + cls + " and group: "
					+ groupName);
		}

		if ("asset".equals(cls) && groupName.equalsIgnoreCase("all")) {
			Asset[] assets = domMgr.getDoc().getDomainConfig().getAssetArray();
			ArrayList<String> a = new ArrayList<String>();
			for (Asset as : assets) {
				a.add(as.getName());
			}
			return a.toArray(new String[] {});
		}

		// No break, so if several categories share the class the last one is used.
		ArrayList<Group> groups = null;
		for (Category c : data.getCategories()) {
			if (c.getCls().equals(cls))
				groups = c.getMembers();
		}

		if (groups == null)
			return null;

		String parent = null;
		Group lastG = null;
		StringTokenizer t = new StringTokenizer(groupName, "/");
		while (t.hasMoreTokens()) {
			String n = t.nextToken();
			lastG = null;
			for (int i = 0; lastG == null && i < groups.size(); i++) {
				Group g = groups.get(i);
				if (g.getParentId() == null && parent == null
						&& g.getName().equals(n)) {
					lastG = g;
					parent = g.getId();
				} else if (g.getParentId() != null
						&& g.getParentId().equals(parent)
						&& g.getName().equals(n)) {
					lastG = g;
					parent = g.getId();
				}
			}
		}
		if (lastG == null)
			return null;

		return lastG.getMembers().toArray(new String[] {});
	}

	/**
	 * Serialises all groups to groups.xml under the data monitor; errors are logged, not thrown,
	 * so callers carry on with only the in-memory change.
	 */
	private void save() {
		synchronized (data) {
			String s = domMgr.getInstallPath() + File.separator + "data"
					+ File.separator + GROUPS_FILENAME;
			try {
				CriticalFileOutputStream fos = new CriticalFileOutputStream(s,
						3);
				xstream.toXML(data, fos);
				fos.close();
			} catch (Exception ex) {
				log.error("Unable to save calendar configuration [calendars.xml]", ex);
			}
		}
	}

	/**
	 * Writes ruleData to rules.xml, locking the same data monitor as save so the two writers never
	 * run at once; failures are only logged.
	 */
	private void saveRules() {
		synchronized (data) {
			FileWriter w = null;
			String s = domMgr.getInstallPath() + File.separator + "data"
					+ File.separator + RULES_FILENAME;
			try {
				CriticalFileOutputStream fos = new CriticalFileOutputStream(s,
						3);
				xstream.toXML(ruleData, fos);
				fos.close();
			} catch (Exception ex) {
				log.error("Unable to save calendar configuration [calendars.xml]", ex);
			}
		}
	}

	/**
	 * Removes the group with this id from whatever category holds it and audits its deletion, then
	 * recursively removes every group whose parent is id, in any category, with their descendants.
	 * Only the top group is returned; descendants are removed and audited but get no directory
	 * notification.
	 */
	private Group removeGroup(Principal p, String id) {
		Group rg = null;
		Vector<String> v = new Vector<String>();

		for (Category c : data.getCategories()) {
			Iterator<Group> gi = c.getMembers().iterator();
			while (gi.hasNext()) {
				Group g = gi.next();
				if (g.getId().equals(id)) {
					gi.remove();

					auditLogger.log(1, null, null, g.getId(), g.getName(), null, "AssetGroup", 
							p.getSituateUser().getName(), AuditLogger.KEYS_ASSETGROUP,
							new String[] {"DELETE", g.getName(), g.getParentId() }, null, "Asset group, " + g.getName() + ", was deleted" , null, null);

					rg = g;
				}
				// Child ids are gathered during the scan and removed afterwards, so the recursion
				// never changes a list this iterator is walking.
				if (g.getParentId() != null && g.getParentId().equals(id)) {
					v.add(g.getId());
				}
			}
		}

		Iterator<String> i = v.iterator();
		while (i.hasNext()) {
			removeGroup(p, i.next());
		}

		return rg;
	}

	/**
	 * One waiting or running admission of an asset into the group of config, run as the owner of
	 * acl.
	 */
	class QueueEntry {
		public Acl acl;
		public String asset;
		public AssetGroupConfig config;

		public QueueEntry(String asset, AssetGroupConfig config, Acl a) {
			this.asset = asset;
			this.config = config;
			this.acl = a;
		}

		/**
		 * Workflow instance id while the workflow runs; handleEvent sets it back to null on
		 * WORKFLOWINSTANCE, with succeeded or failed set for a SUCCEEDED or FAILED status. A
		 * finished entry with neither flag is dropped without a membership change.
		 */
		public String wid = null;
		public boolean succeeded = false;
		public boolean failed = false;
	}

	/**
	 * Entries waiting for a workflow to be started; guarded by this object's monitor.
	 */
	private LinkedList<QueueEntry> queue = new LinkedList<QueueEntry>();

	/**
	 * Keeps at most one waiting entry per asset and group: an older one is dropped and the new one
	 * appended at the end, then a worker is started if none runs. Entries already in outstanding
	 * are not touched.
	 */
	private synchronized void queue(String asset, AssetGroupConfig config, Acl a) {

		// Remove/replace same asset IDs. If we need to run for the asset/group
		// again after the queue is processed, a new event will occur.

		for (Iterator<QueueEntry> i = queue.iterator(); i.hasNext();) {
			QueueEntry e = i.next();
			if (e.asset.equals(asset)
					&& e.config.getGroupId().equals(config.getGroupId()))
				i.remove();
		}

		QueueEntry e = new QueueEntry(asset, config, a);
		queue.add(e);

		bumpQueue();
	}

	/**
	 * Drops waiting entries of a group; workflows already running keep their outstanding entries.
	 */
	private synchronized void dequeueById(String id) {
		for (Iterator<QueueEntry> i = queue.iterator(); i.hasNext();) {
			QueueEntry e = i.next();
			if (e.config.getGroupId().equals(id))
				i.remove();
		}
	}

	/**
	 * Drops waiting entries of an asset, whatever the group; outstanding entries are not touched.
	 */
	private synchronized void dequeueByAsset(String asset) {
		for (Iterator<QueueEntry> i = queue.iterator(); i.hasNext();) {
			QueueEntry e = i.next();
			if (e.asset.equals(asset))
				i.remove();
		}
	}

	/**
	 * One-entry cache for getUserFromAcl: the name and principal of the last owner logged in.
	 */
	private Principal lastPrincipal = null;
	private String lastName = "";

	/**
	 * Uses the first owner in the ACL; null when there is none. The same owner name as last time
	 * reuses the cached principal instead of logging in again.
	 */
	public Principal getUserFromAcl(Acl acl) {
		ModuleClassLoader m = (ModuleClassLoader) getClass().getClassLoader();

		PrincipalName[] pn = acl.getOwners();
		if (pn == null || pn.length == 0) {
			return null;
		}
		String name = pn[0].getName();

		if (name.equals(lastName))
			return lastPrincipal;

		lastName = name;
		lastPrincipal = m.loginServiceUser(pn[0].getName());
		return lastPrincipal;
	}

	/**
	 * Entries whose workflow was started, at most 8; each leaves once finished and collected.
	 */
	private LinkedList<QueueEntry> outstanding = new LinkedList<QueueEntry>();

	/**
	 * Worker loop started by bumpQueue. Each round fills outstanding up to 8 by starting workflows
	 * for waiting entries, sleeps 5 seconds, then collects finished entries of one group and
	 * applies them through updateMembership. It loops until both lists are empty, so 20 waiting
	 * entries need at least three rounds of starts.
	 */
	public void processQueue() {
		int qs = 0;
		int os = 0;

		// Sizes are read under the monitor for the first loop test.
		synchronized (this) {
			qs = queue.size();
			os = outstanding.size();
		}

		while (qs > 0 || os > 0) {
			// If there is space in the outstanding queue, process entries from
			// queue until queue is empty
			// or outstanding queue is full

			synchronized (this) {
				// The monitor is held while workflows start, each waiting up to 10 seconds, so
				// queue, dequeue and WORKFLOWINSTANCE handling wait meanwhile; a completion event
				// therefore cannot be handled before its wid is stored and the entry is in
				// outstanding.
				while (queue.size() > 0 && outstanding.size() < 8) {
					QueueEntry e = queue.removeFirst();
					UserPrompt2 up = new UserPrompt2();
					up.setStringPrompt("asset", e.asset);

					// Workflow arguments: the config's workflow id, its trigger name, and a prompt
					// carrying the asset.
					final Object[] args = new Object[] { e.config.getWorkflowId(),
							e.config.getTriggerName(), up };

					// Run the workflow as the group owner
					Principal p = getUserFromAcl(e.acl);

					// Without an owner principal the entry is dropped, not requeued.
					if (p == null) {
						log
								.error("Unable to run workflow for group "
										+ e.config.getGroupName()
										+ ", cannot logon as group owner");
						continue;
					}

					try {
						GuardedOperation g = new GuardedOperation(
								SituateFactory.getInstance()
										.getInitialDirectory(), p) {
							public Object run() throws Throwable {
								DirName d = DirName.createFromString("/workflow:");
								Object o = SituateFactory.getInstance()
										.getInitialDirectory().executeWait(
												d,
												"executeActionWorkflow",
												args, 10 * 1000);
								return o;
							}
						};

						// An entry whose start throws is logged and dropped.
						e.wid = (String) g.execute();
						outstanding.add(e);
					} catch (Throwable ex) {
						log.error("Unable to run workflow for group "
								+ e.config.getGroupName()
								+ ". Unexpected error running workflow.", ex);
					}
				}
			}

			try {
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
			}

			synchronized (this) {
				// Collect finished workflows of one group
				String refGroupId = null;

				// Only one group per round: the first finished entry fixes refGroupId, and
				// finished entries of other groups wait. Example: finished entries for G1, G2, G1
				// apply both G1 results now and the G2 result in the next round.
				ArrayList<String> sg = new ArrayList<String>();
				ArrayList<String> rg = new ArrayList<String>();

				if (outstanding.size() > 0) {
					for (Iterator<QueueEntry> i = outstanding.iterator(); i
							.hasNext();) {
						QueueEntry e = i.next();
						if (e.wid == null) {
							if (refGroupId == null) {
								refGroupId = e.config.getGroupId();
								if (e.succeeded) {
									sg.add(e.asset);
								} else if (e.failed) {
									rg.add(e.asset);
								}
								i.remove();
							} else if (e.config.getGroupId().equals(refGroupId)) {
								if (e.succeeded) {
									sg.add(e.asset);
								} else if (e.failed) {
									rg.add(e.asset);
								}
								i.remove();
							}
						}
					}
				}

				// Set admission status of some assets...
				if (refGroupId != null && (sg.size() > 0 || rg.size() > 0)) {
					// Succeeded assets join the group and failed ones leave it; updateMembership
					// ignores those already in the wanted state.
					groupSpi.updateMembership(refGroupId, sg, rg);
				}

				// Refreshed under the monitor, so entries queued during this round keep the loop
				// going.
				qs = queue.size();
				os = outstanding.size();
			}
		}

		// queue calls made after the last size check saw running still true and started nothing,
		// so the worker restarts itself when entries are waiting.
		synchronized (this) {
			running = false;
			if (queue.size() > 0)
				bumpQueue();
		}
	}

	/**
	 * True from bumpQueue until processQueue finishes; written only under this object's monitor.
	 */
	boolean running = false;

	/**
	 * Ensures at most one processQueue worker is queued or running at a time.
	 */
	synchronized void bumpQueue() {
		if (!running) {
			running = true;
			ThreadPool.queueWork(new Runnable() {
				public void run() {
					processQueue();
				}
			});
		}
	}

	/**
	 * Reacts to five event classes; any other class is ignored.
	 */
	public void handleEvent(SitEvent se) {
		if (se.getCls().equals("agent-ready")) {
			log.info("Agent startup is complete, checkpointing critical files.");
			// CriticalFiles.agentReady runs with this module's class loader as context loader, and
			// the previous loader is restored in finally even on failure.
			ClassLoader previousLoader = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
			try {
				CriticalFiles.agentReady();
			} finally {
				Thread.currentThread().setContextClassLoader(previousLoader);
			}
			return;
		}

		// A restarted asset loses its waiting entries and is queued again for every asset group
		// whose config is an AssetGroupConfig with workflow admission.
		if (se.getCls().equals("RESTART")) {
			dequeueByAsset(se.getAssetId());

			// Check if this asset is a member of any admission control groups
			Category c = findOrCreate("asset");
			if (c == null)
				return;
			for (Group g : c.getMembers()) {
				if (g.getConfig() != null
						&& g.getConfig() instanceof AssetGroupConfig) {
					AssetGroupConfig agc = (AssetGroupConfig) g.getConfig();
					if (agc != null
							&& agc.getAdmissionType() == AssetGroupConfig.ADMISSION_TYPE_WORKFLOW) {
						queue(se.getAssetId(), agc, g.getAcl());
					}
				}
			}
			return;
		}

		if (se.getCls().equals("WORKFLOWINSTANCE")) {
			// For this event class the status travels in the asset name field and the workflow
			// instance id in the guid.
			String status = se.getAssetName();
			synchronized (this) {
				for (Iterator<QueueEntry> i = outstanding.iterator(); i
				.hasNext();) {
					QueueEntry e = i.next();
					if (e.wid != null && e.wid.equals(se.getGuid())) { // Clear wid
						e.wid = null;
						if (status.equals("SUCCEEDED")) {
							e.succeeded = true;
						} else if (status.equals("FAILED")) {
							e.failed = true;
						}
					}
				}
			}
			
			return;
		}

		// An approved workflow, named by the event's workflow name, queues every configured asset
		// for each workflow-admission asset group using that workflow id.
		if (se.getCls().equals("WORKFLOWAPPROVED")) {
			String id = se.getWorkflowName();

			// Check if this workflow is used by any admission control groups
			Category c = findOrCreate("asset");
			if (c == null)
				return;
			for (Group g : c.getMembers()) {
				AssetGroupConfig agc = (AssetGroupConfig) g.getConfig();
				if (agc != null
						&& agc.getAdmissionType() == AssetGroupConfig.ADMISSION_TYPE_WORKFLOW
						&& agc.getWorkflowId().equals(id)) {
					Asset[] assets = domMgr.getDoc().getDomainConfig().getAssetArray();
					for (Asset as : assets) {
						queue(as.getId(), agc, g.getAcl());
					}
				}
			}
			return;
		}

		// Same as WORKFLOWAPPROVED, but the group's trigger name must also match the event's.
		if (se.getCls().equals("WORKFLOWTRIGGERENABLED")) {
			String id = se.getWorkflowName();

			// Check if this workflow is used by any admission control groups, if
			// it is, then start processing all assets
			Category c = findOrCreate("asset");
			if (c == null)
				return;
			for (Group g : c.getMembers()) {
				AssetGroupConfig agc = (AssetGroupConfig) g.getConfig();
				if (agc != null
						&& agc.getAdmissionType() == AssetGroupConfig.ADMISSION_TYPE_WORKFLOW
						&& agc.getWorkflowId().equals(id)
						&& agc.getTriggerName().equals(se.getTriggerName())) {
					Asset[] assets = domMgr.getDoc().getDomainConfig().getAssetArray();
					for (Asset as : assets) {
						queue(as.getId(), agc, g.getAcl());
					}
				}
			}
			return;
		}

	}

	private static final Log log = LogFactory.getLog(GroupMgrImpl.class);
	private GroupSpi groupSpi;
	private RuleSpi ruleSpi;
	/**
	 * Source of the install path, the audit logger and the domain configuration whose asset list
	 * feeds admission queueing.
	 */
	private DomMgrImpl domMgr;
	private XStream xstream;
	private DirectoryChangeHelper changeHelper;
	/**
	 * Directory domain id of the "group" federation; GroupSpi creates its objects in it.
	 */
	private String domainId;
	/**
	 * Replaced in the constructor by the loaded groups.xml or an empty GroupData; all group reads
	 * and changes go through it, and save locks on it.
	 */
	private GroupData data = new GroupData();




}
