package com.dallara.situate.dommgr.impl;

import com.dallara.situate.Acl;
import com.dallara.situate.Principal;

import java.util.ArrayList;
import java.util.List;

/**
 * The deployer's projects and their releases, kept by the project manager in
 * data/project-release.xml (XStream). The release manager works on the same model through
 * ProjectManager.getPRModel().
 */
public class ProjectReleaseModel {

	/**
	 * A project: its id, name, ACL and releases.
	 */
	public static class Project {

		public Project(String id, String name, Acl acl) {
			this.id = id;
			this.name = name;
			this.acl = acl;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Acl getAcl() {
			return acl;
		}

		public void setAcl(Acl acl) {
			this.acl = acl;
		}

		public List<Release> getReleases() {
			if (releases == null) {
				releases = new ArrayList<Release>();
			}
			return releases;
		}

		/**
		 * A new release owned by the caller.
		 */
		public Release createRelease(Principal caller, String id, String name) {
			Release r = new Release(id, name, Acl.makeUnixAcl(caller, 0775));
			getReleases().add(r);
			return r;
		}

		public void deleteRelease(String id) {
			Release r = getRelease(id);
			if (r != null) {
				getReleases().remove(r);
			}
		}

		/**
		 * A copy of release fromId, with the same tag and ACL, as release toId of this project.
		 */
		public Release copyReleaseAsNew(String fromId, String toId, String name) {
			Release from = getRelease(fromId);
			if (from == null) {
				return null;
			}
			Release r = new Release(toId, name, from.getAcl() == null ? null : from.getAcl().clone());
			r.setTag(from.getTag());
			getReleases().add(r);
			return r;
		}

		public Release getRelease(String id) {
			for (Release r : getReleases()) {
				if (r.getId().equals(id)) {
					return r;
				}
			}
			return null;
		}

		private String id;
		private String name;
		private Acl acl;
		private List<Release> releases = new ArrayList<Release>();
	}

	/**
	 * A release of a project: its id, name, tag and ACL.
	 */
	public static class Release {

		public Release(String id, String name, Acl acl) {
			this.id = id;
			this.name = name;
			this.acl = acl;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public Acl getAcl() {
			return acl;
		}

		public void setAcl(Acl acl) {
			this.acl = acl;
		}

		private String id;
		private String name;
		private String tag;
		private Acl acl;
	}

	public List<Project> getProjects() {
		if (projects == null) {
			projects = new ArrayList<Project>();
		}
		return projects;
	}

	/**
	 * The project with this id, or null.
	 */
	public Project getProject(String id) {
		for (Project p : getProjects()) {
			if (p.getId().equals(id)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * A new project owned by the caller.
	 */
	public Project createProject(Principal caller, String id, String name) {
		Project p = new Project(id, name, Acl.makeUnixAcl(caller, 0775));
		getProjects().add(p);
		return p;
	}

	public void deleteProject(String id) {
		Project p = getProject(id);
		if (p != null) {
			getProjects().remove(p);
		}
	}

	private List<Project> projects = new ArrayList<Project>();
}
