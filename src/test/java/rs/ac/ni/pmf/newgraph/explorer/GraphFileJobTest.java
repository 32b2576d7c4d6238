package rs.ac.ni.pmf.newgraph.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.generator.GeneratorJobTest;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;

/**
 * Graph files from the File menu: New > Graph ML, Save As with the file type chosen by the
 * extension (the toolkit's save dialog, answered through the X server with xdotool and xprop),
 * Open on a file whose graph is open, Close answering No, New over that file answering Yes to
 * overwrite, and Exit answering Yes to all.
 */
public class GraphFileJobTest {

	/**
	 * The display that the answer timers run on.
	 */
	private Display display;
	/**
	 * The File menu, used by run and saveAs.
	 */
	private Menu file;

	@Test(timeout = 60000)
	public void newGraphIsSavedAsG6AndBackAndClosedWithoutSaving() throws Exception {
		display = Display.getDefault();
		new File("config.xml").delete();
		new File("config.dat").delete();
		File root = new File(ProjectManager.getWorkspaceDir(), "file-project");
		root.mkdirs();
		// Old files are removed so first.xml and back.xml are made fresh and New does not ask to
		// overwrite.
		File[] old = root.listFiles();
		for (int i = 0; i < old.length; i++)
			old[i].delete();
		Application application = ImportJobTest.openWithProject(root);
		GraphExplorer explorer = application.getGraphExplorer();
		GraphEditor editor = application.getGraphEditor();
		file = application.getShell().getMenuBar().getItem(0).getMenu();

		// two new graphs, so that the first has a neighbour tab
		GeneratorJobTest.answer(display, "New Graph", "other");
		run(ImportJobTest.item(file, "New").getMenu(), "Graph ML");
		Graph other = editor.getActiveGraph();
		GeneratorJobTest.answer(display, "New Graph", "first");
		run(ImportJobTest.item(file, "New").getMenu(), "Graph ML");
		Graph graph = editor.getActiveGraph();
		// New Graph puts the file in the selected project's folder under the name typed, with .xml
		// added.
		assertEquals(new File(root, "first.xml").getAbsolutePath(), graph.getAbsolutePath());
		graph.createEdge(graph.createVertex(10, 10), graph.createVertex(50, 10));
		graph.historySnapshot();
		// the new tab is drawn, as the window does before a user reaches the menu
		while (display.readAndDispatch()) {
		}

		File g6 = new File(root, "first.g6");
		// Save As chooses graph6 from the .g6 extension.
		saveAs(g6);
		// The same graph stays active after Save As, with no new tab opened for it.
		assertSame(graph, editor.getActiveGraph());
		// The two-vertex, one-edge graph is written as a single graph6 line.
		assertEquals(Arrays.asList("A_"), Files.readAllLines(g6.toPath()));
		File back = new File(root, "back.xml");
		saveAs(back);
		assertSame(graph, editor.getActiveGraph());
		// Saving back as .xml keeps both vertices.
		assertEquals(2, application.getGraphIO().open(back.getAbsolutePath()).getOrder());

		// Open on the file of a graph open with a change (a selection) activates its tab
		graph.selectAll();
		graph.historySnapshot();
		// Another tab is made active first, so the check after Open shows that Open switched back.
		editor.setActiveGraphEditPart(editor.getGraphEditPart(other));
		explorer.getTreeViewer().setSelection(new StructuredSelection(back), true);
		run(file, "Open");
		assertSame(graph, editor.getActiveGraph());
		// Open adds no second tab for the file.
		assertEquals(2, editor.getAllGraphs().size());

		// Close, answering No: the tab closes and the file keeps what was saved
		graph.createVertex(90, 10);
		graph.historySnapshot();
		// The answer is queued before Close because Close waits in the confirm dialog.
		answer("Confirm Close", "No");
		run(file, "Close");
		assertEquals(Arrays.asList(other), editor.getAllGraphs());
		// Answering No leaves the file with the two saved vertices, not the third one added.
		assertEquals(2, application.getGraphIO().open(back.getAbsolutePath()).getOrder());

		// New over that file, answering Yes to overwrite: an empty file and graph
		GeneratorJobTest.answer(display, "New Graph", "back");
		// Both answers are queued before New. The name dialog comes first, then the overwrite
		// confirmation.
		answer("Confirm Overwrite", "Yes");
		run(ImportJobTest.item(file, "New").getMenu(), "Graph ML");
		assertEquals(0, editor.getActiveGraph().getOrder());
		// Overwriting leaves the file empty.
		assertEquals(0, back.length());

		// Exit, answering Yes to all, saves the other graph
		other.createVertex(10, 10);
		other.historySnapshot();
		answer("Confirm Close", "Yes to all");
		// true means the window closed.
		assertTrue(application.close());
		// The vertex added to other was saved on exit.
		assertEquals(1, application.getGraphIO().open(other.getAbsolutePath()).getOrder());
	}

	private static void run(Menu menu, String text) {
		ImportJobTest.item(menu, text).notifyListeners(SWT.Selection, new Event());
	}

	/** File > Save As..., the save dialog given the file's path. */
	private void saveAs(File to) throws Exception {
		Process xdotool = ImportJobTest.typeInFileDialog(to);
		try {
			run(file, "Save As...");
		} finally {
			// This stops the typing script if it is still waiting for a dialog.
			xdotool.destroy();
		}
	}

	/** Once the dialog of that title shows, presses the button of that text. */
	private void answer(final String title, final String button) {
		// Runs on the UI thread while the dialog's own loop spins. It retries every 50 ms until
		// the dialog shows, with no limit.
		display.timerExec(50, new Runnable() {
			public void run() {
				Shell dialog = ImportJobTest.shell(display, title);
				if (dialog == null)
					display.timerExec(50, this);
				else
					ImportJobTest.find(dialog, Button.class, button, 0)
							.notifyListeners(SWT.Selection, new Event());
			}
		});
	}
}
