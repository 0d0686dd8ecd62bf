package org.h2.embedded;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a single row through a unique index instead of running a query. Each method returns a
 * result set with at most one row, or an empty one when nothing matches.
 */
public interface DirectAccessDriver
{
/**
 * Retrieve the database row corresponding to the given tableName and recId. It is usually
 * much faster to retrieve a row using the primary key rather than other unique criteria. 
 * 
 *
 * @param tableName (String)Name of the table to search in
 * @param recId (long) id of the row to find.
 * @return ResultSet containing the row with the given id. Empty resultset if none is found.
 * Same visibility constraint apply as in executeQuery()
 * @throws SQLException if something goes wrong. 
 */
public ResultSet getRow(String tableName,long recId) throws SQLException;
    
/**
 * Retrieve a database row based on a set of properties and their matching values.  
 * The set of properties must identify an existing unique constraint;  the index will
 * be identified with the help of the properties being added.
 * It is more  efficient to use a set of propreties comprising the primary key (or a subset)
 * rather than other unique keys.
 * 
 * @param tableName (String)Name of the table to search in
 * @param propertiesName (String [])  Name of the properties for filtering the rows
 * @param propertiesValue (Object [])  corresponding filtering values. At least one parameter has to be specified.
 * @return ResultSet containing the matching row. Empty resultset if none is found.
 * Same visibility constraint apply as in executeQuery()
 * @throws SQLException if something goes wrong. 
 */
public ResultSet getUniqueRow(String tableName,String propertiesName[],Object propertiesValue[]) throws SQLException;
   
}
