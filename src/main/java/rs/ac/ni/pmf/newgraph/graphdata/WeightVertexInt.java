package rs.ac.ni.pmf.newgraph.graphdata;

/**
 * Class {@code WeightVertexInt} represents a vertex weight in the graph with integer values.
 * It extends the generic {@link Weight} class, specializing it for vertex weights represented as integers.
 */
public class WeightVertexInt extends Weight {

    /**
     * Constructor used when the weight is read back from the configuration; readConfig sets the
     * name.
     */
    public WeightVertexInt() {
        super(null);
    }

    /**
     * Constructor for {@code WeightVertexInt}.
     * Initializes the weight with the specified name.
     *
     * @param name The name associated with the vertex weight.
     */
    public WeightVertexInt(String name) {
        // Adds no state; only the subclass type marks an integer vertex weight.
        super(name); // Calls the superclass constructor to set the name
    }
}
