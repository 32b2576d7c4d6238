package rs.ac.ni.pmf.newgraph.util;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Test;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.io.GraphMLFileType;

/**
 * Splitting a .g6 file writes each graph with Converter.writeXML; the file opens as a GraphML
 * graph with the same edges.
 */
public class ConverterTest {

	@Test
	public void writtenFileOpensWithTheSameEdges() throws Exception {
		int[][] adjacency = G6FormatManager.decode("IheA@GUAo");
		File file = File.createTempFile("petersen_01", ".xml");
		file.deleteOnExit();
		Converter.writeXML(adjacency, file.getAbsolutePath());

		Graph graph = new Graph();
		new GraphMLFileType().read(file, graph);
		assertArrayEquals(adjacency, graph.getData().adjacencyMatrix());
	}
}
