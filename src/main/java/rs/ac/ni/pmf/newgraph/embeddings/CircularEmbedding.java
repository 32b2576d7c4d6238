/*
 * Places the chosen vertices, either the selected ones or all of them, evenly on a circle centred
 * on their bounding box, moving each one through the graph. It returns false and moves nothing
 * when there are fewer than three vertices or when all of them lie within EPS of one point.
 */
package rs.ac.ni.pmf.newgraph.embeddings;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.graphics.Image;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;

/**
 * A class that implements the circular embedding positioner for the graph.
 *
 */
public class CircularEmbedding extends AbstractEmbedding {
  /**
   * Tolerance below which both the width and the height of the bounding box count as zero.
   */
  private static final float EPS = 0.001f;

  /**
   * Initializes the class with the given <c>name</c> and the icon used for
   * the given embedding (displayed in the toolbar and menu).
   */
  public CircularEmbedding(String name, Image image) {
    super(name, image);
  }

  /** {@inheritDoc} */
  public boolean embed(Graph graph, boolean selectionOnly) {
    Vector<Vertex> vertices = new Vector<Vertex>();

    Enumeration<Vertex> verticesEnum;
    if (selectionOnly) {
      verticesEnum = graph.selectedVertices();
    }
    else {
      verticesEnum = graph.vertices();
    }

    while (verticesEnum.hasMoreElements()) {
      vertices.add(verticesEnum.nextElement());
    }

    float r = 0.0f;
    float cy = 0.0f;
    float cx = 0.0f;

    // Fewer than three vertices cannot form a circle, so the method reports failure before
    // touching any vertex.
    if (vertices.size() < 3)
      return false;

    float maxY, maxX;
    float minX, minY;
    maxX = minX = vertices.get(0).getX();
    maxY = minY = vertices.get(0).getY();

    for (int i = 1; i < vertices.size(); i ++) {
      Vertex temp = vertices.get(i);
      if (temp.getX() < minX)
        minX = vertices.get(i).getX();
      if (temp.getX() > maxX)
        maxX = vertices.get(i).getX();
      if (temp.getY() < minY)
        minY = vertices.get(i).getY();
      if (temp.getY() > maxY)
        maxY = vertices.get(i).getY();

    }

    // Every vertex sits on practically one point, so there is no box to fit the circle to.
    if (Math.abs(maxX - minX) < EPS &&
    		Math.abs(maxY - minY) < EPS)
      return false;

    cx = (maxX + minX) / 2.0f;
    cy = (maxY + minY) / 2.0f;

    // min(max(w, h), min(w, h)) is just min(w, h), so the radius is half the smaller side: a box
    // 200 wide and 80 tall gives r = 40.
    r = Math.min(
    Math.max(maxX - minX, maxY - minY),
    Math.min(maxX - minX, maxY - minY)) / 2.0f;

    // Vertices lying almost on one line give a tiny radius, so it is raised to at least 20.
    if (r < 20.0f)
      r = 20.0f;

    int n = vertices.size();
    for (int i = 0; i < n; i ++ ) {

      Vertex temp = vertices.get(i);
      float x = 0.0f;
      float y = 0.0f;
      // Vertex i goes at angle 2πi/n, starting at (cx + r, cy); with n = 4 the angles are 0°, 90°,
      // 180° and 270°.
      x = cx + (float)(r * Math.cos(2*i * Math.PI/(double)n));
      y = cy + (float)(r * Math.sin(2*i * Math.PI/(double)n));
      graph.moveVertex(temp.getID(), x, y);
    }

    return true;
  }
}
