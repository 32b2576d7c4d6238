/*
 * A dependency kind: it has a name and a description, and create fills a given graph.
 */
package rs.ac.ni.pmf.newgraph.dpd;

import java.io.Serializable;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;

/**
 * A dependancy interface.
 */
public interface DPD extends Serializable {
	public String getName();
	public String getDescription();
	public void create(Graph graph);
}
