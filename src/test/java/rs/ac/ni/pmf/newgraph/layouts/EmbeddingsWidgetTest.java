package rs.ac.ni.pmf.newgraph.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;

/**
 * The embeddings of the properties panel, run by pressing their buttons: each places the vertices
 * by its own rule.
 */
public class EmbeddingsWidgetTest {
	private Shell shell;
	private Graph graph;
	private EmbeddingsWidget widget;

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		graph = new Graph();
		// Third argument as the widget takes it.
		widget = new EmbeddingsWidget(shell, graph, null);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/** Presses the button (or check box) with the given text. */
	private void press(String text) {
		// The first child must hold only buttons, or the cast below fails.
		Control[] controls = ((Composite) widget.getChildren()[0]).getChildren();
		for (int i = 0; i < controls.length; i++) {
			Button button = (Button) controls[i];
			if (text.equals(button.getText())) {
				// Sending the event alone does not flip a check box, so the selection is toggled
				// first.
				if ((button.getStyle() & SWT.CHECK) != 0)
					button.setSelection(!button.getSelection());
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static double distance(Vertex v, double x, double y) {
		return Math.hypot(v.getX() - x, v.getY() - y);
	}

	@Test
	public void circularPlacesTheSelectedVerticesOnACircle() {
		Vertex[] v = {graph.createVertex(0, 0), graph.createVertex(100, 0),
				graph.createVertex(100, 40), graph.createVertex(0, 40)};
		// This vertex is not selected and must not move.
		Vertex outside = graph.createVertex(500, 500);
		for (int i = 0; i < v.length; i++)
			graph.addToSelection(v[i]);

		// "Selection only" starts checked.
		press("Circular");

		// Centre of the bounding box (50, 20), radius half its shorter side, one vertex every
		// quarter turn.
		boolean[] taken = new boolean[4];
		// The bounding box is x 0..100 and y 0..40, so the centre is (50, 20) and the radius is 40
		// / 2 = 20. Four vertices taking all four places means each place is taken once, in any
		// order.
		double[][] places = {{70, 20}, {50, 40}, {30, 20}, {50, 0}};
		for (int i = 0; i < v.length; i++) {
			assertEquals(20, distance(v[i], 50, 20), 0.01);
			for (int k = 0; k < places.length; k++)
				if (distance(v[i], places[k][0], places[k][1]) < 0.01)
					taken[k] = true;
		}
		for (int k = 0; k < taken.length; k++)
			assertTrue(taken[k]);
		assertEquals(0, distance(outside, 500, 500), 0);
		// The layout marks the graph changed.
		assertTrue(graph.isDirty());
	}

	@Test
	public void horizontalAndVerticalLineUpAllVerticesWithTheFirst() {
		float[][] places = {{10, 20}, {50, 80}, {-30, 5}};
		Vertex[] v = new Vertex[places.length];
		for (int i = 0; i < places.length; i++)
			v[i] = graph.createVertex(places[i][0], places[i][1]);
		// Nothing is selected here, so the check box is turned off to make the layouts act on all
		// vertices.
		press("Selection only");

		// The first vertex gives the row's y; every vertex keeps its x.
		press("Horizontal");
		for (int i = 0; i < v.length; i++) {
			assertEquals(places[i][0], v[i].getX(), 0);
			assertEquals(20, v[i].getY(), 0);
		}

		// The first vertex gives the column's x; every vertex keeps its y.
		for (int i = 0; i < v.length; i++)
			graph.moveVertex(v[i].getID(), places[i][0], places[i][1]);
		press("Vertical");
		for (int i = 0; i < v.length; i++) {
			assertEquals(10, v[i].getX(), 0);
			assertEquals(places[i][1], v[i].getY(), 0);
		}
	}

	@Test
	public void springSpreadsAPathAroundTheOrigin() {
		Vertex a = graph.createVertex(0, 0);
		Vertex b = graph.createVertex(3, 1);
		Vertex c = graph.createVertex(1, 4);
		graph.createEdge(a, b);
		graph.createEdge(b, c);

		press("Spring");

		// Centred on the origin, the path's ends farther apart than its edges, the edges of
		// about the same length.
		assertEquals(0, (a.getX() + b.getX() + c.getX()) / 3, 0.01);
		assertEquals(0, (a.getY() + b.getY() + c.getY()) / 3, 0.01);
		double ab = distance(a, b.getX(), b.getY());
		double bc = distance(b, c.getX(), c.getY());
		double ac = distance(a, c.getX(), c.getY());
		assertTrue(ac > ab && ac > bc);
		// The two edges agree in length to within 10%.
		assertEquals(1, ab / bc, 0.1);

		// vertices on one point are spread the same way
		graph.moveVertex(b.getID(), a.getX(), a.getY());
		graph.moveVertex(c.getID(), a.getX(), a.getY());
		press("Spring");
		assertEquals(1, distance(a, b.getX(), b.getY()) / ab, 0.1);
		assertEquals(1, distance(b, c.getX(), c.getY()) / bc, 0.1);

		// a path of four from spread points is laid out straight: its ends three edges apart
		Vertex d = graph.createVertex(1000, 450);
		graph.createEdge(c, d);
		graph.moveVertex(a.getID(), 450, 150);
		graph.moveVertex(b.getID(), 700, 200);
		graph.moveVertex(c.getID(), 900, 300);
		press("Spring");
		// The ends are about three edge lengths apart, within 0.3, only if the path is straight.
		assertEquals(3, distance(a, d.getX(), d.getY()) / distance(b, c.getX(), c.getY()), 0.3);
	}

	@Test
	public void springKeepsTheVerticesOfAStarApart() {
		// v[0] is the centre of the star and all edges leave from it.
		float[][] places = {{342, 123}, {614, 267}, {296, 100}, {844, 394}, {129, 138}};
		Vertex[] v = new Vertex[places.length];
		for (int i = 0; i < places.length; i++)
			v[i] = graph.createVertex(places[i][0], places[i][1]);
		for (int i = 1; i < v.length; i++)
			graph.createEdge(v[0], v[i]);

		press("Spring");

		// no two vertices end on one point
		for (int i = 0; i < v.length; i++)
			for (int k = i + 1; k < v.length; k++)
				assertTrue(distance(v[i], v[k].getX(), v[k].getY()) >= 10);
	}
}
