/*
 * Gathers the results of a collection of parameterized invariants for one graph into a label map
 * per vertex or edge, built once in the constructor. Each invariant's value is fetched from the
 * calculator and cast to the kind its invariant type implies. Per-element numbers are stored as
 * strings from InvariantsViewer.valueToString, while single chosen elements and element arrays are
 * marked with Boolean true. Callers then look up all labels attached to one vertex or edge.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;

public class VisualizedInvariants {
    
    /**
     * A single map holds both VertexData and EdgeData keys. Each value is an inner HashMap from
     * invariant name to a formatted string or Boolean true. For example, a vertex v covered by an
     * integer invariant "deg" and a vertex-array invariant "clique" maps to {deg: formatted value,
     * clique: true}. Two invariants with the same name overwrite each other on an element, and the
     * later one in iteration order wins.
     */
    private Map values = new HashMap();
    
    VisualizedInvariants(InvariantsCalculator calculator, Graph graph, Collection invariants) {
        
        Iterator i = invariants.iterator();
        while (i.hasNext()) 
        {
            // Every element of the collection must be a ParamInvariant, or this cast throws.
            ParamInvariant pi = (ParamInvariant)i.next();
            if (pi.getInvariant() instanceof InvariantDoubleVertex) 
            {
                VertexDoubleValues vdv = 
                    (VertexDoubleValues)calculator.getCalculatedValue(graph, pi);
                // A null result skips only this invariant through continue; the rest are still
                // processed.
                if (vdv == null) continue;
                Iterator j = vdv.getValues().entrySet().iterator();
                while (j.hasNext()) 
                {
                    Map.Entry entry = (Map.Entry)j.next();
                    VertexData vertex = (VertexData)entry.getKey();
                    Double value = (Double)entry.getValue();
                    // The inner map for an element is created the first time any invariant labels
                    // it.
                    if (!values.containsKey(vertex))
                        values.put(vertex, new HashMap());
                    Map m = (Map)values.get(vertex);
                    m.put(pi.getName(), InvariantsViewer.valueToString(value));
                }
            }
            if (pi.getInvariant() instanceof InvariantIntVertex) 
            {
                // Integer results per vertex are formatted and stored the same way as the double
                // ones.
                VertexIntValues viv = 
                    (VertexIntValues)calculator.getCalculatedValue(graph, pi);
                if (viv == null) continue;
                Iterator j = viv.getValues().entrySet().iterator();
                while (j.hasNext()) 
                {
                    Map.Entry entry = (Map.Entry)j.next();
                    VertexData vertex = (VertexData)entry.getKey();
                    Integer value = (Integer)entry.getValue();
                    if (!values.containsKey(vertex))
                        values.put(vertex, new HashMap());
                    Map m = (Map)values.get(vertex);
                    m.put(pi.getName(), InvariantsViewer.valueToString(value));
                }
            } else if (pi.getInvariant() instanceof InvariantVertex) 
            {
                VertexData vertex = 
                    (VertexData)calculator.getCalculatedValue(graph, pi);
                // A single chosen vertex gets the marker true instead of a number.
                if (vertex == null) continue;
                if (!values.containsKey(vertex))
                    values.put(vertex, new HashMap());
                Map m = (Map)values.get(vertex);
                m.put(pi.getName(), new Boolean(true));
            } else if (pi.getInvariant() instanceof InvariantVertexArray) 
            {
                VertexData[] vertex = 
                    (VertexData[])calculator.getCalculatedValue(graph, pi);
                if (vertex == null) continue;
                // Every vertex in the returned array is marked. A vertex listed twice just sets
                // the same entry again.
                for (int j=0;j<vertex.length;j++) {
                    if (!values.containsKey(vertex[j]))
                        values.put(vertex[j], new HashMap());
                    Map map = (Map)values.get(vertex[j]);
                    map.put(pi.getName(), new Boolean(true));
                }
            } else if (pi.getInvariant() instanceof InvariantDoubleEdge) 
            {
                // Per-edge double results are formatted and stored under the edge key.
                EdgeDoubleValues edv = 
                    (EdgeDoubleValues)calculator.getCalculatedValue(graph, pi);
                if (edv == null) continue;
                Iterator j = edv.getValues().entrySet().iterator();
                while (j.hasNext()) 
                {
                    Map.Entry entry = (Map.Entry)j.next();
                    EdgeData edge = (EdgeData)entry.getKey();
                    Double value = (Double)entry.getValue();
                    if (!values.containsKey(edge))
                        values.put(edge, new HashMap());
                    Map m = (Map)values.get(edge);
                    m.put(pi.getName(), InvariantsViewer.valueToString(value));
                }
            } if (pi.getInvariant() instanceof InvariantIntEdge) 
            {
                // Per-edge integer results are formatted and stored under the edge key.
                EdgeIntValues eiv = 
                    (EdgeIntValues)calculator.getCalculatedValue(graph, pi);
                if (eiv == null) continue;
                Iterator j = eiv.getValues().entrySet().iterator();
                while (j.hasNext()) 
                {
                    Map.Entry entry = (Map.Entry)j.next();
                    EdgeData edge = (EdgeData)entry.getKey();
                    Integer value = (Integer)entry.getValue();
                    if (!values.containsKey(edge))
                        values.put(edge, new HashMap());
                    Map m = (Map)values.get(edge);
                    m.put(pi.getName(), InvariantsViewer.valueToString(value));
                }
            } else if (pi.getInvariant() instanceof InvariantEdge) 
            {
                // A single chosen edge gets the marker true.
                EdgeData edge = 
                    (EdgeData)calculator.getCalculatedValue(graph, pi);
                if (edge == null) continue;
                if (!values.containsKey(edge))
                    values.put(edge, new HashMap());
                Map m = (Map)values.get(edge);
                m.put(pi.getName(), new Boolean(true));
            } else if (pi.getInvariant() instanceof InvariantEdgeArray) 
            {
                EdgeData[] edge = 
                    (EdgeData[])calculator.getCalculatedValue(graph, pi);
                if (edge == null) continue;
                // Every edge in the returned array is marked true under this invariant's name.
                for (int j=0;j<edge.length;j++) {
                    if (!values.containsKey(edge[j]))
                        values.put(edge[j], new HashMap());
                    Map m = (HashMap)values.get(edge[j]);
                    m.put(pi.getName(), new Boolean(true));
                }
            }
        }
    }
    
    /**
     * Returns null for a vertex that no invariant labelled, not an empty map. The stored inner map
     * itself is returned, so changes made by the caller alter this object's state.
     */
    public Map getVisualizedValues(VertexData v) {
        return (Map)values.get(v);
    }
    
    /**
     * Returns null for an edge that no invariant labelled. Otherwise it returns the same stored
     * inner map that the constructor filled.
     */
    public Map getVisualizedValues(EdgeData e) {
        return (Map)values.get(e);
    }
}
