/*
 * Deletes selected explorer elements after a confirmation dialog. The selection is either one or
 * more files and folders, which are removed recursively from disk, or a single project. A project
 * is dropped from the project manager and can also have the contents under its root deleted.
 * selectionChanged decides whether the action is enabled and records in selectionFiles which of
 * the two cases applies. run relies on that flag to decide how to cast the selected elements, so
 * the flag must describe the same selection that run reads.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

import rs.ac.ni.pmf.newgraph.widget.MessageChoiceDialog;

/**
 * Deletes selected files, folders or a project.
 */
public class DeleteAction extends Action implements ISelectionChangedListener {
    private GraphExplorer explorer;
    private ProjectManager projectManager;
    /**
     * True when the last selection held at least one file, false for a project selection.
     */
    private boolean selectionFiles;

    public DeleteAction(GraphExplorer explorer, ProjectManager projectManager) {
        super("&Delete");
        setId("delete");
        explorer.addSelectionChangedListener(this);
        this.explorer = explorer;
        this.projectManager = projectManager;
        setEnabled(false);
    }

    public void run() {
        boolean delete;
        IStructuredSelection selection = (IStructuredSelection) explorer.getSelection();
        MessageDialog dialog = null;

        if (selectionFiles) {

            // Construct confirmation dialog

            if (selection.size() == 1) {
                File file = (File) selection.getFirstElement();
                dialog = new MessageDialog(explorer.getShell(),
                        "Confirm Delete", null,
                        "Are you sure you want to delete '" + file.getName() + "'?",
                        MessageDialog.QUESTION, new String[] { "Yes", "No" }, 0);
            } else {
                dialog = new MessageDialog(explorer.getShell(),
                        "Confirm Delete", null,
                        "Are you sure you want to delete these " + selection.size()
                                + " resources?",
                        MessageDialog.QUESTION, new String[] { "Yes", "No" }, 0);
            }
            // MessageDialog.open returns the index of the pressed button, and OK is 0, the index
            // of "Yes" here; any other result deletes nothing.
            delete = dialog.open() == MessageDialog.OK;

            if (delete) {
                Iterator iter = selection.iterator();
                while (iter.hasNext()) {
                    deleteFile((File) iter.next());
                }

                explorer.refresh();
            }
        } else {
            // Only one project can reach this point, because selectionChanged disables the action
            // when two or more are selected.
            Project project = (Project) selection.getFirstElement();
            MessageChoiceDialog dialog2 = new MessageChoiceDialog(explorer.getShell(),
                    "Confirm Project Delete", null,
                    "Are you sure you want to delete project '" + project.getName() + "'?",
                    MessageDialog.QUESTION, new String[] { "Yes", "No" }, 0,
                    new String[] { "Also delete contents under '"
                            + project.getRoot().getAbsolutePath() + "'",
                            "Do not delete contents" },
                    1);
            delete = dialog2.open() == MessageDialog.OK;

            if (delete) {
                projectManager.deleteProject(project);
                // Choice 0 is the first option, "Also delete contents"; the default, 1, keeps the
                // files on disk and removes only the project entry.
                int choice = dialog2.getChoice();
                if (choice == 0) {
                    deleteFile(project.getRoot());
                }
            }

        }
        explorer.refresh();
    }

    /**
     * Deletes file given in the parameter. If <code>file</code> is a
     * directory, recursively deletes all of its children.
     * 
     * @param file file to be deleted
     */
    private void deleteFile(File file) {
        // If file is a directory, recursively deletes all of its children
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be listed, and then its children
            // are skipped.
            File[] files = file.listFiles();
            if (files != null) {
                // Children are removed first because File.delete cannot remove a directory that
                // still has entries.
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
        }

        // After all children are deleted, delete the file itself
        file.delete();
    }

    public void selectionChanged(SelectionChangedEvent event) {
        boolean enabled = true;

        if (!(event.getSelection() instanceof IStructuredSelection))
            enabled = false;
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        boolean files = false;
        int projects = 0;
        Object element;

        for (Iterator iter = selection.iterator(); (iter.hasNext() && enabled);) {
            element = iter.next();
            if (element instanceof Project) {

                projects++;
            } else if (element instanceof File) {
                files = true;
            }
        }

        // Don't allow mixed selection
        enabled = ((((projects <= 0) || !files) && (projects <= 1)));

        // Worked cases: three files give projects 0 and files true, so the action is enabled. One
        // project alone is also enabled. Two projects fail the projects <= 1 test, and one project
        // plus one file fails the first test.
        setEnabled(enabled);
        selectionFiles = files;
    }

}
