// Stand-in plug-in: an int edge invariant for the tries and tests, since the program ships no invariant plug-ins.
package standin.invariants;

import java.util.Enumeration;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.invariants.EdgeIntValues;
import rs.ac.ni.pmf.newgraph.invariants.InvariantIntEdge;

/**
 * The degree of each edge: the number of other edges that share a vertex with it.
 */
public class EdgeDegree implements InvariantIntEdge {

    private static final long serialVersionUID = 1L;

    public String getName() {
        return "Edge degree";
    }

    public String getDescription() {
        return "The number of other edges that share a vertex with each edge";
    }

    public void calculate(GraphData graph, EdgeIntValues values) {
        for (Enumeration e = graph.edges(); e.hasMoreElements();) {
            EdgeData edge = (EdgeData) e.nextElement();
            int n = 0;
            for (Enumeration f = graph.edges(); f.hasMoreElements();) {
                EdgeData other = (EdgeData) f.nextElement();
                if (!other.equals(edge)
                        && (other.isIncident(edge.getIDA()) || other.isIncident(edge.getIDB()))) {
                    n++;
                }
            }
            values.assignValue(edge, n);
        }
    }
}
