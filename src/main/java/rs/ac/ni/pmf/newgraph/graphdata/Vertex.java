package rs.ac.ni.pmf.newgraph.graphdata;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Set;

import rs.ac.ni.pmf.newgraph.util.MyColor;

/**
 * Represents a vertex in a graph, which is an individual point or node in a graph structure.
 * Each vertex has an identifier and coordinates, held in its vertex data.
 */
public class Vertex implements IElement, Cloneable, Serializable {

	/** The data representing this vertex. */
	VertexData data;

	/**
	 * Constructor for the Vertex class.
	 * Initializes a vertex with a unique identifier and associates it with graph data.
	 *
	 * @param pID The unique identifier of the vertex.
	 * @param pData The graph data that this vertex is a part of.
	 */
	Vertex(int pID, GraphData pData) {
		// The vertex keeps no state of its own; everything is held in its VertexData, which also
		// links back to the owning GraphData.
		data = new VertexData(pID, pData);
	}

	/**
	 * Returns a string representation of this vertex.
	 * Includes the vertex data.
	 *
	 * @return A string representation of the vertex.
	 */
	public String toString() {
		return "rs.ac.ni.pmf.newgraph.widget.Vertex[Data = " + data + "]";
	}

	/**
	 * Compares this vertex to another object for equality.
	 * Two vertices are considered equal if their internal data is equal.
	 *
	 * @param obj The object to compare with.
	 * @return true if the vertices are equal, false otherwise.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a Vertex.
		if (obj.getClass().equals(getClass())) {
			Vertex v = (Vertex) obj;
			// Equality depends on id and coordinates through VertexData, so moving a vertex
			// changes which vertices it equals.
			return data.equals(v.data);
		}
		return false;
	}

	/**
	 * Returns the hash code for this vertex.
	 * The hash code is based on the hash code of the vertex data.
	 *
	 * @return The hash code of this vertex.
	 */
	public int hashCode() {
		if (data != null)
			return data.hashCode();
		else
			return super.hashCode();
	}

	/**
	 * Creates a clone of this vertex.
	 * Clones the vertex and its data.
	 *
	 * @return The cloned vertex.
	 * @throws CloneNotSupportedException If the object does not support cloning.
	 */
	protected Object clone() throws CloneNotSupportedException {
		Vertex clone = (Vertex) super.clone();
		// Deep-copies the data so the clone can move without affecting the original; both copies
		// still refer to the same GraphData.
		clone.data = (VertexData) data.clone();
		return clone;
	}

	/**
	 * Returns the unique identifier of this vertex.
	 *
	 * @return The unique identifier of this vertex.
	 */
	public int getID() {
		return data.getID();
	}

	/**
	 * Returns the x-coordinate of this vertex.
	 *
	 * @return The x-coordinate of this vertex.
	 */
	public float getX() {
		return data.getX();
	}

	/**
	 * Returns the y-coordinate of this vertex.
	 *
	 * @return The y-coordinate of this vertex.
	 */
	public float getY() {
		return data.getY();
	}

	/**
	 * Returns the data associated with this vertex.
	 *
	 * @return The vertex data.
	 */
	public VertexData getData() {
		return data;
	}

	/**
	 * Checks whether this vertex is adjacent to another vertex.
	 * Two vertices are adjacent if they are directly connected by an edge.
	 *
	 * @param v The vertex to check adjacency with.
	 * @return true if the vertices are adjacent, false otherwise.
	 */
	public boolean isAdjanced(Vertex v) {
		return data.data.isAdjanced(this, v);
	}

	/**
	 * Checks whether this vertex is incident to a given edge.
	 * A vertex is incident to an edge if it is one of the endpoints of the edge.
	 *
	 * @param e The edge to check incidence with.
	 * @return true if this vertex is incident to the edge, false otherwise.
	 */
	public boolean isIncident(Edge e) {
		// Relies on Vertex.equals, so an endpoint equals this vertex only if its id and
		// coordinates both match.
		return equals(e.getVertexA()) || equals(e.getVertexB());
	}

	/**
	 * Checks whether this vertex is selected.
	 *
	 * @return true if this vertex is selected, false otherwise.
	 */
	public boolean isSelected() {
		return data.isSelected();
	}

	/**
	 * Checks whether this vertex is the primary selected vertex.
	 *
	 * @return true if this vertex is the primary selection, false otherwise.
	 */
	public boolean isPrimarySelected() {
		return data.isPrimarySelected();
	}

	/**
	 * Returns an enumeration of the neighboring vertices of this vertex.
	 *
	 * @return An enumeration of neighboring vertices.
	 */
	public Enumeration getNeighbors() {
		return data.data.neighborsO(data.id);
	}

	/**
	 * Returns a set of the edges incident to this vertex.
	 *
	 * @return A set of incident edges.
	 */
	public Set getIncident() {
		return data.data.getIncidentO(data.id);
	}

	/**
	 * Sets the x-coordinate of this vertex.
	 *
	 * @param pX The new x-coordinate.
	 */
	void setX(float pX) {
		// Writes the field directly without going through GraphData, unlike moveTo and moveFor.
		data.x = pX;
	}

	/**
	 * Sets the y-coordinate of this vertex.
	 *
	 * @param pY The new y-coordinate.
	 */
	void setY(float pY) {
		data.y = pY;
	}

	/**
	 * Deletes this vertex from the graph.
	 */
	public void delete() {
		data.data.deleteVertex(this);
	}

	/**
	 * Selects this vertex, adding it to the current selection.
	 */
	public void select() {
		data.data.addToSelection(this);
	}

	/**
	 * Deselects this vertex, removing it from the current selection.
	 */
	public void deselect() {
		data.data.removeFromSelection(this);
	}

	/**
	 * Sets this vertex as the primary selected vertex.
	 */
	public void setPrimarySelected() {
		data.data.setPrimarySelectedVertex(this);
	}

	/**
	 * Moves this vertex to the specified coordinates.
	 *
	 * @param x The new x-coordinate.
	 * @param y The new y-coordinate.
	 */
	public void moveTo(float x, float y) {
		// Goes through the owning GraphData rather than writing x and y directly, unlike setX and
		// setY.
		data.data.moveVertex(data.id, x, y);
	}

	/**
	 * Moves this vertex by the specified horizontal and vertical distances.
	 *
	 * @param dx The horizontal distance to move the vertex.
	 * @param dy The vertical distance to move the vertex.
	 */
	public void moveFor(float dx, float dy) {
		data.data.moveVertexFor(data.id, dx, dy);
	}

	/**
	 * Returns the degree of this vertex, i.e., the number of edges connected to it.
	 *
	 * @return The degree of this vertex.
	 */
	public int degree() {
		return data.degree();
	}

	/**
	 * Returns a set of vertices in the same connected component as this vertex.
	 *
	 * @return A set of vertices in the same component.
	 */
	public Set component() {
		return data.data.getComponentO(data.id);
	}
	
    public void setColor(MyColor color) {
    	this.data.setColor(color);
    }
	
}
