package rs.ac.ni.pmf.newgraph.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tracker;

/**
 * A class that represents drag-and-drop of tabItems between edit tabFolders
 */
public class EditorTabDragDrop implements MouseMoveListener {

	private boolean drag = false;
	
	private GraphEditor editor;
	
	private TabFolderPart sourceTabFolder;
	private Display display;
	
	private int anchorX;
	private int anchorY;
	
	public EditorTabDragDrop(GraphEditor editor, Display display) {
		this.editor = editor;
		this.display = display;
	}
	
	/**
	 * adds tab folder as the source of graph tabItems to be dragged
	 */
	public void addTabFolder(final CTabFolder tabFolder) {
	
		tabFolder.addListener(SWT.DragDetect, new Listener() {
	        public void handleEvent (Event event) {
			    CTabItem tabItem = tabFolder.getItem(tabFolder.toControl(event.display.getCursorLocation()));
			    if(tabItem != null) {
			        // set the drag to be true only if one of the tabItems is clicked
			        // if drag were true, every drag on a sash would cause opening of tracker
			        drag = true;
		            // set anchor
		            Point p = tabFolder.toControl(event.display.getCursorLocation());
		            anchorX = p.x;
		            anchorY = p.y;
			    }
		        // Set on every drag detect, even outside a tab item, but drag stays false in that
		        // case.
		        sourceTabFolder = (TabFolderPart)editor.getReparentablePart(tabFolder);
			}});

		tabFolder.addMouseMoveListener(this);
	}
	
	public void dispose() {
	    // Only the cursors created lazily are disposed; slots never used stay null.
	    for(int i=0; i < cursors.length; i++)
	        if(cursors[i] != null)
	            cursors[i].dispose();
	}

	public void mouseMove(MouseEvent event) {
		if(!drag)
			return;
		if(!hasMovedEnough(event))
			return;
		
		openTracker();
	}
	
	/**
	 * Always true, so the tracker opens on the first mouse move after a drag on a tab item.
	 */
	private boolean hasMovedEnough(MouseEvent event) {
		return true;
	}

	private void openTracker() {
		final Tracker tracker = new Tracker(display, SWT.NONE);
		tracker.addListener(SWT.Move, new Listener() {
			public void handleEvent(Event event) {
				byte code = getDropCode();
				tracker.setCursor(getCursor(event.display, code));
			}
		});
		
		// set only one tracker rectangle - the widget representing the container
		// ContainerPart of the sourceTabFolder
		SashForm sashForm = (SashForm)sourceTabFolder.getTabFolder().getSelection().getControl();
		Rectangle sourceBounds = sashForm.getBounds();
		Point anchorPos = sashForm.toControl(display.getCursorLocation());
		Point cursorPos = display.getCursorLocation();
		// Places the rectangle in display coordinates so it keeps the grab offset under the
		// cursor.
		sourceBounds.x = cursorPos.x - anchorPos.x;
		sourceBounds.y = cursorPos.y - anchorPos.y;
		
		tracker.setRectangles(new Rectangle[] { sourceBounds });
		
		// Blocks until the user releases or cancels (open returns false on Escape); drag is reset
		// afterwards so the next move does not reopen it.
		boolean dropped = tracker.open();
		tracker.dispose();
		drag = false;
		
		// from now on we only have source tabItem, source tabFolder and destination tabFolder
		
		byte code = getDropCode();
		if(!dropped || code == 5)
			return;
		
 		// The tab folder under the cursor is non-null here, because a null folder gives code 5.
 		TabFolderPart destination = (TabFolderPart)editor.getReparentablePart(getTabFolder());
		
		// The dragged item is the selected tab of the source folder.
		GraphEditPart item = (GraphEditPart)editor.getReparentablePart
			(sourceTabFolder.getTabFolder().getSelection()); 
		
		// split directions passed on: 1 left, 2 right, 3 top, 4 bottom
		if(code == 4) {
			editor.moveGraphEditPart(item, destination);
		}
		else if(code == 0) {
			editor.splitTabFolder(destination, item, GraphEditor.DIRECTION_LEFT);
		}
		else if(code == 1) {
			editor.splitTabFolder(destination, item, GraphEditor.DIRECTION_RIGHT);
		}
		else if(code == 2) {
			editor.splitTabFolder(destination, item, GraphEditor.DIRECTION_TOP);
		}
		else if(code == 3) {
			editor.splitTabFolder(destination, item, GraphEditor.DIRECTION_BOTTOM);
		}
	}
	
	/**
	 * returns 0 for left, 1 for right, 2 for top, 3 for bottom edge,
	 * 4 for stacking into the tab folder and 5 if the drop is not possible
	 */
	private byte getDropCode() {
		Point cursor = display.getCursorLocation();
		// Cursor outside the top container means the drop is invalid (5).
		if(!editor.getTopContainer().getBounds().contains(editor.getTopContainer().getParent().toControl(cursor)))
		    return 5;
		
		CTabFolder tabFolder = getTabFolder();
		if(tabFolder == null)
			return 5;
 		Rectangle bounds = tabFolder.getBounds();

		Point p = tabFolder.toControl(cursor);
		// A 10-pixel band along each edge means a split; for example, with a folder 200 wide,
		// x=195 gives right (1), and x=100 on a middle y gives stack (4). Left and right are
		// checked before top and bottom, so corners count as sides.
		if(p.x < 10)
			return 0;
		if(bounds.width - p.x < 10)
			return 1;
		if(p.y < 10)
			return 2;
		if(bounds.height - p.y < 10)
			return 3;
		return 4;
	}
	
	
	/**
	 * Walks up from the control under the cursor to the nearest tab folder of the editor, past the
	 * tab folders inside a graph's tab; null if there is none.
	 */
	private CTabFolder getTabFolder() {
		Control control;
		for(control = display.getCursorControl();
				control != null && !(control instanceof CTabFolder && editor.getReparentablePart(control) instanceof TabFolderPart);
			control = control.getParent());
		return (CTabFolder)control;
	}
	
	
	
	/* ====================   The Cursors   === */
	
	private Cursor cursors[] = new Cursor[6];
	
	private Cursor getCursor(Display display, byte code) {
		// Cursors are created once per code and kept until dispose; the code must be in 0..5 to
		// index the array.
		if(cursors[code] == null) {
			Cursor cursor = null;
			
			if(code == 0) {
				cursor = new Cursor
				(
				    display, 
				    new ImageData(System.getProperty("user.dir") + "/icons/left-source.bmp"),
				    new ImageData(System.getProperty("user.dir") + "/icons/left-mask.bmp"),
					16,16
				);
			}
			else if(code == 1) {
				cursor = new Cursor
				(
				    display, 
				    new ImageData(System.getProperty("user.dir") + "/icons/right-source.bmp"),
				    new ImageData(System.getProperty("user.dir") + "/icons/right-mask.bmp"),
					16,16
				);
			}
			else if(code == 2) {
				cursor = new Cursor
				(
				    display, 
				    new ImageData(System.getProperty("user.dir") + "/icons/top-source.bmp"),
				    new ImageData(System.getProperty("user.dir") + "/icons/top-mask.bmp"),
					16,16
				);
			}
			else if(code == 3) {
				cursor = new Cursor
				(
				    display, 
				    new ImageData(System.getProperty("user.dir") + "/icons/bottom-source.bmp"),
				    new ImageData(System.getProperty("user.dir") + "/icons/bottom-mask.bmp"),
					16,16
				);
			}
			else if(code == 4) {
				cursor = new Cursor
				(
				    display, 
				    new ImageData(System.getProperty("user.dir") + "/icons/stack-source.bmp"),
				    new ImageData(System.getProperty("user.dir") + "/icons/stack-mask.bmp"),
					16,16
				);
			}
			else if(code == 5) {
				cursor = new Cursor
				(
				    display, 
				    new ImageData(System.getProperty("user.dir") + "/icons/invalid-source.bmp"),
				    new ImageData(System.getProperty("user.dir") + "/icons/invalid-mask.bmp"),
					16,16
				);
			}
			
			cursors[code] = cursor;
		}
		
		return cursors[code];
	}	
}
