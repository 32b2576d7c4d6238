package rs.ac.ni.pmf.newgraph.graphdata;

import java.util.EventListener;

/**
 * Interface that defines the contract for listeners that respond to events related to graph modification.
 * Implementing classes must provide a method to handle graph modification events.
 */
public interface GraphListener extends EventListener {

	/**
	 * Called when a graph modification event occurs.
	 * This method is invoked when the graph has been modified, providing details about the modification via the event object.
	 *
	 * @param e The event that describes the modification to the graph.
	 */
	public void graphModified(GraphEvent e);
}
