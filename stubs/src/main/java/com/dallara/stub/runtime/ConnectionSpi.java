/*
 * Part of the stand-in for the native runtime: /connection:name=..., the state of the caller's own
 * connection to its server (the console's server status pane reads it): whether it is connected,
 * the server host and port signed in to and its address, when it connected (the in-process
 * directory never loses a connection), the protocol version, and the bytes the session sent and
 * received through the directory.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Acl;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirNameEntry;
import com.dallara.situate.DirectoryEnumeration;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.DirectoryObject;
import com.dallara.situate.DirectorySPI;
import com.dallara.situate.NotFoundException;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.SearchHelper;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConnectionSpi implements DirectorySPI {
	/** The protocol version of the runtime this stand-in plays: that of its 4.0 agents. */
	static final int VERSION = 4;

	public DirectoryObject resolve(Principal p, DirectoryObject from, DirNameEntry e) throws DirectoryException {
		return new DirectoryObject("connection", e.getStringAttribute("name"));
	}

	public void search(Principal p, SearchHelper helper, DirectoryObject from, DirNameEntry pattern, DirectoryEnumeration results)
	throws DirectoryException {
	}

	/**
	 * The caller's session, whatever the name.
	 */
	public Attributes getAttributes(Principal p, DirectoryObject d) throws DirectoryException {
		DirState s = DirState.of(p);
		if (s == null) {
			throw new NotFoundException("connection");
		}
		String host = s.credentials == null ? HostSpi.hostname() : s.credentials[1];
		Attributes a = new Attributes();
		a.setAttribute("connected", !s.closed);
		a.setAttribute("host", host);
		a.setAttribute("port", s.credentials == null ? "" : String.valueOf(s.credentials[2]));
		a.setAttribute("lastConnected", (int) (s.connected / 1000));
		a.setAttribute("lostConnection", 0);
		a.setAttribute("connectionVersion", VERSION);
		a.setAttribute("bytesSent", s.sent.get());
		a.setAttribute("bytesReceived", s.received.get());
		try {
			a.setAttribute("ipaddr", InetAddress.getByName(host).getHostAddress());
		} catch (UnknownHostException ex) {
			a.setAttribute("ipaddr", host);
		}
		return a;
	}

	public Acl getAcl(Principal p, DirectoryObject d) throws DirectoryException {
		return new Acl();
	}

	public Object execute(Principal p, DirectoryObject d, String method, Object[] args) throws Exception {
		throw new NotImplementedException();
	}
}
