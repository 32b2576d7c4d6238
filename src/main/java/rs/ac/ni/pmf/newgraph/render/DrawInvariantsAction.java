/*
 * A menu toggle for drawing invariant visualizations in the graph editor. It registers as a graph
 * listener so its check mark follows the editor's flag after any graph change.
 */
package rs.ac.ni.pmf.newgraph.render;

import org.eclipse.jface.action.Action;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

public class DrawInvariantsAction extends Action implements GraphListener {

    private Application application;

    public DrawInvariantsAction(Application application) {
        super("Draw Invariant Visualizations");
        this.application = application;
        setChecked(application.getGraphEditor().isDrawInvariants());
        application.getGraphEditor().addGraphListener(this);
    }

    /**
     * Inverts the editor flag, takes the check state from the editor rather than from the local
     * toggle, and refreshes the view.
     */
    public void run() {
        application.getGraphEditor().setDrawInvariants(!application.getGraphEditor().isDrawInvariants());
        setChecked(application.getGraphEditor().isDrawInvariants());
        application.getGraphEditor().refresh();
    }

    public void graphModified(GraphEvent event) {
        setChecked(application.getGraphEditor().isDrawInvariants());
    }

}
