package rs.ac.ni.pmf.newgraph.help;

import org.eclipse.jface.action.Action;

import rs.ac.ni.pmf.newgraph.application.Application;

/**
 * Menu action that opens the plug-in developer guide in the shared help window.
 */
public class HelpAPIAction extends Action {

    private Application application;

    /**
     * Parametrized constructor for HelpAPIAction
     *
     * @param graphApp GraphApplication object
     */
    public HelpAPIAction(Application graphApp) {
        super("&Plug-in Developer Guide");
        setId("help plug in developer guide");
        setToolTipText("Plug-in Developer Guide");
        this.application = graphApp;
    }

    /**
     * For running this action.
     */
    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        // The constructor opens the window itself and closes any help window already open.
        new HelpBrowser("/docs/Plug-in Developer Guide.html", application);
    }
}
