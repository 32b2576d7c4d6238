package rs.ac.ni.pmf.newgraph.dpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;

/**
 * Edit > Manage DPD: a dependancy (the stand-in Complement plug-in, its graph parameter chosen in
 * the parameter dialog) fills its graph at once and again whenever the chosen graph changes, until
 * it is deleted.
 */
public class DPDManagerTest {

	private Combo findCombo(Composite parent) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Combo)
				return (Combo) children[i];
			if (children[i] instanceof Composite && findCombo((Composite) children[i]) != null)
				return findCombo((Composite) children[i]);
		}
		return null;
	}

	private Graph open(Application application, String name) {
		Graph graph = new Graph();
		graph.setFile(new File(name).getAbsoluteFile());
		application.getGraphEditor().open(graph);
		return graph;
	}

	@Test
	public void dependantGraphFollowsItsSourceUntilDeleted() {
		new File("config.xml").delete();
		new File("config.dat").delete();
		Application application = new Application();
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
		source.historySnapshot();
		Graph target = open(application, "dpd-target.xml");
		assertEquals(2, manager.getIndependantGraphs().size());

		// as AddDPDDialog hands them on; the parameter dialog gets the source graph and OK
		DPD complement = (DPD) manager.getAllDPD().elementAt(0);
		assertEquals("Complement", complement.getName());
		final Display display = Display.getCurrent();
		display.asyncExec(new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					if ("Enter Parameters For Complement".equals(shells[i].getText())) {
						Combo combo = findCombo(shells[i]);
						combo.select(combo.indexOf(source.getFileName()));
						shells[i].getDefaultButton().notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		});
		manager.createDPD(complement, target.getAbsolutePath());
		assertEquals(1, manager.getDPDs().size());
		assertEquals(target.getAbsolutePath(), manager.getDPD(0).getGraph());
		assertEquals("Complement [Graph = dpd-source.xml]", manager.getDPD(0).getName());
		assertEquals(1, manager.getIndependantGraphs().size());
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
		assertEquals(0, target.getNumberOfEdges());

		manager.deleteDPD(0);
		assertEquals(0, manager.getDPDs().size());
		source.deleteEdge(1, 3);
		source.historySnapshot();
		assertEquals(0, target.getNumberOfEdges());
		assertFalse(target.isAdjanced(1, 3));

		source.setDirty(false);
		target.setDirty(false);
		application.close();
	}
}
