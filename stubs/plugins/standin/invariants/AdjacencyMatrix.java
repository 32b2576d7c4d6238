// Stand-in plug-in: an int matrix invariant for the tries and tests, since the program ships no invariant plug-ins.
package standin.invariants;

import java.util.Enumeration;
import java.util.Vector;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;
import rs.ac.ni.pmf.newgraph.invariants.InvariantIntMatrix;

/**
 * The adjacency matrix, rows and columns in the graph's vertex order.
 */
public class AdjacencyMatrix implements InvariantIntMatrix {

    private static final long serialVersionUID = 1L;

    public String getName() {
        return "Adjacency matrix";
    }

    public String getDescription() {
        return "Entry (i, j) is the multiplicity of the edge between the i-th and the j-th vertex";
    }

    public int[][] calculate(GraphData graph) {
        Vector vertices = new Vector();
        for (Enumeration e = graph.vertices(); e.hasMoreElements();) {
            vertices.add(e.nextElement());
        }
        int n = vertices.size();
        int[][] m = new int[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                EdgeData edge = graph.getEdge((VertexData) vertices.get(i), (VertexData) vertices.get(j));
                if (i != j && edge != null) {
                    m[i][j] = edge.getMultiplicity();
                }
            }
        }
        return m;
    }
}
