/*
 * Shows one open graph as a tab in a CTabFolder, holding a vertical SashForm with a GraphCanvas
 * above and a bottom tab folder with the invariants and properties viewers below. createControl
 * can run more than once. When widgets already exist, it first copies the canvas view, the
 * invariants column widths and the sash weights into fields, disposes the old widgets, and
 * rebuilds them in the given parent from those fields. getData reads the same state from the live
 * widgets, and GraphEditPartData later passes it back through the long constructor.
 */
package rs.ac.ni.pmf.newgraph.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

import rs.ac.ni.pmf.newgraph.action.ActionManager;
import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.invariants.InvariantManager;
import rs.ac.ni.pmf.newgraph.invariants.InvariantsViewer;
import rs.ac.ni.pmf.newgraph.param.Parametrizator;
import rs.ac.ni.pmf.newgraph.properties.PropertiesViewer;
import rs.ac.ni.pmf.newgraph.widget.FreeTableListener;

public class GraphEditPart implements ReparentablePart, FreeTableListener {
	private PropertiesViewer propertiesViewer;
	private Color[] activeBottomTabsColors;
	private int[] bottomTabsPercents;
	private Graph graph;
	private GraphEditor editor;
	private InvariantManager invariants;
	private TabFolderPart parent;
	private GraphCanvas canvas;
	private SashForm sashForm;
	private ActionManager actionManager;
	private InvariantsViewer invariantsViewer;
	private Application application;
	private Display display;
	private Parametrizator parametrizator;
	private int[] invariantsTableWidths;
	private int[] sashFormWeights;
	
	private float zoom;
	private RectangleF visibleArea;
	private Point origin;
	private RectangleF canvasSize;
	
	private CTabItem tabItem;
	
	public GraphEditPart(final Graph graph, final TabFolderPart parent, final Application application) {
		// Passes zoom 0 and null view fields, so createControl skips restoring a view and the
		// canvas keeps its own first-paint behaviour.
		this(graph, null, null, 0, null, null, null, parent, application);
	}

	public GraphEditPart(Graph graph, int[] columnWidths, int[] weights, float zoom, RectangleF visibleArea, Point origin, RectangleF canvasSize, final TabFolderPart parent, final Application application) {
		this.graph = graph;
		editor = application.getGraphEditor();
		invariants = application.getInvariantManager();
		this.parent = parent;
		actionManager = application.getActionManager();
		this.application = application;
		parametrizator = application.getParametrizator();
		
		editor.registerGraphEditPart(this);
		
		this.invariantsTableWidths = columnWidths;
		this.sashFormWeights = weights;
		this.zoom = zoom;
		this.visibleArea = visibleArea;
		this.origin = origin;
		this.canvasSize = canvasSize;
	}
	
	/**
	 * Each step has its own null check, so dispose can run before createControl and again later.
	 * Listeners are removed from the graph first so that it stops notifying a canvas and viewer
	 * that are about to be disposed.
	 */
	public void dispose() {
		if (canvas != null) {
			graph.removeGraphListener(canvas);
			canvas.dispose();
		}
		
		if (invariantsViewer != null) {
			graph.removeGraphListener(invariantsViewer);
			invariantsViewer.getInvariantsTable().removeFreeTableListener(this);
			invariantsViewer.dispose();
		}
		
		if (sashForm != null)
			sashForm.dispose();

		if (tabItem != null)
			tabItem.dispose();
	}
	
	public ContainerPart getParent() {
		return parent;
	}
	
	public void setParent(ContainerPart parent) {
		// A parent that is not a TabFolderPart fails here with ClassCastException.
		this.parent = (TabFolderPart)parent;
	}
	
	public Graph getGraph() {
		return graph;
	}
	
	public GraphCanvas getCanvas() {
		return canvas;
	}
	
	public InvariantsViewer getInvariantsViewer() {
		return invariantsViewer;
	}
	
	public CTabItem getTabItem() {
		return tabItem;
	}
	
	public Widget getWidget() {
		return tabItem;
	}
	
	/**
	 * display is set only in createControl, so both refresh helpers need it to have run. syncExec
	 * runs the work on the UI thread and blocks the caller until it ends.
	 */
	public void refreshInvariantsViewer() {
		display.syncExec(new Runnable() {
			public void run() {
				invariantsViewer.refresh();
			}
		});
	}

	public void refreshGraphCanvas() {
		display.syncExec(new Runnable() {
			public void run() {
				canvas.redraw();
			}
		});
	}
	
	public void createControl(Composite parent) {
		// A non-null canvas means the controls were built before, so the current view is copied
		// here before dispose, further down, destroys the widgets it is read from.
		if (canvas != null) {
			visibleArea = canvas.getVisibleArea();
			zoom = canvas.getZoom();
			origin = canvas.getOrigin();
			canvasSize = canvas.canvas;
			
			invariantsTableWidths = new int[invariantsViewer.getInvariantsTable().getColumns()];
			for (int i = 0; i < invariantsTableWidths.length; i++)
				invariantsTableWidths[i] = invariantsViewer.getInvariantsTable().getColumn(i).getWidth();
			
			if (sashForm != null && !sashForm.isDisposed())
				sashFormWeights = sashForm.getWeights();
			
			// The editor is detached from the old table; the rebuilt table gets it again after it
			// is created.
			invariantsViewer.getInvariantsTable().removeSelectionListener(application.getGraphEditor());
		}
		
		// When no widths were given or captured, the first sibling tab that has widths supplies
		// them, otherwise the editor's defaults. this.parent is the TabFolderPart, not the
		// Composite argument, and the cast assumes that every child of it is a GraphEditPart.
		if (invariantsTableWidths == null) {
			for (int i = 0; i < this.parent.getChildren().size(); i++) {
				GraphEditPart editPart = (GraphEditPart)this.parent.children.elementAt(i);
				if (editPart.getInvariantsTableWidths() != null) {
					invariantsTableWidths = editPart.getInvariantsTableWidths();
					break;
				}
			}
			if (invariantsTableWidths == null)
				invariantsTableWidths = editor.getInvariantsTableWidths();
		}
		
		dispose();
		
		display = parent.getDisplay();
		
		// Shared system colours: the display owns them, so they are never disposed here.
		activeBottomTabsColors = new Color[] {
			display.getSystemColor(SWT.COLOR_YELLOW),
			display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND)
		};
		
		bottomTabsPercents = new int[] {
			100
		};
		
		CTabFolder tabFolder = ((CTabFolder)parent);

		tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(graph.getFileName());
		tabItem.setToolTipText(graph.getAbsolutePath());
		tabFolder.setSelection(tabItem);
		
		sashForm = new SashForm(parent, SWT.VERTICAL);
		tabItem.setControl(sashForm);
		
		canvas = new GraphCanvas(sashForm, graph, editor, actionManager, application, invariants);
		
		// restore the previously saved view of the drawing
		if (zoom != 0 && visibleArea != null && origin != null && canvasSize != null) {
			canvas.setVisibleArea(visibleArea);
			canvas.zoom = zoom;
			canvas.setOrigin(origin);
			canvas.canvas = canvasSize;	

			canvas.zoomDrawingOnFirstPaint = false;
			canvas.setScrollBarsOnFirstPaint = false;
			canvas.doNotMoveOriginOnFirstDisplay = true;
		}
		
		// A click on the canvas makes this graph's part the editor's active one.
		canvas.addMouseListener(
			new MouseAdapter() {
				public void mouseDown(MouseEvent event) {
					editor.setActiveGraphEditPart(editor.getGraphEditPart(graph));
				}
			}
		);
		
		CTabFolder bottomTabs = new CTabFolder(sashForm, SWT.BOTTOM);
		// The selected bottom tab is painted with one vertical gradient from yellow to the widget
		// background over 100 percent of its height.
		bottomTabs.setSelectionBackground(activeBottomTabsColors, bottomTabsPercents, true);

		CTabItem invariantsTab = new CTabItem(bottomTabs, SWT.BORDER);
		invariantsTab.setText("Invariants");

		CTabItem propertiesTab = new CTabItem(bottomTabs, SWT.BORDER);
		propertiesTab.setText("Properties");

		CTabItem presentationTab = new CTabItem(bottomTabs, SWT.BORDER);
		presentationTab.setText("Presentations");

		bottomTabs.setSelection(0);
		
		propertiesViewer = new PropertiesViewer(bottomTabs, graph, application);
		propertiesTab.setControl(propertiesViewer);
		
		invariantsViewer = new InvariantsViewer(bottomTabs, graph, application);
		invariantsTab.setControl(invariantsViewer);
		invariantsViewer.setVisualizedInvariants();
		
		invariantsViewer.addMouseListener(
			new MouseAdapter() {
				public void mouseDown(MouseEvent event) {
					if (event.button == 1)
						editor.setActiveGraphEditPart(
							editor.getGraphEditPart(graph)
						);
				}
			}
		);
		// Column resizes in the table reach columnWidthChanged through this registration.
		invariantsViewer.getInvariantsTable().addFreeTableListener(this);
		
		// A saved array with fewer entries than the table has columns sets only the widths it has.
		if (invariantsTableWidths != null) {
			for (int i = 0; i < invariantsViewer.getInvariantsTable().getColumns() && i < invariantsTableWidths.length; i++)
				invariantsViewer.getInvariantsTable().getColumn(i).setWidth(invariantsTableWidths[i]);			
		}
		
		// Without saved weights, the canvas gets 3 of 4 parts of the height and the bottom tabs
		// get 1.
		if (sashFormWeights != null)
			sashForm.setWeights(sashFormWeights);
		else
			sashForm.setWeights(new int[] { 3, 1 });
		
		invariantsViewer.getInvariantsTable().addSelectionListener(application.getGraphEditor());
		
		// keep the sash weights of all tabs in sync
		sashForm.getChildren()[0].addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent event) {
				CTabFolder tabFolder = (CTabFolder)sashForm.getParent();
				for (int i = 0; i < tabFolder.getItemCount(); i++) {
					SashForm sf = (SashForm)tabFolder.getItem(i).getControl();
					if (sf != sashForm)
						sf.setWeights(sashForm.getWeights());
				}
			}
		});
		
		// When other tabs exist, the new tab takes the first tab's weights, replacing the weights
		// set just above.
		if (tabFolder.getItemCount() > 1)
			sashForm.setWeights(((SashForm)tabFolder.getItem(0).getControl()).getWeights());
		
		tabFolder.setSelection(tabItem);
		tabItem.setControl(tabItem.getControl());
	}
	
	/**
	 * The tab title carries a leading "*" while the graph is dirty. For example, "g.gml" becomes
	 * "*g.gml" after a change and returns to "g.gml" once isDirty is false. Each check only adds
	 * or strips the mark when it disagrees with isDirty.
	 */
	public synchronized void refresh() {
		canvas.redraw();
		
		if (tabItem.getText().startsWith("*") && !graph.isDirty())
			tabItem.setText(
				tabItem.getText().substring(1)
			);
		
		if (!tabItem.getText().startsWith("*") && graph.isDirty())
			tabItem.setText(
				"*" + tabItem.getText()
			);
		
		invariantsViewer.refresh();
	}

	/**
	 * Called by the invariants table on a column resize, so the folder part can spread this
	 * table's widths to the other tabs.
	 */
	public void columnWidthChanged() {
		parent.synchronizeInvariantsColumnWidths(invariantsViewer.getInvariantsTable());
	}

	/**
	 * Reads the live widgets, so createControl must have run first. The result is what
	 * GraphEditPartData.writeConfig stores.
	 */
	public ReparentablePartData getData() {
		int[] columnWidths = new int[invariantsViewer.getInvariantsTable().getColumns()];
		for (int i = 0; i < columnWidths.length; i++)
			columnWidths[i] = invariantsViewer.getInvariantsTable().getColumn(i).getWidth();
		return new GraphEditPartData (graph.getAbsolutePath(), columnWidths, sashForm.getWeights(), canvas.getZoom(), canvas.getVisibleArea(), canvas.getOrigin(), canvas.canvas);
	}

	/**
	 * Returns the widths given at construction or captured by the last createControl, not the
	 * table's current widths.
	 */
	public int[] getInvariantsTableWidths() {
		return invariantsTableWidths;
	}
}
