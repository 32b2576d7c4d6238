/*
 * Action that parametrizes the focused invariant by delegating to a viewer's default-selection
 * handler, which also recalculates it. Built with a table and viewer it follows that table; built
 * from the application it follows the editor's selection and uses the active viewer and table. It
 * is enabled only while the focused row holds a parametrizable invariant.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.param.Parametrizable;
import rs.ac.ni.pmf.newgraph.widget.FreeTable;

public class ParametrizeAction extends Action implements SelectionListener{

	private FreeTable table;
	private InvariantsViewer viewer;
	private GraphEditor editor;
	
	public ParametrizeAction(FreeTable table, InvariantsViewer viewer) {
		super("&Parametrize");
		setId("parametrize");
		table.addSelectionListener(this);
		this.table = table;
		this.viewer = viewer;
	}
	
	public ParametrizeAction(Application application) {
		super("&Parametrize");
		setId("parametrize");
		// Off until the editor's first selection event tells of an active table.
		setEnabled(false);
		application.getGraphEditor().addSelectionListener(this);
		editor = application.getGraphEditor();
	}
	
	public void run() {
		if(viewer != null){
			// The handler does not read its event, so null is passed.
			viewer.widgetDefaultSelected(null);
		} else {
			editor.getActiveInvariantsViewer().widgetDefaultSelected(null);
		}
	}
	
	public void widgetSelected(SelectionEvent e) {
		FreeTable table;
        if (this.table != null)
            table = this.table;
        else
            table = editor.getActiveInvariantsTable();
        // No active table leaves the enabled state unchanged.
        if (table == null)
        	return;
		// Uses the focused row, the same row widgetDefaultSelected acts on.
		ParamInvariant pi = (ParamInvariant)table.getElement(
				table.getFocusedRow());
		setEnabled(pi != null && pi.getInvariant() instanceof Parametrizable);
	}

	public void widgetDefaultSelected(SelectionEvent e) {}
}
