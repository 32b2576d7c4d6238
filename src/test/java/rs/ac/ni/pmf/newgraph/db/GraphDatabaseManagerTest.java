package rs.ac.ni.pmf.newgraph.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The import and the filter of the graph database. The first test needs the MariaDB server on
 * localhost with src/main/resources/db/graphs_db.sql loaded.
 */
public class GraphDatabaseManagerTest {

	// graph6 lines: K4, C4, the path P4, the star K1,3, the paw (a triangle with a pendant
	// edge; 4 vertices); C5 and a 5-vertex graph with 5 edges and degrees 3, 1, 3, 2, 1. The
	// lines of the paw and of the last graph hold a backslash.
	static final String K4 = "C~", C4 = "Cl", P4 = "Ch", STAR = "Cs", PAW = "C\\";
	static final String C5 = "Dhc", D5 = "D\\_";

	/**
	 * Each call returns a new ArrayList, so sorting one result never reorders another list.
	 */
	static ArrayList<String> list(String... lines) {
		return new ArrayList<String>(Arrays.asList(lines));
	}

	static ArrayList<InvariantConstraint> constraints(InvariantConstraint... c) {
		return new ArrayList<InvariantConstraint>(Arrays.asList(c));
	}

	/**
	 * The list is sorted in place and returned. Both sides are sorted, so the comparison does not
	 * depend on the order in which rows come back.
	 */
	static ArrayList<String> sorted(ArrayList<String> lines) {
		Collections.sort(lines);
		return lines;
	}

	@Test
	public void addedGraphsComeBackByVerticesOrEdges() throws Exception {
		GraphDatabaseManager manager = new GraphDatabaseManager();
		Connection conn = manager.connectToDatabase();
		// Without a server, this message names what is missing instead of the next line throwing a
		// NullPointerException.
		assertNotNull("MariaDB on localhost with graphs_db loaded", conn);
		// rows of graphs this small are left only by earlier runs of this test
		PreparedStatement ps = conn.prepareStatement("DELETE FROM graphs WHERE vertices < ?");
		ps.setInt(1, 6);
		ps.executeUpdate();
		ps.close();

		// Two separate batches are added, and PAW is added through DbGraph's own insert below. All
		// these paths must store the same vertex and edge counts.
		manager.addMultipleGraphsToDb(list(K4, C4, P4, STAR));
		manager.addMultipleGraphsToDb(list(C5, D5));
		// a row written by the graph's own insert statement
		ps = new DbGraph(conn, PAW).getInsertQuery();
		ps.executeUpdate();
		ps.close();

		assertEquals(sorted(list(K4, C4, P4, STAR, PAW)), sorted(manager.getGraphs(constraints(
				new InvariantConstraint(GraphDatabaseManager.VERTICES, InvariantConstraint.EQUAL_TO, 4)))));
		assertEquals(sorted(list(C5, D5)), sorted(manager.getGraphs(constraints(
				new InvariantConstraint(GraphDatabaseManager.EDGES, InvariantConstraint.EQUAL_TO, 5)))));
		// The constraints must all hold: K4 has 6 edges, and C5 and D5 have 5 each on 5 vertices,
		// while C4 and PAW have only 4 edges.
		assertEquals(sorted(list(K4, C5, D5)), sorted(manager.getGraphs(constraints(
				new InvariantConstraint(GraphDatabaseManager.EDGES, InvariantConstraint.GREATER_OR_EQUAL_TO, 5),
				new InvariantConstraint(GraphDatabaseManager.VERTICES, InvariantConstraint.LESS_THAN, 6)))));
	}

	@Test
	public void filterKeepsGraphsOfTheDegrees() {
		GraphDatabaseManager manager = new GraphDatabaseManager();
		// Filtering works on the graph6 lines themselves and needs no database.
		ArrayList<String> graphs = list(K4, C4, P4, STAR, C5, D5);

		// The result keeps the input order, so it is not sorted. C4 and C5 are the 2-regular
		// graphs, K4's maximum degree is 3, and the paths and star have degree-1 vertices.
		assertEquals(list(C4, C5), manager.filterGraphs(constraints(
				new InvariantConstraint(GraphDatabaseManager.MIN_DEGREE, InvariantConstraint.GREATER_OR_EQUAL_TO, 2),
				new InvariantConstraint(GraphDatabaseManager.MAX_DEGREE, InvariantConstraint.LESS_THAN, 3)), graphs));
		// D5's degrees are 3, 1, 3, 2, 1, so its minimum degree is 1, like P4 and STAR.
		assertEquals(list(P4, STAR, D5), manager.filterGraphs(constraints(
				new InvariantConstraint(GraphDatabaseManager.MIN_DEGREE, InvariantConstraint.EQUAL_TO, 1)), graphs));
	}

}
