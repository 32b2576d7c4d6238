/*
 * Menu action that shows the new-project dialog and, on OK, builds an open Project from the
 * entered name and directory, registers it with the project manager and refreshes the explorer.
 * The project is registered only once its root directory exists.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;

import rs.ac.ni.pmf.newgraph.application.Application;

public class NewProjectAction extends Action {
	private Application application;

	public NewProjectAction(Application application) {
		super("Project...");
		setId("new-project");
		try {
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/project-new.gif")));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		this.application = application;
	}

	@Override
	public void run() {
		NewProjectDialog d = new NewProjectDialog(application.getShell(), application.getProjectManager());
		int result = d.open();
		if (result != Window.OK) return;
		Project p = new Project();
		p.setName(d.getName());
        p.setOpen(true);
		p.setRoot(new File(d.getRoot()));
		
		// A missing root is created together with any missing parent directories; if that fails,
		// an error box is shown and the project is never registered.
		if (!p.getRoot().exists()) {
			if (!p.getRoot().mkdirs()) {
				new MessageDialog(application.getShell(), "Error", null, "Can not create directory '"+d.getRoot()+"'", MessageDialog.ERROR, new String[] {"OK"}, 0).open();
				return;
			}	
		}
		application.getProjectManager().newProject(p);
		application.getGraphExplorer().refresh();
	}
}
