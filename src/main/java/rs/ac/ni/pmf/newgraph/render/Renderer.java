/*
 * Holds the common state for graph renderers: the target device, zoom, screen origin, connect-line
 * and drag-selection state, display flags, and three colors. The colors are created in the
 * constructor and freed by dispose. Subclasses implement drawing and hit testing and read these
 * fields while painting.
 */
package rs.ac.ni.pmf.newgraph.render;

import java.util.Collection;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;
import rs.ac.ni.pmf.newgraph.graphdata.IElementData;
import rs.ac.ni.pmf.newgraph.invariants.VisualizedInvariants;

public abstract class Renderer {

	protected Device device;

	protected boolean windowed;

	/**
	 * Pixels per model unit; 1 draws model coordinates unchanged.
	 */
	protected float zoom = 1.0f;

	/**
	 * Drawing code adds this to each screen position, so it must be set before rendering.
	 */
	protected Point origin;

	protected boolean connect;

	protected float connectX;

	protected float connectY;

	protected boolean dragSelect;

	protected Rectangle dragSelection;

    protected Color white;

    protected Color black;

    protected Color orange;

    protected IElementData hintElement;

    protected boolean drawID;

    protected boolean drawWeights;

    protected boolean drawInvariants;

	public Renderer(Device device, boolean windowed) {
		this.device = device;
		this.windowed = windowed;
		initColors();
	}

	/**
	 * Frees the colors made by initColors, after which the renderer must not draw.
	 */
	public void dispose() {
	    white.dispose();
	    black.dispose();
	    orange.dispose();
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setOrigin(Point origin) {
		this.origin = origin;
	}

	public void setConnect(boolean connect) {
		this.connect = connect;
	}

	public void setConnectPoint(float x, float y) {
	    connectX = x;
	    connectY = y;
	}

	public void setDragSelection(Rectangle dragSelection) {
		this.dragSelection = dragSelection;
	}

	public abstract IElementData getElement(GraphData graph, float x, float y);

	public abstract Collection<IElementData> getElementsRectangle(GraphData graph, float x, float y, float width, float height);

	/**
	 * Called from the constructor so the colors exist before any subclass draws; dispose must free
	 * each of them once.
	 */
	private void initColors() {
	    white = new Color(device, 255, 255, 255);
	    black = new Color(device, 0, 0, 0);
	    orange = new Color(device, 252, 230, 140);
	}

	public abstract void render(GC gc, GraphData graph, VisualizedInvariants invariants);

	public void setHintElement(IElementData hint) {
	    this.hintElement = hint;
	}

	public void setDrawID(boolean drawID) {
	    this.drawID = drawID;
	}

	public void setDrawWeights(boolean drawWeights) {
	    this.drawWeights = drawWeights;
	}

	public void setDrawInvariants(boolean drawInvariants) {
	    this.drawInvariants = drawInvariants;
	}

}
