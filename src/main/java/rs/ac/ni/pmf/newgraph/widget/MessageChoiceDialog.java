package rs.ac.ni.pmf.newgraph.widget;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * <p>
 * A submodal dialog with a message and a few choices.
 * </p>
 */
public class MessageChoiceDialog extends MessageDialog {
	
	private Button [] choiceButtons;
	private String [] choices;
	private int choice,
            defaultChoice;
	
	/**
	 * Creates an instance of the message choice dialog.
	 * @param parentShell	parent shell
	 * @param dialogTitle	title to be used by the dialog
	 * @param dialogTitleImage	title image to be used by the dialog
	 * @param dialogMessage	message to be displayed by the dialog
	 * @param dialogImageType	symbolic constant to indicate type of image to be displayed
	 * @param dialogButtonLabels	map button identifiers and label for this dialog
	 * @param defaultIndex	index of default button
	 * @param choices	choices to be offered to user
	 * @param defaultChoice	index of the default choice
	 */
	public MessageChoiceDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage,
							   String dialogMessage, int dialogImageType, String[] dialogButtonLabels,
							   int defaultIndex, String [] choices, int defaultChoice) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, 
			  dialogImageType, dialogButtonLabels, defaultIndex);
		this.choices = choices;
		this.defaultChoice = defaultChoice;
	}
	
	protected Control createCustomArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 0;
		composite.setLayout(gridLayout);
		
		// All radio buttons share one composite, so they act as one group and at most one stays
		// selected.
		choiceButtons = new Button [choices.length];
		for (int i = 0; i < choices.length; i++) {
			choiceButtons[i] = new Button(composite, SWT.RADIO);
			choiceButtons[i].setText(choices[i]);
			// A defaultChoice outside the choices range leaves no button selected.
			if (i == defaultChoice)	choiceButtons[i].setSelection(true);
		}
		
		// The choice composite is already attached to parent; the superclass result is returned as
		// the custom area.
		return super.createCustomArea(parent);
	}
	
	/**
	 * Returns the index of the choice that the user has made.
	 * @return the index of the choice that the user has made
	 */
	public int getChoice() {
		// Valid only after close(); before that, or with nothing selected, it is 0.
		return choice;
	}
	
	public boolean close() {
		// Read the selection before super.close() disposes the buttons, since their state cannot
		// be queried afterwards.
		for (int i = 0; i < choiceButtons.length; i++) {
			if (choiceButtons[i].getSelection()) {
				choice = i;
				break;
			}
		}
		return super.close();
	}
}
