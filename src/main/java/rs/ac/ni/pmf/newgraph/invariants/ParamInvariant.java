/*
 * Pairs an invariant with an integer ID so the same invariant class can be listed several times.
 * Equality and hashing use only the ID and the invariant's class; the invariant object and its
 * parameters do not count.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import java.io.Serializable;

import rs.ac.ni.pmf.newgraph.param.Parametrizable;
import rs.ac.ni.pmf.newgraph.param.Parametrizator;

public class ParamInvariant implements Serializable{
	
	private static final long serialVersionUID = -3146328481069568743L;
	
	boolean inList = false, visualized = false;
	
	private Invariant invariant;
	private int id;
	
	public int getID(){
		return id;
	}
	
	public Invariant getInvariant(){
		return invariant;
	}
	
	public void setID(int id){
		this.id = id;
	}
	
	public void setInvariant(Invariant invariant){
		this.invariant = invariant;
	}
	
	public boolean equals(Object o){
		if(o == null || !o.getClass().equals(getClass())){
			return false;
		}
		ParamInvariant pi = (ParamInvariant)o;
		// Both instances must have an invariant set, since its class is compared.
		return pi.id == this.id && pi.invariant.getClass().equals(this.invariant.getClass());
	}
	
	public int hashCode(){
		// Matches equals: the class-name hash XOR the ID, so ID 0 yields the class-name hash
		// itself.
		return invariant.getClass().getName().hashCode() ^ id;
	}
	
	public String toString() {
		return "rs.ac.ni.pmf.newgraph.invariants.ParamInvariant[" +
				"Invariant = " + invariant + ", ID = " + id + "]";
	}
	
	/**
	 * Parametrizable invariants show their parameters in brackets, as "name [params]"; others show
	 * the plain name.
	 */
	public String getName() {
		if (invariant instanceof Parametrizable) {
			return invariant.getName() + " [" + Parametrizator.getParamsAsDetailedString(
					(Parametrizable)invariant) + "]";
		} else {
			return invariant.getName();
		}
	}
}
