/*
 * Declares an empty public class that has no members.
 */
package rs.ac.ni.pmf.newgraph.application;

public class CarbonUIEnhancer {

}
