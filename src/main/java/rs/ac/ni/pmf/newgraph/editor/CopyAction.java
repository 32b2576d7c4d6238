/*
 * Copy action that packs the active graph's selected vertices, plus the selected edges whose two
 * ends are both selected, into one ClipboardObject. It puts that object on the application
 * clipboard with the graph transfer type. The copy routine is static so that the cut action can
 * reuse it. The action listens to the editor and is enabled only while the active graph has at
 * least one selected vertex.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.dnd.Transfer;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;

public class CopyAction extends Action implements GraphListener {
	
	private GraphEditor editor;

	/**
	 * Static, so every instance and the static copy routine share the application passed to the
	 * most recently constructed action.
	 */
	private static Application application;
	
	public CopyAction(GraphEditor editor, Application application) {
		super("&Copy");
		this.editor = editor;
		CopyAction.application = application;
		
		editor.addGraphListener(this);
		
		setToolTipText("Copy");
		setAccelerator(Application.COMMAND_KEY + 'C');
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/copy.gif")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/copy-dis.gif")));
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	public void run() {
		copySelectionToClipboard(editor);
		// After copying, a GraphEvent for the active graph is reported to the editor, although the
		// graph itself is unchanged.
		editor.graphModified(new GraphEvent(editor.getActiveGraph()));
	}
	
	static void copySelectionToClipboard(GraphEditor editor) {
		Graph graph = editor.getActiveGraph();
		if(graph.getSelectedVerticesNo() == 0)
			// nothing is selected
			return;
		
		ClipboardObject co = new ClipboardObject();
		co.setVertices(new Vector());
		co.setEdges(new Vector());
		
		Enumeration vertexEnum = graph.selectedVertices();
		while(vertexEnum.hasMoreElements()) {
			Vertex v = (Vertex)vertexEnum.nextElement();
			co.getVertices().add(v);
		}
		
		Enumeration edgeEnum = graph.selectedEdges();
		while(edgeEnum.hasMoreElements()) {
			Edge edge = (Edge)edgeEnum.nextElement();
			// An edge is kept only when both its end vertices are selected, so an edge from A to B
			// with only A selected is left out.
			if(edge.getVertexA().isSelected() && edge.getVertexB().isSelected())
				co.getEdges().add(edge);
		}
		
		application.getClipboard().setContents
			( 
				new ClipboardObject[]{ co },
				new Transfer[]{ GraphTransfer.getInstance() }
			);
		
	}

	public void graphModified(GraphEvent event) {
		setEnabled(editor.getActiveGraph() != null && editor.getActiveGraph().getSelectedVerticesNo() > 0);
	}
}
