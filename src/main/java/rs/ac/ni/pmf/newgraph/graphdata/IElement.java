package rs.ac.ni.pmf.newgraph.graphdata;

/**
 * Interface that defines the behavior of elements within a graph, such as vertices or edges.
 * Implementing classes must provide methods to handle element-specific actions like selection and deletion.
 */
public interface IElement {

    /**
     * Deletes the element from the graph.
     */
    void delete();

    /**
     * Marks the element as selected.
     */
    void select();

    /**
     * Marks the element as deselected.
     */
    void deselect();

    /**
     * Marks the element as the primary selected element.
     */
    void setPrimarySelected();

    /**
     * Checks if the element is currently selected.
     *
     * @return true if the element is selected, false otherwise.
     */
    boolean isSelected();
}
