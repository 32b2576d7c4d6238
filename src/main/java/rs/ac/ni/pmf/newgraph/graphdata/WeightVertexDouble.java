package rs.ac.ni.pmf.newgraph.graphdata;

/**
 * Class {@code WeightVertexDouble} represents a vertex weight in the graph with {@code Double} values.
 * It extends the generic {@link Weight} class, specializing it for vertex weights represented as double values.
 */
public class WeightVertexDouble extends Weight {

    /**
     * Constructor used when the weight is read back from the configuration; readConfig sets the
     * name.
     */
    public WeightVertexDouble() {
        super(null);
    }

    /**
     * Constructor for {@code WeightVertexDouble}.
     * Initializes the weight with the specified name.
     *
     * @param name The name associated with the vertex weight.
     */
    public WeightVertexDouble(String name) {
        // Adds no state; only the subclass type marks a double-valued vertex weight.
        super(name); // Calls the superclass constructor to set the name
    }
}
