/*
 * Delete action bound to the Delete key that removes the active graph's selection and then takes a
 * history snapshot of the result.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

public class DeleteSelectionAction extends Action implements GraphListener {
	
	private GraphEditor editor;

	public DeleteSelectionAction(GraphEditor editor) {
		super("&Delete Selection");
		this.editor = editor;
		
		editor.addGraphListener(this);
		
		setToolTipText("Delete");
		setAccelerator(SWT.DEL); // ASCII for Delete key
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/delete.gif")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/delete-dis.gif")));
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
	
		// Starts disabled until the first graph event reports a selection that is not empty.
		setEnabled(false);
	}
	
	/**
	 * Uses the graph carried by the event rather than the editor's active graph, and tests for any
	 * selection instead of counting selected vertices as copy and cut do.
	 */
	public void graphModified(GraphEvent event) {
		setEnabled(event.getGraph() != null && !event.getGraph().isSelectionEmpty());
	}

	public void run() {
		editor.getActiveGraph().deleteSelection();
		editor.getActiveGraph().historySnapshot();
	}
}
