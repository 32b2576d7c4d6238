package rs.ac.ni.pmf.newgraph.util;

import java.io.File;
import java.io.IOException;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.io.GraphMLFileType;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;

/**
 * Converts graphs between forms.
 */
public class Converter {

	/**
	 * Writes the graph of an adjacency matrix to a GraphML file, the vertices placed on a circle
	 * as Graph.createFromAdjacencyMatrix places them.
	 * 
	 * @param adjacency - the adjacency matrix
	 * @param fileName - the file to write
	 * @throws IOException if the file cannot be written
	 */
	public static void writeXML(int[][] adjacency, String fileName) throws IOException {
		Graph graph = new Graph();
		graph.createFromAdjacencyMatrix(adjacency);
		try {
			// A GraphRWException is rethrown as an IOException carrying only its message. The
			// cause is not kept.
			new GraphMLFileType().write(new File(fileName), graph.getData());
		} catch (GraphRWException e) {
			throw new IOException(e.getMessage());
		}
	}
}
