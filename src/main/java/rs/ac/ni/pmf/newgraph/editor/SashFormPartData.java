/*
 * Writes a sash form's orientation and weights as XML elements ahead of its children's data, reads
 * them back in any order, and rebuilds the SashFormPart, collapsing it when children cannot be
 * rebuilt.
 */
package rs.ac.ni.pmf.newgraph.editor;

import java.io.PrintWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import rs.ac.ni.pmf.newgraph.application.Application;
import rs.ac.ni.pmf.newgraph.application.ConfigReadException;

/**
 * Saved state of a SashFormPart: its orientation, the weights of its sashes and the data of its
 * two children.
 */
public class SashFormPartData extends ContainerPartData {

	/**
	 * The SWT orientation constant given to the SashForm.
	 */
	private int style;
	/**
	 * May be null, in which case no weights element is written.
	 */
	private int[] weights;

	public SashFormPartData() {
	}

	public SashFormPartData(int style, int[] weights, ReparentablePartData[] childrenData) {
		this.style = style;
		this.weights = weights;
		this.childrenData = childrenData;
	}

	public void writeConfig(PrintWriter out) {
		out.println("<sash-form style=\"" + style + "\" />");
		if (weights != null) {
			out.println("<sash-form-weights length=\"" + weights.length + "\">");
			for (int i = 0; i < weights.length; i++)
				out.println("<weight value=\"" + weights[i] + "\" />");
			out.println("</sash-form-weights>");
		}
		super.writeConfig(out);
	}

	public void readConfig(NodeList list) throws ConfigReadException {
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (!(node instanceof Element))
				continue;
			Element element = (Element)node;
			if ("sash-form".equals(element.getNodeName())) {
				style = parseInt(element, "style");
			}
			else if ("sash-form-weights".equals(element.getNodeName())) {
				// The array is sized from the length attribute; k counts only element children, so
				// whitespace text nodes between weight elements take no slot.
				weights = new int[parseInt(element, "length")];
				NodeList weightList = element.getChildNodes();
				for (int j = 0, k = 0; j < weightList.getLength(); j++) {
					if (weightList.item(j) instanceof Element)
						weights[k++] = parseInt((Element)weightList.item(j), "value");
				}
			}
		}
		super.readConfig(list);
	}

	private static int parseInt(Element element, String attribute) throws ConfigReadException {
		try {
			// A value that is not an integer becomes a ConfigReadException naming the attribute
			// and its element.
			return Integer.parseInt(element.getAttribute(attribute));
		} catch (NumberFormatException e) {
			throw new ConfigReadException("attribute \"" + attribute + "\" of the element \"" + element.getNodeName() + "\" must be a number");
		}
	}

	/**
	 * When a child gives no part, the sash form is left out and its other child takes its place,
	 * as the editor does when a folder is emptied.
	 */
	public ReparentablePart createPart(ContainerPart parent, Application application) {
		SashFormPart part = new SashFormPart(style, application.getGraphEditor(), (SashFormPart)parent);
		addChildren(part, application);
		// Example: if the left folder's graphs all fail to open, the right folder is the only
		// child; it is detached, given this part's parent and returned instead, and with no
		// children null is returned.
		if (part.getChildren().size() < 2) {
			if (part.getChildren().size() == 0)
				return null;
			ReparentablePart child = (ReparentablePart)part.getChildren().iterator().next();
			part.removeChild(child);
			child.setParent(parent);
			return child;
		}
		// SashFormPart applies these weights only if their count matches its children.
		part.setWeights(weights);
		return part;
	}
}
