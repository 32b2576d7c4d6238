package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;

/**
 * Invariant whose result is a single vertex of the graph.
 */
public interface InvariantVertex extends Invariant {

    /**
     * Returns the value of this invariant computed for the given graph.
     */
    public VertexData calculate(GraphData graph);
}
