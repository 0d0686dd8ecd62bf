package org.h2.jdbc;

import java.util.HashMap;

import org.h2.command.CommandInterface;
import org.h2.result.ResultInterface;

/**
 * Opens H2's package-private JdbcResultSet constructor to the direct access driver, which builds
 * its result sets outside a statement. It lives in org.h2.jdbc only for that access and adds
 * nothing else.
 */
public class DirectAccessResultSet extends JdbcResultSet
{
public DirectAccessResultSet(JdbcConnection conn,JdbcPreparedStatement preparedStatement,
                             CommandInterface command,ResultInterface result,int id,
                             boolean closeStatement,boolean scrollable,boolean updatable,
                             HashMap<String,Integer> preparedColumnMap)
   {
   super(conn,preparedStatement,command,result,id,closeStatement,scrollable,updatable,preparedColumnMap);
   }
}
