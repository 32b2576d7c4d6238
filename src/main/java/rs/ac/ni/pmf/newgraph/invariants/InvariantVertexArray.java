package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;

/**
 * Invariant whose result is an array of the graph's vertices.
 */
public interface InvariantVertexArray extends Invariant {

    /**
     * Returns the value of this invariant computed for the given graph.
     */
    public VertexData[] calculate(GraphData graph);
}
