/*
 * Plugin contract: a name, a description, and filling a supplied graph.
 */
package rs.ac.ni.pmf.newgraph.generator;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;

public interface GraphGenerator {

	public String getName();
	
	public String getDescription();

	public void newGraph(Graph graph);
	
}
