/*
 * Runs a dialog over the application's WeightManager, then refreshes the active graph's user
 * interface once the dialog closes. The dialog keeps no copy of the weights. Add and Delete call
 * the manager directly and then rebuild the table from getWeights(), so the rows match the manager
 * after each change. Each row carries its Weight as item data, which is how Delete finds what to
 * remove. The Kind cell comes from matching the weight's exact class against KINDS.
 */
package rs.ac.ni.pmf.newgraph.weight;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeInt;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexInt;

/**
 * Opens the dialog that chooses the weights of the application: it lists the weights of the
 * WeightManager and adds (name and kind) or deletes them. The weight dialogs of the vertices and
 * edges then offer the chosen weights.
 */
public class ChooseWeightsAction extends Action {
	private Application application;

	public ChooseWeightsAction(Application application) {
		super("&Choose Weights...");
		setId("choose weights");
		this.application = application;
	}

	/**
	 * A JFace Dialog blocks on open by default, so the refresh below runs only after the dialog is
	 * closed and sees every add and delete made in it.
	 */
	public void run() {
		new ChooseWeightsDialog(application.getShell(), application.getWeightManager()).open();
		// The weight actions follow graph events for their enabled state.
		Graph graph = application.getGraphEditor().getActiveGraph();
		// With no active graph there is nothing to refresh.
		if (graph != null)
			application.getGraphEditor().refreshUserInterface(graph);
	}

	/**
	 * Kind names in the order of the combo; KINDS[i] is the weight class made for entry i.
	 */
	private static final String[] KIND_NAMES = {"vertex int", "vertex double", "edge int", "edge double"};
	/**
	 * KINDS, KIND_NAMES and the switch in addWeight must stay in the same index order: entry 2 is
	 * "edge int", WeightEdgeInt and case 2 everywhere.
	 */
	private static final Class[] KINDS = {WeightVertexInt.class, WeightVertexDouble.class, WeightEdgeInt.class, WeightEdgeDouble.class};

	/**
	 * Lists the weights by name; Add and Delete change the WeightManager at once.
	 */
	private static class ChooseWeightsDialog extends Dialog {
		private WeightManager weightManager;
		/**
		 * Each TableItem's data holds its Weight, set in fillTable and read back on Delete.
		 */
		private Table table;
		private Text textName;
		private Combo comboKind;

		public ChooseWeightsDialog(Shell shell, WeightManager weightManager) {
			super(shell);
			this.weightManager = weightManager;
		}

		protected Control createDialogArea(Composite parent) {
			getShell().setText("Choose Weights");

			// The default area is given a three-column grid. The table spans all three columns,
			// and so does the label. The name text, the kind combo and the Add button then share
			// one row.
			Composite cp = (Composite) super.createDialogArea(parent);
			GridLayout layout = new GridLayout();
			layout.numColumns = 3;
			cp.setLayout(layout);

			// SWT.MULTI allows several rows to be selected, so one Delete can remove many weights.
			table = new Table(cp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
			table.setHeaderVisible(true);
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.horizontalSpan = 3;
			gd.heightHint = 200;
			table.setLayoutData(gd);
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText("Weight");
			column.setWidth(200);
			column = new TableColumn(table, SWT.NONE);
			column.setText("Kind");
			column.setWidth(120);

			Label label = new Label(cp, SWT.NONE);
			label.setText("New weight:");
			label.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false, 3, 1));
			textName = new Text(cp, SWT.BORDER);
			textName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			comboKind = new Combo(cp, SWT.READ_ONLY);
			comboKind.setItems(KIND_NAMES);
			// Starting at index 0 leaves the read-only combo with a selection, so addWeight gets
			// "vertex int" unless the user picks another kind.
			comboKind.select(0);
			Button buttonAdd = new Button(cp, SWT.PUSH);
			buttonAdd.setText("&Add");
			buttonAdd.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					addWeight();
				}
			});

			// The table is filled before the area is returned, so the dialog opens showing the
			// manager's current weights.
			fillTable();
			return cp;
		}

		protected void createButtonsForButtonBar(Composite parent) {
			// Dialog gives CLIENT_ID no handling of its own, so buttonPressed handles it. Close is
			// the default button and Delete is not, so Enter closes the dialog.
			createButton(parent, IDialogConstants.CLIENT_ID, "&Delete", false);
			createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
		}

		/**
		 * Close calls close() directly, and any other id falls through to Dialog's own handling.
		 */
		protected void buttonPressed(int buttonId) {
			if (buttonId == IDialogConstants.CLIENT_ID) {
				// Deleting a weight also takes it out of every open graph (the manager's listeners).
				TableItem[] items = table.getSelection();
				// With nothing selected the loop does nothing and the table is just rebuilt.
				for (int i = 0; i < items.length; i++)
					weightManager.deleteWeight((Weight) items[i].getData());
				fillTable();
			} else if (buttonId == IDialogConstants.CLOSE_ID) {
				close();
			} else
				super.buttonPressed(buttonId);
		}

		private void addWeight() {
			// The name is trimmed, so " cost " and "cost" count as the same name in the check
			// below.
			String name = textName.getText().trim();
			if (name.length() == 0) {
				MessageDialog.openWarning(getShell(), "Invalid Weight", "Enter the name of the weight.");
				return;
			}
			// The check is made before any weight is built. The manager may still reject the
			// weight, and that case is handled by the catch below.
			if (weightManager.getWeight(name) != null) {
				MessageDialog.openWarning(getShell(), "Invalid Weight", "A weight with the given name already exists.");
				return;
			}
			Weight weight;
			// Indexes 0 to 3 follow KIND_NAMES; the default branch covers index 3.
			switch (comboKind.getSelectionIndex()) {
			case 0: weight = new WeightVertexInt(name); break;
			case 1: weight = new WeightVertexDouble(name); break;
			case 2: weight = new WeightEdgeInt(name); break;
			default: weight = new WeightEdgeDouble(name);
			}
			try {
				weightManager.createWeight(weight);
			} catch (InvalidWeightException e) {
				MessageDialog.openWarning(getShell(), "Invalid Weight", "A weight with the given name already exists.");
				return;
			}
			// The name is cleared only on success, so a rejected name stays in the field for
			// editing.
			textName.setText("");
			fillTable();
		}

		private void fillTable() {
			// Clearing first keeps repeated calls from duplicating rows.
			table.removeAll();
			Iterator iter = weightManager.getWeights().values().iterator();
			while (iter.hasNext()) {
				Weight weight = (Weight) iter.next();
				TableItem item = new TableItem(table, SWT.NONE);
				item.setData(weight);
				item.setText(0, weight.getName());
				// This compares classes, not instanceof: a weight whose class is none of the four
				// keeps an empty Kind cell.
				for (int i = 0; i < KINDS.length; i++)
					if (KINDS[i].equals(weight.getClass()))
						item.setText(1, KIND_NAMES[i]);
			}
		}
	}
}
