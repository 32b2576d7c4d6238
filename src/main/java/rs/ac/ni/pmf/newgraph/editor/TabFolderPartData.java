package rs.ac.ni.pmf.newgraph.editor;

import rs.ac.ni.pmf.newgraph.application.Application;

/**
 * Saved state of a TabFolderPart: the data of its graph tabs.
 */
public class TabFolderPartData extends ContainerPartData {

	public TabFolderPartData() {
	}

	public TabFolderPartData(ReparentablePartData[] childrenData) {
		this.childrenData = childrenData;
	}

	/**
	 * A folder inside a sash form whose graphs could not be opened gives no part, just as the
	 * editor removes a folder whose last tab is closed.
	 */
	public ReparentablePart createPart(ContainerPart parent, Application application) {
		TabFolderPart part = new TabFolderPart((SashFormPart)parent, application.getGraphEditor());
		addChildren(part, application);
		// The top-level folder, whose parent is null, is kept even when empty, so the layout
		// always has a folder.
		if (parent != null && part.getChildren().size() == 0)
			return null;
		return part;
	}
}
