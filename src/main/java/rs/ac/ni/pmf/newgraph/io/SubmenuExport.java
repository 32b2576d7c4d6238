/*
 * An "Export to..." submenu holding one action per exporter from the application's
 * ExporterManager. It is appended to the given group of the parent menu. An icon loaded from
 * icons/export.gif is put on its own menu item each time it is filled and released when the
 * submenu is disposed.
 */
package rs.ac.ni.pmf.newgraph.io;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.eclipse.jface.action.AbstractGroupMarker;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;

import rs.ac.ni.pmf.newgraph.application.Application;

/**
 * Export menu item.
 * 
 * @see ExportAction
 *
 */
public class SubmenuExport extends MenuManager {

	private AbstractGroupMarker group;
	
	private Application application;
	
	private Image image;
	
	public SubmenuExport(MenuManager manager, AbstractGroupMarker group, Application application) {
		// The ampersand marks "E" as the submenu's keyboard mnemonic.
		super("&Export to...");		
		this.application = application;
		this.group = group;
		
		Iterator iter = application.getExporterManager().getExportActions().iterator();
		while (iter.hasNext()) {
			Action action = (Action)iter.next(); 
			add(action);
		}
		
		// Attaches this submenu to the named group of the parent menu manager.
		manager.appendToGroup(group.getGroupName(), this);
		
		
		try {
			// The relative file URL is resolved against the process's working directory. If the
			// URL is malformed, image stays null.
			image = ImageDescriptor.createFromURL(new URL("file:icons/export.gif")).createImage();
		} catch (MalformedURLException e) {			
			e.printStackTrace();
		}
	}

	public void fill(Menu parent, int index) {		
		super.fill(parent, index);		
		// super.fill places this submenu's item at index, so that is the item that gets the icon.
		parent.getItem(index).setImage(image);
	}

	public void dispose() {
		super.dispose();
		// The icon was made for this submenu alone, so it goes with it.
		if (image != null)
			image.dispose();
	}
}
