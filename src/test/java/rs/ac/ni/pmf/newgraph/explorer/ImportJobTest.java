package rs.ac.ni.pmf.newgraph.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.db.GraphDatabaseManager;

/**
 * Import on an open project in the explorer: the import dialog, answered with a constraint, gets
 * the graphs from graphs_db and writes them to a .g6 file in the project, or to the file chosen
 * with Browse... (the toolkit's save dialog, answered through the X server with xdotool and
 * xprop). The dialog's buttons lie within its window.
 */
public class ImportJobTest {

	/** K6 in graph6: of the tests' graphs in graphs_db, the only one with 15 edges. */
	static final String K6 = "E~~w";

	@Test(timeout = 60000)
	public void importWritesTheGraphsFoundToTheFileNamed() throws Exception {
		final Display display = Display.getDefault();
		new File("config.xml").delete();
		new File("config.dat").delete();
		GraphDatabaseManager manager = new GraphDatabaseManager();
		// The test needs the database reachable. The message says what it expects.
		assertNotNull("MariaDB on localhost with graphs_db loaded", manager.connectToDatabase());
		// K6 is added only when missing, so the query finds it in one copy.
		if (!manager.graphAlreadyInDb(K6))
			manager.addGraphToDb(K6);
		File root = new File(ProjectManager.getWorkspaceDir(), "import-project");
		root.mkdirs();
		File typed = new File(root, "complete.g6");
		File chosen = new File("chosen.g6").getAbsoluteFile();
		// Old output is deleted so readAllLines sees only this run's result.
		typed.delete();
		chosen.delete();
		Application application = openWithProject(root);
		GraphExplorer explorer = application.getGraphExplorer();
		Menu menu = explorer.getTreeViewer().getTree().getMenu();

		// The answer is queued before Import because the dialog runs its own loop until closed.
		boolean[] seen = answer(display, "complete");
		item(menu, "Import").notifyListeners(SWT.Selection, new Event());
		// seen[0] is true only if the dialog was found and every button's corner lay inside it.
		assertTrue("the buttons lie within the dialog", seen[0]);
		assertTrue("Get graphs enabled", seen[1]);
		// The typed name gets .g6 added and lands in the project's folder.
		assertEquals(Arrays.asList(K6), Files.readAllLines(typed.toPath()));

		// Browse...: the save dialog is given a path outside the project
		Process xdotool = typeInFileDialog(chosen);
		try {
			seen = answer(display, null);
			item(menu, "Import").notifyListeners(SWT.Selection, new Event());
		} finally {
			xdotool.destroy();
		}
		assertTrue("Get graphs enabled", seen[1]);
		assertEquals(Arrays.asList(K6), Files.readAllLines(chosen.toPath()));
	}

	/**
	 * Once the import dialog opens, notes whether its buttons lie within its client area, names
	 * the file (typed, or with Browse... when name is null), adds the constraint "Edges equal to
	 * 15", notes whether Get graphs is enabled, and presses Get graphs and OK.
	 */
	private static boolean[] answer(final Display display, final String name) {
		// seen[0] records that the dialog was found with its buttons inside. seen[1] records
		// whether Get graphs was enabled before it was pressed.
		final boolean[] seen = new boolean[2];
		display.timerExec(50, new Runnable() {
			public void run() {
				Shell dialog = shell(display, "Import graphs");
				if (dialog == null) {
					display.timerExec(50, this);
					return;
				}
				// This starts true and each button's check is ANDed in, so one button outside
				// makes it false.
				seen[0] = true;
				String[] buttons = { "Get graphs", IDialogConstants.OK_LABEL, IDialogConstants.CLOSE_LABEL };
				for (int i = 0; i < buttons.length; i++) {
					Control b = find(dialog, Button.class, buttons[i], 0);
					// A button's bounds are relative to its parent, so they are mapped into the
					// dialog's coordinates before comparing with its client area.
					Rectangle r = display.map(b.getParent(), dialog, b.getBounds());
					// The last pixel lies at width-1, height-1 from the corner: x 10 with width 80
					// ends at 89. A button cut off at the right or bottom fails.
					seen[0] &= dialog.getClientArea().contains(r.x + r.width - 1, r.y + r.height - 1);
				}
				if (name != null) {
					((Text)find(dialog, Text.class, null, 0)).setText(name);
					// setText sends no key events, so KeyUp is sent as typing would.
					find(dialog, Text.class, null, 0).notifyListeners(SWT.KeyUp, new Event());
				} else
					find(dialog, Button.class, "Browse...", 0).notifyListeners(SWT.Selection, new Event());
				// The first combo is passed over. The constraint's field and relation are the
				// second and third combos.
				select((Combo)find(dialog, Combo.class, null, 1), "Edges");
				select((Combo)find(dialog, Combo.class, null, 2), "equal to");
				((Text)find(dialog, Text.class, null, 1)).setText("15");
				// + adds the constraint before Get graphs runs.
				find(dialog, Button.class, "+", 0).notifyListeners(SWT.Selection, new Event());
				Control get = find(dialog, Button.class, "Get graphs", 0);
				// This is read before pressing, to show that the name and constraint enabled it.
				seen[1] = get.isEnabled();
				get.notifyListeners(SWT.Selection, new Event());
				find(dialog, Button.class, IDialogConstants.OK_LABEL, 0).notifyListeners(SWT.Selection, new Event());
			}
		});
		return seen;
	}

	/**
	 * Opens the window as main() does, without blocking, with an open project of the folder (named
	 * by it) in the explorer, selected.
	 */
	static Application openWithProject(File root) {
		Application application = new Application();
		// open() returns at once instead of running the event loop.
		application.setBlockOnOpen(false);
		application.open();
		Project project = new Project();
		project.setName(root.getName());
		project.setRoot(root);
		project.setOpen(true);
		application.getProjectManager().newProject(project);
		// refresh shows the new project in the tree before it is selected.
		application.getGraphExplorer().refresh();
		application.getGraphExplorer().getTreeViewer().setSelection(new StructuredSelection(project));
		return application;
	}

	/** Once the toolkit's file dialog shows, types the file's path into it and presses Enter. */
	static Process typeInFileDialog(File file) throws Exception {
		// Every 0.2 s, for up to 150 tries (30 s), it looks for an SWT window whose role is the
		// GTK file chooser. ctrl+a replaces the proposed name. The path is typed between single
		// quotes, so it must not hold one. The script exits after Return.
		return new ProcessBuilder("sh", "-c", "for i in $(seq 150); do sleep 0.2;"
				+ " for w in $(xdotool search --onlyvisible --classname SWT); do"
				+ " if xprop -id $w WM_WINDOW_ROLE | grep -q GtkFileChooserDialog; then"
				+ " xdotool windowfocus --sync $w; xdotool key ctrl+a; xdotool type --delay 30 '"
				+ file.getPath() + "'; sleep 0.5; xdotool key Return; exit; fi; done; done").start();
	}

	private static void select(Combo combo, String item) {
		// An item not in the list gives -1, which select ignores, so the selection stays as it
		// was.
		combo.select(combo.indexOf(item));
		// select() sends no Selection event, so the listeners are told by hand.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** The visible shell of that title, or null. */
	public static Shell shell(Display display, String title) {
		// Only visible shells count, so a hidden one with the same title is passed over.
		Shell[] shells = display.getShells();
		for (int i = 0; i < shells.length; i++)
			if (shells[i].isVisible() && title.equals(shells[i].getText()))
				return shells[i];
		return null;
	}

	/** The index-th control of the type (and, for a button, the text) under the parent. */
	public static Control find(Composite parent, Class type, String text, int index) {
		ArrayList found = new ArrayList();
		collect(parent, type, text, found);
		// Controls are found depth-first, a child before the controls inside it. An index past the
		// matches throws IndexOutOfBoundsException.
		return (Control)found.get(index);
	}

	private static void collect(Composite parent, Class type, String text, ArrayList found) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			// The text check casts to Button, so a text may be given only when looking for
			// buttons.
			if (type.isInstance(children[i])
					&& (text == null || text.equals(((Button)children[i]).getText())))
				found.add(children[i]);
			if (children[i] instanceof Composite)
				collect((Composite)children[i], type, text, found);
		}
	}

	/** Lets the menu fill itself as it does before it shows, and returns its item of that text. */
	static MenuItem item(Menu menu, String text) {
		// Show lets menus that fill themselves on showing add their items.
		menu.notifyListeners(SWT.Show, new Event());
		MenuItem[] items = menu.getItems();
		for (int i = 0; i < items.length; i++)
			if (text.equals(items[i].getText().replace("&", "").split("\t")[0]))
				return items[i];
		throw new AssertionError("no " + text + " in the menu");
	}
}
