/*
 * Owns one JDBC Connection and one Statement to the MySQL graphs database and carries out the
 * database side of graph search. It connects, runs raw queries, builds a SELECT from a list of
 * InvariantConstraint, filters g6 strings in memory through DbGraph, and inserts graphs in
 * batches. The static arrays describe the supported invariants as parallel tables indexed by
 * invariant id: display name, id, constraint kind and data type. connectToDatabase must succeed
 * before the statement-based methods do any work; while stmt is null they return 0, null or an
 * empty list.
 */
package rs.ac.ni.pmf.newgraph.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class GraphDatabaseManager {

	//Types of constraints
	public static final int NO_TYPE= 0;
	/**
	 * Constraint kinds: VALUE_TYPE compares a single number, and SET_TYPE tests membership in a
	 * set of numbers.
	 */
	public static final int VALUE_TYPE = 1;
	public static final int SET_TYPE = 2;

	//Supported invariants
	public static final int NONE = 0;
	/**
	 * Each invariant id equals its index in invariantsList, invariantTypes and invariantDataTypes,
	 * and getInvariantName relies on that.
	 */
	public static final int VERTICES = 1;
	public static final int EDGES = 2;
	public static final int MIN_DEGREE = 3;
	public static final int MAX_DEGREE = 4;
	public static final int SPECTRUM = 5;

	//Value types
	public static final int INTEGER = 1;
	public static final int REAL = 2;

	//Database parameters
	public static final String[] SERVER_LIST = {"localhost", "203.0.113.31"};

	/**
	 * Display names indexed by invariant id. createQuery also writes these names into the SQL as
	 * the column being compared.
	 */
	public static final String invariantsList[] = {"---", "Vertices", "Edges", "Min degree", "Max degree", "Spectrum"};
	public static final int[] invariantId = {NONE, VERTICES, EDGES, MIN_DEGREE, MAX_DEGREE, SPECTRUM};
	/**
	 * Picks which constraint list applies to an invariant: the numeric invariants take VALUE_TYPE
	 * and the spectrum takes SET_TYPE.
	 */
	private static final int[] invariantTypes = {NO_TYPE, VALUE_TYPE, VALUE_TYPE, VALUE_TYPE, VALUE_TYPE, SET_TYPE};
	private static final int[] invariantDataTypes = {NONE, INTEGER, INTEGER, INTEGER, INTEGER, REAL};

	private static final String JDBC = "jdbc:mysql://";
	private static final String LOCALHOST = "localhost";
	//Database name
	private static final String DATABASE_NAME = "graphs_db";

	/**
	 * stmt is created together with conn and serves the raw-string query methods. A null stmt is
	 * their test for being unconnected.
	 */
	private Connection conn = null;	
	private Statement stmt = null;

	/**
	 * Read only when connectToDatabase builds the URL, so changing it affects only the next
	 * connection.
	 */
	private String host = LOCALHOST;

	public boolean isConnected() {
		return conn != null;
	}


	public Connection connectToDatabase(String user, String password) {
		try {
			Class.forName("com.mysql.jdbc.Driver");
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		String url = JDBC + host + "/" + DATABASE_NAME;
		System.out.println("Connecting...");
		try {
			conn = DriverManager.getConnection(url, user, password);
		}
		catch (SQLException e) {
			e.printStackTrace();
			conn = null;
			return null;
		};
		try {
			stmt = conn.createStatement();
		}
		catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		System.out.println("Connected.");
		return conn;
	}

	/**
	 * Connects with the built-in account names.
	 */
	public Connection connectToDatabase() {
		return connectToDatabase("db_user", "db_password");
	}

	public String getHost() {
		return host;
	}


	public void setHost(String host) {
		this.host = host;
	}

	public Connection getConnection() {
		return conn;
	}

	/**
	 * Returns the count of affected rows. Returns 0 when not connected or when the statement
	 * fails, so a 0 alone does not separate failure from no change.
	 */
	public int executeUpdateQuery(String query) {
		if (stmt == null)
			return 0;
		int res = 0;
		try {
			res = stmt.executeUpdate(query);
		}
		catch (SQLException e) {
			System.out.println("Greska! Query: " + query);
		}
		return res;
	}

	/**
	 * All calls share one Statement, and under JDBC, running another query on it closes the
	 * previous ResultSet, so read each result before the next call.
	 */
	public ResultSet executeSelectQuery(String query) {
		if (stmt == null)
			return null;
		ResultSet rs1 = null;
		try {
			rs1 = stmt.executeQuery(query);
		}
		catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return rs1;
	}

	/**
	 * Collects the g6format column of every row. A missing result set gives an empty list instead
	 * of an exception.
	 */
	public ArrayList<String> getG6ResultsAsArrayList(String query) throws SQLException {
		ResultSet rs1 = executeSelectQuery(query);
		ArrayList<String> result = new ArrayList<String>();
		if (rs1 == null)
			return result;
		//Create array list from resultset
		while (rs1.next()) {
			result.add(rs1.getString("g6format"));
		}
		return result;
	}

	/**
	 * index is a position in the parallel tables, which equals the invariant id, and it is not
	 * range-checked.
	 */
	public static int getInvariantType(int index) {
		return invariantTypes[index];
	}

	public static int getInvariantDataType(int index) {
		return invariantDataTypes[index];
	}


	public static int getInvariantId(int index) {
		return invariantId[index];
	}

	/**
	 * Unlike the other lookups, an id outside the table gives an empty string instead of an
	 * exception.
	 */
	public static String getInvariantName(int id) {
		if ((id>=0) && (id<invariantsList.length)) 
			return invariantsList[id]; 
		return "";
	}

	/**
	 * An empty constraint list returns an empty result without touching the database. A SQL error
	 * is printed, and whatever was collected so far is returned.
	 */
	public ArrayList<String> getGraphs(ArrayList<InvariantConstraint> constraints) {		
		ArrayList<String> res = new ArrayList<String>();
		if (constraints.size() == 0)
			return res;
		String query = createQuery(constraints);
		try {
			ArrayList<String> result = getG6ResultsAsArrayList(query);
			for (int i=0;i<result.size();i++)
				res.add(result.get(i));
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Decodes and tests each g6 string again without querying the database, keeping the input
	 * order. Invalid input is whatever G6FormatManager.decode rejects.
	 */
	public ArrayList<String> filterGraphs(ArrayList<InvariantConstraint> constraints, ArrayList<String> graphs) {
		ArrayList<String> res = new ArrayList<String>();
		for (int i=0;i<graphs.size();i++) {
			DbGraph g = new DbGraph(conn, graphs.get(i));
			if (g.satisfiesConstraints(constraints))
				res.add(graphs.get(i));
		}
		return res;
	}

	/**
	 * Joins one condition per constraint with AND and folds negation into the operator, so a
	 * negated LESS_THAN becomes >=. For example, Vertices less than 8 and Edges between 5 and 9
	 * give "... WHERE  Vertices < 8.0  AND  Edges BETWEEN 5.0 AND 9.0 LIMIT 0, 20000", with the
	 * doubles printed in their Java form.
	 */
	private String createQuery(ArrayList<InvariantConstraint> constraints) {
		String q = "SELECT g6format FROM graphs WHERE ";
		for (int i=0;i<constraints.size();i++) {
			InvariantConstraint c = constraints.get(i); 
			int type = c.getConstraintType();
			int parCnt = InvariantConstraint.getConstraintParametersCount(type);
			if (parCnt == 1) {
				//EQUAL TO
				if (type == InvariantConstraint.EQUAL_TO) {
					if (c.isNegated())
						q += " " + invariantsList[c.getInvariantId()] + " != "+ c.getConstraintValueA() + " ";
					else
						q += " " + invariantsList[c.getInvariantId()] + " = "+ c.getConstraintValueA() + " ";
				}
				//LESS OR EQUAL TO
				if (type == InvariantConstraint.LESS_OR_EQUAL_TO) {
					if (c.isNegated())
						q += " " + invariantsList[c.getInvariantId()] + " > "+ c.getConstraintValueA() + " ";
					else
						q += " " + invariantsList[c.getInvariantId()] + " <= "+ c.getConstraintValueA() + " ";
				}
				//LESS THAN
				if (type == InvariantConstraint.LESS_THAN) {
					if (c.isNegated())
						q += " " + invariantsList[c.getInvariantId()] + " >= "+ c.getConstraintValueA() + " ";
					else
						q += " " + invariantsList[c.getInvariantId()] + " < "+ c.getConstraintValueA() + " ";
				}
				//GREATER THAN
				if (type == InvariantConstraint.GREATER_THAN) {
					if (c.isNegated())
						q += " " + invariantsList[c.getInvariantId()] + " <= "+ c.getConstraintValueA() + " ";
					else
						q += " " + invariantsList[c.getInvariantId()] + " > "+ c.getConstraintValueA() + " ";
				}
				//GREATER OR EQUAL TO
				if (type == InvariantConstraint.GREATER_OR_EQUAL_TO) {
					if (c.isNegated())
						q += " " + invariantsList[c.getInvariantId()] + " < "+ c.getConstraintValueA() + " ";
					else
						q += " " + invariantsList[c.getInvariantId()] + " >= "+ c.getConstraintValueA() + " ";
				}
			}
			//BETWEEN (INCLUSIVE)
			if ((parCnt == 2) && (type == InvariantConstraint.BETWEEN_INCLUDE)) {
				String s = "";
				if (c.isNegated())
					s = " NOT ";
				// SQL BETWEEN includes both ends, which matches BETWEEN_INCLUDE and
				// satisfiesValue.
				q += " " + invariantsList[c.getInvariantId()] + s + " BETWEEN "+ c.getConstraintValueA() + " AND " + c.getConstraintValueB();
			}
			if (i < constraints.size()-1)
				q += " AND ";
		}
		// At most 20000 matching rows come back.
		q += " LIMIT 0, 20000";
		return q;
	}

	/**
	 * Matches the exact g6 string through a bound parameter. It gives false when not connected or
	 * on a SQL error, so false does not prove the graph is absent.
	 */
	public boolean graphAlreadyInDb(String g6graph) {
		if (conn == null)
			return false;
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM graphs WHERE g6format = ?");
			ps.setString(1, g6graph);
			ResultSet rs1 = ps.executeQuery();
			boolean found = rs1.next();
			ps.close();
			return found;
		}
		catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Sends one graph as a batch of one, so it follows the same insert path.
	 */
	public void addGraphToDb(String g6graph) {
		ArrayList<String> g6graphs = new ArrayList<String>();
		g6graphs.add(g6graph);
		addMultipleGraphsToDb(g6graphs);
	}
	
	/**
	 * Builds one multi-row INSERT. The first graph fixes the column list and the vertex count n,
	 * and later graphs with a different vertex count are left out without notice. For example,
	 * graphs with 10, 10 and 9 vertices give 2 rows and 8 bound parameters over the 4 columns.
	 */
	public void addMultipleGraphsToDb(ArrayList<String> g6graphs) {
		if (g6graphs.size() == 0)
			return;
		DbGraph g = new DbGraph(conn, g6graphs.get(0));
		int n = g.getVertices();
		String columnsString = g.getColumnsString();
		// Taken from the same map that columnsString was built from, so every row's parameters
		// follow the column order of the INSERT.
		ArrayList<String> columns = new ArrayList<String>(g.values.keySet());
		ArrayList<String> rowValues = new ArrayList<String>();
		addRowValues(g, g6graphs.get(0), columns, rowValues);
		int rows = 1;
		for (int i=1;i<g6graphs.size();i++) {
			g = new DbGraph(conn, g6graphs.get(i));
			if (g.getVertices() == n) {
				addRowValues(g, g6graphs.get(i), columns, rowValues);
				rows++;
			}
		}
		String row = "(";
		for (int i=0;i<columns.size();i++) {
			row += "?";
			if (i < columns.size()-1)
				row += ", ";
		}
		row += ")";
		String query = "INSERT INTO graphs " + columnsString + " VALUES " + row;
		// Adds one placeholder group per accepted graph, so the placeholder count is rows times
		// columns and matches rowValues.
		for (int i=1;i<rows;i++)
			query += ", " + row;
		executePreparedUpdate(query, rowValues);
	}

	/**
	 * Rebuilds the values map first, so g.values holds this graph's data before it is read column
	 * by column.
	 */
	private void addRowValues(DbGraph g, String g6graph, ArrayList<String> columns, ArrayList<String> rowValues) {
		g.createValuesMap();
		for (String c : columns) {
			// Binds the g6 string as given, since a bound parameter needs no escaping.
			if (c.equals("g6format"))
				rowValues.add(g6graph);
			else
				rowValues.add(g.values.get(c));
		}
	}

	/**
	 * Every parameter is bound as a string, so numeric columns receive their text form. Returns 0
	 * when there is no statement. A failed update throws, so a lost batch is not taken for success.
	 */
	private int executePreparedUpdate(String query, ArrayList<String> params) {
		// Uses stmt only as the connected test; the update itself runs on conn.
		if (stmt == null)
			return 0;
		int res = 0;
		try {
			PreparedStatement ps = conn.prepareStatement(query);
			for (int i=0;i<params.size();i++)
				ps.setString(i+1, params.get(i));
			res = ps.executeUpdate();
			ps.close();
		}
		catch (SQLException e) {
			System.out.println("Greska! Query: " + query);
			throw new IllegalStateException(e);
		}
		return res;
	}
	
}
