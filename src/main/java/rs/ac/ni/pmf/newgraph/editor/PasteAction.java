/*
 * Copies the vertices and edges held on the application clipboard into the active graph, shifted
 * from their stored positions, and selects the copies. The action listens to graph events and
 * enables itself only when the editor has an active graph and the clipboard holds content of the
 * GraphTransfer type.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;

public class PasteAction extends Action implements GraphListener {
	private GraphEditor editor;
	private Application application;

	private final static float TRANSLATE_X = 16;
	private final static float TRANSLATE_Y = 16;

	public PasteAction(GraphEditor editor, Application application) {
		super("&Paste");

		this.editor = editor;
		this.application = application;

		editor.addGraphListener(this);

		setToolTipText("Paste");
		setAccelerator(Application.COMMAND_KEY + 'V');

		// The icons are loaded from paths relative to the working directory; a malformed URL only
		// prints a stack trace and leaves the action without icons.
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/paste.gif")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/paste-dis.gif")));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cumulative paste offset. The first paste of some contents shifts by 16, 16, a second paste
	 * of the same contents by 32, 32, and contents that are not equal reset it to 16, 16.
	 */
	private float tx = 0;
	private float ty = 0;
	
	private ClipboardObject lastObject = null;
	
	public void run() {    
		Graph graph = editor.getActiveGraph();
		if (graph == null) return;
	
		ClipboardObject co = (ClipboardObject) application.getClipboard().getContents(
			GraphTransfer.getInstance()
		);
		if (co == null) return;
		
		// repeated pastes of the same contents are shifted further each time
		if (!co.equals(lastObject)) {
			tx = 0;
			ty = 0;
			lastObject = co;
		}
		
		tx += TRANSLATE_X;
		ty += TRANSLATE_Y;
		
		// Maps each copied vertex ID to the ID of its new vertex, so edges are rebuilt between the
		// new vertices. Every edge endpoint must be among the copied vertices, or unboxing the
		// missing entry throws NullPointerException.
		Map ids = new HashMap();
		Set selection = new HashSet();
	
		Iterator iter = co.getVertices().iterator();
		while (iter.hasNext()) {
			Vertex v = (Vertex)iter.next();
			Vertex v2 = graph.createVertex(
				v.getX() + tx, v.getY() + ty
			);
			ids.put(new Integer(v.getID()), new Integer(v2.getID()));
			selection.add(v2);
		}
	
		Iterator iter1 = co.getEdges().iterator();
		while (iter1.hasNext()) {
			Edge edge = (Edge)iter1.next();
			int sid = ((Integer)ids.get((new Integer(edge.getIDA()))));
			int eid = ((Integer)ids.get((new Integer(edge.getIDB()))));
			selection.add(graph.createEdge(sid, eid));
		}
	
		// The new vertices and edges replace the selection, and the snapshot is taken once, after
		// all of them exist.
		graph.setSelection(selection);
		graph.historySnapshot();
	}
	
	/**
	 * Re-evaluated on every graph event the editor forwards.
	 */
	public void graphModified(GraphEvent event) {
		setEnabled(
			editor.getActiveGraph() != null &&
			application.getClipboard().getContents(
				GraphTransfer.getInstance()
			) != null
		);
	}
}
