package rs.ac.ni.pmf.newgraph.graphdata;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.explorer.NewGraphAction;
import rs.ac.ni.pmf.newgraph.io.GraphFileType;
import rs.ac.ni.pmf.newgraph.io.GraphG6FileType;
import rs.ac.ni.pmf.newgraph.io.GraphMLFileType;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;

/**
 * Class that provides input/output (I/O) operations for reading graph data from and writing it to files.
 * Supports multiple file types and allows creating new graphs and working with actions related to file management.
 */
public class GraphIO {
    /** The application instance associated with this I/O operation. */
    private Application application;

    /** Map of supported file types, keyed by their names. */
    private Map<String, GraphFileType> fileTypes;

    /** Array of file extensions for the supported file types. */
    private String[] extensions;

    /** Array of file type names. */
    private String[] names;

    /**
     * Constructor that initializes the GraphIO with the given application instance.
     *
     * @param application The application instance related to this graph I/O operation.
     */
    public GraphIO(Application application) {
        this.application = application;
    }

    /**
     * Checks if the given file is accepted by any of the registered file types.
     *
     * @param file The file to check.
     * @return true if the file is accepted by any known file type, false otherwise.
     */
    public boolean accepts(File file) {
        // Uses getFileTypes() rather than the field so the type registry is built on first use;
        // the first type that accepts wins, and iteration follows TreeMap name order.
        Iterator<GraphFileType> iter = getFileTypes().values().iterator();
        while (iter.hasNext()) {
            GraphFileType type = iter.next();
            if (type.accepts(file))
                return true;
        }
        return false;
    }

    /**
     * Opens a file, selects the appropriate file type, and reads its data to create a graph.
     *
     * @param absolutePath The absolute path of the file to be opened.
     * @return The graph created from the file data.
     * @throws GraphRWException If there is an issue reading or processing the graph file.
     * @throws IOException If there is an I/O error while reading the file.
     */
    public Graph open(String absolutePath) throws GraphRWException, IOException {
        File file = new File(absolutePath);
        // Existence is checked before type detection so a missing file gets its own message
        // instead of "unknown file type".
        if (!file.exists())
            throw new GraphRWException("file \"" + file.getAbsolutePath() + "\" does not exist");

        Iterator<GraphFileType> iter = getFileTypes().values().iterator();
        while (iter.hasNext()) {
            GraphFileType fileType = iter.next();
            // Types are tried in name order, so when two types accept the same file, the one whose
            // name sorts first is used.
            if (fileType.accepts(file))
                return open(absolutePath, fileType);
        }
        throw new GraphRWException("unknown file type");
    }

    /**
     * Opens a file of the specified type and reads its data to create a graph.
     *
     * @param absolutePath The absolute path of the file to be opened.
     * @param fileType The type of file being opened.
     * @return The graph created from the file data.
     * @throws GraphRWException If there is an issue reading or processing the graph file.
     * @throws IOException If there is an I/O error while reading the file.
     */
    public Graph open(String absolutePath, GraphFileType fileType) throws GraphRWException, IOException {
        Graph graph = new Graph();
        File file = new File(absolutePath);
        // The type is checked again here because this overload can be called directly with a type
        // chosen by the caller.
        if (fileType.accepts(file)) {
            fileType.read(file, graph);
            // File and type are set only after read returns, so a failed read leaves no half-bound
            // graph for the caller.
            graph.setFile(file);
            graph.setFileType(fileType);
            return graph;
        }
        throw new GraphRWException("unknown file type");
    }

    /**
     * Saves the given graph to its associated file in the appropriate file format.
     * Marks the graph as no longer modified after saving.
     *
     * @param graph The graph to be saved.
     * @throws GraphRWException If there is an issue saving the graph.
     * @throws IOException If there is an I/O error while saving the graph.
     */
    public void save(Graph graph) throws GraphRWException, IOException {
        setFileType(graph);
        graph.getFileType().write(graph.getFile(), graph.getData());
        // The dirty flag is cleared only after write returns, so a failed write leaves the graph
        // marked as modified.
        graph.setDirty(false);
    }

    /**
     * Opens a file dialog to save the current graph as a new file with a different format or name.
     * The new file type is automatically set based on the file extension.
     *
     * @param graph The graph to save.
     * @param shell The parent shell for the file dialog.
     * @throws GraphRWException If there is an issue saving the graph.
     * @throws IOException If there is an I/O error while saving the graph.
     */
    public void saveAs(Graph graph, Shell shell) throws GraphRWException, IOException {
        FileDialog dialog = new FileDialog(shell, SWT.SAVE);

        dialog.setFilterExtensions(getExtensions());
        dialog.setFilterNames(getNames());

        // Set the file name
        // Strip the extension if present
        String fileName;
        fileName = graph.getAbsolutePath();
        String extension;
        setFileType(graph);
        extension = graph.getFileType().getExtension();
        // For example, "/a/g.graphml" with extension "graphml" becomes "/a/g"; the minus one also
        // removes the dot.
        if (fileName.endsWith("." + extension))
            fileName = fileName.substring(0, fileName.length() - extension.length() - 1);
        dialog.setFileName(fileName);

        // Open save dialog and get the filename to save
        fileName = dialog.open();
        // FileDialog.open returns null when the user cancels, and the graph is then left
        // untouched.
        if (fileName == null) {
            // Save cancelled
            return;
        }

        // Open file
        File file = new File(fileName);

        // Create the file if it does not exist
        try {
            // The return value is ignored because an existing file is fine; only an IOException
            // aborts, wrapped as a GraphRWException.
            file.createNewFile();
        } catch (IOException e) {
            throw new GraphRWException("Cannot open the file \"" + file.getName() + "\" for writing");
        }

        // Set file type
        Iterator<GraphFileType> iter = fileTypes.values().iterator();
        while (iter.hasNext()) {
            GraphFileType type = iter.next();
            // If no type accepts the chosen name, the previous file type is kept and the data is
            // written in that format under the new name.
            if (type.accepts(file)) {
                graph.setFileType(type);
                break;
            }
        }

        // Set the file
        graph.setFile(file);

        // Save the graph
        graph.getFileType().write(graph.getFile(), graph.getData());

        // Set not dirty
        graph.setDirty(false);
    }

    /**
     * Gives a graph that has a file but no file type, such as one opened from a G6 preview, the
     * type that accepts its file, as open does.
     */
    private void setFileType(Graph graph) {
        Iterator<GraphFileType> iter = getFileTypes().values().iterator();
        while (graph.getFileType() == null && iter.hasNext()) {
            GraphFileType type = iter.next();
            if (type.accepts(graph.getFile()))
                graph.setFileType(type);
        }
    }

    /**
     * Returns a collection of actions that allow creating new graph files of different types.
     *
     * @return A collection of new graph actions, each tied to a specific file type.
     */
    public Collection getNewActions() {
        // A fresh collection is built on each call, with one action per registered type in name
        // order.
        Collection actions = new Vector();

        Iterator<GraphFileType> iter = getFileTypes().values().iterator();
        while (iter.hasNext()) {
            GraphFileType type = iter.next();
            actions.add(new NewGraphAction(application, type));
        }

        return actions;
    }

    /**
     * Retrieves the map of supported file types.
     * If the list of file types has not been initialized, it initializes them with default file types
     * (GraphML, GraphG6) and any additional file types found in the plugin class loader.
     *
     * @return A map of file types, keyed by their names.
     */
    private Map<String, GraphFileType> getFileTypes() {
        // Built lazily, once; later changes to the plugin classes are not picked up.
        if (fileTypes == null) {
            fileTypes = new TreeMap<String, GraphFileType>();
            GraphFileType fileType;

            // Add standard file types
            fileType = new GraphMLFileType();
            // Keyed by name, so a plugin type with the same name as a built-in one replaces it.
            fileTypes.put(fileType.getName(), fileType);

            fileType = new GraphG6FileType();
            fileTypes.put(fileType.getName(), fileType);

            // Add plugin file types
            Iterator iter = application.getPluginClassLoader().getFileTypeClasses().iterator();
            while (iter.hasNext()) {
                try {
                    Class c = (Class) iter.next();
                    // Plugin classes need a public no-argument constructor; a class that fails to
                    // instantiate is reported and skipped, and the rest still load.
                    fileType = (GraphFileType) c.newInstance();
                    fileTypes.put(fileType.getName(), fileType);
                } catch (InstantiationException e) {
                    ExceptionHandler.handleException(e);
                } catch (IllegalAccessException e) {
                    ExceptionHandler.handleException(e);
                }
            }
        }
        return fileTypes;
    }

    /**
     * Retrieves the file type by its name.
     *
     * @param name The name of the file type.
     * @return The GraphFileType associated with the provided name, or null if not found.
     */
    private GraphFileType getFileType(String name) {
        return getFileTypes().get(name);
    }

    /**
     * Returns an array of file extensions for all supported file types.
     *
     * @return An array of file extensions.
     */
    private String[] getExtensions() {
        if (extensions == null) {
            // Initialize
            Map<String, GraphFileType> fileTypes = getFileTypes();

            // Each array is sized from the same map and filled in the same TreeMap order, so index
            // i of the extensions matches index i of the names, as the dialog filters need.
            extensions = new String[fileTypes.size()];
            int i = 0;
            Iterator<GraphFileType> iter = fileTypes.values().iterator();
            while (iter.hasNext()) {
                GraphFileType type = iter.next();
                // Produces glob patterns such as "*.graphml" for the SWT filter.
                extensions[i++] = "*." + type.getExtension();
            }
        }
        return extensions;
    }

    /**
     * Returns an array of names for all supported file types.
     *
     * @return An array of file type names.
     */
    private String[] getNames() {
        // Cached once like the extensions; both must stay in step with the same map.
        if (names == null) {
            // Initialize
            Map<String, GraphFileType> fileTypes = getFileTypes();

            names = new String[fileTypes.size()];
            int i = 0;
            Iterator<GraphFileType> iter = fileTypes.values().iterator();
            while (iter.hasNext()) {
                GraphFileType type = iter.next();
                names[i++] = type.getName();
            }
        }
        return names;
    }
}
