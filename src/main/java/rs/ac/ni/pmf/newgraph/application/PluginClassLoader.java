package rs.ac.ni.pmf.newgraph.application;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.Action;

import rs.ac.ni.pmf.newgraph.dpd.DPD;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.generator.GraphGenerator;
import rs.ac.ni.pmf.newgraph.invariants.Invariant;
import rs.ac.ni.pmf.newgraph.io.GraphExporter;
import rs.ac.ni.pmf.newgraph.io.GraphFileType;

/**
 * Loads the plug-ins: the compiled classes in the plug-in folder, kept in package folders
 * (a class a.b.C is the file a/b/C.class under the folder). Each concrete class is listed
 * under every plug-in kind it belongs to. A missing or empty folder gives empty lists.
 */
public class PluginClassLoader extends ClassLoader {

    /** The plug-in folder */
    private File folder;

    /** Lists of plug-in classes, by kind */
    private List graphActionClasses = new Vector();
    private List fileTypeClasses = new Vector();
    private List exporterClasses = new Vector();
    private List graphGeneratorClasses = new Vector();
    private List dpdClasses = new Vector();
    private List invariantClasses = new Vector();

    /**
     * Loads every class in the plug-in folder and sorts them by kind.
     *
     * @param parent the loader of the program's classes
     * @param folder the plug-in folder
     */
    public PluginClassLoader(ClassLoader parent, String folder) {
        // The inherited loadClass asks this parent first, so a name the parent can load is never
        // taken from the plug-in folder.
        super(parent);
        this.folder = new File(folder);
        // Field initializers have already run, so the lists exist when sort adds to them. The
        // folder is read only once, here.
        loadFolder(this.folder, "");
    }

    /**
     * Loads the classes in a folder and its subfolders, in name order.
     *
     * @param dir the folder
     * @param packagePrefix the package the folder stands for, with a trailing dot, or ""
     */
    private void loadFolder(File dir, String packagePrefix) {
        File[] files = dir.listFiles();
        // a missing folder lists as null
        if (files == null) {
            return;
        }
        // File sorts by path name, so classes load and the lists fill in name order.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isDirectory()) {
                // For example, the folder a/b gives the prefix "a.b.".
                loadFolder(files[i], packagePrefix + name + ".");
            } else if (name.endsWith(".class")) {
                try {
                    // The 6 removed characters are ".class", so a/b/C.class becomes the name
                    // a.b.C.
                    sort(loadClass(packagePrefix + name.substring(0, name.length() - 6)));
                } catch (ClassNotFoundException e) {
                    // A class that cannot be found or linked is reported and skipped, and the rest
                    // of the folder still loads.
                    ExceptionHandler.handleException(e);
                } catch (LinkageError e) {
                    ExceptionHandler.handleException(e);
                }
            }
        }
    }

    /**
     * Adds a concrete class to the list of each plug-in kind it belongs to. A graph action is
     * a JFace action made for a graph editor: it has a constructor taking the GraphEditor.
     */
    private void sort(Class c) {
        // Interfaces and abstract classes cannot be instantiated, so they are never listed.
        if (c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
            return;
        }
        if (Action.class.isAssignableFrom(c)) {
            try {
                // An action without this constructor is left out, so ActionManager can rely on it
                // being there.
                c.getConstructor(new Class[] { GraphEditor.class });
                graphActionClasses.add(c);
            } catch (NoSuchMethodException e) {
            }
        }
        // These checks are not chained with else, so a class of several kinds is added to each of
        // their lists.
        if (GraphFileType.class.isAssignableFrom(c)) {
            fileTypeClasses.add(c);
        }
        if (GraphExporter.class.isAssignableFrom(c)) {
            exporterClasses.add(c);
        }
        if (GraphGenerator.class.isAssignableFrom(c)) {
            graphGeneratorClasses.add(c);
        }
        if (DPD.class.isAssignableFrom(c)) {
            dpdClasses.add(c);
        }
        if (Invariant.class.isAssignableFrom(c)) {
            invariantClasses.add(c);
        }
    }

    /**
     * Finds a class by its binary name: a plug-in class from the plug-in folder, any other
     * (program, library or array) class through the parent loader.
     */
    public Class findClass(String name) throws ClassNotFoundException {
        // Array names start with "[". forName resolves the element type through this loader.
        if (name.startsWith("[")) {
            return Class.forName(name, false, this);
        }
        // A class that is already defined is returned as it is, because defining the same name
        // twice throws a LinkageError.
        Class c = findLoadedClass(name);
        if (c != null) {
            return c;
        }
        File file = new File(folder, name.replace('.', File.separatorChar) + ".class");
        // A name with no file under the plug-in folder belongs to the program or a library.
        if (!file.isFile()) {
            return getParent().loadClass(name);
        }
        try {
            byte[] b = Files.readAllBytes(file.toPath());
            // The bytes must define a class of exactly this name, otherwise defineClass throws.
            return defineClass(name, b, 0, b.length);
        } catch (IOException e) {
            // A read failure is reported as a missing class, so callers handle only one kind of
            // exception.
            throw new ClassNotFoundException(name, e);
        }
    }

    /**
     * Gets the graph action classes (Transform menu).
     */
    public List getGraphActionClasses() {
        // This returns the loader's own list, not a copy. The same is true of the getters below.
        return graphActionClasses;
    }

    /**
     * Gets the graph file type classes.
     */
    public List getFileTypeClasses() {
        return fileTypeClasses;
    }

    /**
     * Gets the graph exporter classes.
     */
    public List getExporterClasses() {
        return exporterClasses;
    }

    /**
     * Gets the graph generator classes.
     */
    public List getGraphGeneratorClasses() {
        return graphGeneratorClasses;
    }

    /**
     * Gets the DPD classes.
     */
    public List getDPDClasses() {
        return dpdClasses;
    }

    /**
     * Gets the invariant classes.
     */
    public List getInvariantClasses() {
        return invariantClasses;
    }
}
