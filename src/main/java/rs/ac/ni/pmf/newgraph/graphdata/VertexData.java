package rs.ac.ni.pmf.newgraph.graphdata;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Set;

/**
 * Stores the data associated with a vertex in the graph.
 */
public final class VertexData extends AbstractElementData
        implements IElementData, Serializable, Cloneable, Comparable<VertexData> {

    /**
     * Fixed explicitly so serialized vertex data stays readable across builds of this class.
     */
    private static final long serialVersionUID = -8675596768945212210L;

    /** The unique ID of the vertex. */
    int id;

    /** The x-coordinate of the vertex. */
    float x;

    /** The y-coordinate of the vertex. */
    float y;

    /** The graph data to which this vertex belongs. */
    GraphData data;

    /**
     * Constructor to create a vertex with a unique ID and associated graph data.
     *
     * @param pID   The unique ID of the vertex.
     * @param pData The graph data that contains this vertex.
     */
    protected VertexData(int pID, GraphData pData) {
        id = pID;
        data = pData;
    }

    /**
     * Returns a string representation of this vertex.
     *
     * @return A string representation of the vertex, including its ID, x, and y coordinates.
     */
    public String toString() {
        return "rs.ac.ni.pmf.newgraph.widget.VertexData[ID = " + id + ", X = " + x + ", Y = " + y + "]";
    }

    /**
     * Compares this vertex with another object for equality.
     *
     * @param obj The object to compare with.
     * @return true if the objects are equal, false otherwise.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj.getClass().equals(getClass())) {
            VertexData vd = (VertexData) obj;
            // Floats are compared with ==, so a NaN coordinate makes the vertex unequal even to
            // itself.
            return vd.id == id && vd.x == x && vd.y == y;
        }
        return false;
    }

    /**
     * Returns the hash code of this vertex based on its ID.
     *
     * @return The hash code of the vertex.
     */
    public int hashCode() {
        // Only the id is hashed, which is consistent with equals, since equal objects share an id.
        return id;
    }

    /**
     * Returns a clone of this vertex.
     *
     * @return A cloned instance of this vertex.
     * @throws CloneNotSupportedException If the object does not support cloning.
     */
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy: the clone shares the same GraphData reference and the same boxed radius.
        return super.clone();
    }

    /**
     * Compares this vertex with another vertex for ordering.
     *
     * @param v The vertex to compare with.
     * @return A negative value if this vertex comes before the other vertex,
     *         a positive value if this vertex comes after the other vertex,
     *         and zero if they are equal.
     */
    public int compareTo(VertexData v) {
        // A null argument sorts after this vertex; the order depends only on id and ignores the
        // coordinates.
        if (v == null)
            return -1;
        // Explicit comparisons avoid the overflow that id subtraction could give, for example
        // MIN_VALUE minus 1.
        if (v.id < id)
            return 1;
        else if (v.id > id)
            return -1;
        return 0;
    }

    /**
     * Returns the unique ID of this vertex.
     *
     * @return The ID of the vertex.
     */
    public int getID() {
        return id;
    }

    /**
     * Returns the x-coordinate of this vertex.
     *
     * @return The x-coordinate of the vertex.
     */
    public float getX() {
        return x;
    }

    /**
     * Returns the y-coordinate of this vertex.
     *
     * @return The y-coordinate of the vertex.
     */
    public float getY() {
        return y;
    }

    /**
     * Checks if this vertex is adjacent to another vertex.
     *
     * @param v The other vertex to check adjacency with.
     * @return true if the vertices are adjacent, false otherwise.
     */
    public boolean isAdjanced(VertexData v) {
        return data.isAdjanced(this, v);
    }

    /**
     * Checks if this vertex is incident to a given edge.
     *
     * @param e The edge to check if this vertex is incident to.
     * @return true if this vertex is incident to the edge, false otherwise.
     */
    public boolean isIncident(EdgeData e) {
        // Uses equals, so the endpoint has to match in id and coordinates too.
        return equals(e.getVertexA()) || equals(e.getVertexB());
    }

    /**
     * Checks if this vertex is selected.
     *
     * @return true if this vertex is selected, false otherwise.
     */
    public boolean isSelected() {
        return data.isSelected(id);
    }

    /**
     * Checks if this vertex is the primary selected vertex.
     *
     * @return true if this vertex is the primary selection, false otherwise.
     */
    public boolean isPrimarySelected() {
        return data.isPrimarySelected(id);
    }

    /**
     * Returns the neighbors of this vertex.
     *
     * @return An enumeration of neighboring vertices.
     */
    public Enumeration getNeighbors() {
        return data.neighbors(id);
    }

    /**
     * Returns the edges incident to this vertex.
     *
     * @return A set of incident edges.
     */
    public Set getIncident() {
        return data.getIncident(id);
    }

    /**
     * Returns the degree of this vertex, i.e., the number of edges connected to it.
     *
     * @return The degree of this vertex.
     */
    public int degree() {
        return data.degree(id);
    }

    /**
     * Returns the connected component that this vertex belongs to.
     *
     * @return A set of vertices in the same connected component.
     */
    public Set component() {
        return data.getComponent(id);
    }

    public static double VERTEX_RADIUS_NORMAL = 1.0;

	public static double VERTEX_RADIUS_DOUBLE = 2.;
	
	public static double VERTEX_RADIUS_HALF = 0.5;
		
	/**
	 * Stays null until setVertexRadius is called, so callers must handle a null radius.
	 */
	private Double vertexRadius = null;
	
	public Double getVertexRadius() {
		return this.vertexRadius;
	}
	
	public void setVertexRadius(double vertexRadius) {
		// Clamps the value from below, for example 0.2 becomes 0.5; there is no upper bound.
		if (vertexRadius < VERTEX_RADIUS_HALF) {
			vertexRadius = VERTEX_RADIUS_HALF;
		}
		this.vertexRadius = vertexRadius;
	}
}
