package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.GraphIO;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;

/**
 * Action for opening the selected project, or the selected graph file in a graph editor.
 */
public class OpenAction extends Action implements ISelectionChangedListener {
	private GraphExplorer explorer;
	private GraphEditor editor;
	private GraphIO graphIO;
	
	public OpenAction(GraphExplorer explorer, GraphEditor editor, GraphIO graphIO) {
		super("&Open");
		setId("open");
		// Enter key.
		setAccelerator(SWT.CR);
		explorer.addSelectionChangedListener(this);
		this.explorer = explorer;
		this.editor = editor;
		this.graphIO = graphIO;
		// Stays disabled until a selection makes it applicable.
		setEnabled(false);
	}

	@Override
	public void run() {
		// Ignores direct calls made while the action is disabled.
		if (!isEnabled()) return;
		
		Object element = ((IStructuredSelection)explorer.getSelection()).getFirstElement(); 
		if (element instanceof Project) {
			Project project = (Project)element;
			project.setOpen(true);
		} else if (element instanceof File) {
			File file = (File)element;
			// If the explorer already holds a current graph of a file not open yet, that object is
			// opened. Otherwise the file is read from its path (or its tab activated), and read
			// errors are reported.
			if (explorer.getCurrentGraph() != null && editor.getGraphEditPart(file.getAbsolutePath()) == null)
	        	editor.open(explorer.getCurrentGraph());
			else 
				try {
					editor.open(file.getAbsolutePath());
				} catch (GraphRWException e) {
					ExceptionHandler.handleException(e, "Error invalid file");
				} catch (IOException e) {
					ExceptionHandler.handleException(e, "Error invalid file");
				}
		}
		
		// Refreshes so a project just marked open shows its new state.
		explorer.refresh();
	}
	
	/**
	 * Enabled only for exactly one closed project, or one non-directory file that graphIO accepts.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
       if (!(event.getSelection() instanceof IStructuredSelection)) {
    		setEnabled(false);
    		return;
    	}
    	IStructuredSelection selection = (IStructuredSelection)event.getSelection();
    	if (selection.size() != 1) {
    		setEnabled(false);
    		return;
    	}
    	Object element = selection.getFirstElement();
    	if (element instanceof Project) {
    		Project project = (Project)element;
    		setEnabled(!project.isOpen());
    	} else if (element instanceof File) {
    		File file = (File)element;
    		setEnabled(!file.isDirectory() && graphIO.accepts(file));
    	} else 
    		setEnabled(false);
	}
}
