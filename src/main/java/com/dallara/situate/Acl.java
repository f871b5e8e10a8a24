package com.dallara.situate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Access control list of a directory object, carried in its encoded string form.
 *
 * The encoding has fields separated by backticks: the version <code>s</code>, the owners, the
 * group owners, the flags, an empty field, then one field per rule:
 * <pre>
 * s`user@sit-dom/u`Administrators@sit-dom/g```A,owner@BUILTIN/u,Read,Write,Execute`A,everyone@BUILTIN/g,Read
 * </pre>
 * Owners and group owners are comma separated principal names (<code>name@service/u</code> or
 * <code>/g</code>). Flags are comma separated; <code>SUID</code> may name the user to run as,
 * <code>SUID:name@service/u</code>, and otherwise means the first owner. A rule is
 * <code>A,&lt;principal&gt;,&lt;op&gt;,...</code> to accept or <code>D,...</code> to deny. The built-in
 * principals are <code>owner@BUILTIN</code> (any owner), <code>groupowner@BUILTIN</code> (members
 * of any group owner) and <code>everyone@BUILTIN</code>; their /u or /g may be left out.
 *
 * Rules are read in order: the first rule that matches the principal and lists the operation
 * decides. Members of Administrators pass every check.
 */
public class Acl implements Serializable, Cloneable {

	static final long serialVersionUID = 6130931848398371290L;

	private static final String ADMINISTRATORS = "Administrators";
	private static final String BUILTIN = "BUILTIN";

	/**
	 * The encoded form. It may be read and written directly; the parts are parsed again whenever
	 * it has changed.
	 */
	public String encodedAcl;

	private transient String parsedFrom = null;
	private transient boolean valid;
	private transient ArrayList<PrincipalName> owners;
	private transient ArrayList<PrincipalName> groupOwners;
	private transient ArrayList<String> flags;
	private transient PrincipalName suidUser;
	private transient ArrayList<AccessEntry> access;

	/**
	 * An empty list: no owners and no rules.
	 */
	public Acl() {
		encodedAcl = "";
	}

	public Acl(String encoded) {
		encodedAcl = encoded;
	}

	/**
	 * One rule: a principal, accept or deny, and the operations it covers.
	 */
	public static class AccessEntry implements Serializable, Cloneable {

		static final long serialVersionUID = 2299542536150367425L;

		private PrincipalName name;
		private boolean accept;
		private ArrayList<String> ops;

		public AccessEntry(PrincipalName name, boolean accept, ArrayList<String> ops) {
			this.name = name;
			this.accept = accept;
			this.ops = new ArrayList<String>(ops);
		}

		public PrincipalName getName() {
			return name;
		}

		public boolean getAcceptFlag() {
			return accept;
		}

		public boolean operationExists(String op) {
			return ops.contains(op);
		}

		public int getOperationSize() {
			return ops.size();
		}

		public String getOperation(int i) {
			return ops.get(i);
		}

		/**
		 * An operation already present is not added twice.
		 */
		public void addOperation(String op) {
			if (!ops.contains(op)) {
				ops.add(op);
			}
		}

		public void removeOperation(String op) {
			ops.remove(op);
		}

		@Override
		public AccessEntry clone() {
			return new AccessEntry((PrincipalName) name.clone(), accept, ops);
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof AccessEntry)) {
				return false;
			}
			AccessEntry o = (AccessEntry) obj;
			return accept == o.accept && name.equals(o.name) && ops.equals(o.ops);
		}

		@Override
		public int hashCode() {
			return name.hashCode() * 31 + ops.hashCode() + (accept ? 1 : 0);
		}

		/**
		 * The rule's encoded form, e.g. <code>A,owner@BUILTIN/u,Read,Write</code>.
		 */
		@Override
		public String toString() {
			StringBuilder b = new StringBuilder(accept ? "A" : "D");
			b.append(',').append(name);
			for (String op : ops) {
				b.append(',').append(op);
			}
			return b.toString();
		}
	}

	/**
	 * Parses encodedAcl when it differs from the string last parsed. A string that does not have
	 * the version and the owner, group and flag fields leaves the list invalid, with no parts.
	 */
	private synchronized void parse() {
		String s = encodedAcl == null ? "" : encodedAcl;
		if (s.equals(parsedFrom)) {
			return;
		}
		parsedFrom = s;
		owners = new ArrayList<PrincipalName>();
		groupOwners = new ArrayList<PrincipalName>();
		flags = new ArrayList<String>();
		suidUser = null;
		access = new ArrayList<AccessEntry>();
		valid = s.length() == 0;
		if (valid) {
			return;
		}
		String[] f = s.split("`", -1);
		if (f.length < 4) {
			return;
		}
		for (String o : f[1].split(",")) {
			if (o.trim().length() > 0) {
				owners.add(principal(o.trim(), false));
			}
		}
		for (String g : f[2].split(",")) {
			if (g.trim().length() > 0) {
				groupOwners.add(principal(g.trim(), true));
			}
		}
		for (String x : f[3].split(",")) {
			x = x.trim();
			if (x.length() == 0) {
				continue;
			}
			int colon = x.indexOf(':');
			if (colon > 0) {
				if (x.substring(0, colon).equals("SUID")) {
					suidUser = principal(x.substring(colon + 1), false);
				}
				x = x.substring(0, colon);
			}
			flags.add(x);
		}
		// Field 4 is empty and the rules follow; a rule written in field 4 is read as well.
		for (int i = 4; i < f.length; i++) {
			String[] r = f[i].split(",");
			if (r.length < 2 || !(r[0].equals("A") || r[0].equals("D"))) {
				continue;
			}
			ArrayList<String> ops = new ArrayList<String>();
			for (int j = 2; j < r.length; j++) {
				if (r[j].trim().length() > 0) {
					ops.add(r[j].trim());
				}
			}
			access.add(new AccessEntry(principal(r[1].trim(), false), r[0].equals("A"), ops));
		}
		valid = true;
	}

	/**
	 * Reads <code>name@service/u|g</code>. Without the suffix a name counts as a group where it
	 * stands as a group owner, and the built-in groupowner and everyone are groups.
	 */
	private static PrincipalName principal(String s, boolean group) {
		PrincipalName p = new PrincipalName(s);
		if (!s.endsWith("/u") && !s.endsWith("/g")) {
			boolean g = group;
			if (BUILTIN.equals(p.getAuthService())) {
				g = "groupowner".equals(p.getName()) || "everyone".equals(p.getName());
			}
			p.setGroup(g);
		}
		return p;
	}

	public PrincipalName[] getOwners() {
		parse();
		return owners.toArray(new PrincipalName[owners.size()]);
	}

	public PrincipalName[] getGroupOwners() {
		parse();
		return groupOwners.toArray(new PrincipalName[groupOwners.size()]);
	}

	/**
	 * The flag names, without the user a SUID flag may carry.
	 */
	public String[] getFlags() {
		parse();
		return flags.toArray(new String[flags.size()]);
	}

	public boolean isSuid() {
		parse();
		return flags.contains("SUID");
	}

	/**
	 * The user a SUID list runs as: the one named in the flag, else the first owner; null when
	 * the list is not SUID.
	 */
	public PrincipalName getSuidUser() {
		parse();
		if (!flags.contains("SUID")) {
			return null;
		}
		if (suidUser != null) {
			return suidUser;
		}
		return owners.isEmpty() ? null : owners.get(0);
	}

	public int getEntrySize() {
		parse();
		return access.size();
	}

	public AccessEntry getEntry(int i) {
		parse();
		return access.get(i);
	}

	/**
	 * The rules in order.
	 */
	public List<AccessEntry> getAccess() {
		parse();
		return access;
	}

	/**
	 * May the principal do op? Members of Administrators, and members of any of the given groups,
	 * may do anything. Otherwise the first rule of the list that matches the principal and lists
	 * op decides.
	 *
	 * @param groups Situate groups whose members pass without the list, or null
	 * @return true; a denial is thrown, never returned
	 * @throws PermissionDeniedException when there is no principal, when neither a group nor the
	 *             list grants op (no list: missingACL), or when the list cannot be read (invalidACL)
	 */
	public static boolean hasPermission(Principal p, Acl acl, String op, String[] groups)
			throws PermissionDeniedException {
		if (p == null) {
			throw new PermissionDeniedException(PermissionDeniedException.noPrincipal);
		}
		if (p.containsSituateGroup(ADMINISTRATORS)) {
			return true;
		}
		if (groups != null) {
			for (String g : groups) {
				if (g != null && p.containsSituateGroup(g)) {
					return true;
				}
			}
		}
		if (acl == null) {
			throw new PermissionDeniedException(PermissionDeniedException.missingACL);
		}
		acl.parse();
		if (!acl.valid) {
			throw new PermissionDeniedException(PermissionDeniedException.invalidACL);
		}
		for (AccessEntry e : acl.access) {
			if (e.operationExists(op) && acl.matches(p, e.getName())) {
				if (e.getAcceptFlag()) {
					return true;
				}
				break;
			}
		}
		throw new PermissionDeniedException();
	}

	/**
	 * hasPermission without groups: only Administrators and the list grant op.
	 */
	public static boolean hasPermission(Principal p, Acl acl, String op) throws PermissionDeniedException {
		return hasPermission(p, acl, op, null);
	}

	/**
	 * May the principal change this list? Owners and members of Administrators may.
	 *
	 * @return true; a denial is thrown, never returned
	 * @throws PermissionDeniedException otherwise, or when there is no principal or no list
	 */
	public static boolean hasAclPermission(Principal p, Acl acl) throws PermissionDeniedException {
		if (p == null) {
			throw new PermissionDeniedException(PermissionDeniedException.noPrincipal);
		}
		if (p.containsSituateGroup(ADMINISTRATORS)) {
			return true;
		}
		if (acl == null) {
			throw new PermissionDeniedException(PermissionDeniedException.missingACL);
		}
		for (PrincipalName o : acl.getOwners()) {
			if (p.containsPrincipalName(o)) {
				return true;
			}
		}
		throw new PermissionDeniedException();
	}

	/**
	 * Does the rule's principal cover p? owner@BUILTIN covers the owners, groupowner@BUILTIN the
	 * members of the group owners, everyone@BUILTIN anyone; other names are asked of p.
	 */
	private boolean matches(Principal p, PrincipalName n) {
		if (BUILTIN.equals(n.getAuthService())) {
			if ("everyone".equals(n.getName())) {
				return true;
			}
			List<PrincipalName> l = "owner".equals(n.getName()) ? owners
					: "groupowner".equals(n.getName()) ? groupOwners : null;
			if (l != null) {
				for (PrincipalName o : l) {
					if (p.containsPrincipalName(o)) {
						return true;
					}
				}
			}
			return false;
		}
		return p.containsPrincipalName(n);
	}

	/**
	 * A Unix style list for p: p's user owns it, p's default group is its group owner, and the
	 * three octal digits of mode give the Read (4), Write (2) and Execute (1) rights of owner,
	 * group owner and everyone. 0755 gives
	 * <code>s`u@sit-d/u`g@sit-d/g```A,owner@BUILTIN/u,Read,Write,Execute`A,groupowner@BUILTIN/g,Read,Execute`A,everyone@BUILTIN/g,Read,Execute</code>.
	 */
	public static Acl makeUnixAcl(Principal p, int mode) {
		StringBuilder b = new StringBuilder("s`");
		b.append(p.getSituateUser()).append('`');
		String g = p.getDefaultGroup();
		if (g != null) {
			b.append(g);
		}
		b.append("``");
		b.append("`A,owner@BUILTIN/u").append(unixOps(mode >> 6));
		b.append("`A,groupowner@BUILTIN/g").append(unixOps(mode >> 3));
		b.append("`A,everyone@BUILTIN/g").append(unixOps(mode));
		return new Acl(b.toString());
	}

	private static String unixOps(int bits) {
		StringBuilder b = new StringBuilder();
		if ((bits & 4) != 0) {
			b.append(",Read");
		}
		if ((bits & 2) != 0) {
			b.append(",Write");
		}
		if ((bits & 1) != 0) {
			b.append(",Execute");
		}
		return b.toString();
	}

	/**
	 * The encoded form.
	 */
	@Override
	public String toString() {
		return encodedAcl;
	}

	@Override
	public Acl clone() {
		return new Acl(encodedAcl);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Acl)) {
			return false;
		}
		String o = ((Acl) obj).encodedAcl;
		return encodedAcl == null ? o == null : encodedAcl.equals(o);
	}

	@Override
	public int hashCode() {
		return encodedAcl == null ? 0 : encodedAcl.hashCode();
	}
}
