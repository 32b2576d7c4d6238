/*
 * Holds one double result per vertex for an invariant in a hash map. It hands out a copy sorted by
 * vertex.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;

public class VertexDoubleValues {
    
    VertexDoubleValues(GraphData data) {
        this.data = data;
    }
    
    private Map values = new HashMap();
    GraphData data;

    public void assignValue(VertexData v, double d) {
        values.put(v, new Double(d));
    }

    public Double getValue(VertexData v) {
        // Returns null for a vertex that was never assigned a value.
        return  (Double) values.get(v);
    }
    
    public Map getValues() {
        // Builds a new TreeMap on every call, so VertexData keys must have a natural ordering.
        // Changes to the copy leave the stored values untouched.
        return new TreeMap(values);
    }


}
