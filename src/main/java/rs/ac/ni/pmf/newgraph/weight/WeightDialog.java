/*
 * Builds a form with one labeled text field for each registered weight of the kind being edited,
 * vertex or edge, and turns the filled fields into a map from weight name to number when OK is
 * pressed. Each constructor sets only one of vertex and edge, and both createDialogArea and
 * buttonPressed filter the manager's weights by that kind with the same instanceof test.
 * createDialogArea must run first, because buttonPressed looks up the Text widgets it stored by
 * weight name. Callers read the parsed map through getValues after open returns OK.
 */
package rs.ac.ni.pmf.newgraph.weight;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import rs.ac.ni.pmf.newgraph.graphdata.Edge;
import rs.ac.ni.pmf.newgraph.graphdata.Graph;
import rs.ac.ni.pmf.newgraph.graphdata.Vertex;
import rs.ac.ni.pmf.newgraph.graphdata.Weight;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightEdgeInt;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexDouble;
import rs.ac.ni.pmf.newgraph.graphdata.WeightVertexInt;

public class WeightDialog extends Dialog {
	private Graph graph;
	private Vertex vertex;
	private Edge edge;
	private WeightManager weightManager;
	
	public WeightDialog(Shell parentShell, Graph graph, Vertex vertex, WeightManager weightManager) {
		super(parentShell);
		this.graph = graph;
		this.vertex = vertex;
		this.weightManager = weightManager;
	}

	public WeightDialog(Shell parentShell, Graph graph, Edge edge, WeightManager weightManager) {
		super(parentShell);
		this.graph = graph;
		this.edge = edge;
		this.weightManager = weightManager;
	}
	/**
	 * Holds the text field for each shown weight, keyed by weight name; createDialogArea fills it
	 * and buttonPressed reads it.
	 */
	private Map texts = new HashMap();
	protected Control createDialogArea(Composite parent) {
		if (vertex != null)
			getShell().setText("Weight Vertex");
		else
			getShell().setText("Weight Edge");
		
		getShell().setImage(getShell().getImage());

		GridLayout layout;
		Composite cp = new Composite(parent, SWT.SINGLE);
		layout = new GridLayout();
		layout.numColumns = 2;
		cp.setLayout(layout);
		
		// getWeights returns a copy sorted by name, so the rows appear in name order.
		Iterator iterator = weightManager.getWeights().entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry entry = (Map.Entry) iterator.next();
			Weight weight = (Weight) entry.getValue();
			
			// only weights matching the edited element kind are shown
			if ((vertex != null && !(weight instanceof WeightVertexInt) && !(weight instanceof WeightVertexDouble)) || 
			   (edge != null && !(weight instanceof WeightEdgeInt) && !(weight instanceof WeightEdgeDouble)) )
				continue;

			Label l = new Label(cp, SWT.NONE);
			l.setText(weight.getName());
			
			Text text = new Text(cp, SWT.BORDER);
			texts.put(weight.getName(), text);
			// The field is prefilled only when the element already carries this weight; otherwise
			// it stays empty, and an empty field on OK means the weight is absent.
			if (vertex != null && graph.hasWeight(vertex.getData(), weight)) {
				if (weight instanceof WeightVertexInt)
					text.setText(Integer.toString(graph.getWeight(vertex.getData(), (WeightVertexInt)weight)));
				else if (weight instanceof WeightVertexDouble)
					text.setText(Double.toString(graph.getWeight(vertex.getData(), (WeightVertexDouble)weight)));
			} else if (edge != null && graph.hasWeight(edge.getData(), weight)){
				if (weight instanceof WeightEdgeInt)
					text.setText(Integer.toString(graph.getWeight(edge.getData(), (WeightEdgeInt)weight)));
				else if (weight instanceof WeightEdgeDouble)
					text.setText(Double.toString(graph.getWeight(edge.getData(), (WeightEdgeDouble)weight)));
			}
				
			GridData gd = new GridData(64, text.getLineHeight());
			text.setLayoutData(gd);
			text.selectAll();
		}

		return parent;
	}
	
	/**
	 * Holds the entries parsed on the last OK press, mapping weight name to an Integer or a
	 * Double; a name is missing when its field was left empty.
	 */
	private Map values = new HashMap();
	public Map getValues() {
		return values; 
	}
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			// Cleared first so that entries from an earlier OK press that failed validation do not
			// linger.
			values.clear();
			Iterator iterator = weightManager.getWeights().entrySet().iterator();
			while (iterator.hasNext()){
				Map.Entry entry = (Map.Entry) iterator.next();
				Weight weight = (Weight) entry.getValue();
				
				if ((vertex != null && !(weight instanceof WeightVertexInt) && !(weight instanceof WeightVertexDouble)) || 
				   (edge != null && !(weight instanceof WeightEdgeInt) && !(weight instanceof WeightEdgeDouble)) )
					continue;
				
				Text text = (Text) texts.get(weight.getName());
				// Empty fields are skipped, so no entry is stored and the calling action removes
				// that weight.
				if ("".equals(text.getText()))
					continue;
				// Integer parsing accepts only an optional sign and digits: "12" gives 12, while
				// "12.5" or " 12" throws and shows the warning.
				if (weight instanceof WeightVertexInt || weight instanceof WeightEdgeInt){
					try {
						values.put(weight.getName(), new Integer(text.getText()));
					} catch (NumberFormatException e){
						new MessageDialog(getShell(), 
								"Invalid value", 
								null, 
								"The value of the weight \"" + weight.getName() + "\" must be integer", 
								MessageDialog.WARNING, 
								new String[] {"OK"}, 
								0).open();
						// Returning without calling super keeps the dialog open so the user can
						// correct the field.
						return;
					}
				} else if (weight instanceof WeightVertexDouble || weight instanceof WeightEdgeDouble) {
					try {
						// Double parsing accepts forms such as "2.5" or "1e3" (1000.0) and ignores
						// surrounding spaces.
						values.put(weight.getName(), new Double(text.getText()));
					} catch (NumberFormatException e){
						new MessageDialog(getShell(), 
								"Invalid value", 
								null, 
								"The value of the weight \"" + weight.getName() + "\" must be double", 
								MessageDialog.WARNING, 
								new String[] {"OK"}, 
								0).open();
						return;
					}
				}
			}
			// This line is reached only when every nonempty field parsed, so the dialog closes
			// with OK.
			super.buttonPressed(buttonId);
		} else
			super.buttonPressed(buttonId);
	}

}
