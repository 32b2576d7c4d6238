package rs.ac.ni.pmf.newgraph.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.junit.Before;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.explorer.ProjectManager;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.io.GraphMLFileType;

/**
 * The editor as the main window holds it: graphs in tabs, the editor split into tab folders and
 * rebuilt so on the next start, undo and redo, copy and paste between graphs.
 */
public class GraphEditorTest {

	private String triangle;
	private String edge;

	@Before
	public void writeGraphs() throws Exception {
		new File("config.xml").delete();
		new File("config.dat").delete();
		File dir = new File(ProjectManager.getWorkspaceDir(), "editor-test");
		dir.mkdirs();
		Graph graph = new Graph();
		Vertex a = graph.createVertex(10, 10);
		Vertex b = graph.createVertex(100, 10);
		Vertex c = graph.createVertex(50, 80);
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		graph.createEdge(c, a);
		triangle = write(graph, new File(dir, "triangle.xml"));
		graph = new Graph();
		graph.createEdge(graph.createVertex(200, 200), graph.createVertex(300, 200));
		edge = write(graph, new File(dir, "edge.xml"));
	}

	@Test
	public void splitLayoutIsWrittenOnExitAndRebuiltOnNextStart() throws Exception {
		Application application = open();
		GraphEditor editor = application.getGraphEditor();
		editor.open(triangle);
		editor.open(edge);
		GraphEditPart left = editor.getGraphEditPart(triangle);
		GraphEditPart right = editor.getGraphEditPart(edge);
		TabFolderPart folder = (TabFolderPart)left.getParent();
		assertSame(folder, right.getParent());

		editor.splitTabFolder(folder, right, GraphEditor.DIRECTION_RIGHT);
		assertNotSame(left.getParent(), right.getParent());
		SashFormPart sash = (SashFormPart)((TabFolderPart)right.getParent()).getParent();
		assertSame(sash, ((TabFolderPart)left.getParent()).getParent());
		sash.getSashForm().setWeights(new int[] { 1, 3 });
		int[] weights = sash.getSashForm().getWeights();
		assertTrue(application.close());

		application = open();
		editor = application.getGraphEditor();
		left = editor.getGraphEditPart(triangle);
		right = editor.getGraphEditPart(edge);
		assertNotNull(left);
		assertNotNull(right);
		TabFolderPart leftFolder = (TabFolderPart)left.getParent();
		TabFolderPart rightFolder = (TabFolderPart)right.getParent();
		sash = (SashFormPart)leftFolder.getParent();
		assertNull(sash.getParent());
		assertEquals(Arrays.asList(new Object[] { leftFolder, rightFolder }), new Vector(sash.getChildren()));
		assertEquals(SWT.HORIZONTAL, sash.getSashForm().getOrientation());
		assertArrayEquals(weights, sash.getSashForm().getWeights());
		assertSame(right, editor.getActiveGraphEditPart());
		assertEquals(3, left.getGraph().getOrder());

		// the tab dragged back into the other folder joins the two again
		editor.moveGraphEditPart(right, leftFolder);
		assertNull(leftFolder.getParent());
		assertEquals(2, leftFolder.getChildren().size());
		assertTrue(application.close());

		application = open();
		editor = application.getGraphEditor();
		assertSame(editor.getGraphEditPart(triangle).getParent(), editor.getGraphEditPart(edge).getParent());
		assertNull(((TabFolderPart)editor.getGraphEditPart(edge).getParent()).getParent());
		assertTrue(application.close());
	}

	@Test
	public void undoAndRedoAnEdit() throws Exception {
		Application application = open();
		GraphEditor editor = application.getGraphEditor();
		IAction undo = menuAction(application, "&Edit", "&Undo");
		IAction redo = menuAction(application, "&Edit", "&Redo");
		editor.open(triangle);
		Graph graph = editor.getActiveGraph();
		assertFalse(undo.isEnabled());
		assertFalse(redo.isEnabled());

		// as the canvas records a vertex added with the mouse
		graph.createVertex(150, 150);
		graph.historySnapshot();
		assertTrue(undo.isEnabled());
		undo.run();
		assertEquals(3, graph.getOrder());
		assertFalse(graph.isDirty());
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		redo.run();
		assertEquals(4, graph.getOrder());
		// the edit brought back is not saved yet
		assertTrue(graph.isDirty());
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());

		editor.saveAll();
		assertTrue(application.close());
	}

	@Test
	public void unsavedGraphsCompareByTheirDataAndSelectOnlyTheirEdges() {
		Graph graph = new Graph();
		Graph copy = new Graph();
		Vertex a = graph.createVertex(10, 10);
		graph.createEdge(a, graph.createVertex(20, 10));
		copy.createEdge(copy.createVertex(10, 10), copy.createVertex(20, 10));
		assertEquals(copy, graph);
		// an unchanged graph is recorded for undo only once
		assertTrue(graph.historySnapshot());
		assertFalse(graph.historySnapshot());

		// a has an edge, but none to c, so no edge becomes the primary one
		Vertex c = graph.createVertex(30, 10);
		graph.setPrimarySelectedEdge(a.getID(), c.getID());
		assertNull(graph.getPrimarySelectedEdge());
		assertEquals(0, graph.getSelectedEdgesNo());
	}

	@Test
	public void selectionCopiedInOneGraphIsPastedIntoAnother() throws Exception {
		Application application = open();
		GraphEditor editor = application.getGraphEditor();
		IAction selectAll = menuAction(application, "&Edit", "Select &All");
		IAction copy = menuAction(application, "&Edit", "&Copy");
		IAction paste = menuAction(application, "&Edit", "&Paste");
		editor.open(triangle);
		editor.open(edge);
		Graph from = editor.getGraph(triangle);
		Graph to = editor.getGraph(edge);

		editor.setActiveGraphEditPart(editor.getGraphEditPart(from));
		assertTrue(selectAll.isEnabled());
		selectAll.run();
		assertEquals(3, from.getSelectedVerticesNo());
		copy.run();
		editor.setActiveGraphEditPart(editor.getGraphEditPart(to));
		assertTrue(paste.isEnabled());
		paste.run();

		assertEquals(5, to.getOrder());
		assertEquals(4, to.getNumberOfEdges());
		assertEquals(3, to.getSelectedVerticesNo());
		assertEquals(3, from.getOrder());
		assertTrue(to.isDirty());

		editor.saveAll();
		assertTrue(application.close());
	}

	private static String write(Graph graph, File file) throws Exception {
		new GraphMLFileType().write(file, graph.getData());
		return file.getAbsolutePath();
	}

	/** Opens the window as main() does, without blocking. */
	private static Application open() {
		Application application = new Application();
		application.setBlockOnOpen(false);
		application.open();
		return application;
	}

	static IAction menuAction(Application application, String menu, String text) {
		IContributionItem[] menus = application.getMenuBarManager().getItems();
		for (int i = 0; i < menus.length; i++) {
			if (menus[i] instanceof MenuManager && menu.equals(((MenuManager)menus[i]).getMenuText())) {
				IContributionItem[] items = ((MenuManager)menus[i]).getItems();
				for (int j = 0; j < items.length; j++) {
					if (items[j] instanceof ActionContributionItem
							&& text.equals(((ActionContributionItem)items[j]).getAction().getText()))
						return ((ActionContributionItem)items[j]).getAction();
				}
			}
		}
		throw new AssertionError("no " + text + " in the " + menu + " menu");
	}
}
