/*
 * Unit tests of the direct access driver, each run against a fresh in-memory H2 database. open
 * builds the connection and the driver before every test, and close ends them afterwards. Tests
 * create temporary tables through table and compare driver results as NAME=value text from render.
 * They use expectError to check that a bad call raises an SQLException whose message contains a
 * given fragment.
 */
package org.h2.embedded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import org.h2.jdbc.JdbcConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class FWDDirectAccessDriverTest
{
/**
 * The unique key (a, b) needs both columns, so lookups by only one of them must fail.
 */
private static final String PAIR = "pair (recid BIGINT PRIMARY KEY, a VARCHAR, b INT, UNIQUE (a, b))";

private JdbcConnection connection;
private DirectAccessDriver driver;

@Before
public void open() throws SQLException
   {
   // An unnamed mem: URL gives a private database that ends with its connection, so each test
   // starts with no tables.
   connection = (JdbcConnection)DriverManager.getConnection("jdbc:h2:mem:;MV_STORE=FALSE");
   driver = new FWDDirectAccessDriver(connection);
   }

@After
public void close() throws SQLException
   {
   connection.close();
   }

@Test
public void getRowReturnsVisibleColumnsOfTheRecId() throws SQLException
   {
   // The column list lets the insert fill the INVISIBLE column, which is left out of an insert
   // that has no column list.
   table("item (recid BIGINT PRIMARY KEY, secret INT INVISIBLE, name VARCHAR)", "item (recid, secret, name)",
         new Object[] { 1L, 10, "a" }, new Object[] { 2L, 20, "b" });
   // The table is named in mixed case and still found, and the INVISIBLE secret column is expected
   // to be absent from the row.
   assertEquals("RECID=2 NAME=b", render(driver.getRow("Item", 2)));
   // Recid 3 does not exist, so render yields an empty string.
   assertEquals("", render(driver.getRow("item", 3)));
   }

@Test
public void getUniqueRowMatchesAnIndexByItsColumns() throws SQLException
   {
   table(PAIR, "pair",
         new Object[] { 1L, "x", 1 }, new Object[] { 2L, "x", 2 });
   // Names come in reverse order and mixed case yet match index (a, b); values pair by position,
   // so b=2 and A="x".
   assertEquals("RECID=2 A=x B=2", render(driver.getUniqueRow("Pair", new String[] { "b", "A" }, new Object[] { 2, "x" })));
   assertEquals("", render(driver.getUniqueRow("pair", new String[] { "a", "b" }, new Object[] { "y", 2 })));
   }

@Test
public void invalidInputThrows() throws SQLException
   {
   table(PAIR, "pair");
   table("other (id BIGINT PRIMARY KEY)", "other");
   String[] names = { "a", "b" };
   expectError("different sizes", () -> driver.getUniqueRow("pair", names, new Object[] { "x" }));
   expectError("null object", () -> driver.getUniqueRow("pair", names, new Object[] { null, 1 }));
   expectError("Can't convert object", () -> driver.getUniqueRow("pair", names, new Object[] { new Object(), 1 }));
   // Column a alone is only part of the (a, b) index, so no index fits.
   expectError("suitable index", () -> driver.getUniqueRow("pair", new String[] { "a" }, new Object[] { "x" }));
   // recid plus a matches neither the primary key alone nor the (a, b) index.
   expectError("suitable index", () -> driver.getUniqueRow("pair", new String[] { "recid", "a" }, new Object[] { 1L, "x" }));
   // Table other keys on id rather than recid, and getRow on it is expected to fail.
   expectError("Invalid primary key", () -> driver.getRow("other", 1));
   }

@Test
public void getUniqueRowConvertsEachValueType() throws SQLException
   {
   String[] names = { "recid", "i", "s", "t", "d", "v", "z", "r", "f", "m" };
   // Each value has the Java type of its column in order; for example, (short)2 goes to SMALLINT s
   // and 2f goes to REAL r.
   Object[] second = { 2L, 2, (short)2, (byte)2, Date.valueOf("2020-01-02"), "b", true, 2f, 2d, new BigDecimal("2.50") };
   table("typed (recid BIGINT PRIMARY KEY, i INT UNIQUE, s SMALLINT UNIQUE, t TINYINT UNIQUE, d DATE UNIQUE, "
         + "v VARCHAR UNIQUE, z BOOLEAN UNIQUE, r REAL UNIQUE, f DOUBLE UNIQUE, m DECIMAL(9,2) UNIQUE)", "typed",
         new Object[] { 1L, 1, 1, 1, Date.valueOf("2020-01-01"), "a", false, 1f, 1d, new BigDecimal("1.50") }, second);
   for (int k=0;k<names.length;k++)
       {
       // Every single-column lookup must return the whole second row; names[k] labels which column
       // failed.
       assertEquals(names[k], "RECID=2 I=2 S=2 T=2 D=2020-01-02 V=b Z=TRUE R=2.0 F=2.0 M=2.50",
                    render(driver.getUniqueRow("typed", new String[] { names[k] }, new Object[] { second[k] })));
       }
   }

private void table(String definition,String target,Object[]... rows) throws SQLException
   {
   // Local temporary tables disappear with the connection, so tests need no cleanup.
   connection.createStatement().execute("CREATE LOCAL TEMPORARY TABLE " + definition);
   for (Object[] row : rows)
       {
       // A three-value row gives VALUES (?,?,?); target may carry a column list, as the item
       // table's insert does.
       PreparedStatement insert = connection.prepareStatement("INSERT INTO " + target + " VALUES ("
                                                              + String.join(",", Collections.nCopies(row.length, "?")) + ")");
       for (int i=0;i<row.length;i++)
           {
           insert.setObject(i + 1, row[i]);
           }
       insert.executeUpdate();
       }
   }

private static String render(ResultSet rs) throws SQLException
   {
   StringBuilder text = new StringBuilder();
   while (rs.next())
      {
      for (int i=1;i<=rs.getMetaData().getColumnCount();i++)
          {
          text.append(rs.getMetaData().getColumnName(i)).append('=').append(rs.getString(i)).append(' ');
          }
      }
   // trim drops the trailing space, so a result with no rows renders as "".
   return text.toString().trim();
   }

private static void expectError(String message,ThrowingRunnable call)
   {
   SQLException e = assertThrows(SQLException.class, call);
   // Passing the message as the assertion text shows the actual error when the fragment is
   // missing.
   assertTrue(e.getMessage(), e.getMessage().contains(message));
   }
}
