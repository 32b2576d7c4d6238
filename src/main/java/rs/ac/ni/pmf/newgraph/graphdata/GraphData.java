/*
 * Stores one undirected graph with positioned vertices, together with its selection, its file and
 * per-element weights, and keeps several parallel indexes of the same elements in step. Each
 * vertex sits at once in an ordered vector, a vector of its data, a map from data back to the
 * vertex, a set and a map keyed by integer ID. Each edge is stored under both of its endpoint IDs,
 * so lookups work in either order. Public methods take and return the VertexData and EdgeData
 * handles, while the package-private methods, many with an O suffix, work on the internal Vertex
 * and Edge objects. Every mutator must update all the parallel collections together, because
 * deletion, selection, the matrix views and clone all assume each element appears in each one.
 */
package rs.ac.ni.pmf.newgraph.graphdata;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.embeddings.SpringEmbedding;
import rs.ac.ni.pmf.newgraph.io.GraphFileType;

/**
 * Instances can only be made inside this package, since the class is final and its constructor is
 * package-private.
 */
public final class GraphData implements Cloneable, Serializable {
    private static final long serialVersionUID = 8081846852278410330L;

    /**
     * Insertion order here fixes the row and column of each vertex in adjacencyMatrix,
     * laplacianMatrix and distances, and the value returned by getIndex.
     */
    protected Vector<Vertex> vertices = new Vector<Vertex>();
    protected Vector<VertexData> verticesData = new Vector<VertexData>();
    /**
     * Raw map from a VertexData handle back to its internal Vertex, used to turn public handles
     * into internal objects.
     */
    protected HashMap verticesDataMap = new HashMap();
    protected HashSet verticesSet = new HashSet();
    /**
     * Integer ID to Vertex; whether an ID exists in the graph is decided by this map, and most
     * lookups start here.
     */
    protected HashMap verticesForID = new HashMap();

    GraphData() {
    }

    /**
     * Enumerates the live data vector in insertion order, so positions match getIndex(VertexData).
     */
    public synchronized Enumeration<VertexData> vertices() {
        return verticesData.elements();
    }

    /**
     * Internal counterpart of vertices(), yielding the Vertex objects themselves.
     */
    synchronized Enumeration<Vertex> verticesO() {
        return vertices.elements();
    }

    public synchronized int getOrder() {
        return vertices.size();
    }

    /**
     * The new ID is one more than the largest ID in use, so for IDs {1, 4} the next vertex gets 5
     * and an empty graph starts at 1.
     */
    synchronized Vertex createVertex(float x, float y) {
        int id = getFirstAvailableID();
        Vertex v = new Vertex(id, this);
        v.setX(x);
        v.setY(y);
        // The five registrations keep the parallel vertex collections in step; deleteVertex and
        // clone expect every vertex in all of them.
        vertices.add(v);
        verticesData.add(v.getData());
        verticesDataMap.put(v.getData(), v);
        verticesSet.add(v);
        verticesForID.put(new Integer(v.getID()), v);
        return v;
    }

    /**
     * The duplicate check runs before anything is added, so a thrown DuplicateIDException leaves
     * the graph unchanged; any other int is accepted as an ID.
     */
    synchronized Vertex createVertex(int id, float x, float y) throws DuplicateIDException {
        if (verticesForID.containsKey(new Integer(id))) throw new DuplicateIDException();
        Vertex v = new Vertex(id, this);
        v.setX(x);
        v.setY(y);
        vertices.add(v);
        verticesData.add(v.getData());
        verticesDataMap.put(v.getData(), v);
        verticesSet.add(v);
        verticesForID.put(new Integer(v.getID()), v);
        return v;
    }

    /**
     * Returns null for an ID that is not in the graph.
     */
    public synchronized VertexData getVertex(int id) {
        Vertex vertex = (Vertex) verticesForID.get(new Integer(id));
        if (vertex == null) return null;
        return vertex.getData();
    }

    synchronized Vertex getVertexO(int id) {
        return (Vertex) verticesForID.get(new Integer(id));
    }

    /**
     * Returns null when the handle does not belong to a vertex of this graph.
     */
    synchronized Vertex getVertex(VertexData data) {
        return (Vertex) verticesDataMap.get(data);
    }

    /**
     * Gives -1 for an unknown handle, because getVertex then yields null and the vector only ever
     * holds vertices added by createVertex.
     */
    public synchronized int getIndex(VertexData data) {
        return vertices.indexOf(getVertex(data));
    }

    synchronized int getIndex(Vertex vertex) {
        return vertices.indexOf(vertex);
    }

    /**
     * Absolute move; an unknown ID is ignored without error.
     */
    synchronized void moveVertex(int id, float x, float y) {
        Vertex v = getVertexO(id);
        if (v == null) return;
        v.setX(x);
        v.setY(y);
    }

    /**
     * Relative move: a vertex at (10, 5) moved by (2, -1) ends at (12, 4). Unknown IDs are
     * ignored.
     */
    public synchronized void moveVertexFor(int id, float dx, float dy) {
        Vertex v = getVertexO(id);
        if (v == null) return;
        v.setX(v.getX() + dx);
        v.setY(v.getY() + dy);
    }

    synchronized void deleteVertex(int id) {
        Vertex v = getVertexO(id);
        if (v == null) return;

        // The primary edge is cleared here because the loop below removes incident edges directly
        // and does not touch primarySelectedEdge.
        if (primarySelectedEdge != null && primarySelectedEdge.isIncident(v))
            primarySelectedEdge = null;

        // An Iterator is used so that i.remove() can drop edges from the edge vector while it is
        // being scanned; the by-ID edge maps are cleaned after the loop.
        for (Iterator i = edges.iterator(); i.hasNext(); ) {
            Edge edge = (Edge) i.next();
            if (edge.getIDA() == v.getID() || edge.getIDB() == v.getID()) {
                i.remove();
                edgesData.remove(edge.getData());
                edgesDataMap.remove(edge.getData());
                edgesSet.remove(edge);
                selectedEdges.remove(edge);
                selectedEdgesData.remove(edge.getData());
                selectedEdgesSet.remove(edge);
                // Every edge weight map loses this edge's data key.
                for (Iterator j = weightEdgeValues.values().iterator(); j.hasNext(); )
                    ((Map) j.next()).remove(edge.getData());
            }
        }
        // Drops the vertex's own adjacency map, then its ID from every other vertex's map, which
        // removes the reverse entries of the deleted edges; all maps are scanned, not only those
        // of neighbours.
        edgesForID.remove(new Integer(v.getID()));
        for (Iterator i = edgesForID.values().iterator(); i.hasNext(); ) {
            Map m = (Map) i.next();
            m.remove(new Integer(v.getID()));
        }
        // The same two-step cleanup for the by-ID index of selected edges.
        selectedEdgesForID.remove(new Integer(v.getID()));
        for (Iterator i = selectedEdgesForID.values().iterator(); i.hasNext(); ) {
            Map m = (Map) i.next();
            m.remove(new Integer(v.getID()));
        }

        vertices.remove(v);
        verticesData.remove(v.getData());
        verticesDataMap.remove(v.getData());
        verticesSet.remove(v);
        verticesForID.remove(new Integer(v.getID()));
        // The selection is edited directly rather than through removeFromSelection, so no other
        // vertex is promoted to primary; the primary is only cleared below when it is this vertex.
        selectedVertices.remove(v);
        selectedVerticesData.remove(v.getData());
        selectedVerticesSet.remove(v);
        if (v.equals(primarySelectedVertex))
            primarySelectedVertex = null;
        // The weights of the vertex go with it, as those of its edges did above.
        for (Iterator i = weightVertexValues.values().iterator(); i.hasNext(); )
            ((Map) i.next()).remove(v.getData());
    }

    /**
     * Delegates by ID, so any Vertex with the same ID deletes the stored one.
     */
    synchronized void deleteVertex(Vertex vertex) {
        deleteVertex(vertex.getID());
    }

    /**
     * Insertion order here gives the value returned by getIndex(EdgeData).
     */
    protected Vector<Edge> edges = new Vector<Edge>();
    protected Vector<EdgeData> edgesData = new Vector<EdgeData>();
    protected HashMap edgesDataMap = new HashMap();
    protected HashSet edgesSet = new HashSet();
    /**
     * Vertex ID to a map from the other endpoint's ID to the Edge; each edge is stored twice, once
     * under each endpoint, so getEdge(a, b) and getEdge(b, a) return the same edge.
     */
    protected HashMap edgesForID = new HashMap();

    public Enumeration<EdgeData> edges() {
        return edgesData.elements();
    }

    Enumeration<Edge> edgesO() {
        return edges.elements();
    }

    public int getNumberOfEdges() {
        return edges.size();
    }


    /**
     * Returns null for a loop, for a pair already joined in either order, and when either endpoint
     * ID is unknown; e.g. after createEdge(1, 2), createEdge(2, 1) yields null. The multiplicity
     * is stored as given.
     */
    synchronized Edge createEdge(int idA, int idB, int multiplicity) {
        if (idA == idB) return null;
        // The duplicate test comes first; getEdge returns null harmlessly for unknown IDs, which
        // the next two lines then reject.
        if (getEdge(idA, idB) != null) return null;

        if (!verticesForID.containsKey(new Integer(idA))) return null;
        if (!verticesForID.containsKey(new Integer(idB))) return null;

        Edge e = new Edge(idA, idB, multiplicity, this);

        edges.add(e);
        edgesData.add(e.getData());
        edgesDataMap.put(e.getData(), e);
        edgesSet.add(e);

        // Adjacency maps are made on first use, so a vertex that never had an edge has no entry;
        // degree, neighbors and getIncident handle that case.
        if (edgesForID.get(new Integer(idA)) == null)
            edgesForID.put(new Integer(idA), new HashMap());
        Map m = (Map) edgesForID.get(new Integer(idA));
        m.put(new Integer(idB), e);

        if (edgesForID.get(new Integer(idB)) == null)
            edgesForID.put(new Integer(idB), new HashMap());
        m = (Map) edgesForID.get(new Integer(idB));
        m.put(new Integer(idA), e);

        return e;
    }

    /**
     * Default multiplicity is 1.
     */
    synchronized Edge createEdge(int idA, int idB) {
        return createEdge(idA, idB, 1);
    }

    synchronized Edge createEdge(Vertex va, Vertex vb, int multiplicity) {
        return createEdge(va.getID(), vb.getID(), multiplicity);
    }

    synchronized Edge createEdge(Vertex va, Vertex vb) {
        return createEdge(va, vb, 1);
    }

    /**
     * Unknown pairs are ignored; values below 1 are raised to 1, so 0 or -3 both become 1.
     */
    synchronized void setEdgeMultiplicity(int idA, int idB, int multiplicity) {
        Edge edge = getEdge(idA, idB);
        if (edge == null) return;
        if (multiplicity < 1) multiplicity = 1;
        edge.data.multiplicity = multiplicity;
    }

    /**
     * Symmetric lookup through the per-endpoint maps; null when idA has no map or no edge to idB.
     */
    synchronized Edge getEdge(int idA, int idB) {
        Map m = (Map) edgesForID.get(new Integer(idA));
        if (m == null) return null;
        return (Edge) m.get(new Integer(idB));
    }

    synchronized Edge getEdge(EdgeData data) {
        return (Edge) edgesDataMap.get(data);
    }

    /**
     * Resolves by the handles' IDs, returning null when the two vertices are not joined.
     */
    public synchronized EdgeData getEdge(VertexData va, VertexData vb) {
        Edge edge = getEdge(va.getID(), vb.getID());
        if (edge == null) return null;
        return edge.getData();
    }

    /**
     * Gives -1 for a handle that is not an edge of this graph.
     */
    public synchronized int getIndex(EdgeData data) {
        return edges.indexOf(getEdge(data));
    }

    synchronized int getIndex(Edge e) {
        return edges.indexOf(e);
    }

    /**
     * True when an edge joins the two IDs in either order.
     */
    public boolean isAdjanced(int idA, int idB) {
        return getEdge(idA, idB) != null;
    }

    public boolean isAdjanced(VertexData va, VertexData vb) {
        return isAdjanced(va.getID(), vb.getID());
    }

    boolean isAdjanced(Vertex va, Vertex vb) {
        return isAdjanced(va.getID(), vb.getID());
    }

    /**
     * Three outcomes: a new set of EdgeData for a vertex with an adjacency map (empty if all its
     * edges were deleted), an empty set for a vertex that never had one, and null for an unknown
     * ID. The set is new, so changing it does not change the graph.
     */
    synchronized Set getIncident(int id) {
        if (edgesForID.containsKey(new Integer(id))) {
            Set s = new HashSet();
            for (Iterator i = ((Map) edgesForID.get(new Integer(id))).values().iterator(); i.hasNext(); ) {
                Edge e = (Edge) i.next();
                s.add(e.getData());
            }
            return s;
        } else if (verticesForID.containsKey(new Integer(id)))
            return new HashSet();
        return null;
    }

    /**
     * Same three outcomes as getIncident(int), but the set holds the Edge objects.
     */
    synchronized Set getIncidentO(int id) {
        if (edgesForID.containsKey(new Integer(id)))
            return new HashSet(((Map) edgesForID.get(new Integer(id))).values());
        else if (verticesForID.containsKey(new Integer(id)))
            return new HashSet();
        return null;
    }

    /**
     * Unlike getIncident(int), this overload returns Edge objects rather than EdgeData.
     */
    synchronized Set getIncident(Vertex v) {
        return getIncidentO(v.getID());
    }

    /**
     * Ignores edges that are not in this graph. Otherwise unlinks the edge from every index, the
     * selection and the weights, and clears the primary edge if it was this one.
     */
    synchronized void deleteEdge(Edge edge) {
        if (!edgesSet.contains(edge)) return;
        edges.remove(edge);
        edgesData.remove(edge.getData());
        edgesDataMap.remove(edge.getData());
        edgesSet.remove(edge);
        // Both endpoint maps exist, because createEdge made them when this edge was added.
        Map m = (Map) edgesForID.get(new Integer(edge.getIDA()));
        m.remove(new Integer(edge.getIDB()));
        m = (Map) edgesForID.get(new Integer(edge.getIDB()));
        m.remove(new Integer(edge.getIDA()));
        selectedEdges.remove(edge);
        selectedEdgesData.remove(edge.getData());
        selectedEdgesSet.remove(edge);

        // An edge that was never selected may have no entries here, hence the null checks.
        m = (Map) selectedEdgesForID.get(new Integer(edge.getIDA()));
        if (m != null)
            m.remove(new Integer(edge.getIDB()));
        m = (Map) selectedEdgesForID.get(new Integer(edge.getIDB()));
        if (m != null)
            m.remove(new Integer(edge.getIDA()));

        if ((primarySelectedEdge != null) && primarySelectedEdge.equals(edge))
            primarySelectedEdge = null;
        for (Iterator i = weightEdgeValues.values().iterator(); i.hasNext(); )
            ((Map) i.next()).remove(edge.getData());
    }

    /**
     * Unknown pairs are ignored.
     */
    synchronized void deleteEdge(int idA, int idB) {
        Edge edge = getEdge(idA, idB);
        if (edge == null) return;
        deleteEdge(edge);
    }

    synchronized void deleteEdge(Vertex va, Vertex vb) {
        deleteEdge(va.getID(), vb.getID());
    }


    /**
     * Selection order is kept here; when the primary vertex is deselected, the earliest remaining
     * entry becomes primary.
     */
    private Vector<Vertex> selectedVertices = new Vector<Vertex>();
    private Vector<VertexData> selectedVerticesData = new Vector<VertexData>();
    private HashSet selectedVerticesSet = new HashSet();

    public Enumeration<VertexData> selectedVertices() {
        return selectedVerticesData.elements();
    }

    Enumeration<Vertex> selectedVerticesO() {
        return selectedVertices.elements();
    }

    /**
     * An unknown ID looks up null, and the set never holds null, so the answer is false.
     */
    public boolean isSelected(int id) {
        return selectedVerticesSet.contains(verticesForID.get(new Integer(id)));
    }

    public boolean isSelected(VertexData v) {
        return selectedVerticesSet.contains(verticesForID.get(new Integer(v.getID())));
    }

    boolean isSelected(Vertex vertex) {
        return selectedVerticesSet.contains(verticesForID.get(new Integer(vertex.getID())));
    }

    public int getSelectedVerticesNo() {
        return selectedVerticesSet.size();
    }

    /**
     * Unknown and already selected IDs are ignored. The first vertex selected while no primary
     * exists becomes primary: selecting 3 then 5 leaves 3 primary.
     */
    synchronized void addToSelection(int id) {
        Vertex v = (Vertex) verticesForID.get(new Integer(id));
        if (v == null) return;
        if (selectedVerticesSet.contains(v)) return;
        selectedVertices.add(v);
        selectedVerticesData.add(v.getData());
        selectedVerticesSet.add(v);
        if (primarySelectedVertex == null)
            primarySelectedVertex = v;
    }

    synchronized void addToSelection(Vertex v) {
        addToSelection(v.getID());
    }

    synchronized void addToSelection(VertexData v) {
        addToSelection(v.getID());
    }

    /**
     * Clears the selection and its primary, then adds only Vertex instances, skipping anything
     * else; the first Vertex in iteration order becomes primary.
     */
    synchronized void setSelectedVertices(Collection elements) {
        clearVertexSelection();
        for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
            Object o = iter.next();
            if (o instanceof Vertex)
                addToSelection((Vertex) o);
        }
    }

    /**
     * If the primary is removed, the earliest remaining selected vertex takes its place: with
     * selection [3, 5, 7] and primary 5, removing 5 makes 3 primary.
     */
    synchronized void removeFromSelection(int id) {
        Vertex v = (Vertex) verticesForID.get(new Integer(id));
        if (v == null) return;
        if (!selectedVerticesSet.contains(v)) return;
        selectedVertices.remove(v);
        selectedVerticesData.remove(v.getData());
        selectedVerticesSet.remove(v);
        if ((primarySelectedVertex != null) && (primarySelectedVertex.getID() == v.getID())) {
            if (selectedVertices.size() > 0)
                primarySelectedVertex = selectedVertices.elementAt(0);
            else
                primarySelectedVertex = null;
        }
    }

    synchronized void removeFromSelection(Vertex v) {
        removeFromSelection(v.getID());
    }

    synchronized void removeFromSelection(VertexData v) {
        removeFromSelection(v.getID());
    }

    /**
     * Also clears the primary vertex.
     */
    synchronized void clearVertexSelection() {
        selectedVertices.clear();
        selectedVerticesData.clear();
        selectedVerticesSet.clear();
        primarySelectedVertex = null;
    }

    /**
     * Joins id to each selected vertex; createEdge's null results quietly skip the vertex itself,
     * pairs already joined and an unknown id. For id 2 with selection {1, 2, 3} where 1-2 exists,
     * only 2-3 is added.
     */
    synchronized void connectToSelection(int id) {
        for (Enumeration e = selectedVertices.elements(); e.hasMoreElements(); ) {
            Vertex v = (Vertex) e.nextElement();
            createEdge(id, v.getID(), 1);
        }
    }

    synchronized void connectToSelection(Vertex v) {
        connectToSelection(v.getID());
    }

    synchronized void connectToSelection(VertexData v) {
        connectToSelection(v.getID());
    }

    /**
     * Selected vertices move first; then each unselected endpoint of a selected edge moves once,
     * tracked in moved, so a vertex shared by two selected edges shifts by (dx, dy) only once.
     */
    synchronized void moveSelection(float dx, float dy) {
        for (Enumeration e = selectedVertices.elements(); e.hasMoreElements(); ) {
            Vertex v = (Vertex) e.nextElement();
            moveVertexFor(v.getID(), dx, dy);
        }

        HashSet moved = new HashSet();
        for (Enumeration e1 = selectedEdges.elements(); e1.hasMoreElements(); ) {
            Edge edge = (Edge) e1.nextElement();
            if (!edge.getVertexA().isSelected() && !moved.contains(edge.getVertexA())) {
                moveVertexFor(edge.getIDA(), dx, dy);
                moved.add(edge.getVertexA());
            }
            if (!edge.getVertexB().isSelected() && !moved.contains(edge.getVertexB())) {
                moveVertexFor(edge.getIDB(), dx, dy);
                moved.add(edge.getVertexB());
            }
        }
    }

    synchronized void deleteSelectedVertices() {
        // Iterates over a copy because deleteVertex removes entries from selectedVertices during
        // the loop.
        for (Enumeration e = new Vector(selectedVertices).elements(); e.hasMoreElements(); ) {
            Vertex v = (Vertex) e.nextElement();
            deleteVertex(v);
        }
    }

    private Vector<Edge> selectedEdges = new Vector<Edge>();
    private Vector selectedEdgesData = new Vector();
    private HashSet selectedEdgesSet = new HashSet();
    /**
     * Same two-way layout as edgesForID, holding only selected edges, so isSelected(a, b) answers
     * in either order.
     */
    private HashMap selectedEdgesForID = new HashMap();
    /**
     * The primary vertex and edge are either null or elements of this graph; addToSelection sets
     * them when they are empty.
     */
    private Vertex primarySelectedVertex;
    private Edge primarySelectedEdge;

    private File file;
    private GraphFileType fileType;
    /**
     * Changed only through setDirty; none of the graph mutators here touch it.
     */
    private boolean dirty;

    public Enumeration selectedEdges() {
        return selectedEdgesData.elements();
    }

    Enumeration<Edge> selectedEdgesO() {
        return selectedEdges.elements();
    }

    /**
     * Symmetric test through the two entries made by addToSelection; false when idA has no map.
     */
    public synchronized boolean isSelected(int idA, int idB) {
        Map m = (Map) selectedEdgesForID.get(new Integer(idA));
        if (m == null) return false;
        return m.containsKey(new Integer(idB));
    }

    public boolean isSelected(EdgeData e) {
        return isSelected(e.getIDA(), e.getIDB());
    }

    public boolean isSelected(VertexData va, VertexData vb) {
        return isSelected(va.getID(), vb.getID());
    }

    boolean isSelected(Edge e) {
        return isSelected(e.getIDA(), e.getIDB());
    }

    public int getSelectedEdgesNo() {
        return selectedEdgesSet.size();
    }

    /**
     * Empty only when no vertex and no edge is selected.
     */
    public boolean isSelectionEmpty() {
        return getSelectedVerticesNo() == 0 && getSelectedEdgesNo() == 0;
    }

    /**
     * Ignores pairs that are not joined and edges already selected; the edge is filed under both
     * endpoints, and becomes primary if no primary edge exists.
     */
    synchronized void addToSelection(int idA, int idB) {
        Edge edge = getEdge(idA, idB);
        if (edge == null) return;
        if (selectedEdgesSet.contains(edge)) return;
        selectedEdges.add(edge);
        selectedEdgesData.add(edge.getData());
        selectedEdgesSet.add(edge);
        if (!selectedEdgesForID.containsKey(new Integer(edge.getIDA())))
            selectedEdgesForID.put(new Integer(edge.getIDA()), new HashMap());
        Map m = (Map) selectedEdgesForID.get(new Integer(edge.getIDA()));
        m.put(new Integer(edge.getIDB()), edge);

        if (!selectedEdgesForID.containsKey(new Integer(edge.getIDB())))
            selectedEdgesForID.put(new Integer(edge.getIDB()), new HashMap());
        m = (Map) selectedEdgesForID.get(new Integer(edge.getIDB()));
        m.put(new Integer(edge.getIDA()), edge);
        if (primarySelectedEdge == null)
            primarySelectedEdge = edge;
    }

    synchronized void addToSelection(Edge edge) {
        addToSelection(edge.getIDA(), edge.getIDB());
    }

    synchronized void addToSelection(EdgeData edge) {
        addToSelection(edge.getIDA(), edge.getIDB());
    }

    synchronized void addToSelection(Vertex va, Vertex vb) {
        addToSelection(va.getID(), vb.getID());
    }

    /**
     * Clears the edge selection and its primary, then adds only Edge instances.
     */
    synchronized void setSelectedEdges(Collection elements) {
        clearEdgeSelection();
        for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
            Object o = iter.next();
            if (o instanceof Edge)
                addToSelection((Edge) o);
        }
    }

    /**
     * An empty map is made for an endpoint that has none, so the following get never returns null;
     * an empty map answers false in isSelected.
     */
    synchronized void removeFromSelection(int idA, int idB) {
        Edge edge = getEdge(idA, idB);
        if (edge == null) return;
        if (!selectedEdgesSet.contains(edge)) return;
        selectedEdges.remove(edge);
        selectedEdgesData.remove(edge.getData());
        selectedEdgesSet.remove(edge);
        if (!selectedEdgesForID.containsKey(new Integer(edge.getIDA())))
            selectedEdgesForID.put(new Integer(edge.getIDA()), new HashMap());
        Map m = (Map) selectedEdgesForID.get(new Integer(edge.getIDA()));
        m.remove(new Integer(edge.getIDB()));
        if (!selectedEdgesForID.containsKey(new Integer(edge.getIDB())))
            selectedEdgesForID.put(new Integer(edge.getIDB()), new HashMap());
        m = (Map) selectedEdgesForID.get(new Integer(edge.getIDB()));
        m.remove(new Integer(edge.getIDA()));

        // Compared by reference; the earliest remaining selected edge is promoted, or the primary
        // is cleared when none remain.
        if (edge == primarySelectedEdge) {
            if (selectedEdges.size() > 0)
                primarySelectedEdge = selectedEdges.elementAt(0);
            else
                primarySelectedEdge = null;
        }
    }

    synchronized void removeFromSelection(Edge edge) {
        removeFromSelection(edge.getIDA(), edge.getIDB());
    }

    synchronized void removeFromSelection(EdgeData edge) {
        removeFromSelection(edge.getIDA(), edge.getIDB());
    }

    synchronized void clearEdgeSelection() {
        selectedEdges.clear();
        selectedEdgesData.clear();
        selectedEdgesSet.clear();
        selectedEdgesForID.clear();
        primarySelectedEdge = null;
    }

    synchronized void deleteSelectedEdges() {
        // Iterates over a copy because deleteEdge removes entries from selectedEdges during the
        // loop.
        for (Enumeration e = new Vector(selectedEdges).elements(); e.hasMoreElements(); ) {
            Edge edge = (Edge) e.nextElement();
            deleteEdge(edge);
        }
    }

    synchronized void clearSelection() {
        clearEdgeSelection();
        clearVertexSelection();
    }

    /**
     * Both selections are cleared first, so afterwards the primaries are the first vertex and the
     * first edge in insertion order.
     */
    synchronized void selectAll() {
        setSelectedVertices(vertices);
        setSelectedEdges(edges);
    }

    /**
     * Maps a public handle to its internal element, or null for other element types.
     */
    synchronized IElement getElement(IElementData elementData) {
        if (elementData instanceof VertexData) return getVertex((VertexData) elementData);
        if (elementData instanceof EdgeData) return getEdge((EdgeData) elementData);
        return null;
    }

    /**
     * Clears both selections, then adds a mixed collection.
     */
    synchronized void setSelection(Collection elements) {
        clearSelection();
        addToSelection(elements);
    }

    /**
     * Dispatches on each element's type; elements of any other type are skipped.
     */
    synchronized void addToSelection(Collection elements) {
        for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
            Object o = iter.next();
            if (o instanceof Vertex)
                addToSelection((Vertex) o);
            else if (o instanceof VertexData)
                addToSelection((VertexData) o);
            else if (o instanceof Edge)
                addToSelection((Edge) o);
            else if (o instanceof EdgeData)
                addToSelection((EdgeData) o);
        }
    }

    /**
     * Same dispatch as addToSelection(Collection), removing instead.
     */
    synchronized void removeFromSelection(Collection elements) {
        for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
            Object o = iter.next();
            if (o instanceof Vertex)
                removeFromSelection((Vertex) o);
            else if (o instanceof VertexData)
                removeFromSelection((VertexData) o);
            else if (o instanceof Edge)
                removeFromSelection((Edge) o);
            else if (o instanceof EdgeData)
                removeFromSelection((EdgeData) o);
        }
    }

    synchronized void addToSelection(IElement element) {
        if (element instanceof Vertex)
            addToSelection((Vertex) element);
        else if (element instanceof Edge)
            addToSelection((Edge) element);
    }

    /**
     * Resolves handles by ID, so a handle whose IDs are not in the graph does nothing.
     */
    synchronized void addToSelection(IElementData element) {
        if (element instanceof VertexData)
            addToSelection(((VertexData) element).getID());
        else if (element instanceof EdgeData)
            addToSelection(((EdgeData) element).getIDA(), ((EdgeData) element).getIDB());
    }

    synchronized void removeFromSelection(IElement element) {
        if (element instanceof Vertex)
            removeFromSelection((Vertex) element);
        else if (element instanceof Edge)
            removeFromSelection((Edge) element);
    }

    synchronized void removeFromSelection(IElementData element) {
        if (element instanceof VertexData)
            removeFromSelection((VertexData) element);
        else if (element instanceof EdgeData)
            removeFromSelection((EdgeData) element);
    }

    /**
     * True only if every recognised element is selected; other types are ignored, so an empty
     * collection gives true.
     */
    synchronized boolean isSelected(Collection elements) {
        for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
            Object o = iter.next();
            if (o instanceof Vertex) {
                if (!isSelected((Vertex) o)) return false;
            } else if (o instanceof VertexData) {
                if (!isSelected((VertexData) o)) return false;
            } else if (o instanceof Edge) {
                if (!isSelected((Edge) o)) return false;
            } else if (o instanceof EdgeData)
                if (!isSelected((EdgeData) o)) return false;
        }
        return true;
    }

    /**
     * Null when no vertex is primary.
     */
    public VertexData getPrimarySelectedVertex() {
        if (primarySelectedVertex == null) return null;
        return primarySelectedVertex.getData();
    }

    /**
     * Compared by ID, so any handle with that ID matches.
     */
    public boolean isPrimarySelected(int id) {
        if (primarySelectedVertex == null) return false;
        return primarySelectedVertex.getID() == id;
    }

    public boolean isPrimarySelected(VertexData vertex) {
        return isPrimarySelected(vertex.getID());
    }

    public boolean isPrimarySelected(Vertex vertex) {
        return isPrimarySelected(vertex.getID());
    }

    Vertex getPrimarySelectedVertexO() {
        return primarySelectedVertex;
    }

    /**
     * addToSelection runs first, and may already make v primary when none exists; the assignment
     * after it also covers the case where another vertex was primary. Unknown IDs change nothing.
     */
    synchronized void setPrimarySelectedVertex(int id) {
        Vertex v = (Vertex) verticesForID.get(new Integer(id));
        if (v == null) return;
        addToSelection(v.getID());
        primarySelectedVertex = v;
    }

    synchronized void setPrimarySelectedVertex(Vertex v) {
        setPrimarySelectedVertex(v.getID());
    }

    /**
     * The vertex stays selected; only the primary marker is dropped, so the next vertex added to
     * the selection becomes primary.
     */
    synchronized void clearPrimarySelectedVertex() {
        primarySelectedVertex = null;
    }

    public EdgeData getPrimarySelectedEdge() {
        if (primarySelectedEdge == null) return null;
        return primarySelectedEdge.getData();
    }

    /**
     * Order of the IDs does not matter: an edge 2-5 matches both (2, 5) and (5, 2).
     */
    public boolean isPrimarySelected(int idA, int idB) {
        if (primarySelectedEdge == null) return false;
        return (primarySelectedEdge.getIDA() == idA && primarySelectedEdge.getIDB() == idB) ||
                (primarySelectedEdge.getIDA() == idB && primarySelectedEdge.getIDB() == idA);
    }

    public boolean isPrimarySelected(EdgeData edge) {
        return isPrimarySelected(edge.getIDA(), edge.getIDB());
    }

    public boolean isPrimarySelected(Edge edge) {
        return isPrimarySelected(edge.getIDA(), edge.getIDB());
    }

    public boolean isPrimarySelected(IElementData element) {
        if (element instanceof VertexData)
            return isPrimarySelected((VertexData) element);
        else if (element instanceof EdgeData)
            return isPrimarySelected((EdgeData) element);
        return false;
    }

    public boolean isPrimarySelected(IElement element) {
        if (element instanceof Vertex)
            return isPrimarySelected((Vertex) element);
        else if (element instanceof Edge)
            return isPrimarySelected((Edge) element);
        return false;
    }

    Edge getPrimarySelectedEdgeO() {
        return primarySelectedEdge;
    }

    /**
     * When idA has no edge map or no edge to idB, the primary edge is cleared.
     */
    synchronized void setPrimarySelectedEdge(int idA, int idB) {
        Map m = (Map) edgesForID.get(new Integer(idA));
        if (m == null) {
            primarySelectedEdge = null;
            return;
        }
        // addToSelection runs before the assignment, so e is made primary even when another edge
        // already held that role.
        Edge e = (Edge) m.get(new Integer(idB));
        addToSelection(idA, idB);
        primarySelectedEdge = e;
    }

    synchronized void setPrimarySelectedEdge(Edge edge) {
        setPrimarySelectedEdge(edge.getIDA(), edge.getIDB());
    }

    synchronized void clearPrimarySelectedEdge() {
        primarySelectedEdge = null;
    }

    /**
     * Selected edges go first; deleting the selected vertices then also removes their remaining
     * incident edges, selected or not.
     */
    synchronized void deleteSelection() {
        deleteSelectedEdges();
        deleteSelectedVertices();
    }

    void setFile(File f) {
        file = f;
    }

    File getFile() {
        return file;
    }

    /**
     * File name without its directory, or null when no file is set.
     */
    public String getFileName() {
        if (file == null)
            return null;
        return file.getName();
    }

    public String getAbsolutePath() {
        if (file == null) return null;
        return file.getAbsolutePath();
    }

    void setFileType(GraphFileType fileType) {
        this.fileType = fileType;
    }

    GraphFileType getFileType() {
        return fileType;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Empties every element, selection and weight collection; file, fileType and dirty are kept.
     */
    void clear() {
        vertices.clear();
        verticesData.clear();
        verticesDataMap.clear();
        verticesSet.clear();
        verticesForID.clear();
        edges.clear();
        edgesData.clear();
        edgesDataMap.clear();
        edgesSet.clear();
        edgesForID.clear();
        selectedVertices.clear();
        selectedVerticesData.clear();
        selectedVerticesSet.clear();
        selectedEdges.clear();
        selectedEdgesData.clear();
        selectedEdgesSet.clear();
        selectedEdgesForID.clear();
        primarySelectedVertex = null;
        primarySelectedEdge = null;
        weightVertexValues.clear();
        weightEdgeValues.clear();
    }

    /**
     * Counts distinct neighbours, not multiplicities: an edge 1-2 with multiplicity 3 gives
     * degree(1) = 1. Unknown IDs and vertices without a map give 0.
     */
    public int degree(int id) {
        Map m = (Map) edgesForID.get(new Integer(id));
        if (m == null) return 0;
        return m.size();
    }

    /**
     * Neighbour handles come from the keys of the vertex's adjacency map, so their order follows
     * that HashMap; an unknown ID gives an empty enumeration.
     */
    public Enumeration neighbors(int id) {
        Vector neighbors = new Vector();
        Map m = (Map) edgesForID.get(new Integer(id));
        if (m != null) {
            for (Iterator i = m.keySet().iterator(); i.hasNext(); )
                neighbors.add(((Vertex) verticesForID.get(i.next())).getData());
        }
        return neighbors.elements();
    }

    /**
     * Internal counterpart yielding Vertex objects.
     */
    Enumeration neighborsO(int id) {
        Vector neighbors = new Vector();
        Map m = (Map) edgesForID.get(new Integer(id));
        if (m != null) {
            for (Iterator i = m.keySet().iterator(); i.hasNext(); )
                neighbors.add(verticesForID.get(i.next()));
        }
        return neighbors.elements();
    }

    /**
     * Rows and columns follow insertion order, not IDs, and each entry is the edge's multiplicity.
     * With vertices inserted as IDs [7, 3] and edge 7-3 of multiplicity 2, the result is [[0, 2],
     * [2, 0]].
     */
    public synchronized int[][] adjacencyMatrix() {
        int n = vertices.size();
        int[][] m = new int[n][n];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                m[i][j] = 0;
        // Maps each vertex ID to its row index, so that edges given by ID can be placed.
        Map ids = new HashMap();
        for (int i = 0; i < vertices.size(); i++) {
            Vertex v = vertices.elementAt(i);
            ids.put(new Integer(v.getID()), new Integer(i));
        }
        for (Enumeration e = edges.elements(); e.hasMoreElements(); ) {
            Edge edge = (Edge) e.nextElement();
            int a = ((Integer) ids.get(new Integer(edge.getIDA()))).intValue();
            int b = ((Integer) ids.get(new Integer(edge.getIDB()))).intValue();
            m[a][b] = edge.getMultiplicity();
            m[b][a] = edge.getMultiplicity();
        }
        return m;
    }

    /**
     * The diagonal holds each vertex's degree() and every joined pair gets -1 whatever its
     * multiplicity; for a path 1-2-3 with degrees 1, 2, 1 the rows are [1, -1, 0], [-1, 2, -1],
     * [0, -1, 1].
     */
    public synchronized int[][] laplacianMatrix() {
        int n = vertices.size();
        int[][] m = new int[n][n];
        for (int i = 0; i < n; i++)
            for (int j = 0; j < n; j++)
                m[i][j] = 0;
        Map ids = new HashMap();
        for (int i = 0; i < vertices.size(); i++) {
            Vertex v = vertices.elementAt(i);
            ids.put(new Integer(v.getID()), new Integer(i));
            m[i][i] = v.degree();
        }
        for (Enumeration e = edges.elements(); e.hasMoreElements(); ) {
            Edge edge = (Edge) e.nextElement();
            int a = ((Integer) ids.get(new Integer(edge.getIDA()))).intValue();
            int b = ((Integer) ids.get(new Integer(edge.getIDB()))).intValue();
            m[a][b] = -1;
            m[b][a] = -1;
        }
        return m;
    }

    /**
     * Shortest path lengths by relaxing through each vertex k in turn, starting from
     * adjacencyMatrix, so each edge's length is its multiplicity and 0 means no known path.
     * Diagonal entries and unreachable pairs stay 0. For A-B of multiplicity 1 and B-C of
     * multiplicity 2, d[A][C] becomes 3 when k is B.
     */
    public int[][] distances() {
        int n = getOrder();
        int[][] d = adjacencyMatrix();

        for (int k = 0; k < n; k++) {
            for (int i = 0; i < n; i++) {
                if (i == k) continue;
                // If i has no known path to k, no path through k can be formed yet.
                if (d[i][k] == 0) continue;
                for (int j = 0; j < n; j++) {
                    if ((i != j) && (k != j) && (d[k][j] != 0) &&
                            ((d[i][j] == 0) || (d[i][j] > d[i][k] + d[k][j]))) {
                        d[i][j] = d[i][k] + d[k][j];
                    }
                }
            }
        }
        return d;
    }

    /**
     * Depth-first collection of the VertexData reachable from id, including its own; an unknown id
     * gives an empty set.
     */
    public synchronized Set getComponent(int id) {
        Set component = new HashSet();
        Vertex v = (Vertex) verticesForID.get(new Integer(id));
        if (v == null) return component;
        getComponentRec(component, v);
        return component;
    }

    private void getComponentRec(Set component, Vertex v) {
        // Checking before adding stops the recursion from revisiting vertices around a cycle.
        if (component.contains(v.getData())) return;
        component.add(v.getData());
        for (Enumeration e = v.getNeighbors(); e.hasMoreElements(); ) {
            Vertex a = (Vertex) e.nextElement();
            getComponentRec(component, a);
        }
    }

    /**
     * Same walk as getComponent, but the set holds the Vertex objects.
     */
    public synchronized Set getComponentO(int id) {
        Set component = new HashSet();
        Vertex v = (Vertex) verticesForID.get(new Integer(id));
        if (v == null) return component;
        getComponentRecO(component, v);
        return component;
    }

    private void getComponentRecO(Set component, Vertex v) {
        if (component.contains(v)) return;
        component.add(v);
        for (Enumeration e = v.getNeighbors(); e.hasMoreElements(); ) {
            Vertex a = (Vertex) e.nextElement();
            getComponentRecO(component, a);
        }
    }

    /**
     * Scans every vertex and keeps the largest ID plus one, so the cost grows with the order of
     * the graph and gaps below the maximum are never reused.
     */
    private synchronized int getFirstAvailableID() {
        int id = 1;
        for (Enumeration e = vertices.elements(); e.hasMoreElements(); ) {
            Vertex v = (Vertex) e.nextElement();
            if (v.getID() >= id) id = v.getID() + 1;
            try {
                if (v.getID() >= id) id = v.getID() + 1;
            } catch (NumberFormatException e1) {
            }
        }
        return id;
    }

    /**
     * super.clone copies fields shallowly, so every collection is then replaced: vertices and
     * edges are cloned, indexes are rebuilt on the copies, and selection and primaries are
     * resolved by ID to the clone's own elements. File and fileType are shared, and dirty is
     * copied by super.clone.
     */
    public Object clone() {
        try {
            GraphData clone = (GraphData) super.clone();
            clone.vertices = new Vector();
            for (Iterator i = vertices.iterator(); i.hasNext(); ) {
                Vertex v = (Vertex) i.next();
                clone.vertices.add((Vertex) v.clone());
            }
            clone.verticesData = new Vector();
            clone.verticesDataMap = new HashMap();
            clone.verticesSet = new HashSet(clone.vertices);
            clone.verticesForID = new HashMap();
            for (Iterator i = clone.vertices.iterator(); i.hasNext(); ) {
                Vertex v = (Vertex) i.next();
                // Points the copied vertex's data at the new graph so it refers to the copy rather
                // than this graph.
                v.data.data = clone;
                clone.verticesData.add(v.getData());
                clone.verticesDataMap.put(v.getData(), v);
                clone.verticesForID.put(new Integer(v.getID()), v);
            }
            clone.edges = new Vector();
            for (Iterator i = edges.iterator(); i.hasNext(); ) {
                Edge e = (Edge) i.next();
                clone.edges.add(e.clone());
            }
            clone.edgesData = new Vector();
            clone.edgesDataMap = new HashMap();
            clone.edgesSet = new HashSet(clone.edges);
            clone.edgesForID = new HashMap();
            for (Iterator i = clone.edges.iterator(); i.hasNext(); ) {
                Edge e = (Edge) i.next();
                // Same repointing for each copied edge, whose by-ID maps are then rebuilt in both
                // directions.
                e.data.data = clone;
                clone.edgesData.add(e.getData());
                clone.edgesDataMap.put(e.getData(), e);
                if (!clone.edgesForID.containsKey(new Integer(e.getIDA())))
                    clone.edgesForID.put(new Integer(e.getIDA()), new HashMap());
                Map m = (Map) clone.edgesForID.get(new Integer(e.getIDA()));
                m.put(new Integer(e.getIDB()), e);

                if (!clone.edgesForID.containsKey(new Integer(e.getIDB())))
                    clone.edgesForID.put(new Integer(e.getIDB()), new HashMap());
                m = (Map) clone.edgesForID.get(new Integer(e.getIDB()));
                m.put(new Integer(e.getIDA()), e);
            }
            clone.selectedVertices = new Vector();
            clone.selectedVerticesData = new Vector();
            clone.selectedVerticesSet = new HashSet();
            for (Iterator i = selectedVertices.iterator(); i.hasNext(); ) {
                // Looked up by ID in the clone, so the copied selection holds the clone's
                // vertices, not this graph's.
                Vertex v = (Vertex) clone.verticesForID.get(new Integer(((Vertex) i.next()).getID()));
                clone.selectedVertices.add(v);
                clone.selectedVerticesData.add(v.getData());
                clone.selectedVerticesSet.add(v);
            }
            clone.selectedEdges = new Vector();
            clone.selectedEdgesData = new Vector();
            clone.selectedEdgesSet = new HashSet();
            clone.selectedEdgesForID = new HashMap();
            for (Iterator i = selectedEdges.iterator(); i.hasNext(); ) {
                Edge e1 = (Edge) i.next();
                // Resolved through the clone's edge index so the copied selection holds the
                // clone's edges.
                Map m = (Map) clone.edgesForID.get(new Integer(e1.getIDA()));
                Edge e2 = (Edge) m.get(new Integer(e1.getIDB()));
                clone.selectedEdges.add(e2);
                clone.selectedEdgesData.add(e2.getData());
                clone.selectedEdgesSet.add(e2);

                if (!clone.selectedEdgesForID.containsKey(new Integer(e2.getIDA())))
                    clone.selectedEdgesForID.put(new Integer(e2.getIDA()), new HashMap());
                m = (Map) clone.selectedEdgesForID.get(new Integer(e2.getIDA()));
                m.put(new Integer(e2.getIDB()), e2);

                if (!clone.selectedEdgesForID.containsKey(new Integer(e2.getIDB())))
                    clone.selectedEdgesForID.put(new Integer(e2.getIDB()), new HashMap());
                m = (Map) clone.selectedEdgesForID.get(new Integer(e2.getIDB()));
                m.put(new Integer(e2.getIDA()), e2);
            }

            // Primaries are resolved by ID into the clone's elements.
            if (primarySelectedVertex != null)
                clone.primarySelectedVertex = (Vertex) clone.verticesForID.
                        get(new Integer(primarySelectedVertex.getID()));
            if (primarySelectedEdge != null)
                clone.primarySelectedEdge = (Edge) ((Map) clone.edgesForID.get(new Integer(primarySelectedEdge.getIDA()))).
                        get(new Integer(primarySelectedEdge.getIDB()));

            clone.file = file;
            clone.fileType = fileType;

            clone.weightVertexValues = new HashMap();
            // Weight keys and value objects are shared; only the element keys are replaced by the
            // clone's own data handles.
            for (Iterator i = weightVertexValues.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry) i.next();
                Weight weight = (Weight) entry.getKey();
                Map mclone = new HashMap();
                clone.weightVertexValues.put(weight, mclone);
                Map m = (Map) entry.getValue();
                for (Iterator j = m.entrySet().iterator(); j.hasNext(); ) {
                    entry = (Map.Entry) j.next();
                    VertexData v = (VertexData) entry.getKey();
                    Object value = entry.getValue();
                    mclone.put(((Vertex) clone.verticesForID.get(new Integer(v.getID()))).getData(), value);
                }
            }
            clone.weightEdgeValues = new HashMap();
            for (Iterator i = weightEdgeValues.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry) i.next();
                Weight weight = (Weight) entry.getKey();
                Map mclone = new HashMap();
                clone.weightEdgeValues.put(weight, mclone);
                Map m = (Map) entry.getValue();
                for (Iterator j = m.entrySet().iterator(); j.hasNext(); ) {
                    entry = (Map.Entry) j.next();
                    EdgeData e = (EdgeData) entry.getKey();
                    Object value = entry.getValue();
                    mclone.put(((Edge) ((Map) clone.edgesForID.get(new Integer(e.getIDA()))).get(new Integer(e.getIDB()))).getData(), value);
                }
            }

            return clone;
        } catch (CloneNotSupportedException e) {
            // GraphData implements Cloneable, so super.clone() does not throw here; the handler
            // path returns null.
            ExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * Sums fixed per-element constants: 10 vertices, 5 edges and nothing selected give 120 + 320 +
     * 40 + 180 + 8 = 668.
     */
    int getEstimatedMemoryUsage() {
        int mem = 0;
        mem += 12 * vertices.size();
        mem += vertices.size() * 32;
        mem += edges.size() * 8;
        mem += edges.size() * 36;
        mem += selectedVertices.size() * 12;
        mem += selectedEdges.size() * 24;
        mem += 2 * 4;
        return mem;
    }

    /**
     * Compares vertex and edge lists in order, both selections in order, the primaries and the
     * file; weights, fileType and dirty are not compared.
     */
    public boolean equals(Object o) {
        if ((o == null) || !o.getClass().equals(getClass())) return false;
        GraphData g = (GraphData) o;
        return (vertices.equals(g.vertices)) &&
                (edges.equals(g.edges)) &&
                (selectedVertices.equals(g.selectedVertices)) &&
                (selectedEdges.equals(g.selectedEdges)) &&
                ((primarySelectedVertex == null && g.primarySelectedVertex == null) ||
                        (primarySelectedVertex != null && primarySelectedVertex.equals(g.primarySelectedVertex))) &&
                ((primarySelectedEdge == null && g.primarySelectedEdge == null) ||
                        (primarySelectedEdge != null && primarySelectedEdge.equals(g.primarySelectedEdge))) &&
                (file == null ? g.file == null : file.equals(g.file));
    }

    /**
     * Locks both graphs, then compares adjacency matrices position by position, so the result
     * depends on insertion order: the same path 1-2-3 inserted as 2, 1, 3 differs from one
     * inserted as 1, 2, 3.
     */
    public synchronized boolean sameStructure(GraphData data) {
        synchronized (data) {
            if (data.getOrder() != getOrder()) return false;
            int[][] adjA = adjacencyMatrix();
            int[][] adjB = data.adjacencyMatrix();
            for (int i = 0; i < adjA.length; i++)
                for (int j = 0; j < adjA.length; j++)
                    if (adjA[i][j] != adjB[i][j])
                        return false;
            return true;
        }
    }

    public String toString() {
        return "rs.ac.ni.pmf.newgraph.graphdata.GraphData[" +
                "Vertices = " + vertices +
                ", Edges = " + edges +
                ", SelectedVertices = " + selectedVertices +
                ", SelectedEdges = " + selectedEdges +
                ", PrimarySelectedVertex = " + primarySelectedVertex +
                ", PrimarySelectedEdge = " + primarySelectedEdge +
                ", FileName = " + getFileName() + "]";
    }

    /**
     * Uses the file name when one is set, otherwise the identity hash.
     */
    public int hashCode() {
        if (getFileName() != null)
            return getFileName().hashCode();
        return super.hashCode();
    }

    /**
     * Maps each Weight to a map from VertexData to its value, an Integer or a Double depending on
     * which addWeight overload stored it.
     */
    private Map weightVertexValues = new HashMap();

    void addWeight(VertexData v, WeightVertexInt weight, int value) {
        addWeight(v, weight, new Integer(value));
    }

    void addWeight(VertexData v, WeightVertexDouble weight, double value) {
        addWeight(v, weight, new Double(value));
    }

    /**
     * The per-weight map is made on first use; a second value for the same vertex replaces the
     * first.
     */
    private void addWeight(VertexData v, Weight weight, Object value) {
        if (!weightVertexValues.containsKey(weight)) {
            weightVertexValues.put(weight, new HashMap());
        }
        Map m = (Map) weightVertexValues.get(weight);
        m.put(v, value);
    }

    /**
     * Removes the vertex's value; when the weight had no map yet, an empty one is created first.
     */
    void removeWeight(VertexData v, Weight weight) {
        if (!weightVertexValues.containsKey(weight)) {
            weightVertexValues.put(weight, new HashMap());
        }
        Map m = (Map) weightVertexValues.get(weight);
        m.remove(v);
    }

    /**
     * Gives 0 when no value is stored or the stored value is not an Integer; hasWeight tells a
     * stored 0 apart from a missing value.
     */
    public int getWeight(VertexData v, WeightVertexInt weight) {
        Object o = getWeight(v, (Weight) weight);
        if (!(o instanceof Integer)) return 0;
        return ((Integer) o).intValue();
    }

    public double getWeight(VertexData v, WeightVertexDouble weight) {
        Object o = getWeight(v, (Weight) weight);
        if (!(o instanceof Double)) return 0.0d;
        return ((Double) o).doubleValue();
    }

    private Object getWeight(VertexData v, Weight weight) {
        Map m = (Map) weightVertexValues.get(weight);
        if (m == null) return null;
        return m.get(v);
    }

    public boolean hasWeight(VertexData v, Weight weight) {
        return getWeight(v, weight) != null;
    }

    /**
     * Collects every weight with a value for this vertex into a TreeMap, ordered by the weights'
     * natural ordering, so the Weight keys must be mutually comparable.
     */
    public Map getWeights(VertexData v) {
        Map m = new TreeMap();
        for (Iterator i = weightVertexValues.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            Weight weight = (Weight) entry.getKey();
            Map values = (Map) entry.getValue();
            Object value = values.get(v);
            if (value != null) m.put(weight, value);
        }
        return m;
    }

    /**
     * Same layout as weightVertexValues, keyed by EdgeData.
     */
    private Map weightEdgeValues = new HashMap();

    void addWeight(EdgeData e, WeightEdgeInt weight, int value) {
        addWeight(e, weight, new Integer(value));
    }

    void addWeight(EdgeData e, WeightEdgeDouble weight, double value) {
        addWeight(e, weight, new Double(value));
    }

    /**
     * Made on first use; a later value for the same edge replaces the earlier one.
     */
    private void addWeight(EdgeData e, Weight weight, Object value) {
        if (!weightEdgeValues.containsKey(weight)) {
            weightEdgeValues.put(weight, new HashMap());
        }
        Map m = (Map) weightEdgeValues.get(weight);
        m.put(e, value);
    }

    void removeWeight(EdgeData e, Weight weight) {
        if (!weightEdgeValues.containsKey(weight)) {
            weightEdgeValues.put(weight, new HashMap());
        }
        Map m = (Map) weightEdgeValues.get(weight);
        m.remove(e);
    }

    /**
     * Gives 0 when no value is stored or the stored value is not an Integer.
     */
    public int getWeight(EdgeData e, WeightEdgeInt weight) {
        Object o = getWeight(e, (Weight) weight);
        if (!(o instanceof Integer)) return 0;
        return ((Integer) o).intValue();
    }

    /**
     * Gives 0.0 when no value is stored or the stored value is not a Double.
     */
    public double getWeight(EdgeData e, WeightEdgeDouble weight) {
        Object o = getWeight(e, (Weight) weight);
        if (!(o instanceof Double)) return 0.0d;
        return ((Double) o).doubleValue();
    }

    private Object getWeight(EdgeData e, Weight weight) {
        Map m = (Map) weightEdgeValues.get(weight);
        if (m == null) return null;
        return m.get(e);
    }

    public boolean hasWeight(EdgeData e, Weight weight) {
        return getWeight(e, weight) != null;
    }

    /**
     * Same collection as getWeights(VertexData), but over the edge weights.
     */
    public Map getWeights(EdgeData e) {
        Map m = new TreeMap();
        for (Iterator i = weightEdgeValues.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            Weight weight = (Weight) entry.getKey();
            Map values = (Map) entry.getValue();
            Object value = values.get(e);
            if (value != null) m.put(weight, value);
        }
        return m;
    }

    /**
     * Drops the weight and all of its values from both the vertex and the edge maps.
     */
    void removeWeight(Weight weight) {
        weightVertexValues.remove(weight);
        weightEdgeValues.remove(weight);
    }

    public void embed(int embeddingType, boolean selectionOnly) {
    }

    /**
     * Runs the spring layout on this graph while holding the graph's lock.
     */
    synchronized void springEmbedding() {
        SpringEmbedding.relax(this);
    }

}
