package rs.ac.ni.pmf.newgraph.embeddings;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.graphics.Image;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;

/**
 * A class that implements the vertical embedding positioner for the graph.
 *
 */
public class VerticalEmbedding extends AbstractEmbedding {
  /**
   * Initializes the class with the given <c>name</c> and the icon used for
   * the given embedding (displayed in the toolbar and menu).
   */
  public VerticalEmbedding(String name, Image image) {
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

    // At least two vertices are needed; the first one stays where it is and sets the column x.
    if (vertices.size() < 2)
      return false;

    float x = vertices.get(0).getX();

    for (int i = 1; i < vertices.size(); i ++) {
      Vertex temp = vertices.get(i);
      // Every later vertex takes the first vertex's x and keeps its own y, so their order along
      // the column does not change.
      graph.moveVertex(temp.getID(), x, temp.getY());
    }

    return true;
  }
}
