/*
 * Contract for plugin exporters: write graph data to a file, and give a display name and a
 * dot-less extension.
 */
package rs.ac.ni.pmf.newgraph.io;

import java.io.File;
import java.io.IOException;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

public interface GraphExporter {

	public void export(File file, GraphData data)
		throws GraphRWException, IOException;
		
	public String getName();

	public String getExtension();
}
