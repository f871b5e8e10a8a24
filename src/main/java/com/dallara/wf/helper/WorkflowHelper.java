package com.dallara.wf.helper;

import com.dallara.situate.Acl;
import com.dallara.situate.Directory;
import com.dallara.situate.Principal;
import com.dallara.situate.PrincipalName;

/**
 * Helpers for the console's workflow editing.
 */
public class WorkflowHelper {

	private WorkflowHelper() {
	}

	/**
	 * The ACL a new workflow gets: owned by the user and by the user's default group, both of
	 * which may read, change and run it; everyone else may read it. For user "jane" in group
	 * "Operators" of domain "demo" that is
	 * "s`jane@sit-demo/u`Operators@sit-demo/g```A,owner@BUILTIN/u,Read,Write,Execute`A,groupowner@BUILTIN/g,Read,Write,Execute`A,everyone@BUILTIN/g,Read".
	 *
	 * @param p the user; when null, the directory's login user
	 * @param dir the directory the user is signed in to
	 */
	public static Acl createDefaultAcl(Principal p, Directory dir) {
		if (p == null && dir != null) {
			p = dir.getLoginPrincipal();
		}

		PrincipalName owner = p.getSituateUser();
		if (owner.getName() == null) {
			owner = p.getLoginUser();
		}

		String group = p.getDefaultGroup();
		PrincipalName groupOwner = null;
		if (group != null && group.length() > 0) {
			if (group.indexOf('@') >= 0) {
				groupOwner = new PrincipalName(group);
				groupOwner.setGroup(true);
			} else {
				groupOwner = new PrincipalName(group, owner.getAuthService(), true);
			}
		}

		StringBuilder b = new StringBuilder("s");
		b.append('`').append(owner);
		b.append('`');
		if (groupOwner != null) {
			b.append(groupOwner);
		}
		// no flags, then the empty field before the rules
		b.append("``");
		b.append("`A,owner@BUILTIN/u,Read,Write,Execute");
		b.append("`A,groupowner@BUILTIN/g,Read,Write,Execute");
		b.append("`A,everyone@BUILTIN/g,Read");
		return new Acl(b.toString());
	}
}
