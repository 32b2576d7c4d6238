/*
 * Contract for a readable and writable graph format. It reads a file into a Graph, writes
 * GraphData, recognizes its files by name, and reports a name and extension. Implementations must
 * be Serializable.
 */
package rs.ac.ni.pmf.newgraph.io;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

public interface GraphFileType extends Serializable {

	public void read(File file, Graph graph)
		throws GraphRWException, IOException;
	
	public void write(File file, GraphData data)
		throws GraphRWException, IOException;
	
	public boolean accepts(File file);
	
	public String getName();
	
	public String getExtension();
}
