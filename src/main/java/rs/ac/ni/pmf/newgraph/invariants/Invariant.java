package rs.ac.ni.pmf.newgraph.invariants;

import java.io.Serializable;

/**
 * This is the base interface for all invariants. Invariants can calculate
 * integers, doubles and booleans over the whole graph and save them for each
 * vertex/edge.
 */
public abstract interface Invariant extends Serializable {

    /**
     * Returns the name of this invariant.
     */
    public String getName();

    /**
     * Returns the description of this invariant.
     */
    public String getDescription();
}
