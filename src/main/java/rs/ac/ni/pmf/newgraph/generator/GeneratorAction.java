/*
 * Menu action that creates a new graph file and fills it with the output of one plugin generator.
 * If the generator is parametrizable, the user is asked for parameters first and the values become
 * part of the file name. The graph is made as a GraphML file, cleared, generated, marked dirty,
 * recorded in history and zoomed to fit. Its enabled state follows the explorer selection.
 */
package rs.ac.ni.pmf.newgraph.generator;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.explorer.GraphExplorer;
import rs.ac.ni.pmf.newgraph.explorer.NewGraphAction;
import rs.ac.ni.pmf.newgraph.explorer.Project;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.io.GraphFileType;
import rs.ac.ni.pmf.newgraph.io.GraphMLFileType;
import rs.ac.ni.pmf.newgraph.param.Parametrizable;
import rs.ac.ni.pmf.newgraph.param.Parametrizator;

public class GeneratorAction extends Action implements ISelectionChangedListener {

	private GraphGenerator generator;
	private GraphExplorer explorer;
	private GraphEditor editor;
	private GraphFileType fileType;
	private Parametrizator parametrizator;
	private Application application;

	public GeneratorAction(GraphGenerator generator, Application application) {
		super(generator.getName());
		
		this.generator = generator;
		explorer = application.getGraphExplorer();
		editor = application.getGraphEditor();
		parametrizator = application.getParametrizator();
		this.application = application;
		
		explorer.addSelectionChangedListener(this);
		fileType = new GraphMLFileType();
		
		setEnabled(false);
	}
	
	public void run() {
		if (generator instanceof Parametrizable) {
			// When parametrize returns false, nothing is created.
			if (!parametrizator.parametrize((Parametrizable)generator))
				return;
		}

		String fileName = generator.getName();
		if (generator instanceof Parametrizable)
			fileName = fileName + " " + Parametrizator.getParamsAsString((Parametrizable)generator);
		
		Graph graph = NewGraphAction.newGraph(application, fileType, fileName);
		
		// A null graph from newGraph means no file was made, so generation stops here.
		if (graph == null) return;
		
		// The graph is cleared before the generator fills it. The dirty flag and the history
		// snapshot come after, so the snapshot holds the generated content.
		graph.clear();
		generator.newGraph(graph);
		graph.setDirty(true);
		graph.historySnapshot();
		editor.getGraphEditPart(graph).getCanvas().zoomDrawing();
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		if (!(event.getSelection() instanceof IStructuredSelection)) {
			setEnabled(false);
			return;
		}
		
		IStructuredSelection selection = (IStructuredSelection)event.getSelection();
		if (selection.size() == 0) {			
			// With nothing selected, the action can be used only when exactly one project is open.
			setEnabled(application.getProjectManager().getOpenProjects().size() == 1);
			return;
		}
		
		if (selection.size() != 1) {
			setEnabled(false);
			return;
		}
		
		Object element = selection.getFirstElement();
		if (element instanceof Project) {
			Project project = (Project)element;
			if (project.isOpen())
				setEnabled(true);
			else
				setEnabled(application.getProjectManager().getOpenProjects().size() == 1);
		} else if (element instanceof File) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}

}
