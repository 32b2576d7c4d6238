package rs.ac.ni.pmf.newgraph.editor;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.Config;
import rs.ac.ni.pmf.newgraph.explorer.ProjectManager;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEventProvider;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.invariants.InvariantsViewer;
import rs.ac.ni.pmf.newgraph.io.GraphFileType;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;
import rs.ac.ni.pmf.newgraph.weight.InvalidWeightException;
import rs.ac.ni.pmf.newgraph.weight.WeightListener;
import rs.ac.ni.pmf.newgraph.widget.FreeTable;

/**
 * Graph editor where graphs can be opened, closed and edited. Editor is a
 * complex maze of ReparentablePart children (where each ReparentablePart
 * represents a tab folder with opened graphs, or a sash form that holds other
 * Parts, and can represent a more complex multi-part configuration).
 */

public class GraphEditor implements GraphListener, GraphEventProvider,
        SelectionListener, WeightListener {
    /** Helper for the drag and drop functionality of tabs */
    private EditorTabDragDrop dragDrop;

    /** Root part in the editor's ReparentablePart hierarchy */
    private ContainerPart root;

    /** Currently selected tab folder part */
    private TabFolderPart activeTabFolderPart;

    /** Currently active graph edit part */
    private GraphEditPart activeGraphEditPart;

    /**
     * Composite that visualizes the root ReparentablePart hierarchy and
     * contains this editor (where hierarchy is composed of tab folder and sash
     * form parts)
     */
    private Composite topContainer;

    /** Gradient background color for active selected tab */
    private Color[] gradientActive;

    /** Gradient background color for inactive selected tab */
    private Color[] gradientInactive;

    /** Platform application that contains this editor */
    private Application application;

    /** Widths of invariants table columns */
    private int[] invariantsTableWidths;

    /**
     * default constructor
     * 
     * @param application
     *            platform application that contains this editor
     */
    public GraphEditor(Application application) {
        this.application = application;
    }

    /**
     * Create the content of the graph editor. Calling this method is required
     * to fully initialize the graph editor.
     * 
     * @param parent
     *            parent composite
     */

    public void createContents(Composite parent) {
        gradientActive = new Color[2];
        gradientActive[0] = parent.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
        gradientActive[1] = parent.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT);
        gradientInactive = new Color[1];
        gradientInactive[0] = parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        dragDrop = new EditorTabDragDrop(this, parent.getDisplay());

        //container for drag and drop layout of graph editor
        this.topContainer = new Composite(parent, SWT.NONE);
        topContainer.setLayout(new FillLayout());

        // A saved part layout is restored first, and a single empty tab folder is used only when
        // none was saved or it gave no part.
        ReparentablePartData partData = (ReparentablePartData) application.getConfig().getParamObject("editor-parts");
        if (partData != null) {
            root = (ContainerPart) partData.createPart(null, application);
        }
        if (root == null) {
            root = new TabFolderPart(null, this);
        }
        //create root control (will create recursively all other controls)
        root.createControl(topContainer);
        //determine active graph edit part (one with focus)
        String agep = application.getConfig().getParam("active-graph-edit-part");
        if (agep != null) {
            // Graphs are looked up by absolute path, and the saved value may be workspace
            // relative, so it is resolved against the current directory first.
            setActiveGraphEditPart(getGraphEditPart(new File(agep).getAbsolutePath()));
        }
        Collection geps = getAllGraphEditPart();
        // Restored layouts with open graphs start with every folder drawn as inactive, then only
        // the folder that owns the active part gets the active gradient.
        if (!(partData == null || geps.size() == 0)) {
            //background inactive for all tabs
            Iterator i = geps.iterator();
            while (i.hasNext()) {
                TabFolderPart tfp = (TabFolderPart) (((GraphEditPart) i.next()).getParent());
                tfp.getTabFolder().setSelectionBackground(gradientInactive, new int[] { });
                tfp.getTabFolder().setSelectionForeground(
                        topContainer.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
            }
            //activate the one with focus
            if (activeGraphEditPart != null) {
                activeTabFolderPart = (TabFolderPart) activeGraphEditPart.getParent();
            } else {
                // If no saved active part can be found, the folder of the first graph found in a
                // depth-first walk is used.
                activeTabFolderPart = (TabFolderPart) ((GraphEditPart) geps.iterator().next()).getParent();
            }
            activeTabFolderPart.getTabFolder().setSelectionBackground(gradientActive, new int[] { 100 }, true);
            activeTabFolderPart
                    .getTabFolder()
                    .setSelectionForeground(topContainer.getDisplay().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
        } else {
            //activate the one root
            activeTabFolderPart = (TabFolderPart) root;
            activeTabFolderPart.getTabFolder().setSelectionBackground(gradientActive, new int[] { 100 }, true);
            activeTabFolderPart
                    .getTabFolder()
                    .setSelectionForeground(topContainer.getDisplay().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
        }
        fireGraphEvent(new GraphEvent(getActiveGraph()));
        application.getWeightManager().addWeightListener(this);
    }

    /**
     * called on removal of contents
     */

    public void dispose() {
        /* do nothing */
    }

    /** read the configuration value of this editor from Application config */

    public void readConfig() {
        Config config = application.getConfig();
        this.invariantsTableWidths = config.getParamIntArray("invariants-table-widths");
        this.drawID = "true".equals(config.getParam("editor-drawID"));
        this.drawWeights = "true".equals(config.getParam("editor-drawWeights"));
        this.drawInvariants = "true".equals(config.getParam("editor-drawInvariants"));
    }

    /** Write the configuration value of this editor to Application config */

    public void writeConfig() {
        Config config = application.getConfig();
        config.setParam("editor-parts", root.getData());
        if (getActiveGraphEditPart() != null) {
            config.setParam("active-graph-edit-part", ProjectManager.getWorkspaceRelativePath(
                    getActiveGraphEditPart().getGraph().getAbsolutePath()));
        }
        if (this.invariantsTableWidths != null) {
            config.setParam("invariants-table-widths", this.invariantsTableWidths);
        }
        config.setParam("editor-drawID", Boolean.toString(drawID));
        config.setParam("editor-drawWeights", Boolean.toString(drawWeights));
        config.setParam("editor-drawInvariants", Boolean.toString(drawInvariants));
    }

    /**
     * getter
     * 
     * @return top N-way composite into which some layout will be drawn
     */

    public Composite getTopContainer() {
        return topContainer;
    }

    /** A mapping between Graphs and their GraphEditPart instances */
    private Map graphToGraphEditPart = new HashMap();

    /** A mapping between Graphs absolute path and their GraphEditPart instances */
    private Map graphAbsolutePathToGraphEditPart = new HashMap();

    /** Direction of the view */
    public final static byte DIRECTION_LEFT = 1;

    public final static byte DIRECTION_RIGHT = 2;

    public final static byte DIRECTION_TOP = 3;

    public final static byte DIRECTION_BOTTOM = 4;

    /**
     * Register specified graphEditPart instance
     * 
     * @param gep
     */
    void registerGraphEditPart(GraphEditPart gep) {
        Graph graph = gep.getGraph();
        graphToGraphEditPart.put(graph, gep);
        if (graph.getAbsolutePath() != null) {
            // Paths are stored upper-cased, so lookups ignore letter case; "C:\a.gr" and "c:\A.GR"
            // map to the same part. A graph without a path can only be found by its instance.
            graphAbsolutePathToGraphEditPart.put(graph.getAbsolutePath().toUpperCase(), gep);
        }
    }

    /**
     * Fetch the instance of GraphEditPart associated with the specified Graph
     * instance
     * 
     * @param graph
     */
    public GraphEditPart getGraphEditPart(Graph graph) {
        return ((GraphEditPart) graphToGraphEditPart.get(graph));
    }

    /**
     * Fetch the instance of GraphEditPart associated with the specified path
     * instance
     * 
     * @param absolutePath
     */
    public GraphEditPart getGraphEditPart(String absolutePath) {
        // A null path throws here because it is upper-cased before the lookup.
        return ((GraphEditPart) graphAbsolutePathToGraphEditPart.get(absolutePath.toUpperCase()));
    }

    /**
     * Return the Graph instance that is identified by the specified path
     * 
     * @return Graph instance (null if graph is not opened in editor)
     */
    public Graph getGraph(String absolutePath) {
        GraphEditPart gep = getGraphEditPart(absolutePath);
        if (gep != null) {
            return gep.getGraph();
        } else {
            return null;
        }
    }

    /**
     * Return the ReparentablePart that is in the hierarchy of this part and has
     * the specified widget visible
     * 
     * @param widget
     */
    public ReparentablePart getReparentablePart(Widget widget) {
        return root.getReparentablePart(widget);
    }

    /**
     * Return GraphEditPart whose tab is currently selected
     * 
     * @return a GraphEditPart instance (null if no graphs are opened in editor)
     */
    public GraphEditPart getActiveGraphEditPart() {
        return activeGraphEditPart;
    }

    /**
     * Return Graph whose tab is currently selected
     * 
     * @return a Graph instance (null if no graphs are opened in editor)
     */
    public Graph getActiveGraph() {
        GraphEditPart gep = getActiveGraphEditPart();
        if (gep == null) {
            return null;
        } else {
            return gep.getGraph();
        }
    }

    /**
     * Return InvariantViewer whose tab is currently selected
     * 
     * @return an InvariantViewer instance (null if no graphs are opened in
     *         editor)
     */
    public InvariantsViewer getActiveInvariantsViewer() {
        GraphEditPart gep = getActiveGraphEditPart();
        if (gep == null) {
            return null;
        } else {
            return gep.getInvariantsViewer();
        }
    }

    /**
     * Return FreeTable that is in the active InvariantViewer
     * 
     * @return a FreeTable instance (null if no graphs are opened in editor)
     */

    public FreeTable getActiveInvariantsTable() {
        GraphEditPart gep = getActiveGraphEditPart();
        if (gep == null) {
            return null;
        } else {
            return gep.getInvariantsViewer().getInvariantsTable();
        }
    }

    /**
     * Set which GraphEditPart instances tab is currently selected
     * 
     * @param gep
     *            a GraphEditPart instance
     */

    public synchronized void setActiveGraphEditPart(GraphEditPart gep) {
        // The highlight is moved only when both an old folder and a new part exist. Passing null
        // still clears the active part and fires the events below.
        if (activeTabFolderPart != null && gep != null) {
            //reset old tab folder selection gradient
            if (!activeTabFolderPart.getTabFolder().isDisposed()) {
                activeTabFolderPart.getTabFolder().setSelectionBackground(gradientInactive, new int[] { });
                activeTabFolderPart.getTabFolder().setSelectionForeground(
                        topContainer.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
            }

            //set new tab folder part
            activeTabFolderPart = (TabFolderPart) gep.getParent();

            //set tab folder part selection gradient 
            activeTabFolderPart.getTabFolder().setSelectionBackground(gradientActive, new int[] { 100 }, true);
            activeTabFolderPart
                    .getTabFolder()
                    .setSelectionForeground(topContainer.getDisplay().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));

            //set tab item currently selected in tab folder
            activeTabFolderPart.getTabFolder().setSelection(gep.getTabItem());
        }
        //set new active graph edit part
        this.activeGraphEditPart = gep;

        //fire out graph activated(modified) event
        if (gep != null) {
            graphModified(new GraphEvent(gep.getGraph()));
        } else {
            // A null-graph event tells listeners that no graph is active.
            graphModified(new GraphEvent((Graph) null));
        }

        //fire out tab activated event
        widgetSelected(null);
    }

    /**
     * Move specified GraphEditPart instance to belong to the specified
     * TabFolderPart
     * 
     * @param editPart
     * @param destination
     */

    public synchronized void moveGraphEditPart(GraphEditPart editPart, TabFolderPart destination) {
        TabFolderPart source = (TabFolderPart) editPart.getParent();
        if (source == destination) {
            return;
        }
        source.removeChild(editPart);
        destination.addChild(editPart);
        editPart.getTabItem().dispose();
        editPart.createControl(destination.getTabFolder());

        // The source folder may now be empty; fixTabFolder collapses it and can rebuild parent
        // controls or replace the root.
        fixTabFolder(source);

        setActiveGraphEditPart(editPart);
        // The active folder is set again after the move in case setActiveGraphEditPart left the
        // highlight on the old folder.
        activeTabFolderPart = (TabFolderPart) editPart.getParent();
        if (activeTabFolderPart != null) {
            activeTabFolderPart.getTabFolder().setSelectionBackground(gradientActive, new int[] { 100 }, true);
            activeTabFolderPart
                    .getTabFolder()
                    .setSelectionForeground(topContainer.getDisplay().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
        }
    }

    /**
     * Fix the specified tab folder: remove it if there are no more children
     * tabs, and recreate parent ReparentablePart with new children.
     * 
     * @param tabFolder
     */

    private synchronized void fixTabFolder(TabFolderPart tabFolder) {
        // The parent of a tab folder is cast to SashFormPart, so a non-root tab folder must always
        // sit directly inside a sash form.
        if ((tabFolder.getChildren().size() == 0) && (tabFolder.getParent() != null)) {
            SashFormPart sashForm = (SashFormPart) tabFolder.getParent();

            //find sibling of the tab folder part
            ContainerPart otherPart = null;
            // The sash form holds the emptied tab folder plus exactly one other part, which moves
            // up a level and replaces the sash form.
            for (Iterator iter = sashForm.getChildren().iterator(); iter.hasNext() && otherPart == null;) {
                ReparentablePart part = (ReparentablePart) iter.next();
                if (part != tabFolder) {
                    otherPart = (ContainerPart) part;
                }
            }

            SashFormPart parentSashForm = (SashFormPart) sashForm.getParent();
            int[] weights = null;
            if (parentSashForm != null) {
                ReparentablePart otherParentPart = null;
                boolean first = true;
                // Finds the sibling of the collapsing sash form inside its parent and records
                // whether that sibling comes first, so controls are rebuilt in the original
                // left/right or top/bottom order.
                for (Iterator iter = parentSashForm.getChildren().iterator(); iter.hasNext();) {
                    ReparentablePart part = (ReparentablePart) iter.next();
                    if (part != sashForm) {
                        otherParentPart = part;
                    }
                    if (otherParentPart == null) {
                        first = false;
                    }
                }

                parentSashForm.substituteChild(sashForm, otherPart);

                //save sash form weights
                weights = parentSashForm.getSashForm().getWeights();

                // Disposing the wrapper composite removes the old sash form and its empty tab
                // folder; both surviving children are then recreated under the parent sash form.
                sashForm.getSashForm().getParent().dispose();
                //dispose sash form container located in sash form sash
                ((Control) otherParentPart.getWidget()).getParent().dispose();

                // SashForm orders children by creation, so the part that was first must be created
                // first again.
                if (first) {
                    otherParentPart.createControl(parentSashForm.getSashForm());
                    otherPart.createControl(parentSashForm.getSashForm());
                } else {
                    otherPart.createControl(parentSashForm.getSashForm());
                    otherParentPart.createControl(parentSashForm.getSashForm());
                }
                //restore sash form weights
                parentSashForm.getSashForm().setWeights(weights);

            } else {
                // Without a parent sash form, the surviving sibling becomes the new root and is
                // rebuilt directly in the top container.
                this.root = otherPart;
                sashForm.getSashForm().getParent().dispose();
                otherPart.setParent(null);
                otherPart.createControl(topContainer);

                refreshTopContainer();
            }
        }
    }

    /**
     * Split the specified TabFolderPart into two. Drawing direction of the
     * resulting hierarchy: specified GraphEditPart will be moved to the new
     * TabFolderPart.
     * <p>
     * If split tab folder is the root part, new SashFormPart will become the
     * new root.
     * <p>
     * Separator layout of the SashFormPart is vertical or horizontal depending
     * on direction.
     * 
     * @param splitFolder
     * @param editor
     * @param direction
     *            - DIRECTION_LEFT | DIRECTION_RIGHT | DIRECTION_TOP |
     *            DIRECTION_BOTTOM
     */

    public synchronized void splitTabFolder(TabFolderPart splitFolder, GraphEditPart editor, byte direction) {
        SashFormPart parentSashForm = (SashFormPart) splitFolder.getParent();
        ReparentablePart otherPart = null;
        // first stays true when the folder being split is the first child of its parent sash form,
        // so the new sash form takes its place and the sibling is created after it.
        boolean first = true;
        if (parentSashForm != null) {
            for (Iterator iter = parentSashForm.getChildren().iterator(); iter.hasNext();) {
                ReparentablePart part = (ReparentablePart) iter.next();
                if (part != splitFolder) {
                    otherPart = part;
                    break;
                }
                first = false;
            }
        }
        int[] weights = null;
        if (parentSashForm != null) {
            weights = parentSashForm.getSashForm().getWeights();
        }
        SashFormPart newSashForm = null;
        if (direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT) {
            // Left or right splits produce side-by-side panes; top or bottom splits stack them
            // vertically.
            newSashForm = new SashFormPart(SWT.HORIZONTAL, this, parentSashForm);
        } else {
            newSashForm = new SashFormPart(SWT.VERTICAL, this, parentSashForm);
        }

        TabFolderPart newFolder = new TabFolderPart(newSashForm, this);

        if (parentSashForm != null) {
            // The new sash form takes the split folder's slot in the parent before the split
            // folder is added to the new sash form, so the folder is never listed under two
            // parents.
            parentSashForm.substituteChild(splitFolder, newSashForm);
        }

        // The new empty folder goes before the split folder for left and top, and after it for
        // right and bottom.
        if (direction == DIRECTION_LEFT || direction == DIRECTION_TOP) {
            newSashForm.addChild(newFolder);
            newSashForm.addChild(splitFolder);
        } else {
            if (direction == DIRECTION_RIGHT || direction == DIRECTION_BOTTOM) {
                newSashForm.addChild(splitFolder);
                newSashForm.addChild(newFolder);
            }
        }
        // The split folder's old controls are disposed here and rebuilt recursively when the new
        // sash form creates its controls.
        splitFolder.getTabFolder().getParent().dispose();
        if (parentSashForm != null) {
            //dispose sash form container located in sash form sash
            ((Control) otherPart.getWidget()).getParent().dispose();
            if (first) {
                otherPart.createControl(parentSashForm.getSashForm());
                newSashForm.createControl(parentSashForm.getSashForm());
            } else {
                newSashForm.createControl(parentSashForm.getSashForm());
                otherPart.createControl(parentSashForm.getSashForm());
            }

            //restore old sash form weights 
            parentSashForm.getSashForm().setWeights(weights);

        } else {
            newSashForm.createControl(this.topContainer);
            refreshTopContainer();
        }

        // Moving the tab into the new folder leaves the old folder non-empty, so fixTabFolder will
        // not collapse the sash form just built.
        moveGraphEditPart(editor, newFolder);
        // The root is replaced only after the move, since the move may call fixTabFolder, which
        // reads the hierarchy.
        if (splitFolder == root) {
            root = newSashForm;
        }
        setActiveGraphEditPart(editor);
        activeTabFolderPart.getTabFolder().setSelectionBackground(gradientActive, new int[] { 100 }, true);
        activeTabFolderPart.getTabFolder()
                .setSelectionForeground(topContainer.getDisplay().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
    }

    /**
     * Refresh the top N-way composite. This will invoke all layout events.
     */

    private void refreshTopContainer() {
        // Shrinking and then restoring the bounds by 4 pixels forces a resize, so the new layout
        // of the top container is drawn. For example, 800x600 becomes 796x596 and then 800x600
        // again.
        topContainer.setBounds(topContainer.getBounds().x, topContainer.getBounds().y,
                topContainer.getBounds().width - 4, topContainer.getBounds().height - 4);
        topContainer.setBounds(topContainer.getBounds().x, topContainer.getBounds().y,
                topContainer.getBounds().width + 4, topContainer.getBounds().height + 4);
    }

    /**
     * Open the graph identified by the specified absolute path.
     * <p>
     * If the graph is already opened in editor, its tab is activated.
     * <p>
     * Newly opened graph will be added to a tab in the currently active tab
     * folder.
     * 
     * @param absolutePath
     */

    public synchronized void open(String absolutePath) throws GraphRWException, IOException {
        try {
            GraphEditPart editPart = getGraphEditPart(absolutePath);
            if (editPart == null) {
                // A new part is built only when the path is not already open; otherwise the
                // existing tab is just activated.
                Graph graph = application.getGraphIO().open(absolutePath);
                application.getWeightManager().importGraphWeights(graph);
                editPart = new GraphEditPart(graph, activeTabFolderPart, application);
                activeTabFolderPart.addChild(editPart);
                editPart.createControl(activeTabFolderPart.getTabFolder());
                graph.addGraphListener(this);
                // The first history snapshot is taken after the part and listener are in place,
                // giving an undo base of the state as loaded.
                graph.historySnapshot();
            }
            setActiveGraphEditPart(editPart);
            fireGraphEvent(new GraphEvent(editPart.getGraph()));
        } catch (InvalidWeightException e) {
        }
    }

    /**
     * Open the specified Graph instance in the editor.
     * <p>
     * Newly opened graph will be added to a tab in the currently active tab
     * folder.
     * 
     * @param graph
     */
    public synchronized void open(Graph graph) {
        try {
            GraphEditPart editPart = getGraphEditPart(graph);
            if (editPart == null) {
                application.getWeightManager().importGraphWeights(graph);
                editPart = new GraphEditPart(graph, activeTabFolderPart, application);
                activeTabFolderPart.addChild(editPart);
                editPart.createControl(activeTabFolderPart.getTabFolder());
                graph.addGraphListener(this);
                graph.historySnapshot();
            }
            setActiveGraphEditPart(editPart);
            fireGraphEvent(new GraphEvent(editPart.getGraph()));
        } catch (InvalidWeightException e) {
            e.printStackTrace();
        }
    }

    /**
     * Open the graph identified by the specified absolute path.
     * <p>
     * If the graph is already opened in editor, its tab is activated.
     * <p>
     * Newly opened graph will be added to a tab in the currently active tab
     * folder.
     * 
     * @param absolutePath
     */

    public synchronized Graph open(String absolutePath, GraphFileType fileType) throws GraphRWException, IOException {
        try {
            GraphEditPart editPart = getGraphEditPart(absolutePath);
            if (editPart == null) {
                Graph graph = application.getGraphIO().open(absolutePath, fileType);
                application.getWeightManager().importGraphWeights(graph);
                editPart = new GraphEditPart(graph, activeTabFolderPart, application);
                activeTabFolderPart.addChild(editPart);
                editPart.createControl(activeTabFolderPart.getTabFolder());
                graph.addGraphListener(this);
                graph.historySnapshot();
            }
            setActiveGraphEditPart(editPart);
            fireGraphEvent(new GraphEvent(editPart.getGraph()));
            return editPart.getGraph();
        } catch (InvalidWeightException e) {
            // null means the graph weights were rejected and nothing was opened.
            return null;
        }
    }

    /**
     * Close the specified Graph.
     * 
     * @param graph
     * @return result of the close operation (true if graph was closed)
     */

    public synchronized boolean close(Graph graph) throws GraphRWException, IOException {
        // 2 is the Cancel button index, so any other result, including a saved or discarded close,
        // counts as closed.
        return (close(getGraphEditPart(graph), false, false) != 2);
    }

    /**
     * Close the specified Graph.
     * 
     * @param editPart
     * @param closeAll
     * @param dontAsk
     * @return index of the chosen dialog button
     */
    private synchronized int close(GraphEditPart editPart, boolean closeAll, boolean dontAsk) throws GraphRWException,
            IOException {
        // result stays 0 for a clean graph, which callers read the same as Yes.
        int result = 0;
        Graph graph = editPart.getGraph();
        boolean doit = false;
        if (!graph.isDirty()) {
            doit = true;
        } else {
            //inquire user if changes to the graph should be saved
            if (!dontAsk) {
                File file = new File(graph.getAbsolutePath());
                //ask user whether to save changes to the graph
                String[] buttons;
                if (closeAll) {
                    buttons = new String[] { "Yes", "No", "Cancel", "Yes to all" };
                } else {
                    buttons = new String[] { "Yes", "No", "Cancel" };
                }
                MessageDialog dialog = new MessageDialog(this.topContainer.getShell(), "Confirm Close", null, file
                        .getName()
                        + " has been modified. Save changes?", MessageDialog.QUESTION, buttons, 0);

                result = dialog.open();
                // Escape or the window's close box gives SWT.DEFAULT, which counts as Cancel.
                if (result == SWT.DEFAULT) {
                    result = 2;
                }
            } else {
                // When Yes to all was chosen earlier, later dirty graphs are saved without asking,
                // just as if the user picked Yes.
                result = 0;
            }
            //determine what action to actually take whether the graph will be
            //closed or not
            //close graph and don't save changes 
            if (result == 1) {
                doit = true;
            } else if (result == 0 || result == 3) {
                //close graph and save changes
                doit = true;
                application.getGraphIO().save(graph);
            }
        }

        if (doit) {
            // When closing everything, graph-closed events are held back and sent by closeAll.
            if (!closeAll) {
                fireGraphClosedEvent(graph.getAbsolutePath());
            }

            //persists invariant table column widths
            if (editPart.getInvariantsTableWidths() != null) {
                this.invariantsTableWidths = editPart.getInvariantsTableWidths();
            }

            editPart.getInvariantsViewer().getInvariantsTable().removeSelectionListener(this);
            TabFolderPart tabFolder = (TabFolderPart) editPart.getParent();
            //set focus to the tab folder
            tabFolder.getTabFolder().setFocus();
            tabFolder.removeChild(editPart);
            //dispose control
            editPart.dispose();
            // fixTabFolder must run after removeChild so the emptied folder is seen as empty and
            // collapsed.
            fixTabFolder(tabFolder);

            //determine active tab
            if (activeGraphEditPart == editPart) {
                // The next active part is taken from the same folder if it still has tabs, then
                // from any folder, otherwise there is none.
                if (tabFolder.getChildren().size() > 0) {
                    setActiveGraphEditPart((GraphEditPart) tabFolder.getChildren().iterator().next());
                } else {
                    Collection gep = getAllGraphEditPart();
                    if (gep.size() > 0) {
                        setActiveGraphEditPart((GraphEditPart) gep.iterator().next());
                    } else {
                        setActiveGraphEditPart(null);
                    }
                }
            }

            graphToGraphEditPart.remove(graph);
            // Both lookup maps are cleared last; the path key is upper-cased the same way it was
            // registered, and a graph without a path has none.
            if (graph.getAbsolutePath() != null) {
                graphAbsolutePathToGraphEditPart.remove(graph.getAbsolutePath().toUpperCase());
            }

            //fire event
            fireGraphEvent(new GraphEvent(getActiveGraph()));

        }
        return result;
    }

    /**
     * Close all graphs opened in the editor
     * 
     * @return result of the close operation (true if all graphs were closed)
     */

    public synchronized boolean closeAll() throws GraphRWException, IOException {
        boolean closeAll = false;
        boolean endResult = true;
        Vector closed = new Vector();

        for (Iterator iter = getAllGraphEditPart().iterator(); iter.hasNext();) {
            GraphEditPart gep = (GraphEditPart) iter.next();
            // Once Yes to all is chosen, closeAll is true and later dirty graphs are saved without
            // a dialog.
            int result = close(gep, true, closeAll);
            // Cancel stops the loop, leaving the remaining graphs open.
            if (result == 2) { //cancel
                endResult = false;
                break;
            }
            if (result == 3) { // yes to all
                closeAll = true;
            }
            closed.add(gep.getGraph().getData());
        }
        // Graph-closed events go out for the graphs already closed only when the loop stopped on
        // Cancel.
        if (!endResult) {
            for (Iterator i = closed.iterator(); i.hasNext();) {
                GraphData gd = (GraphData) i.next();
                fireGraphClosedEvent(gd.getAbsolutePath());
            }
        }
        return endResult;
    }

    /**
     * Save the active graph
     */

    public synchronized void saveActive() throws GraphRWException, IOException {
        Graph graph = getActiveGraph();
        if (graph == null) {
            return;
        }
        application.getGraphIO().save(graph);
        refresh();
        fireGraphEvent(new GraphEvent(graph));
    }

    /**
     * Save as the active graph
     */

    public synchronized void saveAsActive() throws GraphRWException, IOException {
        Graph graph = getActiveGraph();
        if (graph == null) {
            return;
        }
        String name = graph.getAbsolutePath();
        // Both map entries are removed before Save As because the path key, and possibly the
        // graph's identity in the map, change, and then they are put back under the new path.
        GraphEditPart gep = (GraphEditPart) graphAbsolutePathToGraphEditPart.remove(graph.getAbsolutePath()
                .toUpperCase());
        graphToGraphEditPart.remove(graph);
        application.getGraphIO().saveAs(graph, topContainer.getShell());
        graphAbsolutePathToGraphEditPart.put(graph.getAbsolutePath().toUpperCase(), gep);
        graphToGraphEditPart.put(graph, gep);
        // The control is recreated so the tab shows the new file name.
        gep.createControl((Composite) gep.getParent().getWidget());
        // rebuilding the tab selects its neighbour in the tab folder, so the graph is made active again
        setActiveGraphEditPart(gep);

        fireGraphRenamedEvent(name, graph.getAbsolutePath());
        application.getGraphExplorer().refresh();
        graphModified(new GraphEvent(graph));
    }

    /**
     * Save all graphs
     */

    public synchronized void saveAll() throws GraphRWException, IOException {
        for (Iterator iter = getAllGraphs().iterator(); iter.hasNext();) {
            Graph graph = (Graph) iter.next();
            application.getGraphIO().save(graph);
        }
        refresh();
        fireGraphEvent(new GraphEvent((Graph) null));
    }

    /**
     * getter
     * 
     * @return all graphs opened in the editor
     */

    public synchronized Collection getAllGraphs() {
        Collection graphs = new Vector();
        for (Iterator iter = getAllGraphEditPart().iterator(); iter.hasNext();) {
            GraphEditPart gep = (GraphEditPart) iter.next();
            graphs.add(gep.getGraph());
        }
        return graphs;
    }

    /**
     * getter
     * 
     * @return all GraphEditPart instances in the editor
     */

    private synchronized Collection getAllGraphEditPart() {
        Collection gep = new Vector();
        getAllGraphEditPart(root, gep);
        return gep;
    }

    /**
     * Populate the list of all GraphEditPart instances in the editor that
     * belong to the specified ReparentablePart's hierarchy.
     * 
     * @param part
     * @param gep
     */

    private synchronized void getAllGraphEditPart(ReparentablePart part, Collection gep) {
        if (part instanceof ContainerPart) {
            ContainerPart containerPart = (ContainerPart) part;
            // The walk visits every child; the result is a depth-first order of all graph parts.
            for (Iterator iter = containerPart.getChildren().iterator(); iter.hasNext();) {
                getAllGraphEditPart((ReparentablePart) iter.next(), gep);
            }
        } else if (part instanceof GraphEditPart) {
            gep.add(part);
        }
    }

    /**
     * Indicates whether there are any dirty (unsaved modifications) graphs in
     * this editor
     * 
     * @return result
     */

    public synchronized boolean isDirty() {
        for (Iterator iter = getAllGraphs().iterator(); iter.hasNext();) {
            Graph graph = (Graph) iter.next();
            if (graph.isDirty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refresh root ReparentablePart's hierarchy
     */

    public synchronized void refresh() {
        root.refresh();
    }

    /** list of GraphListener instances */
    private Vector graphListeners = new Vector();

    /**
     * Add graph listener
     * 
     * @param gl
     */

    @Override
    public void addGraphListener(GraphListener gl) {
        graphListeners.add(gl);
    }

    /**
     * Remove graph listener
     * 
     * @param gl
     */

    @Override
    public void removeGraphListener(GraphListener gl) {
        graphListeners.remove(gl);
    }

    /**
     * Fire graph event
     * 
     * @param e
     */
    private void fireGraphEvent(GraphEvent e) {
        for (Iterator iter = graphListeners.iterator(); iter.hasNext();) {
            GraphListener listener = (GraphListener) iter.next();
            listener.graphModified(e);
        }
    }

    /**
     * Implementation of the GraphListener interface. Directs graph modifed
     * event to the tab in the editor where the graph is opened.
     */

    @Override
    public synchronized void graphModified(GraphEvent event) {
        Graph graph = event.getGraph();
        if (graph != null) {
            // Only graphs opened in this editor may raise non-null events, since a graph with no
            // part would fail here.
            GraphEditPart gep = getGraphEditPart(graph);
            CTabItem tab = gep.getTabItem();
            // A leading "*" marks unsaved changes; the tab text is changed only when the mark and
            // the dirty flag disagree.
            if (tab.getText().startsWith("*") && !graph.isDirty()) {
                tab.setText(graph.getFileName());
            }
            if (!tab.getText().startsWith("*") && graph.isDirty()) {
                tab.setText("*" + graph.getFileName());
            }
            gep.refreshInvariantsViewer();
        }
        fireGraphEvent(event);
    }

    /**
     * Refresh InvariantsViewer part 'graph' belongs to.
     * 
     * @param graph
     */
    public void refreshInvariantsViewer(Graph graph) {
        GraphEditPart gep = getGraphEditPart(graph);
        if (gep == null) {
            return;
        }
        gep.refreshInvariantsViewer();
    }

    /**
     * Refresh GraphCanvas part 'graph' belongs to.
     * 
     * @param graph
     */

    public void refreshGraphCanvas(Graph graph) {
        GraphEditPart gep = getGraphEditPart(graph);
        if (gep == null) {
            return;
        }
        gep.refreshGraphCanvas();
    }

    /**
     * Throw fake graph event to refresh the user interface
     */
    public void refreshUserInterface(Graph graph) {
        fireGraphEvent(new GraphEvent(graph));
    }

    /**
     * Set visualized invariants for all the graphs in the editor
     */
    public void setVisualizedInvariants() {
        for (Iterator iter = getAllGraphEditPart().iterator(); iter.hasNext();) {
            GraphEditPart gep = (GraphEditPart) iter.next();
            gep.getInvariantsViewer().setVisualizedInvariants();
        }
        refresh();
    }

    /**
     * getter
     */
    public EditorTabDragDrop getDragDrop() {
        return dragDrop;
    }

    /**
     * setter
     * 
     * @param dragDrop
     */
    public void setDragDrop(EditorTabDragDrop dragDrop) {
        this.dragDrop = dragDrop;
    }

    /**
     * getter
     */
    public int[] getInvariantsTableWidths() {
        return invariantsTableWidths;
    }

    /** list of SelectionListener instances */
    private Vector selectionListeners = new Vector();

    private boolean drawID;

    private boolean drawWeights;

    private boolean drawInvariants;

    /**
     * Add selection listener
     * 
     * @param sl
     */

    public void addSelectionListener(SelectionListener sl) {
        selectionListeners.add(sl);
    }

    /**
     * Remove selection listener
     * 
     * @param sl
     */

    public void removeSelectionListener(SelectionListener sl) {
        selectionListeners.remove(sl);
    }

    /**
     * Fire selection event
     * 
     * @param e
     */
    private void fireSelectionEvent(SelectionEvent e) {
        for (Iterator iter = selectionListeners.iterator(); iter.hasNext();) {
            SelectionListener listener = (SelectionListener) iter.next();
            listener.widgetSelected(e);
        }
    }

    /**
     * implementation of SelectionListener interface
     */

    @Override
    public void widgetSelected(SelectionEvent event) {
        fireSelectionEvent(event);
    }

    /**
     * implementation of SelectionListener interface
     */

    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
        widgetSelected(event);
    }

    /**
     * Handle WeightManager event (that is changes to the weight list). Method
     * will remove the specified weight from all currently opened graphs.
     * 
     * @param weight
     *            that was removed
     */

    @Override
    public void weightRemoved(Weight weight) {
        for (Iterator i = getAllGraphs().iterator(); i.hasNext();) {
            // The removed weight is taken out of every open graph so none keeps a reference to it.
            Graph graph = (Graph) i.next();
            graph.removeWeight(weight);
        }
        refresh();
    }

    public boolean isDrawID() {
        return drawID;
    }

    public void setDrawID(boolean drawID) {
        this.drawID = drawID;
    }

    public boolean isDrawInvariants() {
        return drawInvariants;
    }

    public void setDrawInvariants(boolean drawInvariants) {
        this.drawInvariants = drawInvariants;
    }

    public boolean isDrawWeights() {
        return drawWeights;
    }

    public void setDrawWeights(boolean drawWeights) {
        this.drawWeights = drawWeights;
    }

    private Vector editorListeners = new Vector();

    /**
     * Adds the EditorListener.
     * 
     * @param el
     */
    public void addEditorListener(EditorListener el) {
        editorListeners.add(el);
    }

    /**
     * Removes the EditorListener.
     * 
     * @param el
     */
    public void removeEditorListener(EditorListener el) {
        editorListeners.remove(el);
    }

    /**
     * Fires a graph closed event to the EditorListeners.
     * 
     * @param absolutePath
     */
    private void fireGraphClosedEvent(String absolutePath) {
        for (Iterator iter = editorListeners.iterator(); iter.hasNext();) {
            EditorListener listener = (EditorListener) iter.next();
            listener.graphClosed(absolutePath);
        }
    }

    private void fireGraphRenamedEvent(String from, String to) {
        for (Iterator iter = editorListeners.iterator(); iter.hasNext();) {
            EditorListener listener = (EditorListener) iter.next();
            listener.graphRenamed(from, to);
        }
    }
}
