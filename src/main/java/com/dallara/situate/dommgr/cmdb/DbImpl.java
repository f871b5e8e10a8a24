/*
 * Stores configuration items in two SQL tables, using connections from the domain manager: cmdb_ci
 * holds one row per item (id, class id, display name), and cmdb_cidata holds one row per attribute
 * under the same id. The constructor probes for the tables and creates them when the probe fails.
 * Readers load the item rows first, then rebuild each item's attributes through buildCi on the
 * same connection. put replaces an item inside a single transaction. Each public method opens its
 * own connection and closes it in finally. Errors are logged rather than thrown, so callers get
 * null, false or whatever was collected.
 */
package com.dallara.situate.dommgr.cmdb;

import com.dallara.situate.Acl;
import com.dallara.situate.Any;
import com.dallara.situate.AnyMap;
import com.dallara.situate.Attribute;
import com.dallara.situate.Attributes;
import com.dallara.situate.ci.Ci;
import com.dallara.situate.dommgr.database.HsqlServer;
import com.dallara.situate.dommgr.impl.DomMgrImpl;
import com.dallara.situate.dommgr.impl.HsqlController;
import com.dallara.situate.log.LogFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;

public class DbImpl implements Db {

    private DomMgrImpl domMgr;
    private HsqlServer hsqlServer;
    /**
     * The logger is keyed on DomMgrImpl rather than this class, so these messages appear under the
     * domain manager's log category.
     */
    private static final Log log = LogFactory.getLog(DomMgrImpl.class);

    /**
     * domMgr must be assigned before verifyTables runs, because getConnection reads it during
     * construction.
     */
    public DbImpl(DomMgrImpl domMgr) {
        this.domMgr = domMgr;
        verifyTables();
    }

    /**
     * Any exception sends control to createTables, including a failure to get a connection or a
     * probe that fails for another reason. A null connection returns without creating anything.
     */
    public void verifyTables() {
        Connection c = null;
        try {
            c = getConnection();
            if (c == null) {
                return;
            }

            String query;
            // The probe row-limit syntax differs by dialect: MySQL-style "limit 1" versus "TOP 1".
            if (HsqlController.isMysqlSyntax()) {
                query = "select * from cmdb_ci limit 1";
            } else {
                query = "select TOP 1 * from cmdb_ci";
            }

            PreparedStatement s = c.prepareStatement(query);
            s.setMaxRows(1);
            s.executeQuery();
            log.info("        CMDB database exists, no need to create");
        } catch (Exception ex) {
            // the probe query fails when the tables are missing
            createTables();
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Statements run in order and stop at the first failure, which is logged. No transaction is
     * used, so a table created before the failure stays in place. Indexes come after the tables
     * they reference.
     */
    public void createTables() {
        Connection connection = null;
        try {
            connection = getConnection();
            if (connection == null) {
                return;
            }

            PreparedStatement s;
            // HsqlController.tablePrefix is spliced in between "create" and "table". Ids are
            // limited to 38 characters here, matching the id column in cmdb_cidata.
            s = connection.prepareStatement("create " + HsqlController.tablePrefix + " table cmdb_ci (id VARCHAR(38), classId VARCHAR(38), displayName VARCHAR(64));");
            s.execute();

            // Attribute values are stored as text of up to 4096 characters, and anyType records
            // how buildCi must parse them back.
            s = connection.prepareStatement("create " + HsqlController.tablePrefix + " table cmdb_cidata (id VARCHAR(38), fieldName VARCHAR(80), anyType int, mtsType int, value VARCHAR(4096));");
            s.execute();

            s = connection.prepareStatement("create index cmdb_ci_idx on cmdb_ci (id);");
            s.execute();
            
            s = connection.prepareStatement("create index cmdb_ci_idx2 on cmdb_ci (classId);");
            s.execute();

            s = connection.prepareStatement("create index cmdb_cidata_idx on cmdb_cidata (id);");
            s.execute();

        } catch (Exception ex) {
            log.error("Unable to open SQL.  Bad driver?", ex);
        } finally {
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
     * May return null, and every caller treats null as "nothing to do" rather than as an error.
     */
    public Connection getConnection() throws SQLException {
        return domMgr.getHsqlConnection();
    }

    @Override
    public Ci get(String guid) {
        Connection lc = null;
        Ci result = null;
        try {
            lc = getConnection();
            if (lc == null) {
                return null;
            }
            // get returns null when no row matches or on any error. If several rows share the id,
            // each one is built and the last one read wins.
            PreparedStatement rs = lc.prepareStatement("select id, classId, displayName from cmdb_ci where id = ?");
            rs.setString(1, guid);
            ResultSet rrs = rs.executeQuery();
            while (rrs.next()) {
                String id = rrs.getString(1);
                String cls = rrs.getString(2);
                String dn = rrs.getString(3);
                // buildCi runs a second query on lc while rrs is still open, so the connection
                // must allow more than one open statement.
                Attributes at = buildCi(lc, id);
                result = new Ci(id, cls, dn, at);
            }

        } catch (Exception ex) {
            log.error("Unable to load CI from database", ex);
        } finally {
            if (lc != null) {
                try {
                    lc.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Each cmdb_cidata row becomes one Attribute, chosen by anyType: 1 null, 2 boolean, 3 int, 4
     * long, 5 float, 6 double, 7 string. For example, the row ("count", 3, 0, "42") yields an
     * Attribute holding the int 42. An unlisted code leaves attribute null, and null is still
     * stored under fieldName. A malformed number throws NumberFormatException, which the callers'
     * catch(Exception) handles.
     */
    private Attributes buildCi(Connection c, String id) throws SQLException {

        PreparedStatement rs = c.prepareStatement("select fieldName, anyType, mtsType, value from cmdb_cidata where id = ?");
        rs.setString(1, id);
        ResultSet rrs = rs.executeQuery();

        Attributes at = new Attributes();
        while (rrs.next()) {
            String fieldName = rrs.getString(1);
            int anyType = rrs.getInt(2);
            int mtsType = rrs.getInt(3);
            String value = rrs.getString(4);
            Attribute attribute = null;
            switch (anyType) {
                case 1: // null
                    attribute = new Attribute();
                    break;
                case 2: // boolean
                    attribute = new Attribute(Boolean.parseBoolean(value));
                    break;
                case 3: // integer
                    attribute = new Attribute(Integer.parseInt(value));
                    break;
                case 4: // long
                    attribute = new Attribute(Long.parseLong(value));
                    break;
                case 5: // float
                    attribute = new Attribute(Float.parseFloat(value));
                    break;
                case 6:
                    attribute = new Attribute(Double.parseDouble(value));
                    break;
                case 7: // string
                    attribute = new Attribute(value);
                    // mtsType is restored only for strings; the stored column is ignored for every
                    // other type.
                    attribute.setMtsType(mtsType);
                    break;
            }
            at.setAttribute(fieldName, attribute);
        }
        return at;
    }

    @Override
    public void put(Ci ci) {
        Connection lc = null;
        try {
            lc = getConnection();
            if (lc == null) {
                return;
            }
            // With auto-commit off, the deletes and inserts commit or roll back together, so a
            // failed insert leaves the previous version of the item intact.
            lc.setAutoCommit(false);
            PreparedStatement rs = lc.prepareStatement("delete from cmdb_cidata where id = ?");
            rs.setString(1, ci.getId());
            rs.execute();
            rs = lc.prepareStatement("delete from cmdb_ci where id = ?");
            rs.setString(1, ci.getId());
            rs.execute();
            rs = lc.prepareStatement("insert into cmdb_ci (id, classId, displayName) values (?, ?, ?)");
            rs.setString(1, ci.getId());
            // Parameters bind by index, so setting 3 before 2 still puts the display name in the
            // third column.
            rs.setString(3, ci.getDisplayName());
            rs.setString(2, ci.getClassId());
            rs.execute();
            AnyMap at = ci.getAnyMap();
            // One cmdb_cidata row is written per attribute name, and a fresh statement is prepared
            // on each pass.
            for (String k : at.getAttributeNames()) {
                Any v = at.getAttribute(k);
                rs = lc.prepareStatement("insert into cmdb_cidata (id, fieldName, anyType, mtsType, value) values (?, ?, ?, ?, ?)");
                rs.setString(1, ci.getId());
                rs.setString(2, k);
                // getType is stored as anyType and read back by the switch in buildCi, so both
                // must use the same codes.
                rs.setInt(3, v.getType());
                rs.setInt(4, v.getMtsType());
                // The value is saved through toString, and buildCi parses this text back according
                // to the type code.
                rs.setString(5, v.toString());
                rs.execute();
            }
            lc.commit();
        } catch (Exception ex) {
            if (lc != null) {
                try {
                    lc.rollback();
                } catch (Exception e) {
                }
            }
            log.error("Unable to remove CI from database", ex);
        } finally {
            if (lc != null) {
                try {
                    // Resets auto-commit to true before closing, undoing the change made at the
                    // start.
                    lc.setAutoCommit(true);
                } catch (Exception e) {
                }
                try {
                    lc.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void remove(String id) {
        Connection lc = null;
        try {
            lc = getConnection();
            if (lc == null) {
                return;
            }
            PreparedStatement rs = lc.prepareStatement("delete from cmdb_cidata where id = ?");
            rs.setString(1, id);
            rs.execute();
            rs = lc.prepareStatement("delete from cmdb_ci where id = ?");
            rs.setString(1, id);
            rs.execute();
        } catch (Exception ex) {
            log.error("Unable to remove CI from database", ex);
        } finally {
            if (lc != null) {
                try {
                    lc.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public Acl getAcl(String id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setAcl(String id, Acl acl) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ArrayList<Ci> getItemsByClass(String classId) {
        Connection lc = null;
        ArrayList<Ci> r = new ArrayList<Ci>();
        try {
            lc = getConnection();
            if (lc == null) {
                return null;
            }
            PreparedStatement rs = lc.prepareStatement("select id, displayName from cmdb_ci where classId = ?");
            rs.setString(1, classId);
            ResultSet rrs = rs.executeQuery();
            while (rrs.next()) {
                String id = rrs.getString(1);
                String dn = rrs.getString(2);
                Attributes at = buildCi(lc, id);
                Ci ci = new Ci(id, classId, dn, at);
                r.add(ci);
            }

        } catch (Exception ex) {
            log.error("Unable to load CI from database", ex);
        } finally {
            if (lc != null) {
                try {
                    lc.close();
                } catch (Exception e) {
                }
            }
        }
        return r;
    }

    /**
     * True when at least one item of classId is stored. False when there is no connection, no
     * match, or an error.
     */
    @Override
    public boolean hasSchemaByClassId(String classId) {
        Connection lc = null;
        boolean found = false;
        try {
            lc = getConnection();
            if (lc == null) {
                return false;
            }
            // Only existence matters, so at most one row is requested and only its first next() is
            // checked.
            PreparedStatement rs = lc.prepareStatement("select TOP 1 id from cmdb_ci where classId = ?");
            rs.setString(1, classId);
            ResultSet rrs = rs.executeQuery();
            if (rrs.next()) {
                found = true;
            }
        } catch (Exception ex) {
            log.error("Unable to load CI from database", ex);
        } finally {
            if (lc != null) {
                try {
                    lc.close();
                } catch (Exception e) {
                }
            }
        }
        return found;
        
    }

}
