/*
 * Opens the whole window without blocking and finds the Transform menu. It checks that the menu's
 * one action is disabled with no graph open. After a three-vertex path is built and snapshotted,
 * the action becomes enabled, and running it leaves the complement, which a single undo reverts.
 */
package rs.ac.ni.pmf.newgraph.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.io.GraphMLFileType;

/**
 * The Transform menu holds the plug-in graph actions (the stand-in Complement), and running one
 * changes the open graph.
 */
public class ActionManagerTest {

	@Test
	public void transformActionComplementsTheOpenGraph() throws Exception {
		// Deleting both config files makes this start read no settings saved by an earlier run.
		new File("config.xml").delete();
		new File("config.dat").delete();
		Application application = new Application();
		application.setBlockOnOpen(false);
		application.open();

		// Index 2 is the third top menu, after File and Edit.
		MenuManager transform = (MenuManager)application.getMenuBarManager().getItems()[2];
		assertEquals("&Transform", transform.getMenuText());
		IContributionItem[] items = transform.getItems();
		assertEquals(1, items.length);
		IAction complement = ((ActionContributionItem)items[0]).getAction();
		assertEquals("&Complement", complement.getText());
		assertFalse(complement.isEnabled());

		// the path 1-2-3
		File file = new File("transform.xml");
		file.delete();
		file.createNewFile();
		// The graph is opened on the empty file and then built in code, not read from the file.
		Graph graph = application.getGraphEditor().open(file.getAbsolutePath(), new GraphMLFileType());
		Vertex a = graph.createVertex(10, 10);
		Vertex b = graph.createVertex(50, 10);
		Vertex c = graph.createVertex(90, 10);
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		// The action is expected to be enabled only after the vertices, edges and snapshot are in
		// place.
		graph.historySnapshot();
		assertTrue(complement.isEnabled());

		complement.run();
		assertEquals(3, graph.getOrder());
		assertEquals(1, graph.getNumberOfEdges());
		// Three vertices give 3 possible pairs. The path uses 2 of them, so the complement has 1
		// edge, a-c.
		assertTrue(graph.isAdjanced(a, c));
		// the change is one undoable step
		graph.undo();
		// Undo brings back both path edges and removes a-c in one step.
		assertEquals(2, graph.getNumberOfEdges());
		assertFalse(graph.isAdjanced(a, c));
	}
}
