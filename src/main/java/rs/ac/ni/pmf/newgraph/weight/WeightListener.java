/*
 * Callback fired by WeightManager.deleteWeight after it removes a weight.
 */
package rs.ac.ni.pmf.newgraph.weight;

import rs.ac.ni.pmf.newgraph.graphdata.Weight;

public interface WeightListener {
	public void weightRemoved(Weight weight);
}
