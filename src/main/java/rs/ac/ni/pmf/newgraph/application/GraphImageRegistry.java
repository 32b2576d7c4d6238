/*
 * Registers the application's icons and line images in a JFace image registry under short string
 * keys, so other code can fetch them by key instead of loading files itself. Each entry is a
 * descriptor built from a file URL with a relative path, so the files are found relative to the
 * directory the program runs from.
 */
package rs.ac.ni.pmf.newgraph.application;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;

/**
 * Registry for images used by the application
 */
public class GraphImageRegistry extends ImageRegistry {

    /**
     * Constructor
     *
     * @param application
     */
    public GraphImageRegistry(Application application) {
        // Binds the registry to the application's display; descriptors become images only when
        // first requested by key.
        super(application.getDisplay());

        // initialize the registry
        try {
            // Every key must differ, because the registry's put rejects a key that is already
            // registered.
            put("folder", ImageDescriptor.createFromURL(new URL("file:icons/folder.gif")));
            put("graph", ImageDescriptor.createFromURL(new URL("file:icons/graph.gif")));
            put("graph-app16x16", ImageDescriptor.createFromURL(new URL("file:icons/graph-app16x16.gif")));
            put("graph-app128x128", ImageDescriptor.createFromURL(new URL("file:icons/graph-app128x128.gif")));
            put("project-closed", ImageDescriptor.createFromURL(new URL("file:icons/project-closed.gif")));
            put("project-new", ImageDescriptor.createFromURL(new URL("file:icons/project-new.gif")));
            put("project-open", ImageDescriptor.createFromURL(new URL("file:icons/project-open.gif")));
            put("g6graph", ImageDescriptor.createFromURL(new URL("file:icons/g6icon.gif")));
            put("line_1px", ImageDescriptor.createFromURL(new URL("file:graphics/lines/line_1px_transparent.png")));
            put("line_3px", ImageDescriptor.createFromURL(new URL("file:graphics/lines/line_3px_transparent.png")));
            put("line_5px", ImageDescriptor.createFromURL(new URL("file:graphics/lines/line_5px_transparent.png")));
        } catch (MalformedURLException e) {
            // One try covers every put, so a bad URL skips the entries after it and the registry
            // keeps only those before.
            e.printStackTrace();
        }
    }

}
