package rs.ac.ni.pmf.newgraph.weight;

import rs.ac.ni.pmf.newgraph.graphdata.Weight;

/**
 * Thrown when a weight is added under a name that a weight of another class holds. The weight
 * manager passes its list's weight first and the graph's weight second, as its warning reads them.
 */
public class InvalidWeightException extends Exception {
	private Weight existingWeight;
	private Weight newWeight;
	
	public InvalidWeightException(Weight newWeight, Weight existingWeight) {
		super("the weight \"" + existingWeight.getName() + "\" already exists");
		this.existingWeight = existingWeight;
		this.newWeight = newWeight;
	}
	
	public Weight getExistingWeight() {
		return existingWeight;
	}
	
	public Weight getNewWeight() {
		return newWeight;
	}
}
