package com.dallara.situate.dommgr.database;

import java.sql.Connection;

/**
 * Hands out connections to the module's database.
 */
public interface DbProvider {

	/**
	 * A pooled connection, to be closed after use; null when the database is off.
	 */
	public Connection getHsqlConnection();
}
