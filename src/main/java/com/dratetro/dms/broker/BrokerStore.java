/*
 * Opens JDBC connections to an embedded HyperSQL file database or a PostgreSQL database, chosen
 * once in the constructor from system properties, and keeps jobs and profiles in two tables. open
 * must run before anything else, since it creates the JOBS and PROFILES tables that the other
 * methods query. Each method opens its own connection and closes it in a finally block, so no
 * connection is held between calls; the only state is the URL and credentials fixed at
 * construction. purgeJobs and countJobs build the same WHERE clause through OnJobs, so a count
 * with given arguments selects the rows a purge with them would delete.
 */
package com.dratetro.dms.broker;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The broker's job and profile store: PostgreSQL on the machine that the settings name,
 * or an embedded HyperSQL database under the working directory's store folder.
 * The settings come as system properties from BrokerWindow.UpdateNotificationSettings;
 * the PostgreSQL role and its password from the java command line (dms and dms when not given).
 */
public class BrokerStore
{
    private static final Logger s_logger = Logger.getLogger(BrokerStore.class.getPackage().getName());

    private String iPath;
    private String iUrl;
    private String iUser;
    private String iPassword;

    public BrokerStore()
    {
        // The flag is read only here, so setting the property later has no effect on this store.
        // Y, YES or TRUE in any case selects HyperSQL; anything else, including an unset property,
        // selects PostgreSQL.
        String useHyperSQL = System.getProperty("com.dratetro.dms.broker.db.useHyperSQL", "");
        if (useHyperSQL.equalsIgnoreCase("Y") || useHyperSQL.equalsIgnoreCase("YES") || useHyperSQL.equalsIgnoreCase("TRUE"))
        {
            // HyperSQL names its files after this path in the store folder under user.dir, so
            // setting user.dir before construction moves the database, as the tests do.
            iPath = System.getProperty("user.dir") + File.separator + "store" + File.separator + "dms";
            // write_delay=false makes HyperSQL write each committed change to its log at once
            // instead of batching writes.
            iUrl = "jdbc:hsqldb:file:" + iPath + ";hsqldb.write_delay=false";
            iUser = "SA";
            iPassword = "";
        }
        else
        {
            // For PostgreSQL the path and the URL are the same string, so the log messages show
            // the URL; the database name is always dms on the named host.
            iPath = "jdbc:postgresql://" + System.getProperty("com.dratetro.dms.broker.db.MachineName", "localhost") + "/dms";
            iUrl = iPath;
            iUser = System.getProperty("com.dratetro.dms.broker.db.User", "dms");
            iPassword = System.getProperty("com.dratetro.dms.broker.db.Password", "dms");
        }
    }

    /**
     * Names where the database is.
     */
    public String getIStorePath()
    {
        return iPath;
    }

    /**
     * Each call opens a new connection that the caller owns and must close.
     */
    private Connection Connect() throws SQLException
    {
        return DriverManager.getConnection(iUrl, iUser, iPassword);
    }

    /**
     * Connects and creates the tables where missing; a clean start drops them first.
     */
    public void open() throws SQLException
    {
        Connection connection = Connect();
        try
        {
            Statement statement = connection.createStatement();
            // Only the exact, case-sensitive value Y starts clean, and the property is read on
            // every open call, so each open with it set drops both tables again.
            if ("Y".equals(System.getProperty("com.dratetro.dms.broker.db.CleanStart")))
            {
                s_logger.info("Clean start: emptying the store at " + iPath);
                // The drops run before the creates below, so a clean start leaves empty tables
                // rather than none.
                statement.executeUpdate("DROP TABLE IF EXISTS JOBS");
                statement.executeUpdate("DROP TABLE IF EXISTS PROFILES");
            }
            // IF NOT EXISTS keeps the rows of an existing store on reopen; JOB_ID is the key, so a
            // second job with the same id is rejected.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS JOBS (JOB_ID VARCHAR(64) PRIMARY KEY, "
                    + "USER_ID VARCHAR(256), SERVICE_ID VARCHAR(256), STATE INTEGER NOT NULL)");
            // The key is service and name together, so one profile name may appear under several
            // services.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS PROFILES (NAME VARCHAR(256) NOT NULL, "
                    + "SERVICE_ID VARCHAR(256) NOT NULL, SETTINGS VARCHAR(65536), PRIMARY KEY (SERVICE_ID, NAME))");
            s_logger.info("Store opened at " + iPath);
            // The hook opens a fresh connection at exit because the one used here is closed by
            // then; a SQLException there is ignored so the exit goes on.
            if (iUrl.startsWith("jdbc:hsqldb:"))
            {
                // The embedded database stays open while the process runs; close it on exit
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    public void run()
                    {
                        try
                        {
                            Connect().createStatement().execute("SHUTDOWN");
                        }
                        catch (SQLException e)
                        {
                        }
                    }
                });
            }
        }
        finally
        {
            // Closing in finally frees the connection when a DROP or CREATE fails; the
            // SQLException still reaches the caller.
            connection.close();
        }
    }

    /**
     * Runs the query or update on the jobs in the states of the purge map
     * (1 pending, 2 cancelled, 4 completed, 8 error), of that user and service where not null.
     */
    private int OnJobs(String sql, String user, String service, int purgemap) throws SQLException
    {
        StringBuilder states = new StringBuilder();
        // state takes 1, 2, 4 and 8 only, so higher bits are ignored: purgemap 13 (8+4+1) gives
        // "1,4,8", and purgemap 16 gives nothing.
        for (int state = 1; state <= 8; state <<= 1)
        {
            if ((purgemap & state) != 0)
            {
                states.append((states.length() == 0) ? "" : ",").append(state);
            }
        }
        // With no recognised bit, both delete and count return 0 without connecting.
        if (states.length() == 0)
        {
            return 0;
        }
        // The states are integers from the loop and go into the text directly, while user and
        // service are bound as parameters in that order, which the index below follows; a null one
        // drops its condition and so matches every value.
        sql += " WHERE STATE IN (" + states + ")" + ((user != null) ? " AND USER_ID = ?" : "")
                + ((service != null) ? " AND SERVICE_ID = ?" : "");
        Connection connection = Connect();
        try
        {
            PreparedStatement statement = connection.prepareStatement(sql);
            int index = 1;
            if (user != null)
            {
                statement.setString(index++, user);
            }
            if (service != null)
            {
                statement.setString(index++, service);
            }
            // execute returns false for the DELETE, whose update count is the number of rows
            // removed, and true for SELECT COUNT(*), whose single row holds the count.
            if (!statement.execute())
            {
                return statement.getUpdateCount();
            }
            ResultSet count = statement.getResultSet();
            // COUNT(*) yields exactly one row, so the result of next is not checked.
            count.next();
            return count.getInt(1);
        }
        finally
        {
            connection.close();
        }
    }

    public int purgeJobs(String user, String service, int purgemap) throws SQLException
    {
        return OnJobs("DELETE FROM JOBS", user, service, purgemap);
    }

    public int countJobs(String user, String service, int purgemap) throws SQLException
    {
        return OnJobs("SELECT COUNT(*) FROM JOBS", user, service, purgemap);
    }

    /**
     * The stored profiles, each as { service, name, settings }.
     */
    public List<String[]> getProfiles() throws SQLException
    {
        List<String[]> profiles = new ArrayList<String[]>();
        Connection connection = Connect();
        try
        {
            ResultSet rows = connection.createStatement().executeQuery(
                    "SELECT SERVICE_ID, NAME, SETTINGS FROM PROFILES ORDER BY SERVICE_ID, NAME");
            while (rows.next())
            {
                String settings = rows.getString(3);
                // A null SETTINGS column is returned as an empty string, so callers get no null
                // settings.
                profiles.add(new String[] { rows.getString(1), rows.getString(2), (settings == null) ? "" : settings });
            }
        }
        finally
        {
            connection.close();
        }
        return profiles;
    }

    /**
     * Replaces all stored profiles with these, each as { service, name, settings }, in one transaction.
     */
    public void replaceProfiles(List<String[]> profiles) throws SQLException
    {
        Connection connection = Connect();
        try
        {
            // With auto-commit off, the delete and all inserts form one transaction; if any insert
            // fails, for example on a duplicate service and name, commit is not reached and the
            // delete is not committed either.
            connection.setAutoCommit(false);
            connection.createStatement().executeUpdate("DELETE FROM PROFILES");
            PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO PROFILES (SERVICE_ID, NAME, SETTINGS) VALUES (?, ?, ?)");
            // Each array needs at least three elements, in the order service, name, settings.
            for (String[] profile : profiles)
            {
                insert.setString(1, profile[0]);
                insert.setString(2, profile[1]);
                insert.setString(3, profile[2]);
                insert.executeUpdate();
            }
            connection.commit();
        }
        finally
        {
            connection.close();
        }
    }
}
