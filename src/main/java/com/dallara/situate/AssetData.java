package com.dallara.situate;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *	This class contains the some of the data about an entity
 *  In a general design it would be better to make this a set of Attributes
 *  for flexibility.
 */
public class AssetData implements java.io.Serializable, JSONSupport {
	static final long serialVersionUID = -1505747708969587566L;

    public AssetData() {
    }

    /**
     *	Creates the asset data
     *	@param name the name of the asset
     * 	@param hostname the hostname for the asset
     * 	@param port the port to the asset
     * 	@param ftport the file transfer port to the asset
     * 	@param description a description of the asset
     */
    public AssetData( String name, String hostname, int port,int ftport, String description) {
        this.name = name;
        this.description = description;
        this.hostname = hostname;
        this.ftport = ftport;
        this.port = port;
    }

    /**
     *	Creates the asset data
     *	@param name the name of the asset
     * 	@param hostname the hostname for the asset
     * 	@param port the port to the asset
     * 	@param ftport the file transfer port to the asset
     * 	@param description a description of the asset
     * 	@param pubkey the public key for the asset
     */
    public AssetData( String name, String hostname, int port,int ftport, String description, String pubkey) {
        this.name = name;
        this.description = description;
        this.hostname = hostname;
        this.ftport = ftport;
        this.port = port;
        this.pubkey = pubkey;
    }

    /**
     *  Sets the name of the asset
     *	@param name
     */
    public void setName( String name) {
        this.name = name;
    }

    /**
     *  Gets the name of the asset
     *	@return the name of the asset
     */
    public String getName() {
        return( name);
    }

    /**
     *  Sets the hostname
     *	@param name
     */
    public void setHostname( String name) {
        hostname = name;
    }

    /**
     *  Gets the hostname
     *	@return hostname
     */
    public String getHostname() {
        return( hostname);
    }
    
    public void setPort( int port) {
        this.port = port;
    }

    public int getPort() {
        return( port);
    }
    
    public void setFtPort(int port) {
    	ftport = port;
    }

    public int getFtPort() {
    	return ftport;
    }

    public String getDescription() {
        return( description);
    }
    
    @Override
    public String toString() {
    	// Null name or description print as "null".
    	return (name + " (" + description + ")");
    }

	public String getDistro() {
		return distro;
	}

	public void setDistro(String distro) {
		this.distro = distro;
	}

	/**
	 * Same field as getFtPort/setFtPort; both accessor pairs read and write ftport.
	 */
	public int getFtport() {
		return ftport;
	}

	public void setFtport(int ftport) {
		this.ftport = ftport;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	/**
	 * @return the pubkey
	 */
	public String getPubkey() {
		return pubkey;
	}

	/**
	 * @param pubkey the pubkey to set
	 */
	public void setPubkey(String pubkey) {
		this.pubkey = pubkey;
	}

	/**
	 * @return the release
	 */
	public String getRelease() {
		return release;
	}

	/**
	 * @param release the release to set
	 */
	public void setRelease(String release) {
		this.release = release;
	}

	/**
	 * @return the sysname
	 */
	public String getSysname() {
		return sysname;
	}

	/**
	 * @param sysname the sysname to set
	 */
	public void setSysname(String sysname) {
		this.sysname = sysname;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the agent version
	 */
	public String getAgentVersion() {
		return agentVersion;
	}

	/**
	 * @param version the agent version to set
	 */
	public void setAgentVersion(String version) {
		this.agentVersion = version;
	}

	/**
	 * @return the auth
	 */
	public String getAuth() {
		return auth;
	}

	/**
	 * @param auth the auth to set
	 */
	public void setAuth(String auth) {
		this.auth = auth;
	}

	/**
	 * @return the archTag
	 */
	public String getArchTag() {
		return archTag;
	}

	/**
	 * @param archTag the archTag to set
	 */
	public void setArchTag(String archTag) {
		this.archTag = archTag;
	}

	/**
	 * @return the ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * @param ipAddress the ipAddress to set
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * @return the masq
	 */
	public boolean isMasq() {
		return masq;
	}

	/**
	 * @param masq the masq to set
	 */
	public void setMasq(boolean masq) {
		this.masq = masq;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getAgentId() {
		return(agentId);
	}

	public void setAgentId(String id) {
		this.agentId = id;
	}

	public String getAgentUpdate() {
		return agentUpdate;
	}

	public void setAgentUpdate(String agentUpdate) {
		this.agentUpdate = agentUpdate;
	}

	public String getAgentBuild() {
		return agentBuild;
	}

	public void setAgentBuild(String agentBuild) {
		this.agentBuild = agentBuild;
	}

	public boolean isAlias() {
		return alias;
	}

	public void setAlias(boolean alias) {
		this.alias = alias;
	}
	
	private static final Log log = LogFactory.getLog( DirNameEntry.class);
	
	/**
	 *	return the version number
	 *	encoded as major*10000 + minor*100 + patch
	 */
	public int getSituateVersion() {
		// null and "trunk" map to 999999, above any encoded release, so such agents compare as
		// newest.
		if (agentVersion == null || "trunk".equals(agentVersion)) {
			return 999999;
		}
		// Strings without the prefix are 10400 if they start with a digit or are one character
		// long; longer strings starting with a non-digit are 999999.
		if (!agentVersion.startsWith("situate-")) {
			if (agentVersion.length()>1 && !Character.isDigit(agentVersion.charAt(0))) {
				return 999999;
			}
			return 10400;
		}
		// Drops the eight-character "situate-" prefix, e.g. "situate-1.4.2" leaves "1.4.2".
		String v = agentVersion.substring(8);
		StringTokenizer t = new StringTokenizer(v,".");
		// Fewer than three dot-separated parts, such as "1.4", fall back to 10400.
		if (t.countTokens()<3) {
			return 10400;
		}
		// Non-numeric parts make Integer.parseInt throw NumberFormatException; parts past the
		// third are ignored.
		int mj = Integer.parseInt(t.nextToken());
		int mi = Integer.parseInt(t.nextToken());
		int pt = Integer.parseInt(t.nextToken());
		// "1.4.2" gives 1*10000 + 4*100 + 2 = 10402. Ordering by this value holds only while minor
		// and patch stay below 100.
		return mj*10000 + mi*100 + pt; 
	}
	
	@Override
	public Object clone() {
		// Copied string fields become new String instances and null ones stay null; port, ftport,
		// masq and alias are copied by value.
		AssetData ad = new AssetData();
		ad.name = this.name;
		ad.description = this.description;
		ad.hostname = this.hostname;
		ad.port = this.port;
		ad.ftport = this.ftport;
		if (this.pubkey != null) {
			ad.pubkey = new String(this.pubkey);
		} else {
			ad.pubkey = null;
		}
		if (this.sysname != null) {
			ad.sysname = new String(this.sysname);
		} else {
			ad.sysname = null;
		}
		if (this.release != null) {
			ad.release = new String(this.release);
		} else {
			ad.release = null;
		}
		if (this.version != null) {
			ad.version = new String(this.version);
		} else {
			ad.version = null;
		}
		if (this.distro != null) {
			ad.distro = new String(this.distro);
		} else {
			ad.distro = null;
		}
		if (this.machine != null) {
			ad.machine = new String(this.machine);
		} else {
			ad.machine = null;
		}
		if (this.agentVersion != null) {
			ad.agentVersion = new String(this.agentVersion);
		} else {
			ad.agentVersion = null;
		}
		if (this.auth != null) {
			ad.auth = new String(this.auth);
		} else {
			ad.auth = null;
		}
		if (this.archTag != null) {
			ad.archTag = new String(this.archTag);
		} else {
			ad.archTag = null;
		}
		if (this.ipAddress != null) {
			ad.ipAddress = new String(this.ipAddress);
		} else {
			ad.ipAddress = null;
		}
		if (this.id != null) {
			ad.id = new String(this.id);
		} else {
			ad.id = null;
		}
		if (this.agentId != null) {
			ad.agentId = new String(this.agentId);
		} else {
			ad.agentId = null;
		}
		if (this.agentUpdate != null) {
			ad.agentUpdate= new String(this.agentUpdate);
		} else {
			ad.agentUpdate= null;
		}
		if (this.agentBuild != null) {
			ad.agentBuild= new String(this.agentBuild);
		} else {
			ad.agentBuild= null;
		}
		ad.masq = this.masq;
		ad.alias = this.alias;
		
		return(ad);
	}

	@Override
	public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b) throws NoJSONMappingException {
		// Keys are written in this fixed order; ints and booleans are boxed for the builder, and
		// null fields are passed to the builder as they are.
		return(b.startObject()
		.append("name",this.name)
		.append("description",this.description)
		.append("hostname", this.hostname)
		.append("port", Integer.valueOf(this.port))
		.append("ftport", Integer.valueOf(this.ftport))
		.append("pubkey", this.pubkey)
		.append("sysname", this.sysname)
		.append("release", this.release)
		.append("version", this.version)
		.append("machine", this.machine)
		.append("distro", this.distro)
		.append("agentVersion", this.agentVersion)
		.append("auth", this.auth)
		.append("archTag", this.archTag)
		.append("ipAddress", this.ipAddress)
		.append("masq", Boolean.valueOf(this.masq))
		.append("id", this.id)
		.append("agentUpdate", this.agentUpdate)
		.append("agentBuild", this.agentBuild)
		.append("agentId", this.agentId)
		.append("alias", Boolean.valueOf(this.alias))
		
		.endObject());
	}
	
	private String name = null;
	private String description = null;
	private String hostname = null;
	/**
	 * These defaults apply to the no-argument constructor; the other constructors always overwrite
	 * both ports.
	 */
	private int port = 14000;
	private int ftport = 14001;
	private String pubkey;
	private String sysname;
	private String release;
	private String version;
	private String machine;
	private String distro;
	private String agentVersion;
	private String auth;
	private String archTag;
	private String ipAddress;
	private boolean masq;
	private String id = null;
	private String agentUpdate;
	private String agentBuild;
	private String agentId = null;
	private boolean alias = false;
	
	/**
	 * Attribute(Object) reads this public field by reflection and uses it as the type code, so it
	 * must stay a public int.
	 */
	public static final int objectID = 4000;

	public void setDescription(String description) {
		this.description = description;
	}
}
