/*
 * Opens the invariant selection dialog. If the user confirms with OK, it shows every invariant the
 * manager knows whose box was checked and hides each of the others. The editor is then refreshed
 * and asked to update its visualized invariants. On cancel nothing changes.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;

public class SelectInvariantsAction extends Action {
    private InvariantManager invariants;
    private Application application;
    private GraphEditor editor;
    
    public SelectInvariantsAction(InvariantManager invariants, GraphEditor editor, Application application) {
        super("&Select Invariants");
        this.invariants = invariants;
        this.application = application;
        this.editor = editor;
    }

    public void run() {
        SelectInvariantsDialog dialog = new SelectInvariantsDialog(application.getShell(), invariants);
        if (dialog.open() == Dialog.OK) {
            Iterator iter = invariants.getAllInvariants().iterator();
            while (iter.hasNext()) {
                Invariant inv = (Invariant)iter.next(); 
                // This relies on contains, so the dialog's collection must hold the same
                // invariants, by equals, that getAllInvariants returns here.
                if (dialog.getSelectedInvariants().contains(inv))
                    invariants.show(inv);
                else
                    invariants.hide(inv);
            }
            editor.refresh();
            editor.setVisualizedInvariants();
        }
    }
}
