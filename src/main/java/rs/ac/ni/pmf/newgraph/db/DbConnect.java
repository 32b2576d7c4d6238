/*
 * Loads the MySQL JDBC driver and tries to open a connection to the local graphs_db database, then
 * prints whether the connection succeeded.
 */
package rs.ac.ni.pmf.newgraph.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DbConnect {
	
	public DbConnect() {
		
	}
	
	public static void main(String[] args) throws  ClassNotFoundException, SQLException {
		Connection conn = null;
		Class.forName("com.mysql.jdbc.Driver");
		String url = "jdbc:mysql://localhost/graphs_db";
		System.out.println("Connecting...");
		boolean ok = true;
		try {
			conn = DriverManager.getConnection(url, "db_user", "db_password");
		}
		catch (SQLException e) {
			// A failed connection only clears the flag, and the exception is discarded.
			ok = false;
		};
		if (!ok) {
			System.out.println("Failed to connect!");
			return;
		}
		System.out.println("Connected.");
	}

}
