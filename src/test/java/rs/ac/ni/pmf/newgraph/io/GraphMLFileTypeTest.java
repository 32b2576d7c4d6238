/*
 * Builds a graph of two vertices and one edge carrying an int and a double vertex weight and an
 * int edge weight, writes it with GraphMLFileType to a temporary file, reads that file into a
 * fresh Graph and checks every weight again, finding vertices by ID and the edge by its ends.
 */
package rs.ac.ni.pmf.newgraph.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeInt;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexInt;

/**
 * Weights are kept in the graph file: the values written are read back under weights of the same
 * name and kind, as the weight dialogs look them up.
 */
public class GraphMLFileTypeTest {

	@Test
	public void weightsAreWrittenAndReadBack() throws Exception {
		Graph graph = new Graph();
		Vertex a = graph.createVertex(10, 20);
		Vertex b = graph.createVertex(30, 40);
		Edge edge = graph.createEdge(a, b);
		graph.addWeight(a.getData(), new WeightVertexInt("cost"), 7);
		graph.addWeight(b.getData(), new WeightVertexDouble("load"), 2.5);
		graph.addWeight(edge.getData(), new WeightEdgeInt("length"), 3);

		File file = File.createTempFile("weights", ".xml");
		file.deleteOnExit();
		GraphMLFileType fileType = new GraphMLFileType();
		fileType.write(file, graph.getData());
		Graph read = new Graph();
		fileType.read(file, read);

		// The read graph holds new objects, so its vertices are found through the IDs of the
		// originals.
		Vertex ra = read.getVertex(a.getID());
		Vertex rb = read.getVertex(b.getID());
		assertEquals(7, read.getWeight(ra.getData(), new WeightVertexInt("cost")));
		// Only a got "cost", so reading must not attach that weight to b as well.
		assertFalse(read.hasWeight(rb.getData(), new WeightVertexInt("cost")));
		// A delta of 0 is used because 2.5 is exact in binary and must come back unchanged.
		assertEquals(2.5, read.getWeight(rb.getData(), new WeightVertexDouble("load")), 0);
		assertTrue(read.hasWeight(read.getEdge(ra, rb).getData(), new WeightEdgeInt("length")));
		assertEquals(3, read.getWeight(read.getEdge(ra, rb).getData(), new WeightEdgeInt("length")));
	}
}
