package rs.ac.ni.pmf.newgraph.dpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.explorer.ImportJobTest;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeInt;
import rs.ac.ni.pmf.newgraph.param.Parametrizable;

/**
 * Edit > Manage DPD: a dependancy (the stand-in Complement plug-in, its graph parameter chosen in
 * the parameter dialog) fills its graph at once and again whenever the chosen graph changes, until
 * it is deleted; the dialog's rows show changed parameters and its buttons follow the selection;
 * the parameter dialog starts from the edge weights a dependancy has.
 */
public class DPDManagerTest {

	/**
	 * This fires Selection at the first button with that text, as a click would. The shell must
	 * already be open.
	 */
	private void press(Shell shell, String text) {
		ImportJobTest.find(shell, Button.class, text, 0).notifyListeners(SWT.Selection, new Event());
	}

	/** Answers the next parameter dialog: the graph chosen and OK, or Cancel for no graph. */
	private void answer(final String graph) {
		// The dialog opens modally inside the call that follows, so the answer is queued first and
		// runs from the dialog's event loop.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				Shell shell = ImportJobTest.shell(Display.getCurrent(), "Enter Parameters For Complement");
				if (graph == null) {
					press(shell, IDialogConstants.CANCEL_LABEL);
					return;
				}
				Combo combo = (Combo) ImportJobTest.find(shell, Combo.class, null, 0);
				// The graph is chosen by its file name as the combo lists it.
				combo.select(combo.indexOf(graph));
				shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	/** A dependancy with edge weights among its parameters. */
	public static class Weighted implements DPD, Parametrizable {
		/**
		 * These names match weights that the second test creates in the weight manager.
		 */
		private WeightEdgeInt count = new WeightEdgeInt("hops");
		private WeightEdgeDouble length = new WeightEdgeDouble("length");

		public String getName() {
			return "Weighted";
		}

		public String getDescription() {
			return "Leaves its graph empty";
		}

		public String checkParameters() {
			return null;
		}

		public void create(Graph graph) {
		}

		public WeightEdgeInt getCount() {
			return count;
		}

		public void setCount(WeightEdgeInt count) {
			this.count = count;
		}

		public WeightEdgeDouble getLength() {
			return length;
		}

		public void setLength(WeightEdgeDouble length) {
			this.length = length;
		}
	}

	/**
	 * A new graph is opened under the given file name. The tests clear its dirty flag before
	 * closing, so closing asks nothing.
	 */
	private Graph open(Application application, String name) {
		Graph graph = new Graph();
		graph.setFile(new File(name).getAbsoluteFile());
		application.getGraphEditor().open(graph);
		return graph;
	}

	@Test
	public void dependantGraphFollowsItsSourceUntilDeleted() {
		// Removing the files keeps dependancies and layout from earlier runs from being restored.
		new File("config.xml").delete();
		new File("config.dat").delete();
		Application application = new Application();
		// With blocking off, open returns, and the test drives the window from this thread.
		application.setBlockOnOpen(false);
		application.open();
		DPDManager manager = application.getDPDManager();

		// the path 1-2-3
		final Graph source = open(application, "dpd-source.xml");
		source.createVertex(10, 10);
		source.createVertex(50, 10);
		source.createVertex(90, 10);
		source.createEdge(1, 2);
		source.createEdge(2, 3);
		// Dependancies are checked after the snapshot, just as after an edit on the canvas.
		source.historySnapshot();
		Graph target = open(application, "dpd-target.xml");
		// Both graphs count as independant until one becomes a dependancy's target.
		assertEquals(2, manager.getIndependantGraphs().size());

		// as AddDPDDialog hands them on; the parameter dialog gets the source graph and OK
		DPD complement = (DPD) manager.getAllDPD().elementAt(0);
		assertEquals("Complement", complement.getName());
		// The answer is queued before createDPD, because createDPD opens the modal parameter
		// dialog.
		answer(source.getFileName());
		manager.createDPD(complement, target.getAbsolutePath());
		assertEquals(1, manager.getDPDs().size());
		assertEquals(target.getAbsolutePath(), manager.getDPD(0).getGraph());
		assertEquals("Complement [Graph = dpd-source.xml]", manager.getDPD(0).getName());
		assertEquals(1, manager.getIndependantGraphs().size());
		// In the path 1-2-3, only the pair 1-3 was not adjacent, so the complement has exactly
		// that edge.
		assertEquals(3, target.getOrder());
		assertEquals(1, target.getNumberOfEdges());
		assertTrue(target.isAdjanced(1, 3));

		// with one more dependancy on it whose graph is not open, as one restored from config;
		// the source becomes a triangle, so its complement loses its edge and the other is dropped
		manager.getDPDs().add(0, new ParamDPD(manager.getDPD(0).getDPD(), new File("gone.xml").getAbsolutePath()));
		source.createEdge(1, 3);
		source.historySnapshot();
		assertEquals(1, manager.getDPDs().size());
		assertEquals(3, target.getOrder());
		// A triangle's complement keeps its 3 vertices and has no edges.
		assertEquals(0, target.getNumberOfEdges());

		// Manage Dependancies: Add with its parameters cancelled leaves no row selected, so Delete
		// is off
		final Object[] seen = new Object[1];
		// This is queued before ManageDPDAction.run opens the modal dialog.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				Shell manage = ImportJobTest.shell(Display.getCurrent(), "Manage Dependancies");
				Table table = (Table) ImportJobTest.find(manage, Table.class, null, 0);
				// A row is selected first, so Delete is on before Add.
				table.setSelection(0);
				table.notifyListeners(SWT.Selection, new Event());
				// The Add dialog is modal as well, so its answer must be queued before Add is
				// pressed.
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						Shell add = ImportJobTest.shell(Display.getCurrent(), "Add Dependancy");
						// The combos are chosen by position among their parent's children, so
						// changing the dialog's layout order breaks this.
						Control[] combos = ImportJobTest.find(add, Combo.class, null, 0).getParent().getChildren();
						((Combo) combos[1]).select(0);
						((Combo) combos[3]).select(0);
						// This is queued now so it answers the parameter dialog that OK on the Add
						// dialog opens.
						answer(null);
						add.getDefaultButton().notifyListeners(SWT.Selection, new Event());
					}
				});
				press(manage, "&Add...");
				// Delete's state is read after Add returns, while the Manage dialog is still open.
				seen[0] = Boolean.valueOf(ImportJobTest.find(manage, Button.class, "&Delete", 0).getEnabled());
				press(manage, "&Close");
			}
		});
		new ManageDPDAction(application).run();
		assertEquals(Boolean.FALSE, seen[0]);
		// The cancelled Add created nothing.
		assertEquals(1, manager.getDPDs().size());

		// Once the dependancy is deleted, the target stops following. Taking the edge 1-3 out of
		// the source would otherwise give the complement that edge back.
		manager.deleteDPD(0);
		assertEquals(0, manager.getDPDs().size());
		source.deleteEdge(1, 3);
		source.historySnapshot();
		assertEquals(0, target.getNumberOfEdges());
		assertFalse(target.isAdjanced(1, 3));

		// The flags are cleared so closing asks no save question.
		source.setDirty(false);
		target.setDirty(false);
		application.close();
	}

	@Test
	public void parameterDialogKeepsTheEdgeWeightsChosenBefore() throws Exception {
		new File("config.xml").delete();
		new File("config.dat").delete();
		Application application = new Application();
		application.setBlockOnOpen(false);
		application.open();
		// There are two weights of each type, and "count" is created before "hops". A dialog that
		// picked the first weight of a type would therefore show "count", not the dependancy's own
		// value.
		application.getWeightManager().createWeight(new WeightEdgeInt("count"));
		application.getWeightManager().createWeight(new WeightEdgeInt("hops"));
		application.getWeightManager().createWeight(new WeightEdgeDouble("length"));
		application.getWeightManager().createWeight(new WeightEdgeDouble("cost"));
		Graph target = open(application, "dpd-weighted.xml");

		// the dialog shows each weight the dependancy has and is closed with OK
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				ImportJobTest.shell(Display.getCurrent(), "Enter Parameters For Weighted").getDefaultButton().notifyListeners(SWT.Selection, new Event());
			}
		});
		application.getDPDManager().createDPD(new Weighted(), target.getAbsolutePath());
		// The name lists the parameter values the dialog started from.
		assertEquals("Weighted [Count = hops, Length = length]", application.getDPDManager().getDPD(0).getName());

		target.setDirty(false);
		application.close();
	}
}
