/*
 * Enables and runs a Close command for the explorer tree. An open project is closed through the
 * project manager, and a file whose graph is open in the graph editor has that graph closed. The
 * explorer calls selectionChanged on each tree selection change to keep the enabled state current.
 * run then reads the tree selection again to decide what to close.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphIO;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;

/**
 * Closes a project or editor if it is open.
 */
public class CloseAction extends Action implements ISelectionChangedListener {
    private GraphExplorer explorer;
    private ProjectManager projectManager;
    private GraphIO graphIO;
    private Application application;

    public CloseAction(Application application) {
        super("&Close");
        setId("close");
        // Starts disabled; the explorer fires an initial selection event after creating its
        // actions, and that event sets the real state.
        setEnabled(false);
        this.explorer = application.getGraphExplorer();
        explorer.addSelectionChangedListener(this);
        this.projectManager = application.getProjectManager();
        this.graphIO = application.getGraphIO();
        this.application = application;
    }

    public void run() {
        // The selection is read from the tree when run is called rather than cached, so the action
        // closes whatever is selected at that moment.
        Object element = ((IStructuredSelection) explorer.getTreeViewer().getSelection())
                .getFirstElement();
        if (element instanceof Project project) {

            projectManager.closeProject(project);
        } else if (element instanceof File) {
            GraphEditor editor = application.getGraphEditor();
            File file = (File) element;
            // The editor looks graphs up by absolute path; a null graph means the file is not
            // open, so there is nothing to close.
            Graph graph = editor.getGraph(file.getAbsolutePath());
            if (graph == null)
                return;
            try {
                editor.close(graph);
            } catch (GraphRWException e) {
                ExceptionHandler.handleException(e);
            } catch (IOException e) {
                ExceptionHandler.handleException(e);
            }
        }
    }

    public void selectionChanged(SelectionChangedEvent event) {
        if (!(event.getSelection() instanceof IStructuredSelection))
            setEnabled(false);

        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        // Exactly one element has to be selected
        if (selection.size() != 1) {
            setEnabled(false);
            return;
        }

        Object element = selection.getFirstElement();
        if (element instanceof Project project) {

            // Project is enabled if it is open
            setEnabled(project.isOpen());
        } else if (element instanceof File) {
            GraphEditor editor = application.getGraphEditor();
            File file = (File) element;
            // File is enabled if it is open in graph editor
            setEnabled(editor.getGraph(file.getAbsolutePath()) != null);
        }
    }
}
