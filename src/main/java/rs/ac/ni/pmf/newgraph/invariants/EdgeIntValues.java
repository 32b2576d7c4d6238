package rs.ac.ni.pmf.newgraph.invariants;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Class that keeps edge values.
 */
public class EdgeIntValues {

    /**
     * Per-edge int values for one graph, keyed by EdgeData.
     */
    EdgeIntValues(GraphData d) {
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
    public void assignValue(EdgeData v, int i) {
        // Assigning again to the same edge replaces its previous value.
        values.put(v, new Integer(i));
    }

    /**
     * Returns the current value of the invariant for the edge, or null if
     * none set.
     */
    public Integer getValue(EdgeData v) {
        return (Integer) values.get(v);
    }

    /**
     * Returns all the values, sorted by their edge.
     */
    public Map getValues() {
        // Returns a sorted copy; EdgeData must be Comparable or TreeMap throws ClassCastException.
        return new TreeMap(values);
    }
}
