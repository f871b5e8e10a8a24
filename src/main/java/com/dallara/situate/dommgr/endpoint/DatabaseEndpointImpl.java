/*
 * Checks that a database endpoint's stored settings can open a JDBC connection. testConnection
 * reads the uri, login and *password attributes from the endpoint data, with login and password
 * defaulting to empty strings and the URL to null. It hands them to _testConnection, which opens a
 * connection through DriverManager, closes it again and returns true. Every failure is raised as
 * an EndpointException whose key names the cause.
 */
package com.dallara.situate.dommgr.endpoint;

import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.DirectoryException;
import com.dallara.situate.EndpointData;
import com.dallara.situate.EndpointException;
import com.dallara.situate.log.LogFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.logging.Log;

public class DatabaseEndpointImpl extends TemporaryEndpoint {
	private final static Log log = LogFactory.getLog(DatabaseEndpointImpl.class);
	
	public DatabaseEndpointImpl(EndpointData data, Acl acl) {
		super(data, acl);
	}

	public boolean testConnection() throws DirectoryException {
		String dbUrl = null;
		String user = "";
		String pwd = "";
		
		Attributes at = getData().getAttributes();
		try {
			Any ax = at.getAttribute("uri");
			if (ax != null)
				dbUrl = ax.getString();

			ax = at.getAttribute("login");
			if (ax != null)
				user = ax.getString();

			ax = at.getAttribute("*password");
			if (ax != null)
				pwd = ax.getString();
		} catch (DirectoryException ex) {
			DirectoryException e2 = new EndpointException(
					"missingConfig", null, ex);
			log
					.warn(
							"One or more configuration attributes could not be unmarshalled",
							e2);
			throw e2;
		}

		return _testConnection(user, pwd, dbUrl);
	}

	protected boolean _testConnection(String user, String passwd, String dbUrl)
	throws DirectoryException {
		// A null login or password is rejected with missingLoginPassword before the URL is even
		// looked at.
		if (user == null || passwd == null) {
			if (log.isDebugEnabled())	
				log.debug("Database test connection failed, login or passwd is null");
			throw new EndpointException("missingLoginPassword", null);
		}

		Connection conn = null;

		Properties connectionProps = new Properties();
		connectionProps.setProperty("user", user);
		connectionProps.setProperty("password", passwd);

		try {
			// An empty URL counts as missing, the same as null, and is reported under the
			// databaseURL key.
			if (dbUrl == null || dbUrl.length() <= 0) {
				if (log.isDebugEnabled())	
					log.debug("Database test connection failed, dbUrl is null");
				throw new EndpointException("databaseURL", null);
			}

			conn = DriverManager.getConnection(dbUrl, connectionProps);
			
			if (log.isDebugEnabled())
				log.debug("Database test connection established");
	
			return true;
		} catch (SQLException ex) {
			log.error("Test connection to database failed", ex);
			// A SQL error whose message contains "driver" is reported under the driver key; any
			// other is reported as unexpectedSQL, with the message carried as an attribute.
			if (ex.getMessage().contains("driver"))
				throw new EndpointException("driver", null, ex);
			else
				throw new EndpointException("unexpectedSQL", new Attribute[]{new Attribute(ex.getMessage())}, ex);
		} finally {
			// Close new connection
			if (conn != null)
				try {
					conn.close();
				} catch (SQLException ex) {
					log.warn("Test connection failed to close new connection");
				}
		}
	}

}
