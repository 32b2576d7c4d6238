package rs.ac.ni.pmf.newgraph.explorer;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;

/**
 * This class represents graph explorer in this application. It contains a tree
 * browser and a displays small versions of graphs from the set contained in the
 * selected file. Browser displays files in the projects. Files are sorted in a
 * following order:
 * <ul>
 * <li>Projects, sorted lexicographically;</li>
 * <li>Folders, sorted lexicographically;</li>
 * <li>Files, sorted lexicographically.</li>
 * </ul>
 */
public class GraphExplorer implements IMenuListener, IDoubleClickListener,
        ISelectionChangedListener {
    

    /**
     * Held here for other components to read; the explorer itself never reads or sets it.
     */
    private Graph currentGraph = null;

    public void setCurrentGraph(Graph g) {

        currentGraph = g;
    }

    public Graph getCurrentGraph() {
        return currentGraph;
    }
    
    private Separator groupNew;

    private Separator groupFile;

    private Separator groupProperties;

    private Separator groupOpen;

    private SubmenuNew submenuNew;

    private NewProjectAction newProjectAction;

    private NewFolderAction newFolderAction;

    private Collection newActions;

    private Collection generatorActions;

    private RenameAction renameFileAction;

    private DeleteAction deleteFileAction;

    private RefreshAction refreshAction;

    private OpenAction openAction;

    private CloseAction closeAction;

    private ImportAction importAction;

    private FilterAction filterAction;

    private SplitG6ToXmlAction splitG6ToXmlAction;

    private PropertiesAction propertiesAction;

    private SashForm sashForm;

    private TreeViewer treeViewer;

    private GraphImageListViewer graphListViewer;

    private String input;
    /**
     * Menu manager associated with browser.
     */
    private MenuManager menuManager;

    private Application application;

    private static Pattern fileNamePattern;
    static {
        if (Application.isMac())
            fileNamePattern = Pattern.compile("^[\\w. -/]+$");
        else
            // An absolute path may start with a separator, as every path on Linux does.
            fileNamePattern = Pattern.compile("^[\\\\/]?(([\\w. \\:\\-])+[\\\\/]?)+$");
    }
    public GraphExplorer(Application application) {
        this.application = application;
        graphListViewer = new GraphImageListViewer(this.application, this);
    }

    /**
     * Creates controls in the given parent.
     * 
     * @param parent parent of this controls
     */
    public void createContents(Composite parent) {

        // Create sash form which separates tree with selector and images

        sashForm = new SashForm(parent, SWT.VERTICAL);

        treeViewer = new TreeViewer(sashForm);

        // graphExplorer is registered as the first selection change listener
        // of the tree viewer and forwards its events to its own listeners.
        treeViewer.addSelectionChangedListener(this);

        // Create the content provider, the labal provider and the filter
        treeViewer.setContentProvider(new GraphExplorerContentProvider(
                application.getProjectManager()));
        treeViewer.setLabelProvider(new GraphExplorerLabelProvider(this, application.getImageRegistry(),
                application.getGraphIO()));
        treeViewer.addFilter(new GraphExplorerFilter(application.getGraphIO()));
        treeViewer.setInput(application.getProjectManager());
        // The sorter is set after input; category decides projects, folders, files order and names
        // sort within a category.
        treeViewer.setSorter(new GraphExplorerSorter());

        treeViewer.addDoubleClickListener(this);

        // Create menu manager and set it to listen to to the menus requests

        menuManager = new MenuManager();
        // The menu is rebuilt on each show by menuAboutToShow, so only currently enabled actions
        // appear.
        treeViewer.getTree().setMenu(menuManager.createContextMenu(treeViewer.getTree()));
        menuManager.addMenuListener(this);

        // Create group sorter which separates groups in the menus

        groupNew = new Separator("new");
        groupFile = new Separator("file");
        groupOpen = new Separator("open");
        groupProperties = new Separator("properties");

        // Create actions

        submenuNew = new SubmenuNew(menuManager, groupNew,application);
        newProjectAction = new NewProjectAction(application);
        newFolderAction = new NewFolderAction(application);
        newActions = application.getGraphIO().getNewActions();
        generatorActions = application.getGeneratorManager().
        getGeneratorInstances(application.getGraphEditor(), this);
        renameFileAction = new RenameAction(this);
        deleteFileAction = new DeleteAction(this, application.getProjectManager());
        propertiesAction = new PropertiesAction(application);
        refreshAction = new RefreshAction(this);
        openAction = new OpenAction(this, application.getGraphEditor(), application.
                getGraphIO());
        importAction = new ImportAction(this, application.getGraphEditor(), application.
                getGraphIO());
        filterAction = new FilterAction(this, application.getGraphEditor(), application.
                getGraphIO());
        splitG6ToXmlAction = new SplitG6ToXmlAction(this);
        closeAction = new CloseAction(application);

        // Create and initialize images list
        graphListViewer.createContents(sashForm);

        // Added after the actions, so the image list hears each selection event last.
        addSelectionChangedListener(graphListViewer);

        // Set sash form weights to be 3:2 (tree:list)
        sashForm.setWeights(new int[] { 3, 2});

        // Manually set the state of the selection
        fireSelectionChangedEvent(new SelectionChangedEvent(getTreeViewer(),
                getTreeViewer().getSelection()));
    }

    /**
     * Disposes GraphExplorer.
     */
    public void dispose() {

        // Dispose all elements explicitely created to ensure their resources
        // are freed

        treeViewer.getTree().dispose();
        submenuNew.dispose();
        menuManager.dispose();
    }

    /**
     * Returns tree viewer associated with this explorer.
     * 
     * @return tree viewer associated with this explorer
     */
    public TreeViewer getTreeViewer() {
        return treeViewer;
    }

    /**
     * Returns the current selection in the tree viewer.
     * 
     * @return Current selection in the tree viewer
     */
    public ISelection getSelection() {
        return treeViewer.getSelection();
    }
    
    /**
     * Set expanded state of the given element in tree viewer.
     * 
     * @param element    Element in tree viewer which state will be set
     * @param state      New state of the element
     */
    public void setExpandedState(Object element, boolean state) {
        treeViewer.setExpandedState(element, state);
    }
    
    /**
     * Returns shell associated with this file explorer.
     * 
     * @return Shell associated with this file explorer
     */
    public Shell getShell() {
        return application.getShell();
    }
    /**
     * Refreshes browser, then sets the current selection again and restores
     * the current index of the graph list.
     */
    public void refresh() {
        treeViewer.refresh();
        // The index is read before selection is reapplied, because resetting the selection can
        // reset the list's index.
        int ind = getGraphListViewer().getCurrentIndex();
        // Reapplying the same selection fires a selection event, which recomputes every action's
        // enabled state after the refresh.
        treeViewer.setSelection(treeViewer.getSelection());
        // -1 means no current graph, so nothing is restored.
        if (ind != -1) {
            getGraphListViewer().setCurrentIndex(ind);
        }
    }

    /**
     * Creates context menu shown when user right-clicks on the tree.
     */
    public void menuAboutToShow(IMenuManager manager) {

        // Remove all elements from the manager
        manager.removeAll();

        // Add group dividers
        manager.add(groupNew);
        manager.add(groupFile);
        manager.add(groupOpen);
        manager.add(groupProperties);

        // Append appropriate actions to their respecting groups in the menu

        if (renameFileAction.isEnabled())
            manager.appendToGroup(groupFile.getGroupName(), renameFileAction);
        if (deleteFileAction.isEnabled())
            manager.appendToGroup(groupFile.getGroupName(), deleteFileAction);
        if (refreshAction.isEnabled())
            manager.appendToGroup(groupFile.getGroupName(), refreshAction);
        
        if (importAction.isEnabled())
            manager.appendToGroup(groupOpen.getGroupName(), importAction);
        if (filterAction.isEnabled())
            manager.appendToGroup(groupOpen.getGroupName(), filterAction);
        if(splitG6ToXmlAction.isEnabled())
            manager.appendToGroup(groupOpen.getGroupName(), splitG6ToXmlAction);
        if (openAction.isEnabled())
            manager.appendToGroup(groupOpen.getGroupName(), openAction);
        if (closeAction.isEnabled())
            manager.appendToGroup(groupOpen.getGroupName(), closeAction);
        
        if (propertiesAction.isEnabled())
            manager.appendToGroup(groupProperties.getGroupName(), propertiesAction);

    }

    public void doubleClick(DoubleClickEvent arg0) {
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        // Double-click opens only a single element; multi-selection does nothing.
        if (selection.size() == 1) {
            openAction.run();
        }
    }
    
    /**
     * Checks is the incoming string a valid file name.
     * 
     * @param fileName name to be checked
     * @return true if a file name is valid
     */    
    public static boolean validFileName(String fileName){

        // matches requires the whole name to fit the pattern, not just a prefix.
        Matcher m = fileNamePattern.matcher(fileName);
        return m.matches();

    }
    
    private Vector selectionChangedListeners = new Vector();
    
    /**
     * Add a listener for graph explorer selection change events.
     * 
     * @param scl Listener to be added.
     */
    public void addSelectionChangedListener(ISelectionChangedListener scl) {
        selectionChangedListeners.add(scl);
    }
    
    /**
     * Remove listener for graph explorer selection change events.
     * 
     * @param scl Listener to be removed.
     */
    public void removeSelectionChangedListener(ISelectionChangedListener scl) {
        selectionChangedListeners.remove(scl);
    }
    
    /**
     * When selection changes in the GraphExplorer, fire a selection changed
     * event to all of its listeners.
     * 
     * @param e Event to be fired.
     */
    private synchronized void fireSelectionChangedEvent(SelectionChangedEvent e) {
        Iterator iter = selectionChangedListeners.iterator();
        while (iter.hasNext()) {
            ISelectionChangedListener listener = (ISelectionChangedListener) iter.
                    next();
            listener.selectionChanged(e);
        }
    }

    /**
     * React to selection change in the tree viewer by spreading
     * selection change event to its own listeners.
     * 
     * @param event Event sent by tree viewer
     */
    public void selectionChanged(SelectionChangedEvent event) {
        fireSelectionChangedEvent(event);
    }

    /**
     * Returns list viewer for image files.
     * 
     * @return list viewer for image files
     */
    public GraphImageListViewer getGraphListViewer() {
        return graphListViewer;
    }
}
