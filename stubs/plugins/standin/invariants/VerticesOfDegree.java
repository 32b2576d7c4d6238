// Stand-in plug-in: a parametrized int invariant for the tries and tests, since the program ships no invariant plug-ins.
package standin.invariants;

import java.util.Enumeration;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;
import rs.ac.ni.pmf.newgraph.invariants.InvariantInt;
import rs.ac.ni.pmf.newgraph.param.Parametrizable;

/**
 * The number of vertices whose degree is the parameter Degree.
 */
public class VerticesOfDegree implements InvariantInt, Parametrizable {

    private static final long serialVersionUID = 1L;

    private int degree = 1;

    public String getName() {
        return "Vertices of degree";
    }

    public String getDescription() {
        return "The number of vertices of the given degree";
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String checkParameters() {
        return degree < 0 ? "The degree can not be negative" : null;
    }

    public int calculate(GraphData graph) {
        int n = 0;
        for (Enumeration v = graph.vertices(); v.hasMoreElements();) {
            int id = ((VertexData) v.nextElement()).getID();
            int d = 0;
            for (Enumeration e = graph.edges(); e.hasMoreElements();) {
                if (((EdgeData) e.nextElement()).isIncident(id)) {
                    d++;
                }
            }
            if (d == degree) {
                n++;
            }
        }
        return n;
    }
}
