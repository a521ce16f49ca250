/*
 * Lazily builds one shared UserDb per JVM on a pooled data source to the local testbank database.
 * It loads the web application's mapping.xml and database.xml in LCMS deployment mode. queryInt
 * and execute run raw SQL through the same pool so tests can seed rows and check them. open is
 * synchronized and returns the cached instance after the first call; both helpers call it first so
 * the pool always exists.
 */
package com.ar.brisarex.model;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.struts.util.GenericDataSource;

/**
 * Opens a UserDb on the seeded MariaDB as DatabaseServlet does, with the
 * mapping and JDO configuration of the web application.
 */
public class TestDatabase
{
    private static UserDb userDb;
    private static GenericDataSource dataSource;

    public static synchronized UserDb open() throws Exception
    {
        if (userDb == null)
        {
            dataSource = new GenericDataSource();
            // With autocommit on, rows written by execute are visible to UserDb and to later
            // queries without an explicit commit.
            dataSource.setAutoCommit(true);
            dataSource.setDriverClass("com.mysql.jdbc.Driver");
            dataSource.setUrl("jdbc:mysql://localhost/testbank?autoReconnect=true");
            dataSource.setUser("testbank");
            dataSource.setPassword("DB_PASSWORD");
            // The pool holds between 1 and 4 connections. The ping query checks a connection
            // before it is reused.
            dataSource.setMinCount(1);
            dataSource.setMaxCount(4);
            dataSource.setPingQuery("SELECT 1");
            dataSource.open();
            // A relative path, resolved against the working directory, so tests must run from the
            // project root.
            File webInf = new File("src/main/webapp/WEB-INF");
            UserDb db = new UserDb();
            db.setDeploymentMode(UserDb.DEPLOYMENT_MODE_LCMS);
            db.load(new File(webInf, "mapping.xml").toURI().toURL(),
                    new File(webInf, "database.xml").toURI().toURL(), dataSource);
            userDb = db;
        }
        return userDb;
    }

    /** The first column of the first row of a query. */
    public static int queryInt(String sql) throws Exception
    {
        open();
        Connection con = dataSource.getConnection();
        try
        {
            Statement stmt = con.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            // The result of next() is not checked. A query returning no rows makes getInt throw
            // instead of yielding 0.
            rs.next();
            return rs.getInt(1);
        }
        finally
        {
            // Closing gives the connection back to the pool, even when the query throws.
            con.close();
        }
    }

    public static void execute(String sql) throws Exception
    {
        open();
        Connection con = dataSource.getConnection();
        try
        {
            con.createStatement().executeUpdate(sql);
        }
        finally
        {
            con.close();
        }
    }
}
