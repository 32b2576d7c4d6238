/*
 * A menu toggle for drawing weights in the graph editor, checked to match the editor's flag when
 * it is created.
 */
package rs.ac.ni.pmf.newgraph.render;

import org.eclipse.jface.action.Action;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.GraphEvent;
import rs.ac.ni.pmf.newgraph.graphdata.GraphListener;

public class DrawWeightsAction extends Action implements GraphListener {

    private Application application;

    public DrawWeightsAction(Application application) {
        super("Draw Weights");
        this.application = application;
        setChecked(application.getGraphEditor().isDrawWeights());
        application.getGraphEditor().addGraphListener(this);
    }

    /**
     * Toggles the flag, resyncs the mark from the editor and redraws.
     */
    public void run() {
        application.getGraphEditor().setDrawWeights(!application.getGraphEditor().isDrawWeights());
        setChecked(application.getGraphEditor().isDrawWeights());
        application.getGraphEditor().refresh();
    }

    /**
     * Any graph event resyncs the check mark with the editor flag, whatever the event reports.
     */
    public void graphModified(GraphEvent event) {
        setChecked(application.getGraphEditor().isDrawWeights());
    }

}
