/*
 * Explorer action that opens the properties dialog for a project. It listens to the explorer's
 * selection and is enabled only while exactly one element is selected and that element is a
 * Project. run reads the first selected element again and opens the dialog only if it is a
 * Project.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

import rs.ac.ni.pmf.newgraph.application.Application;

public class PropertiesAction extends Action implements ISelectionChangedListener {
	private Application application;
	
	public PropertiesAction(Application application) {
		super("P&roperties");
		setId("properties");
		setEnabled(false);
		application.getGraphExplorer().addSelectionChangedListener(this);
		this.application = application;
	}

	@Override
	public void run() {
		Object element = ((IStructuredSelection)application.getGraphExplorer().getSelection()).getFirstElement(); 
		if (element instanceof Project) {
			Project project = (Project)element;
		    new ProjectPropertiesDialog(project, application.getShell()).open();
		}
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
       if (!(event.getSelection() instanceof IStructuredSelection))
    		 setEnabled(false);
    	IStructuredSelection selection = (IStructuredSelection)event.getSelection();
    	// An empty selection and a multiple selection both disable the action.
    	if (selection.size() != 1) {
    		setEnabled(false);
    		return;
    	}
    	Object element = selection.getFirstElement();
    	if (element instanceof Project) {
    		setEnabled(true);
    	} else 
    		setEnabled(false);
    }
}
