package rs.ac.ni.pmf.newgraph.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * TestApp's main on a thread of its own (its Display belongs to that thread, so the test reaches
 * the window through syncExec): moving the scroll bar repaints the canvas, whose paint listener
 * prints the clipping, and closing the window ends main.
 */
public class TestAppTest {

	@Test(timeout = 60000)
	public void scrollingPrintsARepaintAndClosingEndsMain() throws Exception {
		// System.out is replaced so the paint listener's output can be watched, and the finally
		// block restores it even when an assertion fails.
		PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush sends each println to the buffer at once, so the polling loops see it.
		System.setOut(new PrintStream(printed, true));
		try {
			Thread app = new Thread(new Runnable() {
				public void run() {
					TestApp.main(new String[0]);
				}
			});
			app.start();
			// the first repaint: the window is open
			while (!printed.toString().startsWith("Rectangle {"))
				Thread.sleep(50);
			// findDisplay needs the thread that created the Display, and the loop above makes sure
			// that Display exists.
			final Display display = Display.findDisplay(app);
			final Shell[] shell = new Shell[1];
			display.syncExec(new Runnable() {
				public void run() {
					shell[0] = display.getShells()[0];
					// The buffer is cleared on the UI thread before the scroll, so the next
					// "Rectangle {" comes from the scroll and not from the first paint.
					printed.reset();
					ScrollBar bar = ((Canvas)shell[0].getChildren()[0]).getVerticalBar();
					bar.setSelection(100);
					// setSelection sends no Selection event by itself, so the listeners are
					// notified by hand.
					bar.notifyListeners(SWT.Selection, new Event());
				}
			});
			// The repaint gets up to ten seconds, and the assertion then shows whatever was
			// printed.
			long end = System.currentTimeMillis() + 10000;
			while (!printed.toString().startsWith("Rectangle {") && System.currentTimeMillis() < end)
				Thread.sleep(50);
			assertTrue(printed.toString(), printed.toString().startsWith("Rectangle {"));

			display.syncExec(new Runnable() {
				public void run() {
					shell[0].close();
				}
			});
			// The bounded join makes a window that stays open fail the assertion instead of
			// hanging.
			app.join(10000);
			assertFalse(app.isAlive());
		} finally {
			System.setOut(out);
		}
	}
}
