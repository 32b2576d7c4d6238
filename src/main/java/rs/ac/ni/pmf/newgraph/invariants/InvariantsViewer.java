/*
 * Shows the invariants of one graph in a check-box table with Visualize, Invariant and Value
 * columns, and keeps the shown values current. The constructor takes the editor, parametrizator
 * and invariant manager from the application, registers itself as a listener on the graph, builds
 * the table and its context menu, creates the actions and runs a first calculation. Each graph
 * change recalculates every managed invariant through the shared calculator and redraws the table.
 * Check-box changes are pushed to the manager as the set of visualized invariants, and default
 * selection parametrizes the focused invariant and recalculates it on every graph in the editor.
 * Static helpers turn calculated values into display text.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;
import rs.ac.ni.pmf.newgraph.param.Parametrizable;
import rs.ac.ni.pmf.newgraph.param.Parametrizator;
import rs.ac.ni.pmf.newgraph.widget.FreeTable;
import rs.ac.ni.pmf.newgraph.widget.FreeTableColumn;

/**
 * The basic invariant viewer.
 */
public class InvariantsViewer extends Composite
	implements IMenuListener, GraphListener, SelectionListener
{
	
	/**
	 * The graph whose values are calculated, listed by getSelectedValues and recalculated on each
	 * change.
	 */
	private Graph graph;

	/**
	 * Shared calculator from the invariant manager; values stored by calculate are read back with
	 * getCalculatedValue for the same graph and invariant.
	 */
	private InvariantsCalculator calculator;
	/**
	 * Application-wide manager that supplies the listed invariants and the set of visualized ones.
	 */
	private InvariantManager invariants;
	private MenuManager menuManager;
	private CopyAction copyAction;
	private DuplicateInvariantAction duplicateInvariantAction;
	private RemoveInvariantAction removeInvariantAction;
	private ParametrizeAction parametrizeAction;
	private MakeWeightAction makeWeightAction;
	private RecalculateAction recalculateAction;
	private SelectInvariantsAction selectInvariantsAction;
	private GraphEditor editor;
	private Parametrizator parametrizator;
	private FreeTable invariantsTable;
	private Application application;
	
	/**
	 * @param parent Composite in which the invariants viewer is placed.
	 * @param graph Graph for which the invariants will be shown.
	 */
	public InvariantsViewer(Composite parent, Graph graph, Application application) {
		super(parent, SWT.NONE);
		
		this.application = application;
		this.graph = graph;
		this.editor = application.getGraphEditor();
		this.parametrizator = application.getParametrizator();
		
		// After registration, every change to this graph reaches graphModified, which recalculates
		// all invariants.
		graph.addGraphListener(this);

		invariants = application.getInvariantManager();
		calculator = invariants.getCalculator();
		
		setLayout(new FillLayout());
		// SWT.CHECK gives each row a check box, whose state widgetSelected reads as the Visualize
		// choice.
		invariantsTable = new FreeTable(this, SWT.CHECK);
		invariantsTable.setContentProvider(new ITContentProvider(invariants));
		invariantsTable.setRenderer(new ITRenderer(graph, calculator, getDisplay()));
		// Three columns: a narrow one for the Visualize check box, then the invariant name, then
		// the calculated value.
		FreeTableColumn column = new FreeTableColumn(invariantsTable);
		column.setText("Visualize");
		column.setWidth(16);
		column = new FreeTableColumn(invariantsTable);
		column.setText("Invariant");
		column.setWidth(128);
		column = new FreeTableColumn(invariantsTable);
		column.setText("Value");
		column.setWidth(256);
		invariantsTable.addSelectionListener(this);

		menuManager = new MenuManager();
		// The menu is refilled by menuAboutToShow each time it opens, so its items follow the
		// actions' current enabled state.
		invariantsTable.setMenu(menuManager.createContextMenu(invariantsTable));
		menuManager.addMenuListener(this);
		
		// Actions
		
		copyAction = new CopyAction(application, invariantsTable);
		
		duplicateInvariantAction = new DuplicateInvariantAction(
				invariants, editor, invariantsTable);
		removeInvariantAction = new RemoveInvariantAction(
				invariants, editor, invariantsTable);
		// Built with the table, this action and MakeWeightAction register as the table's selection
		// listeners and set their enabled state from the focused or selected row.
		parametrizeAction = new ParametrizeAction(invariantsTable, this);
		makeWeightAction = new MakeWeightAction(application, invariantsTable);
		// Lets the context menu trigger recalculate on this viewer.
		recalculateAction = new RecalculateAction(this);
		selectInvariantsAction = new SelectInvariantsAction(
				invariants, editor, application);
		
		// Fill the table first, then compute all values by calling graphModified directly with an
		// event for this graph, so the Value column has data from the start.
		update();
		graphModified(new GraphEvent(graph));
	}
	
	/**
	 * Returns the table for displaying the invariants.
	 * 
	 * @return invariant table
	 */
	public FreeTable getInvariantsTable() {
		return invariantsTable;
	}
	
	public void dispose(){
		super.dispose();
		editor.dispose();
		invariantsTable.dispose();
	}
	
	/**
	 * Builds one "name = value" line per selected row, in row order, each ended with CRLF; a
	 * selected row whose value is the int array {1, 2} yields its name followed by " = [1, 2]".
	 * The name comes from the invariant, so parameters are not shown. An invariant with no
	 * calculated value for this graph gets an empty value text.
	 */
	public String getSelectedValues() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < invariantsTable.getRows(); i++) {
			if (invariantsTable.isSelected(i)) {
				ParamInvariant pi = (ParamInvariant)invariantsTable.getElement(i);
				Object value = invariants.getCalculator().getCalculatedValue(graph, pi);
				if (value == null) {
					value = "";
				}
				result.append(pi.getInvariant().getName()).append(" = ").append(valueToString(value)).append("\r\n");
			}
		}

		return result.toString();
	}
	
	/**
	 * Skips the refresh once the table has been disposed, so this may be called after the viewer
	 * is torn down.
	 */
	public void refresh() {
		// the table may already be disposed
		if (!invariantsTable.isDisposed()) {
			invariantsTable.refresh();
		}
	}
	
	/**
	 * <p>Creates the context menu from the currently enabled actions.</p>
	 * 
	 * @param manager the menu manager which creates the menu
	 */
	public void menuAboutToShow(IMenuManager manager) {
		// Clears the previous items because the same manager is refilled on every opening.
		// Recalculate is always added; both separators are added even when the actions next to
		// them are disabled.
		menuManager.removeAll();
		if(copyAction.isEnabled()) {
			menuManager.add(copyAction);
		}
		menuManager.add(new Separator());
		if(duplicateInvariantAction.isEnabled()){
			menuManager.add(duplicateInvariantAction);
		}
		if(removeInvariantAction.isEnabled()) {
			menuManager.add(removeInvariantAction);
		}
		if(parametrizeAction.isEnabled()) {
			menuManager.add(parametrizeAction);
		}
		if(makeWeightAction.isEnabled()) {
			menuManager.add(makeWeightAction);
		}
		menuManager.add(recalculateAction);
		menuManager.add(new Separator());
		if(selectInvariantsAction.isEnabled()){
			menuManager.add(selectInvariantsAction);
		}
	}
	
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
	}
	
	/**
	 * @see rs.ac.ni.pmf.newgraph.graphdata.GraphListener#graphModified(rs.ac.ni.pmf.newgraph.graphdata.GraphEvent)
	 */
	public void graphModified(GraphEvent event) {
		// The event details are not used: any change recalculates every invariant.
		recalculate();
	}
	
	/**
	 * Calculates each managed invariant for this viewer's graph only, then calls raisePriority for
	 * this graph and redraws the table so the value column is painted again.
	 */
	public void recalculate() {
		Iterator iter = invariants.getInvariants().iterator();
		while (iter.hasNext()) {
			ParamInvariant pi = (ParamInvariant)iter.next();
			calculator.calculate(graph, pi);
		}
		calculator.raisePriority(graph);
		invariantsTable.redraw();
	}
	
	/**
	 * Picks the display text by runtime type. Arrays and per-vertex or per-edge value sets become
	 * "[a, b, c]"; an edge prints as "{idA, idB}" from its endpoint vertex IDs, a vertex as its
	 * ID. Any other type, including null, gives an empty string.
	 */
	public static String valueToString(Object v) {
		if(v instanceof String) {
			return (String) v;
		} else if(v instanceof Boolean){
			return v.toString();
		} else if (v instanceof EdgeData) {
			EdgeData edgeData = (EdgeData) v;
			return "{" + edgeData.getVertexA().getID() + ", " + 
					edgeData.getVertexB().getID() + "}";
		} else if(v instanceof EdgeData[]) {
			EdgeData[] edgeArray = (EdgeData[])v;
			StringBuffer buf = new StringBuffer("[");
			for (int i = 0; i < edgeArray.length; i++) {
				if (i > 0) {
					buf.append(", ");
				}
				buf.append("{" + edgeArray[i].getVertexA().getID() + ", " + 
						edgeArray[i].getVertexB().getID() + "}");				
			}
			buf.append("]");
			return buf.toString();
		} else if (v instanceof Double) {
			Double d = (Double)v;
			return toString(d.doubleValue());
		} else if (v instanceof double[]) {
			StringBuffer buf = new StringBuffer("[");
			double[] values = (double[])v;
			for (int i = 0; i < values.length; i ++) {
				if (i > 0) {
					buf.append(", ");
				}
				buf.append(toString(values[i]));
			}
			buf.append("]");
			return buf.toString();
		} else if (v instanceof EdgeDoubleValues) {
			StringBuffer buf = new StringBuffer("[");
			EdgeDoubleValues edv = (EdgeDoubleValues)v;
			// Walks the edges of the graph data held by the value set; edges with no value are
			// skipped without an empty slot, and the first flag keeps the comma out before the
			// first printed entry, so three edges with the middle one missing give "[x, z]".
			Enumeration edges = edv.data.edges();
			boolean first = true;
			Double value;
			while (edges.hasMoreElements()) {
				EdgeData edge = (EdgeData)edges.nextElement();
				value = edv.getValue(edge);
				if (value == null)
					continue;
				if (first) {
					first = false;
				} else {
					buf.append(", ");
				}
				buf.append(toString(value.doubleValue()));
			}
			buf.append("]");
			return buf.toString();
		} else if (v instanceof double[][]) {
			StringBuffer buf = new StringBuffer("[");
			double[][] doubleMatrix = (double[][])v;
			// Each row becomes a nested bracket, so {{1, 2}, {3, 4}} prints as "[[1.00000,
			// 2.00000], [3.00000, 4.00000]]".
			for (int i = 0; i < doubleMatrix.length; i++) {
				if (i > 0) {
					buf.append(", ");
				}
				buf.append("[");
				for (int j = 0; j < doubleMatrix[0].length; j++) {
					if (j > 0) {
						buf.append(", ");
					}
					buf.append(toString(doubleMatrix[i][j]));
				}
				buf.append("]");
			}
			buf.append("]");
			return buf.toString();
		} else if (v instanceof VertexDoubleValues) {
			StringBuffer buf = new StringBuffer("[");
			VertexDoubleValues vdv = (VertexDoubleValues)v;
			// Same scheme as the edge case: vertices without a value are skipped and commas appear
			// only between printed values.
			Enumeration vertices = vdv.data.vertices();
			boolean first = true;
			VertexData vd;
			Double value;
			while (vertices.hasMoreElements()) {
				vd = (VertexData)vertices.nextElement();
				value = vdv.getValue(vd);
				if (value == null)
					continue;
				if (first) {
					first = false;
				} else {
					buf.append(", ");
				}
				buf.append(toString(value.doubleValue()));
			}
			buf.append("]");
			return buf.toString();
		} else if(v instanceof Integer) {
			int i = ((Integer)v).intValue();
			return toString(i);
		} else if(v instanceof int[]) {
			StringBuffer buf = new StringBuffer("[");
			int[] values = (int[])v;
			for (int i = 0; i < values.length; i ++) {
				if (i > 0) {
					buf.append(", ");
				}
				buf.append(toString(values[i]));
			}
			buf.append("]");
			return buf.toString();
		} else if (v instanceof EdgeIntValues) {
			StringBuffer buf = new StringBuffer("[");
			EdgeIntValues eiv = (EdgeIntValues)v;
			Enumeration edges = eiv.data.edges();
			boolean first = true;
			EdgeData edge;
			Integer value;
			while (edges.hasMoreElements()) {
				edge = (EdgeData)edges.nextElement();
				value = eiv.getValue(edge);
				if (value == null)
					continue;
				if (first) {
					first = false;
				} else {
					buf.append(", ");
				}
				buf.append(toString(value.intValue()));
			}
			buf.append("]");
			return buf.toString();
		} else if (v instanceof int[][]) {
			StringBuffer buf = new StringBuffer("[");
			int[][] intMatrix = (int[][])v;
			for (int i = 0; i < intMatrix.length; i++) {
				if (i > 0) {
					buf.append(", ");
				}
				buf.append("[");
				for (int j = 0; j < intMatrix[0].length; j++) {
					if (j > 0) {
						buf.append(", ");
					}
					buf.append(toString(intMatrix[i][j]));
				}
				buf.append("]");
			}
			buf.append("]");
			return buf.toString();
		} else if (v instanceof VertexIntValues) {
			StringBuffer buf = new StringBuffer("[");
			VertexIntValues viv = (VertexIntValues)v;
			Enumeration vertices = viv.data.vertices();
			boolean first = true;
			VertexData vd;
			Integer value;
			while (vertices.hasMoreElements()) {
				vd = (VertexData)vertices.nextElement();
				value = viv.getValue(vd);
				if (value == null)
					continue;
				if (first) {
					first = false;
				} else {
					buf.append(", ");
				}
				buf.append(toString(value.intValue()));
			}
			buf.append("]");
			return buf.toString();
		} else if(v instanceof VertexData) {
			return Integer.toString(((VertexData)v).getID());
		} else if(v instanceof VertexData[]){
			StringBuffer buf = new StringBuffer("[");
			VertexData[] vertexArray = (VertexData[])v;
			for (int i = 0; i < vertexArray.length; i++) {
				if (i > 0) {
					buf.append(", ");
				}
				buf.append(vertexArray[i].getID());
			}
			buf.append("]");
			return buf.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * Integer.MAX_VALUE prints as the infinity sign and Integer.MIN_VALUE as minus infinity; every
	 * other int prints in plain decimal.
	 */
	public static String toString(int i) {
		if(i == Integer.MAX_VALUE){
			return "\u221e";
		} else if(i == Integer.MIN_VALUE){
			return "-\u221e";
		} else {
			return Integer.toString(i);
		}
	}
	
	/**
	 * Always five decimals and no grouping; the integer part has only optional digits, so 3 prints
	 * as "3.00000" and 0.5 as ".50000".
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("################.00000");
	public static String toString(double d) {
		return decimalFormat.format(d);
	}
	
	/**
	 * Collects the elements of all checked rows and hands them to the manager only if this set
	 * differs from the current visualized set, tested with containsAll both ways; a plain row
	 * selection with unchanged check boxes therefore leaves the manager alone. Matching relies on
	 * ParamInvariant equality by ID and invariant class.
	 */
	public void widgetSelected(SelectionEvent arg0) {
		Set visualize = new HashSet();
		for (int i = 0; i < invariantsTable.getRows(); i++) {
			if (invariantsTable.isChecked(i)) 
				visualize.add(invariantsTable.getElement(i));
		}
		if (!invariants.getVisualizedInvariants().containsAll(visualize) ||
			!visualize.containsAll(invariants.getVisualizedInvariants()))
		{
			invariants.setVisualizedInvariants(visualize);
		}		
	}

	/**
	 * Also called by ParametrizeAction with a null event, which is never read. A parametrizable
	 * invariant goes to the parametrizator first; the invariant is then recalculated on every
	 * graph in the editor, not just this viewer's graph, and the editor is refreshed.
	 */
	public void widgetDefaultSelected(SelectionEvent arg0) {
		ParamInvariant pi = (ParamInvariant)invariantsTable.getElement(
				invariantsTable.getFocusedRow());
		// No element in the focused row means there is nothing to parametrize or recalculate.
		if (pi == null)
			return;
		if (pi.getInvariant() instanceof Parametrizable)
			parametrizator.parametrize((Parametrizable)pi.getInvariant());
		Iterator graphs = editor.getAllGraphs().iterator();
		while (graphs.hasNext()) {
			Graph graph = (Graph)graphs.next();
			calculator.calculate(graph, pi);
		}
		editor.refresh();
	}

	/**
	 * The reverse of widgetSelected: copies the manager's visualized set onto the check boxes,
	 * setting every row so rows that are not in the set are unchecked.
	 */
	public void setVisualizedInvariants() {
		Collection visualized = invariants.getVisualizedInvariants(); 
		for (int i = 0; i < invariantsTable.getRows(); i ++) {
			invariantsTable.setChecked(i, visualized.contains(invariantsTable.getElement(i)));
		}
	}

}
