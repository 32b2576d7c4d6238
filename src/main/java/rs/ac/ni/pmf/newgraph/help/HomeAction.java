/*
 * A toolbar action in the help browser that returns to the page the browser was opened with.
 */
package rs.ac.ni.pmf.newgraph.help;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class HomeAction extends Action {

    private HelpBrowser hb;

    public HomeAction(HelpBrowser hb) {
        super("Home");
        setId("home");
        setToolTipText("Home");
        try {
            // The icon paths are relative to the working directory. A malformed URL is printed,
            // and the action keeps no image.
            setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/home.gif")));
            setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/home-dis.gif")));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        this.hb = hb;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        // Reloads the starting URL as a new navigation, so the back history gains an entry rather
        // than being cleared.
        hb.goToHome();
    }
}
