package rs.ac.ni.pmf.newgraph.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;

/**
 * Printing draws the graph fitted to the page, as File > Print does; the .g6 previews fit it the
 * same way; the canvas picks the element under the mouse.
 */
public class BasicRendererTest {

	private final Display display = Display.getDefault();

	/** Draws the graph on an 800x600 page and returns the page. */
	private ImageData print(Renderer renderer, Graph graph) {
		Image page = new Image(display, 800, 600);
		GC gc = new GC(page);
		// Clipping is set to the whole page, as a printer GC would have it.
		gc.setClipping(0, 0, 800, 600);
		renderer.setOrigin(new Point(0, 0));
		renderer.render(gc, graph.getData(), new Application().getInvariantManager().getVisualizedInvariants(graph));
		gc.dispose();
		ImageData data = page.getImageData();
		page.dispose();
		return data;
	}

	/** Whether any pixel from (x, y0) down to (x, y1) is not white. */
	private static boolean drawn(ImageData data, int x, int y0, int y1) {
		boolean drawn = false;
		for (int y = y0; y <= y1; y++)
			drawn |= !new RGB(255, 255, 255).equals(data.palette.getRGB(data.getPixel(x, y)));
		return drawn;
	}

	@Test
	public void graphOnOneLineIsFittedToThePage() {
		Graph graph = new Graph();
		graph.createEdge(graph.createVertex(10, 10), graph.createVertex(100, 10));
		// the edge runs across the middle of the page
		assertTrue(drawn(print(new ColorRenderer(display, false), graph), 400, 295, 305));

		// a graph wider than the page is shrunk to fit it, not drawn at one point
		graph = new Graph();
		graph.createEdge(graph.createVertex(0, 0), graph.createVertex(2000, 0));
		// Column 100 is drawn only if the 2000-unit edge is scaled to the page.
		assertTrue(drawn(print(new ColorRenderer(display, false), graph), 100, 295, 305));

		// a vertex taller than wide (a page of more dots per inch down than across) is centred
		graph = new Graph();
		graph.createVertex(0, 0);
		ImageData page = print(new ColorRenderer(display, false) {
			protected float getVertexHeight(VertexData vertex, GC gc, Point dpi) {
				// The vertex is three times taller than wide. Rows 288 to 290 must be drawn and
				// rows 320 to 330 must not.
				return 3 * getVertexWidth(vertex, gc, dpi);
			}
		}, graph);
		assertTrue(drawn(page, 400, 288, 290));
		assertFalse(drawn(page, 400, 320, 330));
	}

	@Test
	public void previewOfOneVertexShowsItInTheMiddle() {
		Graph graph = new Graph();
		graph.createVertex(10, 10);
		// The preview fits a single vertex to the page centre too.
		assertTrue(drawn(print(new PreviewRenderer(display), graph), 400, 299, 301));
	}

	@Test
	public void edgeIsPickedWithinTheToleranceAtHighZoom() {
		Graph graph = new Graph();
		Edge edge = graph.createEdge(graph.createVertex(0, 0), graph.createVertex(100, 0));
		Edge parallel = graph.createEdge(graph.createVertex(0, 100), graph.createVertex(100, 100), 2);
		Renderer renderer = new ColorRenderer(display, true);
		// At zoom 10 one graph unit is 10 pixels, so the pick tolerance is counted in screen
		// pixels.
		renderer.setZoom(10);
		// 5 pixels below the edge
		assertEquals(edge.getData(), renderer.getElement(graph.getData(), 50, 0.5f));
		// on the arc of the parallel edges that bulges 10 below their ends
		assertEquals(parallel.getData(), renderer.getElement(graph.getData(), 50, 109.9f));
	}
}
