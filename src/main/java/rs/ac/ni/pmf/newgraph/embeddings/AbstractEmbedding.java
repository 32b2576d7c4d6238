package rs.ac.ni.pmf.newgraph.embeddings;

import org.eclipse.swt.graphics.Image;

import rs.ac.ni.pmf.newgraph.graphdata.Graph;

/**
 * Base class of the embeddings, which place the vertices of a graph by their own rule.
 *
 */
public abstract class AbstractEmbedding {
  /** The name of the embedding. */
  protected String name;

  /** The icon of the embedding (displayed in the toolbar and menu), may be null. */
  protected Image image;

  /**
   * Initializes the class with the given <c>name</c> and the icon used for
   * the given embedding (displayed in the toolbar and menu).
   */
  public AbstractEmbedding(String name, Image image) {
    // Neither value is checked: the name is stored as given, and the image may be null.
    this.name = name;
    this.image = image;
  }

  /**
   * Moves the vertices of the graph, or only its selected vertices, to their new places.
   *
   * @param graph the graph whose vertices are placed
   * @param selectionOnly whether only the selected vertices are placed
   * @return true if any vertex was moved, false if the embedding could not be applied
   */
  public abstract boolean embed(Graph graph, boolean selectionOnly);
}
