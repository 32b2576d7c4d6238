/*
 * Drives the real Application window without blocking: each test opens it through open(), works on
 * the GraphEditor or on actions taken from the menu bar, and mostly ends by asserting that close()
 * succeeds. Before each test, config.xml and config.dat are deleted and two GraphML files are
 * written under the workspace's editor-test folder: a triangle and a single edge. The layout tests
 * rely on the config that one close writes being read by the next open. Edits are saved or marked
 * clean before closing so that no save question blocks the close.
 */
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.explorer.ImportJobTest;
import rs.ac.ni.pmf.newgraph.explorer.ProjectManager;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.io.GraphMLFileType;

/**
 * The editor as the main window holds it: graphs in tabs, the editor split into tab folders and
 * rebuilt so on the next start, undo and redo, copy and paste between graphs.
 */
public class GraphEditorTest {

	/**
	 * Absolute paths of the files written in writeGraphs; the editor opens graphs by them and
	 * looks up their edit parts by them.
	 */
	private String triangle;
	private String edge;

	@Before
	public void writeGraphs() throws Exception {
		// With the config gone, the first open in each test starts with no saved tabs or folders.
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
		// The triangle has 3 vertices and 3 edges and the second graph has 2 vertices and 1 edge;
		// the paste test counts on these numbers.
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

		// Splitting moves the edge's tab into a new folder, and both folders then hang under one
		// SashFormPart.
		editor.splitTabFolder(folder, right, GraphEditor.DIRECTION_RIGHT);
		assertNotSame(left.getParent(), right.getParent());
		SashFormPart sash = (SashFormPart)((TabFolderPart)right.getParent()).getParent();
		assertSame(sash, ((TabFolderPart)left.getParent()).getParent());
		sash.getSashForm().setWeights(new int[] { 1, 3 });
		// The weights are read back as the SashForm reports them, and after the restart the
		// rebuilt sash must report this same array.
		int[] weights = sash.getSashForm().getWeights();
		assertTrue(application.close());

		// This open reads the config.xml written by the close above.
		application = open();
		editor = application.getGraphEditor();
		left = editor.getGraphEditPart(triangle);
		right = editor.getGraphEditPart(edge);
		assertNotNull(left);
		assertNotNull(right);
		TabFolderPart leftFolder = (TabFolderPart)left.getParent();
		TabFolderPart rightFolder = (TabFolderPart)right.getParent();
		sash = (SashFormPart)leftFolder.getParent();
		// The sash is the root of the layout, and its two folders keep their left to right order.
		assertNull(sash.getParent());
		assertEquals(Arrays.asList(new Object[] { leftFolder, rightFolder }), new Vector(sash.getChildren()));
		assertEquals(SWT.HORIZONTAL, sash.getSashForm().getOrientation());
		assertArrayEquals(weights, sash.getSashForm().getWeights());
		// The active tab is restored too: the edge's part was active when the window closed.
		assertSame(right, editor.getActiveGraphEditPart());
		assertEquals(3, left.getGraph().getOrder());

		// the tab dragged back into the other folder joins the two again
		editor.moveGraphEditPart(right, leftFolder);
		// With its only tab moved away the right folder is gone, so the sash collapses and the
		// left folder is the root again.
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
		// Without a snapshot the new vertex is not recorded, and Undo would stay disabled.
		graph.historySnapshot();
		assertTrue(undo.isEnabled());
		undo.run();
		assertEquals(3, graph.getOrder());
		// Undo goes back to the opened state, 4 vertices to 3, and that state counts as saved.
		assertFalse(graph.isDirty());
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		redo.run();
		assertEquals(4, graph.getOrder());
		// the edit brought back is not saved yet
		assertTrue(graph.isDirty());
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());

		// Saving first keeps close() from asking about the modified graph. It overwrites
		// triangle.xml with 4 vertices, but writeGraphs rewrites the file before the next test.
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
		// Neither graph has a file, so equality here rests on their vertices and edges alone.
		assertEquals(copy, graph);
		// an unchanged graph is recorded for undo only once
		assertTrue(graph.historySnapshot());
		assertFalse(graph.historySnapshot());

		// a has an edge, but none to c, so no edge becomes the primary one
		Vertex c = graph.createVertex(30, 10);
		// There is no edge between a and c, so the call selects nothing, not even a's existing
		// edge.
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

		// The pasted triangle is added beside the existing edge: 2 + 3 = 5 vertices and 1 + 3 = 4
		// edges. The 3 pasted vertices are the selection, and the source graph keeps its 3.
		assertEquals(5, to.getOrder());
		assertEquals(4, to.getNumberOfEdges());
		assertEquals(3, to.getSelectedVerticesNo());
		assertEquals(3, from.getOrder());
		assertTrue(to.isDirty());

		editor.saveAll();
		assertTrue(application.close());
	}

	@Test
	public void tabDragCancelledWithEscapeLeavesTheTabInItsFolder() throws Exception {
		Application application = open();
		GraphEditor editor = application.getGraphEditor();
		editor.open(triangle);
		editor.open(edge);
		GraphEditPart part = editor.getGraphEditPart(edge);
		TabFolderPart folder = (TabFolderPart)part.getParent();
		CTabFolder tabs = folder.getTabFolder();
		Display display = tabs.getDisplay();
		// Runs pending events so the tab has been laid out before its bounds are read.
		while (display.readAndDispatch()) {
		}
		Rectangle tab = part.getTabItem().getBounds();
		// xdotool moves the pointer in screen coordinates, so the tab's centre and the folder's
		// right edge are converted with toDisplay.
		Point from = tabs.toDisplay(tab.x + tab.width / 2, tab.y + tab.height / 2);
		Point to = tabs.toDisplay(tabs.getSize().x - 4, tabs.getSize().y / 2);
		// pressed on the tab, dragged to the folder's right edge, Escape, released
		Process drag = new ProcessBuilder("sh", "-c", "xdotool mousemove " + from.x + " " + from.y
				+ " mousedown 1; for d in 2 4 8 16 32; do sleep 0.2; xdotool mousemove_relative $d 2; done;"
				+ " sleep 0.3; xdotool mousemove " + to.x + " " + to.y
				+ "; sleep 0.5; xdotool key Escape; sleep 0.5; xdotool mouseup 1").start();
		// The mouse events arrive through this thread's event loop, so the loop must keep
		// dispatching while the script runs. A plain wait would leave the drag unseen.
		while (drag.isAlive())
			if (!display.readAndDispatch())
				Thread.sleep(10);
		while (display.readAndDispatch()) {
		}
		// The cancelled drag neither moved the tab nor split its folder.
		assertSame(folder, part.getParent());
		assertNull(folder.getParent());
		assertTrue(application.close());
	}

	@Test
	public void modifiedGraphStaysOpenWhenItsSaveQuestionIsClosed() throws Exception {
		Application application = open();
		GraphEditor editor = application.getGraphEditor();
		editor.open(triangle);
		Graph graph = editor.getActiveGraph();
		graph.createVertex(150, 150);
		graph.historySnapshot();
		final Display display = Display.getCurrent();
		// Escape, or the window's close box
		display.timerExec(50, new Runnable() {
			public void run() {
				Shell dialog = ImportJobTest.shell(display, "Confirm Close");
				if (dialog == null)
					display.timerExec(50, this);
				else
					dialog.close();
			}
		});
		// Closing the question counts as keeping the graph, so close returns false and the graph
		// stays active.
		assertFalse(editor.close(graph));
		assertSame(graph, editor.getActiveGraph());
		// Marked clean so that application.close() does not ask about this graph again.
		graph.setDirty(false);
		assertTrue(application.close());
	}

	@Test
	public void savedLayoutWithFewerColumnWidthsIsRebuilt() throws Exception {
		Application application = open();
		application.getGraphEditor().open(triangle);
		assertTrue(application.close());
		// as an older config holds them: two widths for the table's three columns
		Path config = new File("config.xml").toPath();
		String text = new String(Files.readAllBytes(config));
		// The regex drops the first column-width after a length-3 list and sets the length to 2,
		// so three saved widths become two.
		Files.write(config, text.replaceAll("<column-widths length=\"3\">\\s*<column-width value=\"\\d+\" />",
				"<column-widths length=\"2\">").getBytes());

		application = open();
		assertNotNull(application.getGraphEditor().getGraphEditPart(triangle));
		assertTrue(application.close());
	}

	@Test
	public void canvasClosedWithItsWindowStopsItsHintTimer() throws Exception {
		Application application = open();
		// Threads that exist before the canvas is built are left out, so the Timer threads found
		// below are the ones that started during construction.
		Set before = Thread.getAllStackTraces().keySet();
		Shell shell = new Shell(application.getShell());
		new GraphCanvas(shell, new Graph(), application.getGraphEditor(), application.getActionManager(),
				application, application.getInvariantManager());
		Vector timers = new Vector();
		for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
			Thread thread = (Thread)i.next();
			// A java.util.Timer thread is named "Timer-" plus a number unless it is given a name.
			if (!before.contains(thread) && thread.getName().startsWith("Timer"))
				timers.add(thread);
		}
		assertFalse(timers.isEmpty());
		// Disposing the shell disposes the canvas in it, and each timer thread found must end
		// within 5 seconds.
		shell.dispose();
		for (int i = 0; i < timers.size(); i++) {
			((Thread)timers.get(i)).join(5000);
			assertFalse(((Thread)timers.get(i)).isAlive());
		}
		assertTrue(application.close());
	}

	private static String write(Graph graph, File file) throws Exception {
		// Writes the graph's data as GraphML and returns the file's absolute path, which the
		// editor then uses as the key for opening the graph.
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

	/**
	 * Matches the top-level MenuManagers by their text, mnemonic ampersand included, and then
	 * their action items by text. The AssertionError makes a renamed or missing item fail the test
	 * instead of returning null.
	 */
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
