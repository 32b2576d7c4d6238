/*
 * A menu toggle that turns vertex ID drawing in the graph editor on and off. As a graph listener,
 * it keeps its check mark in step with the editor's flag.
 */
package rs.ac.ni.pmf.newgraph.render;

import org.eclipse.jface.action.Action;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

public class DrawIDAction extends Action implements GraphListener {

    private Application application;

    public DrawIDAction(Application application) {
        super("Draw Vertex IDs");
        this.application = application;
        setChecked(application.getGraphEditor().isDrawID());
        application.getGraphEditor().addGraphListener(this);
    }

    /**
     * Flips the editor's flag, then reads it back for the check mark and refreshes so the change
     * shows at once.
     */
    public void run() {
        application.getGraphEditor().setDrawID(!application.getGraphEditor().isDrawID());
        setChecked(application.getGraphEditor().isDrawID());
        application.getGraphEditor().refresh();
    }

    public void graphModified(GraphEvent event) {
        setChecked(application.getGraphEditor().isDrawID());
    }

}
