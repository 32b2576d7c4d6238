// Stand-in plug-in: an int invariant for the tries and tests, since the program ships no invariant plug-ins.
package standin.invariants;

import java.util.Enumeration;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.invariants.InvariantInt;

/**
 * The number of vertices of the graph.
 */
public class NumberOfVertices implements InvariantInt {

    private static final long serialVersionUID = 1L;

    public String getName() {
        return "Number of vertices";
    }

    public String getDescription() {
        return "The number of vertices of the graph (its order)";
    }

    public int calculate(GraphData graph) {
        int n = 0;
        for (Enumeration e = graph.vertices(); e.hasMoreElements(); e.nextElement()) {
            n++;
        }
        return n;
    }
}
