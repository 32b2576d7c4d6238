/*
 * Action that undoes the last change of the editor's active graph.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

public class UndoAction extends Action implements GraphListener {
	
	private GraphEditor editor;

	public UndoAction(GraphEditor editor) {
		super("&Undo");
		this.editor = editor;
		
		// As a graph listener it is enabled or disabled again after each graph event.
		editor.addGraphListener(this);
		
		setToolTipText("Undo");
		setAccelerator(Application.COMMAND_KEY + 'Z');
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/undo.gif")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/undo-dis.gif")));
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
		
		// Off until the first event reports an active graph with an undo step.
		setEnabled(false);
	}
	
	public void run() {
		// Calls undo without a null check, relying on being enabled only when the last event saw
		// an active graph.
		editor.getActiveGraph().undo();
	}

	public void graphModified(GraphEvent event) {
		setEnabled(editor.getActiveGraph() != null && editor.getActiveGraph().hasUndo());
	}
}
