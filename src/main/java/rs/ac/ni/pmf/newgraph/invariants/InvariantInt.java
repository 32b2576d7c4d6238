package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Invariant whose value over the whole graph is one int.
 */
public interface InvariantInt extends Invariant {

    /**
     * Returns the value of this invariant computed for the given graph.
     */
    public int calculate(GraphData graph);
}
