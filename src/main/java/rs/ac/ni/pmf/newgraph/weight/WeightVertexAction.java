/*
 * Menu action that opens the weight form for the primary selected vertex of either a fixed graph
 * or the editor's active graph, then applies the entered values to that vertex. Values present in
 * the dialog's map are written with the matching int or double type, and vertex weights missing
 * from it are removed from the vertex. It listens to graph events to keep its enabled state in
 * step with the vertex selection.
 */
package rs.ac.ni.pmf.newgraph.weight;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexInt;

public class WeightVertexAction extends Action implements GraphListener {
	private Application application;
	private GraphEditor editor;
	private Graph graph;
	
	/**
	 * The enabled state is set here, before any graph event arrives.
	 */
	public WeightVertexAction(Application application) {
		super("&Weight Vertex");
		setId("weight vertex");
		// Uses the same key as the edge action but without Shift.
		setAccelerator(Application.COMMAND_KEY + 'L');
		this.application = application;
		editor = application.getGraphEditor();
		editor.addGraphListener(this);
		graphModified(null);
	}
	public WeightVertexAction(Application application, Graph graph) {
		super("&Weight Vertex");
		setId("weight vertex");
		setAccelerator(Application.COMMAND_KEY + 'L');
		this.application = application;
		this.graph = graph;
		graph.addGraphListener(this);
		graphModified(null);
	}
	public void run() {
		Graph graph;
		if (this.graph != null)
			graph = this.graph;
		else
			graph = editor.getActiveGraph();
		
		WeightDialog dialog = new WeightDialog(application.getShell(), 
				graph, 
				graph.getPrimarySelectedVertex(), 
				application.getWeightManager());
		if (dialog.open() == Dialog.OK) {
			Vertex vertex = graph.getPrimarySelectedVertex();
			Map values = dialog.getValues();
			// Iterates the manager's weights rather than the dialog map, so weights whose fields
			// were left empty are still visited and removed.
			Iterator iterator = application.getWeightManager().getWeights().entrySet().iterator();
			while (iterator.hasNext()){
				Map.Entry entry = (Map.Entry) iterator.next();
				Weight weight = (Weight) entry.getValue();
				
				if (!(weight instanceof WeightVertexInt) && !(weight instanceof WeightVertexDouble))
					continue;
				
				// an empty field removes the weight from the vertex
				Object value = values.get(weight.getName());
				if (value == null)
					graph.removeWeight(vertex.getData(), weight);
				else {
					// The Integer and Double casts match the types WeightDialog parses for int and
					// double weights.
					if (weight instanceof WeightVertexInt)
						graph.addWeight(vertex.getData(), (WeightVertexInt)weight, ((Integer)value).intValue());
					else if (weight instanceof WeightVertexDouble)
						graph.addWeight(vertex.getData(), (WeightVertexDouble)weight, ((Double)value).doubleValue());
				}
			}
			// Takes one snapshot after all weights change, then redraws.
			graph.historySnapshot();
			graph.refresh();
		}
	}
	
	public void graphModified(GraphEvent e) {
		// The action is enabled only when some vertex weight is registered and at least one vertex
		// is selected; with no active graph it is disabled.
		if (!application.getWeightManager().hasVertexWeights())
			setEnabled(false);
		else
		if (graph != null)
			setEnabled(graph.getSelectedVerticesNo() >= 1);
		else
			setEnabled(editor.getActiveGraph() != null && editor.getActiveGraph().getSelectedVerticesNo() >= 1);
	}
}
