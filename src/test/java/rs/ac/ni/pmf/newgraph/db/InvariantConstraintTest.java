package rs.ac.ni.pmf.newgraph.db;

import static org.junit.Assert.assertEquals;
import static rs.ac.ni.pmf.newgraph.db.GraphDatabaseManagerTest.*;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Negation, between and set constraints, applied to graphs as the filter applies them.
 */
public class InvariantConstraintTest {

	@Test
	public void negationBetweenAndSets() {
		GraphDatabaseManager manager = new GraphDatabaseManager();
		ArrayList<String> graphs = list(K4, C4, P4, STAR, C5, D5);

		// negation
		assertEquals(list(C5, D5), manager.filterGraphs(constraints(
				new InvariantConstraint(GraphDatabaseManager.VERTICES, InvariantConstraint.EQUAL_TO, 4, true)), graphs));
		// between includes its bounds, the exclusive one leaves them out
		assertEquals(list(C4, C5, D5), manager.filterGraphs(constraints(
				new InvariantConstraint(GraphDatabaseManager.EDGES, InvariantConstraint.BETWEEN_INCLUDE, 4, 5)), graphs));
		// Exclusively, between 3 and 5 leaves only the value 4, so only C4 remains.
		assertEquals(list(C4), manager.filterGraphs(constraints(
				new InvariantConstraint(GraphDatabaseManager.EDGES, InvariantConstraint.BETWEEN_EXCLUDE, 3, 5)), graphs));
		// sets: the spectrum contains the value, within the precision; 2 is an eigenvalue of the cycles
		assertEquals(list(C4, C5), manager.filterGraphs(constraints(
				new InvariantConstraint(GraphDatabaseManager.SPECTRUM, InvariantConstraint.CONTAINS, 2.0)), graphs));
	}

}
