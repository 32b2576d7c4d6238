/*
 * Keeps the active dependencies, each pairing a DPD instance with the absolute path of the graph
 * it regenerates, and keeps them in step with the editor. The constructor makes one instance per
 * plugin DPD class and restores the active list from the config. init must be called to receive
 * editor and graph events, and writeConfig stores the list back. When a graph is modified, each
 * dependency whose parameters refer to it is re-run, which clears its target graph and rebuilds
 * it. weightRemoved and graphClosed drop dependencies whose parameters become invalid and name
 * them in a warning.
 */
package rs.ac.ni.pmf.newgraph.dpd;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.editor.EditorListener;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.param.Parametrizable;
import rs.ac.ni.pmf.newgraph.param.Parametrizator;
import rs.ac.ni.pmf.newgraph.weight.WeightListener;

public class DPDManager implements WeightListener, EditorListener, GraphListener {

	private Application application;
	
	/**
	 * Prototype instances, one per distinct name and sorted by name; they are offered as choices
	 * and used as classes to instantiate.
	 */
	private Vector allDPD;
	/**
	 * Active ParamDPD entries kept sorted; a position in this vector is also the row index in the
	 * manage dialog's table.
	 */
	private Vector dpds;
	
public DPDManager(Application application) {
	super();
	
	this.application = application;
	
	// Keying a TreeMap by name sorts allDPD by name; if two classes report the same name, only the
	// later one is kept.
	Map dpdsByName = new TreeMap();
	DPD dpd;
	
	for (Iterator i = application.getPluginClassLoader().getDPDClasses().iterator(); i.hasNext(); ) {
		Class dpdClass = (Class) i.next();
		
		try {
			// newInstance needs an accessible no-argument constructor; on failure the exception is
			// reported and that class is skipped.
			dpd = (DPD) dpdClass.newInstance();
			dpdsByName.put(dpd.getName(), dpd);
		} catch (InstantiationException e) {
			ExceptionHandler.handleException(e);
		} catch (IllegalAccessException e) {
			ExceptionHandler.handleException(e);
		}
	}
	
	allDPD = new Vector(dpdsByName.values());
	
	// Null when nothing was stored under this key, in which case an empty list is used.
	dpds = (Vector) application.getConfig().getParamRaw("dpd-manager-dpds");
	
	if (dpds == null) {
		dpds = new Vector();
	}
}

public void init() {
	application.getGraphEditor().addEditorListener(this);
	application.getGraphEditor().addGraphListener(this);
}

public void writeConfig() {
	application.getConfig().setParamRaw("dpd-manager-dpds", dpds);
}

public Vector getAllDPD() {
	return allDPD;
}

/**
 * order is a position in the sorted list; an index out of range makes Vector.elementAt throw
 * ArrayIndexOutOfBoundsException.
 */
public ParamDPD getDPD(int order) {	
	return (ParamDPD) dpds.elementAt(order);
}

public void deleteDPD(int order) {
	dpds.remove(order);
}

public void createDPD(DPD dpd, String graph) {
	DPD newDPD;

	try {
		// A fresh instance of the chosen prototype's class gives each active dependency its own
		// parameters.
		newDPD = (DPD) dpd.getClass().newInstance();
	
		// If parametrize returns false, nothing is added or run.
		if ((newDPD instanceof Parametrizable) 
			&& !application.getParametrizator().parametrize((Parametrizable) newDPD)) {
			return;
		}
	
		ParamDPD pdpd = new ParamDPD(newDPD, graph);
	
		dpds.add(pdpd);
		// Re-sorting keeps entries ordered by name, then by graph path, which is the order the
		// table rows follow.
		Collections.sort(dpds);
	
		// Runs at once to rebuild the target graph; if that graph is not open, execute removes the
		// entry just added.
		execute(pdpd);
	} catch (InstantiationException e) {
		ExceptionHandler.handleException(e);
	} catch (IllegalAccessException e) {
		ExceptionHandler.handleException(e);
	}
}

public Vector getDPDs() {
	return dpds;
}

/**
 * Collects, in editor order, the data of open graphs that no active dependency targets, matching
 * on absolute path.
 */
public Vector getIndependantGraphs() {
	Vector independantGraphs = new Vector();
	ParamDPD pdpd;
	
	for (Iterator i = application.getGraphEditor().getAllGraphs().iterator(); i.hasNext(); ) {
		Graph graph = (Graph) i.next();
		boolean contains = false;
		
		for (Iterator j = dpds.iterator(); j.hasNext(); ) {
			pdpd = (ParamDPD) j.next();
			
			if (pdpd.getGraph().equals(graph.getAbsolutePath())) {
				contains = true;
				break;
			}
		}
		
		if (!contains) {
			independantGraphs.add(graph.getData());
		}
	}
	
	return independantGraphs;
}

public void weightRemoved(Weight weight) {
	StringBuffer names = new StringBuffer();
	DPD dpd;
	String name;
	// Removal waits until after the loop because removing from the vector during iteration would
	// make its fail-fast iterator throw.
	Vector toRemove = new Vector();
	
	for (Iterator i = dpds.iterator(); i.hasNext(); ) {
		ParamDPD pdpd = (ParamDPD) i.next();
		dpd = pdpd.getDPD();
	
		if (dpd instanceof Parametrizable) {
			// The name is read before deleteWeight because it includes the parameters, so the
			// warning shows them as they were.
			name = pdpd.getName();
			Parametrizator.deleteWeight((Parametrizable) dpd, weight);
		
			if (!Parametrizator.validParametrization((Parametrizable) dpd)) {
				toRemove.add(pdpd);
				
				// Every name starts on a new line after the message text.
				names.append("\n");
				
				names.append(name);
			}
		}
	}
	
	for (Iterator i = toRemove.iterator(); i.hasNext(); ) {
		dpds.remove(i.next());
	}
	
	if (names.length() > 0) {
		new MessageDialog(application.getShell(), "Dependancies Removed", null, 
			"The following dependancies were removed because\nthey depended on the removed weights:"
				+ names.toString(), MessageDialog.WARNING, new String[] { "OK" }, 0).open();
	}
}

public void graphClosed(String absolutePath) {
	StringBuffer names = new StringBuffer();
	DPD dpd;
	ParamDPD pdpd;
	String name;
	Vector toRemove = new Vector();
	
	for (Iterator i = dpds.iterator(); i.hasNext(); ) {
		pdpd = (ParamDPD) i.next();
		dpd = pdpd.getDPD();
		// Stops an entry from being listed and removed twice when its parameters become invalid
		// and the closed graph is also its target.
		boolean added = false;
	
		if (dpd instanceof Parametrizable) {
			name = pdpd.getName();
			Parametrizator.closeGraph((Parametrizable) dpd, absolutePath);
		
			if (!Parametrizator.validParametrization((Parametrizable) dpd)) {
				toRemove.add(pdpd);
				
				names.append("\n");
				
				names.append(name);
				added = true;
			}
		}
		
		// An entry whose target graph was closed is dropped even when its DPD is not
		// Parametrizable.
		if (pdpd.getGraph().equals(absolutePath) && !added) {
			toRemove.add(pdpd);
			
			names.append("\n");
			
			names.append(pdpd.getName());
		}
	}
	
	for (Iterator i = toRemove.iterator(); i.hasNext(); ) {
		dpds.remove(i.next());
	}
	
	if (names.length() > 0) {
		new MessageDialog(application.getShell(), "Dependancies Removed", null, 
			"The following dependancies were removed because\nthey depended on the closed graphs:"
				+ names.toString(), MessageDialog.WARNING, new String[] { "OK" }, 0).open();
	}
}

public void graphRenamed(String from, String to) {
	DPD dpd;
	ParamDPD pdpd;
	
	for (Iterator i = dpds.iterator(); i.hasNext(); ) {
		pdpd = (ParamDPD) i.next();
		dpd = pdpd.getDPD();
	
		if (dpd instanceof Parametrizable) {
			Parametrizator.renameGraph((Parametrizable) dpd, from, to);
		}
	
		// The target path is renamed as well as any graph references inside the parameters.
		if (pdpd.getGraph().equals(from)) {
			pdpd.setGraph(to);
		}
	}
}

public void graphModified(GraphEvent event) {
	// Events that carry no graph are ignored.
	if (event.getGraph() == null) {
		return;
	}
	
	DPD dpd;
	ParamDPD pdpd;
	
	// A copy is walked, as execute drops a dependancy whose target graph is not open.
	for (Iterator i = new Vector(dpds).iterator(); i.hasNext(); ) {
		pdpd = (ParamDPD) i.next();
		dpd = pdpd.getDPD();
	
		// Only entries for which refreshGraph returns true for the modified graph's path are
		// re-run.
		if ((dpd instanceof Parametrizable) 
			&& Parametrizator.refreshGraph((Parametrizable) dpd, event.getGraph().getAbsolutePath())) {
			execute(pdpd);
		}
	}
}

/**
 * Looks up the target graph by path and drops the entry if that graph is not open. Otherwise it
 * clears the graph, lets the DPD fill it, and records the result as a history snapshot.
 */
private void execute(ParamDPD pdpd) {
	Graph graph = application.getGraphEditor().getGraph(pdpd.getGraph());
	
	if (graph == null) {
		dpds.remove(pdpd);
		return;
	}
	
	graph.clear();
	pdpd.getDPD().create(graph);
	graph.historySnapshot();
}
}
