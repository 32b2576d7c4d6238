/*
 * Shows the active dependencies in a two-column table and lets the user add, delete or
 * re-parametrize them. Row indexes equal positions in the manager's dependency list, so each
 * button maps the selected row straight to getDPD or deleteDPD. fillTable rebuilds every row after
 * each change to keep that mapping. Add opens AddDPDDialog and passes its choices to createDPD,
 * and double-clicking a parametrizable row works like the Parametrize button. enableButtons turns
 * Delete on for any selection and Parametrize only for a parametrizable dependency.
 */
package rs.ac.ni.pmf.newgraph.dpd;

import java.io.File;
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.param.Parametrizable;

public class ManageDPDDialog extends Dialog {
	
	private Application application;
	/**
	 * Taken from the application at construction; the same manager is handed to AddDPDDialog.
	 */
	private DPDManager dpdManager;
	
	private Table table;

/**
 * Creates a new ManageDPDDialog dialog.
 *
 * @param shell The parent shell of this dialog.
 * @param application The application.
 */
public ManageDPDDialog(Shell shell, Application application) {
	super(shell);
	
	this.application = application;
	dpdManager = application.getDPDManager();
}

protected Control createDialogArea(Composite parent) {
	getShell().setText("Manage Dependancies");
	getShell().setImage(getShell().getImage());
	
	GridLayout layout = new GridLayout();
	layout.numColumns = 1;

	parent.setLayout(layout);
	
	table = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
	table.setHeaderVisible(true);
		
	GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	gd.heightHint = 288;
	table.setLayoutData(gd);
	
	TableColumn column = new TableColumn(table, SWT.NONE);
	column.setText("Dependancy");
	column.setWidth(240);
	
	column = new TableColumn(table, SWT.NONE);
	column.setText("Graph");
	column.setWidth(240);
	
	table.addSelectionListener(new SelectionListener() {
		public void widgetSelected(SelectionEvent event) {
			enableButtons();
		}
		
		// Default selection on an SWT table comes from a double-click or Enter on a row.
		public void widgetDefaultSelected(SelectionEvent event) {	
			if (table.getSelectionCount() > 0 
				&& dpdManager.getDPD(table.getSelectionIndex()).getDPD() instanceof Parametrizable) {
				application.getParametrizator().parametrize((Parametrizable) 
					dpdManager.getDPD(table.getSelectionIndex()).getDPD());
				// Refilled because row names include the parameters, which parametrize may have
				// changed.
				fillTable();
			}
				
			enableButtons();
		}
	} );
	
	fillTable();
	
	return parent;
}

private void fillTable() {
	// Rows are rebuilt from scratch so that row i always shows element i of the manager's sorted
	// list.
	table.removeAll();
	TableItem item;
	ParamDPD pdpd;
	String gn;
	int i;

	for (Iterator it = dpdManager.getDPDs().iterator(); it.hasNext(); ) {
		pdpd = (ParamDPD) it.next();
		item = new TableItem(table, SWT.NONE);
		item.setText(0, pdpd.getName());	
		gn = pdpd.getGraph();
		// Only the part after the last separator is shown, so "dir/net.gr" becomes "net.gr" on a
		// system using "/"; a path with no separator is shown whole.
		i = gn.lastIndexOf(File.separator);
		
		if (i != -1) {
			item.setText(1, gn.substring(i + 1));
		} else {
			item.setText(1, gn);
		}
	}
}

/**
 * Close uses CANCEL_ID and is the default button, while 2, 3 and 4 are the dialog's own ids.
 * enableButtons needs the buttons to exist, and JFace builds the dialog area first, so the table
 * exists here too.
 */
protected void createButtonsForButtonBar(Composite parent) {
	createButton(parent, IDialogConstants.CANCEL_ID, "&Close", true);
	createButton(parent, 2, "&Add...", false);
	createButton(parent, 3, "&Delete", false);
	createButton(parent, 4, "&Parametrize...", false);
	enableButtons();
}

protected void buttonPressed(int buttonId) {
	if (buttonId == IDialogConstants.CANCEL_ID) {
		close();
	} else if (buttonId == 2) {
		AddDPDDialog adpdd = new AddDPDDialog(getShell(), dpdManager);
	
		if (adpdd.open() == Dialog.OK) {
			dpdManager.createDPD(adpdd.getDPD(), adpdd.getGraph());
			fillTable();
			enableButtons();
		}
	} else if (buttonId == 3) {
		// Delete is enabled only while a row is selected, so the index is not -1 here.
		dpdManager.deleteDPD(table.getSelectionIndex());
		fillTable();
		enableButtons();
	} else if (buttonId == 4) {
		// enableButtons enables this button only when the selected DPD is Parametrizable, which is
		// what this cast expects.
		application.getParametrizator().parametrize((Parametrizable) dpdManager
			.getDPD(table.getSelectionIndex()).getDPD());
		fillTable();
		enableButtons();
	}
}

private void enableButtons() {
	getButton(3).setEnabled(table.getSelectionCount() > 0);
	getButton(4).setEnabled(table.getSelectionCount() > 0 && 
		dpdManager.getDPD(table.getSelectionIndex()).getDPD() instanceof Parametrizable);
}
}
