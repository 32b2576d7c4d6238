package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Invariant that yields a double array for the graph.
 */
public interface InvariantDoubleArray extends Invariant {

    /**
     * Returns the value of this invariant computed for the given graph.
     */
    public double[] calculate(GraphData graph);
}
