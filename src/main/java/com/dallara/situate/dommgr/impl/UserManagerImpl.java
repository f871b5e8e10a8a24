/*
 * Keeps user accounts as records in the domain manager's configuration document and publishes them
 * as a federated directory branch. The constructor registers the branch, then repairs the stored
 * records: it ensures an Administrator account exists, fills in missing ACLs and default groups,
 * and adds the fallback default group if it is absent. The directory callbacks (resolve, search,
 * getAcl, getAttributes) read the user array afresh on each call, so they always reflect the
 * current document. execute dispatches on the operation name, with one set of operations for a
 * null object id and another for a named user. The operations that alter a record call
 * configChanged, send a change notification and write an audit entry, while passwords are kept by
 * the module class loader rather than in the record.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.AlreadyExistsException;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.PermissionDeniedException;
import com.dallara.situate.Principal;
import com.dallara.situate.PrincipalName;
import com.dallara.situate.ReloginException;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.agent.ModuleClassLoader;
import com.dallara.situate.dommgr.UserData;
import com.dallara.situate.dommgr.UserDataProvider;
import com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig;
import com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.SituateGroup;
import com.dallara.situate.dommgr.schema.DomainConfigDocument.DomainConfig.User;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.util.DirectoryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.logging.Log;

/**
 * Serves as the user manager, as the directory provider for the "user" branch and as a source of
 * per-user attributes, all backed by the same domain configuration document.
 */
public class UserManagerImpl implements UserManager, DirectorySPI,
        UserDataProvider {

    private static final Log log = LogFactory.getLog(UserManagerImpl.class);

    /**
     * Change helper for this branch's domain id, used to broadcast add, modify and delete events
     * so directory listeners see account changes.
     */
    DirectoryChangeHelper changeHelper;

    /**
     * Audit logger taken from the domain manager; an entry is written after each account is added,
     * deleted or modified.
     */
    AuditLogger al;

    /**
     * Id returned when this provider is federated under "user"; every DirectoryObject built here
     * carries it.
     */
    private String domainId;

    /**
     * Owner of the configuration document; every user record is read and written through it, and
     * configChanged tells it the document was edited.
     */
    private DomMgrImpl domMgr;

    public UserManagerImpl(DomMgrImpl domMgr) {
        this.domMgr = domMgr;
        this.al = domMgr.getAuditLogger();
        // Federation must come first, because the change helper is looked up by the domain id it
        // returns.
        this.domainId = SituateFactory.getInstance().getInitialDirectory()
                .federate(this, "user", true);
        this.changeHelper = SituateFactory.getInstance().getInitialDirectory()
                .getChangeHelper(domainId);

        // Snapshot of the user array taken before an Administrator may be appended, so the
        // default-group loop further down does not visit a newly added Administrator, which gets
        // its own default group anyway.
        DomainConfig.User[] u = domMgr.getDoc().getDomainConfig().getUserArray();
        boolean found = false;
        for (int i = 0; i < u.length; i++) {
            if (u[i].getName().equals("Administrator")) {
                found = true;
                String aclText = u[i].getAcl();
                // An Administrator record without an ACL gets one built from its name and this
                // domain's Administrators group, with owner, groupowner and everyone entries; it
                // is stored before it is parsed.
                if (aclText == null) {
                    aclText = "s`"
                            + u[i].getName()
                            + "`Administrators@sit-"
                            + domMgr.getDoc().getDomainConfig().getDomain()
                            + "/g```A,owner@BUILTIN/g,Read,Write,Execute`A,groupowner@BUILTIN/g,Read,Write,Execute`A,everyone@BUILTIN,Read";
                    u[i].setAcl(aclText);
                }
                Acl acl = new Acl(aclText);
                // Only patched when the ACL has no group owner, or when its single group owner is
                // named Administrators; any other group owner setup is left untouched.
                PrincipalName[] groupOwners = acl.getGroupOwners();
                if (groupOwners.length == 0
                        || (groupOwners.length == 1 && groupOwners[0].getName()
                                .equals("Administrators"))) {
                    boolean efound = false;
                    // Looks for an entry whose principal is named groupowner; when there is none,
                    // one is appended to the encoded text and the record and document are marked
                    // changed.
                    for (int j = 0; j < acl.getEntrySize(); j++) {
                        if (acl.getEntry(j).getName().getName()
                                .equals("groupowner")) {
                            efound = true;
                        }
                    }
                    if (!efound) {
                        aclText = acl.encodedAcl = acl.encodedAcl
                                + "`A,groupowner@BUILTIN/g,Read,Write,Execute";
                        u[i].setAcl(aclText);
                        domMgr.configChanged();
                    }
                }

            } else {
                // if the acl is missing on an existing user, create one
                // that is based upon a default
                if (u[i].getAcl() == null) {
                    // find the auth service
                    ModuleClassLoader loader = (ModuleClassLoader) getClass()
                            .getClassLoader();
                    // Any other user without an ACL gets one owned by name@authSvc, where authSvc
                    // comes from the module class loader; unlike the Administrator default, it has
                    // no groupowner entry. The cast assumes this class was loaded by a
                    // ModuleClassLoader.
                    String authSvc = loader.getAuthenticates();
                    String acl = "s`"
                            + u[i].getName()
                            + "@"
                            + authSvc
                            + "/u`Administrators@sit-"
                            + domMgr.getDoc().getDomainConfig().getDomain()
                            + "/g```A,owner@BUILTIN/g,Read,Write,Execute`A,everyone@BUILTIN,Read";
                    u[i].setAcl(acl);
                    domMgr.configChanged();
                }
            }
        }
        // When no record is named Administrator, one is appended with Administrators as its
        // default group and an ACL whose owner is the Administrator user of this domain.
        if (!found) {
            User newUser = domMgr.getDoc().getDomainConfig().addNewUser();
            newUser.setName("Administrator");
            newUser.setDescription("User that performs Situate administrative tasks");
            newUser.setDefaultGroup("Administrators");
            String acl = "s`Administrator@sit-"
                    + domMgr.getDoc().getDomainConfig().getDomain()
                    + "/u`Administrators@sit-"
                    + domMgr.getDoc().getDomainConfig().getDomain()
                    + "/g```A,owner@BUILTIN/g,Read,Write,Execute`A,groupowner@BUILTIN/g,Read,Write,Execute`A,everyone@BUILTIN,Read";
            newUser.setAcl(acl);
            domMgr.configChanged();
        }

        // Correct users whose default group is not set
        for (int i = 0; i < u.length; i++) {
            // Null or empty default groups are replaced with the fallback group, which the next
            // block makes sure exists.
            if (u[i].getDefaultGroup() == null
                    || u[i].getDefaultGroup().length() == 0) {
                u[i].setDefaultGroup("SituateUsers");
            }
        }

        // The flag is reused to find out whether the fallback default group is already defined; if
        // it is not, it is created so the users defaulted to it reference a real group.
        found = false;
        SituateGroup[] groups = domMgr.getDoc().getDomainConfig()
                .getSituateGroupArray();
        for (int i = 0; i < groups.length; i++) {
            if (groups[i].getName().equals("SituateUsers")) {
                found = true;
            }
        }
        if (!found) {
            SituateGroup newGroup = domMgr.getDoc().getDomainConfig()
                    .addNewSituateGroup();
            newGroup.setName("SituateUsers");
            newGroup.setDescription("All Situate Users");
            domMgr.configChanged();
        }
    }

    /**
     * Builds the object from the name attribute alone without checking that such a user exists; an
     * unknown name surfaces later as NotFoundException from getAcl or getAttributes.
     */
    public DirectoryObject resolve(Principal caller, DirectoryObject from,
            DirNameEntry dn) throws DirectoryException {
        return new DirectoryObject(domainId, dn.getStringAttribute("name"));
    }

    /**
     * The pattern, helper and starting object are not consulted in this method; every record with
     * a usable name is appended to the results.
     */
    public void search(Principal caller, SearchHelper helper,
            DirectoryObject from, DirNameEntry pattern,
            DirectoryEnumeration results) throws DirectoryException {

        DomainConfig.User[] u = domMgr.getDoc().getDomainConfig().getUserArray();

        for (int i = 0; i < u.length; i++) {
            // Null or nameless records are skipped with a warning, so one broken entry does not
            // stop the rest of the listing.
            if (u[i] == null || u[i].getName() == null
                    || u[i].getName().length() <= 0) {
                log.warn("WARN: Unable to load user, found entry in dommgr.xml that is invalid.");
                continue;
            }

            Attributes attrs = new Attributes();
            attrs.setAttribute("description", u[i].getDescription());
            attrs.setAttribute("email", u[i].getEmail());
            attrs.setAttribute("image", u[i].getImage());

            // Entries are named user:name="<name>", the same form execute uses in its change
            // notifications; for example, a user alice becomes user:name="alice".
            DirNameEntry dn = DirNameEntry.createFromString("user:name=\""
                    + u[i].getName() + "\"");

            results.append(dn, attrs, new Acl(u[i].getAcl()));
        }
    }

    /**
     * Linear scan by exact, case-sensitive name that returns the first match, or null when none
     * matches; the id is cast to String, so a non-string id throws ClassCastException.
     */
    public User getUser(Object id) {
        User[] u = domMgr.getDoc().getDomainConfig().getUserArray();
        for (int i = 0; i < u.length; i++) {
            if (u[i].getName().equals((String) id)) {
                return u[i];
            }
        }
        return null;
    }

    /**
     * Parses the stored ACL text into a new Acl on every call; the caller is not consulted, and an
     * unknown user gives NotFoundException.
     */
    public Acl getAcl(Principal caller, DirectoryObject object)
            throws DirectoryException {
        User u = getUser(object.getObjectId());
        if (u != null) {
            return new Acl(u.getAcl());
        }
        throw new NotFoundException();
    }

    /**
     * Returns the same three attributes that search publishes, so a listing and a direct lookup
     * agree; the caller is not consulted.
     */
    public Attributes getAttributes(Principal caller, DirectoryObject object)
            throws DirectoryException {
        User u = getUser(object.getObjectId());
        if (u != null) {
            Attributes attrs = new Attributes();
            attrs.setAttribute("description", u.getDescription());
            attrs.setAttribute("email", u.getEmail());
            attrs.setAttribute("image", u.getImage());
            return attrs;
        }
        throw new NotFoundException();
    }

    @Override
    public void addStatistics(Map<String, String> stats) {
        User[] users = domMgr.getDoc().getDomainConfig().getUserArray();
        // The count is stored as decimal text; three records give "3".
        stats.put("Users", "" + users.length);
    }

    @Override
    public Attributes getStatistics() {

        Attributes attrs = new Attributes();
        User[] users = domMgr.getDoc().getDomainConfig().getUserArray();
        // Same count as addStatistics, but stored as a number under a lower-case key.
        attrs.setAttribute("users", users.length);
        return attrs;
    }

    /**
     * Two-level dispatch: a null object id selects account creation or bulk password updates, and
     * a non-null id names the user being read or changed. Any combination that is not matched,
     * including unknown operations with a null id, ends in NotImplementedException.
     */
    public Object execute(Principal caller, DirectoryObject object,
            String operation, Object[] args) throws Exception {
        if (object.getObjectId() == null) {
            // With no user object to carry an ACL, creation is allowed by group membership alone:
            // the caller must be in Administrators or UserManagers.
            if ("addUser".equals(operation)) {
                // must be an administrator or user manager to create user accounts
                if (!caller.containsSituateGroup("Administrators") && !caller.containsSituateGroup("UserManagers")) {
                    throw new PermissionDeniedException();
                }

                // Positional arguments: args[0] is the new account data and args[1] holds
                // login-to-password pairs or null; wrong types throw ClassCastException.
                UserData data = (UserData) args[0];
                Properties pwds = (Properties) args[1];

                // check for pre-existing login
                User[] users = domMgr.getDoc().getDomainConfig().getUserArray();
                // A duplicate name is rejected before anything is added, so the document stays
                // unchanged on AlreadyExistsException.
                for (User u : users) {
                    if (u.getName().equals(data.getName())) {
                        throw new AlreadyExistsException();
                    }
                }

                User u = domMgr.getDoc().getDomainConfig().addNewUser();
                u.setName(data.getName());
                u.setDescription(data.getDescription());
                u.setEmail(data.getEmail());
                u.setImage(data.getImage());
                if (data.getDefaultGroup() == null
                        || data.getDefaultGroup().length() == 0) {
                    u.setDefaultGroup("SituateUsers");
                } else {
                    u.setDefaultGroup(data.getDefaultGroup());
                }

                // The new ACL names the calling user as owner and this domain's Administrators
                // group, granting owner Read, Write and Execute and everyone Read.
                PrincipalName situateUser = caller.getSituateUser();
                String acl = "s`"
                        + situateUser
                        + "`Administrators@sit-"
                        + domMgr.getDoc().getDomainConfig().getDomain()
                        + "/g```A,owner@BUILTIN/u,Read,Write,Execute`A,everyone@BUILTIN/g,Read";
                u.setAcl(acl);
                if (data.getPrincipalNames() != null) {
                    u.setPrincipalIds(data.getPrincipalNames());
                }

                // Passwords go to the module class loader keyed by login name, separately from the
                // record itself.
                if (pwds != null) {
                    setPassword(pwds);
                }

                DirNameEntry newdn = DirNameEntry
                        .createFromString("user:name=\"" + data.getName() + "\"");
                DirectoryObject ob = new DirectoryObject(domainId,
                        data.getName());

                // The record is already in the document here, so getAttributes and getAcl below
                // find it through getUser and the notification carries the stored values.
                domMgr.configChanged();

                changeHelper
                        .notifyDirectoryAdd(newdn, getAttributes(caller, ob),
                                getAcl(caller, ob));
                log.info("New service account created: " + data.getName());
                al.log(257, null, null, u.getName(), u.getName(), null, "User", caller.getSituateUser().getName(),
                        AuditLogger.KEYS_USER, new String[]{"ADDED", data.getName()}, null, "Situate user, " + data.getName() + ", was added", null, null);

                return null;
            } else if ("updatePasswords".equals(operation)) {
                // must be an administrator, user manager or security manager (role identities) to update passwords
                if (!caller.containsSituateGroup("Administrators") && !caller.containsSituateGroup("UserManagers")
                        && !caller.containsSituateGroup("SecurityManagers")) {
                    throw new PermissionDeniedException();
                }
                log.info("update passwords called");
                // Bulk password update allowed to Administrators, UserManagers or
                // SecurityManagers; only loader-held passwords change, so the document is not
                // marked changed and no notification is sent.
                Properties pwds = (Properties) args[0];
                setPassword(pwds);
                return null;
            } else if ("create".equals(operation)) {
                // must be an administrator or user manager to create user accounts
                if (!caller.containsSituateGroup("Administrators") && !caller.containsSituateGroup("UserManagers")) {
                    throw new PermissionDeniedException();
                }

                // Positional arguments are name, default group and description, with an optional
                // fourth email that defaults to an empty string; for example, {"bob", "", "Build"}
                // gives bob the fallback group and email "".
                String user = (String) args[0];
                String defGroup = (String) args[1];
                String desc = (String) args[2];
                // Unlike addUser, the duplicate check goes through getUser; no passwords or
                // principal ids are set on this path.
                if (getUser(user) != null) {
                    throw new AlreadyExistsException();
                }

                User u = domMgr.getDoc().getDomainConfig().addNewUser();
                u.setName(user);
                u.setDescription(desc);
                if (defGroup == null || defGroup.length() == 0) {
                    u.setDefaultGroup("SituateUsers");
                } else {
                    u.setDefaultGroup(defGroup);
                }

                String em = "";
                if (args.length > 3) {
                    em = (String) args[3];
                }
                u.setEmail(em);
                PrincipalName situateUser = caller.getSituateUser();

                String acl = "s`"
                        + situateUser
                        + "`Administrators@sit-"
                        + domMgr.getDoc().getDomainConfig().getDomain()
                        + "/g```A,owner@BUILTIN/u,Read,Write,Execute`A,everyone@BUILTIN/g,Read";
                u.setAcl(acl);
                DirNameEntry newdn = DirNameEntry
                        .createFromString("user:name=\"" + user + "\"");
                DirectoryObject ob = new DirectoryObject(domainId, user);

                domMgr.configChanged();

                changeHelper
                        .notifyDirectoryAdd(newdn, getAttributes(caller, ob),
                                getAcl(caller, ob));
                log.info("New service account created: " + user);
                al.log(257, null, null, user, user, null, "User", caller.getSituateUser().getName(),
                        AuditLogger.KEYS_USER, new String[]{"ADDED", user}, null, "Situate user, " + user + ", was added", null, null);

                return null;
            }
            
        } else {
            // A named object must match an existing record; otherwise NotFoundException is thrown
            // before the operation name is even examined.
            String name = (String) object.getObjectId();
            User u = getUser(object.getObjectId());
            if (name == null || u == null) {
                throw new NotFoundException();
            }
            // Reads of email and of the full record are answered without an ACL check.
            if ("getEmail".equals(operation)) {
                return u.getEmail();
            } else if ("remove".equals(operation)) {

                // check that the caller has permission to edit account
                // information
                try {
                    if (log.isDebugEnabled()) {
                        log.debug("Checking permissions to edit account");
                    }
                    // Removal needs Write in the target user's own ACL; a
                    // PermissionDeniedException is logged and rethrown unchanged.
                    Acl acl = getAcl(caller, object);
                    acl.hasPermission(caller, acl, "Write", null);
                } catch (PermissionDeniedException ex) {
                    log.error("Failed to edit user information.", ex);
                    throw ex;
                }

                // The scan works by index because removeUser takes a position; attributes are
                // captured first, since getAttributes would throw NotFoundException once the
                // record is gone.
                User[] ux = domMgr.getDoc().getDomainConfig().getUserArray();
                for (int i = 0; i < ux.length; i++) {
                    if (ux[i].getName().equals(name)) {

                        DirNameEntry newdn = DirNameEntry
                                .createFromString("user:name=\"" + name + "\"");
                        Attributes attrs = getAttributes(caller, object);

                        domMgr.getDoc().getDomainConfig().removeUser(i);
                        changeHelper.notifyDirectoryDelete(newdn, attrs);
                        
                        domMgr.configChanged();
                        log.info("Deleted service account: " + name);
                        al.log(257, null, null, name, name, null, "User", caller.getSituateUser().getName(),
                            AuditLogger.KEYS_USER, new String[]{"DELETED", name}, null, "Situate user, " + name + ", was deleted", null, null);
                    }
                }
                return null;
            } else if ("getUser".equals(operation)) {
                // Copies six fields of the record into a new UserData, including the
                // comma-separated principal ids.
                log.debug("Getting user data");

                UserData userData = new UserData();
                userData.setName(u.getName());
                userData.setDescription(u.getDescription());
                userData.setEmail(u.getEmail());
                userData.setPrincipalNames(u.getPrincipalIds());
                userData.setDefaultGroup(u.getDefaultGroup());
                userData.setImage(u.getImage());
                return userData;
            } else if ("getPassword".equals(operation)) {
                // Needs Write on this user's ACL; the password is then fetched from the module
                // class loader for the login name given in args[0].
                Acl pacl = getAcl(caller, object);
                pacl.hasPermission(caller, pacl, "Write", null);
                return getPassword((String) args[0]);
            } else if ("setImage".equals(operation)) {
                // On denial the original exception is logged and a fresh PermissionDeniedException
                // is thrown in its place.
                try {
                    Acl acl = getAcl(caller, object);
                    acl.hasPermission(caller, acl, "Write", null);
                } catch (PermissionDeniedException ex) {
                    log.error("Failed to udpate user image", ex);
                    throw new PermissionDeniedException();
                }
                // The argument may be a data URI header, a comma and base64 text, or bare base64.
                // The extension must be empty or a dot followed by png, jpg, jpeg, gif, bmp or
                // webp, compared in lower case; for "data:image/png;base64,..." the extension is
                // ".png".
                String base64ImageStr = (String) args[0];
                String imageExtension = getExtensionFromBase64String(base64ImageStr);
                if (!imageExtension.toLowerCase().matches("(\\.(png|jpe?g|gif|bmp|webp))?")) {
                    throw new IllegalArgumentException("Unsupported image type");
                }
                // Decodes the text after the first comma; with no comma, indexOf gives -1, so the
                // whole string is decoded.
                byte[] imageData = DatatypeConverter.parseBase64Binary(base64ImageStr.substring(base64ImageStr.indexOf(",")+1));

                // The file is written under the install path's html/data/images folder as
                // <name><extension>, and the record keeps the relative path; for user alice with
                // ".png" the stored image is "data/images/alice.png".
                OutputStream stream = new FileOutputStream(domMgr.getInstallPath() + File.separator +  "html/data/images" + File.separator + u.getName() + imageExtension);
                stream.write(imageData);
                stream.close();
                u.setImage("data/images/" + u.getName() + imageExtension);

                DirNameEntry newdn = DirNameEntry
                        .createFromString("user:name=\"" + u.getName() + "\"");
                Attributes attrs = getAttributes(caller, object);
                Acl updatedAcl = getAcl(caller, object);

                domMgr.configChanged();
                changeHelper.notifyDirectoryModify(newdn, attrs, updatedAcl);

                log.info("User updated image file to: " + u.getImage());

                al.log(257, null, null, u.getName(), u.getName(), null, "User", caller.getSituateUser().getName(),
                        AuditLogger.KEYS_USER, new String[]{"MODIFIED", name}, null, "Situate user, " + u.getName() + ", was modified", null, null);

                // Returns 0, boxed as an Integer, where the other operations return null.
                return 0;
            } else if ("updatePasswords".equals(operation)) {
                // Per-user password update needs Write on this user's ACL; the keys of args[0] are
                // passed straight to setPassword.
                Acl pacl = getAcl(caller, object);
                pacl.hasPermission(caller, pacl, "Write", null);
                log.info("update passwords called");
                Properties pwds = (Properties) args[0];
                setPassword(pwds);
                return null;
            } else if ("setUser".equals(operation)) {
                // check that the caller has permission to edit account
                // information
                try {
                    if (log.isDebugEnabled()) {
                        log.debug("Checking permissions to edit account");
                    }
                    Acl acl = getAcl(caller, object);
                    acl.hasPermission(caller, acl, "Write", null);
                } catch (PermissionDeniedException ex) {
                    log.error("Failed to edit user information.", ex);
                    throw ex;
                }

                // args[0] replaces description, email, principal ids and default group as given,
                // and the image only when it is non-null; args[1] may be null to leave passwords
                // alone.
                UserData newData = (UserData) args[0];
                Properties pwds = (Properties) args[1];

                u.setDescription(newData.getDescription());
                u.setEmail(newData.getEmail());
                u.setPrincipalIds(newData.getPrincipalNames());
                if (newData.getDefaultGroup() == null
                        || newData.getDefaultGroup().length() == 0) {
                    u.setDefaultGroup("SituateUsers");
                } else {
                    u.setDefaultGroup(newData.getDefaultGroup());
                }

                if (pwds != null) {
                    setPassword(pwds);
                }

				if (newData.getImage() != null) {
					u.setImage(newData.getImage());
				}

                DirNameEntry newdn = DirNameEntry
                        .createFromString("user:name=\"" + u.getName() + "\"");
                Attributes attrs = getAttributes(caller, object);
                Acl updatedAcl = getAcl(caller, object);

                if (log.isDebugEnabled()) {
                    log.debug("Information updated for user: " + u.getName());
                }

                domMgr.configChanged();
                changeHelper.notifyDirectoryModify(newdn, attrs, updatedAcl);

                al.log(257, null, null, u.getName(), u.getName(), null, "User", caller.getSituateUser().getName(),
                        AuditLogger.KEYS_USER, new String[]{"MODIFIED", name}, null, "Situate user, " + name + ", was modified", null, null);

                // check to see if this session should be logged out
                if (caller.getSituateUser().getName().equals(u.getName())) {
                    // Editing one's own account forces a new login. The exception is thrown only
                    // after the document change, the notification and the audit entry, so the
                    // update has already taken effect.
                    log.info("setUser called by user owner.  Relogin forced");
                    throw new ReloginException();
                }

                return null;
            } else if ("addPrincipal".equals(operation)) {
                // add a principal to this user account

                // check that the caller has permission to edit account
                // information
                try {
                    if (log.isDebugEnabled()) {
                        log.debug("Checking permissions to edit account");
                    }
                    Acl acl = getAcl(caller, object);
                    acl.hasPermission(caller, acl, "Write", null);
                } catch (PermissionDeniedException ex) {
                    log.error("Failed to edit user information.", ex);
                    throw ex;
                }
                String pid = (String) args[0];
                String pwd = (String) args[1];

                // Principal ids are kept as one comma-separated string with no duplicate check;
                // "a" plus "b" gives "a,b", and a null or empty value plus "b" gives "b". The
                // password is then stored under the new principal id.
                String principalIds = u.getPrincipalIds();
                if (principalIds == null) {
                    principalIds = "";
                }
                if (principalIds.length() > 0) {
                    principalIds = principalIds + ",";
                }
                principalIds = principalIds + pid;

                u.setPrincipalIds(principalIds);
                setPassword(pid, pwd);

                DirNameEntry newdn = DirNameEntry
                        .createFromString("user:name=\"" + u.getName() + "\"");
                Attributes attrs = getAttributes(caller, object);
                Acl updatedAcl = getAcl(caller, object);

                if (log.isDebugEnabled()) {
                    log.debug("Information updated for user: " + u.getName());
                }

                domMgr.configChanged();
                changeHelper.notifyDirectoryModify(newdn, attrs, updatedAcl);

                al.log(257, null, null, u.getName(), u.getName(), null, "User", caller.getSituateUser().getName(),
                        AuditLogger.KEYS_USER, new String[]{"MODIFIED", name}, null, "Situate user, " + name + ", was modified", null, null);

                // check to see if this session should be logged out
                if (caller.getSituateUser().getName().equals(u.getName())) {
                    // Same forced relogin as setUser when callers add a principal to their own
                    // account.
                    log.info("setUser called by user owner.  Relogin forced");
                    throw new ReloginException();
                }

                return null;
            } else if (operation.equals("setAcl")) {
                // check args are ok
                DirectoryUtils.verifyArgs("setAcl", args,
                        new Class<?>[] {String.class});

                // check that the caller has permission to edit account
                // information
                try {
                    // Write is checked against the current ACL, so a caller must already hold it
                    // before replacing the ACL; verifyArgs has already checked that a single
                    // String argument was passed.
                    if (log.isDebugEnabled()) {
                        log.debug("Checking permissions to edit account acl");
                    }
                    Acl acl = getAcl(caller, object);
                    acl.hasPermission(caller, acl, "Write", null);
                } catch (PermissionDeniedException ex) {
                    log.error("Failed to edit user acl information.", ex);
                    throw ex;
                }

                String encodedAcl = (String) args[0];
                // The encoded text is stored as given; the getAcl call below parses it for the
                // notification.
                u.setAcl(encodedAcl);

                DirNameEntry newdn = DirNameEntry
                        .createFromString("user:name=\"" + u.getName() + "\"");
                Attributes attrs = getAttributes(caller, object);
                Acl updatedAcl = getAcl(caller, object);

                domMgr.configChanged();

                if (log.isDebugEnabled()) {
                    log.debug("Acl updated for user: " + u.getName());
                }
                changeHelper.notifyDirectoryModify(newdn, attrs, updatedAcl);
                al.log(257, null, null, u.getName(), u.getName(), null, "User", caller.getSituateUser().getName(),
                        AuditLogger.KEYS_USER, new String[]{"MODIFIED", name}, null, "Situate user, " + name + ", acl was modified", null, null);
                return null;
            }

        }
        // Reached by any operation name not matched above, for either a null or a named object.
        throw new NotImplementedException();
    }

    /**
     * Each key must be a String or the cast throws ClassCastException; pairs are applied in the
     * table's enumeration order, which Properties does not define.
     */
    private void setPassword(Properties pwds) {
        Enumeration<Object> keys = pwds.keys();
        while (keys.hasMoreElements()) {
            String login = (String) keys.nextElement();
            String pwd = pwds.getProperty(login);
            setPassword(login, pwd);
        }
    }

    /**
     * Passwords live in the module class loader, so this cast, like the one in getPassword,
     * assumes the class was loaded by a ModuleClassLoader.
     */
    private void setPassword(String name, String password) {
        ModuleClassLoader loader = (ModuleClassLoader) getClass()
                .getClassLoader();
        loader.setPassword(name, password);
    }

    private String getPassword(String name) {
        ModuleClassLoader loader = (ModuleClassLoader) getClass()
                .getClassLoader();
        return loader.getPassword(name);
    }

    /**
     * Takes the text before the first comma, splits it on "/" and requires exactly two parts; the
     * type is the second part up to ";". For example, "data:image/jpeg;base64" gives ".jpeg".
     */
    private String getExtensionFromBase64String(String base64ImageStr) {
        String ext = "";
        int i = base64ImageStr.indexOf(",");
        // plain base64 without a data URI header carries no type info
        if (i < 0) {
            return ext;
        }
        String typeInfo = base64ImageStr.substring(0,i);
        System.out.println("typeInfo: " + typeInfo);
        if (typeInfo != null) {
            // A header without exactly one "/" yields an empty extension; a second part with no
            // ";" makes indexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            String[] parts = typeInfo.split("/");
            if (parts.length == 2) {
                String type = parts[1].substring(0,  parts[1].indexOf(";"));
                ext = "." + type;
            }
        }
        return ext;
    }

    /**
     * Passes a null caller, which getAttributes does not consult; an unknown user gives
     * NotFoundException.
     */
    public Attributes getUserInfo(String user) throws DirectoryException {
        DirectoryObject ob = new DirectoryObject(domainId, user);
        return getAttributes(null, ob);
    }
}
