package rs.ac.ni.pmf.newgraph.action;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;

/**
 * Makes the plug-in graph actions: JFace actions, each made for the graph editor through a
 * constructor taking the GraphEditor, for the Transform menu and the canvas context menu.
 */
public class ActionManager {

	private Application application;

	public ActionManager(Application application) {
		this.application = application;
	}

	/**
	 * Fills the menu with one instance of each graph action.
	 */
	public void addActions(MenuManager menu, GraphEditor editor) {
		// Each call makes new action instances, so two menus never share an action object.
		Iterator iter = getActionInstances(editor).iterator();
		while (iter.hasNext()) {
			menu.add((Action)iter.next());
		}
	}

	/**
	 * Makes one new instance of each graph action class for the editor, in the loader's order.
	 * A class that cannot be instantiated is reported and skipped.
	 */
	public Collection getActionInstances(GraphEditor editor) {
		Collection actions = new Vector();
		// The loader lists only concrete actions that have a GraphEditor constructor, in the order
		// it loaded them.
		Iterator iter = application.getPluginClassLoader().getGraphActionClasses().iterator();
		while (iter.hasNext()) {
			Class c = (Class)iter.next();
			try {
				// An exception from the action's constructor arrives here wrapped, and only that
				// action is skipped.
				actions.add(c.getConstructor(new Class[] { GraphEditor.class }).newInstance(new Object[] { editor }));
			} catch (Exception e) {
				ExceptionHandler.handleException(e);
			}
		}
		return actions;
	}
}
