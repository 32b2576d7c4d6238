package rs.ac.ni.pmf.newgraph.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;

/**
 * File > Export > an exporter plug-in (the stand-in adjacency matrix as text) writes the open
 * graph to the file chosen in the save dialog. The dialog is the toolkit's own, so it is
 * answered through the X server (xdotool, xprop).
 */
public class ExportJobTest {

	@Test(timeout = 60000)
	public void exporterWritesTheOpenGraph() throws Exception {
		new File("config.xml").delete();
		new File("config.dat").delete();
		Application application = new Application();
		application.setBlockOnOpen(false);
		application.open();
		// the path 1-2-3
		File file = new File("export.xml");
		file.delete();
		// An empty file is created so the editor has a file to open the new graph under.
		file.createNewFile();
		Graph graph = application.getGraphEditor().open(file.getAbsolutePath(), new GraphMLFileType());
		Vertex a = graph.createVertex(10, 10);
		Vertex b = graph.createVertex(50, 10);
		Vertex c = graph.createVertex(90, 10);
		graph.createEdge(a, b);
		graph.createEdge(b, c);
		graph.historySnapshot();
		// The only exporter in the plug-in folder is expected to be the adjacency matrix one.
		ExportAction action = (ExportAction)application.getExporterManager().getExportActions().iterator().next();
		assertEquals("Adjacency matrix (text)", action.getText());

		// The dialog proposes the graph's name with the exporter's extension, so export.xml
		// becomes export.txt.
		File exported = new File("export.txt");
		exported.delete();
		run(action);

		BufferedReader in = new BufferedReader(new FileReader(exported));
		// Rows of the path 1-2-3: only the middle vertex has two neighbours.
		assertEquals("0 1 0", in.readLine());
		assertEquals("1 0 1", in.readLine());
		assertEquals("0 1 0", in.readLine());
		assertEquals(null, in.readLine());
		in.close();

		// a graph saved under a name without an extension gets the exporter's one added
		graph = new Graph();
		graph.setFile(new File("export-plain").getAbsoluteFile());
		application.getGraphEditor().open(graph);
		exported = new File("export-plain.txt");
		exported.delete();
		run(action);
		assertTrue(exported.exists());
	}

	/** Runs the action, taking the name that the save dialog proposes. */
	private static void run(ExportAction action) throws Exception {
		// focuses the save dialog once it is shown and presses Enter
		Process answer = new ProcessBuilder("sh", "-c", "for i in $(seq 150); do sleep 0.2;"
				+ " for w in $(xdotool search --onlyvisible --classname SWT); do"
				+ " if xprop -id $w WM_WINDOW_ROLE | grep -q GtkFileChooserDialog; then"
				+ " xdotool windowfocus --sync $w key Return; exit; fi; done; done").start();
		try {
			action.run();
		} finally {
			// The poller is killed even if the action throws or the dialog never appears.
			answer.destroy();
		}
	}
}
