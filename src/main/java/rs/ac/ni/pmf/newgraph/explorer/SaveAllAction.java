/*
 * Menu and toolbar action that saves every graph through the editor and passes read/write and I/O
 * failures to the exception handler. It listens to the editor's graph events, so its enabled state
 * follows whether the editor has unsaved changes.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;

public class SaveAllAction extends Action implements GraphListener {

	private GraphEditor editor;

	public SaveAllAction(GraphEditor editor) {
		super("Sav&e All");

		setId("saveall");
		setToolTipText("Save All");
		// Adding Shift to the command-key modifier and the character 'S' gives the command key +
		// Shift + S shortcut.
		setAccelerator(Application.COMMAND_KEY + SWT.SHIFT + 'S');
		
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/saveall.gif")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/saveall-dis.gif")));			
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
			editor.saveAll();
		} catch (GraphRWException e) {
			ExceptionHandler.handleException(e, "Error saving graphs");
		} catch (IOException e) {
			ExceptionHandler.handleException(e, "Error saving graphs");
		}
	}

	public void graphModified(GraphEvent event) {
		// This runs again on every graph event, so the action turns off as soon as the editor
		// reports nothing dirty.
		setEnabled(editor.isDirty());
	}

}
