// Stand-in plug-in: an int vertex invariant for the tries and tests, since the program ships no invariant plug-ins.
package standin.invariants;

import java.util.Enumeration;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;
import rs.ac.ni.pmf.newgraph.invariants.InvariantIntVertex;
import rs.ac.ni.pmf.newgraph.invariants.VertexIntValues;

/**
 * The degree of each vertex: the number of edges at it.
 */
public class Degree implements InvariantIntVertex {

    private static final long serialVersionUID = 1L;

    public String getName() {
        return "Degree";
    }

    public String getDescription() {
        return "The number of edges at each vertex";
    }

    public void calculate(GraphData graph, VertexIntValues values) {
        for (Enumeration e = graph.vertices(); e.hasMoreElements();) {
            values.assignValue((VertexData) e.nextElement(), 0);
        }
        for (Enumeration e = graph.edges(); e.hasMoreElements();) {
            EdgeData edge = (EdgeData) e.nextElement();
            values.assignValue(edge.getVertexA(), values.getValue(edge.getVertexA()).intValue() + 1);
            values.assignValue(edge.getVertexB(), values.getValue(edge.getVertexB()).intValue() + 1);
        }
    }
}
