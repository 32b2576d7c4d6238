/*
 * The first test starts the application without blocking, registers a "cost" vertex weight and
 * opens a graph that holds it, then drives the Choose Weights dialog. The action's run blocks
 * while its dialog is open, so the dialog is worked by a Runnable queued with asyncExec, which the
 * dialog's event loop runs; it leaves what it read in a shared array that the assertions check
 * once run returns. A second dialog, the clash warning, is answered the same way. The second test
 * deletes a weighted vertex and edge between undo snapshots.
 */
package rs.ac.ni.pmf.newgraph.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeInt;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexInt;

/**
 * Edit > Choose Weights: the dialog adds weights of the chosen kind to the program's weight list
 * and deletes them from it and from the open graphs.
 */
public class ChooseWeightsActionTest {
	/**
	 * Assigned inside the queued runnables; press searches it, so it must be set before any press.
	 */
	private Shell dialog;

	/**
	 * Depth-first search that returns the first control of the given type, or null. A non-null
	 * text is compared through a Button cast, so callers pass text only with Button.class.
	 */
	private Control find(Composite parent, Class type, String text) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (text == null || text.equals(((Button) children[i]).getText())))
				return children[i];
			if (children[i] instanceof Composite) {
				Control c = find((Composite) children[i], type, text);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	private void press(String text) {
		find(dialog, Button.class, text).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void addsAndDeletesWeights() throws Exception {
		final Display display = Display.getDefault();
		// Deleting the saved configuration keeps weights from an earlier run out of the weight
		// list, which the size check below relies on.
		new File("config.xml").delete();
		new File("config.dat").delete();
		final Application application = new Application();
		application.create();
		final WeightManager weightManager = application.getWeightManager();
		weightManager.createWeight(new WeightVertexInt("cost"));
		Graph graph = new Graph();
		graph.setFile(new File("weighted.xml"));
		Vertex v = graph.createVertex(0, 0);
		graph.addWeight(v.getData(), new WeightVertexInt("cost"), 3);
		application.getGraphEditor().open(graph);
		// Weight Vertex as the graph's canvas menu has it: off while no vertex is selected
		assertFalse(new WeightVertexAction(application, graph).isEnabled());

		final String[] seen = new String[1];
		// Queued, not run now: it runs once the action below has opened the dialog and its event
		// loop takes up the queue.
		display.asyncExec(new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++)
					if ("Choose Weights".equals(shells[i].getText()))
						dialog = shells[i];
				Table table = (Table) find(dialog, Table.class, null);
				// Name and kind of the first row, expected as "cost vertex int".
				seen[0] = table.getItem(0).getText(0) + " " + table.getItem(0).getText(1);

				((Text) find(dialog, Text.class, null)).setText("length");
				((Combo) find(dialog, Combo.class, null)).select(2);
				// With "length" and kind index 2 this adds the weight that the checks below find
				// as a WeightEdgeInt.
				press("&Add");

				// Row 0 is still "cost", so this deletes the vertex weight from the list and, as
				// checked below, from the open graph's vertex.
				table.setSelection(0);
				press("&Delete");
				press(IDialogConstants.CLOSE_LABEL);
			}
		});
		new ChooseWeightsAction(application).run();

		assertEquals("cost vertex int", seen[0]);
		assertTrue(weightManager.getWeight("length") instanceof WeightEdgeInt);
		assertNull(weightManager.getWeight("cost"));
		// Only "length" is left after one add and one delete.
		assertEquals(1, weightManager.getWeights().size());
		assertFalse(graph.hasWeight(v.getData(), new WeightVertexInt("cost")));

		// a graph that holds "length" as a vertex weight is refused with a warning
		Graph clash = new Graph();
		clash.setFile(new File("clash.xml"));
		clash.addWeight(clash.createVertex(0, 0).getData(), new WeightVertexInt("length"), 1);
		display.asyncExec(new Runnable() {
			public void run() {
				// The warning is taken to be the newest shell.
				dialog = display.getShells()[display.getShells().length - 1];
				// The siblings of the first label are scanned and the text of the last label is
				// kept, which must hold the message.
				Control[] labels = find(dialog, Label.class, null).getParent().getChildren();
				for (int i = 0; i < labels.length; i++)
					if (labels[i] instanceof Label)
						seen[0] = ((Label) labels[i]).getText();
				press("OK");
			}
		});
		// Opening the clashing graph raises the warning that the queued runnable reads and closes
		// with OK.
		application.getGraphEditor().open(clash);
		// The message is seen[0] itself, so a failure shows the text that was found.
		assertTrue(seen[0], seen[0].startsWith("The weight \"length\" edge int already exists.\n"
				+ "The graph contains weight \"length\" vertex int."));
	}

	@Test
	public void weightsGoWithTheDeletedVertexOrEdge() {
		Graph graph = new Graph();
		graph.setFile(new File("weighted.xml"));
		Vertex a = graph.createVertex(0, 0);
		Vertex b = graph.createVertex(10, 0);
		Vertex c = graph.createVertex(20, 0);
		graph.addWeight(a.getData(), new WeightVertexInt("cost"), 3);
		graph.addWeight(graph.createEdge(a, b).getData(), new WeightEdgeInt("length"), 1);
		graph.addWeight(graph.createEdge(b, c).getData(), new WeightEdgeInt("length"), 2);

		// each snapshot for undo copies the graph with its weights
		graph.deleteEdge(b, c);
		// Each change is expected to give a snapshot, so true is asserted after each one.
		assertTrue(graph.historySnapshot());
		graph.deleteVertex(a);
		assertTrue(graph.historySnapshot());
		// Recreating b-c gives a new edge; its old "length" of 2 left with the deleted edge and
		// must not come back.
		assertFalse(graph.hasWeight(graph.createEdge(b, c).getData(), new WeightEdgeInt("length")));
	}
}
