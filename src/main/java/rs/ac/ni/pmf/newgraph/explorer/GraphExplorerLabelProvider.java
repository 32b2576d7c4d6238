package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

import rs.ac.ni.pmf.newgraph.graphdata.GraphIO;

/**
 * Provides labels and images for elements in a graph explorer.
 *
 */
public class GraphExplorerLabelProvider extends LabelProvider {
    private GraphExplorer graphExplorer;

    private ImageRegistry imageRegistry;

    private GraphIO graphIO;

    public GraphExplorerLabelProvider(GraphExplorer graphExplorer,
            ImageRegistry imageRegistry, GraphIO graphIO) {
        this.graphExplorer = graphExplorer;
        this.imageRegistry = imageRegistry;
        this.graphIO = graphIO;
    }

    public String getText(Object element) {

        // If element is file, returns its name

        if (element instanceof File) {
            File file = (File) element;
            return file.getName();
        }

        // If element is project, returns project name

        else
            if (element instanceof Project) {
                Project project = (Project) element;
                return project.getName();
            }

            else
                if (element instanceof G6TreeItem){
                    G6TreeItem item = (G6TreeItem) element;
                    return item.g6format;
                }
        // If element is not known, returns null, meaning no change

        return null;
    }

    public Image getImage(Object element) {

        // Determine the image of the file given in the parameter

        if (element instanceof File) {
            File file = (File) element;

            // If file is a directory, return folder

            if (file.isDirectory())
                return imageRegistry.get("folder");
            else
                if (graphIO.accepts(file)) {

                    // If file type is supported, return graph
                    if(file.getName().endsWith("xml")){
                    return imageRegistry.get("graph");
                    }
                    else if(file.getName().endsWith("g6")){
                        return imageRegistry.get("g6graph");
                    }
                }
        }

        else
            if (element instanceof Project) {
                Project project = (Project) element;
                if (project.isOpen())
                    return imageRegistry.get("project-open");
                return imageRegistry.get("project-closed");
            }
            else if(element instanceof G6TreeItem){
                return imageRegistry.get("g6graph");                
            }

        // If none of the previous casses matches, return null
        return null;
    }
}
