package rs.ac.ni.pmf.newgraph.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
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
			iter.next();
			// A placeholder stands for each value, in the order of getColumnsString; the values are
			// bound to it as parameters, e.g. 10 and abc give "(?, ?)".
			valuesString += "?";
			if (iter.hasNext())
				valuesString += ", ";
			else
				valuesString += ")";
		}
		return valuesString;
	}

	/**
	 * Returns the INSERT statement on conn with the values bound as parameters, so a quote or SQL
	 * in a value is stored as text. The caller executes and closes it.
	 */
	public PreparedStatement getInsertQuery() throws SQLException {
		createValuesMap();
		Set<String> columnsSet = values.keySet();
		Iterator<String> iter = columnsSet.iterator();
		String columnsString = "(";
		String valuesString = "(";
		ArrayList<String> params = new ArrayList<String>();
		// Columns and values come from the same pass over one map, so each value lines up with its
		// column.
		while (iter.hasNext()) {
			String c = iter.next();
			params.add(values.get(c));
			columnsString += c;
			valuesString += "?";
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
		PreparedStatement ps = conn.prepareStatement(query);
		for (int i=0;i<params.size();i++)
			ps.setString(i+1, params.get(i));
		return ps;
	}
	
}
