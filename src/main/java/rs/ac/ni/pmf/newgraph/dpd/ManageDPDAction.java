/*
 * An action labelled "Manage Dependancies" that, each time it runs, opens a new ManageDPDDialog
 * over the application shell.
 */
package rs.ac.ni.pmf.newgraph.dpd;

import org.eclipse.jface.action.Action;

import rs.ac.ni.pmf.newgraph.application.Application;

public class ManageDPDAction extends Action {

	private Application application;
	
public ManageDPDAction(Application application) {
	super("Manage Dependancies");
	setId("manage dependancies");
	
	this.application = application;
}

public void run() {
	ManageDPDDialog dialog = new ManageDPDDialog(application.getShell(), application);
	dialog.open();
}
}
