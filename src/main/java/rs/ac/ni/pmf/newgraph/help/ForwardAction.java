/*
 * A toolbar action that moves the help browser forward one page in its history. It mirrors the
 * back action: as a location listener, it keeps its enabled state in line with the browser's
 * forward history. After running, it refreshes the back action as well.
 */
package rs.ac.ni.pmf.newgraph.help;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;

public class ForwardAction extends Action implements LocationListener {

    private HelpBrowser helpBrowser;

    public ForwardAction(HelpBrowser hb) {
        super("Forward");
        setId("forward");
        setToolTipText("Forward");
        try {
            // Relative file URLs resolve against the working directory. A bad URL is only printed,
            // and the action is left without icons.
            setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/forward.gif")));
            setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/forward-dis.gif")));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        helpBrowser = hb;
        // This needs the HelpBrowser's Browser to exist already, which holds since the HelpBrowser
        // makes the browser before its actions.
        helpBrowser.getBrowser().addLocationListener(this);
        setEnabled(helpBrowser.getBrowser().isForwardEnabled());
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        helpBrowser.getBrowser().forward();
        setEnabled(helpBrowser.getBrowser().isForwardEnabled());
        // A forward step always leaves a page behind, so the back action is re-enabled from the
        // browser's current state.
        helpBrowser.backAction.setEnabled(helpBrowser.getBrowser().isBackEnabled());
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.browser.LocationListener#changing(org.eclipse.swt.browser.LocationEvent)
     */
    public void changing(LocationEvent event) {
        setEnabled(helpBrowser.getBrowser().isForwardEnabled());
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.browser.LocationListener#changed(org.eclipse.swt.browser.LocationEvent)
     */
    public void changed(LocationEvent event) {
        setEnabled(helpBrowser.getBrowser().isForwardEnabled());
    }
}
