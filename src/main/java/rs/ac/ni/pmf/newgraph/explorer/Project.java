package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;

/**
 * A project shown in the graph explorer: a name, the root directory that holds its files, and
 * whether it is open. ProjectManager keeps the projects and stores these three values in the
 * application configuration.
 */
public class Project {
	private String name;
	private File root;
	/**
	 * A new project is closed and has a null name and root until its setters are called.
	 */
	private boolean open;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public File getRoot() {
		return root;
	}

	public void setRoot(File root) {
		this.root = root;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
