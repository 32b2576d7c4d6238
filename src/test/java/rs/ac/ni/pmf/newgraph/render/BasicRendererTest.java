package rs.ac.ni.pmf.newgraph.render;

import static org.junit.Assert.assertTrue;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;

/**
 * Printing draws the graph fitted to the page, as File > Print does.
 */
public class BasicRendererTest {

	@Test
	public void graphOnOneLineIsFittedToThePage() {
		Display display = Display.getDefault();
		Application application = new Application();
		Graph graph = new Graph();
		graph.createEdge(graph.createVertex(10, 10), graph.createVertex(100, 10));

		Image page = new Image(display, 800, 600);
		GC gc = new GC(page);
		gc.setClipping(0, 0, 800, 600);
		Renderer renderer = new ColorRenderer(display, false);
		renderer.setOrigin(new Point(0, 0));
		renderer.render(gc, graph.getData(), application.getInvariantManager().getVisualizedInvariants(graph));
		gc.dispose();

		// the edge runs across the middle of the page
		ImageData data = page.getImageData();
		boolean drawn = false;
		for (int y = 295; y <= 305; y++)
			drawn |= !new RGB(255, 255, 255).equals(data.palette.getRGB(data.getPixel(400, y)));
		assertTrue(drawn);
		page.dispose();
	}
}
