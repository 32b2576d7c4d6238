/*
 * Creates an empty graph file of a given type in the folder that matches the explorer selection
 * and opens it in the graph editor. newGraph is static so it can be called with a suggested name;
 * the run method passes null for the name and then marks the opened graph dirty and takes a
 * history snapshot. selectionChanged enables the action under the same rules newGraph uses to find
 * the folder: a single selected File or Project, or no selection with exactly one open project.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.io.GraphFileType;
import rs.ac.ni.pmf.newgraph.io.GraphRWException;

public class NewGraphAction extends Action implements ISelectionChangedListener 
{
	private Application application;
	private GraphFileType fileType;
	
	public NewGraphAction(Application application, GraphFileType fileType) 
	{
		super(fileType.getName());
		setId("newgraph");
		application.getGraphExplorer().addSelectionChangedListener(this);
		try 
		{
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/graph.gif")));
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		this.application = application;
		this.fileType = fileType;
		setEnabled(false);
	}
	
	@Override
	public void run() 
	{
		Graph graph = newGraph(application, fileType, null);
		if (graph != null) 
		{
			graph.setDirty(true);
			graph.historySnapshot();
		}
	}
	
	/**
	 * Returns the opened graph, or null on cancel, a declined overwrite, or an error that has
	 * already been reported.
	 */
	public static Graph newGraph(Application application, GraphFileType fileType, String name) 
	{	
		IStructuredSelection selection = (IStructuredSelection)application.getGraphExplorer().getSelection();
		File file = null;
		Object element;
		if (selection.isEmpty()) // active project
		{
			// An empty selection uses the first open project; selectionChanged enables the action
			// in that case only when exactly one project is open.
			Project p=(Project)application.getProjectManager().getOpenProjects().iterator().next();
			file = p.getRoot();
			element = p;
		}
		else 
		{		
			element = selection.getFirstElement();
			if (element instanceof File) 
			{	
				file = (File)element;
			} 
			else if (element instanceof Project) 
			{
				file = ((Project)element).getRoot();
			}			
			// A selected file is replaced by its parent folder, so the graph is created beside it.
			if (!file.isDirectory())
				file = file.getParentFile();
		}
		final File parent = file;
		
		InputDialog inputDialog = new InputDialog(application.getShell(), "New Graph",  "Enter graph name: ", (name != null ? name : ""), new IInputValidator() 
		{
			@Override
			public String isValid(String newText) 
			{
				// The typed name is checked without the extension, so "g" passes even when "g"
				// plus the extension exists; the overwrite prompt below covers that case.
				File newFile = new File(parent.getAbsolutePath() + File.separator + newText);
					if (newText.trim().length() == 0) 
					{
						return "Enter graph name";
					} 
					else if (!GraphExplorer.validFileName(newText)) 
					{
						return "Error: Illegal name";
					} 
					else if (newFile.exists()) 
					{
						return "Error: The same name already exists";
					}
					return null;
				}
			}
		);
		
		if (inputDialog.open() == Window.OK)
		{
			// The extension of the chosen file type is appended to the typed name, for example "g"
			// becomes "g.xml" when the type's extension is "xml".
			File newFile = new File(file.getAbsolutePath() + "/" + inputDialog.getValue() + "." + fileType.getExtension());
			if (newFile.exists()) 
			{	
				// Button 0 is "Yes". "No" is the default, so pressing Enter, like Escape or closing the
				// dialog, keeps the existing file.
				MessageDialog dialog = new MessageDialog(application.getShell(), "Confirm Overwrite", null, newFile.getName() + " already exists. Overwrite?", 
						MessageDialog.QUESTION, new String[] {"Yes", "No"}, 1);
				int result = dialog.open();
				if (result != 0) 
					return null;
			}
			
			try 
			{
				// Creates the file empty, or empties the one the user chose to overwrite. The explorer
				// is refreshed before opening so the file is listed.
				new FileOutputStream(newFile).close();
				application.getGraphExplorer().refresh();
				// The editor reads the file as fileType; a GraphRWException from the empty file is
				// reported as an open error.
				Graph graph = application.getGraphEditor().open(newFile.getAbsolutePath(), fileType);
				application.getGraphExplorer().setExpandedState(element, true);
				return graph;
			} 
			catch (IOException e) 
			{
				ExceptionHandler.handleException(e);
			} 
			catch (GraphRWException e) 
			{
				ExceptionHandler.handleException(e, "Error: Can not open file");
			}
		}
		return null;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) 
	{
		if (!(event.getSelection() instanceof IStructuredSelection)) 
		{
			setEnabled(false);
			return;
		}
		
		IStructuredSelection selection = (IStructuredSelection)event.getSelection();
		
		if (selection.size() == 0) 
		{
			// With no selection, enablement follows the rule newGraph uses for its default
			// project.
			setEnabled(application.getProjectManager().getOpenProjects().size() == 1);
			return;
		} 
		else if (selection.size() != 1) 
		{
			setEnabled(false);
			return;	
		}
		
		Object element = selection.getFirstElement();
		if (element instanceof Project project) 
		{
			// A closed project still enables the action when exactly one project is open.
			if(project.isOpen())
				setEnabled(true);
			else
				setEnabled(application.getProjectManager().getOpenProjects().size() == 1);
		} 
		else if (element instanceof File) 
		{
			setEnabled(true);
		} 
		else 
		{
			setEnabled(false);
		}
	}
}
