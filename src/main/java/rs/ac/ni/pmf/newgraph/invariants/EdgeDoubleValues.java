package rs.ac.ni.pmf.newgraph.invariants;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Class that keeps edge values.
 */
public class EdgeDoubleValues {

    /**
     * Per-edge double values for one graph. Edges are map keys, so EdgeData equality decides what
     * counts as the same edge.
     */
    EdgeDoubleValues(GraphData d) {
        data = d;
    }
    private Map values = new HashMap();
    GraphData data;

    /**
     * Assigns a new value to the edge.
     *
     * @param v edge for which to assign an invariant
     * @param i the new value of the invariant
     */
    public void assignValue(EdgeData v, double i) {
        // Assigning again to the same edge overwrites its earlier value.
        values.put(v, new Double(i));
    }

    /**
     * Returns the current value of the invariant for the edge, or null if
     * none set.
     */
    public Double getValue(EdgeData v) {
        return (Double) values.get(v);
    }

    /**
     * Returns all the values, sorted by their edge.
     */
    public Map getValues() {
        // Returns a sorted copy, so EdgeData must be Comparable; changes to the copy do not affect
        // the stored values.
        return new TreeMap(values);
    }
}
