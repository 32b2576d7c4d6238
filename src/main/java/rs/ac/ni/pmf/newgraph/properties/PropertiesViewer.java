/*
 * Builds a horizontal panel for one graph that holds a colors widget, a line-properties widget and
 * an embeddings widget side by side, each given the same graph and application. While the panel
 * exists it listens to the graph, so graphModified can switch the color widget on or off as the
 * selection changes. Its menu and selection callbacks do nothing.
 */
package rs.ac.ni.pmf.newgraph.properties;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.layouts.ColorsWidget;
import rs.ac.ni.pmf.newgraph.layouts.EmbeddingsWidget;
import rs.ac.ni.pmf.newgraph.layouts.LinePropertiesWidget;
import rs.ac.ni.pmf.newgraph.layouts.MyColorWidget;

public class PropertiesViewer extends Composite implements IMenuListener,
		GraphListener, SelectionListener {
	private Graph graph;

	private GraphEditor editor;

	private Application application;

	private MyColorWidget colorWidget;

	public PropertiesViewer(Composite parent, Graph graph, Application application) {
		super(parent, SWT.NONE);
		this.application = application;
		this.graph = graph;
		this.editor = application.getGraphEditor();
		createLayout();

		// Registered after the layout is built, so graphModified never runs before the child
		// widgets exist, and removed when the panel is disposed.
		graph.addGraphListener(this);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				PropertiesViewer.this.graph.removeGraphListener(PropertiesViewer.this);
			}
		});
	}

	/**
	 * Children appear left to right in the order they are constructed, since each SWT widget adds
	 * itself to the parent passed to it and RowLayout places children in that order.
	 */
	private void createLayout() {
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		setLayout(layout);
		new ColorsWidget(this, graph, application);
		new LinePropertiesWidget(this, graph, application);
		new EmbeddingsWidget(this, graph, application);
	}

	public void menuAboutToShow(IMenuManager manager) {
	}

	/**
	 * Reads the selection counts from the graph carried by the event, not from the stored field,
	 * and enables colorWidget only when at least one edge or vertex is selected; both branches
	 * skip the call while colorWidget is null.
	 */
	public void graphModified(GraphEvent event) {
		Graph g = event.getGraph();
		if (g.getSelectedEdgesNo() == 0 && g.getSelectedVerticesNo() == 0) {
			if (colorWidget != null)
				colorWidget.setEnabled(false);
		} else {
			if (colorWidget != null)
				colorWidget.setEnabled(true);
		}
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}

	public void widgetSelected(SelectionEvent event) {
	}

}
