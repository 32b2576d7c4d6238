/*
 * Wraps one graph given as a g6 string. The constructors decode it into an adjacency matrix, then
 * compute the vertex count, edge count, minimum and maximum degree and a regularity value.
 * createValuesMap exposes the g6 string, vertices, edges and regular as string column values,
 * which BasicDbObject and GraphDatabaseManager insert. satisfiesConstraints tests the graph
 * against InvariantConstraint objects, and the spectrum is computed lazily, only when a spectrum
 * constraint is checked. In the shown code, bipartite, components, diameter and radius are set
 * only through their setters.
 */
package rs.ac.ni.pmf.newgraph.db;

import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.linalg.EigenvalueDecomposition;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import rs.ac.ni.pmf.newgraph.util.G6FormatManager;

public class DbGraph extends BasicDbObject {

	private int id_graph;
	private String g6format;
	private int vertices;
	private int edges;
	private boolean bipartite;
	private int components;
	private int diameter;
	private int radius;
	/**
	 * Holds the common degree when every vertex has the same degree, otherwise 0, so an edgeless
	 * graph also gives 0.
	 */
	private int regular;

	private int minDeg = 0;
	private int maxDeg = 0;

	/**
	 * The adjacency matrix returned by G6FormatManager.decode; calculateInvariants sums its
	 * entries as edge counts.
	 */
	private int[][] adj = null;
	/**
	 * Both spectrum caches stay null until getSpectrumSet first runs, and are then reused for
	 * later constraint checks on this object.
	 */
	private double[] spectrum = null;
	private HashSet<Double> spectrumSet = null;
	
	public DbGraph(Connection conn, String g6format) {
		super(conn);
		setG6format(g6format);;
		table = "graphs";
		// The matrix must be decoded before calculateInvariants runs, because every invariant is
		// read from adj.
		createAdjacency(g6format);
		calculateInvariants();
	}

	/**
	 * Same as the other constructor, but also records the row id, which createValuesMap does not
	 * write.
	 */
	public DbGraph(Connection conn, int id_graph, String g6format) {
		super(conn);
		table = "graphs";
		this.id_graph = id_graph;
		setG6format(g6format);
		createAdjacency(g6format);
		calculateInvariants();
	}
	
	/**
	 * Row sums give the degrees, and the total of all entries is halved because each edge appears
	 * at both adj[i][j] and adj[j][i]. For example, a path on 3 vertices has row sums 1, 2, 1 and
	 * a total of 4, so edges is 2, minDeg is 1, maxDeg is 2 and regular is 0.
	 */
	private void calculateInvariants() {
		vertices = adj.length;
		edges = 0;
		int[] deg = new int[vertices];
		for (int i=0;i<vertices;i++) {
			deg[i] = 0;
			for (int j=0;j<vertices;j++) {
				edges += adj[i][j];
				deg[i] += adj[i][j];
			}
		}
		edges /= 2;
		//Calculate min. and max. degree
		boolean r = true;
		// Needs at least one vertex, because deg[0] seeds both extremes and the regularity test.
		minDeg = maxDeg = deg[0];
		for (int i = 1; i<vertices;i++) {
			if (deg[i] != deg[0])
				r = false;
			if (deg[i]<minDeg)
				minDeg = deg[i];
			if (deg[i]>maxDeg)
				maxDeg = deg[i];
		}
		if (r)
			regular = deg[0];
		else
			regular = 0;	
	}

	public int getId_graph() {
		return id_graph;
	}

	public void setId_graph(int id_graph) {
		this.id_graph = id_graph;
	}

	public String getG6format() {
		return g6format;
	}

	public void setG6format(String g6format) {
		this.g6format = g6format;
	}

	public int getVertices() {
		return vertices;
	}

	public void setVertices(int vertices) {
		this.vertices = vertices;
	}

	public int getEdges() {
		return edges;
	}

	public void setEdges(int edges) {
		this.edges = edges;
	}

	public boolean isBipartite() {
		return bipartite;
	}

	public void setBipartite(boolean bipartite) {
		this.bipartite = bipartite;
	}

	public int getComponents() {
		return components;
	}

	public void setComponents(int components) {
		this.components = components;
	}

	public int getDiameter() {
		return diameter;
	}

	public void setDiameter(int diameter) {
		this.diameter = diameter;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getRegular() {
		return regular;
	}

	public void setRegular(int regular) {
		this.regular = regular;
	}
	
	// Decodes the line as given.
	private void createAdjacency(String g6format) {
		adj = G6FormatManager.decode(g6format);
	}

	@Override
	protected void createValuesMap() {
		// Only these four columns are written. Every value is kept as a string and bound as a
		// parameter in BasicDbObject.
		values = new HashMap<String, String>();
		valueTypes = new HashMap<String, String>();

		//Add database values to lists
		values.put("g6format", g6format);
		// valueTypes records a type tag for each column, but every value is still bound with
		// setString.
		valueTypes.put("g6format", "STRING");
		
		values.put("vertices", String.valueOf(vertices));
		valueTypes.put("vertices", "INTEGER");

		values.put("edges", String.valueOf(edges));
		valueTypes.put("edges", "INTEGER");

		values.put("regular", String.valueOf(regular));
		valueTypes.put("regular", "INTEGER");
	}

	/**
	 * ANDs all the constraints and stops at the first failure. Each plain result is XORed with the
	 * negation flag, so a negated constraint passes exactly when its plain test fails. An empty
	 * list gives true.
	 */
	public boolean satisfiesConstraints(ArrayList<InvariantConstraint> constraints) {
		boolean p = true;
		int i = 0;
		while (p && (i<constraints.size())) {
			p = satisfies(constraints.get(i)) != constraints.get(i).isNegated();
			i++;
		}
		return p;
	}

	/**
	 * Routes on the invariant id to the matching integer field or to the spectrum set. An unknown
	 * id gives false, which satisfiesConstraints then turns into true for a negated constraint.
	 */
	private boolean satisfies(InvariantConstraint c) {
		int invType = c.getInvariantId();
		switch (invType) {
			case GraphDatabaseManager.VERTICES: return c.satisfiesValue(vertices);
			case GraphDatabaseManager.EDGES: return c.satisfiesValue(edges);
			case GraphDatabaseManager.MIN_DEGREE: return c.satisfiesValue(getMinDegree());
			case GraphDatabaseManager.MAX_DEGREE: return c.satisfiesValue(getMaxDegree());
			case GraphDatabaseManager.SPECTRUM: return c.satisfiesSet(getSpectrumSet());
		}		
		return false;
	}

	//Calculate graph spectrum using colt library
	private HashSet<Double> getSpectrumSet() {
		// Computes the real eigenvalues of the adjacency matrix once. The set drops exactly equal
		// eigenvalues, so a repeated eigenvalue is tested only once by satisfiesSet.
		if (spectrum == null)
			spectrum = (
					new EigenvalueDecomposition(DoubleFactory2D.dense.make(castDouble(adj))))
					.getRealEigenvalues().toArray();
		if (spectrumSet == null) {
			spectrumSet = new HashSet<Double>();
			for (int i=0;i<spectrum.length;i++) 
				spectrumSet.add(spectrum[i]);
		}
		return spectrumSet;
	}
		
	private int getMinDegree() {
		return minDeg;
	}

	private int getMaxDegree() {
		return maxDeg;
	}
	
	/**
	 * Cast int matrix to double matrix
	 * @param a - source array of type int[][]
	 * @return int[][] cast to double[][]
	 */
	private static double[][] castDouble(int[][] a) {
		// A zero-vertex matrix returns an empty array. Otherwise every row is sized by the first
		// row, so the input is taken as rectangular.
		if (a.length == 0)
			return new double[0][0];
		double[][] b = new double[a.length][a[0].length];
		for (int i = 0; i < a.length; i++) {
			for (int j = 0; j < a[i].length; j++) {
				b[i][j] = a[i][j];
			}
		}
		return b;
	}
	
}
