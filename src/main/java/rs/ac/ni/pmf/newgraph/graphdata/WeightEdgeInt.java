package rs.ac.ni.pmf.newgraph.graphdata;

/**
 * Class {@code WeightEdgeInt} represents an edge weight in the graph with integer values.
 * It extends the generic {@link Weight} class, specializing it for edge weights represented as integers.
 */
public class WeightEdgeInt extends Weight {

    /**
     * Constructor used when the weight is read back from the configuration; readConfig sets the
     * name.
     */
    public WeightEdgeInt() {
        super(null);
    }

    /**
     * Constructor for {@code WeightEdgeInt}.
     * Initializes the weight with the specified name.
     *
     * @param name The name associated with the edge weight.
     */
    public WeightEdgeInt(String name) {
        // Adds no state; only the subclass type tells an integer edge weight apart.
        super(name); // Calls the superclass constructor to set the name
    }
}
