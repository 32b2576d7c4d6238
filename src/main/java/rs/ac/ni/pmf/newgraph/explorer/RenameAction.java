/*
 * Explorer action, bound to F2, that renames the selected file within its own directory.
 * Enablement follows the explorer selection. run asks for the new name through an input dialog
 * whose validator blocks the OK button until the name is usable.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;

public class RenameAction extends Action implements ISelectionChangedListener {
	private GraphExplorer graphExplorer;
	
	public RenameAction(GraphExplorer graphExplorer) {
		super("Rena&me");
		setId("rename");
		setAccelerator(SWT.F2);
		graphExplorer.addSelectionChangedListener(this);
		this.graphExplorer = graphExplorer;
		setEnabled(false);
	}

	@Override
	public void run() {
		Object element = ((IStructuredSelection)graphExplorer.getSelection()).getFirstElement(); 
		if (!(element instanceof Project) && element instanceof File) {
			final File file = (File)element;
			final File parent = file.getParentFile();
			InputDialog d = new InputDialog(graphExplorer.getShell(), "Rename File", "Enter new name: ", file.getName(), new IInputValidator() {
				// Returning null marks the text as valid; any message is shown and disables OK.
				// The candidate is built in the same parent directory, so for a.graph in /ws/p,
				// typing b.graph checks /ws/p/b.graph. Blank text, a name refused by
				// GraphExplorer.validFileName and a name that already exists are all rejected.
				public String isValid(String newText) {
					File newFile = new File(parent.getAbsolutePath()+File.separator+newText);
					if (newText.trim().length() == 0)
						return "Enter file name";
					if (!GraphExplorer.validFileName(newText))
						return "Error: Illegal name";
					if (newFile.exists())
						return "Error: The same name already exists";
					return null;
				}
			});
			if (d.open() == IDialogConstants.OK_ID) {
				// The new file stays in the original parent directory. A failed rename is shown.
				File newFile = new File(file.getParent()+"/"+d.getValue());
				if (!file.renameTo(newFile))
					ExceptionHandler.showUserMessage("Error: Can not rename " + file.getName());
				graphExplorer.refresh();
			}
		}
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
       if (!(event.getSelection() instanceof IStructuredSelection))
    		 setEnabled(false);
    	IStructuredSelection selection = (IStructuredSelection)event.getSelection();
    	// Stays enabled unless some selected element is a Project; the loop stops at the first one
    	// found. run then acts only when the first element is a File.
    	boolean enabled = true;
    	Iterator iter = selection.iterator();
    	while (iter.hasNext() && enabled) {
    		Object element = iter.next();
    		if (element instanceof Project) {
    			enabled = false;
    		}
    	}
		setEnabled(enabled);
	}
}
