package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Invariant whose result is a single edge of the graph.
 */
public interface InvariantEdge extends Invariant {

    /**
     * Returns the value of this invariant computed for the given graph.
     */
    public EdgeData calculate(GraphData graph);
}
