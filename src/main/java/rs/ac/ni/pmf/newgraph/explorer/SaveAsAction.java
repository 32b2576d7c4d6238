/*
 * Action that saves the editor's active graph under a new name and passes read/write and I/O
 * errors to the exception handler. Its enabled state comes from the editor's graph events, not
 * from the explorer selection.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;

public class SaveAsAction extends Action implements GraphListener {

	private GraphEditor editor;

	public SaveAsAction(GraphEditor editor) {
		super("Save &As...");

		setId("saveas");
		setToolTipText("Save As");

		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/saveas.gif")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/saveas-dis.gif")));			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		this.editor = editor;
		editor.addGraphListener(this);
	}

	public void run() {
		if (!isEnabled())
			return;

		try {
			editor.saveAsActive();
		} catch (GraphRWException e) {
			ExceptionHandler.handleException(e, "Error saving graph");
		} catch (IOException e) {
			ExceptionHandler.handleException(e, "Error saving graph");
		}
	}

	public void graphModified(GraphEvent event) {
		// The action is enabled whenever the event carries a graph, dirty or not, and an event
		// with a null graph disables Save As.
		setEnabled(event.getGraph() != null);
	}

}
