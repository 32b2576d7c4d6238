package rs.ac.ni.pmf.newgraph.editor;

/**
 * A rectangle with float coordinates, in drawing units.
 */
public class RectangleF {
	public float x;
	public float y;
	public float width;
	public float height;
	
	/**
	 * Values are stored as given. A negative width or height is not rejected.
	 */
	public RectangleF(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
