/*
 * Imports graphs from a dialog into a new ".g6" file in the root of the selected project.
 * selectionChanged enables the action only when exactly one open project is selected, and it
 * records that project's root in path. run then uses path to place the file, writes each graph6
 * line returned by the dialog, and refreshes the explorer. The constructor registers the action
 * with the explorer and starts it disabled, so path is set before the action can be enabled.
 */
package rs.ac.ni.pmf.newgraph.explorer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;

import rs.ac.ni.pmf.newgraph.application.ExceptionHandler;
import rs.ac.ni.pmf.newgraph.dialogs.ImportDialog;
import rs.ac.ni.pmf.newgraph.editor.GraphEditor;
import rs.ac.ni.pmf.newgraph.graphdata.GraphIO;

public class ImportAction extends Action implements ISelectionChangedListener 
{
	private GraphExplorer explorer;
	private GraphEditor editor;
	private GraphIO graphIO;
	/**
	 * Absolute root of the project that was last selected alone.
	 */
	private String path;
	
	public ImportAction(GraphExplorer explorer, GraphEditor editor, GraphIO graphIO) 
	{
		super("&Import");
		setId("import");
		this.explorer = explorer;
		this.editor = editor;
		this.graphIO = graphIO;
		explorer.addSelectionChangedListener(this);
		setEnabled(false);
	}
	
	@Override
	public void run() 
	{
		// Guards direct calls made while the action is disabled, when path may not match the
		// current selection.
		if (!isEnabled()) return;
		
		ImportDialog importDialog=new ImportDialog(explorer.getShell(), true, true);
		importDialog.setDialogTitle("Import graphs");
		importDialog.setDialogType(ImportDialog.DIALOG_TYPE_GET);
		int result=importDialog.open();
		if(result==Window.OK)
		{
			// ".g6" is appended to the name. If the file exists, FileWriter truncates it, so its
			// content is replaced; the writer is closed on every path, and a failure is shown.
			String fileName=new File(path).toPath().resolve(importDialog.getFileName()+".g6").toString();
			File file=new File(fileName);
			
			try (BufferedWriter writer=new BufferedWriter(new FileWriter(file)))
			{
				ArrayList<String> g6Lines=importDialog.getG6result();
				// One graph6 string is written per line, the layout the graph6 reader in the
				// preview expects.
				for(int i=0;i<g6Lines.size();i++)
				{
					writer.write(g6Lines.get(i));
					writer.newLine();
				}
				
				writer.close();
				
				// Refreshes the explorer so the new file shows up in the tree.
				explorer.refresh();
				
			} catch (IOException e) 
			{
				ExceptionHandler.handleException(e, "Error writing file " + file.getName());
			}	
			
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
		// Empty and multiple selections both disable the action.
		if (selection.size() != 1) 
		{
			setEnabled(false);
			return;	
		}
		
		Object element = selection.getFirstElement();
		if (element instanceof Project) 
		{
			Project project = (Project)element;
			setEnabled(project.isOpen());
			path=project.getRoot().getAbsolutePath();
		} else 
		{
			setEnabled(false);
		}
	}
}
