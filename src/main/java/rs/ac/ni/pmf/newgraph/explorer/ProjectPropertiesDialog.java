/*
 * Read-only dialog that shows a project's name and the absolute path of its root as pairs of
 * labels, with the window titled after the project name.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ProjectPropertiesDialog extends Dialog {
	private Project project;
	
	public ProjectPropertiesDialog(Project project, Shell shell) {
		super(shell);
		this.project = project;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText("Properties for "+project.getName());
		
		// Two columns with 16 pixels between them put each caption beside its value.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.horizontalSpacing = 16;
		composite.setLayout(gridLayout);
		
		Label label = new Label(composite, SWT.NONE);
		label.setText("Name:");
		label = new Label(composite, SWT.NONE);
		label.setText(project.getName());
		
		label = new Label(composite, SWT.NONE);
		label.setText("Location:");
		label = new Label(composite, SWT.NONE);
		label.setText(project.getRoot().getAbsolutePath());
		
		return super.createDialogArea(parent);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "OK", true);
	}
}
