/*
 * Menu action that opens the weight form for the primary selected edge and writes the result back
 * to that edge. It works either on one fixed graph or on whatever graph the editor currently has
 * active, and it listens to graph events so that its enabled state follows the selection. After
 * OK, each edge weight that has a value is set and each one left empty is removed. Then one
 * history snapshot is taken and the graph is redrawn.
 */
package rs.ac.ni.pmf.newgraph.weight;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeInt;

public class WeightEdgeAction extends Action implements GraphListener {
	private Application application;
	private GraphEditor editor;
	private Graph graph;
	
	public WeightEdgeAction(Application application) {
		super("Weight Edge");
		setId("weight edge");
		setAccelerator(Application.COMMAND_KEY + SWT.SHIFT + 'L');
		this.application = application;
		editor = application.getGraphEditor();
		editor.addGraphListener(this);
		
		// Sets the initial enabled state, since no graph event has arrived yet.
		graphModified(null);
	}
	public WeightEdgeAction(Application application, Graph graph) {
		super("Weight Edge");
		setId("weight edge");
		setAccelerator(Application.COMMAND_KEY + SWT.SHIFT + 'L');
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
				graph.getPrimarySelectedEdge(), 
				application.getWeightManager());
		if (dialog.open() == Dialog.OK) {
			Edge edge = graph.getPrimarySelectedEdge();
			Map values = dialog.getValues();
			Iterator iterator = application.getWeightManager().getWeights().entrySet().iterator();
			while (iterator.hasNext()){
				Map.Entry entry = (Map.Entry) iterator.next();
				Weight weight = (Weight) entry.getValue();
				
				if (!(weight instanceof WeightEdgeInt) && !(weight instanceof WeightEdgeDouble))
					continue;
				
				// an empty field removes the weight from the edge
				Object value = values.get(weight.getName());
				if (value == null)
					graph.removeWeight(edge.getData(), weight);
				else {
					// The cast matches what WeightDialog stored: an Integer for int weights and a
					// Double for double weights.
					if (weight instanceof WeightEdgeInt)
						graph.addWeight(edge.getData(), (WeightEdgeInt)weight, ((Integer)value).intValue());
					else if (weight instanceof WeightEdgeDouble)
						graph.addWeight(edge.getData(), (WeightEdgeDouble)weight, ((Double)value).doubleValue());
				}
			}
			// The snapshot is taken once, after all weights are updated, not once per weight.
			graph.historySnapshot();
			graph.refresh();
		}
	}
	
	public void graphModified(GraphEvent e) {
		// The action is disabled when no edge weights are registered at all; otherwise it needs at
		// least one selected edge in the fixed or active graph.
		if (!application.getWeightManager().hasEdgeWeights())
			setEnabled(false);
		else
		if (graph != null)
			setEnabled(graph.getSelectedEdgesNo() >= 1);
		else
			setEnabled(editor.getActiveGraph() != null && editor.getActiveGraph().getSelectedEdgesNo() >= 1);
	}
}
