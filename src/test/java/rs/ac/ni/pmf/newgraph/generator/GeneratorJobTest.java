/*
 * Finds the generator action among the instances the generator manager makes for the editor and
 * explorer, queues answers to its two dialogs and runs it. The parameter dialog gets 4, and the
 * New Graph dialog is confirmed with the name it proposes. The active graph must then lie in the
 * project's root under "Complete graph 4.xml", with 4 vertices and 6 edges, and be dirty. The
 * static answer is also used by other tests to confirm their own New Graph dialogs.
 */
package rs.ac.ni.pmf.newgraph.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.explorer.Project;
import rs.ac.ni.pmf.newgraph.explorer.ProjectManager;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;

/**
 * File > New > a generator plug-in (the stand-in complete graph K_n): the parameter dialog, the
 * new graph's name, and a new graph filled by the generator.
 */
public class GeneratorJobTest {

	@Test(timeout = 60000)
	public void generatorFillsANewGraph() {
		Display display = Display.getDefault();
		new File("config.xml").delete();
		new File("config.dat").delete();
		File root = new File(ProjectManager.getWorkspaceDir(), "generator-project");
		root.mkdirs();
		// Removes any file an earlier run left at the path the new graph is expected to get.
		new File(root, "Complete graph 4.xml").delete();
		Application application = new Application();
		application.setBlockOnOpen(false);
		application.open();
		Project project = new Project();
		project.setName("generator project");
		project.setRoot(root);
		project.setOpen(true);
		application.getProjectManager().newProject(project);

		IAction action = null;
		Iterator iter = application.getGeneratorManager().getGeneratorInstances(
				application.getGraphEditor(), application.getGraphExplorer()).iterator();
		// The last GeneratorAction found is kept; with none, action stays null and the next line
		// throws.
		while (iter.hasNext()) {
			Object item = iter.next();
			if (item instanceof GeneratorAction)
				action = (IAction)item;
		}
		assertEquals("Complete graph", action.getText());

		// Both answers are queued before run(), since the dialogs open inside that call; each
		// callback waits for its own title.
		answer(display, "Enter Parameters For Complete graph", "4");
		// A null text keeps the name the dialog proposes.
		answer(display, "New Graph", null);
		action.run();

		Graph graph = application.getGraphEditor().getActiveGraph();
		assertEquals(new File(root, "Complete graph 4.xml").getAbsolutePath(), graph.getAbsolutePath());
		assertEquals(4, graph.getOrder());
		// The complete graph on 4 vertices has 4·3/2 = 6 edges.
		assertEquals(6, graph.getNumberOfEdges());
		// The generated graph has not been saved yet.
		assertTrue(graph.isDirty());
	}

	/**
	 * Once a dialog titled so opens, types the text (if any) into its first text field and
	 * presses OK.
	 */
	public static void answer(final Display display, final String title, final String text) {
		// Each tick scans all shells and reschedules itself only when none visible has the title.
		display.timerExec(50, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					if (shells[i].isVisible() && title.equals(shells[i].getText())) {
						if (text != null)
							((Text)find(shells[i], Text.class, null)).setText(text);
						// Only the first OK button found, in depth-first order, is pressed.
						find(shells[i], Button.class, "OK").notifyListeners(SWT.Selection, null);
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/**
	 * Searches depth first and returns the first match in child order, or null. A child is tested
	 * before its own children are searched. When text is given, the match is cast to Button, so
	 * text suits only a Button type.
	 */
	private static Control find(Composite parent, Class type, String text) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])
					&& (text == null || text.equals(((Button)children[i]).getText())))
				return children[i];
			if (children[i] instanceof Composite) {
				Control c = find((Composite)children[i], type, text);
				if (c != null)
					return c;
			}
		}
		return null;
	}
}
