package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import rs.ac.ni.pmf.newgraph.graphdata.GraphIO;

/**
 * Filters elements in a graph explorer. Keeps projects, folders and files
 * that are registered within this application.
 *
 */
public class GraphExplorerFilter extends ViewerFilter {

    private GraphIO graphIO;
 
    public GraphExplorerFilter(GraphIO graphIO) {
        this.graphIO = graphIO;
    }

    public boolean select(Viewer viewer, Object parent, Object element) {

        // If the element is file, accept it if it represents folder
        // or file registered in this application

        if (element instanceof File) {
            File file = (File) element;
            // Directories are always kept so nested graph files stay reachable; other files only
            // if GraphIO accepts them.
            return file.isDirectory() || graphIO.accepts(file);
        }

        // Accept all projects

        else
            if (element instanceof Project) {
                return true;
            }

        // If element is not of the known type, ignore it

        else {
            return false;
        }
    }
}
