/*
 * Keeps the application-wide set of named weight definitions, loaded from and saved to the config
 * entry "weight-manager-weights" as a map from name to Weight. Names are unique: createWeight
 * keeps the first definition of a name and rejects a second one of another class.
 * importGraphWeights uses createWeight to register each weight found on a graph's vertices and
 * edges. deleteWeight removes a definition and notifies the registered WeightListeners, and
 * readers get a sorted copy through getWeights rather than the live map.
 */
package rs.ac.ni.pmf.newgraph.weight;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeInt;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexInt;

public class WeightManager {
	private Application application;
	private Map weights;
	
	public WeightManager(Application application) {
		this.application = application;
		// Falls back to an empty map when getParamMap returns null.
		weights = application.getConfig().getParamMap("weight-manager-weights");
		
		if (weights == null)
			weights = new HashMap();
		
	}
	
	public void writeConfig(){
		application.getConfig().setParam("weight-manager-weights", weights);
	}
	
	public Weight getWeight(String name){
		return (Weight) weights.get(name);
	}
	
	public void createWeight(Weight weight) throws InvalidWeightException {
		Weight w = getWeight(weight.getName());
		// The same name with a different class is a conflict. An existing "cost" WeightEdgeInt and
		// a new "cost" WeightEdgeDouble throws, while a second WeightEdgeInt named "cost" is
		// ignored and the existing instance is kept.
		if (w != null && !w.getClass().equals(weight.getClass())) {
			throw new InvalidWeightException(w, weight);
		}
		if (w != null)
			return;
		weights.put(weight.getName(), weight);
	}
	
	public void deleteWeight(Weight weight){
		// Membership is checked by value equality but removal is by name, and listeners hear only
		// about weights that were actually present.
		if (!weights.containsValue(weight))
			return;
		weights.remove(weight.getName());
		fireWeightRemoved(weight);
	}
	
	public Map getWeights(){
		// Returns a TreeMap copy ordered by name, so callers iterate in name order and cannot
		// change the stored set through it.
		return new TreeMap(weights);
	}
	
	public boolean hasVertexWeights(){
		Iterator iter = weights.values().iterator();
		while (iter.hasNext()) {
			Weight w = (Weight) iter.next();
			if (w instanceof WeightVertexInt || w instanceof WeightVertexDouble)
				return true;
		}
		return false;
	}
	
	public boolean hasEdgeWeights(){
		Iterator iter = weights.values().iterator();
		while (iter.hasNext()) {
			Weight w = (Weight) iter.next();
			if (w instanceof WeightEdgeInt || w instanceof WeightEdgeDouble)
				return true;
		}
		return false;
	}
	
	private Vector weightListeners = new Vector();
	
	public void addWeightListener(WeightListener wl){
		weightListeners.add(wl);
	}
	
	public void removeWeightListener(WeightListener wl){
		weightListeners.remove(wl);
	}
	
	private synchronized void fireWeightRemoved(Weight weight) {
		Iterator iter = weightListeners.iterator();
		while (iter.hasNext()) {
			WeightListener listener = (WeightListener) iter.next();
			listener.weightRemoved(weight);
		}
	}
	
	/**
	 * Vertex weights are registered before edge weights; the keys of each element's weight map are
	 * the Weight objects themselves.
	 */
	public void importGraphWeights(Graph graph) throws InvalidWeightException{
		Enumeration vertices = graph.vertices();
		while (vertices.hasMoreElements()){
			Vertex v = (Vertex) vertices.nextElement();
			Iterator weightIterator = graph.getWeights(v.getData()).entrySet().iterator(); 
			while (weightIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) weightIterator.next();
				try {
					createWeight((Weight)entry.getKey());
				} catch (InvalidWeightException e) {
					// The first conflict shows a warning and stops the import by rethrowing;
					// weights registered before it stay registered.
					alertWrongAddition(e);
					throw e;
				}
			}
		}

		Enumeration edges = graph.edges();
		while (edges.hasMoreElements()){
			Edge edge = (Edge) edges.nextElement();
			Iterator weightIterator = graph.getWeights(edge.getData()).entrySet().iterator(); 
			while (weightIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) weightIterator.next();
				try {
					createWeight((Weight)entry.getKey());
				} catch (InvalidWeightException e) {
					alertWrongAddition(e);
					throw e;
				}
			}
		}
	}
	private void alertWrongAddition(InvalidWeightException e){
		new MessageDialog(
				application.getShell(), 
				"Invalid Weight", 
				null, 
				"The weight \"" + e.getExistingWeight().getName() + "\" " + 
				getWeightStr(e.getExistingWeight()) + " already exists.\n" +
				"The graph contains weight \"" + e.getNewWeight().getName() + "\" " + 
				getWeightStr(e.getNewWeight()) +
				".\nTwo weights with the same name cannot exist. " +
				"Please, delete the existing weight to open graph.", 
				MessageDialog.WARNING, 
				new String[] {"OK"}, 
				0).open();
		
	}
	/**
	 * Returns null for any other Weight subtype.
	 */
	private String getWeightStr(Weight w){
		if (w instanceof WeightVertexInt)
			return "vertex int";
		if (w instanceof WeightVertexDouble)
			return "vertex double";
		if (w instanceof WeightEdgeInt)
			return "edge int";
		if (w instanceof WeightEdgeDouble)
			return "edge double";
		return null;
	}
}
