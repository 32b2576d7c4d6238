// Stand-in plug-in (the program ships none): a graph action for the Transform menu and the canvas menu.
package standin.actions;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;

import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;

/**
 * Replaces the active graph by its complement: two distinct vertices become adjacent exactly
 * when they were not. The vertices keep their places.
 */
public class ComplementAction extends Action implements GraphListener {

	private GraphEditor editor;

	public ComplementAction(GraphEditor editor) {
		super("&Complement");
		this.editor = editor;
		editor.addGraphListener(this);
		setEnabled(editor.getActiveGraph() != null);
	}

	public void run() {
		Graph graph = editor.getActiveGraph();
		if (graph == null)
			return;
		List vertices = Collections.list(graph.vertices());
		for (int i = 0; i < vertices.size(); i++) {
			for (int j = i + 1; j < vertices.size(); j++) {
				Vertex a = (Vertex)vertices.get(i);
				Vertex b = (Vertex)vertices.get(j);
				if (graph.isAdjanced(a, b))
					graph.deleteEdge(a, b);
				else
					graph.createEdge(a, b);
			}
		}
		graph.historySnapshot();
	}

	public void graphModified(GraphEvent event) {
		setEnabled(editor.getActiveGraph() != null);
	}
}
