/*
 * Action that redoes the last undone change of the editor's active graph.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

public class RedoAction extends Action implements GraphListener {
	
	private GraphEditor editor;

	public RedoAction(GraphEditor editor) {
		super("&Redo");
		this.editor = editor;
		
		// As a graph listener it is enabled or disabled again after each graph event.
		editor.addGraphListener(this);
		
		setToolTipText("Redo");
		setAccelerator(Application.COMMAND_KEY + 'Y');
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/redo.gif")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/redo-dis.gif")));
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
		
		// Off until the first event reports an active graph with a redo step.
		setEnabled(false);
	}
	
	public void run() {
		// Calls redo without a null check, relying on being enabled only when the last event saw
		// an active graph.
		editor.getActiveGraph().redo();
	}

	public void graphModified(GraphEvent event) {
		setEnabled(editor.getActiveGraph() != null && editor.getActiveGraph().hasRedo());
	}
}
