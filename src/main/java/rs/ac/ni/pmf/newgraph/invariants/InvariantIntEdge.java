package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Invariant that fills per-edge int values instead of returning a result.
 */
public interface InvariantIntEdge extends Invariant {

    /**
     * Computes the values of this invariant for the edges of the given graph
     * and stores them in the given values.
     */
    public void calculate(GraphData graph, EdgeIntValues values);
}
