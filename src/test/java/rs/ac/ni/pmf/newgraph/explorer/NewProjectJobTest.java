/*
 * Drives File > New > Project... through the running window: a timer callback, queued before the
 * menu item is selected, fills in the New Project dialog once it shows and presses OK. The checks
 * after the selection rely on the dialog having been answered and closed within that call. They
 * then look for the new project in the project manager, its open state, its root, its folder on
 * disk and its place as the first item of the explorer's tree.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;

/**
 * File > New > Project...: the New Project dialog, answered with a name and an external location,
 * gives an open project in the project list and the explorer, with its folder made.
 */
public class NewProjectJobTest {

	@Test(timeout = 60000)
	public void newProjectIsListedWithItsFolder() {
		final Display display = Display.getDefault();
		// config.xml holds the projects written on exit, so deleting it keeps projects of earlier
		// runs out of the list.
		new File("config.xml").delete();
		new File("config.dat").delete();
		// the location field also gets the '-' and '_' that a workspace path may hold
		File folder = new File("projects/a-b_c/first");
		// File.delete removes a directory only when it is empty.
		folder.delete();
		Application application = new Application();
		// Without blocking, open() returns at once instead of running the window's event loop.
		application.setBlockOnOpen(false);
		application.open();

		// A one-element array lets the anonymous Runnable hand OK's state back to the test.
		final boolean[] okEnabled = new boolean[1];
		display.timerExec(50, new Runnable() {
			public void run() {
				Shell dialog = ImportJobTest.shell(display, "New Project");
				if (dialog == null) {
					// Polls every 50 ms until the dialog is visible.
					display.timerExec(50, this);
					return;
				}
				((Text)ImportJobTest.find(dialog, Text.class, null, 0)).setText("first");
				// The texts keep their '&' mnemonic markers because find compares getText()
				// exactly.
				Button workspace = (Button)ImportJobTest.find(dialog, Button.class, "Create project in &workspace", 0);
				Button external = (Button)ImportJobTest.find(dialog, Button.class, "Create project in e&xternal location", 0);
				workspace.setSelection(false);
				external.setSelection(true);
				// setSelection sends no event, so Selection is sent by hand to let the dialog
				// react as it would to a click.
				external.notifyListeners(SWT.Selection, new Event());
				((Text)ImportJobTest.find(dialog, Text.class, null, 1)).setText("projects/a-b_c/first");
				Button ok = (Button)ImportJobTest.find(dialog, Button.class, "OK", 0);
				// Read before OK is pressed, while the dialog is still open.
				okEnabled[0] = ok.isEnabled();
				ok.notifyListeners(SWT.Selection, new Event());
			}
		});
		Menu file = application.getShell().getMenuBar().getItem(0).getMenu();
		ImportJobTest.item(ImportJobTest.item(file, "New").getMenu(), "Project...")
				.notifyListeners(SWT.Selection, new Event());

		assertTrue(okEnabled[0]);
		Project project = application.getProjectManager().getProject("first");
		assertNotNull(project);
		assertTrue(project.isOpen());
		// The relative location typed is compared by its absolute path, resolved against the
		// working directory.
		assertEquals(folder.getAbsolutePath(), project.getRoot().getAbsolutePath());
		assertTrue(folder.isDirectory());
		assertEquals(project, application.getGraphExplorer().getTreeViewer().getTree().getItem(0).getData());
	}
}
