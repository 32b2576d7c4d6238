/*
 * Checked exception for a graph that could not be read or written, carrying only a message.
 */
package rs.ac.ni.pmf.newgraph.io;

public class GraphRWException extends Exception {
	
	public GraphRWException(String message) {
		super(message);
	}

}
