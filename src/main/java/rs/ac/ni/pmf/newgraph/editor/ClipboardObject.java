/*
 * Serializable pair of vertex and edge collections that the copy code fills and places on the
 * clipboard; the getters return the stored collections themselves.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.io.Serializable;
import java.util.Collection;

public class ClipboardObject implements Serializable {
	
	private Collection vertices;
	private Collection edges;
	
	
	/**
	 * Two objects are equal only when they are of exactly the same class and their vertex and edge
	 * collections are equal.
	 */
	public boolean equals(Object obj) {
		if(obj == null || obj.getClass().equals(getClass()) == false)
			return false;
		else {
			ClipboardObject co = (ClipboardObject)obj;
			
			return co.vertices.equals(vertices) && co.edges.equals(edges);
		}
	}

	
	public Collection getEdges() {
		return edges;
	}
	
	public Collection getVertices() {
		return vertices;
	}
	
	public void setEdges(Collection edges) {
		this.edges = edges;
	}
	
	public void setVertices(Collection vertices) {
		this.vertices = vertices;
	}
}
