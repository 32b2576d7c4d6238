package rs.ac.ni.pmf.newgraph.embeddings;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.graphics.Image;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;

/**
 * A class that implements the horizontal embedding positioner for the graph.
 *
 */
public class HorizontalEmbedding extends AbstractEmbedding {
  /**
   * Initializes the class with the given <c>name</c> and the icon used for
   * the given embedding (displayed in the toolbar and menu).
   */
  public HorizontalEmbedding(String name, Image image) {
    super(name, image);
  }

  /** {@inheritDoc} */
  public boolean embed(Graph graph, boolean selectedOnly) {
    Vector<Vertex> vertices = new Vector<Vertex>();

    Enumeration<Vertex> verticesEnum;
    if (selectedOnly) {
      verticesEnum = graph.selectedVertices();
    }
    else {
      verticesEnum = graph.vertices();
    }

    while (verticesEnum.hasMoreElements()) {
      vertices.add(verticesEnum.nextElement());
    }

    // At least two vertices are needed; the first one stays where it is and sets the row height.
    if (vertices.size() < 2)
      return false;

    // Every later vertex takes the first vertex's y and keeps its own x, so their order along the
    // row does not change.
    float y = vertices.get(0).getY();
    for (int i = 1; i < vertices.size(); i ++) {
      Vertex temp = vertices.get(i);
      graph.moveVertex(temp.getID(), temp.getX(), y);
    }

    return true;
  }
}
