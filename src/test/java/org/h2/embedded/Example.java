/*
 * Builds an in-memory H2 database with a temporary person table, fills two rows through one
 * prepared insert, then reads rows back through a FWDDirectAccessDriver built on that same
 * connection. It looks one row up by record id, two rows by unique-key values (one single-column
 * key, one two-column key), and tries one id that has no row. Each ResultSet goes to print, which
 * writes the call's label and then either the first row's columns or a no-row marker.
 */
package org.h2.embedded;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.jdbc.JdbcConnection;

/*
 ** Example: does the caller's part, then reads rows through both direct access calls
 */

public class Example
{
public static void main(String[] args) throws SQLException
   {
   // MV_STORE=FALSE selects H2's older page store, and the cast gives the JdbcConnection type that
   // the driver is built from.
   JdbcConnection connection = (JdbcConnection)DriverManager.getConnection("jdbc:h2:mem:example;MV_STORE=FALSE");
   Statement stmt = connection.createStatement();
   stmt.execute("CREATE LOCAL TEMPORARY TABLE person (recid BIGINT PRIMARY KEY, email VARCHAR UNIQUE, "
                + "first VARCHAR, last VARCHAR, UNIQUE (first, last))");
   PreparedStatement insert = connection.prepareStatement("INSERT INTO person VALUES (?, ?, ?, ?)");
   String[][] people = { { "ada@example.org", "Ada", "Lovelace" }, { "alan@example.org", "Alan", "Turing" } };
   for (int i=0;i<people.length;i++)
       {
       // Record ids are 1-based, so Alan Turing gets recid 2, which is the row getRow(person, 2)
       // returns.
       insert.setLong(1, i + 1);
       for (int k=0;k<3;k++)
           {
           // Parameter 1 is recid, so email, first and last take parameters 2, 3 and 4.
           insert.setString(k + 2, people[i][k]);
           }
       insert.executeUpdate();
       }

   DirectAccessDriver driver = new FWDDirectAccessDriver(connection);
   print("getRow(person, 2)", driver.getRow("person", 2));
   print("getUniqueRow(person, [email], [ada@example.org])",
         driver.getUniqueRow("person", new String[] { "email" }, new Object[] { "ada@example.org" }));
   print("getUniqueRow(person, [first, last], [Alan, Turing])",
         driver.getUniqueRow("person", new String[] { "first", "last" }, new Object[] { "Alan", "Turing" }));
   // Recid 99 was never inserted, so this prints "(no row)".
   print("getRow(person, 99)", driver.getRow("person", 99));
   connection.close();
   }

private static void print(String call,ResultSet rs) throws SQLException
   {
   System.out.println(call + ":");
   // Only the first row is printed; a unique lookup yields at most one.
   if (!rs.next())
      {
      System.out.println("   (no row)");
      return;
      }
   for (int i=1;i<=rs.getMetaData().getColumnCount();i++)
       {
       System.out.println("   " + rs.getMetaData().getColumnName(i) + " = " + rs.getString(i));
       }
   }
}
