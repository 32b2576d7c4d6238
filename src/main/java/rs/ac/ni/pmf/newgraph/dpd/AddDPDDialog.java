/*
 * Lets the user pick a dependency kind and a target graph, then hands both back to the caller.
 * createDialogArea fills two read-only combos. One lists the manager's full DPD list, the other
 * lists the open graphs that no active dependency targets yet. On OK, buttonPressed checks both
 * selections and maps each combo index back into the same manager lists, so those lists must not
 * change while the dialog is open. getDPD and getGraph return null until OK passes the checks.
 */
package rs.ac.ni.pmf.newgraph.dpd;

import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import rs.ac.ni.pmf.newgraph.graphdata.GraphData;

public class AddDPDDialog extends Dialog {

	private DPDManager dpdManager;
	
	private Combo comboDPD, comboGraph;
	
	/**
	 * Set only when OK passes; this is the element held in the manager's prototype list, which
	 * createDPD later instantiates afresh.
	 */
	private DPD dpd;
	/**
	 * Absolute path of the chosen graph, while the combo itself shows only the file name.
	 */
	private String graph;

/**
 * Creates a new AddDPDDialog dialog.
 *
 * @param shell The parent shell of this dialog.
 * @param dpdManager The dpd manager.
 */
public AddDPDDialog(Shell shell, DPDManager dpdManager) {
	super(shell);
	
	this.dpdManager = dpdManager;
}

protected Control createDialogArea(Composite parent) {
	getShell().setText("Add Dependancy");
	getShell().setImage(getShell().getImage());
	
	Composite composite = new Composite(parent, SWT.SINGLE);
	
	GridLayout layout = new GridLayout();
	layout.numColumns = 2;

	composite.setLayout(layout);
	
	Label label;
	DPD dpd;
	
	label = new Label(composite, SWT.NONE);
	label.setText("Dependancy");
	
	comboDPD = new Combo(composite, SWT.READ_ONLY);
	
	// Items are added in the order of getAllDPD, so a combo index equals a vector index;
	// buttonPressed relies on this.
	for (Iterator i = dpdManager.getAllDPD().iterator(); i.hasNext(); ) {
		dpd = (DPD) i.next();
		comboDPD.add(dpd.getName());
	}
	
	label = new Label(composite, SWT.NONE);
	label.setText("Graph");
	
	comboGraph = new Combo(composite, SWT.READ_ONLY);
	
	GraphData graph;
	
	// getIndependantGraphs builds a new vector on each call, so the second call in buttonPressed
	// must yield the same graphs in the same order for the index to match.
	for (Iterator i = dpdManager.getIndependantGraphs().iterator(); i.hasNext(); ) {
		graph = (GraphData) i.next();
		comboGraph.add(graph.getFileName());
	}
	
	return parent;
}

protected void buttonPressed(int buttonId) {
	if (buttonId != IDialogConstants.OK_ID) {
		super.buttonPressed(buttonId);
	} else {
		// An index of -1 means nothing is selected; returning before super.buttonPressed keeps the
		// dialog open after the warning.
		if (comboDPD.getSelectionIndex() == -1) {
			new MessageDialog(getShell(), "Select type", null, "The dependancy must be selected", 
				MessageDialog.WARNING, new String[] { "OK" }, 0 ).open();
			return;
		}
		
		if (comboGraph.getSelectionIndex() == -1) {
			new MessageDialog(getShell(), "Select value", null, "The dependant graph must be selected", 
				MessageDialog.WARNING, new String[] { "OK" }, 0 ).open();
			return;
		}
	
		dpd = (DPD) dpdManager.getAllDPD().elementAt(comboDPD.getSelectionIndex());
		graph = ((GraphData) dpdManager.getIndependantGraphs().elementAt(comboGraph.getSelectionIndex())).getAbsolutePath();
			
		// Only here does the base class close the dialog with the OK return code.
		super.buttonPressed(buttonId);
	}
}

public DPD getDPD() {
	return dpd;
}
public String getGraph() {
	return graph;
}
}
