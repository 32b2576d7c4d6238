/*
 * Cut action that copies the active graph's selection to the clipboard through the copy action's
 * shared routine, then deletes that selection from the graph. It listens to the editor, so it is
 * enabled only while the active graph has selected vertices.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

public class CutAction extends Action implements GraphListener {
	
	private GraphEditor editor;

	public CutAction(GraphEditor editor) {
		super("Cu&t");
		this.editor = editor;
		
		editor.addGraphListener(this);
		
		setToolTipText("Cut");
		setAccelerator(Application.COMMAND_KEY + 'X');
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/cut.gif")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/cut-dis.gif")));
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copying must come first, because deletion empties the selection that the copy reads; the
	 * snapshot is taken after deletion, so it records the graph without the cut part.
	 */
	public void run() {
	    CopyAction.copySelectionToClipboard(editor);
	    Graph graph = editor.getActiveGraph();
	    graph.deleteSelection();
	    graph.historySnapshot();
	}

	public void graphModified(GraphEvent event) {
		setEnabled(editor.getActiveGraph() != null && editor.getActiveGraph().getSelectedVerticesNo() > 0);
	}
}
