package rs.ac.ni.pmf.newgraph.help;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import rs.ac.ni.pmf.newgraph.application.Application;

/**
 * Help window with a home, back and forward toolbar above an embedded browser. Only the most
 * recently created instance stays open.
 */
public class HelpBrowser {

    // There needs to be only one instance of this class no matter how much
    // applications are open.
    private static HelpBrowser openBrowser;
    private Shell shell;
    private Browser browser;
    private String startingURL;

    /**
     * Action for going back in the history.
     */
    Action backAction;

    /**
     * Action for going forward in the history.
     */
    Action forwardAction;

    public HelpBrowser(String url, Application gApp) {
        startingURL = url;
        // Close the previous browser: only one can be opened at the time.
        if (openBrowser != null && !openBrowser.shell.isDisposed()) {
            // Skipped when the old shell is already disposed, since closing a disposed shell would
            // throw.
            openBrowser.close();
        }
        // Open a browser window as a SWT shell
        openBrowser = this;
        // Shares the application's display so both windows run on the same UI thread.
        shell = new Shell(gApp.getShell().getDisplay(), SWT.SHELL_TRIM | SWT.BORDER);
        // with properly setup properties
        shell.setText("newGRAPH Help");
        shell.setImage(gApp.getImageRegistry().get("graph-app16x16"));
        // Immediately replaced by the grid layout below, so only the grid layout takes effect.
        shell.setLayout(new FillLayout());
        GridLayout shellGridLayout = new GridLayout();
        shellGridLayout.verticalSpacing = 2;
        shellGridLayout.horizontalSpacing = 2;
        shellGridLayout.marginWidth = 0;
        shellGridLayout.marginHeight = 0;
        shellGridLayout.numColumns = 1;
        shell.setLayout(shellGridLayout);

        // Add a canvas with toolbar
        Canvas canvas = new Canvas(shell, SWT.NONE);
        //			create a canvas layout
        GridLayout canvasGridLayout = new GridLayout();
        canvasGridLayout.marginWidth = 2;
        canvasGridLayout.marginHeight = 2;
        canvas.setLayout(canvasGridLayout);
        //			set layoutdata to canvas
        GridData canvasGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        canvas.setLayoutData(canvasGridData);

        // Add the browser widget
        browser = new Browser(shell, SWT.NONE);
        // The browser takes all remaining space; the toolbar canvas keeps only its natural height.
        GridData browserGridData = new GridData(GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
        browser.setLayoutData(browserGridData);
        browser.setFocus();

        // Create the actions.
        backAction = new BackAction(this);
        forwardAction = new ForwardAction(this);

        // Create a toolbar
        ToolBarManager tbm = new ToolBarManager(SWT.FLAT);
        tbm.add(new HomeAction(this));
        tbm.add(backAction);
        tbm.add(forwardAction);
        ToolBar toolbar = tbm.createControl(canvas);
        canvasGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        toolbar.setLayoutData(canvasGridData);

        // Open this shell with the size of the application's shell
        shell.setSize(gApp.getShell().getSize());

        // Go to the home page.
        goToHome();
        shell.open();
    }

    /**
     * Returns the current browser instance.
     */
    Browser getBrowser() {
        return browser;
    }

    /**
     * Opens the starting URL (the "home" page) in the web browser.
     */
    public void goToHome() {
        browser.setUrl("file:///" + new File(".").getAbsolutePath() + startingURL);
    }

    /**
     * Closes this browser's associated shell/window.
     */
    public void close() {
        // Dispose releases the native resources; the shell cannot be reused afterwards.
        shell.close();
        shell.dispose();
    }
}
