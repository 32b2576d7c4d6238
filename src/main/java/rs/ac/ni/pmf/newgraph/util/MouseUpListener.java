package rs.ac.ni.pmf.newgraph.util;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * A MouseListener that only needs mouseUp; the other events are ignored.
 */
public abstract class MouseUpListener implements MouseListener {

	/**
	 * These are empty so subclasses implement only mouseUp.
	 */
	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
	}
}
