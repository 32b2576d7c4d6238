/*
 * Action that prints the editor's active graph: it is enabled only while a graph is active, asks
 * for a printer through the SWT print dialog, and draws with a color renderer using the editor's
 * ID, weight and invariant flags.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;
import rs.ac.ni.pmf.newgraph.render.ColorRenderer;
import rs.ac.ni.pmf.newgraph.render.Renderer;

/**
 * Prints the active graph on one page, fitted to the page by the renderer.
 */
public class PrintAction extends Action implements GraphListener {
	
	private Application application;

	public PrintAction(Application application) {
		super("&Print...");
		this.application = application;
		
		// Registered as a graph listener so graphModified can turn the action on and off as graphs
		// become active or go away.
		application.getGraphEditor().addGraphListener(this);
		
		setToolTipText("Print");
		setAccelerator(Application.COMMAND_KEY + 'P');
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/print.gif")));
			setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/print-dis.gif")));
		} catch(MalformedURLException e) {
			e.printStackTrace();
		}
		
		// Starts disabled; the first graph event decides.
		setEnabled(false);
	}
	
	public void run() {
		GraphEditor editor = application.getGraphEditor();
		Graph graph = editor.getActiveGraph();
		if (graph == null)
			return;
		
		PrintDialog dialog = new PrintDialog(application.getShell(), SWT.NONE);
		dialog.setText("Print " + graph.getFileName());
		PrinterData printerData = dialog.open();
		// A cancelled dialog gives null printer data and nothing is printed.
		if (printerData == null)
			return;
		
		Printer printer = new Printer(printerData);
		try {
			// If the job or page cannot be started nothing is drawn; endJob runs only for a
			// started job.
			if (printer.startJob(graph.getFileName())) {
				if (printer.startPage()) {
					GC gc = new GC(printer);
					// Not windowed: the renderer scales the graph to the clipping area.
					Renderer renderer = new ColorRenderer(printer, false);
					renderer.setOrigin(new Point(0, 0));
					renderer.setDrawID(editor.isDrawID());
					renderer.setDrawWeights(editor.isDrawWeights());
					renderer.setDrawInvariants(editor.isDrawInvariants());
					// The clip covers the printable area, so the renderer's fit uses the whole
					// page.
					gc.setClipping(printer.getClientArea());
					renderer.render(gc, graph.getData(), application.getInvariantManager().getVisualizedInvariants(graph));
					renderer.dispose();
					gc.dispose();
					printer.endPage();
				}
				printer.endJob();
			}
		} finally {
			// The printer is released even when rendering throws.
			printer.dispose();
		}
	}

	public void graphModified(GraphEvent event) {
		setEnabled(application.getGraphEditor().getActiveGraph() != null);
	}
}
