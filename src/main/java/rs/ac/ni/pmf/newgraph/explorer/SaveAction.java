/*
 * Action that saves the graph in the active editor. It registers as a graph listener on the
 * editor, and each graph event enables it only when the event carries a graph with unsaved
 * changes. Until the first event arrives, it keeps the JFace default of being enabled.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;

/**
 * Action for saving the modified content of active graph editor.
 */
public class SaveAction extends Action implements GraphListener {
	private GraphEditor editor;

	public SaveAction(GraphEditor editor) {
		super("&Save");
		setId("save");
		setToolTipText("Save");
		setAccelerator(Application.COMMAND_KEY+'S');
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/save.gif")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/save-dis.gif")));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		this.editor = editor;
		
		editor.addGraphListener(this);
	}
	
	@Override
	public void run() {
		if (!isEnabled()) return;
		
		// Failures of either kind are reported to the user with the same message instead of
		// propagating.
		try {
			editor.saveActive();
		} catch (GraphRWException e) {
			ExceptionHandler.handleException(e, "Error saving graph");
		} catch (IOException e) {
			ExceptionHandler.handleException(e, "Error saving graph");
		}
	}

	public void graphModified(GraphEvent event) {
		// Evaluated on every graph event, so the action's state tracks the graph the event
		// reports; a null graph and a clean graph both disable it.
		setEnabled(event.getGraph() != null && event.getGraph().isDirty());
	}
}
