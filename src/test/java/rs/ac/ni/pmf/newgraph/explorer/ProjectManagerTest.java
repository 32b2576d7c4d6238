/*
 * Two tests, each starting from deleted config files. The first registers one open and one closed
 * project, closes the window and builds a second Application, whose constructor alone must read
 * the projects back. The second opens two projects whose folders are named pm and pm2, so that one
 * name is a prefix of the other. It then opens a graph file in pm2 and closes that project,
 * expecting the editor to hold no graph.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import rs.ac.ni.pmf.newgraph.application.Application;

/**
 * Projects are kept across restarts: the program writes them to config.xml on exit and lists them
 * again on the next start. Closing a project closes its open graphs.
 */
public class ProjectManagerTest {

	@Test
	public void projectsAreListedAgainAfterRestart() {
		// Makes this thread's display before any window is built.
		Display.getDefault();
		new File("config.xml").delete();
		new File("config.dat").delete();
		File openRoot = new File(ProjectManager.getWorkspaceDir(), "open-project");
		File closedRoot = new File(ProjectManager.getWorkspaceDir(), "closed-project");
		openRoot.mkdirs();
		closedRoot.mkdirs();

		Application application = new Application();
		// Builds the window without opening it.
		application.create();
		Project open = new Project();
		open.setName("open project");
		open.setRoot(openRoot);
		open.setOpen(true);
		application.getProjectManager().newProject(open);
		Project closed = new Project();
		closed.setName("closed project");
		closed.setRoot(closedRoot);
		// This project is never set open, so it must come back closed.
		application.getProjectManager().newProject(closed);
		// Closing writes both projects to config.xml and returns true once the window has closed.
		assertTrue(application.close());

		// This Application is neither created nor opened; the list below comes from its
		// constructor reading config.xml.
		application = new Application();
		ProjectManager projectManager = application.getProjectManager();
		// Exactly two, since config.xml was deleted before these were added.
		assertEquals(2, projectManager.getProjects().size());
		Project p = projectManager.getProject("open project");
		assertNotNull(p);
		assertTrue(p.isOpen());
		assertEquals(openRoot.getAbsolutePath(), p.getRoot().getAbsolutePath());
		p = projectManager.getProject("closed project");
		assertNotNull(p);
		assertFalse(p.isOpen());
		assertEquals(1, projectManager.getOpenProjects().size());
	}

	@Test
	public void closingAProjectClosesItsGraphsBesideAnOpenProjectNamedByAPrefix() throws Exception {
		Display.getDefault();
		new File("config.xml").delete();
		new File("config.dat").delete();
		File root = new File(ProjectManager.getWorkspaceDir(), "pm");
		File longer = new File(ProjectManager.getWorkspaceDir(), "pm2");
		root.mkdirs();
		longer.mkdirs();
		File graph = new File(longer, "g.xml");
		// An empty file is enough for the editor to open it as a graph.
		graph.createNewFile();
		Application application = ImportJobTest.openWithProject(root);
		Project project = new Project();
		project.setName("pm2");
		project.setRoot(longer);
		project.setOpen(true);
		application.getProjectManager().newProject(project);
		application.getGraphEditor().open(graph.getAbsolutePath());

		// The editor's graph lies in pm2 while pm, a prefix of its folder's path, stays open.
		application.getProjectManager().closeProject(project);
		assertTrue(application.getGraphEditor().getAllGraphs().isEmpty());
		assertTrue(application.close());
	}
}
