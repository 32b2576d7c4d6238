package rs.ac.ni.pmf.newgraph.editor;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

import rs.ac.ni.pmf.newgraph.widget.FreeTable;

/**
 * A part of the editor layout that shows its graph edit parts as tabs of a CTabFolder. The tab
 * folder sits in a composite of its own, which the editor disposes when it moves the part.
 */
public class TabFolderPart extends ContainerPart {

	private SashFormPart parent;
	private GraphEditor editor;
	private CTabFolder tabFolder;
	private CloseGraphAction closeAction;

	public TabFolderPart(SashFormPart parent, GraphEditor editor) {
		this.parent = parent;
		this.editor = editor;
		// There is one close action per folder, shared by all of its tabs.
		closeAction = new CloseGraphAction(editor);
	}

	public CTabFolder getTabFolder() {
		return tabFolder;
	}

	public ContainerPart getParent() {
		return parent;
	}

	public void setParent(ContainerPart parent) {
		this.parent = (SashFormPart)parent;
	}

	public Widget getWidget() {
		return tabFolder;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout());
		// SWT.CLOSE gives every tab a close button, which the close listener below handles.
		tabFolder = new CTabFolder(container, SWT.BORDER | SWT.CLOSE);

		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The selected tab item maps back to its graph edit part, which becomes the active
				// one.
				editor.setActiveGraphEditPart((GraphEditPart)editor.getReparentablePart(event.item));
			}
		});
		// The tab's close button closes its graph through the close action; the editor disposes
		// the tab, or keeps it when the user cancels saving.
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void close(CTabFolderEvent event) {
				// Without this, the folder would dispose the tab itself before saving could be
				// cancelled.
				event.doit = false;
				// The tab being closed is made active first, because the close action is given no
				// tab of its own.
				editor.setActiveGraphEditPart((GraphEditPart)editor.getReparentablePart(event.item));
				closeAction.run();
			}
		});
		// Registers the folder with the editor's drag and drop handling.
		editor.getDragDrop().addTabFolder(tabFolder);

		Iterator iter = children.iterator();
		while (iter.hasNext())
			((ReparentablePart)iter.next()).createControl(tabFolder);
		container.layout();
	}

	/**
	 * Gives the invariant tables of the other tabs the column widths of the given table.
	 */
	public void synchronizeInvariantsColumnWidths(FreeTable table) {
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			GraphEditPart part = (GraphEditPart)iter.next();
			// Tabs without an invariants viewer are skipped, and so is the table whose widths are
			// being copied.
			if (part.getInvariantsViewer() == null || part.getInvariantsViewer().getInvariantsTable() == table)
				continue;
			FreeTable other = part.getInvariantsViewer().getInvariantsTable();
			// Only columns both tables have are copied. For example, tables with 5 and 3 columns
			// copy 3 widths.
			for (int i = 0; i < table.getColumns() && i < other.getColumns(); i++)
				other.getColumn(i).setWidth(table.getColumn(i).getWidth());
			other.refresh();
		}
	}

	public ReparentablePartData getData() {
		return new TabFolderPartData(getChildrenData());
	}
}
