/*
 * Checks how Acl parses encoded ACL strings and how it decides permissions, using the encoded ACL
 * in ASSET_ACL and a few written inline. The principal helper answers user and group questions in
 * plain Java, so every decision comes only from Acl.hasPermission, Acl.hasAclPermission or
 * Acl.makeUnixAcl. A denial arrives as a PermissionDeniedException, not as a false return, so each
 * negative case calls fail after the call and catches the exception.
 */
package com.dallara.situate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Permission checks against the asset manager's default ACL. Principal is bound to the native
 * runtime, so the test principals answer its membership questions in Java.
 */
public class AclTest {

	/** AssetManagerImpl.DEFAULT_ACL */
	static final String ASSET_ACL = "s`Administrator@sit-xona/u`AssetManagers@sit-xona/g```"
			+ "A,groupowner@BUILTIN/g,Read,Write,Execute`A,owner@BUILTIN,Read,Write,Execute";

	/**
	 * A signed-in user with Situate groups: it is its own user and a member of its groups.
	 */
	static Principal principal(final String user, final String... groups) {
		// Groups are held as bare names such as "AssetManagers", without the
		// authentication-service suffix.
		final List<String> g = Arrays.asList(groups);
		return new Principal() {
			@Override
			public PrincipalName getSituateUser() {
				// The user name gets "@sit-xona/u" appended, so principal("ann") is
				// ann@sit-xona/u.
				return new PrincipalName(user + "@sit-xona/u");
			}

			@Override
			public boolean containsSituateGroup(String group) {
				return g.contains(group);
			}

			@Override
			public boolean containsPrincipalName(PrincipalName n) {
				// A group name counts only when its authentication service is sit-xona and its
				// bare name is among the groups, so a built-in name such as groupowner@BUILTIN/g
				// returns false here.
				if (n.isGroup()) {
					return "sit-xona".equals(n.getAuthService()) && g.contains(n.getName());
				}
				// Any user name other than the principal's own is not contained.
				return n.equals(getSituateUser());
			}
		};
	}

	@Test
	public void readsTheEncodedParts() {
		Acl acl = new Acl(ASSET_ACL);
		// The encoded form is split on backticks into owner, group owner, flags and entries. Each
		// entry is a comma list of accept or deny, a name and its operations, and the two entries
		// here start with A.
		assertEquals("Administrator@sit-xona/u", acl.getOwners()[0].toString());
		assertEquals("AssetManagers@sit-xona/g", acl.getGroupOwners()[0].toString());
		assertEquals(0, acl.getFlags().length);
		assertEquals(2, acl.getEntrySize());
		// The entry written as owner@BUILTIN, with no kind, reads back with "/u" added, yet
		// toString still reproduces the original encoded text exactly.
		assertEquals("owner@BUILTIN/u", acl.getEntry(1).getName().toString());
		assertTrue(acl.getEntry(0).getAcceptFlag());
		assertTrue(acl.getEntry(0).operationExists("Write"));
		assertEquals(ASSET_ACL, acl.toString());
	}

	@Test
	public void groupOwnerMayWrite() throws Exception {
		// ann owns nothing, but she is in AssetManagers, the ACL's group owner, and that grants
		// her Write; Administrator, the owner, is granted Execute.
		assertTrue(Acl.hasPermission(principal("ann", "AssetManagers"), new Acl(ASSET_ACL), "Write", null));
		assertTrue(Acl.hasPermission(principal("Administrator"), new Acl(ASSET_ACL), "Execute", null));
	}

	@Test
	public void otherUserIsDenied() {
		try {
			// bob is neither the owner nor in the owning group, so neither built-in entry applies
			// and Read is refused with E_PERMISSION_DENIED.
			Acl.hasPermission(principal("bob", "Operators"), new Acl(ASSET_ACL), "Read", null);
			fail("bob is neither owner nor in AssetManagers");
		} catch (PermissionDeniedException ex) {
			assertEquals(DirectoryException.E_PERMISSION_DENIED, ex.getErrorCode());
		}
	}

	@Test
	public void groupsAndAdministratorsPassWithoutAnAcl() throws Exception {
		// With a null ACL, the last argument lists groups that grant access. carl passes through
		// ProjectManagers, root passes through membership in Administrators with no list at all,
		// and bob, with neither, is denied.
		assertTrue(Acl.hasPermission(principal("carl", "ProjectManagers"), null, "Write", new String[] { "ProjectManagers" }));
		assertTrue(Acl.hasPermission(principal("root", "Administrators"), null, "Write", null));
		try {
			Acl.hasPermission(principal("bob"), null, "Write", null);
			fail("no ACL and no group");
		} catch (PermissionDeniedException ex) {
		}
	}

	@Test
	public void denyRuleComesFirst() throws Exception {
		// Entries are checked in order. ann is the owner, so the owner entry would grant Write,
		// but the deny entry for everyone comes first. Read is absent from the deny entry, so the
		// owner entry grants it.
		Acl acl = new Acl("s`ann@sit-xona/u````D,everyone@BUILTIN/g,Write`A,owner@BUILTIN/u,Read,Write");
		assertTrue(Acl.hasPermission(principal("ann"), acl, "Read", null));
		try {
			Acl.hasPermission(principal("ann"), acl, "Write", null);
			fail("the deny rule for everyone comes first");
		} catch (PermissionDeniedException ex) {
		}
	}

	@Test
	public void onlyOwnersChangeTheAcl() throws Exception {
		// Only an owner may change the ACL itself; being in the owning group, as ann is, is not
		// enough.
		assertTrue(Acl.hasAclPermission(principal("Administrator"), new Acl(ASSET_ACL)));
		try {
			Acl.hasAclPermission(principal("ann", "AssetManagers"), new Acl(ASSET_ACL));
			fail("ann is no owner");
		} catch (PermissionDeniedException ex) {
		}
	}

	@Test
	public void unixAclFromMode() throws Exception {
		// The owner and group owner in the result come from these two methods.
		Principal p = new Principal() {
			@Override
			public PrincipalName getSituateUser() {
				return new PrincipalName("ann@sit-xona/u");
			}

			@Override
			public String getDefaultGroup() {
				return "Operators@sit-xona/g";
			}
		};
		// Mode 0750 traced: the owner digit 7 gives Read, Write and Execute, the group digit 5
		// gives Read and Execute, and the other digit 0 gives an everyone entry with no
		// operations.
		Acl acl = Acl.makeUnixAcl(p, 0750);
		assertEquals("s`ann@sit-xona/u`Operators@sit-xona/g```A,owner@BUILTIN/u,Read,Write,Execute"
				+ "`A,groupowner@BUILTIN/g,Read,Execute`A,everyone@BUILTIN/g", acl.encodedAcl);
		assertFalse(acl.getEntry(2).operationExists("Read"));
		assertTrue(acl.getEntry(1).getName().isGroup());
	}
}
