/*
 * A JFace action that deletes the selected rows of an invariants table through the invariant
 * manager and then refreshes the editor. It works on one fixed table, or, when built without one,
 * on whichever table the editor reports as active when it runs. It listens for selection events so
 * that it is enabled only while some row is selected.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.widget.FreeTable;

public class RemoveInvariantAction extends Action implements SelectionListener {
    private InvariantManager manager;
    private GraphEditor editor;
    private FreeTable table;
    
    public RemoveInvariantAction(InvariantManager manager, GraphEditor editor, FreeTable table) {
        super("&Remove");
        setId("remove invariant");
        table.addSelectionListener(this);
        this.manager = manager;
        this.editor = editor;
        this.table = table;
    }

    /**
     * With no fixed table, it listens to the editor and works on whichever invariants table is
     * active when run. It starts disabled, as no table is active before the editor's first
     * selection event.
     */
    public RemoveInvariantAction(InvariantManager manager, GraphEditor editor) {
        super("&Remove");
        setId("remove invariant");
        setEnabled(false);
        editor.addSelectionListener(this);
        this.manager = manager;
        this.editor = editor;
    }

    public void run() {
        FreeTable table;
        // A non-null table field means the first constructor was used. Otherwise the editor's
        // active table is looked up again on each run.
        if (this.table != null)
            table = this.table;
        else
            table = editor.getActiveInvariantsTable();
        for (int i=0;i<table.getRows();i++) {
            if (table.isSelected(i)) {
                // Each selected row's element is cast to ParamInvariant, so the table must hold
                // only such elements.
                manager.delete((ParamInvariant)table.getElement(i));
            }
        }
        // The refresh comes after all deletions so that the editor redraws once, without the
        // removed invariants.
        editor.refresh();
    }

    public void widgetSelected(SelectionEvent event) {
        // In the editor-wide mode, having no active table also leaves the action disabled.
        if (table != null)
            setEnabled(table.getSelectedRows() > 0);
        else
            setEnabled(editor.getActiveInvariantsTable() != null && editor.getActiveInvariantsTable().getSelectedRows() > 0);
    }

    /**
     * Default selection, such as a double-click, does not change the enabled state.
     */
    public void widgetDefaultSelected(SelectionEvent event) {}
}
