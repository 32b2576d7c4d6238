package rs.ac.ni.pmf.newgraph.editor;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jface.action.IAction;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.io.GraphMLFileType;

/**
 * File > Print prints the open graph. The print dialog is the toolkit's own, so it is answered
 * through the X server (xdotool): GTK's "Print to File" printer is chosen and Print pressed. GTK
 * proposes output.pdf in the user's documents folder, or, where none is set up (as on these
 * machines), in the working directory.
 */
public class PrintJobTest {

	@Test(timeout = 60000)
	public void printWritesTheOpenGraphToAFile() throws Exception {
		// Deleting the saved settings makes the window start from defaults, so nothing left by an
		// earlier run changes the menus or paths.
		new File("config.xml").delete();
		new File("config.dat").delete();
		Application application = new Application();
		// Without this, open() would run the event loop until the window closed and the test would
		// never go on.
		application.setBlockOnOpen(false);
		application.open();
		File file = new File("print.xml");
		file.delete();
		// The graph's file is named print.xml because the answering script looks for a dialog
		// titled "Print print.xml".
		file.createNewFile();
		Graph graph = application.getGraphEditor().open(file.getAbsolutePath(), new GraphMLFileType());
		graph.createEdge(graph.createVertex(10, 10), graph.createVertex(50, 40));
		graph.historySnapshot();
		IAction print = GraphEditorTest.menuAction(application, "&File", "&Print...");
		assertTrue(print.isEnabled());

		File output = new File("output.pdf");
		// An output.pdf left by an earlier run would pass the length check with nothing printed.
		output.delete();
		// selects the printer once the dialog lists it and presses Print, until the dialog closes
		Process answer = new ProcessBuilder("sh", "-c", "shown=; for i in $(seq 150); do sleep 0.2;"
				+ " w=$(xdotool search --onlyvisible --name '^Print print.xml$' | head -1);"
				+ " if [ -n \"$w\" ]; then shown=1; xdotool windowfocus --sync $w key Down Return;"
				+ " elif [ -n \"$shown\" ]; then exit; fi; done").start();
		try {
			// The script is already running because the dialog is answered while run() is still
			// showing it.
			print.run();
		} finally {
			// This stops the script if the dialog never showed or run() threw, so its polling does
			// not outlive the test.
			answer.destroy();
		}
		// the toolkit writes the file from its event loop
		for (int i = 0; i < 200 && output.length() == 0; i++)
			if (!application.getDisplay().readAndDispatch())
				Thread.sleep(50);
		// The wait takes at most 200 turns of the event loop, sleeping 50 ms on each idle one; a
		// file still empty after that fails here.
		assertTrue(output.length() > 0);
	}
}
