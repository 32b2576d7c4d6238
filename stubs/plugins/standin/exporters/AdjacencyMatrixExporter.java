// Stand-in plug-in (the program ships none): a graph exporter for File > Export.
package standin.exporters;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.io.GraphExporter;

/**
 * Writes the adjacency matrix as text: one row a line, entries separated by spaces.
 */
public class AdjacencyMatrixExporter implements GraphExporter {

	public void export(File file, GraphData data) throws IOException {
		int[][] m = data.adjacencyMatrix();
		PrintWriter out = new PrintWriter(new FileWriter(file));
		try {
			for (int i = 0; i < m.length; i++) {
				StringBuffer line = new StringBuffer();
				for (int j = 0; j < m.length; j++) {
					if (j > 0)
						line.append(' ');
					line.append(m[i][j]);
				}
				out.println(line);
			}
		} finally {
			out.close();
		}
	}

	public String getName() {
		return "Adjacency matrix (text)";
	}

	public String getExtension() {
		return "txt";
	}
}
