package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Invariant whose value over the whole graph is one double.
 */
public interface InvariantDouble extends Invariant {

    /**
     * Returns the value of this invariant computed for the given graph.
     */
    public double calculate(GraphData graph);
}
