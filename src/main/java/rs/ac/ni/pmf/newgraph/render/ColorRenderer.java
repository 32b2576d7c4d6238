/*
 * Draws graph edges and vertices in color on an SWT graphics context. Each element uses its own
 * color and line width when set, and the shared black and orange otherwise. Positions are model
 * coordinates scaled by zoom, moved by the caller's shift and the renderer's origin. Selected
 * elements get a larger shape in a configurable system color, drawn underneath the normal shape.
 * Line widths are pixels in windowed mode and are scaled by the horizontal DPI otherwise.
 */
package rs.ac.ni.pmf.newgraph.render;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

import rs.ac.ni.pmf.newgraph.graphdata.EdgeData;
import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.VertexData;
import rs.ac.ni.pmf.newgraph.util.MyColor;

public class ColorRenderer extends BasicRenderer {

    // SWT system color index
    private int edgeSelectionColor = SWT.COLOR_GREEN;

    public int getEdgeSelectionColor() {
        return edgeSelectionColor;
    }

    public void setEdgeSelectionColor(int systemColorIndex) {
        edgeSelectionColor = systemColorIndex;
    }

    // SWT system color index
    private int vertexSelectionColor = SWT.COLOR_DARK_GREEN;

    public int getVertexSelectionColor() {
        return vertexSelectionColor;
    }

    public void setVertexSelectionColor(int systemColorIndex) {
        vertexSelectionColor = systemColorIndex;
    }

    public ColorRenderer(Device device, boolean windowed) {
        super(device, windowed);
    }

    /**
     * An edge with multiplicity m is drawn as m arcs whose offsets are spread evenly around zero,
     * 20 * zoom apart. For m = 3 and zoom 1 the offsets are -20, 0 and 20, and a single edge gets
     * offset 0.
     */
    protected void drawEdge(EdgeData edge, GC gc, GraphData graph, Point dpi, Point shift) {
        VertexData va = edge.getVertexA();
        VertexData vb = edge.getVertexB();
        int x1 = (int) (va.getX() * zoom) - shift.x + origin.x;
        int y1 = (int) (va.getY() * zoom) - shift.y + origin.y;
        int x2 = (int) (vb.getX() * zoom) - shift.x + origin.x;
        int y2 = (int) (vb.getY() * zoom) - shift.y + origin.y;
        int lineWidth = EdgeData.LINE_WIDTH_THIN;
        if (edge.getLineWidth() != null) {
            lineWidth = edge.getLineWidth();
        }
        // A selected edge is first stroked 4 units wider in the selection color and then stroked
        // again at its normal width on top, which leaves a colored border on both sides.
        if (edge.isSelected()) {
            gc.setForeground(device.getSystemColor(edgeSelectionColor));
            if (windowed) {
                gc.setLineWidth(lineWidth + 4);
            } else {
                // Outside a window the width counts as hundredths of an inch, using integer
                // division: width 2 at 300 dpi gives 6 pixels.
                gc.setLineWidth((lineWidth + 4) * dpi.x / 100);
            }
            for (int i = 0; i < edge.getMultiplicity(); i++) {
                drawArc(gc, x1, y1, x2, y2, i * 20 * zoom - (edge.getMultiplicity() - 1) * 10 * zoom);
            }
        }
        MyColor myColor = edge.getColor();
        if(myColor != null) {
            Color color = new Color(device, myColor.getRed(), myColor.getGreen(), myColor.getBlue());
            gc.setForeground(color);
            color.dispose();
        } else {
            gc.setForeground(black);
        }
        if (windowed) {
            gc.setLineWidth(lineWidth);
        } else {
            gc.setLineWidth(lineWidth * dpi.x / 100);
        }
        for (int i = 0; i < edge.getMultiplicity(); i++) {
            drawArc(gc, x1, y1, x2, y2, i * 20 * zoom - (edge.getMultiplicity() - 1) * 10 * zoom);
        }
        // The line width is reset only after selected edges, while the foreground always goes back
        // to black for the next element.
        if (edge.isSelected()) {
            gc.setLineWidth(1);
        }
        gc.setForeground(black);
    }

    protected void drawVertex(VertexData v, GC gc, GraphData graph, Point dpi, Point shift) {
        float vertexWidth = getVertexWidth(v, gc, dpi);
        float vertexHeigth = getVertexHeight(v, gc, dpi);
        // The top-left corner is the scaled center minus half the vertex size, which centers the
        // oval on the vertex position.
        int x = (int) (v.getX() * zoom) - (int) (vertexWidth / 2) - shift.x + origin.x;
        int y = (int) (v.getY() * zoom) - (int) (vertexHeigth / 2) - shift.y + origin.y;
        int width = (int) (vertexWidth);
        int height = (int) (vertexHeigth);
        int lineWidth = VertexData.LINE_WIDTH_THIN;
        if (v.getLineWidth() != null) {
            lineWidth = v.getLineWidth();
        }
        if (windowed) {
            gc.setLineWidth(lineWidth);
        } else {
            gc.setLineWidth(lineWidth * dpi.x / 100);
        }
        // The halo reaches 3 pixels beyond the vertex on each side and is painted first, so the
        // vertex covers its middle.
        if (v.isSelected()) {
            gc.setBackground(device.getSystemColor(vertexSelectionColor));
            gc.fillOval(x - 3, y - 3, width + 7, height + 7);
            gc.setBackground(device.getSystemColor(vertexSelectionColor));
            gc.drawOval(x - 3, y - 3, width + 6, height + 6);
        }
        MyColor myColor = v.getColor();
        if(myColor != null) {
            Color color = new Color(device, myColor.getRed(), myColor.getGreen(), myColor.getBlue());
            gc.setBackground(color);
            color.dispose();
        } else {
            gc.setBackground(orange);
        }
        // The fill is one pixel larger because SWT's drawOval covers one more pixel than fillOval
        // of the same size.
        gc.fillOval(x, y, width + 1, height + 1);
        gc.drawOval(x, y, width, height);
        gc.setBackground(white);
        if (v.isSelected()) {
            gc.setLineWidth(1);
        }
    }

}
