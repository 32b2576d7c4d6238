/*
 * A value key pairing a graph with a parametrized invariant. Equality and hashing combine both
 * fields, so equal pairs map to one entry in a hash-based table.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;

public class Calculation {

    Graph graph;
    ParamInvariant pi;

    public String toString() {
        return "rs.ac.ni.pmf.newgraph.invariants.Calculation" + "[Graph = " + graph + ", PI = " + pi + "]";
    }

    public boolean equals(Object obj) {
        // Both fields must be set before equals or hashCode is called, since both dereference
        // them. Subclasses never equal this class.
        if (obj != null && obj.getClass().equals(this.getClass())) {
            Calculation c = (Calculation) obj;

            return graph.equals(c.graph) && pi.equals(c.pi);
        }
        return false;
    }

    public int hashCode() {
        return graph.hashCode() ^ pi.hashCode();
    }
}
