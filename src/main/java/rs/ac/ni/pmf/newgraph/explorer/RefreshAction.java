/*
 * Menu action, bound to F5, that refreshes the graph explorer view; it holds no state beyond the
 * explorer reference.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

/**
 * Refreshes the graph explorer view.
 */
public class RefreshAction extends Action {
	private GraphExplorer graphExplorer;
	
	public RefreshAction(GraphExplorer graphExplorer) {
		super("Re&fresh");
		setId("refresh");
		setAccelerator(SWT.F5);
		this.graphExplorer = graphExplorer;
	}

	@Override
	public void run() {
		graphExplorer.refresh();
	}
}
