package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Invariant whose value over the whole graph is a single boolean.
 */
public interface InvariantBoolean extends Invariant {

    /**
     * Returns the value of this invariant computed for the given graph.
     */
    public boolean calculate(GraphData graph);
}
