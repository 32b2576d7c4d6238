/*
 * Action that selects everything in the editor's active graph, enabled only while that graph has a
 * vertex, that is, order above zero.
 */
package rs.ac.ni.pmf.newgraph.editor;

import org.eclipse.jface.action.Action;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

public class SelectAllAction extends Action implements GraphListener {
	
	private GraphEditor editor;

	public SelectAllAction(GraphEditor editor) {
		super("Select &All");
		this.editor = editor;
		
		// Listening keeps the enabled state in step with the active graph.
		editor.addGraphListener(this);
		
		setToolTipText("Select All");
		setAccelerator(Application.COMMAND_KEY + 'A');
		
		setEnabled(false);
	}
	
	public void run() {
		// No null check: run relies on being enabled only for an active graph.
		Graph graph = editor.getActiveGraph();
		graph.selectAll();
		// The selection is part of the graph's state, so it is recorded like any other change.
		graph.historySnapshot();
	}

	public void graphModified(GraphEvent event) {
		setEnabled(editor.getActiveGraph() != null && editor.getActiveGraph().getOrder() > 0);
	}
}
