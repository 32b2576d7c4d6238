/*
 * Links a GraphData property to a read-only drop-down of the graphs the GraphEditor currently
 * holds. extract reads the current graph through get<name>, and createControl lists each graph's
 * file name and preselects the one with the same absolute path. extractValue maps the chosen file
 * name back to a graph's data, and set passes that data to set<name>(GraphData). The editor's list
 * is fetched again in extractValue, so the choice is found by name rather than by index.
 */
package rs.ac.ni.pmf.newgraph.param;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

/**
 * Represents a parameter of a graph type. It is displayed in a
 * dialog through a combo box control with values representing
 * file names of the graphs known to the editor.
 */
public class ParamGraph extends Param {
	private GraphData graph;
	/**
	 * Source of the graph list both when the combo is built and when its selection is read.
	 */
	private GraphEditor editor;
	
	protected ParamGraph(Parametrizable parametrizable, String name, String caption, GraphData graph, GraphEditor editor) {
		super(parametrizable, name, caption);
		
		this.graph = graph;
		this.editor = editor;
	}
	public GraphData getGraph() {
		return graph;
	}
	public void setGraph(GraphData graph) {
		this.graph = graph;
	}
	
	@Override
	public void set() {
		Class c = parametrizable.getClass();
		Method m;
		
		try {
			m = c.getMethod("set" + name, new Class[] { GraphData.class });
			m.invoke(parametrizable, new Object[] { graph });
		} catch (IllegalArgumentException e) {
			ExceptionHandler.handleException(e);
		} catch (SecurityException e) {
			ExceptionHandler.handleException(e);
		} catch (IllegalAccessException e) {
			ExceptionHandler.handleException(e);
		} catch (InvocationTargetException e) {
			ExceptionHandler.handleException(e);
		} catch (NoSuchMethodException e) {
			ExceptionHandler.handleException(e);
		}		
	}
	
	@Override
	public Control createControl(Composite parent) {
		Combo combo;
		Collection graphs;
		String[] items;
		int i, selectedIndex;
		Iterator iter;
		Graph g;
	
		combo = new Combo(parent, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		graphs = editor.getAllGraphs();
		items = new String[graphs.size()];
		i = 0;
		selectedIndex = 0;
		
		iter = graphs.iterator();
		while (iter.hasNext()) {
			g = (Graph)iter.next();
			// Matched by absolute path, not by file name; with a null graph or no match the first
			// item stays selected.
			if (graph != null && graph.getAbsolutePath().equals(g.getAbsolutePath())) {
				selectedIndex = i;
			}			
			items[i++] = g.getFileName();
		}
		combo.setItems(items);
		combo.select(selectedIndex);		
		
		return combo;
	}
	
	@Override
	public void extractValue(Control control) throws InvalidValueException {
		Combo combo;
		Iterator iter;
		Graph graph;
		String fileName;
		
		combo = (Combo)control;
		fileName = combo.getItem(combo.getSelectionIndex());
		// Cleared first so that a name no longer found among the editor's graphs leaves graph
		// null, which validValue then reports as false.
		this.graph = null;
		iter = editor.getAllGraphs().iterator();
		while (iter.hasNext()) {
			graph = (Graph)iter.next();
			// The first graph with an equal file name is taken, so graphs sharing a file name in
			// different folders resolve to the earliest in the editor's order.
			if (graph.getFileName().equals(fileName)) {
				this.graph = graph.getData();
				break;
			}
		}
	}
	
	public static Param extract(Parametrizable p, String name, String caption, 
		Class c, Class param, GraphEditor editor) 
		throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
	{
		Method m;
		GraphData d;
		
		if (!param.equals(GraphData.class)) {
			return null;
		}
		
		m = c.getMethod("get" + name, new Class[] { });
		d = (GraphData)m.invoke(p, new Object[] { });
		
		return new ParamGraph(p, name, caption, d, editor);
	}
	
	@Override
	public boolean validValue() {
		// False when no graph was held or the selected name matched none of the editor's graphs.
		return graph != null;
	}			
	
	@Override
	public String getValueStr() {
		if (graph != null) {
			return graph.getFileName();
		}
		
		// An empty string stands for no graph.
		return "";
	}	
}
