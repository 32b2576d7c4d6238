package rs.ac.ni.pmf.newgraph.application;

import org.eclipse.jface.action.Action;

/**
 * The Exit action
 */
public class ExitAction extends Action {

    /** The parent application */
    private Application application;

    /**
     * Constructor
     *
     * @param application
     */
    public ExitAction(final Application application) {
        // The "&" marks "x" as the menu mnemonic.
        super("E&xit");

        this.application = application;
    }

    /**
     * Exits the application
     */
    @Override
    public void run() {

        // close the application
        application.close();
    }

}
