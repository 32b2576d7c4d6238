/*
 * Dialog that collects a project name and a root directory, either under the workspace or at an
 * external path the user picks. Every widget change is routed to checkControls. That method
 * enables the external-location widgets to match the radio buttons, keeps the directory text in
 * step with the chosen mode, writes a message to the error label and enables OK only when the
 * input passes its checks. The entered values are copied into name and root in close, so callers
 * read getName and getRoot after open returns OK.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewProjectDialog extends Dialog implements SelectionListener, ModifyListener {
	private ProjectManager projectManager;
	
	/**
	 * Set only by close when the dialog ends with OK; after a cancel they keep whatever the
	 * setters last stored, which is null by default.
	 */
	private String name;
	private String root;
	
	public NewProjectDialog(Shell shell, ProjectManager projectManager) {
		super(shell);
		this.projectManager = projectManager;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	/**
	 * Last path typed while the external option was on; it is put back into the directory field
	 * each time that option is selected again. It starts empty, so the first switch to external
	 * shows an empty field unless setLocationExternal was called.
	 */
	private String locationExternal = "";

	private Label error;

	private Text textName;
	private Button buttonLocationWorkspace;
	private Button buttonLocationExternal;
	private Label labelLocationExternal;
	private Text textLocationExternal;
	private Button browseExternalLocation;
	
	public String getLocationExternal() {
		return locationExternal;
	}
	
	public void setLocationExternal(String locationExternal) {
		this.locationExternal = locationExternal;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText("New Project");
		GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        parent.setLayout(gridLayout);
        
        Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
        gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
		composite.setLayout(gridLayout);
		
		Label label = new Label(composite, SWT.NONE);
		label.setText("Project name: ");
		textName = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		// Checks each inserted character and vetoes the whole insertion at the first one that is
		// not an ASCII letter or digit, so pasting "ab-c" inserts nothing. A deletion carries
		// empty text, skips the loop and is allowed.
		textName.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				for (int i=0;i<event.text.length(); i++) {
			        char c = event.text.charAt(i);
			        event.doit = (c >= '0' && c <= '9') ||
				         		 (c >= 'a' && c <= 'z') ||
				         		 (c >= 'A' && c <= 'Z');
			        if (!event.doit) break;
				}
			}
		});
		textName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each edit of the name reruns checkControls, which rebuilds the workspace path from the
		// name and revalidates it.
		textName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				widgetSelected(null);
			}
		});
		textName.addSelectionListener(this);
		
		Group group = new Group(parent, SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 12;
		gridLayout.marginWidth = 6;
		gridLayout.verticalSpacing = 6;
		group.setLayout(gridLayout);
		
		group.setText("Location");
		
		buttonLocationWorkspace = new Button(group, SWT.RADIO);
		buttonLocationWorkspace.setText("Create project in &workspace");
		buttonLocationWorkspace.setSelection(true);
		buttonLocationWorkspace.addSelectionListener(this);
		
		buttonLocationExternal = new Button(group, SWT.RADIO);
		buttonLocationExternal.setText("Create project in e&xternal location");
		buttonLocationExternal.setSelection(false);
		buttonLocationExternal.addSelectionListener(this);
		
		composite = new Composite(group, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		composite.setLayout(gridLayout);
        
		labelLocationExternal = new Label(composite, SWT.NONE);
		labelLocationExternal.setText("&Directory:");
		labelLocationExternal.setEnabled(buttonLocationExternal.getSelection());
		textLocationExternal = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		textLocationExternal.setLayoutData(new GridData(320, textLocationExternal.getLineHeight()));
		// Seed text only; in workspace mode the first checkControls in create replaces it with the
		// workspace directory plus the project name.
		textLocationExternal.setText(ProjectManager.getWorkspaceDir());
		textLocationExternal.setEnabled(buttonLocationExternal.getSelection());
		textLocationExternal.addModifyListener(this);
		
		// Same per-insertion veto as the name field, widened to the path characters dot, both
		// slashes, colon, space, underscore and hyphen.
		textLocationExternal.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				for (int i=0;i<event.text.length(); i++) {
			        char c = event.text.charAt(i);
			        event.doit = (c >= '0' && c <= '9') ||
					         	 (c >= 'a' && c <= 'z') ||
					         	 (c >= 'A' && c <= 'Z') ||
					         	 (c == '.' ||
					         	  c == '\\' ||
					         	  c == '/' ||
					         	  c == ':' ||
					         	  c == ' ' ||
					         	  c == '_' ||
					         	  c == '-');
			        if (!event.doit) break;
				}
			}
		});

		// Inside the anonymous listener, widgetSelected refers to the listener's own method, so
		// this reference is needed to reach the dialog's widgetSelected.
		final NewProjectDialog thisDialog = this;

		browseExternalLocation = new Button(composite, SWT.NONE);
		browseExternalLocation.setText("   B&rowse...   ");
		browseExternalLocation.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(thisDialog.getShell());
				
				String directory = dialog.open();
				// DirectoryDialog returns null when cancelled, which leaves the field untouched.
				if (directory != null) {
					textLocationExternal.setText(directory);
					thisDialog.widgetSelected(null);
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		browseExternalLocation.setEnabled(buttonLocationExternal.getSelection());
		
		error = new Label(parent, SWT.NONE);
		error.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		return parent;
	}
	
	@Override
	public void create() {
		// The button bar exists only after super.create, so this first check is the one that can
		// disable OK while the name is still empty.
		super.create();
		checkControls();
	}

	public void widgetSelected(SelectionEvent event) {
		checkControls();
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}
	
	/**
	 * Ignores changes while the field is disabled or not yet seeded. Because checkControls sets
	 * the flag only after its own setText, that seeding edit does not re-enter checkControls.
	 */
	public void modifyText(ModifyEvent e) {
		if (textLocationExternal.isEnabled() &&
			locationExternalSet)
			checkControls();
	}

	private boolean locationExternalSet = false;

	private void checkControls() {
		boolean enabled = buttonLocationExternal.getSelection();
		
		labelLocationExternal.setEnabled(enabled);
		textLocationExternal.setEnabled(enabled);
		browseExternalLocation.setEnabled(enabled);
		
		// External mode: the first call restores locationExternal and sets the flag, and later
		// calls save the field back into locationExternal. Workspace mode: with the name "demo"
		// the field shows the workspace directory, the file separator and demo, and the flag is
		// cleared.
		if (textLocationExternal.isEnabled()) {
			if (!locationExternalSet) {
				textLocationExternal.setText(locationExternal);
				locationExternalSet = true;
			} else {
				locationExternal = textLocationExternal.getText();
			}
		} else {
			textLocationExternal.setText(ProjectManager.getWorkspaceDir()+File.separator+textName.getText());
			locationExternalSet = false;
		}
		
		// Checks run in order and the first failure sets the message: empty name, a name already
		// known to the manager, an empty external path, then a path rejected by
		// GraphExplorer.validFileName. OK is enabled only when all of them pass.
		boolean okEnabled = false;
		if (textName.getText().length() == 0) {
			error.setText("Enter a project name");
		} else if (projectManager.getProject(textName.getText()) != null) { 
			error.setText("Error: A project with this name already exists");
		} else if (buttonLocationExternal.getSelection() &&
			       textLocationExternal.getText().length() == 0) {
			error.setText("Enter a location of the project");
		} else if (!GraphExplorer.validFileName(textLocationExternal.getText())) {
			error.setText("Error: Illegal external location directory");
		} else {
			File file = new File(textLocationExternal.getText());
			// An existing directory is only a warning; OK stays enabled and the project will use
			// that directory.
			if (file.exists()) {
				error.setText("Warning: The specified external location already exists.");
			} else
				error.setText("");
			okEnabled = true;
		}
		// getButton returns null before the button bar has been created.
		Button okButton = getButton(IDialogConstants.OK_ID);
		if (okButton != null)
			okButton.setEnabled(okEnabled);
	}

	public boolean close() {
		// super.close disposes the widgets, so the values are read from the fields first, and only
		// when the dialog ended with OK.
		if (getReturnCode() == IDialogConstants.OK_ID) {
			this.name = textName.getText();
			this.root = textLocationExternal.getText();
		}
		return super.close();
	}
}
