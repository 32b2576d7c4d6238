/*
 * Menu action that recomputes all invariants of one viewer's graph through its recalculate method.
 */
package rs.ac.ni.pmf.newgraph.invariants;

import org.eclipse.jface.action.Action;

public class RecalculateAction extends Action {

	private InvariantsViewer viewer;
	
	public RecalculateAction(InvariantsViewer viewer) {
		super("Recalculate");
		setId("recalculate");
		this.viewer = viewer;
	}
	
	public void run(){
		viewer.recalculate();
	}
}
