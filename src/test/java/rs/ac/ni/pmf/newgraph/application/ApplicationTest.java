/*
 * Opens the application twice, back to back, without blocking. The first run checks the title, the
 * five top menus and the two-pane sash, then sets the window bounds and sash weights and closes.
 * The second run checks that both come back unchanged. Deleting config.xml and config.dat first
 * means the first start reads no earlier settings.
 */
package rs.ac.ni.pmf.newgraph.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The main window opens as main() builds it, and what close() writes to config.xml (window
 * position, sash weights) is read back by the next start.
 */
public class ApplicationTest {

    @Test
    public void windowOpensAndNextStartRestoresItsPositionAndSashWeights() {
        new File("config.xml").delete();
        new File("config.dat").delete();

        Application application = open();
        Shell shell = application.getShell();
        assertTrue(shell.isVisible());
        assertEquals("newGRAPH", shell.getText());
        Menu bar = shell.getMenuBar();
        String[] menus = { "&File", "&Edit", "&Transform", "&Invariants", "&Help" };
        assertEquals(menus.length, bar.getItemCount());
        for (int i = 0; i < menus.length; i++) {
            assertEquals(menus[i], bar.getItem(i).getText());
        }
        SashForm sash = masterSashForm(shell);
        // the explorer and the editor
        assertEquals(2, sash.getWeights().length);

        shell.setBounds(40, 30, 700, 500);
        sash.setWeights(new int[] { 2, 5 });
        // The weights are compared as the sash reports them rather than as {2, 5}, since the sash
        // may keep them on another scale.
        int[] weights = sash.getWeights();
        // close() returns true only when the window really closed. The non-empty file check below
        // then shows the settings were written.
        assertTrue(application.close());
        assertTrue(new File("config.xml").length() > 0);

        application = open();
        shell = application.getShell();
        // Rectangle.equals compares x, y, width and height, so the position and the size must both
        // come back.
        assertEquals(new Rectangle(40, 30, 700, 500), shell.getBounds());
        assertArrayEquals(weights, masterSashForm(shell).getWeights());
        assertTrue(application.close());
    }

    /** Opens the window as main() does, without blocking. */
    private static Application open() {
        // With blocking off, open() returns at once instead of running the event loop, so the test
        // can drive the window itself.
        Application application = new Application();
        application.setBlockOnOpen(false);
        application.open();
        return application;
    }

    private static SashForm masterSashForm(Shell shell) {
        // Only the shell's direct children are searched, and the first SashForm found is taken.
        Control[] children = shell.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof SashForm) {
                return (SashForm) children[i];
            }
        }
        // Fails the test when the layout has no sash at that level.
        throw new AssertionError("no sash form in the window");
    }
}
