package rs.ac.ni.pmf.newgraph.application;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

// A modal dialog with general information about newGRAPH application.
public class AboutDialog extends Window {

    private ImageRegistry imageRegistry;

    /**
     * Constructs a new about dialog.
     * @param shell SWT shell
     * @param imageRegistry application image registry (used for logo)
     */
    protected AboutDialog (Shell shell, ImageRegistry imageRegistry) {
        super(shell);
        // With blocking on, open() returns only after the dialog closes, so AboutAction.run waits
        // until the dialog is dismissed.
        setBlockOnOpen(true);
        // SWT.CLOSE gives a close box with no resize, minimize or maximize trim, and the close box
        // is the only way to dismiss the dialog; SWT.APPLICATION_MODAL blocks the main window.
        setShellStyle(SWT.CLOSE | SWT.APPLICATION_MODAL);
        this.imageRegistry = imageRegistry;
    }

    protected Control createContents (Composite parent) {
        getShell().setText("About newGRAPH");
        // The icon path is resolved against the process working directory; if it cannot be read,
        // the stack trace is printed and the dialog opens without an icon.
        try (InputStream icon = new URL("file:icons/graph-app16x16.gif").openStream()) {
            getShell().setImage(new Image(getShell().getDisplay(), icon));
        } catch (IOException e) {
            e.printStackTrace();
        }
        FontData smallFontData = new FontData();
        smallFontData.setHeight(11);
        final Font smallFont = new Font(getShell().getDisplay(), smallFontData);
        // The base composite is reused with a one-column grid, so each child below gets its own
        // centred row.
        Composite composite = (Composite)super.createContents(parent);
        GridLayout gridLayout = new GridLayout();
        composite.setLayout(gridLayout);
        // image
        Composite imageComposite = new Composite(composite, SWT.NONE);
        imageComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        gridLayout = new GridLayout();
        gridLayout.marginHeight = 12;
        imageComposite.setLayout(gridLayout);
        Label label = new Label(imageComposite, SWT.NONE);
        // The logo comes from the shared registry by key; the registry owns the image, so this
        // dialog does not dispose it.
        label.setImage(imageRegistry.get("graph-app128x128"));
        // application title
        label = new Label(composite, SWT.CENTER);
        label.setText("newGRAPH");
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        // app version information
        label = new Label(composite, SWT.CENTER);
        if (Application.isMac()) {
        	label.setFont(smallFont);
        }
        label.setText("version: 2.0");
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        // copyright information
        Composite copyrightComposite = new Composite(composite, SWT.NONE);
        copyrightComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        gridLayout = new GridLayout();
        // A vertical margin of 18 here and 12 around the logo spaces these groups apart from the
        // title rows.
        gridLayout.marginHeight = 18;
        copyrightComposite.setLayout(gridLayout);
        label = new Label(copyrightComposite, SWT.CENTER);
        label.setText("2003-2005 Ana Lukic, Boris Petrov, Ivan Ristic, Milan Zoric");
        if (Application.isMac()) {
        	label.setFont(smallFont);
        }
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        label = new Label(copyrightComposite, SWT.CENTER);
        label.setText("2010 Ana Lukic, Nikola Tasic");
        if (Application.isMac()) {
        	label.setFont(smallFont);
        }
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        composite.pack();
        // The labels use the font and the shell the icon until the dialog closes, so both are
        // disposed with the shell.
        getShell().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                smallFont.dispose();
                if (((Shell)e.widget).getImage() != null) {
                    ((Shell)e.widget).getImage().dispose();
                }
            }
        });
        return composite;
    }

    protected void createButtonsForButtonBar (Composite parent) {
        // no buttons on this dialog
    }

}
