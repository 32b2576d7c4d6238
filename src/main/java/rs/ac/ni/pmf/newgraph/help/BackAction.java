/*
 * A toolbar action that moves the help browser back one page in its history. It listens to the
 * browser's location changes, so it is enabled only while a back step exists. After stepping back
 * it also updates the browser's forward action.
 */
package rs.ac.ni.pmf.newgraph.help;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;

public class BackAction extends Action implements LocationListener {

    private HelpBrowser helpBrowser;

    public BackAction(HelpBrowser hb) {
        super("Back");
        setId("back");
        setToolTipText("Back");
        try {
            // These file URLs are relative, so the icons are looked up under the working
            // directory. A malformed URL is only printed, and the action is then left without
            // images.
            setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/back.gif")));
            setDisabledImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/back-dis.gif")));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        helpBrowser = hb;
        // The HelpBrowser must create its Browser before building this action, or this call has no
        // browser to register with.
        helpBrowser.getBrowser().addLocationListener(this);
        setEnabled(helpBrowser.getBrowser().isBackEnabled());
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        helpBrowser.getBrowser().back();
        setEnabled(helpBrowser.getBrowser().isBackEnabled());
        // A back step creates forward history, so the sibling forward action's state is refreshed
        // here too.
        helpBrowser.forwardAction.setEnabled(helpBrowser.getBrowser().isForwardEnabled());
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.browser.LocationListener#changing(org.eclipse.swt.browser.LocationEvent)
     */
    public void changing(LocationEvent event) {
        setEnabled(helpBrowser.getBrowser().isBackEnabled());
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.browser.LocationListener#changed(org.eclipse.swt.browser.LocationEvent)
     */
    public void changed(LocationEvent event) {
        setEnabled(helpBrowser.getBrowser().isBackEnabled());
    }
}
