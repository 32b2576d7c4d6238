/*
 * Draws a graph with SWT and tests model points and rectangles against the drawn shapes. render
 * clears the clip, then draws the pending connect lines, every edge, every vertex, the info boxes
 * of edges and then of vertices, and finally the dotted drag rectangle, so later layers cover
 * earlier ones. Each screen position is the model position times zoom, plus origin, minus a shift
 * that is nonzero only for non-windowed output, where the graph is scaled to fit the clip.
 * Parallel edges become circular arcs, and the hit tests rebuild the same arcs in model units by
 * dividing pixel sizes and tolerances by zoom.
 */
package rs.ac.ni.pmf.newgraph.render;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.IElementData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.invariants.VisualizedInvariants;

public class BasicRenderer extends Renderer {
	
	/**
	 * Info boxes list at most this many lines unless drawn in full, and a "..." line is added once
	 * the cap is reached.
	 */
	protected static final int MAX_INFO_LINES = 4;
	
	protected static final int INFO_MARGINS = 2;
	
	/**
	 * A squared pixel distance for a 6 pixel tolerance, so it can be compared with squared
	 * distances without a square root; edgeContainsPoint divides it by zoom twice to get model
	 * units.
	 */
	protected static final float LINE_TOLERANCE = 6*6;
	
	/**
	 * Pixel slack around a vertex box in hit tests, divided by zoom before use.
	 */
	protected static final float VERTEX_TOLERANCE = 5;

	public BasicRenderer(Device device, boolean windowed) {
		super(device, windowed);
	}

	public void render(GC gc, GraphData data, VisualizedInvariants vis) {
		Point dpi = device.getDPI();
		Point shift = new Point(0,0);
		if (!windowed) {
			Rectangle c = gc.getClipping();
			Rectangle bounds = getGraphBounds(data);
			
			// This fit-to-page zoom takes the smaller of the width and height ratios after
			// reserving one inch (dpi) of margin. Example: a 1100x850 clip at 100 dpi with bounds
			// 500x250 gives min(1000/500, 750/250) = 2. Bounds with zero width or height, as from
			// a single vertex or all vertices on one line, are divided by 1 instead.
			zoom = (float) (c.width  - dpi.x) / Math.max(bounds.width, 1);
			if ((float) (c.height  - dpi.y) / Math.max(bounds.height, 1) < zoom) {
				zoom = (float) (c.height  - dpi.y) / Math.max(bounds.height, 1);
			}
			// shift is subtracted from every coordinate to centre the zoomed bounds in the clip:
			// in the example above with bounds.x = 0, shift.x = floor(-(1100 - 500 * 2) / 2) =
			// -50, moving the drawing 50 pixels right.
			shift.x = (int) Math.floor(-(c.width  - bounds.width  * zoom)/2 + bounds.x * zoom);
			shift.y = (int) Math.floor(-(c.height - bounds.height * zoom)/2 + bounds.y * zoom);
		}
		
		FontData fontData = new FontData();
		if (windowed) {
			fontData.setHeight(8);
		} else {
			fontData.setHeight(8);
		}
		
		// The font is created on each call and disposed at the end of render, as SWT fonts hold
		// system resources.
		final Font font = new Font(device, fontData);
		gc.setFont(font);

		gc.setBackground(white);
		// Filling the whole clip erases the previous frame, and the white background set here also
		// fills the vertex ovals later.
		gc.fillRectangle(gc.getClipping());

		// While connecting, a line runs from each selected vertex to the point connectX, connectY;
		// it is drawn first so edges and vertices lie over it.
		if (connect) {
			for (Enumeration e=data.selectedVertices(); e.hasMoreElements(); ) {
				VertexData v = (VertexData) e.nextElement();
				int x1, y1, x2, y2;
				x1 = (int)(v.getX()*zoom) + (int)Math.floor(origin.x);
				y1 = (int)(v.getY()*zoom) + (int)Math.floor(origin.y);
				x2 = (int)(connectX*zoom) + (int)Math.floor(origin.x);
				y2 = (int)(connectY*zoom) + (int)Math.floor(origin.y);
				gc.drawLine(x1 - shift.x,
						    y1 - shift.y,
						    x2 - shift.x,
						    y2 - shift.y);
			}
		}

		gc.setForeground(black);

		// Edges go before vertices so each vertex oval hides the edge ends at its centre.
		for (Enumeration<EdgeData> e = data.edges(); e.hasMoreElements();) {
			EdgeData edge = e.nextElement();
			drawEdge(edge, gc, data, dpi, shift);
		}

		for (Enumeration e = data.vertices(); e.hasMoreElements();) {
			VertexData v = (VertexData) e.nextElement();
			drawVertex(v, gc, data, dpi, shift);
		}

		// Info boxes are drawn in separate passes after all shapes so no edge or vertex covers
		// them; vertex boxes come last and lie over edge boxes.
		for (Enumeration<EdgeData> e = data.edges(); e.hasMoreElements();) {
			EdgeData edge = e.nextElement();
			drawInfoEdge(edge, gc, data, dpi, shift, vis.getVisualizedValues(edge));
		}
		
		for (Enumeration e = data.vertices(); e.hasMoreElements();) {
			VertexData v = (VertexData) e.nextElement();
			drawInfoVertex(v, gc, data, dpi, shift, vis.getVisualizedValues(v));
		}

		if (dragSelection != null) {
			gc.setLineStyle(SWT.LINE_DOT);
			gc.drawRectangle(dragSelection);
			gc.setLineStyle(SWT.LINE_SOLID);
		}
		
		font.dispose();
	}

	/**
	 * Draws the vertex as an oval centred on its position: x and y are its top-left corner, half
	 * the width and height away from the centre.
	 */
	protected void drawVertex(VertexData v, GC gc, GraphData data, Point dpi, Point shift) {
		
		float vertexWidth = getVertexWidth(v, gc, dpi);
		float vertexHeigth = getVertexHeight(v, gc, dpi);
 
        int x = (int) (v.getX() * zoom) - (int)(vertexWidth/2)  -  shift.x + origin.x;
        int y = (int) (v.getY() * zoom) - (int)(vertexHeigth/2) -  shift.y + origin.y;
        int width =  (int) vertexWidth;
        int height =  (int) vertexHeigth;

		// Outline width is 5, 3 or 1 pixels for primary selected, selected and other vertices;
		// off-screen it scales with dpi using integer division, so 3 * 300 / 100 = 9 at 300 dpi.
		if (v.isPrimarySelected()) {
			if (windowed) {
				gc.setLineWidth(5);
			} else {
				gc.setLineWidth(5 * dpi.x / 100);
			}
		} else if (v.isSelected()) {
			if (windowed) {
				gc.setLineWidth(3);
			} else {
				gc.setLineWidth(3 * dpi.x / 100);
			}
		} else {
			if (windowed) {
				gc.setLineWidth(1);
			} else {
				gc.setLineWidth(1 * dpi.x / 100);
			}
		}
        
		// fillOval uses the current background, white from render, and drawOval then outlines the
		// oval in the black foreground.
		gc.fillOval(x, y, width, height);
		gc.drawOval(x, y, width, height);

		// Only selected vertices reset the width to 1 afterwards; every vertex and edge sets its
		// own width before drawing.
		if (v.isSelected()) {
			gc.setLineWidth(1);
		}

	}

	protected void drawInfoVertex(VertexData v, GC gc, GraphData data,
			Point dpi, Point shift, Map vis) {
		
		float vertexWidth =  getVertexWidth(v, gc, dpi);
		float vertexHeigth =  getVertexHeight(v, gc, dpi);
		
		int x = (int) (v.getX() * zoom) - (int)(vertexWidth/2)  -  shift.x + origin.x;
		int y = (int) (v.getY() * zoom) - (int)(vertexHeigth/2) -  shift.y + origin.y;
		int width =  (int) vertexWidth;
        int height =  (int) vertexHeigth;
		
		// The box is anchored at x+width, y+height, below and to the right of the oval's bounding
		// box.
		drawInfo(x+width, y+height, gc, v.getID(), data.getWeights(v),vis, hintElement != null && hintElement.equals(v));

	}
	
	/**
	 * Draws the ID, the weights and the visualized invariant values as text lines inside a
	 * black-bordered orange box whose outer top-left corner is x, y, with a one-pixel line between
	 * sections. The box size comes from getInfoExtent, so both methods must apply the same
	 * conditions, cap and separators.
	 */
	protected void drawInfo(int x, int y, GC gc, int id, Map weights, Map vis, boolean full) {
		Point extent = getInfoExtent(gc, id, weights, vis, full);
		
		// With nothing to list, getInfoExtent returns a height of 2 * INFO_MARGINS = 4, equal to
		// MAX_INFO_LINES, so no box is drawn.
		if (extent.y == MAX_INFO_LINES) {
			return;
		}
		
		x += INFO_MARGINS;
		y += INFO_MARGINS;
		
		int lineHeight = gc.stringExtent("X").y;
		int lines = 0;
		int py = 0;
		
		gc.setForeground(black);
		gc.drawRectangle(x - INFO_MARGINS, y - INFO_MARGINS, extent.x, extent.y);
		gc.setBackground(orange);
		// The fill is inset by one pixel so the black border stays visible.
		gc.fillRectangle(x - INFO_MARGINS + 1, y - INFO_MARGINS + 1, extent.x - 1, extent.y - 1);

		
		// Edges pass -1 as id, so an ID line appears only for vertices with a positive ID.
		if (drawID && id > 0) {
			gc.drawText(Integer.toString(id), x, y + py);
			py += lineHeight;
			++lines;
			if (lines == MAX_INFO_LINES && !full) {
				gc.drawText("...", x, y + py);
				py += lineHeight;
			}
		}
		
		if (drawWeights && weights != null && weights.size() > 0 && (lines < MAX_INFO_LINES || full)) {
			// A separator one pixel high goes under earlier content, matching the extra pixel
			// counted in getInfoExtent.
			if (py > 0) {
				gc.drawLine(x - INFO_MARGINS, y + py, x + extent.x - INFO_MARGINS, y + py);
				++py;
			}
			
			Iterator i = weights.entrySet().iterator();
			// Unless full, lines stop at the cap, and "..." is written right after the line that
			// reaches it, whether or not entries remain.
			while (i.hasNext() && (lines < MAX_INFO_LINES || full)) {
				Map.Entry entry = (Map.Entry) i.next();
				Weight weight = (Weight) entry.getKey();
				gc.drawText(weight.getName() + " = " + entry.getValue(), x, y + py);
				py += lineHeight;
				++lines;
				if (lines == MAX_INFO_LINES && !full) {
					gc.drawText("...", x, y + py);
					py += lineHeight;
				}
			}
		}
		
		if (drawInvariants && vis != null && vis.size() > 0 && (lines < MAX_INFO_LINES || full)) {
			if (py > 0) {
				gc.drawLine(x - INFO_MARGINS, y + py, x + extent.x - INFO_MARGINS, y + py);
				++py;
			}
			
			Iterator i = vis.entrySet().iterator();
			while (i.hasNext() && (lines < MAX_INFO_LINES || full)) {
				Map.Entry entry = (Map.Entry) i.next();
				gc.drawText(entry.getKey() + " = " + entry.getValue(), x, y + py);
				py += lineHeight;
				++lines;
				if (lines == MAX_INFO_LINES && !full) {
					gc.drawText("...", x, y + py);
					py += lineHeight;
				}
			}
		}
		
	}
	
	/**
	 * Computes the box size by measuring the same lines drawInfo writes: the width is the widest
	 * line, the height is the sum of line heights plus one pixel per separator, and margins are
	 * then added. Example: an ID "7" and two weights with 13-pixel lines give a height of 13 + 1 +
	 * 13 + 13 + 4 = 44.
	 */
	protected Point getInfoExtent(GC gc, int id, Map weights, Map vis, boolean full) {
		Point extent = new Point(0, 0);
		int lines = 0;
		
		if (drawID && id > 0) {
			// The ID's extent replaces the zero point, so its width and height start the totals.
			extent = gc.stringExtent(Integer.toString(id));
			++lines;
			if (lines == MAX_INFO_LINES && !full) {
				Point e = gc.stringExtent("...");
				if (e.x > extent.x) {
					extent.x = e.x;
				}
				extent.y += e.y;
			}
		}
		
		if (drawWeights && weights != null && weights.size() > 0 && (lines < MAX_INFO_LINES || full)) {
			if (extent.y > 0) {
				++extent.y;
			}
			
			Iterator i = weights.entrySet().iterator();
			while (i.hasNext() && (lines < MAX_INFO_LINES || full)) {
				Map.Entry entry = (Map.Entry) i.next();
				Weight weight = (Weight) entry.getKey();
				Point e = gc.stringExtent(weight.getName() + " = " + entry.getValue());
				if (e.x > extent.x) {
					extent.x = e.x;
				}
				extent.y += e.y;
				++lines;
				if (lines == MAX_INFO_LINES && !full) {
					e = gc.stringExtent("...");
					if (e.x > extent.x) {
						extent.x = e.x;
					}
					extent.y += e.y;
				}
			}
		}
		
		if (drawInvariants && vis != null && vis.size() > 0 && (lines < MAX_INFO_LINES || full)) {
			if (extent.y > 0) {
				++extent.y;
			}
			
			Iterator i = vis.entrySet().iterator();
			while (i.hasNext() && (lines < MAX_INFO_LINES || full)) {
				Map.Entry entry = (Map.Entry) i.next();
				Point e = gc.stringExtent(entry.getKey() + " = " + entry.getValue());
				if (e.x > extent.x) {
					extent.x = e.x;
				}
				extent.y += e.y;
				++lines;
				if (lines == MAX_INFO_LINES && !full) {
					e = gc.stringExtent("...");
					if (e.x > extent.x) {
						extent.x = e.x;
					}
					extent.y += e.y;
				}
			}
		}
		
		// Margins are counted on both sides of the text.
		extent.x += 2 * INFO_MARGINS;
		extent.y += 2 * INFO_MARGINS;
		
		return extent;
	}

	/**
	 * Draws the edge between the two vertex centres, once per unit of multiplicity.
	 */
	protected void drawEdge(EdgeData edge, GC gc, GraphData data, Point dpi, Point shift) {
		
		VertexData va = edge.getVertexA();
		VertexData vb = edge.getVertexB();

		int x1 = (int) (va.getX() * zoom) - shift.x + origin.x;
		int y1 = (int) (va.getY() * zoom) - shift.y + origin.y;
		int x2 = (int) (vb.getX() * zoom) - shift.x + origin.x;
		int y2 = (int) (vb.getY() * zoom) - shift.y + origin.y;
		
		if (edge.isPrimarySelected()) {
			if (windowed) {
				gc.setLineWidth(5);
			} else {
				gc.setLineWidth(5 * dpi.x / 100);
			}
		} else if (edge.isSelected()) {
			if (windowed) {
				gc.setLineWidth(3);
			} else {
				gc.setLineWidth(3 * dpi.x / 100);
			}
		} else {
			if (windowed) {
				gc.setLineWidth(1);
			} else {
				gc.setLineWidth(1 * dpi.x / 100);
			}
		}

		// Arc offsets are spaced 20 * zoom apart and centred on the straight line: multiplicity 3
		// gives -20, 0 and 20 times zoom, the middle one straight, while multiplicity 2 gives -10
		// and 10 times zoom.
		for (int i=0; i<edge.getMultiplicity(); ++i) {
			drawArc(gc, x1, y1, x2, y2, (i * 20 * zoom) - (edge.getMultiplicity() - 1) * 10 * zoom);
		}

		if (edge.isSelected()) {
			gc.setLineWidth(1);
		}

	}

	/**
	 * The extent is measured first so the box can be centred on the midpoint of the straight
	 * segment; id -1 leaves out the ID line, and only the hint edge is drawn in full.
	 */
	protected void drawInfoEdge(EdgeData edge, GC gc, GraphData data, Point dpi, Point shift, Map vis) {
		
		VertexData va = edge.getVertexA();
		VertexData vb = edge.getVertexB();

		int x1 = (int) (va.getX() * zoom) - shift.x + origin.x;
		int y1 = (int) (va.getY() * zoom) - shift.y + origin.y;
		int x2 = (int) (vb.getX() * zoom) - shift.x + origin.x;
		int y2 = (int) (vb.getY() * zoom) - shift.y + origin.y;
		
		boolean drawFull = (hintElement != null && hintElement.equals(edge));
		Point extent = getInfoExtent(gc, -1, data.getWeights(edge), vis, drawFull);
		drawInfo((x1 + x2 - extent.x) / 2, (y1 + y2 - extent.y) / 2, gc, -1, data.getWeights(edge), vis, drawFull);
	}

	/**
	 * Returns the smallest box around all vertex centres, with the corner floored and the size
	 * rounded up; vertex sizes are not included, and an empty graph gives a zero box at 0, 0.
	 */
	protected Rectangle getGraphBounds(GraphData data) {
		boolean first = true;
		float xmin = 0, xmax = 0, ymin = 0, ymax = 0;
		for (Enumeration<VertexData> e=data.vertices(); e.hasMoreElements();) {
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
		return new Rectangle((int)Math.floor(xmin), (int)Math.floor(ymin),
				             (int)Math.ceil(xmax - xmin), (int)Math.ceil(ymax - ymin));
	}

	/**
	 * Returns the vertex diameter in pixels: 8 times the radius scale when windowed, otherwise dpi
	 * / 10 times it, so 30 pixels at 300 dpi. A null radius counts as 1, and dpi is read only when
	 * not windowed.
	 */
	protected float getVertexWidth(VertexData vertex, GC gc, Point dpi) {
		
		double scale = 1;
		if(vertex.getVertexRadius()!=null){
			scale = vertex.getVertexRadius();
		}
		
		if (windowed) {
			return 8 * (float) scale;
		} else {
			return (float) scale * dpi.x / 10f;
		}
		
	}
	
	protected float getVertexHeight(VertexData vertex, GC gc, Point dpi) {
		double scale = 1;
		if(vertex.getVertexRadius()!=null){
			scale = vertex.getVertexRadius();
		}
		
		if (windowed) {
			return 8 * (float) scale;
		} else {
			return (float) scale * dpi.y / 10f;
		}
	}

	/**
	 * Tests in model units against the vertex's bounding box, not the oval, widened on each side
	 * by the tolerance. Example: windowed, zoom 2 and scale 1 give a width of 4 and slack of 2.5,
	 * so x must lie within 4.5 of the vertex x.
	 */
	protected boolean vertexContainsPoint(VertexData v, float x, float y, GC gc) {
		float width = getVertexWidth(v, gc, null) / zoom;
		float height = getVertexHeight(v, gc, null) / zoom;
		float nt = VERTEX_TOLERANCE/zoom;
		return v.getX() - width/2 <= x + nt && v.getX() + width/2 >= x - nt &&
			   v.getY() - height/2 <= y + nt && v.getY() + height/2 >= y - nt;
	}

	protected boolean edgeContainsPoint(EdgeData edge, float x, float y, GC gc) {
		// lt is a squared model distance, 36 / zoom², for a 6-pixel radius.
		float lt = LINE_TOLERANCE/zoom/zoom;
		VertexData va = edge.getVertexA();
		VertexData vb = edge.getVertexB();
		
		if (edge.getMultiplicity() == 1) {
			float a2 = (va.getX() - x) * (va.getX() - x) + (va.getY() - y) * (va.getY() - y);
			float b2 = (vb.getX() - x) * (vb.getX() - x) + (vb.getY() - y) * (vb.getY() - y);
			float f = (float) (Math.sqrt((va.getX() - vb.getX()) * (va.getX() - vb.getX()) +
										 (va.getY() - vb.getY()) * (va.getY() - vb.getY())));
			float g, h;
			
			// With coincident endpoints the edge is a point, so only the distance to A counts.
			if (f == 0) {
				if (a2 <= lt) {
					return true;
				} else {
					return false;
				}
			}
			
			// (f + g) / 2 is the distance from A to the foot of the perpendicular from the point,
			// so e2 is the squared distance to the line; when |g| >= f the foot lies beyond an end
			// and g² is added. Example: A = (0,0), B = (10,0) and point (4,3) give a2 = 25, b2 =
			// 45, f = 10, g = -2, h = 0, d2 = 16 and distance 9.
			g = (a2 - b2) / f;
			h = g;
			if (Math.abs(h) < f) {
				h = 0;
			}
			float d2 = (f + g) * (f + g) / 4;
			float e2 = a2 - d2;
			float distance = e2 + h * h;
			if (distance <= lt) {
				return true;
			} else {
				return false;
			}
		} else {
			// A parallel edge matches only inside the circles of both outermost arcs, which bulge
			// to opposite sides by (multiplicity - 1) * 10 model units, so the hit area is the
			// lens between them widened by the tolerance.
			return circleContainsPoint(va.getX(), va.getY(), vb.getX(), vb.getY(), -(edge.getMultiplicity() - 1) * 10, x, y, Math.sqrt(lt)) &&
				   circleContainsPoint(va.getX(), va.getY(), vb.getX(), vb.getY(), (edge.getMultiplicity() - 1) * 10, x, y, Math.sqrt(lt));
		}
	}

	/**
	 * Rebuilds the circle of the arc drawArc draws for chord A to B with offset d, and tests
	 * whether the point lies within its radius plus lt, anywhere in the disc. Coincident endpoints
	 * or d = 0 give false.
	 */
	protected boolean circleContainsPoint(double ax, double ay, double bx, double by, double d, double x, double y, double lt) {
		double da, db, dd, cx, cy, dr, ox, oy;
		
		if (ax == bx && ay == by) {
			return false;
		}

		if (d == 0) {
			return false;
		}
		
		da = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
		db = Math.abs(d);
		dd = Math.sqrt((da * da) / 4 + (db * db));
		cx = (ax + bx) / 2;
		cy = (ay + by) / 2;
		// dd is the distance from an endpoint to the arc's apex, and dr is the radius, chord² / 4
		// + offset² over twice the offset. Example: A = (0,0), B = (10,0) and d = 5 give dd = √50,
		// dr = 5 and the centre at the chord midpoint (5,0).
		dr = (dd * dd) / (2 * db);
		
		// The centre lies on the chord's perpendicular bisector, dr - db from the midpoint, on the
		// side chosen by the sign of d.
		if (d > 0) {
			ox = cx + (dr - db) * (by - ay) / da;
			oy = cy + (dr - db) * (ax - bx) / da;
		} else {
			ox = cx - (dr - db) * (by - ay) / da;
			oy = cy - (dr - db) * (ax - bx) / da;
		}
		
		double dq = Math.sqrt((x - ox) * (x - ox) + (y - oy) * (y - oy));
		
		return dq < dr + lt;
	}

	/**
	 * Returns the element under the model point, or null. Later matches overwrite earlier ones, so
	 * the vertex loop after the edges gives vertices priority, and the last match in each
	 * enumeration wins. The GC is created only for the size calls and disposed before returning.
	 */
	public IElementData getElement(GraphData data, float x, float y) {
		GC gc = new GC(device);

		IElementData element = null;
		// tolerance is the 6-pixel line tolerance converted to model units.
		float tolerance = (float) Math.sqrt(LINE_TOLERANCE)/zoom;

		for(Enumeration<EdgeData> e = data.edges(); e.hasMoreElements();) {
			EdgeData edge = e.nextElement();

			VertexData av = edge.getVertexA();
			VertexData bv = edge.getVertexB();
			if (vertexContainsPoint(av, x, y, gc)) {
				element = av;
				continue;  // ako su teme i grana u preseku
				           // uzima se teme, jer se dodaje posle
			}
			if (vertexContainsPoint(bv, x, y, gc)) {
				element = bv;
				continue;
			}
			// This is a cheap bounding-box reject, done before the exact edge test. The box is
			// widened by the tolerance and by the bulge of the outermost parallel edge.
			float lt = tolerance + (edge.getMultiplicity() - 1) * 10;
			if (!((av.getX() - lt <= x && 
					bv.getX() + lt >= x) ||
					(bv.getX() - lt <= x && 
					av.getX() + lt >= x)) ||
					!((av.getY() - lt <= y && 
							bv.getY() + lt >= y) ||
							(bv.getY() - lt <= y && 
							av.getY() + lt >= y))) {
				continue;  // nalazenje granice pravougaonika, ako
				           // presek moze uopste da se desi
			}
			
			if (edgeContainsPoint(edge, x, y, gc)) {
				element = edge;
			}
		}

		for(Enumeration<VertexData> e = data.vertices(); e.hasMoreElements();) {
			VertexData v = e.nextElement();
			if (vertexContainsPoint(v, x, y, gc)) {
				element = v;
			}
		}

		gc.dispose();

		return element;
	}

	/**
	 * Collects elements entirely inside the model rectangle: a vertex when its whole box fits, and
	 * an edge when both vertex centres do, however far its arcs bulge. Vertices come before edges,
	 * and a negative width or height matches nothing.
	 */
	public Collection<IElementData> getElementsRectangle(GraphData data, float x, float y, float width, float height) {
		GC gc = new GC(device);

		Collection<IElementData> elements = new Vector<IElementData>();

		for(Enumeration<VertexData> e = data.vertices(); e.hasMoreElements();) {
			VertexData v = e.nextElement();
			float nw = getVertexWidth(v, gc, null) / zoom;
			float nh = getVertexHeight(v, gc, null) / zoom;
			if (v.getX() - nw/2 >= x &&
				v.getX() + nw/2 <= x + width &&
				v.getY() - nh/2 >= y &&
				v.getY() + nh/2 <= y + height) {
				elements.add(v);
			}
		}

		for(Enumeration<EdgeData> e = data.edges(); e.hasMoreElements();) {
			EdgeData edge = e.nextElement();
			VertexData av = edge.getVertexA();
			VertexData bv = edge.getVertexB();
			if (av.getX() >= x &&
				av.getX() <= x + width &&
				av.getY() >= y &&
				av.getY() <= y + height &&
				bv.getX() >= x &&
				bv.getX() <= x + width &&
				bv.getY() >= y &&
				bv.getY() <= y + height) {
				elements.add(edge);
			}
		}

		gc.dispose();

		return elements;
	}

	/**
	 * Draws the arc from A to B whose apex lies |d| pixels from the chord's midpoint, using the
	 * same centre and radius as circleContainsPoint; coincident endpoints draw nothing and d = 0
	 * draws a straight line.
	 */
	protected void drawArc(GC gc, double ax, double ay, double bx, double by, double d) {
		double da, db, dd, cx, cy, dr, ox, oy, alpha, beta;
		
		if (ax == bx && ay == by) {
			return;
		}

		if (d == 0) {
			gc.drawLine((int)ax, (int)ay, (int)bx, (int)by);
			return;
		}
		
		da = Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
		db = Math.abs(d);
		dd = Math.sqrt((da * da) / 4 + (db * db));
		cx = (ax + bx) / 2;
		cy = (ay + by) / 2;
		dr = (dd * dd) / (2 * db);
		
		if (d > 0) {
			ox = cx + (dr - db) * (by - ay) / da;
			oy = cy + (dr - db) * (ax - bx) / da;
			// SWT angles are in degrees, counterclockwise from three o'clock with y pointing down,
			// hence oy - ay in atan2. alpha is the start angle rounded up and beta the sweep
			// rounded down; for negative d the arc starts at B.
			alpha = Math.ceil(Math.atan2(oy - ay, ax - ox) / Math.PI * 180);
			beta = Math.floor(Math.atan2(oy - by, bx - ox) / Math.PI * 180 - alpha);
		} else {
			ox = cx - (dr - db) * (by - ay) / da;
			oy = cy - (dr - db) * (ax - bx) / da;
			alpha = Math.ceil(Math.atan2(oy - by, bx - ox) / Math.PI * 180);
			beta = Math.floor(Math.atan2(oy - ay, ax - ox) / Math.PI * 180 - alpha);
		}
		
		// Whole turns are added so the sweep falls between 0 and 360, since the difference of two
		// angles can be negative, and the arc runs counterclockwise.
		while (beta < 0) {
			beta += 360;
		}
		
		gc.drawArc((int)(ox - dr), (int)(oy - dr), (int)(2 * dr), (int)(2 * dr), (int)alpha, (int)beta);
	}

}
