package rs.ac.ni.pmf.newgraph.editor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * A part of the editor layout (a tab folder, a sash form or a graph tab) that can be moved to
 * another container part and rebuilt there.
 */
public interface ReparentablePart {

	/**
	 * Builds the part's controls (and those of its children) under the given composite.
	 */
	public void createControl(Composite parent);

	/**
	 * The widget that stands for this part in its parent.
	 */
	public Widget getWidget();

	/**
	 * The part's state, from which an equal part can be built again.
	 */
	public ReparentablePartData getData();

	public void refresh();

	/**
	 * A part moved to the top of the layout gets a null parent.
	 */
	public void setParent(ContainerPart parent);
}
