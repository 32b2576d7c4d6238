package rs.ac.ni.pmf.newgraph.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.explorer.ImportJobTest;

/**
 * Help > Help opens the help window on the User's Guide; a link, then the toolbar's back,
 * forward and home buttons move through the pages. Help > About opens its dialog, and on a Mac
 * (mrj.version set) its labels' small font lives while it is shown.
 */
public class HelpActionTest {

	/**
	 * The page titles that waitForTitle waits for.
	 */
	private static final String GUIDE = "newGRAPH User's Guide", API = "newGRAPH Plug-in Developer Guide";

	@Test(timeout = 60000)
	public void helpWindowBrowsesTheGuidesAndAboutOpens() {
		new File("config.xml").delete();
		new File("config.dat").delete();
		Application application = new Application();
		application.setBlockOnOpen(false);
		application.open();
		final Display display = application.getShell().getDisplay();
		// Help is the fifth menu in the bar, as checked next.
		MenuManager menu = (MenuManager)application.getMenuBarManager().getItems()[4];
		assertEquals("&Help", menu.getMenuText());
		IContributionItem[] items = menu.getItems();

		((ActionContributionItem)items[0]).getAction().run();
		Shell shell = ImportJobTest.shell(display, "newGRAPH Help");
		assertNotNull("no window newGRAPH Help", shell);
		// The window's first child holds the toolbar and its second is the browser. Another order
		// breaks these casts.
		Browser browser = (Browser)shell.getChildren()[1];
		ToolBar toolbar = (ToolBar)((Composite)shell.getChildren()[0]).getChildren()[0];
		waitForTitle(display, browser, GUIDE);
		// The link is clicked through script, as a user would click it.
		browser.execute("document.querySelector('a[href=\"Plug-in Developer Guide.html\"]').click()");
		waitForTitle(display, browser, API);
		// the toolbar: home, back, forward; a button is pressed once the page has enabled it
		press(display, toolbar.getItem(1));
		waitForTitle(display, browser, GUIDE);
		press(display, toolbar.getItem(2));
		waitForTitle(display, browser, API);
		// Item 0 is home, which returns to the User's Guide.
		press(display, toolbar.getItem(0));
		waitForTitle(display, browser, GUIDE);

		final boolean[] about = new boolean[1];
		// Queued before About runs because the dialog waits in its own loop until closed.
		display.timerExec(50, new Runnable() {
			public void run() {
				Shell shell = ImportJobTest.shell(display, "About newGRAPH");
				if (shell == null) {
					display.timerExec(50, this);
					return;
				}
				// The version label is the third child of the dialog's first composite.
				Label version = (Label)((Composite)shell.getChildren()[0]).getChildren()[2];
				// Checked while the dialog is shown: the small font must not be disposed yet.
				about[0] = !version.getFont().isDisposed();
				// Closing ends the dialog's loop so run() can return.
				shell.close();
			}
		});
		IContributionItem item = items[items.length - 1];
		assertEquals("&About newGRAPH", ((ActionContributionItem)item).getAction().getText());
		// With mrj.version set, the dialog takes its Mac path.
		System.setProperty("mrj.version", "1");
		try {
			((ActionContributionItem)item).getAction().run();
		} finally {
			// Cleared in finally so later code does not see a Mac.
			System.clearProperty("mrj.version");
		}
		assertTrue(about[0]);
	}

	/** Presses the toolbar button once the browser's location events have enabled it. */
	private static void press(Display display, ToolItem item) {
		// Gives the browser up to 20 s to enable the button.
		long end = System.currentTimeMillis() + 20000;
		while (!item.getEnabled() && System.currentTimeMillis() < end)
			display.readAndDispatch();
		assertTrue(item.getToolTipText() + " enabled", item.getEnabled());
		item.notifyListeners(SWT.Selection, new Event());
	}

	/** Lets the browser load until its page has the title, for at most 20 seconds. */
	private static void waitForTitle(Display display, Browser browser, String title) {
		long end = System.currentTimeMillis() + 20000;
		// The title is read through script on each turn of the loop.
		while (!title.equals(browser.evaluate("return document.title")) && System.currentTimeMillis() < end)
			display.readAndDispatch();
		assertEquals(title, browser.evaluate("return document.title"));
	}
}
