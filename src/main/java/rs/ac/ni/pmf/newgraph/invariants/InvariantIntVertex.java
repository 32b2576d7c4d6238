package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Invariant that fills per-vertex int values instead of returning a result.
 */
public interface InvariantIntVertex extends Invariant {

    /**
     * Computes the values of this invariant for the vertices of the given graph
     * and stores them in the given values.
     */
    public void calculate(GraphData graph, VertexIntValues values);
}
