// Stand-in plug-in (the program ships none): a dependancy for Edit > Manage DPD.
package standin.dpd;

import java.util.Collections;
import java.util.List;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.dpd.DPD;
import rs.ac.ni.pmf.newgraph.graphdata.DuplicateIDException;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;
import rs.ac.ni.pmf.newgraph.param.Parametrizable;

/**
 * Fills the graph with the complement of a chosen graph: the same vertices in the same places,
 * two of them adjacent exactly when they are not in the chosen graph.
 */
public class ComplementDPD implements DPD, Parametrizable {

	private GraphData graph;

	public String getName() {
		return "Complement";
	}

	public String getDescription() {
		return "The complement of the chosen graph";
	}

	public GraphData getGraph() {
		return graph;
	}

	public void setGraph(GraphData graph) {
		this.graph = graph;
	}

	public String getGraphDesc() {
		return "Graph";
	}

	public String checkParameters() {
		return graph == null ? "Choose a graph" : null;
	}

	public void create(Graph target) {
		List vertices = Collections.list(graph.vertices());
		try {
			for (int i = 0; i < vertices.size(); i++) {
				VertexData v = (VertexData)vertices.get(i);
				target.createVertex(v.getID(), v.getX(), v.getY());
			}
		} catch (DuplicateIDException e) {
			ExceptionHandler.handleException(e);
		}
		for (int i = 0; i < vertices.size(); i++) {
			for (int j = i + 1; j < vertices.size(); j++) {
				VertexData a = (VertexData)vertices.get(i);
				VertexData b = (VertexData)vertices.get(j);
				if (!graph.isAdjanced(a, b))
					target.createEdge(a.getID(), b.getID());
			}
		}
	}
}
