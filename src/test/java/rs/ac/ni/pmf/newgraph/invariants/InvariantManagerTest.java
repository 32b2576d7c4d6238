package rs.ac.ni.pmf.newgraph.invariants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphCanvas;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.widget.FreeTable;

/**
 * The invariants of the plug-in folder (the stand-in plug-ins, built into the test run's plugins
 * folder) in the running window: the table shows the values of the shown invariants for a graph
 * and follows its edits, the visualized ones label the canvas, the choice is saved on exit and
 * restored, and an invariant that throws leaves its cell empty without stopping the others.
 */
public class InvariantManagerTest {

	private Application application;
	private InvariantManager manager;
	private Graph graph;

	/** An invariant that fails on graphs of more than three vertices. */
	public static class FailingInvariant implements InvariantInt {
		private static final long serialVersionUID = 1L;

		public String getName() {
			return "Failing";
		}

		public String getDescription() {
			return "Throws on more than three vertices";
		}

		public int calculate(GraphData graph) {
			if (graph.getOrder() > 3) {
				throw new IllegalStateException("too many vertices");
			}
			return graph.getOrder();
		}
	}

	@Before
	public void openTriangle() {
		// Any saved choice from an earlier run is removed first, so every test starts with an
		// empty invariants table and row indexes count from zero.
		new File("config.xml").delete();
		new File("config.dat").delete();
		open();
		graph = new Graph();
		graph.setFile(new File("triangle.gml").getAbsoluteFile());
		graph.createVertex(10, 10);
		graph.createVertex(50, 10);
		graph.createVertex(30, 40);
		// Edges are given by vertex ID, so the triangle's vertices are 1, 2 and 3, as the Degree
		// test relies on.
		graph.createEdge(1, 2);
		graph.createEdge(2, 3);
		graph.createEdge(3, 1);
		application.getGraphEditor().open(graph);
	}

	@After
	public void close() {
		// Pending values are awaited first so that no calculator notification reaches a window of
		// the next test.
		settle();
		// The triangle is never saved, so its dirty flag is cleared before the window closes.
		graph.setDirty(false);
		application.close();
	}

	@Test
	public void shownInvariantIsCalculatedInTheTableAndFollowsEdits() {
		ParamInvariant pi = show("Number of vertices");
		FreeTable table = application.getGraphEditor().getActiveInvariantsTable();
		assertEquals(1, table.getRows());
		assertEquals(pi, table.getElement(0));
		// The value is not there at once, so the event loop runs until the calculator has it.
		waitFor(pi, new Integer(3));
		ITRenderer renderer = new ITRenderer(graph, manager.getCalculator(), Display.getCurrent());
		// Column 2 of the table holds the value.
		assertEquals("3", renderer.getColumnText(pi, 2));

		// the row selected with the arrow key, then Invariants > Copy Values, the menu bar's action
		Event up = new Event();
		up.keyCode = SWT.ARROW_UP;
		table.notifyListeners(SWT.KeyDown, up);
		// The Invariants menu is found by its position in the menu bar, so reordering the menus
		// breaks this.
		IContributionItem menu = application.getMenuBarManager().getItems()[3];
		((ActionContributionItem) ((MenuManager) menu).find("copy values")).getAction().run();
		// Each row is copied as "name = value" and ends with CRLF.
		assertEquals("Number of vertices = 3\r\n", application.getClipboard().getContents(TextTransfer.getInstance()));

		graph.createVertex(80, 80);
		// The edit is recorded with a snapshot before the value is awaited to change from 3 to 4.
		graph.historySnapshot();
		waitFor(pi, new Integer(4));
		assertEquals("4", renderer.getColumnText(pi, 2));
	}

	@Test
	public void keysWithNoRowOrNoFocusedRowChangeNothing() {
		FreeTable table = application.getGraphEditor().getActiveInvariantsTable();
		Event key = new Event();
		key.keyCode = SWT.ARROW_DOWN;
		table.notifyListeners(SWT.KeyDown, key);
		// With no rows, an arrow key selects nothing.
		assertEquals(0, table.getSelectedRows());

		show("Number of vertices");
		// Space on a row that was never selected must not toggle its check box.
		key.keyCode = ' ';
		table.notifyListeners(SWT.KeyDown, key);
		assertFalse(table.isChecked(0));
	}

	@Test
	public void visualizedVertexInvariantLabelsTheVertices() {
		ParamInvariant pi = show("Degree");
		manager.setVisualizedInvariants(Collections.singleton(pi));
		// Visualizing the invariant checks its row in the table.
		assertTrue(application.getGraphEditor().getActiveInvariantsTable().isChecked(0));
		Vertex v = graph.createVertex(80, 80);
		graph.createEdge(1, v.getID());
		graph.historySnapshot();
		// Degree has a value per vertex, so any calculated value is awaited rather than one
		// number.
		waitFor(pi, null);

		// Labels are keyed by invariant name. Vertex 1 has its two triangle edges plus the new
		// one, giving 3, and the new vertex has 1.
		Map labels = manager.getVisualizedInvariants(graph).getVisualizedValues(graph.getVertex(1).getData());
		assertEquals("3", labels.get("Degree"));
		labels = manager.getVisualizedInvariants(graph).getVisualizedValues(v.getData());
		assertEquals("1", labels.get("Degree"));

		// Draw invariants: the canvas draws the labels
		application.getGraphEditor().setDrawInvariants(true);
		GraphCanvas canvas = application.getGraphEditor().getActiveGraphEditPart().getCanvas();
		canvas.redraw();
		// The queue is drained so that the paint with labels actually runs, and it must not throw.
		while (Display.getCurrent().readAndDispatch()) {
		}
	}

	@Test
	public void shownAndVisualizedInvariantsAreRestoredOnTheNextStart() throws Exception {
		ParamInvariant degree = show("Degree");
		show("Number of vertices");
		manager.setVisualizedInvariants(Collections.singleton(degree));
		// the triangle was never saved, so it is not reopened
		settle();
		graph.setDirty(false);
		application.getGraphEditor().close(graph);
		application.close();

		// The choice was saved when the window closed and is read back when the window is built
		// again.
		open();
		// with no graph open, the menu's actions on table rows are off
		MenuManager menu = (MenuManager) application.getMenuBarManager().getItems()[3];
		String[] ids = { "copy values", "duplicate invariant", "remove invariant", "parametrize" };
		for (int i = 0; i < ids.length; i++)
			assertFalse(ids[i], ((ActionContributionItem) menu.find(ids[i])).getAction().isEnabled());
		assertEquals(2, manager.getInvariants().size());
		assertTrue(manager.isShown(find("Degree")));
		assertTrue(manager.isShown(find("Number of vertices")));
		assertFalse(manager.isShown(find("Adjacency matrix")));
		assertEquals(1, manager.getVisualizedInvariants().size());
		ParamInvariant visualized = (ParamInvariant) manager.getVisualizedInvariants().iterator().next();
		assertEquals("Degree", visualized.getName());
		// This graph is open in no editor, so the settle in close waits for nothing.
		graph = new Graph();
	}

	@Test
	public void failingInvariantLeavesNoValueAndTheOthersGoOn() {
		// The failing invariant does not come from the plug-in folder and is shown directly. As
		// the first row, it is the first element.
		manager.show(new FailingInvariant());
		ParamInvariant failing = (ParamInvariant) manager.getInvariants().iterator().next();
		ParamInvariant order = show("Number of vertices");
		waitFor(order, new Integer(3));
		// With three vertices it does not throw and returns the order, 3.
		assertEquals(new Integer(3), waitFor(failing, new Integer(3)));

		graph.createVertex(80, 80);
		graph.historySnapshot();
		// calculated in table order, so the failing one has run when the other is ready
		waitFor(order, new Integer(4));
		// After the throw, the old value 3 is not kept.
		assertNull(manager.getCalculator().getCalculatedValue(graph, failing));
		ITRenderer renderer = new ITRenderer(graph, manager.getCalculator(), Display.getCurrent());
		assertEquals("", renderer.getColumnText(failing, 2));
	}

	private void open() {
		application = new Application();
		application.setBlockOnOpen(false);
		application.open();
		manager = application.getInvariantManager();
	}

	private Invariant find(String name) {
		for (Iterator iter = manager.getAllInvariants().iterator(); iter.hasNext();) {
			Invariant invariant = (Invariant) iter.next();
			if (invariant.getName().equals(name)) {
				return invariant;
			}
		}
		// A missing plug-in fails the test with its name instead of a null further on.
		throw new AssertionError("no plug-in invariant " + name);
	}

	/** Shows a plug-in invariant as SelectInvariantsAction does, and returns its table row. */
	private ParamInvariant show(String name) {
		manager.show(find(name));
		application.getGraphEditor().refresh();
		application.getGraphEditor().setVisualizedInvariants();
		Object[] rows = manager.getInvariants().toArray();
		// New rows are appended, so the last row is the one just shown.
		return (ParamInvariant) rows[rows.length - 1];
	}

	/**
	 * Waits for the values of the shown invariants (but the failing one) and lets the calculator
	 * tell the window, so that no redraw of this window is left for the next test's.
	 */
	private void settle() {
		for (Iterator iter = manager.getInvariants().iterator(); iter.hasNext();) {
			ParamInvariant pi = (ParamInvariant) iter.next();
			// The failing invariant's value can stay null, which would cost the full ten seconds.
			// Graphs no longer open are skipped for the same reason.
			if (!(pi.getInvariant() instanceof FailingInvariant)
					&& application.getGraphEditor().getAllGraphs().contains(graph)) {
				waitFor(pi, null);
			}
		}
		// The queue is dispatched for 200 ms more to deliver notifications that were queued after
		// the values were ready.
		long end = System.currentTimeMillis() + 200;
		while (System.currentTimeMillis() < end) {
			if (!Display.getCurrent().readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Runs the event loop until the invariant's value for the graph equals the expected one (or,
	 * when null is expected, is calculated), for at most ten seconds.
	 */
	private Object waitFor(ParamInvariant pi, Object expected) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		Object value = null;
		while (System.currentTimeMillis() < end) {
			value = manager.getCalculator().getCalculatedValue(graph, pi);
			// A null value means the invariant has not been calculated yet.
			if (value != null && (expected == null || expected.equals(value))) {
				break;
			}
			// The thread sleeps only when the queue is empty, so the loop does not spin.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
			}
		}
		// When null is expected, a timeout is not asserted and the caller gets null.
		if (expected != null) {
			assertEquals(expected, value);
		}
		return value;
	}
}
