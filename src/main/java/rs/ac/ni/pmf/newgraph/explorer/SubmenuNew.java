/*
 * Builds the "New" submenu again each time its parent menu is about to show, so only entries that
 * are enabled at that moment appear. The project, folder, file-type and generator actions are
 * created or fetched once in the constructor. Each showing clears the submenu, adds the enabled
 * entries in a fixed order, and appends the submenu to the given group of the parent.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.action.AbstractGroupMarker;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

import rs.ac.ni.pmf.newgraph.application.Application;

public class SubmenuNew extends MenuManager implements IMenuListener {

	private Action newProjectAction;
	private Action newFolderAction;

	private Collection newActions;
	private Collection generatorActions;
	
	private AbstractGroupMarker group;
	private Application application;
	
	public SubmenuNew(MenuManager manager, AbstractGroupMarker group, Application application) {
		super("&New");

		manager.addMenuListener(this);

		this.group = group;
		this.application = application;
		
		newProjectAction = new NewProjectAction(application);
		newFolderAction = new NewFolderAction(application);
		
		newActions = application.getGraphIO().getNewActions();
		generatorActions = application.getGeneratorManager().getGeneratorInstances(application.getGraphEditor(), application.getGraphExplorer());
	}

	public void menuAboutToShow(IMenuManager manager) {
		// Clearing first keeps repeated showings from piling up duplicate entries.
		removeAll();

		if (newProjectAction.isEnabled())
			add(newProjectAction);
		
		add(new Separator());
		
		if (newFolderAction.isEnabled())
			add(newFolderAction);

		Iterator iter = newActions.iterator();
		while (iter.hasNext()) {
			Action action = (Action)iter.next();
			if (action.isEnabled())
				add(action);
		}

		iter = generatorActions.iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			// Contribution items such as the generator group separators are always added; actions
			// are added only when enabled.
			if (o instanceof IContributionItem)
				add((IContributionItem)o);
			else {
				if ((o instanceof IAction) && ((IAction)o).isEnabled())
					add((IAction)o);
			}
		}
		
		manager.appendToGroup(group.getGroupName(), this);
	}

}
