/*
 * A menu and toolbar action that opens the user guide in a new help browser window, sized to the
 * application's shell.
 */
package rs.ac.ni.pmf.newgraph.help;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

import rs.ac.ni.pmf.newgraph.application.Application;

public class HelpAction extends Action {

    private Application application;

    public HelpAction(Application ga) {
        super("&Help");
        setId("help");
        setToolTipText("Help");
        try {
            // The icons load from paths relative to the working directory. A malformed URL only
            // prints its trace.
            setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/help.gif")));
            setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/help-dis.gif")));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        application = ga;
    }

    public void run() {
        // Each run builds a new HelpBrowser, which closes any help window still open.
        new HelpBrowser("/docs/Users Guide.html", application);
    }
}
