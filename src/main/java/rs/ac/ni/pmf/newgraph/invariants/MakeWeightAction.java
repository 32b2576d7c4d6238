/*
 * Action that turns the values of a per-vertex or per-edge invariant into a new named weight on
 * every graph in the editor. It works on a given table, or, when built without one, on the
 * editor's active invariants table, and follows that source's selection so it is enabled only for
 * the four vertex or edge, int or double invariant kinds. Running it asks for a weight name that
 * no existing weight has, creates the weight once, copies each element's calculated value into it
 * graph by graph and refreshes the editor.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import java.util.Enumeration;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeInt;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexInt;
import rs.ac.ni.pmf.newgraph.weight.InvalidWeightException;
import rs.ac.ni.pmf.newgraph.weight.WeightManager;
import rs.ac.ni.pmf.newgraph.widget.FreeTable;

public class MakeWeightAction extends Action implements SelectionListener{

	private Application application;
	private InvariantManager manager;
	private GraphEditor editor;
	/**
	 * Null when built from the application alone; run and widgetSelected then use the editor's
	 * active invariants table.
	 */
	private FreeTable table;
	private WeightManager weightManager;
	
	public MakeWeightAction(Application application, FreeTable table) {
		super("&Make Weight");
		setId("make weight");
		table.addSelectionListener(this);
		this.application = application;
		manager = application.getInvariantManager();
		editor = application.getGraphEditor();
		weightManager = application.getWeightManager();
		this.table = table;
	}
	
	/**
	 * Variant without a table: it listens to the editor's selection events and looks up the active
	 * table when needed.
	 */
	public MakeWeightAction(Application application) {
		super("&Make Weight");
		setId("make weight");
		this.application = application;
		manager = application.getInvariantManager();
		editor = application.getGraphEditor();
		weightManager = application.getWeightManager();
		editor.addSelectionListener(this);
	}
	
	public void run() {
		FreeTable activeTable = null;
		if (table != null)
			activeTable = table;
		else
			activeTable = editor.getActiveInvariantsTable();
		// With no table or no selected row the action disables itself and does nothing.
		if ((activeTable == null) || (activeTable.getSelectedRows() == 0)) {
			setEnabled(false);
			return;
		}
		ParamInvariant pi = (ParamInvariant)activeTable.getElement(activeTable.getSelectedRow());
		Invariant inv = pi.getInvariant();
		// The invariant's name is proposed as the weight name, and the validator rejects any name
		// the weight manager already holds, so the dialog accepts only a new name.
		InputDialog inputDialog = new InputDialog(application.getShell(), "Enter weight name", 
				"Enter the name of the weight: ", pi.getInvariant().getName(), new IInputValidator() {
					public String isValid(String newText) {
						if (weightManager.getWeight(newText) != null) {
							return "A weight with the given name already exists";
						} else {
							return null;
						}
					}
		});
		// Cancel changes nothing; an InvalidWeightException ends the run before the editor
		// refresh.
		if(inputDialog.open() == Window.OK)
		try {
			// Vertex kinds read VertexIntValues or VertexDoubleValues and walk graph.vertices();
			// edge kinds read the edge value sets and walk graph.edges(). In each branch one
			// weight object is created and shared by all graphs.
			if(inv instanceof InvariantIntVertex) {
				String name = inputDialog.getValue();
				WeightVertexInt weight = new WeightVertexInt(name);
				weightManager.createWeight(weight);
				Iterator graphs = editor.getAllGraphs().iterator();
				while (graphs.hasNext()) {
					Graph graph = (Graph)graphs.next();
					VertexIntValues viv = 
						(VertexIntValues)manager.getCalculator().getCalculatedValue(graph, pi);
					// A graph with no calculated value for this invariant gets no entries, but the
					// weight stays registered for all graphs.
					if (viv == null) {
						continue;
					}
					Enumeration vertices = graph.vertices();
					while (vertices.hasMoreElements()) {
						Vertex vertex = (Vertex)vertices.nextElement();
						// Each vertex gets its calculated value under the new weight, so a vertex
						// whose value is 3 ends up with weight 3.
						graph.addWeight(vertex.getData(), weight, viv.getValue(vertex.getData()).intValue());
					}
				}
			} else if(inv instanceof InvariantDoubleVertex) {
				String name = inputDialog.getValue();
				WeightVertexDouble weight = new WeightVertexDouble(name);
				weightManager.createWeight(weight);
				Iterator graphs = editor.getAllGraphs().iterator();
				while (graphs.hasNext()) {
					Graph graph = (Graph)graphs.next();
					VertexDoubleValues vdv = 
						(VertexDoubleValues)manager.getCalculator().getCalculatedValue(graph, pi);
					if (vdv == null) {
						continue;
					}
					Enumeration vertices = graph.vertices();
					while (vertices.hasMoreElements()) {
						Vertex vertex = (Vertex)vertices.nextElement();
						graph.addWeight(vertex.getData(), weight, vdv.getValue(vertex.getData()).doubleValue());
					}
				}
			} else if(inv instanceof InvariantIntEdge) {
				String name = inputDialog.getValue();
				WeightEdgeInt weight = new WeightEdgeInt(name);
				weightManager.createWeight(weight);
				Iterator graphs = editor.getAllGraphs().iterator();
				while (graphs.hasNext()) {
					Graph graph = (Graph)graphs.next();
					EdgeIntValues eiv = 
						(EdgeIntValues)manager.getCalculator().getCalculatedValue(graph, pi);
					if (eiv == null) {
						continue;
					}
					Enumeration edges = graph.edges();
					while (edges.hasMoreElements()) {
						Edge edge = (Edge)edges.nextElement();
						graph.addWeight(edge.getData(), weight, eiv.getValue(edge.getData()).intValue());
					}
				}
			} else if(inv instanceof InvariantDoubleEdge) {
				String name = inputDialog.getValue();
				WeightEdgeDouble weight = new WeightEdgeDouble(name);
				weightManager.createWeight(weight);
				Iterator graphs = editor.getAllGraphs().iterator();
				while (graphs.hasNext()) {
					Graph graph = (Graph)graphs.next();
					EdgeDoubleValues edv = 
						(EdgeDoubleValues)manager.getCalculator().getCalculatedValue(graph, pi);
					if (edv == null) {
						continue;
					}
					Enumeration edges = graph.edges();
					while (edges.hasMoreElements()) {
						Edge edge = (Edge)edges.nextElement();
						graph.addWeight(edge.getData(), weight, edv.getValue(edge.getData()).doubleValue());
					}
				}
			}
			editor.refresh();
		} catch (InvalidWeightException e) {
			
		}
	}
	
	/**
	 * Enables the action only when the selected row holds one of the four per-vertex or per-edge
	 * invariant kinds. No table or no selection disables it; a null element leaves the enabled
	 * state as it was.
	 */
	public void widgetSelected(SelectionEvent arg0) {
		FreeTable activeTable = null;
		if (table != null)
			activeTable = table;
		else
			activeTable = editor.getActiveInvariantsTable();
		if ((activeTable == null) || (activeTable.getSelectedRows() == 0)) {
			setEnabled(false);
			return;
		}
		ParamInvariant pi = (ParamInvariant)activeTable.getElement(activeTable.getSelectedRow());
		if(pi == null){
			return;
		}
		Invariant inv = pi.getInvariant();
		setEnabled((inv instanceof InvariantIntVertex) ||
				   (inv instanceof InvariantDoubleVertex) ||
				   (inv instanceof InvariantIntEdge) ||
				   (inv instanceof InvariantDoubleEdge));
	}
	
	public void widgetDefaultSelected(SelectionEvent arg0) {}
}
