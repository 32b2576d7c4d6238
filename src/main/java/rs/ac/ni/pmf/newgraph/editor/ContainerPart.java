/*
 * Base for layout parts that own an ordered list of child parts. Adding, removing and substituting
 * children keep each child's parent link in step. Lookup by widget checks this part first and then
 * searches its descendants depth first. Refresh and data export run over the children in list
 * order.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.widgets.Widget;

public abstract class ContainerPart implements ReparentablePart {

	protected Vector children = new Vector();
	
	public void addChild(ReparentablePart child) {
		children.add(child);
		child.setParent(this);
	}
	
	public void removeChild(ReparentablePart child) {
		children.remove(child);
		child.setParent(null);
	}
	
	
	/**
	 * child in "source" will be substituded by child in "destination"
	 */
	public void substituteChild(ReparentablePart source, ReparentablePart destination) {
		// The destination takes the source's index, so the order of children is kept; if the
		// source is not a child, nothing changes.
		int i = children.indexOf(source);
		if(i == -1)
			return;
		children.set(i, destination);
		source.setParent(null);
		destination.setParent(this);
	}
	
	/**
	 * Returns the live vector, so callers that clear it, such as ContainerPartData.addChildren,
	 * change this part directly.
	 */
	public Collection getChildren() {
		return children;
	}

	public ReparentablePart getReparentablePart(Widget widget) {
		if(getWidget().equals(widget))
			return this;
		
		Iterator iter = children.iterator();
		while(iter.hasNext()) {
			ReparentablePart child = (ReparentablePart)iter.next();
			if(child.getWidget() == widget)
				return child;
			
			// if the child is itself a ContainerPart we have to continue recursive search for child
			if(child instanceof ContainerPart) {
				ContainerPart cp = (ContainerPart)child;
				child = cp.getReparentablePart(widget);
				if(child != null)
					return child;
			}
		}
		
			return null;
	}

	public void refresh() {
		Iterator iter = getChildren().iterator();
		while(iter.hasNext()) {
			((ReparentablePart)iter.next()).refresh();
		}
	}

	
	public ReparentablePartData[] getChildrenData() {
		ReparentablePartData childrenData[] = new ReparentablePartData[children.size()];
		for(int i=0; i < childrenData.length; i++)
			childrenData[i] = ((ReparentablePart)children.get(i)).getData();
		return childrenData;
	}
}
