/*
 * Reads and writes graphs as a single line of g6 text, using G6FormatManager for both encoding and
 * decoding. Only the file's first line is used when reading.
 */
package rs.ac.ni.pmf.newgraph.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.util.G6FormatManager;

public class GraphG6FileType implements GraphFileType {

	private static final long serialVersionUID = 8996011017288584338L;

	public GraphG6FileType() {
	}
	
	public boolean accepts(File file) {
		// The suffix test is case-sensitive, so "graph.G6" is not accepted.
		return file.getName().endsWith(".g6");
	}

	public String getExtension() {
		return "g6";
	}

	public String getName() {
		return "g6 graph type";
	}

	public void read(File file, Graph graph) throws GraphRWException, IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));

		String g6format = reader.readLine();
		reader.close();
		// An empty file yields null here and leaves the graph untouched.
		if (g6format == null)
			return;
		
		int[][] adj;
		try {
			adj = G6FormatManager.decode(g6format);
		} catch (IllegalArgumentException e) {
			// A malformed line is reported like any other unreadable graph file.
			throw new GraphRWException(e.getMessage());
		}
		
		// The decoded adjacency matrix is the graph's only source, so positions and styles are not
		// restored from g6.
		graph.createFromAdjacencyMatrix(adj);
	}

	public void write(File file, GraphData data) throws GraphRWException,
			IOException {
		PrintWriter out;
		try {
			out = new PrintWriter(new FileWriter(file));
			
			String g6string = G6FormatManager.code(data);
			
			out.println(g6string);
			
			out.close();
		} catch (IOException e) {
			// I/O failures while writing come out as GraphRWException carrying the original
			// message.
			throw new GraphRWException(e.getMessage());
		}
	}

}
