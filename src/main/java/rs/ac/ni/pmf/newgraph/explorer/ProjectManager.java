package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;

/**
 * Class which tracks the current projects for the application and makes it possible
 * to modify the list of the projects. It can obtain all the projects information from
 * the application configuration or set them to the application configuration.
 */
public class ProjectManager {
	private Map projectsConfig;
	
	/**
	 * Constructs a new instance of ProjectManager and obtains all previously used projects from
	 * the application configuration.
	 * 
	 * @param application main application instance that is obtaining the collection of projects
	 */
	public ProjectManager(Application application) {
    	this.application = application;
    	// Maps each project name to a map with string values "open" and "root".
    	Map projectsConfig = application.getConfig().getParamMap("projects");
    	// First run: an empty map is stored and no projects are loaded.
    	if (projectsConfig == null) {
    		application.getConfig().setParam("projects", new HashMap());
    		return;
    	}
        Iterator iter = projectsConfig.entrySet().iterator();
        while (iter.hasNext()) {
        	Map.Entry entry = (Map.Entry)iter.next();
    		Project project = new Project();
        	project.setName((String)entry.getKey());
        	Map m = (Map)entry.getValue();
    		// Any value but "true" (in any case), including a missing one, means closed.
    		project.setOpen("true".equalsIgnoreCase((String)m.get("open")));
    	    File root = new File((String)m.get("root"));
    	    
    		// A project whose root is gone is reported and skipped. It is then dropped from the
    		// config at the next updateConfig.
    		if (!root.exists()) {
    			ExceptionHandler.showUserMessage("Project \""+project.getName()+"\" could not be open.\nThe project directory \""+root.getAbsolutePath()+"\" does not exist.");
    			continue;
    		}
    		
    	    project.setRoot(root);
    	    projects.put(project.getName(), project);
    	    rootToProject.put(project.getRoot(), project);
        }
    }
	
	/**
	 * Updates the collection of projects in the application configuration with the projects available in
	 * this ProjectManager instance.
	 */
	public void updateConfig() {
        // Rebuilt from scratch. Roots under the workspace are stored relative, others absolute.
        Map projectsConfig = new HashMap();
        Iterator iter = projects.values().iterator();
        while (iter.hasNext()) {
        	Project project = (Project)iter.next();
        	Map m = new HashMap();
        	m.put("open", Boolean.toString(project.isOpen()));
        	m.put("root", getWorkspaceRelativePath(project.getRoot().getAbsolutePath()));
        	projectsConfig.put(project.getName(), m);
        }
    	application.getConfig().setParam("projects", projectsConfig);
	}
	
	/**
	 * Computed on first use and cached for the rest of the run.
	 */
	private static String workspaceDir = null;
	public static String getWorkspaceRelativePath(String absolutePath) {
		if (workspaceDir == null) {
			workspaceDir = new File(ProjectManager.getWorkspaceDir()).getAbsolutePath();
		}
		// E.g. workspace "/app/workspace" and path "/app/workspace/g1" give "workspace/g1". If the
		// system property Eclipse is "true", the result gets a "dist" prefix.
		if (absolutePath.startsWith(workspaceDir)) {
			return ("true".equals(System.getProperty("Eclipse")) ? "dist"+File.separator : "")+
				   "workspace"+absolutePath.substring(workspaceDir.length());
		}
		return absolutePath;
	}

	/**
	 * Sorted by name, so getProjects lists projects alphabetically. rootToProject indexes the same
	 * projects by root File, so both maps change together.
	 */
	private Map projects = new TreeMap();
	private Map rootToProject = new HashMap();

	private Application application;

	/**
	 * Returns all the projects available in this ProjectManager collection.
	 * 
	 * @return all the projects available in this ProjectManager collection.
	 */
	public Collection getProjects() {
		// A live view of the map, not a copy.
		return projects.values();
	}

    /**
	 * Returns all the projects available in this ProjectManager collection that are marked as open.
	 * 
	 * @return all the projects available in this ProjectManager collection that are marked as open.
	 */
	public Collection getOpenProjects() {
		// A new collection; later changes to the manager do not affect it.
		Collection c = new Vector();
        Iterator i = projects.values().iterator();
        while (i.hasNext()) {
        	Project p = (Project)i.next();
        	if (p.isOpen()) {
        		c.add(p);
        	}
        }
        return c;
    }

	/**
	 * Creates a new project by adding the project that is passed as the argument to the collection
	 * of projects available in this ProjectManager collection.
	 * 
	 * @param project project to be added to the collection as a new project
	 */
	public void newProject(Project project) {
		// A project with the same name replaces the earlier one in the name map.
		projects.put(project.getName(), project);
		rootToProject.put(project.getRoot(), project);
	}
	
	/**
	 * Deletes the specified project from the ProjectManager, but leaves the project files on hard drive.
	 * 
	 * @param project project to be removed from the ProjectManager collection 
	 */
	public void deleteProject(Project project) {
		projects.remove(project.getName());
		rootToProject.remove(project.getRoot());
	}
	
	/**
	 *	Closes a project, i.e. makes it closed if it was previously open and closes the open graphs
	 *  that no longer belong to an open project. If a graph can not be closed, the project stays open.
	 *  
	 *  @param project project that should be closed
	 */
	public void closeProject(Project project) {
		// A closed project is left untouched.
		if (!project.isOpen()) return;
		
		try {
			// Marked closed first, so containsFile no longer counts this project and only orphaned
			// graphs get closed. A refused close or an error reopens the project, and the
			// remaining graphs stay open.
			project.setOpen(false);
            Iterator iter = application.getGraphEditor().getAllGraphs().iterator();
            while (iter.hasNext()) {
            	Graph graph = (Graph)iter.next();
            	if (containsFile(graph.getAbsolutePath())) continue;
            	if (!application.getGraphEditor().close(graph)) {
            		project.setOpen(true);
            		return;
            	}
            	
            }
			// Reached only when every orphaned graph closed.
			application.getGraphExplorer().refresh();
		} catch (GraphRWException e) {
			project.setOpen(true);
			ExceptionHandler.handleException(e, "Error saving graph");
		} catch (IOException e) {
			project.setOpen(true);
			ExceptionHandler.handleException(e, "Error saving graph");
		}
	}
	
    /**
     * Returns the path to the workspace directory.
     * 
     * @return the path to the workspace directory.
     */
    public static String getWorkspaceDir() {
    	// No separator is inserted, so the working directory string is expected to end in one.
    	return Application.getWorkingDir()+"workspace";
    }

    /**
     * Returns a Project with matching name.
     * 
     * @param name name of the searched project
     * @return the project with specified name or null if such project does not exist
     */
	public Project getProject(String name) {
		return (Project)projects.get(name);
	}
	
	/**
     * Returns a Project with matching root.
     * 
     * @param root root of the searched project
     * @return the project with specified root or null if such project does not exist
     */
	public Project getProject(File root) {
		// The lookup uses File equality, so the path must have the same form as the stored root.
		return (Project)rootToProject.get(root);
	}
	
	/**
	 * Checks whether a given absolute file path belongs to an opened project.
	 * 
	 * @param filePath filePath to be checked
	 * @return true if filePath belongs to an open project, false otherwise 
	 */
	private boolean containsFile(String filePath) {
        // A string prefix test against each open project's absolute root and a separator, so the
        // root of "p" does not take in the files of "p2".
        Iterator iter = projects.values().iterator();
        while (iter.hasNext()) {
        	Project project = (Project)iter.next();
        	if (project.isOpen() &&
        		filePath.startsWith(project.getRoot().getAbsolutePath() + File.separator)) {
        		return true;
        	}
        }
        return false;
	}
}
