package rs.ac.ni.pmf.newgraph.db;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Base for objects stored as one table row. Subclasses set table and fill values and valueTypes in
 * createValuesMap.
 */
public abstract class BasicDbObject {

	protected String table;
	protected HashMap<String, String> values;
	protected HashMap<String, String> valueTypes;
	protected Connection conn;
	
	public BasicDbObject(Connection conn) {
		this.conn = conn;
	}
	
	protected abstract void createValuesMap();
	
	public String getColumnsString() {
		// The map is rebuilt on each call, so the output follows the current field values. Column
		// order is the HashMap's key order, not insertion order.
		createValuesMap();
		Set<String> columnsSet = values.keySet();
		Iterator<String> iter = columnsSet.iterator();
		String columnsString = "(";
		while (iter.hasNext()) {
			String c = iter.next();
			columnsString += c;
			// Expects at least one column. With none, the result is just "(".
			if (iter.hasNext())
				columnsString += ", ";
			else
				columnsString += ")";
		}
		return columnsString;
	}
	
	public String getValuesString() {
		createValuesMap();
		Set<String> columnsSet = values.keySet();
		Iterator<String> iter = columnsSet.iterator();
		String valuesString = "(";
		while (iter.hasNext()) {
			String c = iter.next();
			String v = values.get(c);
			String type = valueTypes.get(c);
			String s = "";
			// Only values typed STRING are wrapped in single quotes. Others go in bare, e.g. 10
			// stays 10 and abc becomes 'abc'.
			if (type.equalsIgnoreCase("STRING")) 
				s = "'";
			valuesString += s + v + s;
			if (iter.hasNext())
				valuesString += ", ";
			else
				valuesString += ")";
		}
		return valuesString;
	}

	public String getInsertQuery() {
		createValuesMap();
		Set<String> columnsSet = values.keySet();
		Iterator<String> iter = columnsSet.iterator();
		String columnsString = "(";
		String valuesString = "(";
		// Columns and values come from the same pass over one map, so each value lines up with its
		// column.
		while (iter.hasNext()) {
			String c = iter.next();
			String v = values.get(c);
			columnsString += c;
			String type = valueTypes.get(c);
			String s = "";
			if (type.equalsIgnoreCase("STRING")) 
				s = "'";
			valuesString += s + v + s;
			if (iter.hasNext()) {
				columnsString += ", ";
				valuesString += ", ";
			}
			else {
				columnsString += ")";
				valuesString += ")";
			}
				
		}
		String query = "INSERT INTO " + table + " " + columnsString + " VALUES " + valuesString;
		return query;
	}
	
}
