/*
 * Keeps a repository index of versions and packages, loaded from repo-index.xml in the install
 * path's repository folder at construction, and exposes it through a directory SPI federated under
 * "repo". Remote callers reach it through RepoSpi.execute, which dispatches on the method name to
 * read the index, add, update or remove version entries, remove or install packages, or merge a
 * whole new index. Each mutation runs under the RepoManagerImpl monitor and ends with save(),
 * which rewrites the XML file from localIndex. Package files live under the same repository folder
 * and are deleted recursively by removePath.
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
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.agent.RepoIndex;
import com.dallara.situate.agent.RepoIndex.PackageEntry;
import com.dallara.situate.agent.RepoIndex.VersionEntry;
import com.dallara.situate.grouping.Group;
import com.dallara.situate.grouping.GroupData;
import com.dallara.situate.log.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.logging.Log;

public class RepoManagerImpl
    implements RepoManager
{
    /**
     * Creates the repository folder if needed, federates the SPI into the initial directory and
     * keeps the returned domain id. The index is read only after createXStream has built the
     * parser; any failure while reading or parsing, including a missing file on first start,
     * leaves an empty RepoIndex instead of propagating.
     */
    public RepoManagerImpl( DomMgrImpl domMgrArg )
    {
        domMgr = domMgrArg;

        File initialRepoDir = new File(domMgr.getInstallPath() + File.separator + "repository");
        
        if (!initialRepoDir.exists())
            initialRepoDir.mkdirs();

        repoSpi = new RepoSpi();

        com.dallara.situate.Situate sf = SituateFactory.getInstance();
        com.dallara.situate.Directory rootDir = sf.getInitialDirectory();
        domainId = rootDir.federate(repoSpi, "repo", true);

        auditLogger = domMgrArg.getAuditLogger();
        
        try {
        	xstream = createXStream();
        	File indexFile = new File(domMgrArg.getInstallPath() + "/repository/repo-index.xml");
        	final FileReader xmlReader = new FileReader(indexFile);
        	try {
        		localIndex = (RepoIndex)xstream.fromXML(xmlReader);
        	} finally {
        		xmlReader.close();
        	}
        }
        catch (Exception e) {
        	localIndex = new RepoIndex();
        }
    }

    /**
     * Directory SPI backing the "repo" domain; resolve and execute carry the behaviour and both
     * read the enclosing manager's fields, while search adds nothing and getAttributes and getAcl
     * return null.
     */
    class RepoSpi
        implements DirectorySPI
    {
        public DirectoryObject resolve( Principal principal,
                                        DirectoryObject domainRoot,
                                        DirNameEntry rdn )
            throws DirectoryException
        {
            // Every name under the domain resolves to an object built from the same domain id,
            // whatever rdn is given.
            return new DirectoryObject( domainId, null );
        }

        public void search( Principal principal,
                            SearchHelper searchHelper,
                            DirectoryObject domainRoot,
                            DirNameEntry path,
                            DirectoryEnumeration directoryEnumeration )
            throws DirectoryException
        {
        }

        public Attributes getAttributes( Principal principal,
                                         DirectoryObject atom )
            throws DirectoryException
        {
        	return null;
        }

        private Attributes makeAttributes( String cls, Group g )
        {
            Attributes a = new Attributes();
            a.setAttribute("id", g.getId());
            a.setAttribute("name", g.getName());
            a.setAttribute("parentId", g.getParentId());
            a.setAttribute("cls", cls);
            return a;
        }

        /**
         * Sets the same four attributes as the two-argument overload, plus action and assets.
         */
        private Attributes makeAttributes( String cls, Group g, String action, String assets )
        {
            Attributes a = new Attributes();
            a.setAttribute("id", g.getId());
            a.setAttribute("name", g.getName());
            a.setAttribute("parentId", g.getParentId());
            a.setAttribute("cls", cls);
            a.setAttribute("action", action);
            a.setAttribute("assets", assets);
            return a;
        }

        public Acl getAcl( Principal br,
                           DirectoryObject atom )
            throws DirectoryException
        {
        	return null;
        }

        /**
         * Dispatches on methodName; each branch checks the exact argument count and throws
         * NotImplementedException on a mismatch, as it does for an unknown name. Mutating branches
         * call Acl.hasPermission with the Create right and return 1 when done, while setIndex
         * passes on doSetIndex's 0 or -1.
         */
        public Object execute(Principal initiator, DirectoryObject deviceAtom, String methodName, Object[] args) 
        	throws Exception {
        	
        	if ("getRepoIndex".equals(methodName)) {
        		if (args.length != 0) {
        			throw new NotImplementedException();
        		}
        		// Returns the shared localIndex reference itself.
        		return localIndex;
        	}
        	else if ("getRepositoryPath".equals(methodName)) {
        		// Prefixes the install path's repository folder with a fixed server-style prefix.
        		return "//XonaServer" + domMgr.getInstallPath() + "/repository";
        	}
        	else if ("addNewVersionEntry".equals(methodName)) {
        		if (args.length != 1) {
        			throw new NotImplementedException();
        		}
        		Acl.hasPermission(initiator, null, "Create", null);

        		VersionEntry v = (VersionEntry)args[0];
        		doAddNewVersionEntry(v);
        		
        		return 1;
        	}
        	else if ("updateVersionEntry".equals(methodName)) {
        		if (args.length != 1) {
        			throw new NotImplementedException();
        		}
        		Acl.hasPermission(initiator, null, "Create", null);

        		VersionEntry v = (VersionEntry)args[0];
        		doUpdateVersionEntry(v);
        		
        		return 1;
        	}
        	else if ("removePackage".equals(methodName)) {
        		if (args.length != 4) {
        			throw new NotImplementedException();
        		}

        		String versionTag = (String)args[0];
        		String product = (String)args[1];
        		String type = (String)args[2];
        		String archTag = (String)args[3];
        		log.info("ver: " + versionTag + ", pr: " + product + ", ty: " + type + ", ar: " + archTag);

        		Acl.hasPermission(initiator, null, "Create", null);

        		// Holding the manager's monitor keeps file removal, index change and save together
        		// with respect to the synchronized helpers.
        		synchronized(RepoManagerImpl.this) {
        			
	        		VersionEntry ve = localIndex.getVersion(versionTag);
	        		if (ve != null) {
	        			PackageEntry pe = ve.getPackage(product, type, archTag);
	        			if (pe != null) {
	        				// When no local file name is recorded, nothing is deleted from disk;
	        				// the index entry is still removed below even if the version or
	        				// package lookup found nothing.
	        				if (pe.getLocalPackageName() != null) {
	        					removePackage(pe.getLocalPackageName());
	        				}
	        			}
	        		}
	        		localIndex.removePackage(versionTag, product, type, archTag);
	        		save();
        		}
        		
        		return 1;
        	}
        	else if ("setInstalled".equals(methodName)) {
        		if (args.length != 5) {
        			throw new NotImplementedException();
        		}
        		String versionTag = (String)args[0];
        		String product = (String)args[1];
        		String type = (String)args[2];
        		String archTag = (String)args[3];
        		String localName = (String)args[4];

        		Acl.hasPermission(initiator, null, "Create", null);

        		synchronized(RepoManagerImpl.this) {
		        	// Canonicalising both sides rejects names such as ../x that resolve outside
		        	// the repository folder; the trailing separator stops a sibling like
		        	// repository2 from passing the prefix test.
		        	File repoRoot = new File(domMgr.getInstallPath() + "/repository").getCanonicalFile();
		        	if (!new File(repoRoot, localName).getCanonicalPath().startsWith(repoRoot.getPath() + File.separator)) {
		        		throw new IllegalArgumentException("Invalid package name: " + localName);
		        	}
		        	// A zip is unpacked into a folder named after the archive minus its .zip
		        	// suffix, e.g. pkg-1.zip goes to repository/pkg-1, and that folder name is
		        	// what the index records.
		        	if (localName.endsWith(".zip")) {
			        	String uzPath = domMgr.getInstallPath() + "/repository/" + localName.substring(0, localName.length() - 4);
			        	log.info("unzipping: " + localName);
			        	
		        		// The index changes in memory here but is written only by save() after
		        		// extraction; an exception while unpacking leaves the change unsaved.
		        		localIndex.setInstalled(versionTag, product, type, archTag, localName.substring(0, localName.length() - 4));
			        	
			        	ZipFile zipFile = new ZipFile(domMgr.getInstallPath() + "/repository/" + localName);
			        	try {
				        	Enumeration entries = zipFile.entries();
				        	// Every entry must canonicalise inside the extraction folder, so an
				        	// entry name climbing out with .. aborts the install with
				        	// IllegalArgumentException.
				        	String uzCanonical = new File(uzPath).getCanonicalPath() + File.separator;
				        	while(entries.hasMoreElements()) {
				        		ZipEntry entry = (ZipEntry)entries.nextElement();
				        		String entryPath = uzPath + File.separator + entry.getName();
				        		if (!new File(entryPath).getCanonicalPath().startsWith(uzCanonical)) {
				        			throw new IllegalArgumentException("Invalid archive entry: " + entry.getName());
				        		}
				        		if (entry.isDirectory()) {
				        			File currentRepoDir = new File(entryPath);
				        			currentRepoDir.mkdirs();
				        		} else {
					        		// Parent folders are created first because a zip need not list
					        		// directory entries before the files inside them.
					        		new File(entryPath).getParentFile().mkdirs();
					        		InputStream is = zipFile.getInputStream(entry);
					        		try {
					        			FileOutputStream os = new FileOutputStream(entryPath);
					        			try {
					        				byte[] buf = new byte[4096];
					        				int bytesRead;
					        				// Copies in 4096-byte chunks until read reports end of
					        				// stream.
					        				while((bytesRead = is.read(buf)) > 0) {
					        					os.write(buf, 0, bytesRead);
					        				}
					        			} finally {
					        				os.close();
					        			}
					        		} finally {
					        			is.close();
					        		}
				        		}
				        	}
			        	} finally {
			        		zipFile.close();
			        	}
			        	File oldZipFile = new File(domMgr.getInstallPath() + "/repository/" + localName);
			        	// The archive is deleted only after a complete unpack; the result of
			        	// delete is ignored.
			        	oldZipFile.delete();
		        	} else {
		        		// Non-zip packages are recorded under the given name unchanged.
		        		localIndex.setInstalled(versionTag, product, type, archTag, localName);
		        	}
		        	
	        		save();
        		}
        		
        		return 1;
        	}
        	else if ("setIndex".equals(methodName)) {
        		if (args.length != 1) {
        			throw new NotImplementedException();
        		}

        		Acl.hasPermission(initiator, null, "Create", null);

        		String indexAsXml = (String)args[0];
        		
        		return doSetIndex(indexAsXml);
        	}
        	else if ("removeVersion".equals(methodName)) {
        		if (args.length != 1) {
        			throw new NotImplementedException();
        		}
        		String versionTag = (String)args[0];

        		Acl.hasPermission(initiator, null, "Create", null);
        		
        		doRemoveVersion(versionTag);

				return 1;
        	}
        	else {
        		throw new NotImplementedException();
        	}
        }
    }

    /**
     * Deletes depth-first, children before the folder, since File.delete fails on a non-empty
     * directory. A missing path is no error: isDirectory is false and delete just returns false.
     */
    public void removePath(String path) {
        File pathToDelete = new File(path);
        
        if (pathToDelete.isDirectory()) {
            File[] childFiles = pathToDelete.listFiles();
            for (int i = 0; i < childFiles.length; i++) {
                removePath(childFiles[i].getAbsolutePath());
            }
        }
        pathToDelete.delete();
    }

    /**
     * Resolves the name inside the repository folder; for an unpacked zip this is the extracted
     * folder, removed with everything in it.
     */
    public void removePackage(String localPackageName) {
        String pathToRemove = domMgr.getInstallPath() + "/repository/" + localPackageName;
        removePath(pathToRemove);
	}

	/**
	 * Copies release date, notes URL and tag onto the local entry with the same version, then
	 * merges packages: each local package matching on product, arch tag and type gets md5sum, size
	 * and source URL overwritten, and an unmatched incoming package is appended as is. Local
	 * packages absent from v stay, and other fields of matched entries, such as the local package
	 * name, are left alone.
	 */
	private synchronized void doUpdateVersionEntry(VersionEntry v) {
    	VersionEntry ve = localIndex.getVersion(v.getVersion());
    	
    	ve.setReleaseDate(v.getReleaseDate());
    	ve.setReleaseNotesURL(v.getReleaseNotesURL());
    	ve.setTag(v.getTag());
    	
    	boolean found = false;
    	for (PackageEntry pe : v.getPackages()) {
    		// Reset for each incoming package; every local match is updated, not just the first,
    		// since the inner loop never breaks.
    		found = false;
    		for (PackageEntry p : ve.getPackages()) {
        		if (p.getProduct().equals(pe.getProduct()) &&
        			p.getArchTag().equals(pe.getArchTag()) &&
        			p.getType().equals(pe.getType())) {
        			p.setMd5sum(pe.getMd5sum());
        			p.setSize(pe.getSize());
        			p.setSourceURL(pe.getSourceURL());
        			found = true;
        		}
    		}
    		if (!found) {
    			ve.getPackages().add(pe);
    		}
    	}
    	
    	save();
	}

	/**
	 * Applies XStream's default security and allows only the three index types, so XML naming any
	 * other class fails to deserialise.
	 */
	private static XStream createXStream() {
		XStream x = new XStream();
		XStream.setupDefaultSecurity(x);
		x.allowTypes(new Class[] { RepoIndex.class, VersionEntry.class, PackageEntry.class });
		return x;
	}

	/**
	 * Appends the entry through RepoIndex.addVersion, then persists the whole index.
	 */
	private synchronized void doAddNewVersionEntry(VersionEntry v) {
		localIndex.addVersion(v);
		save();
	}

	/**
	 * Deletes each package's files from disk before dropping the version from the index and
	 * saving; an unknown tag still reaches removeVersion and save.
	 */
	private synchronized void doRemoveVersion(String versionTag) {

		VersionEntry ve = localIndex.getVersion(versionTag);
		if (ve != null) {
			for (PackageEntry pe : ve.getPackages()) {
				removePackage(pe.getLocalPackageName());
			}
		}

		localIndex.removeVersion(versionTag);
		save();
	}
	
	/**
	 * Creates the repository folder if missing, then overwrites repo-index.xml with the whole
	 * current index. Any failure is logged and rethrown as RuntimeException, so callers see a
	 * failed save instead of silently losing changes.
	 */
	private void save() {
		try {
        	File currentRepoDir = new File(domMgr.getInstallPath() + File.separator + "repository");
        	currentRepoDir.mkdir();
        	
        	File to = new File(domMgr.getInstallPath() + "/repository/repo-index.xml");
        	FileWriter indexWriter = new FileWriter(to);
        	try {
        		xstream.toXML(localIndex, indexWriter);
        	} finally {
        		indexWriter.close();
        	}
	    }
	    catch (Exception e) {
	    	log.error("Unable to write repository index", e);
	    	throw new RuntimeException("Unable to write repository index", e);
	    }
	}

	/**
	 * Merges an index received as XML into localIndex in four steps and returns 0, or -1 if the
	 * XML cannot be parsed, in which case nothing local changes. Versions match on their version
	 * string: matched ones are updated in place, local-only ones are deleted with their files, and
	 * remote-only ones are added with a filtered package list.
	 */
	public synchronized int doSetIndex(String indexAsXml) {
    	RepoIndex xonaRepoIndex = null;
    	try {
    		// Encodes with the platform default charset before parsing.
    		ByteArrayInputStream indexAsStream = new ByteArrayInputStream(indexAsXml.getBytes());
        	XStream xstream2 = createXStream();
        	xonaRepoIndex = (RepoIndex)xstream2.fromXML(indexAsStream);
	    }
	    catch (Exception e) {
	    	log.error("Unable to load new index", e);
	    	return -1;
	    }
    	
    	Vector<VersionEntry> newList = new Vector<VersionEntry>();
    	Vector<VersionEntry> oldList = new Vector<VersionEntry>();
    	
    	/*
         * Step 1: Compare new to local, update those that are already there
         * and collect those that are not.
         */
    	
    	for (VersionEntry ve : xonaRepoIndex.getVersions()) {
    		boolean found = false;
    		
    		for (VersionEntry v : localIndex.getVersions()) {
    			if (v.getVersion().equals(ve.getVersion())) {
    				found = true;
    				
    				/*
    				 * found: update
    				 */
    				v.setReleaseDate(ve.getReleaseDate());
    				v.setReleaseNotesURL(ve.getReleaseNotesURL());
    				v.setTag(ve.getTag());
    				
    				boolean fnd = false;
    				
    				for (PackageEntry pe : ve.getPackages()) {
        				fnd = false;
        				
	    	    		for (PackageEntry p : v.getPackages()) {
	    	        		if (p.getProduct().equals(pe.getProduct()) &&
	    	        			p.getArchTag().equals(pe.getArchTag()) &&
	    	        			p.getType().equals(pe.getType())) {
	    	        			p.setMd5sum(pe.getMd5sum());
	    	        			p.setSize(pe.getSize());
	    	        			p.setSourceURL(pe.getSourceURL());
	    	        			fnd = true;
	    	        		}
	    	    		}
	    	    		
	    	    		// An unmatched remote package is copied in only if it is not a debug
	    	    		// package and is either an agent or situate shar or any magic package;
	    	    		// e.g. a situate shar is added, an agent of another type is skipped. The
	    	    		// copy carries product, arch, type, md5sum, size and source URL but no
	    	    		// local name.
	    	    		if (fnd == false &&
	    	    			!pe.isDebugPackage() &&
	    	    			(((pe.getProduct().equals("agent")||
	    	    			  pe.getProduct().equals("situate")) &&
	    	    			  pe.getType().equals("shar")) ||
	    	    			 pe.getType().equals("magic"))) {
	    	    			PackageEntry pn = new PackageEntry(pe.getProduct(), pe.getArchTag());
	    	    			pn.setType(pe.getType());
	    	    			pn.setMd5sum(pe.getMd5sum());
	    	    			pn.setSize(pe.getSize());
	    	    			pn.setSourceURL(pe.getSourceURL());
	    	    			v.getPackages().add(pn);
	    	    		}
    				}
    				
    				// Persists the updated entry through doUpdateVersionEntry, which looks it up
    				// again by version and saves.
    				doUpdateVersionEntry(v);
    			}
    		}
    		
    		// Remote-only versions are queued for step 4 instead of added now, so step 2 does not
    		// count them as local.
    		if (!found) {
    			newList.add(ve);
    		}
    	}

    	/*
         * Step 2: Collect the local versions that are missing from the new index.
         */

    	for (VersionEntry ve : localIndex.getVersions()) {
    		boolean found = false;

    		for (VersionEntry v : xonaRepoIndex.getVersions()) {
    			if (v.getVersion().equals(ve.getVersion())) {
    				found = true;
    			}
    		}
    		
    		if (!found) {
    			// Collecting first avoids changing localIndex's version list while this loop
    			// iterates it.
    			oldList.add(ve);
    		}
    	}
    	
    	/*
         * Step 3: Remove all versions not listed in new
         */
    	
    	for (VersionEntry ve : oldList) {
    		// Deletes the version's package files and index entry, saving as it goes.
    		doRemoveVersion(ve.getVersion());
    		localIndex.removeVersion(ve.getVersion());
    	}
    	
    	/*
         * Step 4: Add all new versions, keeping only the agent shar and magic packages
         */

    	for (VersionEntry v : newList) {
    		// New versions get a fresh entry holding only agent shar or agent magic packages,
    		// narrower than step 1, which also takes situate shar and magic of any product; debug
    		// flags are not checked here.
    		VersionEntry ve = new VersionEntry(v.getVersion(), v.getReleaseDate(), v.getReleaseNotesURL(), v.getTag());
    		
    		for (PackageEntry pe : v.getPackages()) {
    			if (pe.getProduct().equals("agent") &&
    			    (pe.getType().equals("shar") || 
    				 pe.getType().equals("magic"))) {
    				// The remote PackageEntry object is added directly, not copied as in step 1.
    				ve.getPackages().add(pe);
    			}
    		}
    		// Each added version triggers its own save.
    		doAddNewVersionEntry(ve);
    	}
    	
        return 0;
    }

  	private static final Log log = LogFactory.getLog(RepoManagerImpl.class);
  	private RepoSpi repoSpi;
    private DomMgrImpl domMgr;
    /**
     * Built in the constructor and used by save; doSetIndex parses with a separate instance.
     */
    private XStream xstream;
    AuditLogger auditLogger;
    private DirectoryChangeHelper changeHelper;
    /**
     * Returned by federate and used as the id of every resolved object.
     */
    private String domainId;
    private GroupData data = new GroupData();
    /**
     * In-memory index shared by all operations; after construction it is changed only under the
     * manager's monitor.
     */
    RepoIndex localIndex;
}
