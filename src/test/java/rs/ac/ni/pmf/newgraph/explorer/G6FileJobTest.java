package rs.ac.ni.pmf.newgraph.explorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.util.G6FormatManager;

/**
 * A .g6 file selected in the explorer: the previews page through its graphs (and clear once the
 * project is selected), and the context menu's split writes each graph to a GraphML file beside it.
 */
public class G6FileJobTest {

	/**
	 * Set by selectG6File. Each test opens its own window.
	 */
	private Application application;
	private File root;

	@Test
	public void previewsPageThroughTheGraphs() throws Exception {
		// a triangle, a path, a line the viewer skips, an edge
		selectG6File(new String[] { "Bw", "Bg", "not graph6", "A_" });
		GraphExplorer explorer = application.getGraphExplorer();
		// The page counter is the first text field under the panel that holds the << button.
		Text count = (Text)ImportJobTest.find(button("<<").getParent(), Text.class, null, 0);
		// The "not graph6" line is skipped, so three graphs are counted, not four.
		assertEquals("1/3", count.getText());
		assertEquals(3, explorer.getCurrentGraph().getNumberOfEdges());
		// On the first page there is nothing before it, so < is disabled.
		assertFalse(button("<").isEnabled());

		// >> jumps straight to the last page.
		press(">>");
		assertEquals("3/3", count.getText());
		assertEquals(1, explorer.getCurrentGraph().getNumberOfEdges());
		assertFalse(button(">").isEnabled());
		press("<");
		assertEquals("2/3", count.getText());
		assertEquals(2, explorer.getCurrentGraph().getNumberOfEdges());
		press("<<");
		assertEquals("1/3", count.getText());
		press(">");
		assertEquals("2/3", count.getText());
		assertEquals(2, explorer.getCurrentGraph().getNumberOfEdges());

		// File > Open puts the graph shown in a tab, and it is saved as its file's type, graph6
		Menu file = application.getShell().getMenuBar().getItem(0).getMenu();
		ImportJobTest.item(file, "Open").notifyListeners(SWT.Selection, new Event());
		application.getGraphEditor().saveAll();
		// Only the graph shown, the second, is written, and the file then holds that one line
		// alone.
		assertEquals(Arrays.asList("Bg"), Files.readAllLines(new File(root, "graphs.g6").toPath()));

		// selecting the project clears the preview, and the canvas is drawn again without the graph
		final boolean[] painted = new boolean[1];
		// Events left from the selection run first, for the full 500 ms since painted is still
		// false, so a paint from before the listener cannot count.
		dispatch(painted, 500);
		ImportJobTest.find(button("<<").getParent().getParent(), Canvas.class, null, 0)
				.addListener(SWT.Paint, e -> painted[0] = true);
		explorer.getTreeViewer().setSelection(new StructuredSelection(
				application.getProjectManager().getProject(root.getName())));
		// Waits up to 3 s for the canvas to be drawn again.
		dispatch(painted, 3000);
		assertEquals("---", count.getText());
		assertTrue(painted[0]);
	}

	@Test
	public void splitWritesEachGraphToAGraphMLFile() throws Exception {
		// There is no line to skip, so the split must make exactly three files.
		String[] lines = { "Bw", "Bg", "A_" };
		selectG6File(lines);
		Menu menu = application.getGraphExplorer().getTreeViewer().getTree().getMenu();
		// Show lets the menu fill its items before they are searched.
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem[] items = menu.getItems();
		for (int i = 0; i < items.length; i++) {
			// The text is matched with its ampersand, as the item holds it.
			if (items[i].getText().equals("Split &G6 file to XML files"))
				items[i].notifyListeners(SWT.Selection, new Event());
		}

		for (int i = 0; i < lines.length; i++) {
			// Each file is named after the .g6 file with a two-digit number from 1: graphs_01.xml
			// to graphs_03.xml.
			File file = new File(root, "graphs_0" + (i + 1) + ".xml");
			assertArrayEquals(G6FormatManager.decode(lines[i]),
					application.getGraphIO().open(file.getAbsolutePath()).adjacencyMatrix());
		}
		// No file is made beyond the graphs in the .g6.
		assertFalse(new File(root, "graphs_04.xml").exists());
	}

	/** Opens the window, puts a project holding graphs.g6 into the explorer and selects the file. */
	private void selectG6File(String[] lines) throws Exception {
		new File("config.xml").delete();
		new File("config.dat").delete();
		root = new File(ProjectManager.getWorkspaceDir(), "g6-project");
		root.mkdirs();
		// Files from an earlier run are removed, so the split's output and the listed files start
		// from an empty folder.
		File[] old = root.listFiles();
		for (int i = 0; i < old.length; i++)
			old[i].delete();
		File g6 = new File(root, "graphs.g6");
		FileWriter out = new FileWriter(g6);
		for (int i = 0; i < lines.length; i++)
			out.write(lines[i] + "\n");
		out.close();

		application = ImportJobTest.openWithProject(root);
		// The true argument also reveals the file in the tree.
		application.getGraphExplorer().getTreeViewer().setSelection(new StructuredSelection(g6), true);
	}

	/** Runs the event loop until done[0] is set, for at most ms milliseconds. */
	private void dispatch(boolean[] done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// The loop sleeps 5 ms only when no event was waiting, so pending events run without
		// delay.
		while (!done[0] && System.currentTimeMillis() < end)
			if (!application.getDisplay().readAndDispatch())
				Thread.sleep(5);
	}

	private Button button(String text) {
		return (Button)ImportJobTest.find(application.getShell(), Button.class, text, 0);
	}

	private void press(String text) {
		// press sends MouseUp, the event these paging buttons are driven by here.
		button(text).notifyListeners(SWT.MouseUp, new Event());
	}
}
