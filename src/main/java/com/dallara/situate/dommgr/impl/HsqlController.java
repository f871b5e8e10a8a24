/*
 * Runs the audit database for the server: it either starts an embedded HSQLDB server on a file
 * under the install path or connects to MySQL, depending on the "database" key of the extended
 * config. In both cases it builds a DBCP pooling data source and borrows one connection from it.
 * start() then uses that connection to probe for the audit, alerts and audit_asset tables, creates
 * or upgrades the schema, and applies HSQLDB file tuning. The static mysqlSyntax and tablePrefix
 * are set by start() and steer every later DDL and query dialect choice, so start() must run
 * before the schema helpers, getConnection or recoverFromPrimary. A separate non-pooled
 * cleanupConnection outlives the pool; shutdown() closes the pool first and then sends SHUTDOWN
 * through it, and moveToMysql reads from it. recoverFromPrimary refills the local audit tables
 * from another node's HSQLDB server, walking backward in adaptive time windows.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.SpecialObjectInputStream;
import com.dallara.situate.dommgr.database.HsqlServer;
import com.dallara.situate.dommgr.database.listener.DatabaseStatusListener;
import com.dallara.situate.log.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.ConnectionFactory;
import org.apache.commons.dbcp2.DriverManagerConnectionFactory;
import org.apache.commons.dbcp2.PoolableConnection;
import org.apache.commons.dbcp2.PoolableConnectionFactory;
import org.apache.commons.dbcp2.PoolingDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.pool2.ObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.hsqldb.persist.HsqlProperties;

/**
 * Each instance is tied to one DomMgrImpl, which supplies the install path and the extended
 * config; dataSource stays null until start() assigns it.
 */
public class HsqlController {
  
  public static final String AUDIT_DB_NAME = "situate";
  
  /**
   * Stays null in MySQL mode, which makes stop() a no-op there.
   */
  private HsqlServer hsqlServer = null;
  /**
   * The pooled connection borrowed in start(); createCommentColumn, the create*Tables methods,
   * createIndex and updateDatabaseProperties all issue their statements through it.
   */
  private Connection connection = null;
  /**
   * Opened straight from DriverManager rather than from the pool, so it stays usable after
   * shutdownDataSource closes the pool; shutdown() and moveToMysql depend on that.
   */
  private Connection cleanupConnection = null;
  private DataSource dataSource = null;
  /**
   * Assigned by setupDataSource2 and read by printDataSourceStats and shutdownDataSource; a second
   * call to setupDataSource2 replaces it.
   */
  private ObjectPool connectionPool = null;
  /**
   * Counts calls to getConnection, not open connections; printDataSourceStats reports it next to
   * the pool's active and idle counts.
   */
  private int numConnectionRequests = 0;
  
  /**
   * Spliced between "create" and "table" in every CREATE TABLE, so HSQLDB gets "create cached
   * table ..." while MySQL mode sets it to "" and gets plain "create  table ...". It is static, so
   * the value start() picks applies to all instances.
   */
  public static String tablePrefix = "cached";
  
  private final DomMgrImpl domMgr;
  
  /**
   * Set to true before a deliberate shutdown so the status listener ignores the closing and closed
   * events that follow and does not exit the JVM.
   */
  private boolean situateShutdown;
  
  /**
   * Chooses the dialect for probes (LIMIT instead of TOP), the audit table layout, and whether
   * identifiers are upper-cased for metadata lookups.
   */
  private static boolean mysqlSyntax = false;
  
  /**
   * The DB_* defaults are used by updateDatabaseProperties when the matching config key is missing
   * or empty. They are pasted into SET FILES / SET DATABASE statements as-is, so each must already
   * be valid HSQLDB syntax, e.g. "1000 MILLIS" for the write delay.
   */
  public static final String DB_CACHE_SIZE_DEFAULT = "1600000";
  public static final String DB_CACHE_ROWS_DEFAULT = "800000";
  public static final String DB_WRITE_DELAY_DEFAULT = "1000 MILLIS";
  public static final String DB_WRITE_NIO_SIZE = "8192";
  public static final String DB_LOG_SIZE = "1";
  public static final String DB_TRANSACTION_CONTROL_DEFAULT = "MVCC";
  
  public static final int DB_CONNECTION_POOL_HIGH_MARK = 6;
  
  public HsqlController(DomMgrImpl domMgr) {
    this.domMgr = domMgr;
  }

  
  
  /**
   * Static so other code can pick a query dialect without holding this object; it returns false
   * until start() has seen "mysql" in the config.
   */
  public static boolean isMysqlSyntax() {
    return mysqlSyntax;
  }
  
  



  /**
   * Starts the audit database and creates or upgrades its tables.
   */
  @SuppressWarnings("deprecation")
  public void start() {

    // For an install path of /opt/app this yields /opt/app/database/situate (Unix separators),
    // which is passed to HSQLDB with a "file:" prefix.
    String dbPath = domMgr.getInstallPath() + File.separator + "database" + File.separator + AUDIT_DB_NAME;
    String logPath = domMgr.getInstallPath() + File.separator + "logs" + File.separator + "hsql.log";
    
    Properties props = domMgr.getConfigManager().getExtendedConfig();

    // Only "hsqldb" (the default when the key is absent) and "mysql" are recognised; any other
    // value skips both connection branches below.
    String dbString = (String) props.get("database");
    if (dbString == null) {
      dbString = "hsqldb";
    }
    
    // The login and password read here are used only by the MySQL branch; the HSQLDB branch
    // connects with its own fixed account.
    String login = (String) props.get("databaseLogin");
    if (login == null) {
      login = "sa";
    }
    String password = (String) props.get("databasePassword");
    if (password == null) {
      password = "";
    }
    

    if ("hsqldb".equals(dbString)) {

      // Index 0 registers a single database, served under the alias AUDIT_DB_NAME on port 14009.
      // That is the address recoverFromPrimary builds for a remote node.
      HsqlProperties p = new HsqlProperties();
      p.setProperty("server.database.0", "file:" + dbPath);
      p.setProperty("server.dbname.0", AUDIT_DB_NAME);
      p.setProperty("server.port", "14009");

      hsqlServer = new HsqlServer(p);
      try {
        // One writer receives both normal and error output. If the file cannot be created, the
        // error is only logged and the server starts with its default writers.
        PrintWriter writer = new PrintWriter(logPath);
        hsqlServer.setLogWriter(writer);
        hsqlServer.setErrWriter(writer);
      } catch (FileNotFoundException ex) {
        log.error("Unable to create logfile: " + logPath + " for hsql");
      }
  
      // Outside a deliberate shutdown, a closed state ends the process with exit code 3, while a
      // closing state only logs a warning.
      hsqlServer.addDatabaseStatusListener(new DatabaseStatusListener() {
        public void status(int state) {
          if (situateShutdown) {
            return;
          }
          if (log.isDebugEnabled()) log.debug("Status of database changed: " + state);
          // 16: database closed, 8: database closing
          if (16 == state) {
            log.fatal("FATAL: Audit database has shutdown, Situate server unable to continue!!! " +
                    "This may indicate a corrupt audit database. Please contact Situate support.");
            System.exit(3);
          }
          if (8 == state) {
            log.warn("WARN: Audit database is closing prior to Situate shutdown");
          }
        }
      });
  
      // The server is started before the JDBC connections below are opened; those connections
      // reach the same dbPath through a file: URL.
      hsqlServer.start();
      
      new Thread() {
        public void run() {
          situateShutdown = true;
          try {
            log.info("Shutting down database");
            PreparedStatement s = connection.prepareStatement("shutdown;");
            s.execute();
          } catch (SQLException ex) {
            log.error("Unable to shutdown database cleanly", ex);
          }
        }
      };
  
      try {      
        // Loads the driver class so that DriverManager, used by both the pool factory and the
        // direct connection, can resolve jdbc:hsqldb URLs.
        Class.forName("org.hsqldb.jdbcDriver");
        // The pool serves getConnection() for the rest of the program, and the borrowed connection
        // handles schema work in start().
        dataSource = setupDataSource2("jdbc:hsqldb:file:" + dbPath);
        connection = dataSource.getConnection();
        cleanupConnection = DriverManager.getConnection("jdbc:hsqldb:file:" + dbPath, "sa", "");
      } catch (ClassNotFoundException | SQLException ex) {
        log.fatal("Cannot load database driver", ex);
      }
    } else {
      // An empty prefix is needed because CACHED is an HSQLDB table type. mysqlSyntax is set here,
      // before the schema probe below chooses between LIMIT and TOP.
      if ("mysql".equals(dbString)) {
        tablePrefix = "";
        mysqlSyntax = true;
        log.info("Warning: Starting Situate with MySQL");

          try {
            // Class.newInstance is deprecated, which is why start() carries
            // @SuppressWarnings("deprecation").
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            // Credentials travel as URL query parameters because setupDataSource2 passes null
            // connection properties to its factory; the direct connection below passes them as
            // arguments instead.
            dataSource = setupDataSource2("jdbc:mysql://db.example/situate?user=" + login + "&password=" + password);
            connection = dataSource.getConnection();
            
            cleanupConnection = DriverManager.getConnection("jdbc:mysql://db.example/situate", login, password);
          } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | SQLException ex) {
            log.fatal("Cannot start database", ex);
        }
      }
    }


    // Check to see if any tables exist
    try {
      // Any SQLException from probing the audit table or from the upgrade steps in this inner
      // block jumps to the create-everything path below.
      try {
        
        String query;
        // HSQLDB has no LIMIT clause in this form, so the probe uses TOP 1; MySQL has no TOP.
        if (mysqlSyntax) {
          query = "select * from audit limit 1";
        } else {
          query = "select TOP 1 * from audit";
        }
        PreparedStatement s1 = connection.prepareStatement(query);
        // The result itself is discarded. Only whether executeQuery throws matters, because a
        // missing table raises SQLException.
        s1.setMaxRows(1);
        s1.executeQuery();
        log.info("        Database exists, no need to create");
        
        // SQL statement succeeded, so table is there
        // Check to see that we have a timestamp index.  If we don't
        // create one now
        DatabaseMetaData metaData = connection.getMetaData();
        // doesIndexExist returns false when metadata lookup fails, so an error leads to an attempt
        // at createIndex, which only logs its own failures.
        if (doesIndexExist(metaData, "audit", "ts")) {
          log.info("        Database already has appropriate index for timestamp, no need to create");
        } else {
          log.info("        Missing timestamp performance index. Creating this index now...");
          createIndex();
        }
        // Upgrade databases that lack the comment column

        if (!doesColumnExist(metaData, "audit", "comment")) {
          log.info("        No comment column exists in audit");
          log.info("        This pre-1.9 database will be upgraded...");
          createCommentColumn();
        }
        
        // This catch takes any Exception, not only a missing table, and routes it to
        // createAlertTables.
        try {
          if (mysqlSyntax) {
            query = "select * from alerts limit 1";
          } else {
            query = "select TOP 1 * from alerts";
          }
          s1 = connection.prepareStatement(query);
          s1.setMaxRows(1);
          s1.executeQuery();
          log.info("        Alert database exists, no need to create");
        } catch(Exception ex) {
          createAlertTables();
        }

        // createAuditAssetTables also creates audit_user, so audit_user is only checked
        // indirectly, through the presence of audit_asset.
        try {
          if (mysqlSyntax) {
            query = "select * from audit_asset limit 1";
          } else {
            query = "select TOP 1 * from audit_asset";
          }
          s1 = connection.prepareStatement(query);
          s1.setMaxRows(1);
          s1.executeQuery();
          log.info("        audit_asset database exists, no need to create");
        } catch(Exception ex) {
          createAuditAssetTables();
        }


        // The SET FILES and SET DATABASE statements are HSQLDB-specific, so MySQL mode skips
        // tuning.
        if (!mysqlSyntax) {
          // init the database properties
          log.info("        Setting database tuning properties");
          updateDatabaseProperties();
        }
        
        // Closing a pooled connection hands it back to the DBCP pool rather than closing the
        // physical link; the finally block below also closes it.
        try {
          if (connection != null) {
            connection.close();
          }
        } catch (SQLException ex) {
          log.error("Unable to close database connection, " + ex.getMessage());
        }

      } catch (SQLException x) {
        // the audit table is missing or could not be updated, so create the tables
        log.error("Database updates to existing database failed, " + x.getMessage());
        // Reached when the audit probe or an upgrade step threw SQLException. Statements here can
        // throw too, and those errors fall to the outer catch, which only logs them.
        log.info("        Database does not exist, creating tables now");
        // The MySQL layout stores one auditData BLOB where HSQLDB keeps oldObject plus
        // fieldNames/fieldValues, and its timestamps are NOT NULL; moveToMysql converts rows into
        // this layout.
        if (mysqlSyntax) {
          connection.prepareStatement("create " + tablePrefix + " table audit ( " +
              "id VARCHAR(36), " +
              "ts TIMESTAMP not null, " +
              "startTime TIMESTAMP not null, " +
              "level INTEGER, " +
              "objectId VARCHAR(36), " +
              "displayName VARCHAR(160), " +
              "groupId VARCHAR(40), " +
              "entryClass VARCHAR(64), " +
              "user VARCHAR(64), " +
              "auditData BLOB, " +
              "description VARCHAR(2048), " +
              "throwable VARCHAR(4096), " +
              "comment VARCHAR(4096)" +
          ");").execute();
        } else {
          // fieldNames and fieldValues are OTHER columns holding Java objects; moveToMysql reads
          // them back as String[].
          connection.prepareStatement("create " + tablePrefix + " table audit ( " +
              "id VARCHAR(36), " +
              "ts TIMESTAMP, " +
              "startTime TIMESTAMP, " +
              "level INTEGER, " +
              "objectId VARCHAR(36), " +
              "displayName VARCHAR(160), " +
              "groupId VARCHAR(40), " +
              "entryClass VARCHAR(64), " +
              "user VARCHAR(64), " +
              "oldObject LONGVARBINARY, " +
              "description VARCHAR(2048), " +
              "throwable VARCHAR(4096), " +
              "fieldNames OTHER, " +
              "fieldValues OTHER, " +
              "comment VARCHAR(4096)" +
          ");").execute();
        }
        // auditvalues holds one row per field, keyed by the audit row id; recoverFromPrimary
        // copies these rows by id after copying the audit rows.
        connection.prepareStatement("create " + tablePrefix + " table auditvalues ( " +
            "id VARCHAR(36), " +
            "fieldName VARCHAR(64), " +
            "fieldValue VARCHAR(4096)" +
        ");").execute();

        // Runs the same helpers as the upgrade path, then builds the ts and startTime indexes. The
        // create*Tables helpers exit the JVM on failure, while createIndex only warns.
        createAlertTables();
        createAuditAssetTables();
        createIndex();

        if (!mysqlSyntax) {
          // init the database properties
          log.info("        Setting database tuning properties");
          updateDatabaseProperties();
        }
      }
    } catch (SQLException ex) {
      log.error("Unable to execute initial SQL", ex);
    } finally {
      // Runs on every path, so the borrowed connection goes back to the pool even after a logged
      // failure.
      try {
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException ex) {
        log.error("Unable to close database connection, " + ex.getMessage());
      }
    }
  }
  
  
  
  /**
   * Copies every audit row from the HSQLDB database, read through cleanupConnection, into a MySQL
   * database on localhost. It therefore needs start() to have run in HSQLDB mode. Each row's
   * old-object bytes are deserialized, bundled with the field name and value arrays into an
   * AuditData, and re-serialized into the single auditData column. The first exception stops the
   * loop; rows already inserted are not undone here.
   */
  public void moveToMysql() {

    Properties props = domMgr.getConfigManager().getExtendedConfig();
    
    String login = (String) props.get("databaseLogin");
    if (login == null) {
      login = "sa";
    }
    String password = (String) props.get("databasePassword");
    if (password == null) {
      password = "";
    }
    
    try {
      Class.forName("com.mysql.jdbc.Driver").newInstance();
      Connection c = DriverManager.getConnection("jdbc:mysql://localhost/situate", login, password);
  
      // The order of this list fixes the indexes 1 to 15 read below; startTime is read at 15 but
      // bound at position 13 of the insert.
      String fields = "audit.id, audit.ts, audit.level, audit.objectid, " +
          "audit.displayName, audit.groupId, audit.entryClass, audit.user, " +
          "audit.oldobject, audit.description, audit.throwable, audit.fieldnames, " +
          "audit.fieldvalues, audit.comment, audit.startTime";
      
      String query = "select " + fields + " from audit";
      PreparedStatement s = cleanupConnection.prepareStatement(query);
      ResultSet r = s.executeQuery();
      
      while (r.next()) {
        String id = r.getString(1);
        Timestamp ts = r.getTimestamp(2);
        int level = r.getInt(3);
        String oid = r.getString(4);
        String displayName = r.getString(5);
        String groupId = r.getString(6);
        String ec = r.getString(7);
        String user = r.getString(8);
        byte[] ba = r.getBytes(9);
        String description = r.getString(10);
        String throwable = r.getString(11);
        
        Object oldObject = null;
        // OTHER columns come back as the stored Java objects, and the casts expect String[]
        // arrays.
        String[] keys = (String[])r.getObject(12);
        String[] values = (String[])r.getObject(13);
        String comment = r.getString(14);
        Timestamp te = r.getTimestamp(15);
        
        // When the stored bytes are null, oldObject stays null, but an AuditData is still
        // serialized, so every copied row gets an auditData value.
        if (ba != null) {
          ByteArrayInputStream bis = new ByteArrayInputStream(ba);
          ObjectInputStream is = new SpecialObjectInputStream(bis);
          oldObject = is.readObject();
        }
        
        AuditLoggerImpl.AuditData ad = new AuditLoggerImpl.AuditData();
        ad.fieldNames = keys;
        ad.fieldValues = values;
        ad.oldObject = oldObject;
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(ad);
        
        byte[] b = bos.toByteArray();
  
        // A statement is prepared for every row. Its 13 placeholders follow the column list here,
        // not the read order above.
        PreparedStatement s2 = c.prepareStatement("insert into audit (" +
            "id, ts, level, objectid, displayName, groupId, entryClass, user, auditData, " +
            "description, throwable, comment, startTime) " +
            "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
      
        s2.setString(1, id);
        s2.setTimestamp(2, ts);
        s2.setInt(3, level);
        s2.setString(4, oid);
        s2.setString(5, displayName);
        s2.setString(6, groupId);
        s2.setString(7, ec);
        s2.setString(8, user);
        s2.setBytes(9, b);
        s2.setString(10, description);
        s2.setString(11, throwable);
        s2.setString(12, comment);
        s2.setTimestamp(13, te);
        
        s2.execute();
      }
    } catch (IOException | ClassNotFoundException | InstantiationException | IllegalAccessException | SQLException ex) {
      log.fatal("Cannot start database", ex);
    }
    
  }
  
  
  
  
  
  
  
  /**
   * Applies an eight-step upgrade through the shared connection, in the order logged. Step 5
   * creates audit_change_start, which createIndex also tries to create (it only warns if that
   * fails). Any exception logs and exits with status 1, and steps already executed stay applied.
   */
  void createCommentColumn() {
    try {
      String q;
      log.info("            [1/8] Adding comment column");
      q = "alter table audit add column comment VARCHAR(4096)";
      connection.prepareStatement(q).execute();
      log.info("            [2/8] Adding displayName column");
      q = "alter table audit add column displayName VARCHAR(160)";
      connection.prepareStatement(q).execute();
      log.info("            [3/8] Adding groupId column");
      q = "alter table audit add column groupId VARCHAR(40)";
      connection.prepareStatement(q).execute();
      log.info("            [4/8] Adding startTime column");
      q = "alter table audit add column startTime timestamp";
      connection.prepareStatement(q).execute();
      log.info("            [5/8] Adding audit_change_start index");
      q = "CREATE INDEX audit_change_start ON audit (startTime);";
      connection.prepareStatement(q).execute();
      log.info("            [6/8] Adding audit_object_id index");
      q = "CREATE INDEX audit_object_id ON audit (objectId);";
      connection.prepareStatement(q).execute();
      log.info("            [7/8] Adding audit_id index");
      q = "CREATE INDEX audit_id ON audit (id);";
      connection.prepareStatement(q).execute();
      log.info("            [8/8] Adding auditvalues_id index");
      q = "CREATE INDEX auditvalues_id ON auditvalues (id);";
      connection.prepareStatement(q).execute();
      
      log.info("            Database upgrade successful");
    } catch (Exception ex) {
      log.error("Fatal error creating comment column", ex);
      System.exit(1);
    }
  }
  
  
  
  /**
   * Creates alerts, which has one row per guid, and alert_changes, which has per-generation rows
   * for a guid with args, attributes and acl kept as VARBINARY. It then indexes alerts by opened
   * time and guid, and alert_changes by guid. Any failure exits with status 1.
   */
  void createAlertTables() {
    try {
      log.info("Database does not have alert tables.  Adding them...");
      String q;
      
      q = "create " + tablePrefix + " table alerts (guid VARCHAR(38), isEvent int, opened TIMESTAMP, closed TIMESTAMP, " +
          "createdBy VARCHAR(80), createdAbout VARCHAR(80), asset VARCHAR(80))";
      connection.prepareStatement(q).execute();
      q = "create " + tablePrefix + " table alert_changes (guid VARCHAR(38), generation int, updated TIMESTAMP, " +
          "errorCode int, level int, id VARCHAR(30), " +
          "exceptionMessage VARCHAR(80), args VARBINARY(8192), " +
          "attributes VARBINARY(4096), acl VARBINARY(1024))";
      connection.prepareStatement(q).execute();
      
      q = "CREATE INDEX alert_ts_index ON alerts (opened);";
      connection.prepareStatement(q).execute();
      q = "CREATE INDEX alert_guid_index ON alerts (guid);";
      connection.prepareStatement(q).execute();
      
      q = "CREATE INDEX alert_changes_index ON alert_changes (guid);";
      connection.prepareStatement(q).execute();
      
    } catch (Exception ex) {
      log.error("Fatal error creating database tables", ex);
      System.exit(1);
    }
  }
  
  
  
  
  
  /**
   * Creates audit_asset and audit_user with parallel layouts (only audit_asset has perspective),
   * each indexed by time, by asset or user, and by workflowInstance. Any failure exits with status
   * 1.
   */
  void createAuditAssetTables() {
    try {
      log.info("Database does not have audit_asset tables.  Adding them...");
      String q;
      
      q = "create " + tablePrefix + " table audit_asset (time TIMESTAMP, workflowInstance VARCHAR(40), workflow VARCHAR(40), asset VARCHAR(80), unexpandedAsset VARCHAR(80), taskClass VARCHAR(80), taskName VARCHAR(80), started TIMESTAMP, stopped TIMESTAMP, state int, perspective int)";
      connection.prepareStatement(q).execute();
      q = "CREATE INDEX audit_asset_ts_index ON audit_asset (time);";
      connection.prepareStatement(q).execute();
      q = "CREATE INDEX audit_asset_asset_index ON audit_asset (asset);";
      connection.prepareStatement(q).execute();
      q = "CREATE INDEX audit_asset_id_index ON audit_asset (workflowInstance);";
      connection.prepareStatement(q).execute();
      q = "create " + tablePrefix + " table audit_user (time TIMESTAMP, workflowInstance VARCHAR(40), workflow VARCHAR(40), user VARCHAR(80), unexpandedUser VARCHAR(80), taskClass VARCHAR(80), taskName VARCHAR(80), started TIMESTAMP, stopped TIMESTAMP, state int)";
      connection.prepareStatement(q).execute();
      q = "CREATE INDEX audit_user_ts_index ON audit_user (time);";
      connection.prepareStatement(q).execute();
      q = "CREATE INDEX audit_user_index ON audit_user (user);";
      connection.prepareStatement(q).execute();
      q = "CREATE INDEX audit_user_id_index ON audit_user (workflowInstance);";
      connection.prepareStatement(q).execute();
      
    } catch (Exception ex) {
      log.error("Fatal error creating database tables", ex);
      System.exit(1);
    }
  }
  
  
  
  
  /**
   * Returns an open connection to the database.
   * 
   * @return an open connection to the database
   */
  public Connection getConnection() throws SQLException {
    // The counter is bumped before borrowing, so a call that throws is still counted. dataSource
    // is only set by start().
    numConnectionRequests++;
    return dataSource.getConnection();
  }

  /**
   * Returns the cleanup connection to the database.
   * @return the cleanup connection
   */
  @Deprecated
  public Connection getCleanupConnection() {
    // The same shared non-pooled connection is handed to every caller; shutdown() and moveToMysql
    // expect it to still be open.
    return cleanupConnection;
  }

  /**
   * Stops the HSQL server.
   */
  public void stop() {
    // hsqlServer is only created in HSQLDB mode, so in MySQL mode there is nothing to stop.
    if (hsqlServer != null) {
      hsqlServer.stop();
    }
  }
  
  
  /**
   * Each setting is read from its config key and falls back to a DB_* default when the key is
   * missing or empty, then is executed immediately. The values are concatenated into SQL, so a
   * malformed config value makes that statement throw SQLException and skips the remaining
   * settings.
   */
  private void updateDatabaseProperties() throws SQLException {
    Properties props = domMgr.getConfigManager().getExtendedConfig();
    
    String cacheSize = (String) props.get("databaseCacheSize");
    String cacheRows = (String) props.get("databaseCacheRows");
    String writeDelay = (String) props.get("databaseWriteDelay");
    String nioSize = (String) props.get("databaseNioSize");
    String logSize = (String) props.get("databaseLogSize");
    String transactionControl = (String) props.get("databaseTransactionControl");
    
    // set some reasonable defaults
    if (cacheSize == null || "".equals(cacheSize)) {
      // Without an explicit cache size, the situate.dh system property is multiplied by 1024:
      // dh=2048 gives "2097152". A non-numeric dh throws NumberFormatException out of this method.
      String dh = System.getProperty("situate.dh");
      log.debug("Database: situate.dh = " + dh);
      if (dh != null) {
        cacheSize = "" + Integer.parseInt(dh) * 1024;
      }
    }
    if (cacheSize == null || "".equals(cacheSize)) {
      cacheSize = DB_CACHE_SIZE_DEFAULT;
    }
    connection.prepareStatement("SET FILES CACHE SIZE " + cacheSize).execute();
    
    if (cacheRows == null || "".equals(cacheRows)) {
      cacheRows = DB_CACHE_ROWS_DEFAULT;
    }
    connection.prepareStatement("SET FILES CACHE ROWS " + cacheRows).execute();
    
    if (writeDelay == null || "".equals(writeDelay)) {
      writeDelay = DB_WRITE_DELAY_DEFAULT;
    }
    connection.prepareStatement("SET FILES WRITE DELAY " + writeDelay).execute();

    if (nioSize == null || "".equals(nioSize)) {
      nioSize = DB_WRITE_NIO_SIZE;
    }
    connection.prepareStatement("SET FILES NIO SIZE " + nioSize).execute();

    if (logSize == null || "".equals(logSize)) {
      logSize = DB_LOG_SIZE;
    }
    connection.prepareStatement("SET FILES LOG SIZE " + logSize).execute();

    if (transactionControl == null || "".equals(transactionControl)) {
      transactionControl = DB_TRANSACTION_CONTROL_DEFAULT;
    }
    connection.prepareStatement("SET DATABASE TRANSACTION CONTROL " + transactionControl).execute();
  }
  
  
  /**
   * Two separate try blocks, so a failure on the ts index (for example, because it already exists)
   * does not stop the startTime index from being attempted.
   */
  private void createIndex() {
    String query = "CREATE INDEX audit_ts_nu_idx ON audit (ts);";
    try {
      PreparedStatement s = connection.prepareStatement(query);
      s.execute();
    } catch (SQLException ex) {
      log.warn("Failed to create index on the ts column, " + ex.getMessage());
    }
    
    

    try {
      query = "CREATE INDEX audit_change_start ON audit (startTime);";
      connection.prepareStatement(query).execute();
    } catch (SQLException ex) {
      log.warn("Failed to create index on the ts column, " + ex.getMessage());
    }
  }
  
  
  /**
   * Creates auditvalues_id_idx on auditValues.id; removeIndex2 drops the same name. Failures are
   * only logged as warnings.
   */
  private void createIndex2() {
    String query = "CREATE INDEX auditvalues_id_idx ON auditValues (id);";
    try {
      PreparedStatement s = connection.prepareStatement(query);
      s.execute();
    } catch (SQLException ex) {
      log.warn("Failed to create index on the id column, " + ex.getMessage());
    }
  }
  
  
  private void removeIndex2() {
    String query = "DROP INDEX auditvalues_id_idx;";
    try {
      PreparedStatement s = connection.prepareStatement(query);
      s.execute();
    } catch (SQLException ex) {
      log.warn("Failed to drop index on the id column, " + ex.getMessage());
    }
  }
  
  
  /**
   * HSQLDB stores unquoted identifiers in upper case, so the table name is upper-cased except in
   * MySQL mode. With unique=false, getIndexInfo lists all indexes, and a match on any row's column
   * counts, including a column inside a multi-column index. SQLExceptions yield false.
   */
  private boolean doesIndexExist(DatabaseMetaData metaData, String tableName, String colName) {
    try {
      if (!mysqlSyntax) {
        tableName = tableName.toUpperCase();
      }
      ResultSet rs = metaData.getIndexInfo(null, null, tableName, false, true);
      while (rs.next()) {
        String tn = rs.getString("TABLE_NAME");
        String cn = rs.getString("COLUMN_NAME");
        if (tn.equalsIgnoreCase(tableName) && cn.equalsIgnoreCase(colName)) {
          return true;
        }
      }
      return false;
    } catch (SQLException ex) {
      // ignore
    }
    return false;
  }
  
  
  /**
   * Both names are upper-cased for HSQLDB. getColumns treats its arguments as patterns, and any
   * returned row means the column exists. SQLExceptions yield false.
   */
  private boolean doesColumnExist(DatabaseMetaData metaData, String tableName, String colName) {
    try {
      if (!mysqlSyntax) {
        tableName = tableName.toUpperCase();
        colName = colName.toUpperCase();
      }
      ResultSet rs = metaData.getColumns(null, null, tableName, colName);
      if (rs.next()) {
        return true;
      }
      return false;
    } catch (SQLException ex) {
      // ignore
    }
    return false;
  }
  
  
  /**
   * Shutdown the database.
   */
  public void shutdown() {
    // In MySQL mode it returns at once and leaves the pool open.
    if (mysqlSyntax) {
      // don't do anything in MySQL mode
      return;
    }
    // Must be set before the SHUTDOWN below; otherwise the listener would see the closed state and
    // call System.exit(3).
    situateShutdown = true;
    try {
      log.info("Shutting down database");
      // The pool is closed first. The SHUTDOWN then goes through cleanupConnection, which does not
      // belong to the pool and so is still open.
      shutdownDataSource();
      PreparedStatement s = cleanupConnection.prepareStatement("shutdown;");
      s.execute();
    } catch (SQLException ex) {
      log.error("Unable to shutdown database cleanly", ex);
    } catch (Exception ex) {
      log.error("Unable to close connection pool and database cleanly, " + ex.getMessage());
    }
  }
  
  
  
  
  
  
  
  /**
   * Creates a pooling data source for the database.
   * 
   * @param connectURI The URI used to connect to the database. E.g. "jdbc:hsqldb:file:/opt/tomcat/db/situate;shutdown=true"
   * 
   * @return a pooling datasource for the database
   */
  public DataSource setupDataSource2(String connectURI) {
    //
    // First, we'll create a ConnectionFactory that the
    // pool will use to create Connections.
    // We'll use the DriverManagerConnectionFactory,
    // using the connect string passed in.
    ConnectionFactory connectionFactory =
        new DriverManagerConnectionFactory(connectURI, null);

    //
    // Next we'll create the PoolableConnectionFactory, which wraps
    // the "real" Connections created by the ConnectionFactory with
    // the classes that implement the pooling functionality.
    //
    PoolableConnectionFactory poolableConnectionFactory =
        new PoolableConnectionFactory(connectionFactory, null);

    //
    // Now we'll need a ObjectPool that serves as the
    // actual pool of connections.
    //
    // We'll use a GenericObjectPool instance, although
    // any ObjectPool implementation will suffice.
    //
    connectionPool = new GenericObjectPool(poolableConnectionFactory);

    // Set the factory's pool property to the owning pool
    poolableConnectionFactory.setPool(connectionPool);

    //
    // Finally, we create the PoolingDataSource itself,
    // passing in the object pool we created.
    //
    PoolingDataSource<PoolableConnection> ds = new PoolingDataSource(connectionPool);

    // No limits are set on the GenericObjectPool, so its defaults apply. The factory gets null
    // properties, so any credentials must be inside connectURI, as the MySQL URL in start() does.
    return ds;

  }
  
  
  /**
   * Logs the counter together with the pool's active and idle counts; it logs an error instead
   * when start() never built a pool.
   */
  public void printDataSourceStats() {
    if (connectionPool != null) {
      log.info("Database: numConnectionRequests = " + numConnectionRequests + ", " +
          "active = " + connectionPool.getNumActive() + ", idle = " + connectionPool.getNumIdle());
    } else {
      log.error("Database: no connection pool information available");
    }
  }
  
  
  /**
   * shutdown() calls this, which is why the SHUTDOWN has to use the non-pooled connection
   * afterwards.
   */
  public void shutdownDataSource() throws Exception {
    if (connectionPool != null) {
      connectionPool.close();
    }
  }
  
  
  /**
   * Rebuilds the local audit data from another node's HSQLDB server. It walks backward from now in
   * windows (tn, t], inserts the remote audit rows whose ids are absent locally, and then copies
   * their auditValues rows. A window is only advanced after it succeeds, so while the primary is
   * unreachable the same window is retried after each pause.
   */
  public void recoverFromPrimary(String hostname) {

    log.info("Recovering database from primary: " + hostname);

    // Recover audit from now back to the configured retention period,
    // one time window at a time.

    Date d = new Date();
    Timestamp startT = new Timestamp(d.getTime());
    // Only values of 15 or more replace the default of 10 days: "30" gives 30, "12" gives 10, and
    // "abc" is logged and gives 10.
    String dak = domMgr.getConfigManager().getExtendedConfig().getProperty("daysOfAuditToKeep");
    int daysToKeep = 10;
    if (dak != null) {
      try {
        int dk = Integer.parseInt(dak);
        if (dk >= 15) {
          daysToKeep = dk;
        }
      } catch(NumberFormatException ex) {
        log.error("daysOfAuditToKeep is invalid.  Using default", ex);
      }
    }
    Calendar cx = Calendar.getInstance();
    // endT is the retention boundary, daysToKeep days before the current time; recovery stops at
    // the window that reaches it.
    cx.add(Calendar.DATE, -1 * daysToKeep);
    Timestamp endT = new Timestamp(cx.getTime().getTime());
    
    Timestamp t = startT;

    // The first window covers the hour before startT; later windows use the adaptive delta.
    Timestamp tn = new Timestamp(startT.getTime() - 1000L * 3600L);  // 1 hour
    long endTime = startT.getTime();
    long et = endT.getTime();

    log.info("Will recover audit data from " + t + " to " + endT + ", " + (t.after(endT)));

    
    // n counts completed window advances, so processed / (n+1) below is the average number of
    // remote rows per window so far.
    int n = 0;
    boolean lastTime = false;
    boolean done = false;
    int processed = 0;
    int fieldsProcessed = 0;
    
    int delta = 3600;  // seconds
    double rate = 0;
    while (!done) {
      boolean successful = true;
      log.info("Audit: recovering " + t + ", " + tn + " (" + processed + "/" + fieldsProcessed + "/" + (int)rate + ")");
      
      Connection rc = null;
      Connection lc = null;
      try {
        try {
          // Catching Throwable leaves rc null on any connect error, which marks the window as
          // unsuccessful further down.
          rc = DriverManager.getConnection("jdbc:hsqldb:hsql://" + hostname + ":14009/situate", "sa", "");
        } catch (Throwable tx) {
          log.error("connect error: ", tx);
        }
        
        if (rc != null) {
          lc = getConnection();
          // The window is half-open: rows with ts equal to t are included, rows equal to tn are
          // not. Only eleven columns are copied, so displayName, groupId, startTime and comment
          // stay null in restored rows.
          PreparedStatement rs = rc.prepareStatement("select id, ts, " +
              "level, objectId, entryClass, user, oldObject, description, throwable, fieldNames, " +
              "fieldValues from audit where ts <= ? and ts > ?");
          rs.setTimestamp(1, t);
          rs.setTimestamp(2, tn);
          ResultSet rrs = rs.executeQuery();
  
          // Remote connection data successfully retrieved
          // Ok.  This is going to be very inefficient.  Grab all of the data and then look for duplicates.
          PreparedStatement ls = lc.prepareStatement("select id from audit where ts <= ? and ts > ?");
          ls.setTimestamp(1, t);
          ls.setTimestamp(2, tn);
          ResultSet lrs = ls.executeQuery();
  
          ArrayList<String> llist = new ArrayList<String>();
          while (lrs.next()) {
            String localId = lrs.getString(1);
            llist.add(localId);
          }
          
          ArrayList<String> alist = new ArrayList<String>();  // these are the id's of the audit records we will move to the new system
          
          // We have a list of local ids.  Now, iterate through remote ids.  If id is local, ignore
          // if id is not local, restore
          
          while (rrs.next()) {
            processed++;
            String id = rrs.getString(1);
            if (!llist.contains(id)) {
              // insert!!!
              alist.add(id);
              PreparedStatement s = lc.prepareStatement("insert into audit (id, ts, level, objectId, " +
              "entryClass, user, oldObject, description, throwable, fieldNames, fieldValues) values (?, ?, ?, ?, " +
              "?, ?, ?, ?, ?, ?, ?);");
              s.setString(1, id);
              s.setTimestamp(2, rrs.getTimestamp(2));
              s.setInt(3, rrs.getInt(3));
              s.setString(4, rrs.getString(4));
              s.setString(5, rrs.getString(5));
              s.setString(6, rrs.getString(6));
              s.setBytes(7, rrs.getBytes(7));
              s.setString(8, rrs.getString(8));
              s.setString(9, rrs.getString(9));
              s.setObject(10, rrs.getObject(10));
              s.setObject(11, rrs.getObject(11));
              s.execute();
            }
          }
          
          // Now, fetch all the remote audit values in the list.  Note that there may be a lot...
          while (alist.size() > 0) {
            String q = "(";
            ArrayList<String> batch = new ArrayList<String>();
            for (int i = 0; i < 20 && alist.size() > 0; i++) {
              if (q.length() > 2) {
                q += " or ";
              }
              q = q + "id = ?";
              batch.add(alist.remove(0));
            }
            q += ")";
            PreparedStatement rs2 = rc.prepareStatement("select id, fieldName, fieldValue from auditValues where " + q);
            for (int i = 0; i < batch.size(); i++) {
              rs2.setString(i + 1, batch.get(i));
            }
            ResultSet rrs2 = rs2.executeQuery();
  
            while (rrs2.next()) {
                // The insert has no column list, so it depends on auditValues having exactly id,
                // fieldName and fieldValue in that order, as start() creates it.
                PreparedStatement s2 = lc.prepareStatement("insert into auditValues values (?, ?, ?);");
                s2.setString(1, rrs2.getString(1));
                s2.setString(2, rrs2.getString(2));
                s2.setString(3, rrs2.getString(3));
                s2.execute();
                fieldsProcessed++;
            }
          }
        } else {
          successful = false;
        }
      } catch (Exception ex) {
        successful = false;
        log.error("Error backing up audit database", ex);
      } finally {
        try {
          if (rc != null) {
            rc.close();
          }
        } catch (SQLException ex) {
          log.error("Unable to close remote database connection, " + ex.getMessage());
        }
        try {
          if (lc != null) {
            lc.close();
          }
        } catch (SQLException ex) {
          log.error("Unable to close database connection, " + ex.getMessage());
        }
      }

      // delta grows by 30% when the average is below 350 rows per window and shrinks by 20% above
      // 400. For example, 1000 rows over two windows gives a rate of 500, so 3600 becomes 2880,
      // which the floor below raises back to 3600.
      if (successful) {
        // Adjust the window size so the record rate stays between 350 and 400.
  
        rate = (double)processed / (n+1);
        if (rate < 350) {
          // We need to be more agressive
          delta = (int) (delta * 1.3);
        } else {
          if (rate > 400) {
            delta = (int) (delta * 0.8);
          }
        }
        // Clamped between one hour (3600 s) and ten hours (36000 s); the largest delta times 1000
        // is 36,000,000 ms, which still fits in an int.
        if (delta > 36000) delta = 36000;
        else if (delta < 3600) delta = 3600;
        
        // Advance, unless this was the last time
        if (lastTime) {
          done = true;
        } else {
          long time = d.getTime();
          n++;
          // Each new window starts at the lower bound of the previous one, and tn sits one delta
          // earlier. Rows that fall into two windows are not copied twice, because ids already
          // present locally are skipped.
          t.setTime(tn.getTime());
          tn.setTime(t.getTime() - delta*1000);
          // The lower bound is clipped to endT so no window goes past the retention boundary.
          if (tn.before(endT)) {
            tn.setTime(endT.getTime());
            lastTime = true;
          }
        }
      }
      
      try {
        // The 1.5 s pause runs after every window, successful or not, so it also paces retries
        // against an unreachable primary.
        Thread.sleep(1500L);
      } catch (InterruptedException ex) {
        // ignore
      }
      long et2 = t.getTime();
    }
    log.info(processed + " Audit entries moved successully; " + fieldsProcessed + " Audit fields moved Successfully");
    log.info("Audit database in sync.");
  }
  
  /**
   * Messages go to the DomMgrImpl logger category, not one named after this class.
   */
  private static final Log log = LogFactory.getLog(DomMgrImpl.class);

}
