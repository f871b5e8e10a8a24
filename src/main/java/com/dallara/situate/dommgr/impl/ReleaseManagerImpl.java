/*
 * Exposes the releases held in the project/release model as directory entries in a "release"
 * domain, and carries out release operations on them. Lookups (resolve, search, getAttributes,
 * getAcl) read the model that the project manager supplies, scanning projects and their releases
 * by id. execute dispatches on the operation name: with no object id only newRelease is accepted;
 * otherwise the release is located first, then delete, rename, setAcl, setTag or copyAsNew is
 * applied. Each change checks the caller's ACL, changes the model, asks the project manager to
 * save, and then sends a directory change notification; most also write an audit record.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.AuditLogger;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryChangeHelper;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.dommgr.impl.ProjectReleaseModel.Project;
import com.dallara.situate.dommgr.impl.ProjectReleaseModel.Release;
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.util.DirectoryUtils;

import org.apache.commons.logging.Log;

public class ReleaseManagerImpl
    implements ReleaseManager
{
    private static final Log log = LogFactory.getLog(ReleaseManagerImpl.class);

    private final DomMgrImpl domMgr;

    /**
     * Domain id returned when this manager is federated as "release"; every DirectoryObject built
     * here carries it.
     */
    private final String domainId;

    /**
     * Change helper for that domain; execute uses it to announce adds, modifies and deletes after
     * each save.
     */
    private final DirectoryChangeHelper changeHelper;

    private final AuditLogger auditLogger;

    /**
     * Supplies the project/release model and persists it through saveChanges after every change
     * made here.
     */
    private final ProjectManager pm;

    public ReleaseManagerImpl(DomMgrImpl domMgr, ProjectManager pm)
        throws Exception
    {
        // Only domMgr is checked, since it supplies the audit logger below.
        if (domMgr == null)
            throw new Exception("Unable to instantiate ReleaseManagerSPI, domMgr is null");

        this.pm = pm;
        this.domMgr = domMgr;

        // Federation comes first because the change helper on the next line is looked up by the
        // domain id it returns.
        domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "release", true);

        changeHelper = SituateFactory.getInstance().getInitialDirectory().getChangeHelper(domainId);
        auditLogger = domMgr.getAuditLogger();

        if (log.isDebugEnabled())
            log.debug("ProjectManager SPI Started!");
    }

    /**
     * Delegates on each call, so every lookup reads the model pm holds at that moment instead of a
     * copy kept here.
     */
    private ProjectReleaseModel getPRModel()
    {
        return pm.getPRModel();
    }

    /**
     * Builds the object from the entry's releaseId attribute without checking that such a release
     * exists; for an unknown id, getAttributes and getAcl later return null.
     */
    public DirectoryObject resolve(Principal prncpl, DirectoryObject dirObject,
        DirNameEntry dirNameEntry) throws DirectoryException
    {
        String id = dirNameEntry.getStringAttribute("releaseId");
        log.info("id at resolve: " + id);

        return new DirectoryObject(domainId, id);
    }

    public void search(Principal caller, SearchHelper sh, DirectoryObject dirObject,
        DirNameEntry dirNameEntry, DirectoryEnumeration dirEnum) throws DirectoryException
    {
        // Without a projectId nothing is appended.
        String projectId = dirNameEntry.getStringAttribute("projectId");
        if (projectId == null)
            return;

        for (Project p : getPRModel().getProjects())
        {
            // Only the matching project's releases are listed; other projects are skipped.
            if (p.getId().equals(projectId))
            {
                for (Release r : p.getReleases())
                {
                    // The entry name encodes both ids, e.g. project p1 with release r7 gives
                    // release:projectId="p1",releaseId="r7"; execute builds names the same way.
                    DirNameEntry dirName = DirNameEntry.createFromString("release:" + "projectId=\"" + p.getId()
                        + "\",releaseId=\"" + r.getId() + "\"");
                    DirectoryObject dobj = new DirectoryObject(domainId, r.getId());
                    // Attributes and ACL are looked up again by release id, which rescans every
                    // project.
                    dirEnum.append(dirName, getAttributes(caller, dobj), getAcl(caller, dobj));
                }
            }
        }
    }

    /**
     * Returns the first release with the id across all projects, or null if none has it.
     */
    private Release getRelease(String id)
    {
        // scan every project for the matching release
        for (Project p : getPRModel().getProjects())
        {
            for (Release r : p.getReleases())
            {
                if (r.getId().equals(id))
                    return r;
            }
        }

        return null;
    }

    /**
     * Linear scan by project id; returns null when no project matches.
     */
    private Project getProject(String id)
    {
        for (Project p : getPRModel().getProjects())
        {
            if (p.getId().equals(id))
                return p;
        }

        return null;
    }

    /**
     * Only name and tag are exposed; returns null rather than an empty set when the release is
     * unknown, and search passes that on as it is.
     */
    public Attributes getAttributes(Principal caller, DirectoryObject dirObject)
        throws DirectoryException
    {
        Attributes attrs = null;

        String id = (String) dirObject.getObjectId();
        Release r = getRelease(id);
        if (r != null)
        {
            attrs = new Attributes();
            attrs.setAttribute("name", r.getName());
            attrs.setAttribute("tag", r.getTag());
        }

        return attrs;
    }

    /**
     * Returns the release's own ACL, or null when no release has the object's id.
     */
    public Acl getAcl(Principal caller, DirectoryObject dirObject) throws DirectoryException
    {
        String id = (String) dirObject.getObjectId();
        Release r = getRelease(id);
        if (r != null)
            return r.getAcl();

        return null;
    }

    public Object execute(Principal caller, DirectoryObject dirObject, String operation, Object[] args)
        throws Exception
    {
        // A null object id addresses the release domain itself, where only creation is handled.
        if (dirObject.getObjectId() == null)
        {
            // do top level operations on the release now
            if ("newRelease".equals(operation))
            {
                // Arguments are the containing project id, the release id and the name, all
                // strings.
                DirectoryUtils.verifyArgs("newRelease", args, new Class[] { String.class, String.class,
                    String.class });
                String projectId = (String) args[0]; // containing project id
                if (projectId == null)
                {
                    log.error("Unspecified project id");
                    throw new NotFoundException();
                }
                String releaseId = (String) args[1];
                // A missing release id is replaced by a freshly generated GUID.
                if (releaseId == null)
                {
                    releaseId = SituateFactory.getInstance().makeGUID();
                }
                String name = (String) args[2];
                if (name == null)
                    name = "<new>";

                Project p = getProject(projectId);
                if (p == null)
                {
                    log.error("No containing project was found");
                    throw new NotFoundException();
                }

                // Creating a release needs Write on the containing project's ACL, checked before
                // anything is changed.
                Acl.hasPermission(caller, p.getAcl(), "Write",
                    new String[] { "ReleaseManagers" });

                if (log.isDebugEnabled())
                    log.debug("Creating new project");

                // The model is changed and saved before notifying, because getAttributes and
                // getAcl below find the release through the model.
                p.createRelease(caller, releaseId, name);
                pm.saveChanges();

                // The value array lists the operation, project id, an empty slot, then the new
                // release id and name.
                auditLogger.log(257, releaseId, "DeployRelease",
                    caller, AuditLogger.KEYS_DEPLOYRELEASE, new String[] { operation, projectId, "",
                        releaseId, name }, null, "Situate deployer release, " + name + ", was added", // msg
                    null);

                // notify anyone interested about the create
                DirNameEntry dirName = DirNameEntry.createFromString("release:projectId=\""
                    + p.getId() + "\",releaseId=\"" + releaseId + "\"");
                DirectoryObject ob = new DirectoryObject(domainId, releaseId);
                // Attributes and ACL are read back from the model, so listeners see the release as
                // it was created.
                changeHelper.notifyDirectoryAdd(dirName, getAttributes(caller, ob), getAcl(caller, ob));

                // Each successful operation returns 0.
                return 0;
            }
            else
                throw new NotImplementedException();
        }

        // all other operations are done on the specific release
        String releaseId = (String) dirObject.getObjectId();
        log.info("releaseId: " + releaseId);
        // scan every project for the matching release
        String projectId = null;
        Project p = null;
        Release r = null;
        // The scan does not stop at a match, so if the id occurred under more than one project,
        // the last project scanned would supply p and r.
        for (Project px : getPRModel().getProjects())
        {
        	System.out.println("scanning project: " + px.getId());
            for (Release rx : px.getReleases())
            {
                System.out.println("scanning release: " + rx.getId());
                if (rx.getId().equals(releaseId))
                {
                	log.info("Found");
                    projectId = px.getId();
                    p = px;
                    r = rx;
                }
            }
        }

        // Operations proceed only when the release was found in some project; otherwise
        // NotFoundException is thrown.
        if (!(p == null || r == null))
        {
            if ("delete".equals(operation))
            {
                DirectoryUtils.verifyArgs("delete", args, new Class[] {});

                // Deleting needs Write on the release's ACL, not the project's.
                Acl.hasPermission(caller, r.getAcl(), "Write",
                    new String[] { "ReleaseManagers" });

                p.deleteRelease(releaseId);
                pm.saveChanges();

                auditLogger.log(257, releaseId, "DeployRelease",
                    caller, AuditLogger.KEYS_DEPLOYRELEASE, new String[] { operation, releaseId,
                        p.getId() }, null, "Situate release project, " + p.getName() + ", release, "
                        + r.getName() + " was deleted", null);

                // notify anyone interested about the delete
                DirNameEntry dn = DirNameEntry.createFromString("release:projectId=\"" + p.getId()
                    + "\",releaseId=\"" + releaseId + "\"");
                // Empty attributes are sent because the release is already gone from the model,
                // where getAttributes would now return null.
                changeHelper.notifyDirectoryDelete(dn, new Attributes());

                log.info("Deleted projectId entry: " + r.getId() + ", name: " + p.getName());
                return 0;
            }
            else if ("rename".equals(operation))
            {
                DirectoryUtils.verifyArgs("rename", args, new Class[] { String.class });
                String newName = (String) args[0];

                Acl.hasPermission(caller, r.getAcl(), "Write",
                    new String[] { "ReleaseManagers" });

                // The old name is taken before setName so the audit record and message can show
                // both names.
                String oldName = r.getName();
                r.setName(newName);
                pm.saveChanges();

                auditLogger.log(257, r.getId(),
                    "DeployRelease", caller, AuditLogger.KEYS_DEPLOYRELEASE, new String[] {
                        operation, p.getId(), r.getId(), r.getName() }, oldName,
                    "Situate deployer project, " + p.getName() + ", release, " + oldName
                        + " was renamed to " + newName, null);

                // notify anyone interested about the modify
                DirNameEntry dn = DirNameEntry.createFromString("release:projectId=\"" + p.getId()
                    + "\",releaseId=\"" + releaseId + "\"");
                DirectoryObject ob = new DirectoryObject(domainId, r.getId());
                changeHelper.notifyDirectoryModify(dn, getAttributes(caller, ob), getAcl(caller, ob));

                return 0;
            }
            else if ("setAcl".equals(operation))
            {
                DirectoryUtils.verifyArgs("setAcl", args, new Class[] { String.class });
                String encodedAcl = (String) args[0];

                // Changing the ACL uses the dedicated ACL permission check against the current
                // ACL, before it is replaced.
                Acl.hasAclPermission(caller, r.getAcl());

                // The new ACL is parsed from the encoded string argument.
                r.setAcl(new Acl(encodedAcl));
                pm.saveChanges();

                auditLogger.log(257, r.getId(),
                    "DeployRelease", caller, AuditLogger.KEYS_DEPLOYRELEASE, new String[] {
                        operation, r.getId(), p.getId(), p.getName() }, "",
                    "Situate deployer project, " + p.getName() + ", release, " + r.getName() + "ACL changed",
                    null);

                // notify anyone interested about the modify
                DirNameEntry dn = DirNameEntry.createFromString("release:projectId=\"" + p.getId()
                    + "\",releaseId=\"" + releaseId + "\"");
                DirectoryObject ob = new DirectoryObject(domainId, r.getId());
                changeHelper.notifyDirectoryModify(dn, getAttributes(caller, ob), getAcl(caller, ob));

                return 0;
            }
            else if ("setTag".equals(operation))
            {
                DirectoryUtils.verifyArgs("setTag", args, new Class[] { String.class });
                String tag = (String) args[0];

                // A tag change is saved and announced but, unlike the other changes here, writes
                // no audit record.
                Acl.hasPermission(caller, r.getAcl(), "Write",
                    new String[] { "ReleaseManagers" });

                r.setTag(tag);
                pm.saveChanges();

                // notify anyone interested about the tag change
                DirNameEntry dn = DirNameEntry.createFromString("release:projectId=\"" + p.getId()
                    + "\",releaseId=\"" + releaseId + "\"");
                DirectoryObject ob = new DirectoryObject(domainId, r.getId());
                changeHelper.notifyDirectoryModify(dn, getAttributes(caller, ob), getAcl(caller, ob));

                return 0;
            }
            else if ("copyAsNew".equals(operation))
            {
                DirectoryUtils.verifyArgs("copyAsNew", args, new Class[] { String.class, String.class });
                String toId = (String) args[0]; // target id
                String name = (String) args[1]; // clone name

                // Copying needs Read on the source release and Write on the project that will hold
                // the copy.
                Acl.hasPermission(caller, r.getAcl(), "Read",
                    new String[] { "ReleaseManagers" });
                Acl.hasPermission(caller, p.getAcl(), "Write",
                    new String[] { "ReleaseManagers" });

                // The copy is placed in the same project as the source, under toId with the given
                // name.
                p.copyReleaseAsNew(r.getId(), toId, name);
                pm.saveChanges();

                // notify anyone interested about the add
                DirNameEntry dn = DirNameEntry.createFromString("release:projectId=\"" + p.getId()
                    + "\",releaseId=\"" + toId + "\"");
                // The notification uses toId, so the entry announced is the copy, not the source.
                DirectoryObject ob = new DirectoryObject(domainId, toId);
                changeHelper.notifyDirectoryAdd(dn, getAttributes(caller, ob), getAcl(caller, ob));

                return 0;
            }
            else
                throw new NotImplementedException();
        }
        else
            throw new NotFoundException();
    }

}
