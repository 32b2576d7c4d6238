package rs.ac.ni.pmf.newgraph.graphdata;

/**
 * Interface that defines the data behavior for elements within a graph, such as vertices or edges.
 * Classes implementing this interface must provide data related to the element's state and attributes.
 */
public interface IElementData {

    /**
     * Checks if the element data is selected.
     *
     * @return true if the element is selected, false otherwise.
     */
    boolean isSelected();
}
