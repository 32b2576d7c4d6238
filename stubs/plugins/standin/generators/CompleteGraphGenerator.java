// Stand-in plug-in (the program ships none): a parametrized graph generator for File > New.
package standin.generators;

import rs.ac.ni.pmf.newgraph.generator.GraphGenerator;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.param.Parametrizable;

/**
 * The complete graph K_n: n vertices on a circle, every two of them adjacent.
 */
public class CompleteGraphGenerator implements GraphGenerator, Parametrizable {

	private int n = 5;

	public String getName() {
		return "Complete graph";
	}

	public String getDescription() {
		return "The complete graph K_n on n vertices";
	}

	public int getN() {
		return n;
	}

	public void setN(int n) {
		this.n = n;
	}

	public String getNDesc() {
		return "Number of vertices n";
	}

	public String checkParameters() {
		return n < 1 ? "n must be at least 1" : null;
	}

	public void newGraph(Graph graph) {
		Vertex[] v = new Vertex[n];
		for (int i = 0; i < n; i++)
			v[i] = graph.createVertex(100 + 80 * Math.cos(2 * Math.PI * i / n),
					100 + 80 * Math.sin(2 * Math.PI * i / n));
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				graph.createEdge(v[i], v[j]);
	}
}
