package rs.ac.ni.pmf.newgraph.weight;

import rs.ac.ni.pmf.newgraph.graphdata.Weight;

/**
 * Thrown when a weight is added under a name that a weight of another class holds: the existing
 * weight is the one in the weight manager's list, the new one the weight being added.
 */
public class InvalidWeightException extends Exception {
	private Weight existingWeight;
	private Weight newWeight;
	
	public InvalidWeightException(Weight existingWeight, Weight newWeight) {
		// existingWeight must not be null, because its name builds the message.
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
