package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Invariant that yields an int matrix, drawn in the table as a grid.
 */
public interface InvariantIntMatrix extends Invariant {

    /**
     * Returns the value of this invariant computed for the given graph.
     */
    public int[][] calculate(GraphData graph);
}
