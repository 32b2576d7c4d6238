/*
 * Holds one integer result per vertex for an invariant in a hash map. It hands out a copy sorted
 * by vertex.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;

public class VertexIntValues {
    
    VertexIntValues(GraphData data) {
        this.data = data;
    }
    
    private Map values = new HashMap();
    GraphData data;

    public void assignValue(VertexData v, int i) {
        // Assigning again to the same vertex replaces its earlier value.
        values.put(v, new Integer(i));
    }

    public Integer getValue(VertexData v) {
        // Returns null for a vertex that was never assigned a value.
        return  (Integer) values.get(v);
    }
    
    public Map getValues() {
        // Builds a new TreeMap on every call, ordered by the keys' natural ordering. Changes to
        // the copy leave the stored values untouched.
        return new TreeMap(values);
    }
}
