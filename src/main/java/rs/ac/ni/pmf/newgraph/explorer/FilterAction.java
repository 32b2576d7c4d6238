/*
 * Filters the graphs stored in a selected .g6 file. run reads the file line by line and hands the
 * lines to an ImportDialog in filter mode. On OK it writes the dialog's resulting lines to a new
 * .g6 file in the same folder, then refreshes the explorer. selectionChanged enables the action
 * only for a single .g6 file and records that file and its parent folder for run to use.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.dialogs.ImportDialog;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.GraphIO;

public class FilterAction extends Action implements ISelectionChangedListener {
    private GraphExplorer explorer;
    private GraphEditor editor;
    private GraphIO graphIO;
    private String path;
    private File selectedFile;

    public FilterAction(GraphExplorer explorer, GraphEditor editor, GraphIO graphIO) {
        super("&Filter");
        setId("filter");
        this.explorer = explorer;
        this.editor = editor;
        this.graphIO = graphIO;
        explorer.addSelectionChangedListener(this);
        setEnabled(false);
    }

    public void run() {
        // selectedFile is recorded for any single selected file, even one not ending in .g6, so
        // this check keeps run from processing such a file.
        if (!isEnabled()) {
            return;
        }

        // Each line of the file becomes one entry, in file order; try-with-resources closes the
        // reader.
        ArrayList<String> g = new ArrayList<String>();

        try (BufferedReader in = new BufferedReader(new FileReader(selectedFile))) {
            String s = in.readLine();
            while (s != null) {
                g.add(s);
                s = in.readLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ImportDialog dlg = new ImportDialog(this.explorer.getShell(), true, false);
        dlg.setDialogTitle("Filter graphs");
        dlg.setG6result(g);
        dlg.setDialogType(ImportDialog.DIALOG_TYPE_FILTER);

        int res = dlg.open();
        // Cancelling the dialog writes nothing.
        if (res == Window.OK) {

            // For example path "/p/graphs" and name "small" give "/p/graphs/small.g6"; an existing
            // file is overwritten by the writer, which is closed on every path. A failure is shown.
            String fileName = new File(path).toPath().resolve(dlg.getFileName() + ".g6").toString();
            System.out.println(fileName);
            File f = new File(fileName);
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
                // The lines come back from the dialog after filtering and are written one per line
                // with the platform line separator.
                ArrayList<String> s = dlg.getG6result();
                for (int i = 0; i < s.size(); i++) {
                    bw.write(s.get(i));
                    bw.newLine();
                }
                bw.close();
                explorer.refresh();
            } catch (IOException e) {
                ExceptionHandler.handleException(e, "Error writing file " + f.getName());
            }
        }
    }

    public void selectionChanged(SelectionChangedEvent event) {
        // Check if current selection is only one file and its type is supported
        // by graphIO
        if (!(event.getSelection() instanceof IStructuredSelection)) {
            setEnabled(false);
            return;
        }

        // Exactly one element has to be selected
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        if (selection.size() != 1) {
            setEnabled(false);
            return;
        }

        // The selected element is G6 file
        Object element = selection.getFirstElement();
        if (element instanceof File) {
            File file = (File) element;
            // Selecting a file that does not end in .g6 still updates selectedFile but leaves the
            // action disabled.
            setEnabled(file.getName().endsWith(".g6"));
            selectedFile = file;
            // The parent folder becomes the output location for the filtered file.
            path = file.getParent();

        } else {
            setEnabled(false);
        }
    }
}
