/*
 * Draws a thumbnail of a graph that fills the clip area of a graphics context. It measures the
 * vertex bounding box, picks a zoom that fits that box, and centers it with a shift. It then
 * paints a white background, all edges as lines or arcs, and every vertex as a small oval on top.
 * Its line width uses DPI scaling as for a non-windowed device.
 */
package rs.ac.ni.pmf.newgraph.render;

import java.util.Collection;
import java.util.Enumeration;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.IElementData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;
import rs.ac.ni.pmf.newgraph.invariants.VisualizedInvariants;

public class PreviewRenderer extends Renderer {

	public PreviewRenderer(Device device) {
		super(device, false);
	}

	/**
	 * Preview elements cannot be picked, so callers get null here and from the rectangle query.
	 */
	public IElementData getElement(GraphData graph, float x, float y) {
		return null;
	}

	public Collection<IElementData> getElementsRectangle(GraphData graph, float x, float y, float width, float height) {
		return null;
	}

	public void render(GC gc, GraphData graph, VisualizedInvariants invariants) {
		Point dpi = device.getDPI();
		Point shift = new Point(0, 0);
		Rectangle c = gc.getClipping();
		Rectangle bounds = getGraphBounds(graph);
		// Fits the bounds into the clip minus a quarter-inch margin and keeps the smaller axis
		// ratio. For example, 400 px at 96 dpi leaves 376 px. A side of zero length counts as 1.
		zoom = (float) (c.width - dpi.x / 4) / Math.max(bounds.width, 1);
		if ((float) (c.height - dpi.y / 4) / Math.max(bounds.height, 1) < zoom) {
			zoom = (float) (c.height - dpi.y / 4) / Math.max(bounds.height, 1);
		}
		// The shift centers the scaled box. With a 400 px clip, 376 px of zoomed width and a box
		// starting at x = 50 with zoom 3.76, shift.x is floor(-12 + 188) = 176, so that vertex
		// lands 12 px from the left plus origin.x.
		shift.x = (int) Math.floor(-(c.width - bounds.width * zoom) / 2.0f + bounds.x * zoom);
		shift.y = (int) Math.floor(-(c.height - bounds.height * zoom) / 2.0f + bounds.y * zoom);
		gc.setBackground(white);
		gc.fillRectangle(gc.getClipping());
		gc.setForeground(black);
		// Edges are drawn before vertices so the vertex ovals cover the line ends.
		for (Enumeration<EdgeData> e = graph.edges(); e.hasMoreElements();) {
			EdgeData edge = e.nextElement();
			drawEdge(edge, gc, graph, dpi, shift);
		}
		for (Enumeration<VertexData> e = graph.vertices(); e.hasMoreElements();) {
			VertexData v = e.nextElement();
			drawVertex(v, gc, graph, dpi, shift);
		}
	}

	/**
	 * Returns the smallest integer box around all vertex centers. An empty graph yields a
	 * zero-size box at 0,0, and render treats a zero side as 1.
	 */
	protected Rectangle getGraphBounds(GraphData graph) {
		boolean first = true;
		float xmin = 0, xmax = 0, ymin = 0, ymax = 0;
		for (Enumeration<VertexData> e = graph.vertices(); e.hasMoreElements();) {
			VertexData v = e.nextElement();
			if (first) {
			    xmin = v.getX();
			    xmax = v.getX();
			    ymin = v.getY();
			    ymax = v.getY();
			    first = false;
			} else {
			    if (v.getX() < xmin) xmin = v.getX();
			    if (v.getX() > xmax) xmax = v.getX();
			    if (v.getY() < ymin) ymin = v.getY();
			    if (v.getY() > ymax) ymax = v.getY();
			}
		}
		return new Rectangle((int) Math.floor(xmin), (int) Math.floor(ymin), (int) Math.ceil(xmax - xmin), (int) Math.ceil(ymax - ymin));
	}

	protected void drawEdge(EdgeData edge, GC gc, GraphData graph, Point dpi, Point shift) {
		VertexData va = edge.getVertexA();
		VertexData vb = edge.getVertexB();
		int x1 = (int) (va.getX() * zoom) - shift.x + origin.x;
		int y1 = (int) (va.getY() * zoom) - shift.y + origin.y;
		int x2 = (int) (vb.getX() * zoom) - shift.x + origin.x;
		int y2 = (int) (vb.getY() * zoom) - shift.y + origin.y;
		gc.setLineWidth(1 * dpi.x / 100);
		for (int i = 0; i < edge.getMultiplicity(); i++) {
			drawArc(gc, x1, y1, x2, y2, i * 20 * zoom - (edge.getMultiplicity() - 1) * 10 * zoom);
		}
	}

	/**
	 * Draws a circular arc from A to B whose middle lies |d| pixels off the chord, with the sign
	 * of d choosing the side. Equal points draw nothing, and d of zero draws a straight line.
	 */
	protected void drawArc(GC gc, double ax, double ay, double bx, double by, double d) {
		if (ax == bx && ay == by) {
			return;
		}
		if (d == 0) {
			gc.drawLine((int) ax, (int) ay, (int) bx, (int) by);
			return;
		}
		double da = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
		double db = Math.abs(d);
		double dd = Math.sqrt(da * da / 4.0 + db * db);
		double cx = (ax + bx) / 2.0;
		double cy = (ay + by) / 2.0;
		// The radius comes from the chord and the bulge. For a 100 px chord and d = 20, dd squared
		// is 2900 and the radius is 72.5, so the center sits 52.5 px from the chord midpoint.
		double dr = dd * dd / (2.0 * db);
		double ox, oy;
		double alpha, beta;
		if (d > 0) {
			ox = cx + (dr - db) * (by - ay) / da;
			oy = cy + (dr - db) * (ax - bx) / da;
			// Angles are in whole degrees with y negated because screen y grows downward. The
			// sweep is raised to a non-negative value so the arc runs counterclockwise from alpha.
			alpha = Math.ceil(Math.atan2(oy - ay, ax - ox) / Math.PI * 180);
			beta = Math.floor(Math.atan2(oy - by, bx - ox) / Math.PI * 180 - alpha);
		} else {
			ox = cx - (dr - db) * (by - ay) / da;
			oy = cy - (dr - db) * (ax - bx) / da;
			alpha = Math.ceil(Math.atan2(oy - by, bx - ox) / Math.PI * 180);
			beta = Math.floor(Math.atan2(oy - ay, ax - ox) / Math.PI * 180 - alpha);
		}
		while (beta < 0) {
		    beta += 360;
		}
		gc.drawArc((int) (ox - dr), (int) (oy - dr), (int) (2 * dr), (int) (2 * dr), (int) alpha, (int) beta);
	}

	/**
	 * Every vertex is a fixed 4 by 4 pixel oval in the shared orange with a one-pixel outline,
	 * whatever the zoom.
	 */
	protected void drawVertex(VertexData v, GC gc, GraphData graph, Point dpi, Point shift) {
		float vertexWidth = getVertexWidth(v, gc, dpi);
		float vertexHeigth = getVertexHeight(v, gc, dpi);
		int x = (int) (v.getX() * zoom) - (int) (vertexWidth / 2) - shift.x + origin.x;
		int y = (int) (v.getY() * zoom) - (int) (vertexWidth / 2) - shift.y + origin.y;
		int width = (int) (vertexWidth);
		int height = (int) (vertexHeigth);
		gc.setLineWidth(1);
		gc.setBackground(orange);
		gc.fillOval(x, y, width, height);
		gc.drawOval(x, y, width, height);
		if (v.isSelected()) {
			gc.setLineWidth(1);
		}
	}

	protected float getVertexWidth(VertexData vertex, GC gc, Point dpi) {
		return 4;
	}

	protected float getVertexHeight(VertexData vertex, GC gc, Point dpi) {
		return 4;
	}

}
