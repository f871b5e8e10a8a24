/*
 * Holds the project/release model loaded from data/project-release.xml and serves its projects
 * under the "project" namespace. search, getAttributes and getAcl read projects from the model;
 * execute creates a project at the root, or deletes, renames or re-ACLs a named one. Each change
 * runs in the same order: check the args and permission, change the model, write the whole file,
 * write an audit record, then send a directory event. Other code can take the live model from
 * getPRModel and persist its own edits with saveChanges.
 */
package com.dallara.situate.dommgr.impl;

import com.thoughtworks.xstream.XStream;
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
import com.dallara.situate.log.LogFactory;
import com.dallara.situate.util.DirectoryUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Iterator;

import org.apache.commons.logging.Log;

public class ProjectManagerImpl implements ProjectManager {

    private static final Log log = LogFactory.getLog(ProjectManagerImpl.class);
    private final DomMgrImpl domMgr;
    private final String domainId;
    private final DirectoryChangeHelper changeHelper;
    private final AuditLogger auditLogger;
    private ProjectReleaseModel model;

    public ProjectManagerImpl(DomMgrImpl domMgr) throws Exception {
        // A null domain manager is refused before federating, since the file path and audit logger
        // both come from it.
        if (domMgr == null) {
            throw new Exception("Unable to instantiate ProjectManagerSPI, domMgr is null");
        }
        this.domMgr = domMgr;
        domainId = SituateFactory.getInstance().getInitialDirectory().federate(this, "project", true);
        changeHelper =
                SituateFactory.getInstance()
                        .getInitialDirectory()
                        .getChangeHelper(domainId);
        auditLogger = domMgr.getAuditLogger();
        if (log.isDebugEnabled()) {
            log.debug("ProjectManager SPI Started!");
        }
        // Loads the model last, so model is set by the time the constructor returns.
        loadProjectModel();
    }

    private void loadProjectModel() {
        try {
            File f = new File(domMgr.getInstallPath() + File.separator + "data" + File.separator + "project-release.xml");
            XStream xs = new XStream();
            FileInputStream in = new FileInputStream(f);
            try {
                model = (ProjectReleaseModel) xs.fromXML(in);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException ex) {
            // A missing file just means no projects yet.
            model = new ProjectReleaseModel();
        } catch (Exception ex) {
            // Any other read or parse failure is logged and replaced by an empty model, which the
            // next store then writes over the old file.
            log.error("Unable to load project-release.xml", ex);
            log.info("Creating new");
            model = new ProjectReleaseModel();
        }
    }

    private void storeProjectModel() {
        try {
            File f = new File(domMgr.getInstallPath() + File.separator + "data" + File.separator + "project-release.xml");
            XStream xs = new XStream();
            // Writes straight over the real file, with no temp copy.
            FileOutputStream out = new FileOutputStream(f);
            try {
                xs.toXML(model, out);
            } finally {
                out.close();
            }
        } catch (Exception ex) {
            log.error("Unable to save project-release.xml", ex);
            // Rethrown unchecked, so in execute the model change stays in memory but the audit
            // record and change event are not sent.
            throw new IllegalStateException("Unable to save project-release.xml", ex);
        }
    }

    public DirectoryObject resolve(Principal prncpl, DirectoryObject dirObject, DirNameEntry dirNameEntry)
            throws DirectoryException {
        String id = dirNameEntry.getStringAttribute("projectId");
        return new DirectoryObject(domainId, id);
    }

    public void search(Principal caller, SearchHelper sh, DirectoryObject dirObject, DirNameEntry dirNameEntry,
            DirectoryEnumeration dirEnum) throws DirectoryException {
        // One entry per project with its name and ACL; the pattern and start object are not used.
        Iterator projectIterator = model.getProjects().iterator();
        while (projectIterator.hasNext()) {
            ProjectReleaseModel.Project p = (ProjectReleaseModel.Project) projectIterator.next();
            DirNameEntry dirName = DirNameEntry.createFromString("project:projectId=\"" + p.getId() + "\"");
            DirectoryObject dobj = new DirectoryObject(domainId, p.getId());
            dirEnum.append(dirName, getAttributes(caller, dobj), getAcl(caller, dobj));
        }
    }

    public Attributes getAttributes(Principal caller, DirectoryObject dirObject)
            throws DirectoryException {
        // Returns null rather than throwing when the ID is unknown; getAcl does the same.
        Attributes attrs = null;
        String id = (String) dirObject.getObjectId();
        ProjectReleaseModel.Project project = model.getProject(id);
        if (project != null) {
            attrs = new Attributes();
            attrs.setAttribute("name", project.getName());
        }
        return attrs;
    }

    public Acl getAcl(Principal caller, DirectoryObject dirObject) throws DirectoryException {
        String id = (String) dirObject.getObjectId();
        ProjectReleaseModel.Project project = model.getProject(id);
        if (project != null) {
            return project.getAcl();
        }
        return null;
    }

    public Object execute(Principal caller, DirectoryObject dirObject, String operation, Object[] args) throws Exception {
        if (dirObject.getObjectId() == null) {
            if ("newProject".equals(operation)) {
                DirectoryUtils.verifyArgs("newProject", args, new Class[]{java.lang.String.class, java.lang.String.class});
                // Checked with a null ACL, because the project does not exist yet.
                Acl.hasPermission(caller, null, "Write", new String[]{"ProjectManagers"});
                if (log.isDebugEnabled()) {
                    log.debug("Creating new project");
                }
                // args[0] is the id and args[1] the name; a null id gets a fresh GUID and a null
                // name becomes "<new>".
                String id = (String) args[0];
                if (id == null) {
                    id = SituateFactory.getInstance().makeGUID();
                }
                String name = (String) args[1];
                if (name == null) {
                    name = "<new>";
                }
                model.createProject(caller, id, name);
                storeProjectModel();
                // Audit code 257 and the DeployProject category are shared by all four operations;
                // the key values are the operation, the id and the name.
                auditLogger.log(257, id, "DeployProject",
                        caller, AuditLogger.KEYS_DEPLOYPROJECT, new String[]{operation, id, name}, null, "Situate deployer project, " + name + ", was added",
                        null);
                DirNameEntry newdn = DirNameEntry.createFromString("project:projectId=\"" + id + "\"");
                DirectoryObject ob = new DirectoryObject(domainId, id);
                changeHelper.notifyDirectoryAdd(newdn, getAttributes(caller, ob), getAcl(caller, ob));
                return null;
            } else {
                throw new NotImplementedException();
            }
        } else {
            // Operations on a named project look it up first, so an unknown ID gives
            // NotFoundException before any argument or permission check.
            String id = (String) dirObject.getObjectId();
            ProjectReleaseModel.Project project = model.getProject(id);
            if (project == null) {
                throw new NotFoundException();
            } else {
                // Name captured before the change so delete and rename can still report it
                // afterwards.
                String projectName = project.getName();
                if ("delete".equals(operation)) {
                    DirectoryUtils.verifyArgs("delete", args, new Class[]{});
                    Acl.hasPermission(caller, project.getAcl(), "Write", new String[]{"ProjectManagers"});
                    model.deleteProject(id);
                    storeProjectModel();
                    auditLogger.log(257, id, "DeployProject",
                            caller, AuditLogger.KEYS_DEPLOYPROJECT, new String[]{operation, id, projectName}, null, "Situate deployer project, " + projectName + ", was deleted",
                            null);
                    DirNameEntry dn = DirNameEntry.createFromString("project:projectId=\"" + id + "\"");
                    // The delete event carries an empty attribute set, since the project is gone
                    // and getAttributes would return null.
                    changeHelper.notifyDirectoryDelete(dn, new Attributes());
                    log.info("Deleted projectId entry: " + id + ", name: " + projectName);
                    return null;
                } else if ("rename".equals(operation)) {
                    DirectoryUtils.verifyArgs("rename", args, new Class[]{java.lang.String.class});
                    Acl.hasPermission(caller, project.getAcl(), "Write", new String[]{"ProjectManagers"});
                    String newName = (String) args[0];
                    project.setName(newName);
                    storeProjectModel();
                    // The old name is passed as the previous value, and the new one through
                    // project.getName().
                    auditLogger.log(257, project.getId(), "DeployProject",
                            caller, AuditLogger.KEYS_DEPLOYPROJECT, new String[]{operation, project.getId(), project.getName()}, projectName, "Situate deployer project, " + projectName + ", was renamed to " + newName,
                            null);
                    DirNameEntry dn = DirNameEntry.createFromString("project:projectId=\"" + id + "\"");
                    DirectoryObject ob = new DirectoryObject(domainId, id);
                    changeHelper.notifyDirectoryModify(dn, getAttributes(caller, ob), getAcl(caller, ob));
                    return null;
                } else if ("setAcl".equals(operation)) {
                    DirectoryUtils.verifyArgs("setAcl", args, new Class[]{java.lang.String.class});
                    String encodedAcl = (String) args[0];
                    // Changing the ACL is checked with hasAclPermission against the current ACL
                    // rather than with a Write check.
                    Acl.hasAclPermission(caller,
                            project.getAcl());
                    // The ACL is rebuilt from its encoded string form.
                    project.setAcl(new Acl(encodedAcl));
                    storeProjectModel();
                    auditLogger.log(257, project.getId(), "DeployProject",
                            caller, AuditLogger.KEYS_DEPLOYPROJECT, new String[]{operation, project.getId(), project.getName()}, "", "Situate deployer project, " + project.getName() + ", acl changed",
                            null);
                    DirNameEntry dn = DirNameEntry.createFromString("project:projectId=\"" + id + "\"");
                    DirectoryObject ob = new DirectoryObject(domainId, id);
                    changeHelper.notifyDirectoryModify(dn, getAttributes(caller, ob), getAcl(caller, ob));
                    return null;
                } else {
                    throw new NotImplementedException();
                }
            }
        }
    }

    @Override
    public ProjectReleaseModel getPRModel() {
        return model;
    }

    @Override
    public void saveChanges() {
        this.storeProjectModel();
    }
}
