package rs.ac.ni.pmf.newgraph.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.junit.Test;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;

/**
 * A .g6 file holds one graph as a graph6 line: it is read into a graph and written back unchanged,
 * and a malformed line is refused as an unreadable graph file.
 */
public class GraphG6FileTypeTest {

	private static File g6File(String line) throws Exception {
		File file = File.createTempFile("graph", ".g6");
		// The file is deleted when the JVM exits.
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		// The graph6 line is written as one line that ends in a newline.
		out.write(line + "\n");
		out.close();
		return file;
	}

	@Test
	public void readAndWrittenBackGivesTheSameLine() throws Exception {
		// the Petersen graph
		GraphG6FileType fileType = new GraphG6FileType();
		Graph graph = new Graph();
		fileType.read(g6File("IheA@GUAo"), graph);
		assertEquals(10, graph.getData().getOrder());
		assertEquals(15, graph.getData().getNumberOfEdges());

		File written = File.createTempFile("written", ".g6");
		written.deleteOnExit();
		fileType.write(written, graph.getData());
		BufferedReader in = new BufferedReader(new FileReader(written));
		// The written line must match byte for byte, so the vertex order and bit packing must be
		// the same as on reading.
		assertEquals("IheA@GUAo", in.readLine());
		in.close();
	}

	@Test
	public void malformedLineIsAGraphRWException() throws Exception {
		try {
			new GraphG6FileType().read(g6File("Ihe"), new Graph());
			// Ten vertices give 45 pairs, which need 8 six-bit characters after the size, but only
			// 2 follow.
			fail("a line too short for its 10 vertices was read");
		} catch (GraphRWException e) {
		}
	}
}
