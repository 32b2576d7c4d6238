/*
 * Pairs one dependency instance with the absolute path of the graph it fills. Being Serializable,
 * it can be stored in the config. Ordering by dependency name and then graph path lets the manager
 * keep its list sorted.
 */
package rs.ac.ni.pmf.newgraph.dpd;

import java.io.Serializable;

import rs.ac.ni.pmf.newgraph.param.Parametrizable;
import rs.ac.ni.pmf.newgraph.param.Parametrizator;

public class ParamDPD implements Serializable, Comparable {

	private DPD dpd;
	private String graph;
	
public ParamDPD(DPD dpd, String graph) {
	super();
	
	this.dpd = dpd;
	this.graph = graph;
}

public DPD getDPD() {
	return dpd;
}

public void setDPD(DPD dpd) {
	this.dpd = dpd;
}

public String toString() {
	return "rs.ac.ni.pmf.newgraph.dpd.ParamDPD[" +  "DPD = " + dpd + ", " + "Graph = " + graph + "]";
}

public String getGraph() {
	return graph;
}

public void setGraph(String graph) {
	this.graph = graph;
}

/**
 * A Parametrizable DPD gets its detailed parameters appended in brackets, so the name changes
 * whenever the parameters do.
 */
public String getName() {
	if (dpd instanceof Parametrizable) {
		return dpd.getName() + " [" + Parametrizator.getParamsAsDetailedString((Parametrizable) dpd) + "]";
	} else {
		return dpd.getName();
	}
}

/**
 * A null argument or one of another class compares as -1. So do two entries with equal name and
 * equal path, which never compare as 0.
 */
public int compareTo(Object o) {
	if (o == null || !o.getClass().equals(this.getClass())) {
		return -1;
	}
	
	ParamDPD pdpd = (ParamDPD) o;
	int i;
	
	i = dpd.getName().compareTo(pdpd.getDPD().getName());
	
	if (i != 0) {
		return i;
	}
	
	i = graph.compareTo(pdpd.graph);
	
	if (i != 0) {
		return i;
	}
	
	return -1;
}
}
