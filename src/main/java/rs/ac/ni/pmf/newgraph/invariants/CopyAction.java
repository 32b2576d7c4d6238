package rs.ac.ni.pmf.newgraph.invariants;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.widget.FreeTable;

/**
 * This class represents action for copying invariant's value to clipboard.
 *
 */
public class CopyAction extends Action implements SelectionListener {

    /**
     * Copies the selected invariant values as text. It either tracks one FreeTable or follows the
     * editor's active invariants table.
     */
    private TextTransfer transfer;
    private GraphEditor editor;
    private FreeTable table;
    private Application application;

    /**
     * Constructor used for copy action on the FreeTable
     *
     * @param application This is the main application
     * @param table is FreeTable where is the action invoked
     */
    public CopyAction(Application application, FreeTable table) {
        super("&Copy Values");
        setId("copy values");
        this.application = application;
        editor = this.application.getGraphEditor();
        transfer = TextTransfer.getInstance();
        this.table = table;
        // Only this constructor sets the table, so a null table means editor mode.
        table.addSelectionListener(this);
    }

    /**
     * Constructor used for copy action on the Invariants table
     *
     * @param application This is the main application object
     */
    public CopyAction(Application application) {
        super("&Copy Values");
        setId("copy values");
        this.application = application;
        editor = this.application.getGraphEditor();
        transfer = TextTransfer.getInstance();
        // The table stays null, so enablement checks the editor's active table each time; it is
        // off until the editor's first selection event.
        setEnabled(false);
        application.getGraphEditor().addSelectionListener(this);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IAction#run()
     */
    public void run() {
        // The values always come from the editor's active viewer, even when the action was built
        // for a specific table. The clipboard is fetched here, as the menu bar's action is built
        // before the window makes it.
        application.getClipboard().setContents(new Object[]{editor.getActiveInvariantsViewer().getSelectedValues()},
                new Transfer[]{transfer});
        // Refreshes the UI afterwards so menus reflect the current state.
        editor.refreshUserInterface(editor.getActiveGraph());
    }
    
    @Override
    public void widgetSelected(SelectionEvent se) {
        if(table != null) {
            // Enabled only while at least one row is selected.
            this.setEnabled(table.getSelectedRows() > 0);
        } else {
            // The active table may be null when no graph is open; that leaves the action disabled.
            this.setEnabled((editor.getActiveInvariantsTable() != null) && (editor.getActiveInvariantsTable().getSelectedRows() > 0));
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent se) {
    }
}
