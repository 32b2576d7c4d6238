package rs.ac.ni.pmf.newgraph.editor;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ConfigObject;

/**
 * Saved state of a ReparentablePart. It is written to the config (as "editor-parts") and the
 * part is built from it again on the next start.
 */
public interface ReparentablePartData extends ConfigObject {

	/**
	 * Builds the part (without controls) as a child of parent.
	 * 
	 * @return the part, or null if it can not be built
	 */
	public ReparentablePart createPart(ContainerPart parent, Application application);
}
