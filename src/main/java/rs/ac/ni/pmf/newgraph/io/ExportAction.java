/*
 * A menu action that exports the editor's active graph through one GraphExporter. It registers
 * itself as a graph listener, so it is enabled only while an active graph exists. When run, it
 * proposes a file name built from the graph's own path and the exporter's extension, then lets the
 * user confirm it in a save dialog. It hands the graph's data to the exporter and reports any
 * failure through ExceptionHandler instead of rethrowing.
 */
package rs.ac.ni.pmf.newgraph.io;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

public class ExportAction extends Action implements GraphListener {

	private Application application;
	private GraphExporter exporter;
	
	public ExportAction(Application application, GraphExporter exporter) {
		// The exporter's name becomes the action's label in the menu.
		super(exporter.getName());
		this.application = application;
		this.exporter = exporter;
		// Registering here lets graphModified keep the enabled state in step with the editor from
		// then on.
		this.application.getGraphEditor().addGraphListener(this);

		// No event has arrived yet, so the starting state is set from the current active graph.
		setEnabled(application.getGraphEditor().getActiveGraph() != null);
	}
	
	public void run() {
		// run can be called directly, not only from a menu item, so the enabled check is repeated
		// here.
		if (!isEnabled())
			return;
		
		Graph graph = application.getGraphEditor().getActiveGraph();
		
		// The export name reuses the graph's path with its last extension swapped, e.g.
		// "/tmp/g.xml" with extension "g6" gives "/tmp/g.g6"; a name without one, "/tmp/g",
		// gets it added.
		String fileName = graph.getAbsolutePath();
		// Comparing with the last separator keeps a dot in a directory name from being taken as an
		// extension: for "/a.b/g" the dot comes before the separator, so nothing is cut.
		if (fileName.lastIndexOf(".") > fileName.lastIndexOf(File.separator))
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		fileName += "." + exporter.getExtension();
		
		// Show "save file" dialog
		FileDialog dialog = new FileDialog(application.getShell(), 
				SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*." + exporter.getExtension() });
		dialog.setFilterNames(new String[] { exporter.getName() });
		dialog.setFileName(fileName);
		
		// A null result means the user cancelled the dialog.
		fileName = dialog.open();
		if (fileName == null)
			return;

		File file = new File(fileName);
		
		try {
			// If the file already exists, createNewFile leaves it as it is, and the exporter still
			// gets it.
			file.createNewFile();
			
			exporter.export(file, graph.getData());
		} catch (IOException e) {
			ExceptionHandler.handleException(e, 
					"Cannot open the file \"" + file.getName() + "\" for writing");
		} catch (GraphRWException e) {
			ExceptionHandler.handleException(e, "Error exporting graph");			
		}
		
	}
	
	public void graphModified(GraphEvent event) {
		setEnabled(application.getGraphEditor().getActiveGraph() != null);		
	}

}
