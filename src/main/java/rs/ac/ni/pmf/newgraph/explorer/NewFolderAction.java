/*
 * Creates a new folder under the directory that matches the explorer selection. selectionChanged
 * stores the target element (a selected File or Project, or the only open project when nothing is
 * selected) and enables the action for it. run turns that element into a directory, taking a
 * file's parent folder, asks for a name in a validating dialog, creates the folder, expands the
 * element and refreshes the explorer.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;

import rs.ac.ni.pmf.newgraph.application.Application;

public class NewFolderAction extends Action implements ISelectionChangedListener 
{
	private Application application;
	/**
	 * Set only by selectionChanged and read by run, so run depends on the latest selection event.
	 */
	private Object element;
	
	public NewFolderAction(Application application) 
	{
		super("Folder");
		setId("newfolder");
		this.application = application;
		application.getGraphExplorer().addSelectionChangedListener(this);
		try 
		{
			// The icon path is relative to the working directory; a malformed URL is only printed
			// and the action keeps no image.
			setImageDescriptor(ImageDescriptor.createFromURL(new URL("file:icons/folder.gif")));
		} 
		catch (MalformedURLException e) 
		{		
			e.printStackTrace();
		}
		setEnabled(false);
	}
	
	@Override
	public void run() 
	{
		File file = null;
		if (element instanceof File) 
		{				
			file = (File)element;
		} 
		else if (element instanceof Project) 
		{
			file = ((Project)element).getRoot();
		}		
		
		// For a selected file the new folder goes into the file's parent folder, so choosing a
		// file creates a sibling folder.
		if (!file.isDirectory())
			file = file.getParentFile();
		final File parent = file;
		
		InputDialog inputDialog = new InputDialog
		(
			application.getShell(), 
			"New Folder",  
			"Enter folder name: ", 
			"", 
			new IInputValidator() 
			{
				@Override
				public String isValid(String newText) 
				{
					// Rechecked on every keystroke; the OK button stays blocked while this returns
					// a message.
					File newDir = new File(parent.getAbsolutePath() + File.separator + newText);
					if (newText.trim().length() == 0) 
					{
						return "Enter folder name";
					}
					else if (!GraphExplorer.validFileName(newText)) 
					{
						return "Error: Illegal name";
					}
					else if (newDir.exists()) 
					{
						return "Error: The same name already exists";
					}
					return null;
				}
			}
		);
		
		if (inputDialog.open() == Window.OK)
		{
			File newDir = new File(file.getAbsolutePath() + File.separator + inputDialog.getValue());
			newDir.mkdir();
			// Expands the element that was selected so the new folder is visible after the
			// refresh.
			application.getGraphExplorer().setExpandedState(element, true);
			application.getGraphExplorer().refresh();
		}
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
			// With nothing selected, the action targets the open project only when exactly one
			// project is open.
			if (application.getProjectManager().getOpenProjects().size() == 1) 
			{
				setEnabled(true);
				Project openProject = (Project)application.getProjectManager().getOpenProjects().iterator().next();
				element = openProject;
			} 
			else 
			{
				setEnabled(false);
			}
			return;
		}
		else if (selection.size() != 1) 
		{
			setEnabled(false);
			return;	
		}
		
		element = selection.getFirstElement();
		if (element instanceof Project) 
		{
			Project project = (Project)element;
			// A closed project disables the action.
			setEnabled(project.isOpen());			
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
