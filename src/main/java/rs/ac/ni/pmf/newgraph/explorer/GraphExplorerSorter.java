package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;

import org.eclipse.jface.viewers.ViewerSorter;

public class GraphExplorerSorter extends ViewerSorter {

    /**
     * Lower categories sort first: projects 0, folders 1, files 2, anything else 3; ties sort by
     * label.
     */
    public int category(Object element) {

        // Projects are first, sorted lexicographically

        if (element instanceof Project)
            return 0;

        // Then follow directories and then files, sorted lexicographically

        else
            if (element instanceof File)
                return ((File) element).isDirectory() ? 1 : 2;

        // Finally, other elements

        else
            return 3;

    }

}
