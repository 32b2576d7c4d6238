package rs.ac.ni.pmf.newgraph.editor;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * A part of the editor layout that splits its area between two container parts (tab folders or
 * other sash forms) with a SashForm. The sash form sits in a composite of its own, which the
 * editor disposes when it moves the part.
 */
public class SashFormPart extends ContainerPart {

	private int style;
	private SashFormPart parent;
	private SashForm sashForm;

	/**
	 * Weights to give the sash form when its control is built: the saved ones, or those it had
	 * when its old control was disposed.
	 */
	private int[] weights;

	/**
	 * @param style SWT.HORIZONTAL (children side by side) or SWT.VERTICAL (one above the other)
	 */
	public SashFormPart(int style, GraphEditor editor, SashFormPart parent) {
		this.style = style;
		this.parent = parent;
	}

	public SashForm getSashForm() {
		return sashForm;
	}

	public ContainerPart getParent() {
		return parent;
	}

	public void setParent(ContainerPart parent) {
		// Parts are only ever placed under sash forms, so the cast holds. A null parent is also
		// accepted.
		this.parent = (SashFormPart)parent;
	}

	public Widget getWidget() {
		return sashForm;
	}

	void setWeights(int[] weights) {
		this.weights = weights;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout());
		sashForm = new SashForm(container, style);
		Iterator iter = children.iterator();
		while (iter.hasNext())
			((ReparentablePart)iter.next()).createControl(sashForm);
		// Weights are applied only when there is one per child, because SashForm rejects a count
		// that differs.
		if (weights != null && weights.length == children.size())
			sashForm.setWeights(weights);
		// The dispose event comes before the children are released, so the weights can still be
		// read and given to the control that is built next.
		final SashForm form = sashForm;
		sashForm.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// If the number of weights does not match the children, the earlier weights are
				// kept.
				if (form.getWeights().length == children.size())
					weights = form.getWeights();
			}
		});
		container.layout();
	}

	public ReparentablePartData getData() {
		// Valid only after createControl, because sashForm is null before then.
		return new SashFormPartData(style, sashForm.getWeights(), getChildrenData());
	}
}
