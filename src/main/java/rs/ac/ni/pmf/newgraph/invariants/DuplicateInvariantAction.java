/*
 * A menu action that duplicates the invariants selected in an invariants table through the
 * InvariantManager, then refreshes the editor. One constructor binds it to a fixed table. The
 * other leaves the table null and follows whichever invariants table the editor has active.
 * Selection events from the table or editor keep the action enabled only while at least one row is
 * selected.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.widget.FreeTable;

/**
 * Invoked when user clicks on the "Duplicate <Invariant>" menu item. Copies the
 * selected invariants.
 */
public class DuplicateInvariantAction extends Action implements SelectionListener {

    private InvariantManager manager;
    private GraphEditor editor;
    private FreeTable table;

    /**
     * This constructor does not disable the action, so it starts enabled until the table's first
     * selection event.
     */
    public DuplicateInvariantAction(InvariantManager manager, GraphEditor editor, FreeTable table) {
        super("&Duplicate");
        setId("duplicate invariant");
        table.addSelectionListener(this);
        this.manager = manager;
        this.editor = editor;
        this.table = table;
    }

    public DuplicateInvariantAction(InvariantManager manager, GraphEditor editor) {
        super("&Duplicate");
        setId("duplicate invariant");
        // Off until the editor's first selection event tells of an active table.
        setEnabled(false);
        editor.addSelectionListener(this);
        this.manager = manager;
        this.editor = editor;
    }

    public void run() {
        FreeTable table;
        // A fixed table takes precedence. Without one, the editor's active table is read at run
        // time, so the selection copied is the one current when the action fires.
        if (this.table != null) {
            table = this.table;
        } else {
            table = editor.getActiveInvariantsTable();
        }

        // Each selected row is copied once, in row order. Copies made by the manager do not change
        // this loop's row count, which is read from the table.
        for (int i = 0; i < table.getRows(); i++) {
            if (table.isSelected(i)) {
                manager.copy((ParamInvariant) table.getElement(i));
            }
        }
        // The editor is refreshed once after all copies, so the new invariants appear together.
        editor.refresh();
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        if (table != null) {
            this.setEnabled(table.getSelectedRows() > 0);
        } else {
            // With no active invariants table, the action is disabled instead of reading a missing
            // table.
            this.setEnabled((editor.getActiveInvariantsTable() != null) && (editor.getActiveInvariantsTable().getSelectedRows() > 0));
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent se) {
    }
}
