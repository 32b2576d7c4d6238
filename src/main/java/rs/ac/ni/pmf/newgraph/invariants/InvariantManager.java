package rs.ac.ni.pmf.newgraph.invariants;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.param.Parametrizator;

/**
 * Keeps the invariants the plug-ins provide and the parametrized invariants shown in the
 * invariants tables, with the calculator of their values. The shown invariants, with their
 * parameters and whether they are visualized, are saved in the config and restored on the next
 * start.
 */
public class InvariantManager {

	/**
	 * Key under which the shown invariants are stored raw in the config. saveConfig writes the
	 * Vector under it and the constructor reads it back.
	 */
	private static final String CONFIG_INVARIANTS = "invariant-manager-invariants";
	
	private Application application;
	private InvariantsCalculator calculator;
	
	/** One instance of each invariant class, sorted by name */
	private Vector allInvariants;
	
	/** The shown parametrized invariants, in table order */
	private Vector invariants;
	
	public InvariantManager(Application application) {
		this.application = application;
		calculator = new InvariantsCalculator(application);
		
		// TreeMap keys by name, so allInvariants is sorted by name.
		Map invariantsByName = new TreeMap();
		for (Iterator i = application.getPluginClassLoader().getInvariantClasses().iterator(); i.hasNext(); ) {
			Class invariantClass = (Class) i.next();
			try {
				// newInstance needs a public no-argument constructor. A class that fails is
				// reported and left out, and the other classes still load.
				Invariant invariant = (Invariant) invariantClass.newInstance();
				// If two classes give the same name, the later one replaces the earlier, so only
				// one of them is listed.
				invariantsByName.put(invariant.getName(), invariant);
			} catch (InstantiationException e) {
				ExceptionHandler.handleException(e);
			} catch (IllegalAccessException e) {
				ExceptionHandler.handleException(e);
			}
		}
		allInvariants = new Vector(invariantsByName.values());
		
		// The saved list comes back from config; null means nothing was saved yet.
		invariants = (Vector) application.getConfig().getParamRaw(CONFIG_INVARIANTS);
		if (invariants == null) {
			invariants = new Vector();
		}
	}
	
	/**
	 * Starts the calculator.
	 */
	public void init() {
		calculator.start();
	}
	
	public void saveConfig() {
		application.getConfig().setParamRaw(CONFIG_INVARIANTS, invariants);
	}
	
	public InvariantsCalculator getCalculator() {
		return calculator;
	}
	
	/**
	 * Returns one instance of every invariant the plug-ins provide, sorted by name.
	 */
	public Collection getAllInvariants() {
		return allInvariants;
	}
	
	/**
	 * Returns the shown parametrized invariants.
	 */
	public Collection getInvariants() {
		return invariants;
	}
	
	public boolean isShown(Invariant invariant) {
		for (Iterator iter = invariants.iterator(); iter.hasNext();) {
			ParamInvariant pi = (ParamInvariant) iter.next();
			// Being shown is decided by class, not by instance, so a copy with other parameters
			// counts too.
			if (pi.getInvariant().getClass().equals(invariant.getClass())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shows an invariant that is not shown yet and calculates it for every open graph.
	 */
	public void show(Invariant invariant) {
		if (isShown(invariant)) {
			return;
		}
		ParamInvariant pi = new ParamInvariant();
		pi.setInvariant(Parametrizator.copy(invariant));
		invariants.add(pi);
		calculate(pi);
	}
	
	/**
	 * Hides every parametrized invariant of the invariant's class.
	 */
	public void hide(Invariant invariant) {
		for (Iterator iter = invariants.iterator(); iter.hasNext();) {
			ParamInvariant pi = (ParamInvariant) iter.next();
			if (pi.getInvariant().getClass().equals(invariant.getClass())) {
				// iter.remove is used so that removing during the loop does not break the
				// iteration. Copies made by copy are hidden as well.
				iter.remove();
			}
		}
	}
	
	/**
	 * Adds a copy with the same parameters right after the invariant, with an ID of its own, and
	 * calculates it for every open graph.
	 */
	public void copy(ParamInvariant pi) {
		// The ID is one more than the highest ID of this class, so IDs 0 and 2 give the copy 3.
		// Gaps are never refilled.
		int id = 0;
		for (Iterator iter = invariants.iterator(); iter.hasNext();) {
			ParamInvariant other = (ParamInvariant) iter.next();
			if (other.getInvariant().getClass().equals(pi.getInvariant().getClass())
					&& other.getID() >= id) {
				id = other.getID() + 1;
			}
		}
		ParamInvariant copy = new ParamInvariant();
		copy.setInvariant(Parametrizator.copy(pi.getInvariant()));
		copy.setID(id);
		// If pi is not in the list, indexOf gives -1 and the copy goes first.
		invariants.add(invariants.indexOf(pi) + 1, copy);
		calculate(copy);
	}
	
	public void delete(ParamInvariant pi) {
		invariants.remove(pi);
	}
	
	private void calculate(ParamInvariant pi) {
		// Only queues the work, one calculation per open graph. The values arrive later from the
		// calculator thread.
		for (Iterator iter = application.getGraphEditor().getAllGraphs().iterator(); iter.hasNext();) {
			calculator.calculate((Graph) iter.next(), pi);
		}
	}
	
	/**
	 * Returns the shown invariants whose values are drawn on the canvas.
	 */
	public Collection getVisualizedInvariants() {
		// A HashSet, so the table order is not kept.
		Set visualized = new HashSet();
		for (Iterator iter = invariants.iterator(); iter.hasNext();) {
			ParamInvariant pi = (ParamInvariant) iter.next();
			if (pi.visualized) {
				visualized.add(pi);
			}
		}
		return visualized;
	}
	
	/**
	 * Sets the visualized invariants, checks them in every invariants table and redraws.
	 */
	public void setVisualizedInvariants(Set visualized) {
		for (Iterator iter = invariants.iterator(); iter.hasNext();) {
			ParamInvariant pi = (ParamInvariant) iter.next();
			// Shown invariants missing from the set become unvisualized.
			pi.visualized = visualized.contains(pi);
		}
		application.getGraphEditor().setVisualizedInvariants();
	}
	
	/**
	 * Returns the values of the visualized invariants for the graph, for drawing.
	 */
	public VisualizedInvariants getVisualizedInvariants(Graph graph) {
		return new VisualizedInvariants(calculator, graph, getVisualizedInvariants());
	}
}
