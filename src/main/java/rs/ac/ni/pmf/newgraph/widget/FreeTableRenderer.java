package rs.ac.ni.pmf.newgraph.widget;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * 
 * <p>
 * Renderer interface.
 * </p>
 */
public interface FreeTableRenderer {
	/**
	 * Returns the text representation of the model object.
	 * @param element	the model object
	 * @param column	the column number
	 * @return an one column text representation of the model object
	 */
	public String getColumnText(Object element, int column);
	
	/**
	 * Renders a cell.
	 * @param element	the model object
	 * @param column	the column to which renderer belongs
	 * @param gc	graphics context to use for painting
	 * @param cellX	x coordinate of the cell for renderer
	 * @param cellY	y coordinate of the cell for renderer
	 */
	public void renderCell(Object element, int column, GC gc, int cellX, int cellY);

	/**
	 * Calculates the size for a cell.
	 * @param element	the model object
	 * @param column	the column to which renderer belongs
	 * @param gc	graphics context to use for sizing
	 * @return the size for a cell
	 */
	public Point getCellSize(Object element, int column, GC gc);
}
