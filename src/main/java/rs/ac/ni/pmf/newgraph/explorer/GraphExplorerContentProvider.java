package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides content of a graph explorer class.
 *
 */
public class GraphExplorerContentProvider implements ITreeContentProvider {

    private ProjectManager projectManager;
    public GraphExplorerContentProvider(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    public Object[] getChildren(Object element) {

        // If element is ProjectManager, return all of the projects

        if (element instanceof ProjectManager) {

            ProjectManager projectManager = (ProjectManager) element;
            // Top-level elements are the projects, since the tree's input is the ProjectManager.
            return projectManager.getProjects().toArray(new Project[0]);
        }

        // If element is Project, return list of files under its rootFile

        if (element instanceof Project) {

            Project project = (Project) element;

            // If the project is not open, ignore it

            if (!project.isOpen())
                return new Object[0];

            // listFiles returns null when the root is missing or unreadable, giving an empty
            // project node.
            Object[] kids = project.getRoot().listFiles();

            // If root file does not exist return empty array

            if (kids == null)
                return new Object[0];
            return kids;

        }

        // If element is File returns a list of files under it
        // (if file is a directory)

        if (element instanceof File) {

            File parent = (File) element;
            Object[] kids = parent.listFiles();
            if (kids != null)
                return kids;

            return new Object[0];
        }
        // G6TreeItem entries are always leaves.
        if (element instanceof G6TreeItem) {
            return new Object[0];
        }

        return new Object[0];
    }

    public Object getParent(Object element) {

        // If element is project, return ProjectManager as a parent

        if (element instanceof Project) {
            return projectManager;
        }

        // If element is file, return its parent

        if (element instanceof File) {

            File file = (File) element;

            File parent = file.getParentFile();

            // If parent directory contans a project, it is a project;

            Project project = projectManager.getProject(parent);

            if (project != null) {
                return project;
            }
            return parent;
        }

        if (element instanceof G6TreeItem) {
            G6TreeItem item = (G6TreeItem) element;
            // The parent used is that of the owning .g6 file's folder, not the .g6 file itself.
            File parent = item.parent.getParentFile();

            // If parent directory contans a project, it is a project;

            Project project = projectManager.getProject(parent);

            if (project != null) {
                return project;
            }
            return parent;
        }

        // Otherwise, return null (cannot go up from ProjectManager)
        return null;
    }

    public boolean hasChildren(Object element) {

        // If file contans children, true is returned, false otherwise

        return (getChildren(element).length > 0) ? true : false;
    }

    public Object[] getElements(Object element) {
        return getChildren(element);
    }

    public void dispose() {
        // We have no resources to release

    }

    public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
        // No input to change

    }
}
