/*
 * Explorer action that splits a graph6 file into XML files, one per line, written next to the
 * source file. The explorer selection enables it and records the file and its folder, which run
 * reads later. Run decodes each line into an adjacency matrix, writes it through the converter,
 * and refreshes the explorer so the new files appear.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.util.Converter;
import rs.ac.ni.pmf.newgraph.util.G6FormatManager;

public class SplitG6ToXmlAction extends Action implements ISelectionChangedListener {
	private GraphExplorer explorer;
	private String path;
	private File selectedFile;

	public SplitG6ToXmlAction(GraphExplorer explorer) {
		super("Split &G6 file to XML files");
			
		setId("splitG6");
		
		this.explorer = explorer;
		explorer.addSelectionChangedListener(this);
		
		setEnabled(false);
	}
	
	public void run() {
		if (!isEnabled())
			return;
		
		String g6format;
		
		try (BufferedReader in = new BufferedReader(new FileReader(selectedFile))) {
			g6format = in.readLine();
			int[][] adj;
			
			int cnt = 0;
			DecimalFormat df = new DecimalFormat("00");
			// each line of the G6 file becomes a numbered XML file
			while (g6format != null) {
				cnt++;
				// The base name is cut at the first ".g6" in the name, so "cubic.g6" gives
				// "cubic". The action is only enabled for names ending in ".g6", so the search
				// finds a match.
				String tempFileName = selectedFile.getName().substring(0, selectedFile.getName().indexOf(".g6"));
				
				String fn = path + File.separator + tempFileName + "_" + df.format(cnt) + ".xml";				
				adj = G6FormatManager.decode(g6format);
				
				Converter.writeXML(adj, fn);
				g6format = in.readLine();
			}
			
			explorer.refresh();
		} catch (IOException | IllegalArgumentException e) {
			// A read, write or graph6 error stops the split; the files written so far are listed.
			ExceptionHandler.handleException(e, "Error splitting " + selectedFile.getName());
			explorer.refresh();
		}
		

	}

	public void selectionChanged(SelectionChangedEvent event) {
		if (!(event.getSelection() instanceof IStructuredSelection)) {
			setEnabled(false);
			return;
		}

		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		if (selection.size() != 1) {
			setEnabled(false);
			return;
		}

		Object element = selection.getFirstElement();
		if (element instanceof File) {
			File f = (File)element;
			// The file and folder are stored even when the action is disabled, but run checks
			// isEnabled first, so a file without the .g6 ending is never split.
			setEnabled(f.getName().endsWith(".g6"));
			selectedFile = f;
			path = f.getParent();
			
		} else {
			setEnabled(false);
		}

	
	}
}
