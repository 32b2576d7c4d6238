package rs.ac.ni.pmf.newgraph.graphdata;

/**
 * Class {@code WeightEdgeDouble} represents an edge weight in the graph with {@code Double} values.
 * It extends the generic {@link Weight} class, specializing it for edge weights represented as double values.
 */
public class WeightEdgeDouble extends Weight {

    /** The serialVersionUID used for serialization to maintain version compatibility. */
    private static final long serialVersionUID = 6926504959453167244L;

    /**
     * Constructor used when the weight is read back from the configuration; readConfig sets the
     * name.
     */
    public WeightEdgeDouble() {
        super(null);
    }

    /**
     * Constructor for {@code WeightEdgeDouble}.
     * Initializes the weight with the specified name.
     *
     * @param name The name associated with the edge weight.
     */
    public WeightEdgeDouble(String name) {
        // Adds no fields or behaviour; the type itself marks an edge weight holding double values.
        super(name); // Calls the superclass constructor to set the name
    }
}
