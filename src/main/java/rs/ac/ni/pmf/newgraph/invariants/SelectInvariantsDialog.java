/*
 * A resizable dialog that lists every invariant from the manager in a check-box table. Each row
 * starts checked when the manager currently shows that invariant, and Select All and Select None
 * buttons change all rows at once. On close, checked rows are mapped back to invariants by walking
 * getAllInvariants in the same order that filled the table, so row i stands for the i-th
 * invariant. The caller reads the result afterwards through getSelectedInvariants.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SelectInvariantsDialog extends Dialog {
    private InvariantManager invariants;
    private Shell shell;
    private Table table;
    /**
     * Null until close runs. After that it holds the checked invariants in the manager's iteration
     * order.
     */
    private Collection selectedInvariants; 
    
    protected SelectInvariantsDialog(Shell shell, InvariantManager invariants) {
        super(shell);
        setShellStyle(getShellStyle() | SWT.RESIZE);
        this.invariants = invariants;
        // The parent shell is kept so that the dialog can reuse its icon.
        this.shell = shell;
    }

    /**
     * Lays out a single-column grid: a label, then a table that fills the spare space, then a row
     * of two buttons. The table has three columns. The narrow untitled first one sits beside the
     * check box, and columns 1 and 2 hold the name and the description.
     */
    protected Control createDialogArea(Composite parent) {
        getShell().setText("Select Invariants");
        getShell().setImage(shell.getImage());
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        parent.setLayout(gridLayout);
        Label label = new Label(parent, SWT.NONE);
        label.setText("Choose invariants to display");
        table = new Table(parent, 
                SWT.BORDER | SWT.CHECK);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        TableColumn column = new TableColumn(table, SWT.NONE);
        column.setText("");
        column.setWidth(16);
        column = new TableColumn(table, SWT.NONE);
        column.setText("Invariant");
        column.setWidth(240);
        column = new TableColumn(table, SWT.NONE);
        column.setText("Description");
        column.setWidth(360);
        
        // Rows are added in the iteration order of getAllInvariants. close depends on that same
        // order to match row indices to invariants.
        Iterator iter = invariants.getAllInvariants().iterator();
        TableItem item;
        while (iter.hasNext()) {
            Invariant invariant = (Invariant)iter.next();
            item = new TableItem(table, SWT.CHECK);
            item.setText(1, invariant.getName());
            item.setText(2, invariant.getDescription());
            // The initial check state mirrors the manager's current shown or hidden state.
            item.setChecked(invariants.isShown(invariant));
        }
        
        // FillLayout gives the two buttons equal width with 4 pixels between them.
        Composite composite = new Composite(parent, SWT.NONE);
        FillLayout fillLayout = new FillLayout();
        fillLayout.spacing = 4;
        composite.setLayout(fillLayout);
        Button button = new Button(composite, SWT.NONE);
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // This only changes the check marks. Nothing reaches the manager until the dialog
                // closes and the action applies the selection.
                TableItem[] items = table.getItems();
                for (int i=0;i<items.length;i++)
                    items[i].setChecked(true);
            }
        });
        button.setText("Select &All");
        button = new Button(composite, SWT.NONE);
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                TableItem[] items = table.getItems();
                for (int i=0;i<items.length;i++)
                    items[i].setChecked(false);
            }
        });
        button.setText("Select &None");
        
        return parent;
    }

    /**
     * This runs for both OK and Cancel, so the selection is always collected, though the action
     * uses it only after OK. Row i is read while the i-th invariant is taken, which requires the
     * manager's collection to be unchanged since the table was filled. For example, invariants [A,
     * B, C] with rows 0 and 2 checked give [A, C].
     */
    public boolean close() {
        selectedInvariants = new Vector();
        int i = 0;
        Iterator iter = invariants.getAllInvariants().iterator();
        while (iter.hasNext()) {
            Invariant invariant = (Invariant)iter.next();
            if (table.getItem(i++).getChecked())
                selectedInvariants.add(invariant);
        }
        // super.close disposes the widgets, so the table has to be read before this call.
        return super.close();
    }

    public Collection getSelectedInvariants() {
        return selectedInvariants;
    }
}
