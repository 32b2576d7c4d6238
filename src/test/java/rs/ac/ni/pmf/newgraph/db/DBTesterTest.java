package rs.ac.ni.pmf.newgraph.db;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * DBTester's main adds the graphs of g6graphs/graph10c.g6 (1,100 lines: a full batch of 1,000
 * and the rest) to graphs_db.
 */
public class DBTesterTest {

	@Test
	public void mainAddsTheSamplesGraphs() throws Exception {
		Connection conn = new GraphDatabaseManager().connectToDatabase();
		// rows of graphs on 10 vertices are left only by earlier runs of this test
		PreparedStatement ps = conn.prepareStatement("DELETE FROM graphs WHERE vertices = ?");
		ps.setInt(1, 10);
		ps.executeUpdate();
		ps.close();

		DBTester.main(new String[0]);

		ps = conn.prepareStatement("SELECT COUNT(*) FROM graphs WHERE vertices = ?");
		ps.setInt(1, 10);
		ResultSet rs = ps.executeQuery();
		rs.next();
		// The file has 1,100 lines, so each line must become exactly one row, the rows of the
		// partial last batch included.
		assertEquals(1100, rs.getInt(1));
		ps.close();
	}
}
