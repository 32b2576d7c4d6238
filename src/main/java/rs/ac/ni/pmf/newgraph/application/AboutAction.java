package rs.ac.ni.pmf.newgraph.application;

import org.eclipse.jface.action.Action;

/**
 * Action which runs a modal dialog with application info.
 */
public class AboutAction extends Action {
    private Application application;

    /**
     * Constructs an action for the given application.
     * @param application the host application
     */
    public AboutAction (Application application) {
        // The ampersand makes "A" the menu mnemonic; JFace hides it in the shown label.
        super("&About newGRAPH");
        this.application = application;
    }

    /**
     * Runs the action.
     */
    public void run () {
        new AboutDialog(application.getShell(), application.getImageRegistry()).open();
    }

}
