/*
 * Loads graph generators from the plugin class loader once and turns them, also once, into a list
 * of menu entries grouped by name. Both lists are cached in fields, so later calls return the same
 * GeneratorAction objects to every caller.
 */
package rs.ac.ni.pmf.newgraph.generator;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.jface.action.Separator;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.explorer.GraphExplorer;

public class GeneratorManager {

	private Application application;
	
	private Collection generatorInstances;
	private Collection generators;

	public GeneratorManager(Application application) {
		this.application = application;
	}
	
	public Collection getGeneratorInstances(GraphEditor editor, GraphExplorer explorer) {
		if (generatorInstances == null) {
			Map groupedActions = new TreeMap();
			Iterator iter = getGenerators().iterator();
			while (iter.hasNext()) {
				GraphGenerator generator = (GraphGenerator)iter.next();

				String groupName;
				// The group is the part of the name before its last dot: "Trees.Binary.Full" goes
				// to "Trees.Binary", and a name without a dot goes to "".
				if (generator.getName().indexOf('.') != -1)
					groupName = generator.getName().substring(0, generator.getName().lastIndexOf('.')); 
				else
					groupName = "";
				
				if (!groupedActions.containsKey(groupName))
					groupedActions.put(groupName, new TreeMap());
				
				Map m = (Map)groupedActions.get(groupName);
				// Keying by full name sorts each group alphabetically; if two generators share a
				// name, only the later one is kept.
				m.put(generator.getName(), generator);
			}
			
			generatorInstances = new Vector();
			Iterator i = groupedActions.values().iterator();
			while (i.hasNext()) {
				Map m = (Map)i.next();
				// TreeMap order puts the "" group first, and every group, the first one included,
				// is preceded by a separator.
				generatorInstances.add(new Separator());
				Iterator j = m.values().iterator();
				while (j.hasNext()) {
					GraphGenerator generator = (GraphGenerator)j.next();
					generatorInstances.add(new GeneratorAction(generator, application));
				}
			}
		}

		return generatorInstances;
	}

	private Collection getGenerators() {
		if (generators != null)
			return generators;

		generators = new Vector();
		Iterator iter = application.getPluginClassLoader().getGraphGeneratorClasses().iterator();
		while (iter.hasNext()) {
			Class c = (Class)iter.next();
			try {
				// A class that cannot be instantiated is reported and skipped, and the other
				// classes are still loaded.
				generators.add(c.newInstance());
			} catch (InstantiationException e) {
				ExceptionHandler.handleException(e);
			} catch (IllegalAccessException e) {
				ExceptionHandler.handleException(e);
			}
		}
		
		return generators;

	}
}
