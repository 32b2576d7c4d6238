/*
 * Builds a sorted set of graph exporters and the menu actions for them. On first use it
 * instantiates every exporter class supplied by the application's plugin class loader and keys
 * each one by its name. The exporter map, the name array and the action collection are each built
 * once on first request and then reused.
 */
package rs.ac.ni.pmf.newgraph.io;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;

public class ExporterManager {

	private Application application;
	
	private Map exporters;
	
	private String[] names;
	
	private Collection exportActions;
	
	public ExporterManager(Application application) {
		this.application = application;
	}
	
	private Map getExporters() {
		if (exporters == null) {
			// A TreeMap keeps exporters ordered by name, so actions appear alphabetically. An
			// exporter with a name already present replaces the earlier one.
			exporters = new TreeMap();
			
			Iterator iter = application.getPluginClassLoader().getExporterClasses().iterator();
			
			while (iter.hasNext()) {
				try {
					Class c = (Class)iter.next();
					// newInstance needs an accessible no-argument constructor. A class that fails
					// is reported and skipped, and loading continues with the rest.
					GraphExporter exporter = (GraphExporter)c.newInstance();
					exporters.put(exporter.getName(), exporter);
				} catch (InstantiationException e) {
					ExceptionHandler.handleException(e);
				} catch (IllegalAccessException e) {
					ExceptionHandler.handleException(e);
				}
			}
		}
		return exporters;
	}
	
	private String[] getNames() {
		if (names == null) {
			Map exporters = getExporters();
			// Names follow the map's value order, so they are sorted the same way as the actions.
			names = new String[exporters.size()];
			int i = 0;
			Iterator iter = exporters.values().iterator();			
			while (iter.hasNext()) {
				GraphExporter exporter = (GraphExporter)iter.next();
				names[i++] = exporter.getName();
			}			
		}
		return names;
	}
	
	public Collection getExportActions() {
		// Built once, so every caller shares the same actions, and each action stays registered as
		// a graph listener.
		if (exportActions == null) {
			exportActions = new Vector();
			
			Iterator iter = getExporters().values().iterator();
			while (iter.hasNext()) {
				GraphExporter exporter = (GraphExporter)iter.next();
				exportActions.add(new ExportAction(application, exporter));
			}
		}
		return exportActions;
	}
	
	
	
}
