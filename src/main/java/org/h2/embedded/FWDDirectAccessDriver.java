package org.h2.embedded;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.engine.Session;
import org.h2.index.Cursor;
import org.h2.index.Index;
import org.h2.jdbc.DirectAccessResultSet;
import org.h2.jdbc.JdbcConnection;
import org.h2.jdbc.JdbcResultSet;
import org.h2.result.Row;
import org.h2.result.SimpleResult;
import org.h2.result.SimpleRow;
import org.h2.table.Column;
import org.h2.table.Table;
import org.h2.value.Value;
import org.h2.value.ValueBoolean;
import org.h2.value.ValueByte;
import org.h2.value.ValueDate;
import org.h2.value.ValueDecimal;
import org.h2.value.ValueDouble;
import org.h2.value.ValueFloat;
import org.h2.value.ValueInt;
import org.h2.value.ValueLong;
import org.h2.value.ValueShort;
import org.h2.value.ValueString;

/*
 ** Direct Access driver implementation
 */

public class FWDDirectAccessDriver implements DirectAccessDriver
{
private JdbcConnection connection;
   
public FWDDirectAccessDriver(JdbcConnection connection)
   {
   this.connection  = connection;
   }
      
public ResultSet getRow(String tableName,long recId) throws SQLException
   {
   // Retrieve the session
   
   Session session  =   (Session)connection.getSession();

   // find the table
   
   Table table = session.findLocalTempTable(tableName.toUpperCase());
   if (table == null) throw new SQLException("Can't find local temporary table "+tableName);
   
   // Locate the index , assuming unique
   
   Index pkIndex = table.getUniqueIndex();

   // We must ensure we have a single column named RECID, which is the way we know where the
   // unique index is defined.
   
   Column col[] = pkIndex.getColumns();
   // The key must be exactly one column named RECID, because recId is placed as a ValueLong in the
   // only slot of the search row.
   if (col.length != 1 || ! col[0].getName().equals("RECID"))
      {
      throw new SQLException("Invalid primary key for direct access of "+tableName);
      }
   // Only the key value is set in the search row. It is passed as both bounds of the index search.
   return retrieve(session,pkIndex,new SimpleRow(new Value [] { ValueLong.get(recId)}));
   }

public ResultSet getUniqueRow(String tableName,String[] name,Object[] value) throws SQLException
   {
   if (name.length != value.length) throw new SQLException("Invalid input. Properties and values have different sizes");
   
   // We build a map so we can quickly find the value corresponding to a given column
   
   Map<String,Integer> valMap = new HashMap<String,Integer>(); 
   for (int i=0;i<name.length;i++)
       {
       // Names are upper-cased so they match column names. A repeated name keeps its last
       // position.
       valMap.put(name[i].toUpperCase(),i);
       }
      
      
   // find the table
   
   Session session  =   (Session)connection.getSession();
  
   Table table = session.findLocalTempTable(tableName.toUpperCase());
   if (table == null) throw new SQLException("Can't find local temporary table "+tableName);

   Column col[]  = table.getColumns();
   
   // loop thru the indexes until we find one whose columns we can fill
  
   List<Index> indexList = table.getIndexes();
   
// The first unique index in the table's list whose columns are all named in the input is used, so
// list order decides between candidates.
   for (int i=0;i<indexList.size();i++)
       {
       Index index      = indexList.get(i);
       Column indexCol[]   = index.getColumns();

       // Only a unique index with exactly as many columns as the given names can match. A subset
       // or superset of names is skipped.
       if (indexCol.length != name.length || !index.getIndexType().isUnique()) continue;
       
       
       boolean fail =  false ; 
       // Values are placed by column id, so the search row follows the table's column layout.
       // Slots outside the index stay null.
       Value val [] = new Value [col.length]; 

       for (int k=0; k<indexCol.length;k++)
           {
          String key =  indexCol[k].getName();
          
          if (valMap.containsKey(key))
             {
             Integer j = valMap.get(key);
             // An unconvertible or null value throws here and ends the whole search instead of
             // trying the next index.
             val[indexCol[k].getColumnId()]  = convertToValue(value[j]); 
             } else
             { fail = true ; break; }  // try another index
           }
       // if one of the columns didn't match, proceed with the next index....
       
       if (fail) continue;
       return retrieve(session,index,new SimpleRow(val));
       }
  
   throw new SQLException("Can't find a suitable index to retrieve the row");
   }

private JdbcResultSet retrieve(Session session,Index index,SimpleRow row)
   {
   
   // find the row
   
   Cursor cursor    =   index.find(session,row,row);
   
   
   // Build a SimpleResult from it
   
   Table  table      = index.getTable();
   SimpleResult result = new SimpleResult();
   
   // Only the first cursor row is read.
   if (cursor.next())
      {
      Row r =   cursor.get();
      
      Column  col[] = table.getColumns();
      Value valArray[]  = r.getValueList();
      List<Value> valList  = new ArrayList<Value>(valArray.length);
      
      assert col.length == valArray.length;
      
      for (int i=0; i<col.length;i++)
          {
          // Hidden columns are left out of both the header and the values, keeping the two
          // aligned.
          if (col[i].getVisible())
             {
             result.addColumn(col[i].getName(), col[i].getName(), col[i].getType());
             valList.add(valArray[i]);
             }
          }
      // only visible columns are added. There can be only one row in the resultset
      
      result.addRow(valList.toArray(new Value[0]));
      }
     
      // When no row is found, the result has neither columns nor rows.
      return new DirectAccessResultSet(connection,null,null,result,-1,false,false,false,null);
   }

private Value convertToValue(Object obj) throws SQLException
{
// A null key component has no H2 value to search with.
if (obj == null) throw new SQLException("Can't convert null object to H2 value.");

if (obj instanceof Integer)  return ValueInt.get((Integer)obj);
if (obj instanceof Short )   return ValueShort.get((Short)obj);
if (obj instanceof Byte )    return ValueByte.get((Byte)obj);
if (obj instanceof Date)     return ValueDate.get(null, (Date)obj);
if (obj instanceof Long)     return ValueLong.get((Long)obj);
if (obj instanceof String)   return ValueString.get((String)obj);
if (obj instanceof Boolean)   return ((Boolean)obj) ?ValueBoolean.TRUE:ValueBoolean.FALSE; 
if (obj instanceof Float)    return ValueFloat.get((Float)obj);
if (obj instanceof Double)   return ValueDouble.get((Double)obj);
if (obj instanceof BigDecimal) return ValueDecimal.get((BigDecimal)obj);

throw new SQLException("Can't convert object to H2 value: "+obj);
}
}
