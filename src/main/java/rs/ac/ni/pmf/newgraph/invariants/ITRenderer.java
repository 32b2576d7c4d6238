/*
 * Draws the cells of an invariants FreeTable, whose elements are ParamInvariant objects whose
 * values the calculator supplies for the single graph given at construction. Non-matrix values
 * become text in column 2. Double and int matrix values are measured as a grid by getCellSize and
 * painted by renderCell, which both measure each entry with the same rules, so sizes and drawing
 * agree. A value not yet calculated yields a zero size, empty text or nothing drawn.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.widget.FreeTableRenderer;

public class ITRenderer implements FreeTableRenderer {

    private Graph graph;
    private InvariantsCalculator calculator;
    private GC gc;

    /**
     * Parametrized constructor for ITRenderer
     */
    public ITRenderer(
            Graph graph,
            InvariantsCalculator calculator,
            Display display) {
        this.graph = graph;
        this.calculator = calculator;
        this.gc =
                new GC(
                display);

    }

    /**
     * Width is the sum of the drawn column widths, each the widest entry's text plus 8 pixels,
     * plus 8 more for the outer margin. Height is one space-line per outer index. For example, two
     * columns whose widest entries measure 10 and 14 pixels give 18 + 22 + 8 = 48.
     */
    public Point getCellSize(Object element, int columnIndex, GC gc) {
        ParamInvariant pi = (ParamInvariant) element;

        if (pi.getInvariant() instanceof InvariantDoubleMatrix) {

            double[][] value = (double[][]) calculator.getCalculatedValue(graph, pi);

            // A null value means nothing has been calculated for this graph and invariant, so the
            // cell takes no space.
            if (value == null) {
                return new Point(0,0);
            }
            int height = gc.stringExtent(" ").y;
            int width = 0;

            for (int i = 0; i < value.length; i++) {
                Point cellExtent;
                int maxCellWidth = 0;

                for (int j = 0; j < value[i].length; j++) {
                    // The outer index i picks a drawn column and j walks down it, so entry
                    // value[j][i] is the one measured.
                    cellExtent = gc.stringExtent(InvariantsViewer.toString(value[j][i]));

                    if (cellExtent.x + 8 > maxCellWidth) {
                        maxCellWidth = cellExtent.x + 8;
                    }
                }
                width = width + maxCellWidth;
            }
            return new Point(width + 8, value.length * height);
        } else if (pi.getInvariant() instanceof InvariantIntMatrix) {

            // The int branch uses the same layout as the double branch and must stay in step with
            // renderCell's int branch.
            int[][] value = (int[][]) calculator.getCalculatedValue(graph, pi);

            if (value == null) {
                return new Point(0,0);
            }
            int height = gc.stringExtent(" ").y;
            int width = 0;

            for (int i = 0; i < value.length; i++) {
                Point cellExtent;
                int maxCellWidth = 0;

                for (int j = 0; j < value[i].length; j++) {
                    cellExtent = gc.stringExtent(InvariantsViewer.toString(value[j][i]));

                    if (cellExtent.x + 8 > maxCellWidth) {
                        maxCellWidth = cellExtent.x + 8;
                    }
                }
                width = width + maxCellWidth;
            }
            return new Point(width + 8, value.length * height);
        } else {
            // Other invariants need no custom size, as their value is shown as plain text by
            // getColumnText.
            return new Point(0,0);
        }
    }

    /**
     * Column 0 shows no text and column 1 shows the invariant name. Column 2 shows the value
     * formatted by InvariantsViewer, or empty text when nothing has been calculated yet. Matrix
     * invariants return null there because renderCell paints them.
     */
    public String getColumnText(Object element, int columnIndex) {
        ParamInvariant pi = (ParamInvariant) element;

        if (columnIndex == 0) {
            return null;
        } else if (columnIndex == 1) {
            return pi.getName();
        } else if (columnIndex == 2) {
            if (!(pi.getInvariant() instanceof InvariantDoubleMatrix)) {
                if (!(pi.getInvariant() instanceof InvariantIntMatrix)) {
                    Object value = calculator.getCalculatedValue(graph, pi);
                    if (value != null) {
                        return InvariantsViewer.valueToString(value);
                    } else {
                        return "";
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Here x and y give the offset of the visible area inside the cell, and the clipping rectangle
     * gives its size. Text is drawn shifted back by that offset, so only entries overlapping the
     * view are painted.
     */
    public void renderCell(Object element, int columnIndex, GC gc, int x, int y) {
        int xPosition, yPosition;
        Rectangle cr = gc.getClipping();
        ParamInvariant pi = (ParamInvariant) element;

        if (pi.getInvariant() instanceof InvariantDoubleMatrix) {

            double[][] value = (double[][]) calculator.getCalculatedValue(graph, pi);

            if (value == null) {
                return;
            }
            // Starting at 4 places half of the 8-pixel margin added by getCellSize on the left
            // side.
            xPosition = 4;
            for (int i = 0; i < value.length; i++) {
                Point cellExtent;
                int maxRowWidth = 0;
                yPosition = 0;
                // This first pass only finds the column's width. The height it sums is discarded,
                // as the draw pass resets yPosition.
                for (int j = 0; j < value[i].length; j++) {
                    cellExtent = gc.stringExtent(InvariantsViewer.toString(value[j][i]));
                    if (cellExtent.x + 8 > maxRowWidth) {
                        maxRowWidth = cellExtent.x + 8;
                    }
                    yPosition += cellExtent.y;
                }
                // draw only the columns that intersect the visible area
                if ((xPosition + maxRowWidth >= x) && (xPosition <= x + cr.width)) {
                    yPosition = 0;
                    for (int j = 0; j < value[i].length; j++) {


                        cellExtent =
                                gc.stringExtent(
                                InvariantsViewer.toString(value[j][i]));
                        // An entry is drawn when its vertical span touches the range from y to y
                        // plus the clip height. For example, with y = 30 and a clip height of 100,
                        // an entry spanning 15 to 30 is drawn, while one starting at 135 is not.
                        if ((yPosition + cellExtent.y >= y) && (yPosition <= y + cr.height)) {
                            gc.drawText(
                                    InvariantsViewer.toString(value[j][i]),
                                    xPosition - x,
                                    yPosition - y);
                        }
                        yPosition += cellExtent.y;
                    }
                }
                // The position advances by the measured width even for skipped columns, so later
                // columns keep their place.
                xPosition += maxRowWidth;
            }
        } else if (pi.getInvariant() instanceof InvariantIntMatrix) {

            // This branch repeats the double-matrix drawing for int values, and a null value
            // likewise draws nothing.
            int[][] value = (int[][]) calculator.getCalculatedValue(graph, pi);

            if (value == null) {
                return;
            }
            xPosition = 4;
            for (int i = 0; i < value.length; i++) {
                Point cellExtent;
                int maxRowWidth = 0;
                yPosition = 0;
                for (int j = 0; j < value[i].length; j++) {
                    cellExtent = gc.stringExtent(InvariantsViewer.toString(value[j][i]));
                    if (cellExtent.x + 8 > maxRowWidth) {
                        maxRowWidth = cellExtent.x + 8;
                    }
                    yPosition += cellExtent.y;
                }
                // draw only the columns that intersect the visible area
                if ((xPosition + maxRowWidth >= x) && (xPosition <= x + cr.width)) {
                    yPosition = 0;
                    for (int j = 0; j < value[i].length; j++) {


                        cellExtent =
                                gc.stringExtent(
                                InvariantsViewer.toString(value[j][i]));
                        if ((yPosition + cellExtent.y >= y) && (yPosition <= y + cr.height)) {
                            gc.drawText(
                                    InvariantsViewer.toString(value[j][i]),
                                    xPosition - x,
                                    yPosition - y);
                        }
                        yPosition += cellExtent.y;
                    }
                }
                xPosition += maxRowWidth;
            }
        }
    }
}
