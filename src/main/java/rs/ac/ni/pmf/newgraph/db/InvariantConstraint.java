/*
 * Describes one condition on a graph invariant: which invariant, a comparison type, one or two
 * numeric parameters and a negation flag. GraphDatabaseManager turns it into SQL, and DbGraph
 * tests it in memory through satisfiesValue and satisfiesSet. Static tables map positions in the
 * value and set label lists to type codes. getConstraintParametersCount tells how many parameters
 * a type uses, which both toString and the SQL builder rely on.
 */
package rs.ac.ni.pmf.newgraph.db;

import java.util.HashSet;
import java.util.Iterator;

public class InvariantConstraint {

	//Precision for double comparisons
	private static final double EPS = 1e-5;

	//Constants for constraint types
	public static final int NONE = 0;
	/**
	 * Each type code is also its index into CONSTRAINT_LABELS.
	 */
	public static final int EQUAL_TO = 1;
	public static final int LESS_THAN = 2;
	public static final int LESS_OR_EQUAL_TO = 3;
	public static final int GREATER_THAN = 4;
	public static final int GREATER_OR_EQUAL_TO = 5;
	public static final int BETWEEN_INCLUDE = 6;
	public static final int BETWEEN_EXCLUDE = 7;
	public static final int CONTAINS = 8;

	//Labels for constraint types
	private static final String[] CONSTRAINT_LABELS = new String[]{"none", "equal to", "less than", "less or equal to", 
		"greater than", "greater or equal to", "between", "betweeen (excl.)", "contains"};

	//Labels for constraints
	public static final String NO_CONSTRAINTS[] = new String[]{"---"};
	/**
	 * Parallel with VALUE_TYPES: a position in this list maps to the type code at the same
	 * position. BETWEEN_EXCLUDE and CONTAINS are not offered here.
	 */
	public static final String VALUE_CONSTRAINT_LABELS[] = new String[]
	                                            {"---", "equal to", "less than", "less or equal to", 
		"greater than", "greater or equal to", "between"};
	private static final int VALUE_TYPES[] = new int[]
	                                   {NONE, EQUAL_TO, LESS_THAN, LESS_OR_EQUAL_TO, 
		GREATER_THAN, GREATER_OR_EQUAL_TO, BETWEEN_INCLUDE};
	/**
	 * Parallel with SET_TYPES, so position 1 ("contains") maps to CONTAINS.
	 */
	public static final String SET_CONSTRAINT_LABELS[] = new String[]{"---", "contains"};
	private static final int SET_TYPES[] = new int[]{NONE, CONTAINS};

	//Constraint data: invariant id, constraint type and parameter values
	private int invariantId;
	private int constraintType;
	/**
	 * Parameters are held as doubles even for integer invariants. An unused second parameter stays
	 * 0.0.
	 */
	private double constraintValueA;
	private double constraintValueB;
	private boolean negated = false;

	/**
	 * Leaves constraintValueB at 0.0, which equals() still compares.
	 */
	public InvariantConstraint(int invariantId, int constraintType, double constraintValueA) {
		this.invariantId = invariantId;
		this.constraintType = constraintType;
		this.constraintValueA = constraintValueA;
		negated = false;
	}

	public InvariantConstraint(int invariantId, int constraintType, double constraintValueA, double constraintValeuB) {
		this.invariantId = invariantId;
		this.constraintType = constraintType;
		this.constraintValueA = constraintValueA;
		this.constraintValueB = constraintValeuB;
		negated = false;
	}

	public InvariantConstraint(int invariantId, int constraintType, double constraintValueA, double constraintValeuB, boolean negated) {
		this.invariantId = invariantId;
		this.constraintType = constraintType;
		this.constraintValueA = constraintValueA;
		this.constraintValueB = constraintValeuB;
		this.negated = negated;
	}

	/**
	 * Leaves constraintValueB at 0.0 and takes the negation flag explicitly.
	 */
	public InvariantConstraint(int invariantId, int constraintType, double constraintValueA, boolean negated) {
		this.invariantId = invariantId;
		this.constraintType = constraintType;
		this.constraintValueA = constraintValueA;
		this.negated = negated;
	}
	
	public int getInvariantId() {
		return invariantId;
	}

	public void setInvariantId(int invariantId) {
		this.invariantId = invariantId;
	}

	public int getConstraintType() {
		return constraintType;
	}

	public void setConstraintType(int constraintType) {
		this.constraintType = constraintType;
	}

	public double getConstraintValueA() {
		return constraintValueA;
	}

	public void setConstraintValueA(double constraintValueA) {
		this.constraintValueA = constraintValueA;
	}

	public double getConstraintValueB() {
		return constraintValueB;
	}

	public void setConstraintValeuB(double constraintValeuB) {
		this.constraintValueB = constraintValeuB;
	}

	public boolean isNegated() {
		return negated;
	}

	public void setNegated(boolean negated) {
		this.negated = negated;
	}

	/**
	 * Any code not listed counts 0 parameters, the same as NONE.
	 */
	public static int getConstraintParametersCount(int type) {
		int cnt = 0;
		switch (type) {
		case NONE: cnt = 0; break;

		case EQUAL_TO:
		case LESS_THAN:
		case LESS_OR_EQUAL_TO:
		case GREATER_THAN:
		case GREATER_OR_EQUAL_TO:
		case CONTAINS: cnt = 1; break;

		case BETWEEN_INCLUDE:
		case BETWEEN_EXCLUDE: cnt = 2; break;
		}
		return cnt;
	}

	/**
	 * index is a position in the label list for that invariant kind, and a position past the table
	 * throws. An unknown kind gives NONE.
	 */
	public static int getConstraintValueType(int invariantType, int index) {
		switch (invariantType) {
		case GraphDatabaseManager.VALUE_TYPE: return VALUE_TYPES[index];
		case GraphDatabaseManager.SET_TYPE: return SET_TYPES[index];
		}
		return NONE;
	}

	@Override
	public String toString() {
		String s = GraphDatabaseManager.getInvariantName(invariantId) + " ";
		if (negated)
			s += "NOT ";
		s += CONSTRAINT_LABELS[constraintType]+ " ";
		int parCnt = InvariantConstraint.getConstraintParametersCount(constraintType);
		if (parCnt > 0)
			s += String.valueOf(constraintValueA);
		if (parCnt > 1)
			s += " and " + String.valueOf(constraintValueB);
		return s;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof InvariantConstraint))
			return false;
		InvariantConstraint c = (InvariantConstraint) obj;
		if (invariantId != c.invariantId)
			return false;;
		if (constraintType != c.constraintType)
			return false;;
		if (Math.abs(constraintValueA - c.constraintValueA) > EPS) 
			return false;
		if (Math.abs(constraintValueB - c.constraintValueB) > EPS) 
			return false;
		if (negated != c.negated)
			return false;;
		return true;
	}

	/**
	 * EQUAL_TO, LESS_OR_EQUAL_TO, GREATER_OR_EQUAL_TO and both BETWEEN cases truncate the
	 * parameter toward zero, while LESS_THAN and GREATER_THAN compare against the raw double. With
	 * A = 2.5 and value 2, EQUAL_TO (2 == 2), LESS_THAN (2 < 2.5), LESS_OR_EQUAL_TO and
	 * GREATER_OR_EQUAL_TO all hold. NONE and CONTAINS give false.
	 */
	public boolean satisfiesValue(int value) {
		switch (constraintType) {
			case EQUAL_TO: return (value == (int) constraintValueA);
			case LESS_THAN: return (value < constraintValueA);
			case LESS_OR_EQUAL_TO: return (value <= (int) constraintValueA);
			case GREATER_THAN: return (value > constraintValueA);
			case GREATER_OR_EQUAL_TO: return (value >= (int) constraintValueA);
			case BETWEEN_INCLUDE: return ((value >= (int) constraintValueA) && (value <= (int) constraintValueB));
			case BETWEEN_EXCLUDE: return ((value > (int) constraintValueA) && (value < (int) constraintValueB));
		}		
		return false;
	}

	/**
	 * Only EQUAL_TO uses the EPS tolerance; the other comparisons are exact.
	 */
	public boolean satisfiesValue(double value) {
		switch (constraintType) {
			case EQUAL_TO: return (Math.abs(value - constraintValueA) < EPS);
			case LESS_THAN: return (value < constraintValueA);
			case LESS_OR_EQUAL_TO: return (value <= constraintValueA);
			case GREATER_THAN: return (value > constraintValueA);
			case GREATER_OR_EQUAL_TO: return (value >= constraintValueA);
			case BETWEEN_INCLUDE: return ((value >= constraintValueA) && (value <= constraintValueB));
			case BETWEEN_EXCLUDE: return ((value > constraintValueA) && (value < constraintValueB));
		}		
		return false;
	}
	
	/**
	 * Ignores the constraint type and holds when any element lies within EPS of A, stopping at the
	 * first match. For example, {-2.0, 0.0, 2.0} with A = 2.000001 gives true. An empty set gives
	 * false.
	 */
	public boolean satisfiesSet(HashSet<Double> set) {
		Iterator<Double> it = set.iterator();
		boolean p = false;
		while (!p && it.hasNext()) {
			Double val = it.next();
			if (Math.abs(constraintValueA - val.doubleValue()) < EPS)
				p = true;
		}
		return p;
	}
}
