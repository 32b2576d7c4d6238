/*
 * Menu action labelled Close that closes the editor's active graph, and does nothing when no graph
 * is active.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.io.IOException;

import org.eclipse.jface.action.Action;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;

public class CloseGraphAction extends Action {
    
    private GraphEditor editor;
    
    public CloseGraphAction(GraphEditor editor) {
        super("Close");
        this.editor = editor;
    }
    
    /**
     * Closing can fail with a graph read/write error or an I/O error, and both go to the shared
     * exception handler, so run never throws either one.
     */
    public void run() {
        Graph graph = editor.getActiveGraph();
        if(graph != null) {
            try {
                editor.close(graph);
            } catch (GraphRWException e) {
                ExceptionHandler.handleException(e);
            } catch (IOException e) {
                ExceptionHandler.handleException(e);
            }
        }
    }
}
