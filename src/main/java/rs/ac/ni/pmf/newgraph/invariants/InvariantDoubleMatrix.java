package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Invariant that yields a double matrix, drawn in the table as a grid.
 */
public interface InvariantDoubleMatrix extends Invariant {

    /**
     * Returns the value of this invariant computed for the given graph.
     */
    public double[][] calculate(GraphData graph);
}
